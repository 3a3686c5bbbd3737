// Stands in for ShareSDK (cn.sharesdk, a vendor SDK): names the WechatFavorite platform for ShareSDK.getPlatform.
package cn.sharesdk.wechat.favorite;

public class WechatFavorite {

    public static final String NAME = "WechatFavorite";
}
