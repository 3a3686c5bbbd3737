package com.calbedor.jike.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device and app facts sent to the server.
 */
public class PhoneUtil {

    private static final String ID_FILE = "device_id";
    private static final String KEY_ID = "uuid";
    /** ANDROID_ID that many old devices share. */
    private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * IMEI when the phone-state permission is granted and the system gives it out;
     * else ANDROID_ID; else an id made once and kept in the app's preferences.
     */
    public static String getDeviceId(Context context) {
        // Without the permission the IMEI is not asked for at all.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // The IMEI can come back null or empty; either falls through to ANDROID_ID.
                String imei = tm == null ? null : tm.getDeviceId();
                if (!TextUtils.isEmpty(imei)) {
                    return imei;
                }
            } catch (SecurityException e) {
                // Android 10+ keeps the IMEI from ordinary apps
            }
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty ANDROID_ID or the widely shared one falls through, since neither tells devices
        // apart.
        if (!TextUtils.isEmpty(androidId) && !SHARED_ANDROID_ID.equals(androidId)) {
            return androidId;
        }
        // Last resort: a random UUID without dashes (32 hex characters), made on the first call
        // and then read back. It lasts until the app's data is cleared; DataCleanManager leaves
        // preferences alone.
        SharedPreferences sp = context.getSharedPreferences(ID_FILE, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            // commit() writes before returning, so the id is stored before it is handed out.
            sp.edit().putString(KEY_ID, id).commit();
        }
        return id;
    }

    /** versionName of the app, "" when unknown. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName may be unset in the manifest; that also gives "".
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Android release, e.g. "9". */
    public static String getOSVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    /** Screen width in pixels. */
    public static int getPhoneWidth() {
        // The system resources give the display metrics without a context.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** Screen height in pixels. */
    public static int getPhoneHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
