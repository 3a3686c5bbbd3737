/*
 * Shows one channel's items in a pull-to-refresh list and pages through them ten rows at a time.
 * The channel id and name come from the fragment arguments. initView wires the click, reload and
 * refresh listeners and then requests page 1. Pulling down reloads page 1 and replaces the list,
 * pulling up requests the next page and appends it, and the reload button repeats the first load
 * after a failure. All three request paths share the page counter, vnList, the adapter and
 * LastPageListSize. Tapping an item opens ZBNewsActivity for a result, which writes a new click
 * count back into the tapped item.
 */
package com.calbedor.jike.fragment.jike;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calbedor.jike.R;
import com.calbedor.jike.activity.jike.ZBNewsActivity;
import com.calbedor.jike.adapter.jike.ZBListAdapter;
import com.calbedor.jike.base.BaseFragment;
import com.calbedor.jike.base.BaseParse;
import com.calbedor.jike.bean.jike.Result;
import com.calbedor.jike.bean.jike.ZBItemBean;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.CallBackResponseContent;
import com.calbedor.jike.utils.StringUtils;
import com.calbedor.jike.utils.XutilsRequestUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZBListFragment extends BaseFragment {

    private String chnName;
    /**
     * Channel id read from the "id" argument and sent as "chnlid" in every list request.
     */
    private String chnid;
    private PullToRefreshListView list_zb;
    /**
     * Items currently shown. The first load sets it, a pull-down replaces it, and load-more
     * appends to it.
     */
    private List<ZBItemBean> vnList;
    private Result<ZBItemBean> re;
    private ZBListAdapter adapter;
    //页数 参数
    public int page = 1;
    // 加载更多的判断
    public int LastPageListSize = 10;
    TextView reload;                    //重新加载
    View emptyView;                     //NoView
    /**
     * The item last tapped, kept so onActivityResult knows which row gets the returned click
     * count.
     */
    private ZBItemBean zbItemBean = null;

    /**
     * Android recreates fragments through a public no-argument constructor, so the data arrives
     * through getArguments instead.
     */
    public ZBListFragment() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.jike_zb_list_fragment, container, false);

        // getArguments() must return a bundle here, or this line throws, so the fragment has to be
        // created with arguments set.
        chnid = getArguments().getString("id");                             //获取频道ID
        chnName = getArguments().getString("text");                         //获取频道名称
        initView(view);

        return view;
    }

    public void initView(View view) {
        reload = (TextView) view.findViewById(R.id.iv_reload);  //重新加载按钮
        list_zb = (PullToRefreshListView) view.findViewById(R.id.list_zb);
        list_zb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting one skips the list's leading header row, so position 1 opens
                // vnList.get(0).
                zbItemBean = vnList.get(position - 1);
                Intent intent = new Intent(activity, ZBNewsActivity.class);
                intent.putExtra("chnlid", vnList.get(position - 1).getId());
                intent.putExtra("newid", vnList.get(position - 1).getDocid());
                intent.putExtra("type", vnList.get(position - 1).getType());
                // Request code 1 is the one onActivityResult checks before updating the tapped
                // item.
                startActivityForResult(intent, 1);
            }
        });
        emptyView = getActivity().getLayoutInflater().inflate(R.layout.emptyview, null);
        list_zb.setEmptyView(emptyView);
        // BOTH enables pull-down (refresh) and pull-up (load more), which initRefresh handles.
        list_zb.setMode(PullToRefreshBase.Mode.BOTH);
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload.setVisibility(View.GONE);
                // Resetting to 1 makes a retry start from the first page, whatever page had been
                // reached before.
                page = 1;
                initDatas(page);
            }
        });
        initRefresh();                  //进行刷新
        initDatas(page);                //进行加载
    }

    /***
     * 记录点击 发送点击请求 进行
     *
     * nid         新闻ID
     * chnid       频道ID
     * */

    public void recordClick(final String nid, final String chnid, final String type) {
        // The login name comes from the "test" preferences and is an empty string when nothing was
        // saved.
        SharedPreferences preferences = activity.getSharedPreferences("test", Context.MODE_PRIVATE);
        String name = preferences.getString("name", "");
        try {
            JSONObject params = new JSONObject();
            params.put("newid", nid);
            params.put("chnlid", chnid);
            params.put("loginname", name);
            XutilsRequestUtil.requestDataJiKe(activity, params, "AM1001", "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {

                @Override
                public void getResponseContent(JSONObject jsonObj) throws Exception {
                    // ZBNewsActivity opens only when the request succeeds. A failed request just
                    // logs, so the user stays on the list.
                    Intent intent = new Intent(activity, ZBNewsActivity.class);
                    intent.putExtra("chnlid", chnid);
                    intent.putExtra("newid", nid);
                    intent.putExtra("type", type);
                    activity.startActivity(intent);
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

    /*
     * 下拉刷新与加载更多
     */
    private void initRefresh() {
        list_zb.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                // Setting this back to 10 allows load-more again after an earlier short page had
                // stopped it.
                LastPageListSize = 10;
                getRefreshDatas(page);
                // The indicator closes after one second whether or not the request has returned
                // yet.
                list_zb.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        list_zb.onRefreshComplete();
                    }
                }, 1000);

            }

            //加载更多
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page is advanced before the request and is rolled back when the request
                // fails or is skipped, so a retry asks for the same page again.
                page = page + 1;
                getAddMoreData(page);
                list_zb.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        list_zb.onRefreshComplete();
                    }
                }, 1000);

            }
        });
    }

    /*************
     * 初始化 进行  首次加载
     ****************************/
    private void initDatas(final int myPage) {
        try {
            JSONObject params = new JSONObject();
            params.put("chnlid", chnid);
            params.put("page", myPage);
            params.put("rows", 10);
            params.put("pagetime", "");
            XutilsRequestUtil.requestDataJiKe2(activity, params, "AE1014", "http://app.newsportal.example/App/mobile/api", new CallBackResponseContent() {

                @Override
                public void getResponseContent(String response) throws Exception {

                    // A successful reply hides the reload button that an earlier failure may have
                    // shown.
                    reload.setVisibility(View.GONE);
                    if (!StringUtils.isEquals(response, "")) {
                        BaseParse parseBase = new BaseParse();
                        re = parseBase.doParseListOther(response, "chnls", getActivity(), ZBItemBean.class);
                        // If parsing yields no list, vnList keeps its previous value. The adapter
                        // is still rebuilt around it.
                        if (re.list != null) {
                            vnList = re.list;
                        }
                        // The first load builds a new adapter on each success, while the refresh
                        // paths reuse an existing one through updateData.
                        adapter = new ZBListAdapter(vnList, activity);
                        list_zb.setAdapter(adapter);
                    }
                }

                @Override
                public void getFailContent(String result) {
                    // Stops the pull indicator and shows the reload button, which calls
                    // initDatas(1) again.
                    list_zb.onRefreshComplete();
                    reload.setVisibility(View.VISIBLE);
                    Log.e("ERROR：", result);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /***************
     * 下拉刷新 加载
     *************************/
    private void getRefreshDatas(final int myPage) {
        try {
            JSONObject params = new JSONObject();
            params.put("chnlid", chnid);
            params.put("page", myPage);
            params.put("rows", 10);
            params.put("pagetime", "");
            XutilsRequestUtil.requestDataJiKe2(activity, params, "AE1014", "http://app.newsportal.example/App/mobile/api", new CallBackResponseContent() {

                @Override
                public void getResponseContent(String response) throws Exception {

                    if (!StringUtils.isEquals(response, "")) {
                        BaseParse parseBase = new BaseParse();
                        re = parseBase.doParseListOther(response, "chnls", getActivity(), ZBItemBean.class);
                        if (re.list != null) {
                            Log.e("GGGG", re.toString());
                            if (vnList != null) {
                                // The old list is emptied before vnList is pointed at the freshly
                                // parsed page 1.
                                vnList.clear();
                            }
                            vnList = re.list;
                            // The adapter is created only if no earlier load built one. Otherwise
                            // it is given the new list.
                            if (adapter == null) {
                                adapter = new ZBListAdapter(vnList, activity);
                                list_zb.setAdapter(adapter);
                            } else {
                                adapter.updateData(vnList);
                            }
                        }

                    }

                }

                @Override
                public void getFailContent(String result) {
                    // On failure the current items stay on screen and only a toast reports the
                    // error.
                    list_zb.onRefreshComplete();
                    Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /*******************
     * 加载更多
     *************************************/
    private void getAddMoreData(final int myPage) {

        // A null vnList means no first load has succeeded yet, so there is nothing to append to.
        if (vnList != null) {
            // A page shorter than the 10 rows requested marks the end. For example, if page 3
            // returned 4 items, LastPageListSize is 4 and the next pull-up only shows the toast.
            if (LastPageListSize < 10) {
                Toast.makeText(getActivity(), "没有更多文章", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject params = new JSONObject();
                    params.put("chnlid", chnid);
                    params.put("page", myPage);
                    params.put("rows", 10);
                    params.put("pagetime", "");
                    XutilsRequestUtil.requestDataJiKe2(activity, params, "AE1014", "http://app.newsportal.example/App/mobile/api", new CallBackResponseContent() {

                        @Override
                        public void getResponseContent(String response) throws Exception {

                            if (!StringUtils.isEquals(response, "")) {
                                BaseParse parseBase = new BaseParse();
                                re = parseBase.doParseListOther(response, "chnls", getActivity(), ZBItemBean.class);
                                if (re.list != null) {

                                    // Records this page's size so the next pull-up can tell
                                    // whether more pages exist.
                                    LastPageListSize = re.list.size();
                                    vnList.addAll(re.list);
                                    if (adapter == null) {
                                        adapter = new ZBListAdapter(vnList, activity);
                                        list_zb.setAdapter(adapter);
                                    } else {
                                        adapter.updateData(vnList);
                                    }
                                }
                            }

                        }

                        @Override
                        public void getFailContent(String result) {
                            // Rolls back only if page still equals the number that was requested.
                            // For example, if a pull-up set page to 3 and a pull-down then reset
                            // it to 1, page stays 1.
                            if (page == myPage) {
                                page = myPage - 1;
                            }
                            list_zb.onRefreshComplete();
                            Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else {
            // Reverts the increment made in onPullUpToRefresh, so a later pull-up asks for the
            // same page again.
            page = myPage - 1;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result carries no Intent when the detail activity finishes without setting one. In
        // that case nothing is updated.
        if (null == data) {
            return;
        }
        if (requestCode == 1) {
            if (zbItemBean != null) {
                // The detail screen returns the count as the int extra "num". A missing extra
                // gives 0, which is stored as the string "0".
                int agreeNum = data.getIntExtra("num", 0);
                zbItemBean.setClicknum("" + agreeNum);
                // Redraws the list so the tapped row shows the new count.
                adapter.updateData(vnList);
            }
        }
    }

}
