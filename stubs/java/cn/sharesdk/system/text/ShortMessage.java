// Stands in for ShareSDK (cn.sharesdk, a vendor SDK): names the ShortMessage platform for ShareSDK.getPlatform.
package cn.sharesdk.system.text;

public class ShortMessage {

    public static final String NAME = "ShortMessage";
}
