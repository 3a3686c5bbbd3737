package com.calbedor.jike.utils.jk;

import android.content.Context;

import com.calbedor.jike.utils.NetUtil;

/**
 * Wi-Fi and connection checks (images load freely only on Wi-Fi).
 */
public class WIFIUtil {

    public static boolean isWifi(Context context) {
        return NetUtil.getNetworkState(context) == NetUtil.NETWORK_WIFI;
    }

    public static boolean isConnected(Context context) {
        // Every state other than NETWORK_NONE counts as connected.
        return NetUtil.getNetworkState(context) != NetUtil.NETWORK_NONE;
    }
}
