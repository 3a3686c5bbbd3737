package com.calbedor.jike.app;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the open activities in start order, to close them together.
 */
public class AppManager {

    private static AppManager instance;

    /**
     * Holds strong references until an activity is finished and dropped by removeFinished or the
     * finish methods.
     */
    private final List<Activity> activities = new ArrayList<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /** Adds the activity once; finished activities are dropped on the way. */
    public void addActivity(Activity activity) {
        // Finished activities are dropped first, so a finished one cannot stay at index 0 as the
        // first screen.
        removeFinished();
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * Closes every open activity above the first one, going back to the main screen
     * (e.g. the login and register screens after a login).
     */
    public void finishActivityList() {
        removeFinished();
        // i > 0 keeps index 0, the oldest open activity. With four open, indexes 3, 2 and 1 are
        // finished.
        for (int i = activities.size() - 1; i > 0; i--) {
            activities.remove(i).finish();
        }
    }

    /** Closes all activities, which ends the app. */
    public void AppExit(Context context) {
        // Newest first. The isFinishing check skips activities already closing; the list ends
        // empty either way.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.remove(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    private void removeFinished() {
        Iterator<Activity> it = activities.iterator();
        while (it.hasNext()) {
            if (it.next().isFinishing()) {
                it.remove();
            }
        }
    }
}
