/*
 * Wraps one private SharedPreferences file with typed getters and setters, one fixed key per
 * value, plus caller-named boolean keys and group-prefixed string keys in the same file. Every
 * call looks the file up again through prefs. Every setter writes with apply, so a new value can
 * be read at once while the disk write happens in the background.
 */
package com.calbedor.jike.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and session values, all in one SharedPreferences file.
 * Getters return the stored value or the given default.
 */
public class SharePreferences {

    /**
     * Renaming the file or any key below makes values saved under the old name unreadable, and the
     * getters then return their defaults.
     */
    private static final String FILE_NAME = "jike_config";

    private static final String KEY_JIKE_TOKEN = "jike_token";
    private static final String KEY_JIKE_PRIVATE = "jike_private";
    private static final String KEY_JIKE_LOADING = "jike_loading";
    private static final String KEY_JIKE_AD = "jike_ad";
    private static final String KEY_JIKE_AD_DOWN = "jike_ad_down";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_PHONE = "user_phone";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_NICK_NAME = "nick_name";
    private static final String KEY_HEADIMG = "headimg";
    private static final String KEY_USER_PIC = "user_pic";
    private static final String KEY_NAME = "name";
    private static final String KEY_HEAD = "head";
    private static final String KEY_IS_BIND_PHONE = "is_bind_phone";
    private static final String KEY_IS_THIRD_LOGIN = "is_third_login";
    private static final String KEY_IS_NIGHT_MODE = "is_night_mode";

    /**
     * Android keeps one SharedPreferences object per file name, so these repeated lookups share
     * the same in-memory data.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key, String def) {
        // If the key holds a value of another type, SharedPreferences throws ClassCastException
        // instead of returning def.
        return prefs(context).getString(key, def);
    }

    private static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk later without reporting failure. A null
        // value removes the key, so the next read returns the default.
        prefs(context).edit().putString(key, value).apply();
    }

    private static boolean getBoolean(Context context, String key, boolean def) {
        // def comes back only when the key is absent; a stored false is returned as false.
        return prefs(context).getBoolean(key, def);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** Session token of the protocol (header "token"). */
    public static String getJikeToken(Context context, String def) {
        // Kept under "jike_token", an entry separate from the user token stored under "token".
        return getString(context, KEY_JIKE_TOKEN, def);
    }

    public static void setJikeToken(Context context, String token) {
        putString(context, KEY_JIKE_TOKEN, token);
    }

    /** Private 3DES key handed out by the handshake. */
    public static String getJikePrivate(Context context, String def) {
        // Returns def until a key has been saved with setJikePrivate.
        return getString(context, KEY_JIKE_PRIVATE, def);
    }

    public static void setJikePrivate(Context context, String key) {
        putString(context, KEY_JIKE_PRIVATE, key);
    }

    /** Login state, under the key the caller names ("isLogin"). */
    public static boolean getIsLoginApp(Context context, String key, boolean def) {
        // The key is free text in the same file as the fixed keys. A name such as "token" would
        // therefore read a string entry and throw ClassCastException.
        return getBoolean(context, key, def);
    }

    public static void setIsLoginApp(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    /** Image setting ("sign"), under the key the caller names. */
    public static boolean getIsSign(Context context, String key, boolean def) {
        // Follows getBoolean's rule: a key that holds a non-boolean entry throws
        // ClassCastException.
        return getBoolean(context, key, def);
    }

    public static void setIsSign(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    /** Token of the logged-in user. */
    public static String getToken(Context context, String def) {
        return getString(context, KEY_TOKEN, def);
    }

    public static void setToken(Context context, String token) {
        // setToken and setJikeToken write different keys, so clearing one leaves the other in
        // place.
        putString(context, KEY_TOKEN, token);
    }

    public static String getUserId(Context context, String def) {
        return getString(context, KEY_USER_ID, def);
    }

    public static void setUserId(Context context, String userId) {
        putString(context, KEY_USER_ID, userId);
    }

    public static String getUserPhone(Context context, String def) {
        return getString(context, KEY_USER_PHONE, def);
    }

    public static void setUserPhone(Context context, String phone) {
        putString(context, KEY_USER_PHONE, phone);
    }

    public static void setPassword(Context context, String password) {
        putString(context, KEY_PASSWORD, password);
    }

    public static String getNickName(Context context, String def) {
        return getString(context, KEY_NICK_NAME, def);
    }

    public static void setNickName(Context context, String nickName) {
        putString(context, KEY_NICK_NAME, nickName);
    }

    /** URL of the user's head image. */
    public static String getHeadimg(Context context, String def) {
        return getString(context, KEY_HEADIMG, def);
    }

    public static void setHeadimg(Context context, String headimg) {
        putString(context, KEY_HEADIMG, headimg);
    }

    /** The user's head image as Base64 text. */
    public static String getUserPic(Context context, String def) {
        return getString(context, KEY_USER_PIC, def);
    }

    public static void setUserPic(Context context, String pic) {
        putString(context, KEY_USER_PIC, pic);
    }

    public static void setName(Context context, String name) {
        putString(context, KEY_NAME, name);
    }

    public static void setHead(Context context, String head) {
        putString(context, KEY_HEAD, head);
    }

    public static void setIsBindPhone(Context context, boolean value) {
        putBoolean(context, KEY_IS_BIND_PHONE, value);
    }

    public static void setIsThirdLogin(Context context, boolean value) {
        putBoolean(context, KEY_IS_THIRD_LOGIN, value);
    }

    public static boolean getIsNightMode(Context context, boolean def) {
        return getBoolean(context, KEY_IS_NIGHT_MODE, def);
    }

    /** Set while a list screen is loading. */
    public static boolean getJikeLoading(Context context, boolean def) {
        // Because apply updates memory first, later reads see the flag even before the disk write
        // ends.
        return getBoolean(context, KEY_JIKE_LOADING, def);
    }

    public static void setJikeLoading(Context context, boolean value) {
        putBoolean(context, KEY_JIKE_LOADING, value);
    }

    /** Splash advert image as Base64 text. */
    public static String getJikeAd(Context context, String def) {
        return getString(context, KEY_JIKE_AD, def);
    }

    public static void setJikeAd(Context context, String ad) {
        putString(context, KEY_JIKE_AD, ad);
    }

    /** Seconds the splash advert is shown. */
    public static int getJikeAdDown(Context context, int def) {
        // The value is stored with putInt, so it must be read with getInt; reading it through
        // getString would throw.
        return prefs(context).getInt(KEY_JIKE_AD_DOWN, def);
    }

    public static void setJikeAdDown(Context context, int seconds) {
        prefs(context).edit().putInt(KEY_JIKE_AD_DOWN, seconds).apply();
    }

    /** A string value inside a group, e.g. the title read at a list position. */
    public static String get(Context context, String group, String key, String def) {
        // The full key is group, underscore, key: group "news" with key "3" reads "news_3". Joined
        // names can meet, since group "a_b" with key "c" and group "a" with key "b_c" both give
        // "a_b_c".
        return getString(context, group + "_" + key, def);
    }

    public static void set(Context context, String group, String key, String value) {
        // Writes under the same joined key that get reads, so both calls must be given the same
        // group and key.
        putString(context, group + "_" + key, value);
    }
}
