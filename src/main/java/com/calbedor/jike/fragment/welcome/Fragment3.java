/*
 * Inflates a welcome page and, each time its view is created, sends a device registration request
 * built from phone details to the server. The body is the device JSON encrypted with
 * Utils.encode3DES, while the header's md5 and length fields are both taken from the plaintext
 * string of that same JSON. On a reply whose header error is "0000" it stores a token and a
 * private value in shared preferences. After any reply that decrypts and parses, it fires a second
 * statistics request. Failures are only logged.
 */
package com.calbedor.jike.fragment.welcome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.jike.R;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.PhoneUtil;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;

import org.json.JSONObject;

/**
 * 引导页面的fragment3
 */
public class Fragment3 extends Fragment
{
    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.welcome_fragment3, container, false);
        // Runs on every onCreateView, so each time the view is recreated the registration request
        // is sent again.
        handRequest();
        return view;
    }


    public void handRequest() {
        try {
            JSONObject obj = new JSONObject();

            obj.put("type", PhoneUtil.getDeviceModel());        //类型
            obj.put("code", PhoneUtil.getDeviceId(getActivity()));                //添加一个身份标识(设备码)
            obj.put("os", 1);                //值为1
            obj.put("appver", PhoneUtil.getVersionName(getActivity()));        //APP版本号
            obj.put("ver", PhoneUtil.getOSVersion(getActivity()));                //手机版本号


            JSONObject header = new JSONObject();
            header.put("version", "1.4.0");
            header.put("num", "AA0000");
            // The hash is computed over the plaintext JSON string, not over the encrypted body
            // placed in the envelope below.
            header.put("md5", Utils.encode(obj.toString()));
            header.put("token", "00000000000000000000000000000000");
            header.put("encrypt", "true");
            // Character count of the plaintext string, e.g. a 120-character JSON gives "120", not
            // the length of the encrypted body.
            header.put("length", String.valueOf(obj.toString().length()));
            header.put("cc", "0");

            JSONObject jikeJson = new JSONObject();
            jikeJson.put("header", header);
            jikeJson.put("body", Utils.encode3DES(obj.toString()));


            //请求接口
            XutilsRequestUtil.requestHandDataJiKe(jikeJson, "http://app.portal.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override

                public void getResponseContent(JSONObject responseStr) throws Exception {
                    // The body is decrypted and parsed before the error code is checked, so a body
                    // that fails to decrypt or parse throws out of this callback and skips both
                    // storing and statistics().
                    JSONObject body = new JSONObject(Utils.decode3DES(responseStr.getString("body")));
                    String bh = new JSONObject(responseStr.getString("header")).getString("error");

                    // Only "0000" stores the token and private value; any other code goes straight
                    // to statistics().
                    if (bh.equals("0000")) {
                        SharePreferences.setJikeToken(getActivity(), body.getString("token"));
                        //body 形如 {"private":"..."}，只截取其中的值
                        String privateStr = body.getString("body");
                        // Example: for {"private":"abc"} the first colon is at 10, so the start is
                        // 12 (past the colon and opening quote) and the end is length 17 minus 2,
                        // giving substring(12, 15) = abc.
                        String privateJikeStr = privateStr.substring(privateStr.indexOf(":") + 2, privateStr.length() - 2);
                        SharePreferences.setJikePrivate(getActivity(), privateJikeStr);
                    }
                    //统计
                    statistics();
                }

                //回调错误信息
                @Override
                public void getFailContent(String responseStr) {
                    Log.e("ERROR：", responseStr);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends an empty JSON payload under code "AA1004" to the same endpoint; the success callback
     * ignores the reply and only failures are logged.
     */
    public void statistics() {
        try {
            JSONObject json = new JSONObject();

            //不顾一切的进行调用统计接口
            XutilsRequestUtil.requestDataJiKe(getActivity(), json, "AA1004", "http://app.portal.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject responseStr) throws Exception {

                }

                @Override
                public void getFailContent(String responseStr) {
                    Log.e("ERROR：", responseStr);
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
