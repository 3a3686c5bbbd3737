// Stands in for Umeng analytics (com.umeng.analytics, a vendor SDK): nothing is recorded or sent,
// the calls just return.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        // no analytics here: nothing to configure
    }

    public static void onResume(Context context) {
        // no analytics here: no session to start
    }

    public static void onPause(Context context) {
        // no analytics here: no session to end
    }
}
