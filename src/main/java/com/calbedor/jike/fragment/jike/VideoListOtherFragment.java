/*
 * Shows a paged, pull-to-refresh list of videos for one channel, with an optional channel head
 * image above the rows and ads placed inside the list. initView wires the listeners and calls
 * getImageList, which fetches the head image (AE1007) and then calls initDatas to load the first
 * page (AE1004). Pull-down goes to getRefreshDatas and pull-up to getAddMoreData; all three
 * loaders share vnList, page, LastPageListSize and adapter. Every loaded row with an advurl
 * triggers getAd, which attaches an ADBean to that row. A tap on an ad row logs the click through
 * getAdClick and opens its target through jumpNextPage, while NOW_POSITION lets onActivityResult
 * write a returned count back into the tapped row.
 */
package com.calbedor.jike.fragment.jike;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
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
import com.calbedor.jike.JC.JCVideoPlayer;
import com.calbedor.jike.R;
import com.calbedor.jike.activity.jike.AdWebActivity;
import com.calbedor.jike.activity.jike.NewsDetailActivity;
import com.calbedor.jike.activity.jike.VideoOtherDetailActivity;
import com.calbedor.jike.adapter.jike.VideoListOtherAdapter;
import com.calbedor.jike.base.BaseFragment;
import com.calbedor.jike.base.BaseParse;
import com.calbedor.jike.bean.jike.ADBean;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.bean.jike.Result;
import com.calbedor.jike.bean.jike.VideoBean;
import com.calbedor.jike.listener.AdvDeleteListener;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.CallBackResponseContent;
import com.calbedor.jike.utils.PhoneUtil;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.StringUtils;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.utils.jk.CancleUtil;
import com.calbedor.jike.view.jk.MyHeadImageView;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoListOtherFragment extends BaseFragment implements AdvDeleteListener {

    public PullToRefreshListView listView;
    /**
     * Page number sent as "page" in AE1004 requests. It is reset to 1 on reload and pull-down,
     * incremented before each pull-up request, and rolled back when that pull-up request fails.
     */
    public int page = 1;
    /**
     * Row count of the page most recently returned to getAddMoreData. 10 matches the requested
     * "rows", so a smaller value means the last page was reached and later pull-ups only show a
     * toast. Pull-down resets it to 10.
     */
    public int LastPageListSize = 10;
    public VideoListOtherAdapter adapter;
    private Result<VideoBean> parseResult;
    /**
     * Rows backing the adapter, indexed by click position. initDatas and getRefreshDatas replace
     * it, getAddMoreData appends to it, getAd fills in its ads and delete removes from it.
     */
    public List<VideoBean> vnList;
    private String chnName;
    private String chnid;
    /**
     * Header view holding the channel image; each successful getImageList removes the previous one
     * before adding a new one, so repeated loads do not stack headers.
     */
    MyHeadImageView head;
    TextView reload;
    /**
     * Channel items from AE1007; only the first item's image is shown in the header.
     */
    List<Chnl.New> newsList;
    /**
     * Inner ListView of the pull-to-refresh wrapper; its header count is used to map click
     * positions to vnList indexes.
     */
    ListView topList;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        chnid = getArguments().getString("id");
        chnName = getArguments().getString("text");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jk_video_list_fragment, null);
        initView(view);
        return view;
    }

    /**
     * Enables pulling in both directions, installs the refresh, empty-view, row-click and reload
     * handlers, and only then starts the first load through getImageList.
     */
    public void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_yx_video);
        reload = (TextView) view.findViewById(R.id.iv_reload);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        topList = listView.getRefreshableView();
        initRefresh();
        View emptyView = getActivity().getLayoutInflater().inflate(R.layout.emptyview, null);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//传进去位置，每次点击时传记住进入哪里position
                // Rows follow the headers: the refresh header and the head image when there is one.
                int index = position - topList.getHeaderViewsCount();
                // A negative index means a header was tapped, which is ignored. With two headers,
                // position 3 maps to vnList index 1.
                if (index >= 0) {
                    // Stored before the row type is checked, so a result from either an ad target
                    // or a video detail screen updates this row.
                    NOW_POSITION = index;
                    if (vnList != null && vnList.size() > index) {
                        // Type "5" marks an ad row. It reacts only after getAd has attached its
                        // adbean and when the tap is not a fast double click; the click is logged,
                        // then the ad target opens.
                        if (vnList.get(index).getType() != null && "5".equals(vnList.get(index).getType())) {
                            if (vnList.get(index).adbean != null && !CancleUtil.isFastDoubleClick()) {
                                getAdClick(vnList.get(index).adbean.advid);
                                jumpNextPage(vnList.get(index));
                            }
                        } else {
                            // Bumps the click count locally before opening the detail screen;
                            // Integer.parseInt throws if the count is null or not numeric.
                            vnList.get(index).setClicknum(String.valueOf((Integer.parseInt(vnList.get(index).getClicknum()) + 1)));
                            Intent intent = new Intent(activity, VideoOtherDetailActivity.class);
                            intent.putExtra("chnlid", chnid);
                            intent.putExtra("newid", vnList.get(index).getDocid());
                            // Request code 0 routes the detail screen's result to
                            // onActivityResult.
                            startActivityForResult(intent, 0);
                        }
                    }

                }
            }
        });
        reload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the reload prompt and restarts from page 1, reloading the header image as
                // well as the rows.
                reload.setVisibility(View.GONE);
                page = 1;
                getImageList();
            }
        });
        getImageList();

    }

    /**
     * Sends AM1001 with the news id, channel id and stored login name, which is empty when none is
     * saved. The detail screen opens only after the server succeeds; a failure is just logged.
     */
    public void recordClick(final String nid, final String chnid) {
        SharedPreferences preferences = activity.getSharedPreferences("test",
                Activity.MODE_PRIVATE);
        String name = preferences.getString("name", "");
        try {
            JSONObject body = new JSONObject();
            body.put("newid", nid);
            body.put("chnlid", chnid);
            body.put("loginname", name);
            XutilsRequestUtil.requestDataJiKe(activity, body, "AM1001", "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    //点击后进入文章详情页
                    Intent intent = new Intent(activity, VideoOtherDetailActivity.class);
                    intent.putExtra("chnlid", chnid);
                    intent.putExtra("newid", nid);
                    startActivityForResult(intent, 0);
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

    //    加载频道头图，然后加载第一页视频
    public void getImageList() {
        // Sets the loading flag, which the initDatas callbacks or the failure branch below clear
        // again.
        SharePreferences.setJikeLoading(activity, true);
        try {
            JSONObject body = new JSONObject();
            body.put("chnlid", chnid);
            XutilsRequestUtil.requestDataJiKe(activity, body, "AE1007", "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {

                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    reload.setVisibility(View.GONE);
                    // The response body is 3DES-decrypted with the stored private key before
                    // parsing. The header is parsed but not kept, so a malformed header throws
                    // before the header image or the list is loaded.
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(activity, "")));
                    new JSONObject(json.getString("header"));
                    // Only a nested "body" produces a header image. In every successful case
                    // initDatas runs afterwards, so the list still loads without a header.
                    if (body.has("body")) {
                        JSONObject jo = new JSONObject(body.getString("body"));
                        Chnl bean = parserJson(jo.toString());
                        newsList = bean.news;

                        if (newsList != null && newsList.size() > 0) {
                            // Stamps every channel item with this fragment's channel id.
                            for (int i = 0; i < newsList.size(); i++) {
                                newsList.get(i).setChnlid(chnid);
                            }
                            if (newsList != null && newsList.size() > 0) {
                                topList.removeHeaderView(head);
                                head = new MyHeadImageView(activity);
                                System.out.println("getImg=======================" + newsList.get(0).getImg());
                                head.initData(newsList.get(0).getImg());
                                topList.addHeaderView(head);
                            }

                        }
                    }
                    // Continues with the current page, which is 1 on first load and after reload.
                    initDatas(page);
                }


                @Override
                public void getFailContent(String result) {
                    // On failure, clears the loading flag, stops any refresh spinner and shows the
                    // reload prompt so the user can retry.
                    SharePreferences.setJikeLoading(activity, false);
                    listView.onRefreshComplete();
                    reload.setVisibility(View.VISIBLE);
                    Log.e("ERROR：", result);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both directions close the spinner after a fixed 1 s whether or not their request has
     * answered, so the spinner does not depend on the network callbacks.
     */
    private void initRefresh() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                LastPageListSize = 10;
                getRefreshDatas(page);
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                getAddMoreData(page);
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Loads one page and always creates and sets a fresh adapter, unlike the refresh and load-more
     * paths, which reuse an existing one. The 10 requested rows are what LastPageListSize compares
     * against.
     */
    private void initDatas(final int myPage) {

        try {
            JSONObject body = new JSONObject();
            body.put("chnlid", chnid);
            body.put("page", myPage);
            body.put("rows", 10);
            body.put("getclick", "1");
            body.put("screen", "标清");
            body.put("definition", 2);
            body.put("getthumb", "1");

            XutilsRequestUtil.requestDataJiKe2(activity, body, "AE1004", "http://app.newsportal.example/App/mobile/api", new CallBackResponseContent() {
                @Override
                public void getResponseContent(String response) throws Exception {
                    // Clears the loading flag that getImageList set.
                    SharePreferences.setJikeLoading(activity, false);
                    if (!StringUtils.isEquals(response, "")) {
                        parseResult = new BaseParse().doParseListOther(response, "news", getActivity(), VideoBean.class);
                        // A page with no list keeps the previous vnList.
                        if (parseResult.list != null) {
                            vnList = parseResult.list;
                        }
                        adapter = new VideoListOtherAdapter(vnList, activity, VideoListOtherFragment.this);
                        listView.setAdapter(adapter);
                        // Fetches the ad of each row that has an advurl, passing the row's index.
                        for (int i = 0; i < vnList.size(); i++) {
                            if (vnList.get(i).advurl != null && !"".equals(vnList.get(i).advurl)) {
                                getAd(i, vnList.get(i).advurl);
                            }
                        }
                    }
                }

                @Override
                public void getFailContent(String result) {
                    SharePreferences.setJikeLoading(activity, false);
                    Log.e("ERROR：", result);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //    下拉刷新
    private void getRefreshDatas(final int myPage) {
        try {
            JSONObject body = new JSONObject();
            body.put("chnlid", chnid);
            body.put("page", myPage);
            body.put("rows", 10);
            body.put("getclick", "1");
            body.put("screen", "标清");
            body.put("definition", 2);
            body.put("getthumb", "1");

            XutilsRequestUtil.requestDataJiKe2(activity, body, "AE1004", "http://app.newsportal.example/App/mobile/api", new CallBackResponseContent() {
                @Override
                public void getResponseContent(String response) throws Exception {
                    if (!StringUtils.isEquals(response, "")) {
                        parseResult = new BaseParse().doParseListOther(response, "news", getActivity(), VideoBean.class);
                        if (parseResult.list != null) {
                            if (vnList != null) {
                                // Clearing the old list also empties it for anything still holding
                                // that reference, until updateData hands over the new list.
                                vnList.clear();
                            }
                            vnList = parseResult.list;
                            if (adapter == null) {
                                adapter = new VideoListOtherAdapter(vnList, activity, VideoListOtherFragment.this);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.updateData(vnList);
                            }
                            for (int i = 0; i < vnList.size(); i++) {
                                if (vnList.get(i).advurl != null && !"".equals(vnList.get(i).advurl)) {
                                    getAd(i, vnList.get(i).advurl);
                                }
                            }
                        }
                    }
                }

                @Override
                public void getFailContent(String result) {
                    // Stops the spinner and shows a network toast; page stays as pull-down set it.
                    listView.onRefreshComplete();
                    Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until a first load has produced vnList.
     */
    private void getAddMoreData(final int myPage) {
        if (vnList != null) {
            // For example, if the previous pull-up returned 7 rows, LastPageListSize is 7 and this
            // pull-up only shows the "no more" toast.
            if (LastPageListSize < 10) {
                Toast.makeText(getActivity(), "没有更多文章", Toast.LENGTH_SHORT).show();
            } else {

                try {
                    JSONObject body = new JSONObject();
                    body.put("chnlid", chnid);
                    body.put("page", myPage);
                    body.put("rows", 10);
                    body.put("getclick", "1");
                    body.put("screen", "标清");
                    body.put("definition", 2);
                    body.put("getthumb", "1");

                    XutilsRequestUtil.requestDataJiKe2(activity, body, "AE1004", "http://app.newsportal.example/App/mobile/api", new CallBackResponseContent() {
                        @Override
                        public void getResponseContent(String response) throws Exception {
                            if (!StringUtils.isEquals(response, "")) {
                                parseResult = new BaseParse().doParseListOther(response, "news", getActivity(), VideoBean.class);
                                if (parseResult.list != null) {
                                    // Records the size of this page for the next pull-up's
                                    // end-of-list check.
                                    LastPageListSize = parseResult.list.size();
                                    vnList.addAll(parseResult.list);
                                    if (adapter == null) {
                                        adapter = new VideoListOtherAdapter(vnList, activity, VideoListOtherFragment.this);
                                        listView.setAdapter(adapter);
                                    } else {
                                        adapter.updateData(vnList);
                                    }
                                    // Rescans the whole list, so rows from earlier pages request
                                    // their ads again.
                                    for (int i = 0; i < vnList.size(); i++) {
                                        if (vnList.get(i).advurl != null && !"".equals(vnList.get(i).advurl)) {
                                            getAd(i, vnList.get(i).advurl);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void getFailContent(String result) {
                            // Undoes the increment only if page has not moved since this request
                            // started. A failed request for page 3 turns page 3 back into 2, but a
                            // pull-down that reset page to 1 is left alone.
                            if (page == myPage) page--;
                            listView.onRefreshComplete();
                            Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Maps the AE1007 payload onto Chnl with Gson field matching.
     */
    private Chnl parserJson(String json) {
        Gson gson = new Gson();
        Chnl bean = gson.fromJson(json, Chnl.class);
        return bean;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-binds the rows so changes made while another screen was open, such as click or thumb
        // counts, are shown.
        if (vnList != null && adapter != null) adapter.updateData(vnList);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops all video playback when the fragment leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    /**
     * Index into vnList of the last tapped row; onActivityResult reads it.
     */
    public int NOW_POSITION = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles any result with data for request code 0, from video detail and ad targets alike,
        // and writes "num" (0 when absent) as the thumb count of the row at NOW_POSITION.
        if (data != null) {
            if (requestCode == 0) {
                int agreeNum = data.getIntExtra("num", 0);
                vnList.get(NOW_POSITION).setThumbnum(agreeNum + "");
                adapter.updateData(vnList);
            }
        }
    }


    /**
     * Loads the ad JSON for one row. The row object is captured when the request starts, so a late
     * reply sets adbean on that object; the index is used only in the log tag.
     */
    private void getAd(final int postion, String url) {
        try {
            final VideoBean item = vnList.get(postion);
            XutilsRequestUtil.requestParamsData(url, new CallBackResponseContent() {
                @Override
                public void getResponseContent(String result) throws Exception {
                    Gson gson = new Gson();
                    ADBean adBean = gson.fromJson(result, ADBean.class);
                    // A parsed ad is attached and the list re-bound. A failed request leaves the
                    // row without adbean, so taps on it do nothing.
                    if (adBean != null) {
                        item.setAdbean(adBean);
                        adapter.updateData(vnList);
                    }
                    Date requestNesdate = new Date();
                    Log.d("广告加载时间:" + postion, "" + requestNesdate);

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
     * Posts a click log with system type 1, the ad id, the device id and the user id. The user id
     * stays empty if its lookup throws. The response is only logged.
     */
    private void getAdClick(final int advid) {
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
            params.addBodyParameter("advId", advid + "");
            params.addBodyParameter("phoneCode", uuid);
            params.addBodyParameter("phoneUserId", userid);

            XutilsRequestUtil.requestParamsData(params, "http://ads.newsportal.example/adv/wsController/saveAppAdvLog.do", new CallBackResponseContent() {
                @Override
                public void getResponseContent(String result) throws Exception {
                    Log.d("advclicknumber====", result);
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
     * Opens an ad's target by adJumpType. Type 1 opens the ad URL in a web screen, type 2 opens a
     * news detail built from the ad's document fields, and type 3 opens the store URL in an
     * external VIEW intent without a result. Any other type does nothing.
     */
    private void jumpNextPage(VideoBean n) {

        Intent intent = null;
        if (n != null) {
            switch (n.adbean.adJumpType) {
                case 1:
                    intent = new Intent(getActivity(), AdWebActivity.class);
                    intent.putExtra("adurl", n.adbean.advUrl);
                    break;

                case 2:
                    Chnl.New cn = new Chnl.New();
                    cn.setChnlid(n.adbean.docChnlId);
                    cn.setDocid(n.adbean.docId);
                    // A null docType passes this check, but parseInt(null) throws
                    // NumberFormatException, so null, empty and non-numeric values all end as type
                    // 0; "12" becomes 12.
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
                    // An empty or null store URL opens nothing.
                    if (n.adbean.adStoreUrl != null && !"".equals(n.adbean.adStoreUrl)) {
                        intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(n.adbean.adStoreUrl);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                    return;

                default:
                    return;
            }
        }
        // Types 1 and 2 start with request code 0, so onActivityResult also runs for them.
        if (intent != null)
            startActivityForResult(intent, 0);

    }

    @Override
    public void delete(final View view, int position) {
        vnList.remove(position);


        Animation.AnimationListener al = new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation arg0) {
                VideoListOtherAdapter.ViewHolder viewHolder = (VideoListOtherAdapter.ViewHolder) view.getTag();
                // Flags the holder of the collapsed view, leaving the adapter to handle a view
                // that has been shrunk and hidden.
                viewHolder.needInflate = true;
                adapter.updateData(vnList);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        };
        collapse(view, al);

    }

    /**
     * Shrinks the view linearly over 300 ms from its measured height. At 200 px, interpolated time
     * 0.25 gives a height of 150. At time 1 the view is set to GONE instead of height 0, and the
     * shrunken layout height is left in its layout params.
     */
    private void collapse(final View v, Animation.AnimationListener al) {
        final int initialHeight = v.getMeasuredHeight();

        Animation anim = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime,
                                               Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true marks the animation as changing the view's bounds.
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
