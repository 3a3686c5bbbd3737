package com.calbedor.jike.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Current network connection.
 */
public class NetUtil {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    /**
     * {@link #NETWORK_NONE} without a connection, {@link #NETWORK_WIFI} on Wi-Fi
     * (or another unmetered link such as ethernet), {@link #NETWORK_MOBILE} on mobile data.
     */
    public static int getNetworkState(Context context) {
        // Uses the application context, so the lookup never holds on to an activity.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return NETWORK_NONE;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is present but not connected, e.g. still connecting, counts as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Only these three types count as mobile; every other type, such as Wi-Fi, ethernet,
        // Bluetooth or VPN, reports NETWORK_WIFI.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_WIMAX:
                return NETWORK_MOBILE;
            default:
                return NETWORK_WIFI;
        }
    }
}
