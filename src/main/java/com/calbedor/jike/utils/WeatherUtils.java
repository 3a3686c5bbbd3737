package com.calbedor.jike.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The local table of weather types and their icons.
 */
public class WeatherUtils {

    /** Asset mapping each weather type (晴, 多云, 小雨, ...) to a mipmap name. */
    private static final String WEATHER_TYPE_FILE = "weather_type.json";

    /**
     * The weather-type JSON ({"imageString":[{"type":…,"image":…}]}); "" when it cannot be read.
     */
    public static String getString(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(WEATHER_TYPE_FILE);
            // Reads until -1, since a single read may return only part of the asset.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoded only after all bytes are in, so a multi-byte character split across two
            // buffers stays whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // Closed on every path; an error while closing is only logged and does not change the
            // result.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
