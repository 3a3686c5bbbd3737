// Stands in for Xiaomi push (com.xiaomi.mipush.sdk, a vendor SDK): no push service here; it keeps the
// subscribed topics and the paused state in the shared preferences "mipush_client".
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MiPushClient {

    private static final String PREFS = "mipush_client";
    private static final String KEY_TOPICS = "topics";
    private static final String KEY_PAUSED = "paused";

    /** Subscribes to topic (ignored when empty, as the real client refuses it). */
    public static void subscribe(Context context, String topic, String category) {
        if (TextUtils.isEmpty(topic)) {
            return;
        }
        SharedPreferences prefs = prefs(context);
        Set<String> topics = new HashSet<String>(prefs.getStringSet(KEY_TOPICS, Collections.<String>emptySet()));
        topics.add(topic);
        prefs.edit().putStringSet(KEY_TOPICS, topics).apply();
    }

    public static void pausePush(Context context, String category) {
        prefs(context).edit().putBoolean(KEY_PAUSED, true).apply();
    }

    public static void resumePush(Context context, String category) {
        prefs(context).edit().putBoolean(KEY_PAUSED, false).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
