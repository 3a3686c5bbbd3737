/*
 * Measures and deletes files under the app's cache folders, walking sub-folders recursively, and
 * drops every database the context lists. sizeOf sums the bytes, and formatSize turns the sum into
 * short text with a unit.
 */
package com.calbedor.jike.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Sizes and clears the app's caches and databases (offline news).
 */
public class DataCleanManager {

    /**
     * Size of a file or folder (with its sub-folders) as text, e.g. "0KB", "12.5KB", "3.02MB".
     */
    public static String getCacheSize(File file) throws Exception {
        return formatSize(sizeOf(file));
    }

    /**
     * Clears the internal and external cache folders and the databases.
     */
    public static void cleanApplicationData(Context context) {
        // Only the contents are deleted; the cache folders themselves stay in place.
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can still return null; deleteContents then does nothing.
            deleteContents(context.getExternalCacheDir());
        }
        cleanDatabases(context);
    }

    /**
     * Deletes every database of the app.
     */
    public static void cleanDatabases(Context context) {
        for (String name : context.databaseList()) {
            context.deleteDatabase(name);
        }
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles gives null when the folder can't be read, and such a folder then adds nothing
        // to the sum.
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Sub-folders are emptied first because File.delete fails on a folder that still
                // has entries.
                deleteContents(child);
            }
            child.delete();
        }
    }

    private static String formatSize(long bytes) {
        double kb = bytes / 1024d;
        if (kb < 1) {
            return "0KB";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int unit = 0;
        double value = kb;
        // The loop stops at TB so the unit index stays in range. Example: 3,170,000 bytes is
        // 3095.7 KB, then 3.0231 MB, printed as 3.02MB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // toPlainString keeps the number out of exponent form, which stripTrailingZeros can
        // produce: 10.00 becomes 1E+1, which prints as 10.
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
                + units[unit];
    }
}
