/*
 * Lists the user's shares in a pull-to-refresh list, ten per page, with the server's total shown
 * in a header text, and opens the right screen when a row is tapped. initView wires pull-down to
 * reload page 1 and pull-up to load the next page. It then requests at once, or polls a shared
 * loading flag every second until it clears. doRequest sends the login name and page, decrypts the
 * reply, updates the count, and replaces or extends the list the adapter shows. The page field is
 * shared by the refresh callbacks and the failure handler, which rolls it back after a failed
 * load-more.
 */
package com.calbedor.jike.activity.jike;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calbedor.jike.R;
import com.calbedor.jike.adapter.jike.DynamicAdapter;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.bean.jike.Header;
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
 * 动态
 */
public class DynamicActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private PullToRefreshListView plv;
    private DynamicAdapter adapter;
    /**
     * Next page to request; pull-down sets it to 1, pull-up increments it, and a failed load-more
     * decrements it.
     */
    private int page = 1;
    /**
     * Rows shown by the adapter and read by onItemClick.
     */
    private List<Chnl.New> list = new ArrayList<>();
    private TextView num;
    private ImageButton button_back__collect;
    /**
     * Polls the loading flag until it is clear; cancelled at that point or in onDestroy.
     */
    Timer timer = new Timer();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_activity);
        initView();
        // initView has already sent or scheduled a request for page 1, so this adds a further
        // page-1 request.
        doRequest(page);
    }

    private void initView() {
        plv = (PullToRefreshListView) findViewById(R.id.listView_collect);
        //设置上拉加载，下拉刷新
        plv.setMode(PullToRefreshBase.Mode.BOTH);
        num = (TextView) findViewById(R.id.num);
        button_back__collect = (ImageButton) findViewById(R.id.button_back__collect);
        button_back__collect.setOnClickListener(this);
        plv.setOnClickListener(this);
        plv.setOnItemClickListener(this);
        LayoutInflater inflater1 = getLayoutInflater();
        View view = LayoutInflater.from(DynamicActivity.this).inflate(R.layout.emptyview, null);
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

        // Runs on the timer thread every second; once the loading flag is false it cancels the
        // timer and requests the current page, so this path sends only one request.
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

        boolean flag = SharePreferences.getJikeLoading(activity, false);
        if (flag)
            timer.schedule(task, 1000, 1000);
        else
            doRequest(page);
    }

    /**
     * The page argument is final so the callbacks can compare it with the field and know which
     * page they answer.
     */
    private void doRequest(final int page){
        JSONObject body = new JSONObject();
        try {
            body.put("loginname",getSharedPreferences("test",MODE_PRIVATE).getString("name",""));
            body.put("page",page);
            body.put("rows",10);
            XutilsRequestUtil.requestDataJiKe(this, body, "AK1002", "http://app.newsapp.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    plv.onRefreshComplete();
                    // The reply's body is 3DES-decoded with the stored private key, and its inner
                    // "body" string is the JSON that Gson maps to Chnl.
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(activity,"")));
                    JSONObject jo = new JSONObject(body.getString("body"));
                    Chnl shareBean = shareJson(jo.toString());
                    //修改头布局条数
                    if(shareBean.getTotal() == 0){
                        num.setText("0条分享");
                    }else {
                        num.setText(shareBean.getTotal()+"条分享");
                    }

                    // Page 1 replaces the list with the server's shares; later pages append to it.
                    if(page == 1){
                        list.clear();
                        list = shareBean.getShares();
                    }else {
                        list.addAll(shareBean.getShares());
                    }

                    // The adapter is made once and then given the current list, which may be a new
                    // object after a page-1 reply.
                    if(adapter == null){
                        adapter = new DynamicAdapter(list,DynamicActivity.this);
                        plv.setAdapter(adapter);
                    }else {
                        adapter.updateDate(list);
                    }

                }

                @Override
                public void getFailContent(String result) {
                    plv.onRefreshComplete();
                    // Roll back only if this failed load-more is still the current page. For
                    // example, if page 2 fails while the field is 2, the field drops to 1, so the
                    // next pull-up retries page 2.
                    if (page > 1 && DynamicActivity.this.page == page) {
                        DynamicActivity.this.page = page - 1;
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Header headerJson(String json) {
        Gson gson = new Gson();
        Header header = gson.fromJson(json, Header.class);
        return header;
    }

    private Chnl shareJson(String json){
            Gson gson = new Gson();
            Chnl share = gson.fromJson(json, Chnl.class);
            return share;
    }

    @Override
    public void onClick(View v) {
        switch ( v.getId()){
            case R.id.button_back__collect:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Keeps a pending poll from requesting after the activity is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracting one maps the list position onto the data index, the row at position 1 being
        // element 0.
        Chnl.New n = list.get(position - 1);
        System.out.println("n======================"+n);
        Intent intent = null;
        // type 3 opens the ZB news screen with ids only. type 1 is routed by newtype, with the
        // dynamic flag added for image and web items. Any other type leaves intent null, so the
        // tap does nothing.
        if(n.type==3) {
            intent = new Intent(activity, ZBNewsActivity.class);
            intent.putExtra("chnlid", n.getChnlid());
            intent.putExtra("newid", n.getNewid());
        }else if(n.type==1) {
            if (n.newtype == 1) {
                intent = new Intent(activity, NewsDetailActivity.class);
                intent.putExtra("chnlid", n.getChnlid());
                intent.putExtra("new", n);
            } else if (n.newtype == 2) {
                // Comma-separated image URLs; their count goes into image_msg.
                String[] strs = n.img.split(",");
                intent = new Intent(activity, XinWenImagePagerActivity.class);
                intent.putExtra("chnlid", n.getChnlid());
                intent.putExtra("new", n);
                intent.putExtra("dynamic",true);
                intent.putExtra("image_urls", strs);
                intent.putExtra("image_title", "");
                intent.putExtra("image_time", "");
                intent.putExtra("image_msg", strs.length);
            } else if (n.newtype == 3) {
                intent = new Intent(activity, ZhuanTiDetailActivity.class);
                intent.putExtra("chnlid", n.getChnlid());
                intent.putExtra("new", n);
            } else if (n.newtype == 4 || n.newtype == 5 || n.newtype == 6) {

                intent = new Intent(activity, H5DetailActivity.class);
                intent.putExtra("chnlid", n.getChnlid());
                intent.putExtra("new", n);
                intent.putExtra("dynamic",true);

            } else if (n.newtype == 7) {

                intent = new Intent(activity, VideoDetailActivity.class);
                intent.putExtra("chnlid", n.getChnlid());
                intent.putExtra("newid", n.getNewid());

            } else if (n.newtype == 8) {
                Log.e("chnlid+newid", n.getChnlid() + "   " + n.getDocid());
                intent = new Intent(activity, AudioDetailActivity.class);
                intent.putExtra("chnlid", n.getChnlid());
                intent.putExtra("newid", n.getNewid());

            } else {
                intent = new Intent(activity, NewsDetailActivity.class);
                intent.putExtra("chnlid", n.getChnlid());
                intent.putExtra("new", n);

            }
        }
        if (intent != null) {
            startActivity(intent);
        }
    }
}
