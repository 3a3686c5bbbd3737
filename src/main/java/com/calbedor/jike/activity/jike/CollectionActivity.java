/*
 * Shows the logged-in user's collected items in a pull-to-refresh list, ten per page, and opens
 * the matching detail screen when a row is tapped. initDate wires pull-down to reload page 1 and
 * pull-up to fetch the next page. It then either requests at once or, while a shared loading flag
 * is set, polls that flag every second before requesting. doRequest sends the login name and page,
 * decrypts the reply, and replaces or extends the shared news list the adapter displays. The page
 * field is shared by the refresh callbacks, onResume and the failure handler, which rolls it back
 * when a load-more fails.
 */
package com.calbedor.jike.activity.jike;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calbedor.jike.R;
import com.calbedor.jike.adapter.jike.CollectionAdapter;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.bean.jike.Header;
import com.calbedor.jike.bean.jike.Login;
import com.calbedor.jike.bean.jike.VideoBean;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏
 */
public class CollectionActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener {

    /**
     * Login name read from the "test" preferences on every request; it is empty when none is
     * stored.
     */
    private String phone;
    private PullToRefreshListView plv;
    private ImageButton button_back__collect;
    private TextView tv_edit_list_collect;
    private LinearLayout layout_popupwindow;
    /**
     * Next page to request, starting at 1; pull-down resets it, pull-up increments it before the
     * request, and a failed load-more decrements it.
     */
    private int page =1 ;
    private CollectionAdapter adapter;
    private List<VideoBean> vnList = new ArrayList<>();
    /**
     * Rows backing both the adapter and the click handler; replaced on a page-1 reply and appended
     * to on later pages.
     */
    List<Chnl.New> news = new ArrayList<>();
    /**
     * Polls the loading flag from initDate; cancelled once the flag is clear or when the activity
     * is destroyed.
     */
    Timer timer = new Timer();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        button_back__collect = (ImageButton) findViewById(R.id.button_back__collect);
        tv_edit_list_collect = (TextView) findViewById(R.id.tv_edit_list_collect);
        tv_edit_list_collect.setOnClickListener(this);
        layout_popupwindow = (LinearLayout) findViewById(R.id.layout_popupwindow);
        plv = (PullToRefreshListView) findViewById(R.id.listView_collect);
        plv.setOnItemClickListener(this);
        // BOTH enables pull-down and pull-up, which the listener in initDate turns into reload and
        // load-more.
        plv.setMode(PullToRefreshBase.Mode.BOTH);
        initDate();
        button_back__collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initDate() {

        //处理空页面
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.emptyview, null);
        plv.setEmptyView(view);
        plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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

        // Runs every second on the timer's own thread until the loading flag reads false, then
        // cancels the timer so this path sends only one request.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                boolean b =SharePreferences.getJikeLoading(activity, false);
                if(!b) {
                    timer.cancel();
                    doRequest(page);
                }
            }
        };

        // While loading is still in progress the first request waits for the timer; otherwise it
        // goes out immediately.
        boolean flag = SharePreferences.getJikeLoading(activity, false);
        if (flag)
            timer.schedule(task, 1000, 1000);
        else
            doRequest(page);
    }

    /**
     * The page argument is captured by the callbacks, so the reply and failure handlers know which
     * page they answer even if the field changes meanwhile.
     */
    public void doRequest(final int page){

        SharedPreferences phones=getSharedPreferences("test",MODE_PRIVATE);
        phone = phones.getString("name","");
        JSONObject body = new JSONObject();
        try {
            body.put("loginname", phone);
            body.put("page",page);
            // Page size is fixed at ten rows.
            body.put("rows",10);
            XutilsRequestUtil.requestDataJiKe(this, body, "AJ1002", "http://app.newsapp.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {

                    // The refresh indicator is stopped before parsing, so it is cleared even if
                    // decoding throws.
                    plv.onRefreshComplete();
                    // The outer body is 3DES-decoded with the stored private key, and its own
                    // "body" field holds the JSON text that Gson maps to Chnl.
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(activity,"")));
                    JSONObject jo = new JSONObject(body.getString("body"));
                    Chnl bean = parserJson(jo.toString());
                    // Page 1 swaps in the server's list and later pages append, so after pages 1
                    // and 2 the list holds up to twenty rows.
                    if(page==1){
                        news.clear();
                        news = bean.collects;
                    }else {
                        news.addAll(bean.collects);
                    }
                    // The adapter is created once from the first result and afterwards given the
                    // current list through updateData, since news may now be a different list
                    // object.
                    if(adapter==null) {
                        adapter = new CollectionAdapter(news, CollectionActivity.this);
                        plv.setAdapter(adapter);
                    } else {
                        adapter.updateData(news);
                    }
                }

                @Override
                public void getFailContent(String result) {
                    plv.onRefreshComplete();
                    // Roll back only when this failed request is still the latest load-more. If
                    // page 3 fails while the field is 3, it returns to 2, so the next pull-up asks
                    // for 3 again. A page-1 failure, or a field already reset by pull-down, is
                    // left alone.
                    if (page > 1 && CollectionActivity.this.page == page) {
                        CollectionActivity.this.page = page - 1;
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first display this sends a page-1 request
        // besides the one initDate starts. Later it refreshes only while no further pages have
        // been loaded.
        if (page == 1 ) {
            vnList.clear();
            doRequest(page);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps a still-pending poll from requesting after the activity is gone.
        timer.cancel();
        super.onDestroy();
    }

    private Chnl parserJson(String Json) {
        Gson gson = new Gson();
        Chnl bean = gson.fromJson(Json, Chnl.class);
        return bean;
    }

    private Login bodyJson(String json) {
        Gson gson = new Gson();
        Login login = gson.fromJson(json, Login.class);
        return login;
    }

    private Header headerJson(String json) {
        Gson gson = new Gson();
        Header header = gson.fromJson(json, Header.class);
        return header;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracting one maps the clicked position onto news, the row at position 1 being index
        // 0.
        Chnl.New n = news.get(position-1);
        Intent intent=null;
        // newtype picks the screen: 1 and unknown types open the article view, 2 the image pager,
        // 3 the topic view, 4 to 6 the web view, 7 video and 8 audio. Video and audio get only the
        // ids, while the others also receive the whole item.
        if(n.newtype==1){
             intent = new Intent(activity, NewsDetailActivity.class);
            intent.putExtra("chnlid", n.getChnlid());
            intent.putExtra("new",n);
        }else if(n.newtype==2){
            // img holds comma-separated URLs, and their count is passed as image_msg, so "a,b,c"
            // gives three.
            String[] strs = n.img.split(",");
            intent = new Intent(activity,XinWenImagePagerActivity.class);
            intent.putExtra("chnlid", n.getChnlid());
            intent.putExtra("new",n);
            intent.putExtra("image_urls", strs);
            intent.putExtra("image_title", "");
            intent.putExtra("image_time", "");
            intent.putExtra("image_msg", strs.length);
        }else if(n.newtype==3){
            intent=new Intent(activity, ZhuanTiDetailActivity.class);
            intent.putExtra("chnlid", n.getChnlid());
            intent.putExtra("new",n);
        }else if(n.newtype==4||n.newtype==5||n.newtype==6){

            intent=new Intent(activity, H5DetailActivity.class);
            intent.putExtra("chnlid", n.getChnlid());
            intent.putExtra("new",n);

        }else if(n.newtype==7){

            intent = new Intent(activity, VideoDetailActivity.class);
            intent.putExtra("chnlid",n.getChnlid());
            intent.putExtra("newid", n.getNewid());

        }else if(n.newtype==8){
            Log.e("chnlid+newid",n.getChnlid()+"   "+n.getDocid());
            intent = new Intent(activity,AudioDetailActivity.class);
            intent.putExtra("chnlid",n.getChnlid());
            intent.putExtra("newid", n.getNewid());

        }else {
            intent = new Intent(activity, NewsDetailActivity.class);
            intent.putExtra("chnlid", n.getChnlid());
            intent.putExtra("new",n);
        }
       startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit_list_collect:
                // The tap is ignored until the first response has created the adapter.
                if (adapter == null) {
                    break;
                }
                // Flips the adapter's isShow flag and switches the button text between 完成 and 编辑;
                // notifyDataSetChanged then redraws the rows.
                if (!adapter.isShow) {
                    adapter.isShow = true;
                    tv_edit_list_collect.setText("完成");
                } else {
                    adapter.isShow =false;
                    tv_edit_list_collect.setText("编辑");
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
