/*
 * Shows a paged list of Chnl items for one channel, whose id and display name arrive as the "rid"
 * and "name" extras. onCreate wires the views, then the refresh listener, then fetches page 1.
 * Pull-down resets to page 1 and pull-up requests the next page. Each response's body is decoded
 * with a key from shared preferences and parsed by Gson into a ServiceBean. The result either
 * replaces or extends chs, and then the LeaderAdapter is created or updated. The page field is
 * shared by the listener and the failure callback, which rolls it back when a later page fails.
 */
package com.calbedor.jike.activity.jike;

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
import com.calbedor.jike.adapter.jike.LeaderAdapter;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.bean.jike.ServiceBean;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EnterLeaderActivity extends AppCompatActivity implements
        AdapterView.OnItemClickListener {
    PullToRefreshListView lv;
    TextView title;
    /**
     * Accumulates the items loaded so far. A page-1 response replaces it with the parsed list, and
     * later pages append to it.
     */
    List<Chnl> chs = new ArrayList<Chnl>();
    String chnid = "";
    LeaderAdapter adapter;
    String chnName = "";
    /**
     * One-based page counter. Each request asks for 10 rows of this page.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_content);
        initView();
        // Must run after initView, because it uses title and lv. Reversing the order would throw a
        // NullPointerException.
        initData();
        doRequest(page);
    }

    public void initView() {
        lv = (PullToRefreshListView) this.findViewById(R.id.lv_leader);
        title = (TextView) this.findViewById(R.id.tv_usual_activity_head);

        lv.setMode(PullToRefreshBase.Mode.BOTH);
    }

    public void initData() {
        chnName = getIntent().getStringExtra("name");
        chnid = getIntent().getStringExtra("rid");
        title.setText(chnName);
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                doRequest(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter advances before the request is sent. The failure callback undoes
                // this if that page fails.
                page++;
                doRequest(page);
            }
        });
    }

    /**
     * The parameter shadows the field. The callbacks capture the page that was requested, so each
     * response is judged by that page, not by the field's current value.
     */
    public void doRequest(final int page) {
        try {
            JSONObject body = new JSONObject();

            body.put("chnlid", chnid);
            body.put("page", page);
            body.put("rows", 10);

            XutilsRequestUtil.requestDataJiKe(this, body, "AE1005",
                    "http://app.news-portal.example/App/mobile/api", new CallBackJiKeResponseContent() {

                        @Override
                        public void getResponseContent(JSONObject json) throws Exception {
                            // Stops the refresh indicator before any parsing, so it stops even if
                            // a later line throws.
                            lv.onRefreshComplete();
                            String head = json.getString("body");
                            // The outer "body" string is decoded with the stored key (default "")
                            // and parsed as JSON. Its own "body" field holds the payload that Gson
                            // reads.
                            JSONObject body = new JSONObject(Utils.decode3DES(head,
                                    SharePreferences.getJikePrivate(EnterLeaderActivity.this, "")));
                            new JSONObject(json.getString("header"));
                            JSONObject jo = new JSONObject(body.getString("body"));
                            ServiceBean bean = parserJson(jo.toString());

                            // An empty page only shows a toast; the code below still runs. On page
                            // 1 this leaves the list empty.
                            if (bean.chnls.size()==0){
                                Toast.makeText(EnterLeaderActivity.this, "已经全部加载完毕", Toast.LENGTH_SHORT).show();
                            }
                            if (page==1){
                                // clear empties the list the adapter was built with. chs then
                                // points at the parsed list, so updateData below receives the new
                                // reference.
                                chs.clear();
                                chs = bean.chnls;
                            }else{
                                chs.addAll(bean.chnls);
                            }

                            // The adapter is built on the first successful response. Later
                            // responses hand it the current list.
                            if(adapter==null){
                                adapter = new LeaderAdapter(chs,EnterLeaderActivity.this);
                                lv.setAdapter(adapter);
                            }else{
                                adapter.updateData(chs);
                            }

                        }

                        @Override
                        public void getFailContent(String result) {
                            lv.onRefreshComplete();
                            // Rolls back only when this request was past page 1 and the field
                            // still equals it. For example, a pull-up moves the field to 3 and the
                            // request fails, so the field returns to 2 and the next pull-up
                            // retries 3. If a pull-down has already reset the field to 1, the
                            // condition is false and nothing changes.
                            if (page > 1 && EnterLeaderActivity.this.page == page) {
                                EnterLeaderActivity.this.page = page - 1;
                            }
                            Log.e("ERROR：", result);
                        }
                    });
        } catch (Exception e) {
            // Errors from building the body or starting the request are only printed.
            e.printStackTrace();
        }
    }

    /**
     * Gson maps JSON fields by name onto ServiceBean. Only its chnls list is read above.
     */
    private ServiceBean parserJson(String json) {
        Gson gson = new Gson();
        ServiceBean bean = gson.fromJson(json, ServiceBean.class);
        return bean;
    }

    public void backClick(View view) {
        this.finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


    }
}
