// Stands in for ShareSDK (cn.sharesdk, a vendor SDK): names the SinaWeibo platform for ShareSDK.getPlatform.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo {

    public static final String NAME = "SinaWeibo";

    public static class ShareParams extends Platform.ShareParams {
    }
}
