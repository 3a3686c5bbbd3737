package com.calbedor.jike.utils;

import android.content.Context;

/**
 * App facts for the settings screen.
 */
public class BaseUtil {

    public static String getVersionName(Context context) {
        // Same as PhoneUtil.getVersionName: "" when the package info can't be read.
        return PhoneUtil.getVersionName(context);
    }
}
