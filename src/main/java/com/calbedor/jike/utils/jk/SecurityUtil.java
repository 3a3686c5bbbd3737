package com.calbedor.jike.utils.jk;

import com.calbedor.jike.utils.Utils;

/**
 * Decryption for the response parsers; the same cipher as {@link Utils}.
 */
public class SecurityUtil {

    /**
     * Decrypts a Base64 3DES text with the given key; null when that fails.
     */
    public static String decode3DES(String cipherText, String key) {
        // Same cipher and key handling as Utils, so text encrypted there decodes here.
        return Utils.decode3DES(cipherText, key);
    }
}
