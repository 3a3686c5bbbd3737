// Stands in for ShareSDK (cn.sharesdk, a vendor SDK): names the Wechat platform for ShareSDK.getPlatform.
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
