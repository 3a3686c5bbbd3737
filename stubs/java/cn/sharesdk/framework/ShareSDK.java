// Stands in for ShareSDK (cn.sharesdk, a vendor SDK): the entry point that hands out the platforms.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.alipay.share.Alipay;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ShareSDK {

    private static final List<String> NAMES = Arrays.asList(Wechat.NAME, WechatMoments.NAME,
            WechatFavorite.NAME, QQ.NAME, QZone.NAME, SinaWeibo.NAME, Alipay.NAME, ShortMessage.NAME, Email.NAME);

    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();
    private static Context appContext;

    /** Must run before getPlatform; a new application starts with fresh platforms. */
    public static synchronized void initSDK(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != appContext) {
            appContext = app;
            platforms.clear();
        }
    }

    /** The platform of that name (one instance per name), or null if unknown or before initSDK. */
    public static synchronized Platform getPlatform(String name) {
        if (appContext == null || !NAMES.contains(name)) {
            return null;
        }
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name, appContext.getMainLooper());
            platforms.put(name, platform);
        }
        return platform;
    }

    public static Platform getPlatform(Context context, String name) {
        initSDK(context);
        return getPlatform(name);
    }
}
