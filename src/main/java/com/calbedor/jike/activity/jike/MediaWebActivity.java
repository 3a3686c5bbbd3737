/*
 * Page for a TV or radio programme from the media-sharing section. initData sets the heading from
 * the "new" programme extra and loads the "url" extra directly when present. Otherwise
 * requestProgramme sends an AE1002 request for that programme. The reply's body is 3DES-decoded
 * with the key stored in preferences, and its inner "body" is parsed into a Chnl.New. That
 * object's original address is loaded if it has one; if not, its HTML content is wrapped in a page
 * sized for the screen. Error replies and network failures are only logged, so the page stays
 * blank.
 */
package com.calbedor.jike.activity.jike;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import com.google.gson.Gson;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;

import org.json.JSONObject;

/**
 * 传媒共享里的电视、广播节目页：extra "chnlid"、"new"（节目）和 "url"。
 * url 为空时按节目请求详情（AE1002），有原地址就打开原地址，否则显示正文。
 */
public class MediaWebActivity extends BaseWebActivity {

    String chnlid = "";
    Chnl.New programme;

    @Override
    public void initView() {
        super.initView();
        // Single-column layout is added on top of the base settings so article text wraps to the
        // screen width.
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    @Override
    public void initData() {
        chnlid = getIntent().getStringExtra("chnlid");
        programme = (Chnl.New) getIntent().getSerializableExtra("new");
        String url = getIntent().getStringExtra("url");
        if (programme != null) {
            head.setText(programme.newtitle);
        }
        // A non-empty url takes priority, and no request is made. With neither a url nor a
        // programme the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        } else if (programme != null) {
            requestProgramme();
        }
    }

    /**
     * 请求节目详情
     */
    public void requestProgramme() {
        String nid;
        // newid is preferred; docid is used only when newid is null or empty.
        if (!TextUtils.isEmpty(programme.newid)) {
            nid = programme.newid;
        } else {
            nid = programme.docid;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("chnlid", chnlid);
            body.put("newid", nid);
            body.put("type", programme.type);
            XutilsRequestUtil.requestDataJiKe(this, body, "AE1002", "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    JSONObject header = new JSONObject(json.getString("header"));
                    if (!"0000".equals(header.getString("error"))) {
                        Log.e("ERROR：", header.toString());
                        return;
                    }
                    // The body field holds an encrypted string. It is decoded with the key saved
                    // in preferences, and the result is itself JSON with a nested "body".
                    JSONObject res = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(MediaWebActivity.this, "")));
                    Chnl.New detail = new Gson().fromJson(res.getString("body"), Chnl.New.class);
                    if (!TextUtils.isEmpty(detail.newtitle)) {
                        // The reply's title replaces the heading only when it is non-empty, so the
                        // title taken from the extra otherwise stays.
                        head.setText(detail.newtitle);
                    }
                    // The original address wins over inline content. With neither present, nothing
                    // is loaded.
                    if (!TextUtils.isEmpty(detail.oradd)) {
                        mWebView.loadUrl(detail.oradd);
                    } else if (!TextUtils.isEmpty(detail.content)) {
                        // The viewport fixes the page to the device width with zoom turned off,
                        // and images are capped at 100% width so wide pictures do not overflow.
                        String page = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\"><style type=\"text/css\">body{max-width:100%;" +
                                "background-color:transparent;line-height:28px} img{max-width:100%;overflow:hidden;}</style></head><body style=\"font-size:17px;font-family: helvetica;color: #3C3C3C;\">"
                                + detail.content + "</body></html>";
                        // With a null base URL, relative links in the content have nothing to
                        // resolve against; absolute addresses still load.
                        mWebView.loadDataWithBaseURL(null, page, "text/html", "UTF-8", null);
                    }
                }

                @Override
                public void getFailContent(String result) {
                    Log.e("ERROR：", result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
