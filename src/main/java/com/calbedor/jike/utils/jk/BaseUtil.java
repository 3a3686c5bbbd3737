package com.calbedor.jike.utils.jk;

import android.app.Activity;

import com.calbedor.jike.utils.Utils;

/**
 * Screen facts for the news tabs.
 */
public class BaseUtil {

    /** Width of the activity's display in pixels. */
    public static int getWindowsWidth(Activity activity) {
        // Delegates, so both methods always report the same width.
        return Utils.getWindowsWidth(activity);
    }
}
