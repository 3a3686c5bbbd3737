package com.calbedor.jike.utils.jk;

import com.google.gson.Gson;

/**
 * JSON to bean mapping.
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    /**
     * The bean of the JSON text; null for null or empty text.
     */
    public static <T> T GsonToBean(String json, Class<T> cls) {
        if (json == null || json.length() == 0) {
            return null;
        }
        // Malformed JSON still throws JsonSyntaxException to the caller.
        return GSON.fromJson(json, cls);
    }
}
