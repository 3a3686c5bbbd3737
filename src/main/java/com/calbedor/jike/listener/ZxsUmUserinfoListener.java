/*
 * Turns a Umeng user-info result into a server-side third-party login. onComplete picks a platform
 * label, login code, nickname and avatar from the returned map and posts them as form fields. On a
 * reply whose "success" is "true", it stores the token, user id, profile and login flags in shared
 * preferences and signs in through CySDKUtil.ssLogin. The activity is finished after any reply
 * that gets past the success check, while a failed request only shows a toast.
 */
package com.calbedor.jike.listener;

import android.app.Activity;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.calbedor.jike.utils.CallBackResponseContent;
import com.calbedor.jike.utils.CySDKUtil;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.ToastFactory;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONObject;

public class ZxsUmUserinfoListener implements UMAuthListener
{

    private Activity activity;

    private String platform;

    private String uid;

    /**
     * Sent unchanged as the source field of every login request.
     */
    private String source = "chinanews";

    private String thirdLoginCode;

    private String nickName;

    private String headImg;

    private String token;

    /**
     * Leaves uid null; the QQ and Sina branches read uid as their login code, so only WeChat gets
     * one from the map.
     */
    public ZxsUmUserinfoListener(Activity activity)
    {
        this.activity = activity;
    }

    public ZxsUmUserinfoListener(Activity activity, String uid)
    {
        this.activity = activity;
        this.uid = uid;
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data)
    {
        // Platforms not listed match no case, so the request below goes out with whatever field
        // values are already set, which is null on first use.
        switch (platform)
        {
            case QQ:
                this.platform = "qq";
                this.thirdLoginCode = uid;
                nickName = data.get("screen_name");
                headImg = data.get("profile_image_url");
                Log.e("userInfo", data.toString());
                break;
            case WEIXIN:
                this.platform = "wechat";
                thirdLoginCode = data.get("openid");
                nickName = data.get("nickname");
                headImg = data.get("headimgurl");
                Log.e("userInfo", data.toString());
                break;
            case SINA:
                this.platform = "weibo";
                Log.e("微博", data.toString());
                thirdLoginCode = uid;
                try
                {
                    // Sina returns its profile as a JSON string under "result"; if parsing fails
                    // the error is only logged, nickname and avatar keep their earlier values, and
                    // the login still proceeds.
                    JSONObject sinaObj = new JSONObject(data.get("result"));
                    nickName = sinaObj.getString("name");
                    headImg = sinaObj.getString("profile_image_url");
                }
                catch (Exception e)
                {
                    Log.e("WEIBOERROR", e.toString());
                }
                break;

        }

        RequestParams params = new RequestParams();
        // Uses the string label chosen above (qq, wechat or weibo), not the enum parameter of the
        // same name.
        params.addBodyParameter("thirdLoginType", this.platform);
        params.addBodyParameter("thirdLoginCode", thirdLoginCode);
        params.addBodyParameter("source", source);
        params.addBodyParameter("nickName", nickName);
        Log.e("到底我傳上去的對不對", String.valueOf(nickName));
        params.addBodyParameter("headImg", headImg);

        XutilsRequestUtil.requestParamsData(params, "http://sso.portal.example/ucenter/api/user/thirdlogin", new CallBackResponseContent()
        {
            @Override
            public void getResponseContent(String responseStr) throws Exception
            {
                JSONObject data = new JSONObject(responseStr);
                Log.e("第三方登錄的結果", responseStr);
                // Compared as a string; getString turns a JSON boolean true into "true", so both
                // forms pass.
                if (data.getString("success").equals("true"))
                {
                    JSONObject info = data.getJSONObject("data");
                    token = info.getString("token");
                    SharePreferences.setToken(activity, token);
                    SharePreferences.setUserId(activity, info.getString("id"));
                    Log.e("畅言需要的信息", info.getString("id") + "---" + info.getString("nickName") + "----" + info.getString("headImg"));
                    // The avatar sent to CySDKUtil comes from the server reply, while the one
                    // stored below comes from the platform, so the two can differ.
                    CySDKUtil.ssLogin(activity, info.getString("id"), nickName, info.getString("headImg"));
                    SharePreferences.setHeadimg(activity, headImg);
                    SharePreferences.setNickName(activity, nickName);
                    // Login flags are written last, after the token, id and profile are stored.
                    SharePreferences.setIsLoginApp(activity, "isLogin", true);
                    SharePreferences.setIsThirdLogin(activity, true);

                    // The qualified name reads the outer string label rather than anything in the
                    // callback.
                    ToastFactory.getToast(activity, ZxsUmUserinfoListener.this.platform + "登录成功").show();
                }
                else
                {
                    ToastFactory.getToast(activity, ZxsUmUserinfoListener.this.platform + "登录失败").show();
                }
                // Runs for both success and failure replies, so the activity closes either way; an
                // exception thrown earlier, such as a missing key, skips it.
                activity.finish();
            }

            @Override
            public void getFailContent(String responseStr)
            {
                // On a request failure the activity stays open so the user can try again.
                ToastFactory.getToast(activity, ZxsUmUserinfoListener.this.platform + "登录失败").show();
            }
        });
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t)
    {
        ToastFactory.getToast(activity, "登录失败").show();
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action)
    {
        ToastFactory.getToast(activity, "登录取消").show();
    }

}
