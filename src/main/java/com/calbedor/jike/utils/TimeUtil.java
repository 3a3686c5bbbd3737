package com.calbedor.jike.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Publish times and read counts of list items.
 */
public class TimeUtil {

    /**
     * Tried in this order, longest first. SimpleDateFormat parses from the start and ignores
     * trailing text, so "yyyy-MM-dd" tried first would accept a full timestamp and drop its time.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * Milliseconds of a date text in the given pattern.
     */
    public static long toMS(String date, String pattern) throws ParseException {
        if (date == null) {
            throw new ParseException("no date", 0);
        }
        // A new formatter per call, since SimpleDateFormat instances are not thread-safe to share.
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
    }

    /**
     * Relative time of a publish time ("刚刚", "5分钟前", "3小时前", "昨天 08:30"),
     * older dates as MM-dd, other years as yyyy-MM-dd. Accepts the date patterns above
     * or epoch seconds/milliseconds; anything else is returned as it is.
     */
    public static String getTime(String pubtime) {
        if (StringUtils.isEmptyOrNull(pubtime)) {
            return "";
        }
        Date date = parse(pubtime.trim());
        if (date == null) {
            return pubtime;
        }
        // A negative diff (a time in the future) skips the relative texts and falls through to the
        // "yesterday" check and the date formats.
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff >= 0 && diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        // Hours are shown only within the same calendar day. Published 22:00 yesterday and read at
        // 02:00, this gives "昨天 22:00", not "4小时前".
        if (diff >= 0 && diff < 24 * 60 * 60 * 1000L && sameDay(now, then)) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(yesterday, then)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * Read count as shown in lists: "856阅读", from 10000 on "1.2万阅读".
     * Text that is no number is shown as it is.
     */
    public static String getReadCount(String readCount) {
        if (StringUtils.isEmptyOrNull(readCount)) {
            return "0阅读";
        }
        long count;
        try {
            count = Long.parseLong(readCount.trim());
        } catch (NumberFormatException e) {
            return readCount;
        }
        if (count >= 10000) {
            // Count in tenths of 万, floored. 12345 → 12 → "1.2万"; 19999 → "1.9万"; 20000 → 20 →
            // "2万", without ".0".
            long tenths = count / 1000;
            String text = tenths % 10 == 0 ? String.valueOf(tenths / 10) : (tenths / 10) + "." + (tenths % 10);
            return text + "万阅读";
        }
        return count + "阅读";
    }

    private static Date parse(String text) {
        // 10 digits are epoch seconds and 13 are epoch milliseconds. Digit strings of other
        // lengths go on to the date patterns.
        if (text.matches("\\d{10}")) {
            return new Date(Long.parseLong(text) * 1000L);
        }
        if (text.matches("\\d{13}")) {
            return new Date(Long.parseLong(text));
        }
        for (String pattern : PATTERNS) {
            try {
                return new Date(toMS(text, pattern));
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
