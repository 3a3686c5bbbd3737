/*
 * Hosts a WebView that loads a URL from the fragment arguments and turns link taps into app
 * screens. Every tapped link is intercepted. With type 11 a link opens in MoreWebActivity;
 * otherwise links containing "cc=jw" are resolved through a server request into BigVDetailActivity
 * or VideoDetailActivity, and the rest open in MoreWebActivity. After each page finishes, injected
 * script calls JavascriptInterface so that touches on the page's slideshow keep the host ViewPager
 * from taking the swipe until the touch ends. The root view is cached across onCreateView calls.
 */
package com.calbedor.jike.fragment.jike;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calbedor.jike.R;
import com.calbedor.jike.activity.MainActivity;
import com.calbedor.jike.activity.jike.BigVDetailActivity;
import com.calbedor.jike.activity.jike.MoreWebActivity;
import com.calbedor.jike.activity.jike.VideoDetailActivity;
import com.calbedor.jike.base.BaseFragment;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.fragment.XinWenFragment;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.view.jk.MyGiftView;

import org.json.JSONObject;

public class ReadFragment extends BaseFragment {
    /**
     * Cached so that recreating the view reuses the same WebView and its loaded page.
     */
    View rootView;
    MyGiftView loading;
    WebView mWebView;
    TextView reload;
    /**
     * Loaded from the arguments; the reload label loads this URL again.
     */
    String urlRequest = "";
    String text = "";
    /**
     * A value of 11 makes every link open in MoreWebActivity; Bundle.getInt yields 0 when the
     * argument is absent.
     */
    int type = 0;
    /**
     * ViewPager of the first fragment in MainActivity; it stays null in other hosts, which makes
     * the bridge calls do nothing.
     */
    ViewPager vp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated and set up only once; later calls reuse the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.read_fragment, null);
            initView(rootView);
        }
        // A cached view may still be attached to its previous container, and a view can have only
        // one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every onCreateView, so the URL from the arguments is loaded again each time.
        initData();
        return rootView;
    }

    public void initView(View vw) {
        loading = (MyGiftView) vw.findViewById(R.id.mgv_loading);
        reload = (TextView) vw.findViewById(R.id.iv_reload);
        mWebView = (WebView) vw.findViewById(R.id.web_view);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        //设置WebView不显示水平滚动条
        mWebView.setHorizontalScrollBarEnabled(false);
        //设置WebView不显示垂直滚动条
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);//设置字体大小

        mWebView.getSettings().setUseWideViewPort(true);                    //将图片调整到适合webview的大小
        mWebView.getSettings().setLoadWithOverviewMode(true);               // 缩放至屏幕的大小
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Exposes JavascriptInterface to page script as window.imagelistner; the injected script
        // calls its start and end methods.
        mWebView.addJavascriptInterface(new JavascriptInterface(activity), "imagelistner");
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            //当用户点击网页中的某一个链接时，shouldOverrideUrlLoading这个方法会被调用
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("url==============================" + url);
                // The method returns true below, so the WebView never follows a tapped link itself
                // and every link leaves this page.
                if (type == 11) {
                    jumpMore(url);
                } else {
                    // Links containing "cc=jw" are looked up through requestNewsType and may open
                    // an app screen; all others open in MoreWebActivity.
                    if (url.contains("cc=jw")) {
                        requestNewsType(url);
                    } else {
                        jumpMore(url);
                    }
                }
                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                /**
                 * 页面加载完成后注入触摸监听
                 */
                addImageClickListner();
                // The injection above repeats on each finished load because the handlers attach to
                // the current document.
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The spinner shows at every page start, including reloads started from the reload
                // label.
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                System.out.println("onError==================");
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Hides the spinner, shows the reload label and blanks the page body, so the
                // WebView's own error page is not left on screen.
                loading.setVisibility(View.GONE);
                reload.setVisibility(View.VISIBLE);
                view.stopLoading();
                view.clearView();
                String data = " ";
                view.loadUrl("javascript:document.body.innerHTML=\"" + data + "\"");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                System.out.println("onReceivedError==================");
                super.onReceivedError(view, request, error);
                // Only main-frame failures show the reload label; failed images or scripts leave
                // the page as it is.
                if (!request.isForMainFrame()) return;
                loading.setVisibility(View.GONE);
                reload.setVisibility(View.VISIBLE);
                view.stopLoading();
                view.clearView();
                String data = " ";
                view.loadUrl("javascript:document.body.innerHTML=\"" + data + "\"");
            }
        });
        // Applies only when the host is MainActivity with at least one fragment; that first
        // fragment is cast to XinWenFragment.
        if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).mfragments.size() > 0) {
            vp = ((XinWenFragment) (((MainActivity) getActivity()).mfragments.get(0))).mViewPager;
        }
    }

    /**
     * 监听轮播图的触摸
     */
    private void addImageClickListner() {
        // 触摸 .slideBox 时禁止 ViewPager 拦截滑动，body 上触摸结束时恢复
        mWebView.loadUrl("javascript:(function(){"
                + "var objs = $('.slideBox');"
                + " for(var i=0;i<objs.length;i++)  " + "{"
                + "    objs[i].ontouchstart =function()  "
                + "    {"
                + "          window.imagelistner.start(); "
                + "    }" +
                "  }" +
                "var objs1 = $('body');" +
                " for(var i=0;i<objs1.length;i++)  " + "{"
                + "    objs1[i].ontouchend=function()  "
                + "    {"
                + "          window.imagelistner.end();  "
                + "     } "
                + "}" +
                "})()");
    }

    public void jumpMore(final String url) {
        Intent intent = new Intent(activity, MoreWebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Posts the tapped link as newlink and opens an app screen chosen by the returned item type.
     */
    public void requestNewsType(final String url) {
        JSONObject body = null;
        try {
            body = new JSONObject();
            body.put("newlink", url);

            XutilsRequestUtil.requestDataJiKe(activity, body, "AE1011", "http://app.news-portal.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    // The body is 3DES-encrypted with the key from preferences; the header carries
                    // an error code.
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(activity, "")));
                    JSONObject header = new JSONObject(json.getString("header"));
                    // For this error code a short toast is shown and nothing opens.
                    if ("0034".equals(header.getString("error"))) {
                        Toast.makeText(activity, "目标新闻不存在", 0).show();
                    } else {
                        JSONObject jo = new JSONObject(body.getString("body"));
                        Chnl.New bean = parserTypeJson(jo.toString());
                        Intent intent = null;
                        // Type 1 opens BigVDetailActivity flagged isZT; type 7 opens
                        // VideoDetailActivity, flagged isZT only when chnlid is empty; any other
                        // type leaves intent null, so nothing opens.
                        if (bean.type == 1) {
                            intent = new Intent(activity, BigVDetailActivity.class);
                            intent.putExtra("isZT", true);
                            intent.putExtra("chnlid", bean.chnlid);
                            intent.putExtra("newid", bean.newid);
                            intent.putExtra("newlink", url);
                        } else if (bean.type == 7) {
                            intent = new Intent(activity, VideoDetailActivity.class);
                            if (TextUtils.isEmpty(bean.chnlid)) {
                                intent.putExtra("isZT", true);
                            }
                            intent.putExtra("chnlid", bean.chnlid);
                            intent.putExtra("newid", bean.newid);
                            intent.putExtra("newlink", url);
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                }

                @Override
                public void getFailContent(String result) {

                    // Failures are only logged, so the tapped link leads nowhere.
                    Log.e("ERROR：", result);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Chnl.New parserTypeJson(String json) {
        Gson gson = new Gson();
        Chnl.New bean = gson.fromJson(json, Chnl.New.class);
        return bean;
    }

    /**
     * Must run after initView, since it uses loading, reload and mWebView.
     */
    public void initData() {
        loading.setMovieResource(R.raw.loading_home03);
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the label and loads the original URL again; onPageStarted then shows the
                // spinner.
                reload.setVisibility(View.GONE);
                mWebView.loadUrl(urlRequest);
            }
        });
        // Requires non-null arguments; the URL is loaded right away and kept for the reload label.
        urlRequest = getArguments().getString("url");
        text = getArguments().getString("text");
        type = getArguments().getInt("type");
        mWebView.loadUrl(urlRequest);
    }

    /**
     * Bridge called by the injected script; the annotation on each method is what makes it
     * callable from page script.
     */
    public class JavascriptInterface {

        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        @android.webkit.JavascriptInterface
        public void start() {
            // start stops the ViewPager from intercepting touches so the slideshow receives
            // horizontal swipes; end restores normal interception.
            if (vp != null) {
                vp.requestDisallowInterceptTouchEvent(true);
            }

        }

        @android.webkit.JavascriptInterface
        public void end() {
            if (vp != null) {
                vp.requestDisallowInterceptTouchEvent(false);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView after the fragment's own teardown.
        mWebView.destroy();
    }

    @Override
    public void onPause() {
        // Forwards pause and resume so the WebView stops and restarts its work along with the
        // fragment.
        mWebView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }
}
