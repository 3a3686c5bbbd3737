package com.calbedor.jike.utils;

import com.lidroid.xutils.HttpUtils;

/**
 * HTTP client for picture downloads, apart from the API client so downloads don't
 * share its settings.
 */
public class ImageDownloadUtils {

    private static HttpUtils httpUtils;

    /**
     * Synchronized so that concurrent first calls still make only one client, which all downloads
     * share.
     */
    public static synchronized HttpUtils getHttpUtils() {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        return httpUtils;
    }
}
