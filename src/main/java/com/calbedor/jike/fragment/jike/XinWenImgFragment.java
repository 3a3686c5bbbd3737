/*
 * Shows a paged list of image news for one channel, loaded from a remote API with pull-down to
 * reload page 1 and pull-up to fetch the next page. doRequest posts a JSON body, decrypts the
 * reply with a key from preferences, parses it with Gson and either replaces or extends the shared
 * news list behind NewsImageAdapter. Entries carrying an ad URL then get getAd calls that attach
 * the ad data and refresh the adapter. A click either logs an ad click and opens the ad target, or
 * opens the image pager for a result, and onActivityResult then updates the counts of the last
 * clicked item held in n. A delete callback removes a row and collapses its view, and an EventBus
 * subscription stores font choices and rebinds the adapter.
 */
package com.calbedor.jike.fragment.jike;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;
import com.calbedor.jike.R;
import com.calbedor.jike.activity.jike.AdWebActivity;
import com.calbedor.jike.activity.jike.NewsDetailActivity;
import com.calbedor.jike.activity.jike.XinWenImagePagerActivity;
import com.calbedor.jike.adapter.jike.NewsImageAdapter;
import com.calbedor.jike.base.BaseFragment;
import com.calbedor.jike.bean.XinWenTopsLunBoBean;
import com.calbedor.jike.bean.jike.ADBean;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.bean.jike.EvnetNews;
import com.calbedor.jike.listener.AdvDeleteListener;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.CallBackResponseContent;
import com.calbedor.jike.utils.PhoneUtil;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.StringUtils;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.utils.jk.CancleUtil;
import com.calbedor.jike.utils.jk.SPUtils;
import com.calbedor.jike.view.HeadlinesView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 图片新闻fragment
 */
public class XinWenImgFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdvDeleteListener {

    /**
     * The pull-to-refresh list; initView sets it to Mode.BOTH so both pull-down and pull-up fire
     * the listener set in initData.
     */
    PullToRefreshListView lv;
    TextView hint, reload;
    /**
     * Backing list shared with the adapter and indexed by getAd, onItemClick and delete; a page-1
     * load swaps in the parsed list, while later pages are appended to it.
     */
    List<Chnl.New> news = new ArrayList<>();
    List<XinWenTopsLunBoBean> lbList = new ArrayList<>();
    ListView topList;
    NewsImageAdapter adapter;
    HeadlinesView head;
    /**
     * Current page, starting at 1; pull-up increments it before the request, and a failed request
     * can roll it back.
     */
    int page = 1;
    /**
     * Channel id taken from the "id" argument and sent with every list request and pager intent.
     */
    String chnid = "";
    String text = "";
    /**
     * Any message hides the update-count hint; doRequest posts one with a 1000 ms delay, so the
     * hint shows for about a second.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hint.setVisibility(View.GONE);
        }
    };

    /**
     * Id sent by recordClick: the item's newid when it is non-empty, otherwise its docid.
     */
    String nid = "";

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the register call in onCreateView; EventBus rejects registering a subscriber
        // twice, so a recreated view would fail if this registration were left active.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, which wires listeners onto the list and reload views
        // it finds.
        View view = inflater.inflate(R.layout.fragment_image, null, false);
        initView(view);
        initData();
        // Registered only after the views exist, since onEvent resets the adapter on lv.
        EventBus.getDefault().register(this);
        return view;
    }

    View view;

    /**
     * Handles only events with index 2: a name of "1", "2" or "3" is stored under the "font" key,
     * any other non-empty name stores nothing, but the adapter is still reset.
     */
    @Subscribe
    public void onEvent(EvnetNews event) {
        if (event != null) {
            int index = event.getIndex();
            switch (index) {
                case 2:
                    if (event.getName() != null && !StringUtils.isEquals(event.getName(), "")) {
                        String font = event.getName();
                        if (StringUtils.isEquals(font, "1")) {
                            SPUtils.put(getActivity(), "font", "1");
                        } else if (StringUtils.isEquals(font, "2")) {
                            SPUtils.put(getActivity(), "font", "2");
                        } else if (StringUtils.isEquals(font, "3")) {
                            SPUtils.put(getActivity(), "font", "3");
                        }
                        if (adapter != null) {
                            // Setting the same adapter again makes the list rebuild every visible
                            // row.
                            lv.setAdapter(adapter);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initView(View view) {
        reload = (TextView) view.findViewById(R.id.iv_reload);
        lv = (PullToRefreshListView) view.findViewById(R.id.lv_toutiao);
        hint = (TextView) view.findViewById(R.id.tv_hint);
        lv.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * Needs fragment arguments holding "text" and "id"; getArguments() must not be null here.
     */
    public void initData() {
        text = getArguments().getString("text");
        chnid = getArguments().getString("id");
        view = getActivity().getLayoutInflater().inflate(R.layout.emptyview, null);
        lv.setEmptyView(view);
        lv.setOnItemClickListener(this);
        // Pull-down resets to page 1, while pull-up advances, e.g. from page 2 to 3, before
        // requesting.
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                doRequest(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                doRequest(page);
            }
        });
        // The reload button is shown only after a failed list request; clicking it hides itself
        // and starts again from page 1.
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload.setVisibility(View.GONE);
                page = 1;
                doRequest(page);
            }
        });
        doRequest(page);
    }

    /**
     * The page parameter is final and shadows the field, so the callbacks can compare the page
     * this request asked for with the field's current value.
     */
    public void doRequest(final int page) {
        try {
            JSONObject body = new JSONObject();
            body.put("chnlid", chnid);
            body.put("getclick", "1");//获取点击量
            body.put("getthumb", "1");
            body.put("page", page);
            // Ten items are requested per page.
            body.put("rows", 10);
            XutilsRequestUtil.requestDataJiKe(activity, body, "AE1001", "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    // The reload button and the refresh spinner are reset before any parsing, so
                    // the list is left idle even if the reply fails to parse.
                    reload.setVisibility(View.GONE);
                    lv.onRefreshComplete();
                    // The "body" string of the reply is 3DES-decrypted with the stored key; the
                    // decrypted JSON holds a further "body" string that is the data Gson parses
                    // into Chnl.
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(activity, "")));
                    JSONObject header = new JSONObject(json.getString("header"));
                    JSONObject jo = new JSONObject(body.getString("body"));
                    Chnl bean = parserJson(jo.toString());
                    // An empty page only shows the all-loaded toast; processing continues, so on
                    // page 1 the list still ends up empty.
                    if (bean.news.size() == 0) {
                        Toast.makeText(activity, "已经全部加载完毕", Toast.LENGTH_SHORT).show();
                    }
                    if (page == 1) {
                        news.clear();
                        news = bean.news;
                        // A non-zero updatetotal shows the new-item count, e.g. 5 gives the text
                        // for five refreshed items, and the delayed handler message hides it one
                        // second later.
                        if (bean.updatetotal != 0) {
                            hint.setText("刷新了" + bean.updatetotal + "条新内容");
                            hint.setVisibility(View.VISIBLE);
                            handler.sendEmptyMessageDelayed(0, 1000);
                        }
                    } else {
                        news.addAll(bean.news);
                    }
                    // The adapter is created on the first successful load; later loads pass the
                    // current list through updateData.
                    if (adapter == null) {
                        adapter = new NewsImageAdapter(news, activity, XinWenImgFragment.this);
                        lv.setAdapter(adapter);
                    } else {
                        adapter.updateData(news);
                    }
                    // Scans the whole list, not just the new page, so every entry with a non-empty
                    // advurl gets a getAd request after each successful load.
                    for (int i = 0; i < news.size(); i++) {
                        if (news.get(i).advurl != null && !"".equals(news.get(i).advurl)){
                            getAd(i,news.get(i).advurl);
                        }
                    }
                }

                @Override
                public void getFailContent(String result) {
                    reload.setVisibility(View.VISIBLE);
                    lv.onRefreshComplete();
                    // Rolls back only a page that is still current: if a pull-up from 2 to 3
                    // fails, the field returns to 2 and the next pull-up asks for 3 again; a
                    // pull-down made meanwhile, which set the field to 1, is left alone.
                    if (page > 1 && XinWenImgFragment.this.page == page) {
                        XinWenImgFragment.this.page = page - 1;
                    }
                    Log.e("ERROR：", result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Chnl.New n;

    private Chnl parserJson(String json) {
        Gson gson = new Gson();
        Chnl bean = gson.fromJson(json, Chnl.class);
        return bean;
    }


    /**
     * Sends the AM1001 request with the item id, channel id and the login name stored under "name"
     * in the "test" preferences, and opens the pager only when the server replies.
     */
    public void recordClick(final Chnl.New n) {
        if (n.newid != null && !TextUtils.isEmpty(n.newid)) {
            nid = n.newid;
        } else {
            nid = n.docid;
        }
        SharedPreferences mySharedPreferences = activity.getSharedPreferences("test",
                Activity.MODE_PRIVATE);
        String name = mySharedPreferences.getString("name", "");
        try {
            JSONObject body = new JSONObject();
            body.put("newid", nid);
            body.put("chnlid", chnid);
            body.put("loginname", name);
            XutilsRequestUtil.requestDataJiKe(activity, body, "AM1001", "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    // Navigation waits for a successful reply; on failure nothing opens and only
                    // the error is logged.
                    jumpAsType(n);
                }

                @Override
                public void getFailContent(String result) {

                    lv.onRefreshComplete();
                    Log.e("ERROR：", result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && requestCode == 0) {
            n.setClicknum(n.clicknum + 1);//点击量数据更新
            int agreeNum = data.getIntExtra("num", 0);
            n.thumbnum = agreeNum + "";//更新点赞数
            adapter.updateData(news);
        }
    }

    public void jumpAsType(Chnl.New n) {
        // img holds comma-separated image URLs, so "a,b,c" gives three entries and 3 as image_msg;
        // an empty img still splits into one empty entry, giving a count of 1.
        String[] strs = n.img.split(",");

        Intent intent = new Intent(activity, XinWenImagePagerActivity.class);
        intent.putExtra("chnlid", chnid);
        intent.putExtra("new", n);
        intent.putExtra("image_urls", strs);// 图片url
        intent.putExtra("image_title", "");// image_title
        intent.putExtra("image_time", "");// image_time
        intent.putExtra("image_msg", strs.length);// 图片数量
        // Request code 0 routes the pager's result back to onActivityResult.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of the news indices, so position 1 maps to news.get(0); n
        // is set here for onActivityResult and jumpNextPage.
        n = news.get(position - 1);
        if (news != null && news.size() > 0) {
            // Type 5 items go through their attached adbean; a fast double click, or an item whose
            // ad data has not arrived yet, does nothing.
            if (news.get(position - 1).getType() == 5) {
                boolean isFastClick = CancleUtil.isFastDoubleClick();
                if (!isFastClick && news.get(position - 1).adbean != null) {
                    // The click is logged before navigating, and the log request's outcome does
                    // not affect the jump.
                    getAdClick(news.get(position - 1).adbean.advid);
                    jumpNextPage(news.get(position - 1).adbean);
                }
            } else {
                jumpAsType(n);
            }
        }
    }


    /**
     * Captures the item object when called and attaches the parsed ADBean to that object, not to
     * whatever index postion holds when the reply arrives; failures are ignored.
     */
    private void getAd(final int postion,String url) {
        try {
            final Chnl.New item = news.get(postion);
            XutilsRequestUtil.requestParamsData(url, new CallBackResponseContent() {
                @Override
                public void getResponseContent(String result) throws Exception {
                    Gson gson = new Gson();
                    ADBean adBean = gson.fromJson(result, ADBean.class);
                    if (adBean != null){
                        item.setAdbean(adBean);
                        adapter.updateData(news);
                    }
                }

                @Override
                public void getFailContent(String result) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Posts an ad click log with systemType 1, the ad id, the device id and the user id; if
     * reading the user id throws, an empty string is sent, and the reply is only logged.
     */
    private void getAdClick(int advid){
        try {
            String uuid = PhoneUtil.getDeviceId(getContext());
            String userid = "";
            try {
                userid = SharePreferences.getUserId(getActivity(), "").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            RequestParams params = new RequestParams();
            params.addBodyParameter("systemType", "1");
            params.addBodyParameter("advId",advid+"");
            params.addBodyParameter("phoneCode", uuid);
            params.addBodyParameter("phoneUserId", userid);
            XutilsRequestUtil.requestParamsData(params, "http://gg.newsportal.example/adv/wsController/saveAppAdvLog.do", new CallBackResponseContent() {
                @Override
                public void getResponseContent(String result) throws Exception {
                    Log.d("advclicknumber====",result);
                }

                @Override
                public void getFailContent(String result) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Branches on the passed adbean's adJumpType but reads its fields from n.adbean, which
     * onItemClick set to the same item: 1 opens advUrl in AdWebActivity, 2 builds a news stub for
     * NewsDetailActivity, 3 opens adStoreUrl through ACTION_VIEW, and any other value opens
     * nothing.
     */
    private void jumpNextPage(ADBean adbean) {
        Intent intent = null;
        Chnl.New cn;
        if (n != null) {
            switch (adbean.adJumpType) {
                case 1:
                    intent = new Intent(getActivity(), AdWebActivity.class);
                    intent.putExtra("adurl", n.adbean.advUrl);
                    break;
                case 2:
                    cn = new Chnl.New();
                    cn.setChnlid(n.adbean.docChnlId);
                    cn.setDocid(n.adbean.docId);
                    // A non-numeric docType such as "abc" gives type 0, as do an empty or null one
                    // (parseInt(null) also throws NumberFormatException), while "3" gives 3.
                    if (!"".equals(n.adbean.docType)) {
                        try {
                            cn.setType(Integer.parseInt(n.adbean.docType));
                        } catch (NumberFormatException e) {
                            cn.setType(0);
                        }
                    } else {
                        cn.setType(0);
                    }
                    cn.setNewtitle(n.adbean.docTitle);
                    intent = new Intent(getActivity(), NewsDetailActivity.class);
                    intent.putExtra("chnlid", n.adbean.docChnlId);
                    intent.putExtra("new", cn);
                    break;
                case 3:
                    // With no store URL the method returns, so no intent is started.
                    if (n.adbean.adStoreUrl != null && !"".equals(n.adbean.adStoreUrl)) {
                        intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(n.adbean.adStoreUrl);
                        intent.setData(content_url);
                    } else {
                        return;
                    }
                    break;
            }
        }
        if (intent != null) {
            // Ad launches also use request code 0, so result data from them also updates n's
            // counts.
            startActivityForResult(intent, 0);
        }
    }
    @Override
    public void delete(View view, int position) {
        news.remove(position);
        Animation.AnimationListener al = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                NewsImageAdapter.ViewHolder viewHolder = (NewsImageAdapter.ViewHolder) view.getTag();
                viewHolder.needInflate = true;
                adapter.updateData(news);
            }
        };
        collapse(view, al);
    }

    private void collapse(final View v, Animation.AnimationListener al) {
        // Shrinks the height linearly over 300 ms, e.g. a 200 px row is 150 px at interpolated
        // time 0.25; at time 1 the view is set GONE instead of to zero height.
        final int initialHeight = v.getMeasuredHeight();

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true marks this animation as one that changes the view's bounds, which
                // it does by resizing the layout height.
                return true;
            }
        };
        if (al != null) {
            anim.setAnimationListener(al);
        }
        anim.setDuration(300);
        v.startAnimation(anim);
    }
}
