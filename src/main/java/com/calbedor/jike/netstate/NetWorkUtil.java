package com.calbedor.jike.netstate;

import android.content.Context;

import com.calbedor.jike.utils.NetUtil;

/**
 * Network state for the connectivity receiver and observers.
 */
public class NetWorkUtil {

    /** Kind of an available connection. */
    public enum NetType {
        WIFI, MOBILE
    }

    public static boolean isNetworkAvailable(Context context) {
        // Any connection counts as available, Wi-Fi or mobile; only NETWORK_NONE does not.
        return NetUtil.getNetworkState(context) != NetUtil.NETWORK_NONE;
    }
}
