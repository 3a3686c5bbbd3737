package com.calbedor.jike.utils;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colouring.
 */
public class StatusBarUtil {

    /**
     * Gives the status bar the colour resource (Android 5.0 and later; older
     * systems keep their own bar).
     */
    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        // Window.setStatusBarColor exists only from API 21, so older systems return before the
        // window is touched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The colour shows only when the bar is not translucent and the window draws the system
        // bar background itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorResId));
    }
}
