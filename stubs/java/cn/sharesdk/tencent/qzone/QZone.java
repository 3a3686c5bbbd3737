// Stands in for ShareSDK (cn.sharesdk, a vendor SDK): names the QZone platform for ShareSDK.getPlatform.
package cn.sharesdk.tencent.qzone;

public class QZone {

    public static final String NAME = "QZone";
}
