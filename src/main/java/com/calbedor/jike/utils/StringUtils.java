package com.calbedor.jike.utils;

/**
 * Null-safe string checks.
 */
public class StringUtils {

    /**
     * True when both are null or both hold the same text.
     */
    public static boolean isEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * True for null, blank text and the text "null" that the server sends for missing values.
     */
    public static boolean isEmptyOrNull(String s) {
        // Trimmed before both checks, so whitespace-only text and "  null " also count as empty.
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }
}
