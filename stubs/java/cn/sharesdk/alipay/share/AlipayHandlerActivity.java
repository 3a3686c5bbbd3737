// Stands in for ShareSDK (cn.sharesdk, a vendor SDK): the activity the Alipay app calls back after a share.
// No Alipay app is involved here (the share already answered its listener), so it has nothing to pass on.
package cn.sharesdk.alipay.share;

import android.app.Activity;
import android.os.Bundle;

public class AlipayHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
