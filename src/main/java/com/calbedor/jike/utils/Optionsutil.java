/*
 * Builds the shared image-loading options for the news lists once, on the first request, and hands
 * that same object to every later caller. The method is synchronized, so concurrent first calls
 * still build only one object.
 */
package com.calbedor.jike.utils;

import android.graphics.Bitmap;

import com.calbedor.jike.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * Image options of the news lists.
 */
public class Optionsutil {

    private static DisplayImageOptions listOptions;

    /**
     * Cached in memory and on disk, the logo while loading or missing, fading in.
     */
    public static synchronized DisplayImageOptions getListOptions() {
        if (listOptions == null) {
            // RGB_565 stores two bytes per pixel with no alpha, half of ARGB_8888.
            // considerExifParams turns photos by their EXIF orientation, and the fade lasts 200
            // ms.
            listOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.logo_img)
                    .showImageForEmptyUri(R.drawable.logo_img)
                    .showImageOnFail(R.drawable.logo_img)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new FadeInBitmapDisplayer(200))
                    .build();
        }
        return listOptions;
    }
}
