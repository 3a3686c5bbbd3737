/*
 * Shows a paged, pull-to-refresh list of news items for one channel, and opens the right detail
 * screen when an item is tapped. The channel and its title come from the launching intent. Pages
 * of ten items are requested by channel id; each response body is decrypted with a stored key,
 * parsed with Gson, and then either replaces the list or is appended to it. A tap first sends a
 * record request for the item and only navigates once that request succeeds.
 */
package com.calbedor.jike.activity.jike;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calbedor.jike.R;
import com.calbedor.jike.adapter.jike.LeaderNewsAdapter;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The page field is shared by the refresh callbacks and the failure handler, which roll it back
 * when a request fails. The chs list is the data behind the adapter.
 */
public class LeaderNewsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    PullToRefreshListView lv;
    LeaderNewsAdapter adapter;
    List<Chnl.New> chs = new ArrayList<>();
    Chnl chnl;
    String chnid = "";
    String chnName = "";
    int page = 1;
    String nid = "";
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_news);
        // initView must run first: initData uses title and lv, and doRequest uses chnl, which
        // initData sets.
        initView();
        initData();
        doRequest(page);
    }

    public void initView() {
        lv = (PullToRefreshListView) findViewById(R.id.lv_leader);
        title = (TextView) findViewById(R.id.tv_usual_activity_head);
        lv.setMode(PullToRefreshBase.Mode.BOTH);
    }

    public void initData() {
        chnl =  (Chnl)getIntent().getSerializableExtra("chnl");
        // Throws if the intent carries no "chnl" extra.
        chnid = chnl.newcid;
        chnName = getIntent().getStringExtra("title");
        title.setText(chnName);
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setOnItemClickListener(this);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts at page 1 so the response replaces the list; pull-up
                // asks for the next page, which is appended.
                page = 1;
                doRequest(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                doRequest(page);
            }
        });
    }

    /**
     * The page parameter shadows the field, so each callback keeps the page it asked for even if
     * the field changes before the response arrives.
     */
    public void doRequest(final int page) {
        try {
            JSONObject body = new JSONObject();
            body.put("newcid",chnl.newcid);
            body.put("page",page);
            body.put("rows",10);
            XutilsRequestUtil.requestDataJiKe(this, body, "AE1006",
                    "http://app.news.example/App/mobile/api",new CallBackJiKeResponseContent(){

                        @Override
                        public void getResponseContent(JSONObject json) throws Exception {
                            // Ends the refresh animation before parsing, so it stops even if
                            // decoding throws.
                            lv.onRefreshComplete();
                            // The outer "body" is a 3DES-encrypted string, decrypted with the key
                            // from SharePreferences.getJikePrivate. Its plain text holds another
                            // "body" string, which is parsed below.
                            JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(LeaderNewsActivity.this, "")));
                            JSONObject header=new JSONObject(json.getString("header"));
                            JSONObject jo = new JSONObject(body.getString("body"));
                            System.out.println("jo========================"+jo.toString());
                            Chnl bean = parserJson(jo.toString());
                            // Page 1 swaps in the new page's list; any later page is added to the
                            // end of the current one.
                            if(page == 1){
                                chs.clear();
                                chs = bean.news;
                            }else{
                                chs.addAll(bean.news);
                            }
                            // The adapter is created on the first successful response and only
                            // refreshed after that.
                            if(adapter == null){
                                adapter = new LeaderNewsAdapter(chs,LeaderNewsActivity.this);
                                lv.setAdapter(adapter);
                            }else{
                                adapter.updateData(chs);
                            }
                        }

                        @Override
                        public void getFailContent(String result) {
                            lv.onRefreshComplete();
                            // Undoes the pull-up increment only if no other request has moved the
                            // field since. For example, the field goes from 2 to 3 and the request
                            // for page 3 fails: the field returns to 2, so the next pull-up asks
                            // for page 3 again. If a pull-down has already reset the field to 1,
                            // it is left as is.
                            if(page > 1 && LeaderNewsActivity.this.page == page){
                                LeaderNewsActivity.this.page = page - 1;
                            }
                            Log.e("ERROR：",result);
                        }
                    });
        } catch (Exception e) {
            // Errors while building the body or sending the request are only printed; the refresh
            // indicator is not completed here.
            e.printStackTrace();
        }

    }
    /**
     * Maps the decrypted JSON onto Chnl, including its news list.
     */
    private Chnl parserJson(String json){
        Gson gson=new Gson();
        Chnl bean=gson.fromJson(json, Chnl.class);
        return bean;
    }
    public void backClick(View view){
        finish();
    }
    /**
     * Uses newid when it is present and non-empty, and docid otherwise. The id is sent with the
     * channel id and the saved login name.
     */
    public void recordClick(final Chnl.New n) {
        if(n.newid != null && !TextUtils.isEmpty(n.newid)){
            nid = n.newid;
        }else{
            nid = n.docid;
        }
        SharedPreferences setting = getSharedPreferences("test", 0);
        // Falls back to an empty login name if none is stored under "name".
        String name = setting.getString("name", "");
        try {
            JSONObject body = new JSONObject();
            body.put("newid",nid);
            body.put("chnlid",chnid);
            body.put("loginname",name);
            XutilsRequestUtil.requestDataJiKe(this, body, "AM1001",
                    "http://app.news.example/App/mobile/api",
                    new CallBackJiKeResponseContent(){
                        @Override
                        public void getResponseContent(JSONObject json) throws Exception {
                            JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(LeaderNewsActivity.this, "")));
                            JSONObject header=new JSONObject(json.getString("header"));
                            Intent intent = null;
                            // The type picks the target screen. Types 1 and any unknown value open
                            // NewsDetailActivity, 2 opens the image pager and 3 opens
                            // ZhuanTiDetailActivity.
                            if(n.type == 1){
                                intent = new Intent(LeaderNewsActivity.this, NewsDetailActivity.class);
                                intent.putExtra("chnlid", chnid);
                                intent.putExtra("new", n);
                                //跳转至轮播
                            }else if(n.type == 2){
                                // The img field holds comma-separated image URLs. "a.jpg,b.jpg"
                                // gives two URLs, so image_msg is 2.
                                String [] strs = n.img.split(",");
                                intent = new Intent(LeaderNewsActivity.this, XinWenImagePagerActivity.class);
                                intent.putExtra("image_urls",strs);
                                intent.putExtra("image_title","");
                                intent.putExtra("image_time","");
                                intent.putExtra("image_msg",strs.length);
                                intent.putExtra("chnlid", chnid);
                                intent.putExtra("new", n);
                            }else if(n.type == 3){
                                intent = new Intent(LeaderNewsActivity.this, ZhuanTiDetailActivity.class);
                                intent.putExtra("chnlid", chnid);
                                intent.putExtra("new", n);
                            }
                            else{
                                intent = new Intent(LeaderNewsActivity.this, NewsDetailActivity.class);
                                intent.putExtra("chnlid", chnid);
                                intent.putExtra("new", n);
                            }
                            startActivity(intent);
                        }

                        @Override
                        public void getFailContent(String result) {
                            // If the record request fails, no screen is opened.
                            lv.onRefreshComplete();
                            Log.e("ERROR：",result);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter positions are one higher than list indexes here, because the pull-to-refresh
        // list places a header row before the data.
        Chnl.New n = chs.get(position - 1);
        recordClick(n);
    }
}
