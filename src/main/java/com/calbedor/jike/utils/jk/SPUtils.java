package com.calbedor.jike.utils.jk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Simple settings store (font size, search history, push switch, ...).
 * Values are kept as boolean or string, chosen by the type of the value or default.
 */
public class SPUtils {

    private static final String FILE_NAME = "jike_settings";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores a Boolean as boolean, anything else as its string.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Anything that is not a Boolean becomes a string. For example, put 16 and a later get
            // returns "16".
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes in the background; the new value can be read from memory at once.
        editor.apply();
    }

    /**
     * Reads a boolean when the default is a Boolean, else a string.
     */
    public static Object get(Context context, String key, Object def) {
        SharedPreferences sp = prefs(context);
        if (def instanceof Boolean) {
            // Reading a key stored as a string with a Boolean default, or the reverse, throws
            // ClassCastException.
            return sp.getBoolean(key, (Boolean) def);
        }
        return sp.getString(key, def == null ? null : def.toString());
    }

    public static boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }
}
