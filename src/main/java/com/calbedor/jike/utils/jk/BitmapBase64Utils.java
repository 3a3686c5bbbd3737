package com.calbedor.jike.utils.jk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmaps as Base64 text (stored ads, head images) and bitmaps fetched by URL.
 */
public class BitmapBase64Utils {

    private static final int TIMEOUT = 10 * 1000;

    /**
     * PNG bytes of the bitmap as Base64 without line breaks; "" for no bitmap.
     */
    public static String getBitmapStrBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value is ignored and transparency survives.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP keeps the text on one line, with no line breaks inside the stored value.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Bitmap of a Base64 image text; null when empty or not an image.
     */
    public static Bitmap getBitmap(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        try {
            // DEFAULT accepts text with or without line breaks. Invalid Base64 throws
            // IllegalArgumentException, which is caught below.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            // Gives null rather than throwing when the bytes are not an image.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Downloads the image at the URL; null when that fails. Blocks, so call it off the
     * main thread where possible.
     */
    public static Bitmap getBitMBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Both connect and read time out after 10 s, so a stalled server ends in null instead
            // of hanging.
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoInput(true);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // The stream is closed before the outer finally disconnects.
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
