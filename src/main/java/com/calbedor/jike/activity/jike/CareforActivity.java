/*
 * Shows a paged, pull-to-refresh list of records fetched from the server. The user can toggle an
 * edit mode on the rows, clear the whole list after a confirmation, and tap a row to open a detail
 * screen picked by its type. Loading starts in onCreate and runs again on every pull. Both pull
 * directions go through doRequest, which shares the page counter and the news list with the
 * callbacks. The id saved from the last successful load is the value the clear request later
 * sends.
 */
package com.calbedor.jike.activity.jike;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calbedor.jike.R;
import com.calbedor.jike.adapter.jike.CareForAdapter;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.bean.jike.Header;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.utils.jk.DialogUtilsToast;
import com.calbedor.jike.utils.jk.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class CareforActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageButton button_back__collect;
    private TextView tv_edit_list_collect, delete;
    private PullToRefreshListView plv;
    private CareForAdapter adapter;
    /**
     * 1-based page number of the last page asked for. Pull-down resets it to 1, pull-up increments
     * it, and a failed load-more rolls it back.
     */
    private int page = 1;
    Timer timer = new Timer();
    /**
     * Rows bound to the adapter. A first-page load replaces this reference, so the adapter is
     * always handed the current list through updateDate.
     */
    List<Chnl.New> news = new ArrayList<Chnl.New>();
    /**
     * Set from the newsid of each successful list response and sent by delete, so it is empty
     * until a load has succeeded.
     */
    private String id = "";
    /**
     * Id chosen for the video and audio rows in onItemClick.
     */
    String newid = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.care_for_activity);
        // initView must run first, because initData uses plv to attach the adapter.
        initView();
        initData();
    }

    private void initView() {
        button_back__collect = (ImageButton) findViewById(R.id.button_back__collect);
        button_back__collect.setOnClickListener(this);
        tv_edit_list_collect = (TextView) findViewById(R.id.tv_edit_list_collect);
        tv_edit_list_collect.setOnClickListener(this);
        delete = (TextView) findViewById(R.id.delete);
        delete.setOnClickListener(this);

        plv = (PullToRefreshListView) findViewById(R.id.listView_collect);
        //设置上拉下拉
        plv.setMode(PullToRefreshBase.Mode.BOTH);
        plv.setOnItemClickListener(this);
        //设置listview空状态显示的view
        View view = getLayoutInflater().inflate(R.layout.emptyview, null);
        plv.setEmptyView(view);
        //监听事件
        plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from the first page, so the response replaces the list
                // instead of appending to it.
                page = 1;
                doRequest(page);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The counter is advanced before the request; getFailContent undoes this if the
                // load fails.
                page++;
                doRequest(page);
            }

        });
    }

    public void initData() {
        // The adapter is created once around the news list, and later calls only rebind data.
        if (adapter == null) {
            adapter = new CareForAdapter(news, this);
            plv.setAdapter(adapter);
        } else {
            adapter.updateDate(news);
        }
        //请求获取信息
        doRequest(page);
    }

    /**
     * The page parameter shadows the field, so inside the callbacks `page` is the page this
     * request asked for, not the current counter.
     */
    public void doRequest(final int page) {
        SharedPreferences sp = getSharedPreferences("test", Context.MODE_PRIVATE);
        // The login name comes from the "test" preferences file under "name", with an empty string
        // when it is missing.
        String phone = sp.getString("name", "");
        JSONObject body = new JSONObject();
        try {
            body.put("loginname", phone);
            body.put("page", page);
            // Asks for 10 rows per page.
            body.put("rows", 10);
            //调用网络请求的方法，获取后台返回的数据
            XutilsRequestUtil.requestDataJiKe(this, body, "AM1003", "http://app.news-portal.example/App/mobile/api", new CallBackJiKeResponseContent() {

                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    plv.onRefreshComplete();
                    // The response body is a 3DES-encrypted string, decrypted with the stored key.
                    // Its JSON holds a further "body" string that is parsed again on the next
                    // line.
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(activity, "")));
                    JSONObject jo = new JSONObject(body.getString("body"));
                    JSONObject header = new JSONObject(json.getString("header"));
                    Chnl bean = parserJson(jo.toString());

                        // Keeps the response's newsid for the clear-all request.
                        id = bean.newsid;

                    if (page == 1) {
                        news.clear();
                        // Page 1 empties the old list and then points the field at the parsed
                        // list. Later pages append to it.
                        news = bean.visiteds;
                    } else {
                        news.addAll(bean.visiteds);
                    }
                    System.out.println("size===========" + news.size());
                    adapter.updateDate(news);
                }

                @Override
                public void getFailContent(String result) {
                    plv.onRefreshComplete();
                    // Only a failed load-more is rolled back, and only if the counter has not
                    // moved since. For example, page 3 fails while the field is still 3, so it
                    // becomes 2 and the next pull-up asks for 3 again. If a pull-down has reset it
                    // to 1 in the meantime, it is left alone.
                    if (page > 1 && CareforActivity.this.page == page) {
                        CareforActivity.this.page = page - 1;
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the inner body JSON onto Chnl with Gson, which fills newsid and visiteds by field name.
     */
    private Chnl parserJson(String Json) {
        Gson gson = new Gson();
        Chnl bean = gson.fromJson(Json, Chnl.class);
        return bean;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back__collect:
                finish();
                break;
            case R.id.tv_edit_list_collect:
                // Flips the adapter's isShow flag and switches the label between "完成" and "编辑".
                // notifyDataSetChanged then redraws the rows in the new mode.
                if (!adapter.isShow) {
                    adapter.isShow = true;
                    tv_edit_list_collect.setText("完成");
                } else {
                    adapter.isShow = false;
                    tv_edit_list_collect.setText("编辑");
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.delete:
                // Clears nothing until the user confirms. The positive button sends the clear
                // request, and both buttons dismiss the dialog.
                DialogUtilsToast.dialog_show(this, "确定将浏览记录全部清除？", "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                delete(id);
                                dialogInterface.dismiss();
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }, -1).show();
                break;

        }

    }

    private void delete(String newsids) {
        JSONObject body = new JSONObject();
        try {
            // Sends the field id, saved from the last list response, along with clean set to 1.
            body.put("newsids", id);
            body.put("clean", 1);

            XutilsRequestUtil.requestDataJiKe(this, body, "AM1006", "http://app.news-portal.example/App/mobile/api", new CallBackJiKeResponseContent() {

                @Override
                public void getResponseContent(JSONObject json) throws Exception {

                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(activity, "")));
                    JSONObject jo = new JSONObject(json.getString("header"));
                    Header head = headerJson(jo.toString());
                    // An error code of "0000" in the response header counts as success. Only then
                    // is the local list emptied and the view refreshed.
                    if (head.getError().equals("0000")) {
                        //更新
                        news.clear();

                        adapter.notifyDataSetChanged();
                        ToastUtils.toastS("删除成功", CareforActivity.this);
                    } else {
                        ToastUtils.toastS("删除失败", CareforActivity.this);
                    }


                }

                @Override
                public void getFailContent(String result) {
                    // Ends any refresh indicator still showing; the list itself is left as it was.
                    plv.onRefreshComplete();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the response header JSON onto Header with Gson so its error code can be read.
     */
    private Header headerJson(String json) {
        Gson gson = new Gson();
        Header header = gson.fromJson(json, Header.class);
        return header;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Pull-to-refresh list positions are offset by one for the header row, so position 1 is
        // news index 0.
        Chnl.New n = news.get(position - 1);
        Intent intent ;

        // Chooses the target screen by newtype. Types 1, 3, 4 to 6 and any unknown type pass the
        // whole item as "new", while types 7 and 8 pass only an id.
        if (n.newtype == 1) {
            intent = new Intent(activity,
                    NewsDetailActivity.class);
            intent.putExtra("chnlid", n.getChnlid());
            intent.putExtra("new", n);
        } else if (n.newtype == 2) {
            // img holds comma-separated image URLs. For example, "a.jpg,b.jpg" gives two URLs and
            // image_msg is 2.
            String[] strs = n.img.split(",");
            intent = new Intent(activity,
                    XinWenImagePagerActivity.class);

            intent.putExtra("chnlid", n.getChnlid());
            intent.putExtra("new", n);
            intent.putExtra("image_urls", strs);
            intent.putExtra("image_title", "");
            intent.putExtra("image_time", "");
            intent.putExtra("image_msg", strs.length);
        } else if (n.newtype == 3) {
            intent = new Intent(activity,
                    ZhuanTiDetailActivity.class);
            intent.putExtra("chnlid", n.getChnlid());
            intent.putExtra("new", n);
        } else if (n.newtype == 4 || n.newtype == 5
                || n.newtype == 6) {
            intent = new Intent(activity,
                    H5DetailActivity.class);


            intent.putExtra("chnlid", n.getChnlid());
            intent.putExtra("new", n);
        } else if (n.newtype == 7) {
            // Picks the id from whichever field is filled. If newsid and newid are both empty,
            // docid is used. If newsid and docid are both empty, newid is used. Otherwise newsid
            // is used, so newsid "n" wins even when newid is set.
            if (TextUtils.isEmpty(n.newsid)
                    && TextUtils.isEmpty(n.newid)) {
                newid = n.docid;
            } else if (TextUtils.isEmpty(n.newsid)
                    && TextUtils.isEmpty(n.docid)) {
                newid = n.newid;
            } else {
                newid = n.newsid;
            }
            intent = new Intent(
                    activity, VideoDetailActivity.class);
            intent.putExtra("chnlid", n.getChnlid());
            intent.putExtra("newid", newid);
        } else if (n.newtype == 8) {

            // Uses the same id selection as type 7, but for the audio screen.
            if (TextUtils.isEmpty(n.newsid)
                    && TextUtils.isEmpty(n.newid)) {
                newid = n.docid;
            } else if (TextUtils.isEmpty(n.newsid)
                    && TextUtils.isEmpty(n.docid)) {
                newid = n.newid;
            } else {
                newid = n.newsid;
            }
            intent = new Intent(
                    activity, AudioDetailActivity.class);
            intent.putExtra("chnlid", n.getChnlid());
            intent.putExtra("newid", newid);
        } else {
            intent = new Intent(activity,
                    NewsDetailActivity.class);
            intent.putExtra("chnlid", n.getChnlid());
            intent.putExtra("new", n);
        }
        // Each branch assigns intent, so it is always set when the activity starts.
        startActivity(intent);
    }
}
