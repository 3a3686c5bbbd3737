/*
 * Handles the result of a Umeng social authorization. On success it opens ThirdLoginEmptyActivity,
 * passing the platform and, for QQ or Sina, the openid or uid read from the returned map. Errors
 * and cancellations only show a toast.
 */
package com.calbedor.jike.listener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.calbedor.jike.activity.ThirdLoginEmptyActivity;
import com.calbedor.jike.utils.ToastFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class ZxsUmAuthListener implements UMAuthListener
{

    private Activity activity;

    private String openid;

    private String uid;

    private UMShareAPI mShareAPI;

    /**
     * Held as a field but rebuilt on every onComplete call.
     */
    Intent intent;

    public ZxsUmAuthListener(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data)
    {
        Log.e("执行到了授权的监听成功授权", String.valueOf(data));
        intent = new Intent(activity, ThirdLoginEmptyActivity.class);
        Bundle bundle = new Bundle();
        // A null platform or null data map counts as failure and only shows a toast. A platform
        // other than QQ, WeChat or Sina matches no case, so nothing opens and no toast appears.
        if (platform != null && data != null)
        {
            switch (platform)
            {

                case QQ:
                    bundle.putSerializable("share_media", platform);
                    bundle.putString("openid", data.get("openid"));
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    break;
                // WeChat passes only the platform; no id is read from the map for it.
                case WEIXIN:
                    bundle.putSerializable("share_media", platform);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    break;
                case SINA:
                    bundle.putSerializable("share_media", platform);
                    bundle.putString("uid", data.get("uid"));
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    break;
            }
        }
        else
        {
            ToastFactory.getToast(activity, "用户授权失败").show();
        }
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t)
    {
        Log.e("执行到了授权的监听失败授权", "失败了............");
        Log.e("AUTH ERROR", t.toString());
        ToastFactory.getToast(activity, "授权失败").show();
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action)
    {
        Log.e("执行到了授权的监听的取消授权", "cancle");
        ToastFactory.getToast(activity, "授权取消").show();
    }

}
