package com.calbedor.jike.utils.jk;

import java.util.regex.Pattern;

/**
 * Input checks.
 */
public class ValidateUtil {

    /** Mainland mobile number: 11 digits starting with 13-19. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobile(String phone) {
        // Trimmed first. A +86 prefix, spaces or dashes inside the number make the match fail.
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }
}
