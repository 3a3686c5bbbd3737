package com.calbedor.jike.utils;

import android.app.Activity;

/**
 * Activity transitions.
 */
public class AnimationUtil {

    /**
     * Finishes the activity, fading over to the screen started before.
     */
    public static void finishActivityAnimation(Activity activity) {
        activity.finish();
        // Must follow finish() so that it applies to this closing transition.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
