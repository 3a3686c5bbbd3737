/*
 * Builds a three-tab media screen whose pages are two grids of news items and a web page.
 * onCreateView inflates the pages, highlights the first tab and sends one request for the channel
 * id given in the "chnlid" argument. The response callback decrypts it and fills the first grid,
 * then initListen fills the second grid, initWebView sets up the web page, and only then does the
 * pager get its adapter. Tab taps and page changes both go through select0 to select2, which
 * restyle the tab bar, and grid taps open MediaWebActivity with the tapped item and its group's
 * channel id.
 */
package com.calbedor.jike.fragment.jike;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calbedor.jike.R;
import com.calbedor.jike.activity.jike.MediaWebActivity;
import com.calbedor.jike.adapter.RongMeiAdapter;
import com.calbedor.jike.adapter.jike.MyPagerAdapter;
import com.calbedor.jike.base.BaseFragment;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.bean.jike.ChnlsBean;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.view.jk.MyGiftView;
import com.calbedor.jike.view.jk.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

// 传媒共享
@SuppressLint("ValidFragment")
public class MediaFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    ImageView line0;
    ImageView line1;
    ImageView line2;
    RelativeLayout tv;
    RelativeLayout listen;
    RelativeLayout read;
    TextView tv0;
    TextView tv1;
    TextView tv2;
    MyGiftView loading;
    NoScrollViewPager vp;

    // tv界面控件
    GridView gv_1;
    // listen界面控件
    GridView gv_2;
    // read界面控件
    WebView mWebView;

    /**
     * Pager pages in display order: initTv clears the list and adds the first grid page,
     * initListen adds the second and initWebView adds the web page, so positions 0, 1 and 2 match
     * the tv, listen and read tabs.
     */
    List<View> viewList = new ArrayList<>();

    View view1;
    View view2;
    View view3;
    String readUrl = "http://paper.newsportal.example/pad/paper/layout/index.html";
    /**
     * Stays true until the read tab is first tapped, and guards the single loadUrl call in
     * onClick.
     */
    boolean isFirstPage = true;
    /**
     * Items behind the first grid, position for position, including three default-constructed
     * placeholders between its two groups; allNews2 does the same for the second grid without
     * placeholders.
     */
    List<Chnl.New> allNews;
    List<Chnl.New> allNews2;
    /**
     * chnid comes from the "chnlid" argument and is sent as "pid"; infochnlid is set by each grid
     * tap just before jumpAsType reads it.
     */
    String chnid = "";
    String infochnlid = "";

    /**
     * Holders reused by every select call: drawable0 always ends up as the selected tab's icon and
     * the other two as the unselected ones.
     */
    Drawable drawable0 = null;
    Drawable drawable1 = null;
    Drawable drawable2 = null;
    /**
     * The parsed response is kept after the callback because initListen and both grid click
     * listeners read channel ids and items from it later.
     */
    ChnlsBean cb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_media, container, false);
        initView(inflater, view);
        // Highlights the first tab at once, although the pager has no adapter until the network
        // response arrives.
        select0();
        initData();
        return view;
    }

    public void initView(LayoutInflater inflater, View v) {
        vp = (NoScrollViewPager) v.findViewById(R.id.vp_media);
        loading = (MyGiftView) v.findViewById(R.id.mgv_loading);
        loading.setMovieResource(R.raw.loading_home03);
        line0 = (ImageView) v.findViewById(R.id.iv_line_tv);
        line1 = (ImageView) v.findViewById(R.id.iv_line_listen);
        line2 = (ImageView) v.findViewById(R.id.iv_line_read);
        tv = (RelativeLayout) v.findViewById(R.id.rl_tv);
        listen = (RelativeLayout) v.findViewById(R.id.rl_listen);
        read = (RelativeLayout) v.findViewById(R.id.rl_read);
        tv0 = (TextView) v.findViewById(R.id.tv_tv0);
        tv1 = (TextView) v.findViewById(R.id.tv_tv1);
        tv2 = (TextView) v.findViewById(R.id.tv_tv2);
        // The three page layouts are inflated without a parent because they are handed to the
        // pager as pages; their child views are looked up now so the later steps can fill them.
        view1 = inflater.inflate(R.layout.layout_tv, null);
        view2 = inflater.inflate(R.layout.layout_listen, null);
        view3 = inflater.inflate(R.layout.layout_read, null);
        gv_1 = (GridView) view1.findViewById(R.id.gv_1);
        gv_2 = (GridView) view2.findViewById(R.id.gv_2);
        mWebView = (WebView) view3.findViewById(R.id.web_view);
    }

    public void initWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true); // 设置显示缩放按钮
        mWebView.getSettings().setDisplayZoomControls(false);

        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.setWebChromeClient(new WebChromeClient());
        // The loading animation appears when a page starts and is hidden when it finishes or
        // fails, so it follows only the web page and not the grid request.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loading.setVisibility(View.VISIBLE);
            }
        });
        viewList.add(view3);
    }

    private void initData() {
        tv.setOnClickListener(this);
        listen.setOnClickListener(this);
        read.setOnClickListener(this);
        // Arguments carrying "chnlid" are required; with no arguments set, getArguments returns
        // null and this line throws.
        chnid = getArguments().getString("chnlid");
        initTv();
    }

    // 解析json工具类
    private ChnlsBean parserJson(String result) {
        Gson gson = new Gson();
        ChnlsBean cb = gson.fromJson(result, ChnlsBean.class);
        return cb;
    }

    // 初始化TV面板
    public void initTv() {
        try {
            JSONObject params = new JSONObject();
            params.put("pid", chnid);
            // The result arrives in the callback; on failure only a log line is written, so the
            // grids stay empty and the pager never gets an adapter.
            XutilsRequestUtil.requestDataJiKe(activity, params, "AD1008", "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject content) throws Exception {
                    String key = "";
                    key = SharePreferences.getJikePrivate(activity, "");
                    // The response's body field is 3DES-decrypted with a key read from
                    // SharePreferences; the decrypted text is JSON whose own body field holds the
                    // channel data, so it is parsed twice before Gson maps it.
                    String result = Utils.decode3DES(content.getString("body"), key);
                    JSONObject ejsonObject = new JSONObject(result);
                    new JSONObject(content.getString("header"));
                    JSONObject body = new JSONObject(ejsonObject.getString("body"));

                    cb = parserJson(body.toString());
                    allNews = new ArrayList<Chnl.New>();
                    // At least one channel with at least two info groups is expected; fewer throw
                    // IndexOutOfBoundsException inside the callback.
                    List<Chnl.New> news1 = cb.chnls.get(0).infos.get(0).news;
                    List<Chnl.New> news2 = cb.chnls.get(0).infos.get(1).news;
                    allNews.addAll(news1);
                    // 两组之间空出三个占位格
                    allNews.add(new Chnl.New());
                    allNews.add(new Chnl.New());
                    allNews.add(new Chnl.New());
                    allNews.addAll(news2);
                    // 将返回的对象解析成视觉效果需要的Bean
                    List<String> titleList1 = new ArrayList<String>();
                    List<String> picList1 = new ArrayList<String>();
                    for (int i = 0; i < news1.size(); i++) {
                        titleList1.add(news1.get(i).newtitle);
                        picList1.add(news1.get(i).img);
                    }
                    titleList1.add("");
                    titleList1.add("");
                    titleList1.add("");
                    picList1.add("");
                    picList1.add("");
                    picList1.add("");
                    for (int i = 0; i < news2.size(); i++) {
                        titleList1.add(news2.get(i).newtitle);
                        picList1.add(news2.get(i).img);
                    }
                    RongMeiAdapter adapter = new RongMeiAdapter(titleList1, picList1, activity);
                    gv_1.setAdapter(adapter);
                    gv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Positions below 9 go to the first group and positions above 11 to
                            // the second, while 9 to 11 do nothing. With nine first-group items
                            // and six second-group items, allNews has 18 entries, positions 9 to
                            // 11 are the blanks, and position 12 opens the second group's first
                            // item.
                            if (i < 9) {
                                infochnlid = cb.chnls.get(0).infos.get(0).infochnlid;
                                Chnl.New n = allNews.get(i);
                                jumpAsType(n, "");
                            }
                            if (i > 11) {
                                infochnlid = cb.chnls.get(0).infos.get(1).infochnlid;
                                Chnl.New n = allNews.get(i);
                                jumpAsType(n, "");
                            }
                        }
                    });
                    // Clearing first keeps the page list from growing if a response is handled
                    // again, and it puts the tv page first.
                    viewList.clear();
                    viewList.add(view1);
                    // The listen grid reads the same cb, so it can only be built after cb is set
                    // above.
                    initListen();
                }

                @Override
                public void getFailContent(String content) {
                    Log.e("ERROR：", content);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 初始化listen面板
    public void initListen() {
        allNews2 = new ArrayList<Chnl.New>();
        // Reads the second channel's first info group; a response with only one channel throws
        // IndexOutOfBoundsException here.
        List<Chnl.New> news2 = cb.chnls.get(1).infos.get(0).news;
        allNews2.addAll(news2);
        // 将返回的对象解析成视觉效果需要的Bean
        List<String> titleList2 = new ArrayList<String>();
        List<String> picList2 = new ArrayList<String>();
        for (int i = 0; i < news2.size(); i++) {
            titleList2.add(news2.get(i).newtitle);
            picList2.add(news2.get(i).img);
        }

        // 传值给adapter
        RongMeiAdapter adapter = new RongMeiAdapter(titleList2, picList2, activity);
        gv_2.setAdapter(adapter);
        gv_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Every tap in this grid uses the second channel's first group id, and positions
                // map straight to allNews2 because this grid has no placeholders.
                infochnlid = cb.chnls.get(1).infos.get(0).infochnlid;
                Chnl.New n = allNews2.get(i);
                jumpAsType(n, "");
            }
        });
        viewList.add(view2);
        // initWebView appends the web page, so the adapter built next sees all three pages in tab
        // order.
        initWebView();
        MyPagerAdapter mpa = new MyPagerAdapter(viewList);
        vp.setAdapter(mpa);
        // Every page change, whether from a tab tap or from the pager itself, restyles the tab bar
        // through onPageSelected.
        vp.setOnPageChangeListener(this);
    }

    public void jumpAsType(Chnl.New n, String url) {
        Intent intent = new Intent(activity, MediaWebActivity.class);
        // infochnlid must already hold the tapped group's id; both grid listeners set it right
        // before calling.
        intent.putExtra("chnlid", infochnlid);
        // Chnl.New travels as an extra, so it must be Serializable or Parcelable.
        intent.putExtra("new", n);
        intent.putExtra("url", url);
        // 此处用startActivityForResult而不是用startActivity
        startActivityForResult(intent, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The WebView is paused here and resumed in onResume, so the read page does its extra
        // processing only while the fragment is active.
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            select0();
        }
        if (position == 1) {
            select1();
        }
        if (position == 2) {
            select2();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Marks the first tab selected: its underline shows, its text turns red and it gets the
     * pressed icon, while the other two tabs get black text and normal icons. select1 and select2
     * do the same for their own tabs.
     */
    public void select0() {
        line0.setVisibility(View.VISIBLE);
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        tv0.setTextColor(Color.RED);
        tv1.setTextColor(Color.BLACK);
        tv2.setTextColor(Color.BLACK);
        drawable0 = getResources().getDrawable(R.mipmap.media_icon_tv_pre);
        // setCompoundDrawables draws nothing unless bounds were set, so each icon first gets
        // bounds of its minimum size.
        drawable0.setBounds(0, 0, drawable0.getMinimumWidth(), drawable0.getMinimumHeight());
        tv0.setCompoundDrawables(drawable0, null, null, null);
        drawable1 = getResources().getDrawable(R.mipmap.media_icon_radio_nor);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        tv1.setCompoundDrawables(drawable1, null, null, null);
        drawable2 = getResources().getDrawable(R.mipmap.media_icon_newspaper_nor);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        tv2.setCompoundDrawables(drawable2, null, null, null);
    }

    public void select1() {
        line0.setVisibility(View.GONE);
        line1.setVisibility(View.VISIBLE);
        line2.setVisibility(View.GONE);
        tv0.setTextColor(Color.BLACK);
        tv1.setTextColor(Color.RED);
        tv2.setTextColor(Color.BLACK);
        // Here drawable0 holds the radio icon for tv1 and drawable1 the tv icon for tv0, because
        // the fields are reused and not tied to a tab.
        drawable0 = getResources().getDrawable(R.mipmap.media_icon_radio_pre);
        drawable0.setBounds(0, 0, drawable0.getMinimumWidth(), drawable0.getMinimumHeight());
        tv1.setCompoundDrawables(drawable0, null, null, null);
        drawable1 = getResources().getDrawable(R.mipmap.media_icon_tv_nor);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        tv0.setCompoundDrawables(drawable1, null, null, null);
        drawable2 = getResources().getDrawable(R.mipmap.media_icon_newspaper_nor);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        tv2.setCompoundDrawables(drawable2, null, null, null);
    }

    public void select2() {
        line0.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.VISIBLE);
        tv0.setTextColor(Color.BLACK);
        tv1.setTextColor(Color.BLACK);
        tv2.setTextColor(Color.RED);
        drawable0 = getResources().getDrawable(R.mipmap.media_icon_newspaper_pre);
        drawable0.setBounds(0, 0, drawable0.getMinimumWidth(), drawable0.getMinimumHeight());
        tv2.setCompoundDrawables(drawable0, null, null, null);
        drawable1 = getResources().getDrawable(R.mipmap.media_icon_tv_nor);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        tv0.setCompoundDrawables(drawable1, null, null, null);
        drawable2 = getResources().getDrawable(R.mipmap.media_icon_radio_nor);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        tv1.setCompoundDrawables(drawable2, null, null, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_tv:
                // Tab taps only move the pager; the tabs are restyled by onPageSelected, and only
                // when the page actually changes.
                vp.setCurrentItem(0);
                break;
            case R.id.rl_listen:
                vp.setCurrentItem(1);
                break;
            case R.id.rl_read:
                vp.setCurrentItem(2);
                // onPageSelected never loads the read page, so only the first tap on this tab
                // starts the load; later taps keep whatever the WebView already shows.
                if (isFirstPage) {
                    isFirstPage = false;
                    mWebView.loadUrl(readUrl);
                }
                break;
        }
    }
}
