// Stands in for Umeng social share (com.umeng.socialize, a vendor SDK): the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Umeng lists many more platforms.
     */
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA, TENCENT
}
