// Stands in for ShareSDK (cn.sharesdk, a vendor SDK): a share / sign-in platform. No platform app is
// involved: share and showUser answer onComplete through the listener on the main thread.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Locale;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private final Handler mainHandler;
    private final PlatformDb db;
    private volatile PlatformActionListener listener;
    private boolean ssoDisabled;

    Platform(String name, Looper mainLooper) {
        this.name = name;
        this.mainHandler = new Handler(mainLooper);
        this.db = new PlatformDb(name);
    }

    /** The listener is read when the answer is delivered, so it may be set just after the call. */
    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Keeps the choice; with no platform app, signing in goes the same way either way. */
    public void SSOSetting(boolean disable) {
        this.ssoDisabled = disable;
    }

    public boolean isAuthValid() {
        return db.hasUser();
    }

    public void removeAccount() {
        db.removeUser();
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Signs in: the platform's account (id and name made from the platform's name) goes into getDb(). */
    public void showUser(String account) {
        String userId = account != null ? account : name.toLowerCase(Locale.ROOT) + "_user";
        String nickname = name + "用户";
        db.putUser(userId, nickname, "");
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", userId);
        res.put("nickname", nickname);
        res.put("icon", "");
        res.put("sso", !ssoDisabled);
        answer(ACTION_USER_INFOR, res);
    }

    /** Shares: onComplete gets what was shared (the params' fields). */
    public void share(ShareParams params) {
        // Never answers onError or onCancel, unlike ShareSDK, where a missing app or a cancelled
        // share goes there.
        answer(ACTION_SHARE, new HashMap<String, Object>(params.fields));
    }

    private void answer(final int action, final HashMap<String, Object> res) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PlatformActionListener l = listener;
                if (l != null) {
                    l.onComplete(Platform.this, action, res);
                }
            }
        });
    }

    public static class ShareParams {

        private final HashMap<String, Object> fields = new HashMap<String, Object>();

        public void setShareType(int shareType) {
            fields.put("shareType", shareType);
        }

        public void setTitle(String title) {
            fields.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            fields.put("titleUrl", titleUrl);
        }

        public void setUrl(String url) {
            fields.put("url", url);
        }

        public void setText(String text) {
            fields.put("text", text);
        }

        public void setImageData(Bitmap imageData) {
            fields.put("imageData", imageData);
        }

        public void setImageUrl(String imageUrl) {
            fields.put("imageUrl", imageUrl);
        }

        public void setAddress(String address) {
            fields.put("address", address);
        }
    }
}
