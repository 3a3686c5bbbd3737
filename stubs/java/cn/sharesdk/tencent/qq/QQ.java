// Stands in for ShareSDK (cn.sharesdk, a vendor SDK): names the QQ platform for ShareSDK.getPlatform.
package cn.sharesdk.tencent.qq;

public class QQ {

    public static final String NAME = "QQ";
}
