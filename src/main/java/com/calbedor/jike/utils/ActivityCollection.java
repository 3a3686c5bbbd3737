/*
 * Keeps one static list that activities join and leave, shared by the whole process.
 */
package com.calbedor.jike.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities between their onCreate and onDestroy.
 */
public class ActivityCollection {

    private static final List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        // Removes the first equal entry; an activity that is not in the list leaves it unchanged.
        activities.remove(activity);
    }
}
