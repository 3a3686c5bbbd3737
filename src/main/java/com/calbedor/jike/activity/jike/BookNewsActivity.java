/*
 * Lists the current user's own tip-off posts in a pull-to-refresh list that loads ten rows per
 * page through request AH1002, keyed by the stored login name. Pull-down reloads page 1 and
 * pull-up fetches the next page. A failed request for the current page moves the page counter
 * back. The first load waits until a shared "loading" flag in preferences is false, checked by a
 * timer every second. Each resume reloads page 1 again. Tapping an item opens its details by
 * brokeid, and both create buttons open FisrtBookNewsActivity.
 */
package com.calbedor.jike.activity.jike;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calbedor.jike.R;
import com.calbedor.jike.adapter.jike.BookNewsAdapter;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.bean.jike.BookNews;
import com.calbedor.jike.image_upload.util.Bimp;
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
 * 我的爆料
 */
public class BookNewsActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton button_back__query_violation;
    private PullToRefreshListView plv;
    private View empty_view;
    private BookNewsAdapter adapter;
    /**
     * Next page to request, counting from 1. Pull-down resets it, pull-up increments it, and
     * getFailContent may move it back.
     */
    private int page = 1;
    /**
     * Rows shown by the adapter. A page 1 reload may replace it with the fetched list, which is
     * then handed to the adapter.
     */
    private List<BookNews.Broke> list = new ArrayList<>();
    private RelativeLayout relative_explosive_revelation;
    private RelativeLayout rel_edit_explosive_revelatins;
    /**
     * Polls the loading flag before the first load; onDestroy cancels it in case it is still
     * polling.
     */
    Timer timer = new Timer();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_news_activity);
        initView();
    }

    private void initView() {
        // 一进进行初始化没有数据的控件
        empty_view = LayoutInflater.from(BookNewsActivity.this).inflate(R.layout.empty_book_news,
                null);
        empty_view.setVisibility(View.GONE);
        button_back__query_violation= (ImageButton) findViewById(R.id.button_back__query_violation);
        button_back__query_violation.setOnClickListener(this);
        plv = (PullToRefreshListView) findViewById(R.id.listView_collect);
        plv.setMode(PullToRefreshBase.Mode.BOTH);//上拉和下拉都开启
        rel_edit_explosive_revelatins = (RelativeLayout) empty_view.findViewById(R.id.rel_edit_explosive_revelatins);
        rel_edit_explosive_revelatins.setOnClickListener(this);
        relative_explosive_revelation = (RelativeLayout) findViewById(R.id.relative_explosive_revelation);//我要爆料
        relative_explosive_revelation.setOnClickListener(this);
        plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                setData(page);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                setData(page);
            }
        });
        //加载结束后再请求数据
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread every second. Cancelling the whole Timer before loading
                // means the first load is sent only once.
                boolean loading = SharePreferences.getJikeLoading(activity, false);
                if (!loading){
                    timer.cancel();
                    setData(page);
                }
            }
        };
        // If nothing is loading, the first page is fetched at once; otherwise the timer task above
        // waits for the flag to clear.
        boolean loading = SharePreferences.getJikeLoading(activity, false);
        if (loading){
            timer.schedule(task, 1000, 1000);
        }else {
            setData(page);
        }
        plv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions from the pull-to-refresh list include its header row, so element 0 of
                // list is at position 1.
                BookNews.Broke broke = list.get(position-1);
                String brokeid=broke.getBrokeid();
                Intent intent=new Intent(BookNewsActivity.this,RevealedDetailsActivity.class);
                intent.putExtra("brokeid",brokeid);
                startActivity(intent);
            }
        });
    }
    private void setData(final int page) {
        JSONObject jsb = new JSONObject();
        try {
            jsb.put("loginname",getSharedPreferences("test",MODE_PRIVATE).getString("name",""));
            jsb.put("page", page);
            // Ten rows per page.
            jsb.put("rows", 10);
            XutilsRequestUtil.requestDataJiKe(BookNewsActivity.this, jsb,  "AH1002","http://app.news-portal.example/App/mobile/api",new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    plv.onRefreshComplete();
                    // The decrypted body wraps another JSON string under "body", and that inner
                    // string holds the BookNews fields.
                    JSONObject jos = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(activity, "")));
                    JSONObject bodyobj = new JSONObject(jos.getString("body"));
                    BookNews booknews=bodyJson(bodyobj.toString());
                    // A reply with no items shows the empty view and leaves the list and adapter
                    // as they were.
                    if (booknews.getList().size()==0){
                        empty_view.setVisibility(View.VISIBLE);
                        plv.onRefreshComplete();
                        plv.setEmptyView(empty_view);
                    }else{
                       relative_explosive_revelation.setVisibility(View.VISIBLE);
                        // Page 1 with an existing adapter: the list is replaced by the new items
                        // and passed in through updateDate. On the first load the items go into
                        // the existing list, which becomes the new adapter's data.
                        if (page==1){
                            if (adapter!=null){
                                list.clear();
                                list=booknews.getList();
                            }else {
                                list.addAll(booknews.getList());
                            }
                            if (adapter==null){
                                adapter=new BookNewsAdapter(list,BookNewsActivity.this);
                                plv.setAdapter(adapter);
                            }else{
                                adapter.updateDate(list);
                            }
                        } else {
                            // Later pages are appended to the same list the adapter holds, and
                            // notifyDataSetChanged redraws it.
                            list.addAll(booknews.getList());
                        }
                        adapter.notifyDataSetChanged();
                        plv.onRefreshComplete();
                    }
                }
                @Override
                public void getFailContent(String result) {
                    plv.onRefreshComplete();
                    // Moves back only if page has not changed since this request. If a pull-up to
                    // page 2 fails, page returns to 1 so the next pull-up asks for 2 again; if
                    // page has already moved to 3, it is left alone.
                    if (page > 1 && BookNewsActivity.this.page == page) {
                        BookNewsActivity.this.page = page - 1;
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //图片选择后
    @Override
    protected void onResume() {
        super.onResume();
        // Clears any bitmaps left in the shared image-selection list. run() is called directly, so
        // the clearing happens on the calling thread before the reload.
        if (Bimp.tempSelectBitmap != null) {
            if (Bimp.tempSelectBitmap.size() != 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bimp.tempSelectBitmap.clear();
                    }
                }).run();
            }
        }
        //让第一页刷新
        page=1;
        // Every resume empties the list and reloads from page 1.
        list.clear();
        setData(page);

    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }
    /**
     * Gson maps the inner body JSON onto BookNews.
     */
    private BookNews bodyJson(String body) {
        Gson gson = new Gson();
        BookNews bn= gson.fromJson(body, BookNews.class);
        return bn;
    }

    @Override
    public void onClick(View v) {
        // The top button and the empty view's button both open the same create screen.
        switch (v.getId()){
            case R.id.button_back__query_violation:
               finish();
                break;
            case R.id.relative_explosive_revelation://我要爆料
                Intent same=new Intent(BookNewsActivity.this,FisrtBookNewsActivity.class);
                startActivity(same);
                break;
            case R.id.rel_edit_explosive_revelatins:  //去爆料
                Intent fisrt=new Intent(BookNewsActivity.this,FisrtBookNewsActivity.class);
                startActivity(fisrt);
                break;


        }
    }
}
