/*
 * Shows the Chnl entries of a channel in a pull-to-refresh list with paging. onCreateView inflates
 * the layout, then initView finds the list and initData reads "text" and "id", wires both pull
 * directions and requests page 1. doRequest posts the page, decrypts the response body and parses
 * a ServiceBean. Page 1 replaces chs and later pages append to it, and the adapter is created once
 * and then updated. A failed later page rolls the page counter back.
 */
package com.calbedor.jike.fragment.jike;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calbedor.jike.R;
import com.calbedor.jike.adapter.jike.LeaderAdapter;
import com.calbedor.jike.base.BaseFragment;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.bean.jike.ServiceBean;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 领导模块
 */
public class LeaderFragment extends BaseFragment {

    LeaderAdapter adapter;
    PullToRefreshListView lv;
    /**
     * List shared with the adapter; it is replaced on page 1 and extended on later pages.
     */
    List<Chnl> chs = new ArrayList<>();
    /**
     * Empty until initData reads the arguments.
     */
    String chnid="",text="";
    /**
     * Current page; pull-up raises it before the request.
     */
    int page =1;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 当fragment和放fragment的活动绑定的时候调用
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.leader_fragment, container, false);
        initView(view);
        initData();
        return view;
    }

    public void initView(View view) {
        lv = (PullToRefreshListView)view.findViewById(R.id.lv_leader);
        lv.setMode(PullToRefreshBase.Mode.BOTH);
    }

    public void initData() {
        text=getArguments().getString("text");
        chnid=getArguments().getString("id");
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        //刷新监听
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新，重新回到第一页
                page=1;
                doRequest(page);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载更多
                page++;
                doRequest(page);
            }
        });

        // The first request uses page 1.
        doRequest(page);

    }

    /**
     * The parameter hides the field of the same name, so the field is reached as
     * LeaderFragment.this.page.
     */
    public void doRequest(final int page) {

        try {

            JSONObject body=new JSONObject();
            body.put("chnlid",chnid);
            body.put("page",page);
            body.put("rows",10);
            XutilsRequestUtil.requestDataJiKe(activity,body,"AE1005", "http://api.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject header) throws Exception {
                    // The indicator is closed first, so it closes even if the parsing below
                    // throws.
                    lv.onRefreshComplete();
                    JSONObject jsonObject2=new JSONObject(Utils.decode3DES(header.getString("body"), SharePreferences.getJikePrivate(activity,"")));
                    header=new JSONObject(header.getString("header"));
                    // The decrypted JSON's own "body" field holds the payload that Gson turns into
                    // a ServiceBean.
                    JSONObject jo=new JSONObject(jsonObject2.getString("body"));
                    ServiceBean bean=LeaderFragment.this.parserJson(jo.toString());
                    // Page 1 swaps in the parsed list; later pages append to it.
                    if(page==1){
                        chs.clear();
                        chs= bean.chnls;
                    }else{
                        chs.addAll(bean.chnls);

                    }
                    if(adapter==null){
                        adapter = new LeaderAdapter(chs,activity);
                        lv.setAdapter(adapter);
                    }else{
                        adapter.updateData(chs);
                    }

                }
                @Override
                public void getFailContent(String result) {

                    lv.onRefreshComplete();
                    // Rolls back only a later page whose request is still current; for example, a
                    // failed page 3 sets page to 2. Page 1 is never lowered.
                    if (page > 1 && LeaderFragment.this.page == page) {
                        LeaderFragment.this.page = page - 1;
                    }
                    Log.e("ERROR：",result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private ServiceBean parserJson(String json) {
        Gson gson = new Gson();
        ServiceBean bean = gson.fromJson(json, ServiceBean.class);

        return bean;
    }

}
