// Stands in for ShareSDK (cn.sharesdk, a vendor SDK): the error for "WeChat too old for Moments".
// The stand-in involves no platform app, so it never raises it; the app tests for it with instanceof.
package cn.sharesdk.wechat.utils;

public class WechatTimelineNotSupportedException extends Exception {
}
