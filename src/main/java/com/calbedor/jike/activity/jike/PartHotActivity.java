/*
 * Shows one channel's news as a pull-to-refresh list topped by an auto-scrolling image carousel,
 * for the channel named by the "rid" and "name" extras. getImageList posts AE1007, rebuilds the
 * carousel header from the reply and only then calls doRequest for the current page. Pull-down
 * sets page to 1 and repeats that chain; pull-up raises page and calls doRequest alone. doRequest
 * posts AE1001, replaces or extends news, and creates or updates the HotPartAdapter.
 */
package com.calbedor.jike.activity.jike;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calbedor.jike.R;
import com.calbedor.jike.adapter.jike.HotPartAdapter;
import com.calbedor.jike.bean.XinWenTopsLunBoBean;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.view.HeadlinesView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PartHotActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    PullToRefreshListView lv;
    TextView title;
    ListView topList;
    HotPartAdapter adapter;
    HeadlinesView head;
    /**
     * All rows loaded so far: a page-1 reply replaces it with the server's list, and later pages
     * are appended to it.
     */
    List<Chnl.New> news = new ArrayList<Chnl.New>();
    String chnid = "";
    String chnName = "";

    /**
     * The last page asked for; pull-up raises it before the request and a failed request lowers it
     * again, so the same page is tried on the next pull.
     */
    int page = 1;//页数
    List<XinWenTopsLunBoBean> lbList = new ArrayList<XinWenTopsLunBoBean>();//轮播的数据集

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_hot_content);
        initView();
        initData();
        // Must follow initData, which sets the chnid this request sends; the first list page is
        // loaded from its success callback.
        getImageList();
    }

    public void initView(){
        lv = (PullToRefreshListView)findViewById(R.id.lv_hot);
        title = (TextView)findViewById(R.id.tv_usual_activity_head);
        topList = lv.getRefreshableView();

        // BOTH enables pull-down and pull-up, handled separately by the OnRefreshListener2 below.
        lv.setMode(PullToRefreshBase.Mode.BOTH);

    }


    public void initData(){
        chnName = this.getIntent().getStringExtra("name");
        chnid = this.getIntent().getStringExtra("rid");
        title.setText(chnName);

        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads the carousel first, and its success callback reloads page 1 of
                // the list; if the carousel request fails the list is not reloaded.
                page = 1;
                getImageList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page += 1;
                doRequest(page);//getclick:1页面浏览量   getthumd:1点赞
            }

        });
    }

    /**
     * 正常列表数据请求
     * */
    public void doRequest(final int page){
        try {
            JSONObject body = new JSONObject();
            body.put("chnlid", chnid);
            body.put("getclick", "1");
            body.put("page", page);
            // Each page asks for 6 rows of this channel.
            body.put("rows",6);
            body.put("getthumb","1");
            XutilsRequestUtil.requestDataJiKe(PartHotActivity.this, body, "AE1001", "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    // The refresh indicator is stopped before parsing, so it stops even if the
                    // decoding below throws.
                    lv.onRefreshComplete();

                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(PartHotActivity.this, "")));//返回的body解析后 里面还有body
                    new JSONObject(json.getString("header"));
                    JSONObject jo = new JSONObject(body.getString("body"));

                    Chnl bean = parserJson(jo.toString());
                    // An empty page shows a toast saying everything is loaded; the list and
                    // adapter are still updated below.
                    if (bean.news.size() == 0)
                        Toast.makeText(PartHotActivity.this, "已经全部加载完毕", Toast.LENGTH_SHORT).show();
                    if (page == 1) {
                        news.clear();
                        news = bean.news;
                    } else {
                        news.addAll(bean.news);
                    }
                    // The adapter is created on the first successful reply and only updated after
                    // that, so the ListView keeps the same adapter across pages.
                    if (adapter == null) {
                        adapter = new HotPartAdapter(PartHotActivity.this,news,chnid,chnName);
                        lv.setAdapter(adapter);
                    } else {
                        adapter.updateData(news);
                    }
                }
                @Override
                public void getFailContent(String result) {
                    lv.onRefreshComplete();
                    // A page is only rolled back if it is still the current one. For example,
                    // pull-up moves page from 2 to 3 and request 3 fails with the field still 3,
                    // so it returns to 2. If another pull changed the field meanwhile, it is left
                    // alone, and page 1 is never lowered.
                    if (page > 1 && PartHotActivity.this.page == page) {
                        PartHotActivity.this.page = page - 1;
                    }
                    Log.e("ERROR：",result);
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 解析文本
     * */
    private Chnl parserJson(String json) {
        Gson gson = new Gson();
        Chnl bean = gson.fromJson(json, Chnl.class);
        return bean;
    }

    /**
     * 获取轮播数据
     * */
    public void getImageList(){
        try {
            JSONObject body = new JSONObject();
            body.put("chnlid", chnid);
            XutilsRequestUtil.requestDataJiKe(PartHotActivity.this, body, "AE1007", "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(PartHotActivity.this, "")));//返回的body解析后 里面还有body
                    new JSONObject(json.getString("header"));
                    JSONObject jo = new JSONObject(body.getString("body"));
                    Chnl bean = parserJson(jo.toString());
                    List<Chnl.New> ns = bean.news;

                    // The carousel list is rebuilt from scratch, one entry per returned item,
                    // copying its id, title, image, type and this channel id, and keeping the item
                    // itself.
                    lbList.clear();
                    for (int i = 0; i < ns.size(); i++) {
                        XinWenTopsLunBoBean entity = new XinWenTopsLunBoBean();
                        entity.setDocid(ns.get(i).newid);
                        entity.setTitle(ns.get(i).newtitle);
                        entity.setImgUrl(ns.get(i).img);
                        entity.setType2(ns.get(i).newtype);
                        entity.setChnlid(chnid);
                        entity.setN(ns.get(i));
                        lbList.add(entity);
                    }


                    //轮播图
                    topList.removeHeaderView(head);
                    // The previous carousel is removed and a fresh one added on each reload, so
                    // repeated pull-downs do not stack several headers.
                    head = new HeadlinesView(PartHotActivity.this);
                    head.initData(lbList);
                    topList.addHeaderView(head);
                    head.startAutoScroll();

                    // List loading is chained here, so the first page always loads after the
                    // carousel has been set up.
                    doRequest(page);
                }
                @Override
                public void getFailContent(String result) {
                    // A failed carousel request stops the indicator but does not go on to load the
                    // list.
                    lv.onRefreshComplete();
                    Log.e("ERROR：",result);
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    public void backClick(View view){
        finish();
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Opens EnterItemActivity with the title, id and type of the item in news at position i.
        Chnl.New n = news.get(i);
        Intent intent = new Intent(PartHotActivity.this,EnterItemActivity.class);
        intent.putExtra("text", n.newtitle);
        intent.putExtra("id", n.newid);
        intent.putExtra("type", n.newtype);
        startActivity(intent);
    }
}
