// Stands in for ShareSDK (cn.sharesdk, a vendor SDK): names the Alipay platform for ShareSDK.getPlatform.
package cn.sharesdk.alipay.share;

public class Alipay {

    public static final String NAME = "Alipay";
}
