package com.calbedor.jike.wigdet;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen measures for the video pages.
 */
public class Utilities {

    /** The display's real size in pixels, bars included: {width, height}. */
    public static int[] theRealayCrocs(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics counts the status and navigation bars, so the height can exceed what
        // getMetrics reports.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
