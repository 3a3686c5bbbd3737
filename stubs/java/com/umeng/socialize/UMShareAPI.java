// Stands in for Umeng social share (com.umeng.socialize, a vendor SDK): third-party sign-in. No platform app is
// involved: the calls answer their listener on the main thread with an account of that platform.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {

    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private final Context appContext;
    private final Handler mainHandler;

    private UMShareAPI(Context appContext) {
        this.appContext = appContext;
        this.mainHandler = new Handler(appContext.getMainLooper());
    }

    /** One instance per application. */
    public static synchronized UMShareAPI get(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != app) {
            instance = new UMShareAPI(app);
        }
        return instance;
    }

    /** Authorises: data holds the account's uid / openid and a token. */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        String id = accountId(platform);
        Map<String, String> data = new HashMap<String, String>();
        data.put("uid", id);
        data.put("openid", id);
        data.put("access_token", id + "_token");
        answer(listener, platform, ACTION_AUTHORIZE, data);
    }

    /** The account's profile, in the fields each platform uses (Sina: JSON under "result"). */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        String id = accountId(platform);
        String name = platform.name() + "用户";
        Map<String, String> data = new HashMap<String, String>();
        data.put("uid", id);
        data.put("openid", id);
        data.put("screen_name", name);
        data.put("nickname", name);
        data.put("profile_image_url", "");
        data.put("headimgurl", "");
        if (platform == SHARE_MEDIA.SINA) {
            try {
                JSONObject result = new JSONObject();
                result.put("id", id);
                result.put("name", name);
                result.put("profile_image_url", "");
                data.put("result", result.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        answer(listener, platform, ACTION_GET_PROFILE, data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // no platform app is started, so no sign-in waits for an activity result
    }

    private static String accountId(SHARE_MEDIA platform) {
        // A fixed id, e.g. sina_user for SINA, where Umeng gives the signed-in user's own.
        return platform.name().toLowerCase(Locale.ROOT) + "_user";
    }

    private void answer(final UMAuthListener listener, final SHARE_MEDIA platform, final int action,
                        final Map<String, String> data) {
        if (listener == null) {
            return;
        }
        // Always onComplete here; Umeng calls onCancel or onError on backing out or failure.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, action, data);
            }
        });
    }
}
