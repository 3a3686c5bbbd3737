package com.calbedor.jike.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts.
 */
public class DateUtil {

    /**
     * Today as yyyyMMdd, the form comment times start with.
     */
    public static String getYMD() {
        // A new formatter per call, because SimpleDateFormat must not be shared across threads.
        // The date is in the device's time zone.
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }
}
