/*
 * Exposes the Alipay share SDK's callback activity under this app's package, adding nothing.
 */
package com.calbedor.jike.apshare;

import cn.sharesdk.alipay.share.AlipayHandlerActivity;

public class ShareEntryActivity extends AlipayHandlerActivity {
}
