// Stands in for ShareSDK (cn.sharesdk, a vendor SDK): names the Email platform for ShareSDK.getPlatform.
package cn.sharesdk.system.email;

public class Email {

    public static final String NAME = "Email";
}
