package com.calbedor.jike.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashing and the 3DES cipher of the server protocol, plus screen helpers.
 * The cipher part uses no Android classes, so the server side can share it.
 */
public class Utils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** Key of the handshake messages (AA0000 / AA1003), before a private key is known. */
    private static final String DEFAULT_KEY = "JkNewsClient2016DefaultK";

    /**
     * Mode and padding must match what the other side uses, or neither direction decodes.
     */
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    /**
     * DESede takes 24 key bytes, that is three 8-byte DES keys.
     */
    private static final int KEY_LENGTH = 24;

    /**
     * MD5 of the text as lowercase hex; the "md5" header of a request.
     */
    public static String encode(String text) {
        return md5(text);
    }

    /**
     * MD5 of the UTF-8 bytes of the text as 32 lowercase hex digits.
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes(UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Two hex digits per byte, high nibble first. The & 0xf drops the sign bits that
                // >> carries in, so byte -1 (0xFF) gives "ff".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Callers get null, not an exception, when hashing fails.
            return null;
        }
    }

    /**
     * Encrypts with the built-in key.
     */
    public static String encode3DES(String plain) {
        return encode3DES(plain, DEFAULT_KEY);
    }

    /**
     * Decrypts with the built-in key.
     */
    public static String decode3DES(String cipherText) {
        return decode3DES(cipherText, DEFAULT_KEY);
    }

    /**
     * DESede (ECB, PKCS5 padding) of the UTF-8 text, as Base64.
     * Returns null when encryption fails.
     */
    public static String encode3DES(String plain, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
            byte[] out = cipher.doFinal(plain.getBytes(UTF_8));
            // The basic encoder writes no line breaks.
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reverse of {@link #encode3DES(String, String)}. Returns null when the text
     * is not valid Base64 or was not encrypted with this key.
     */
    public static String decode3DES(String cipherText, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
            // The MIME decoder skips line breaks and other characters outside the Base64 alphabet,
            // so wrapped text decodes too.
            byte[] in = Base64.getMimeDecoder().decode(cipherText);
            return new String(cipher.doFinal(in), UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 24 key bytes: the UTF-8 bytes of the key, cut or padded with zeros,
     * so any key (also "" or null) gives a usable DESede key.
     */
    private static SecretKeySpec secretKey(String key) {
        byte[] bytes = new byte[KEY_LENGTH];
        if (key != null) {
            byte[] given = key.getBytes(UTF_8);
            // Only the first 24 UTF-8 bytes count. Two keys that share them act as the same key,
            // and a multi-byte character may be cut in half.
            System.arraycopy(given, 0, bytes, 0, Math.min(given.length, KEY_LENGTH));
        }
        return new SecretKeySpec(bytes, "DESede");
    }

    /**
     * Width of the activity's display in pixels.
     */
    public static int getWindowsWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Measured in the current orientation, so the value changes on rotation.
        return dm.widthPixels;
    }
}
