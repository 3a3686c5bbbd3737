/*
 * Screen that fetches one news list and shows it: onCreate sets up the list with an empty-state
 * text and reads the url and id extras, then requestList sends the id through XutilsRequestUtil.
 * The reply is turned into rows by parseList and bound to XinWenListDetailsAdapter. A missing url,
 * failed request or unreadable reply leaves the list empty with a matching text.
 */
package com.calbedor.jike.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.calbedor.jike.R;
import com.calbedor.jike.adapter.XinWenListDetailsAdapter;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.bean.XinWenListViewBean;
import com.calbedor.jike.utils.CallBackResponseContent;
import com.calbedor.jike.utils.XutilsRequestUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The news list behind a text headline, despite its name an Activity (IndexTextShowPagerAdapter
 * starts it): loads the list interface given as extra "url" for headline "id" and shows it.
 */
public class XinWenListFragment extends BaseActivity {

    private ListView listView;
    private TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xinwen_list_page_activity);
        listView = (ListView) findViewById(R.id.lv_xinwen_list);
        emptyView = (TextView) findViewById(R.id.tv_xinwen_list_empty);
        // Setting the empty view first means the text below shows whenever there is no adapter yet
        // or the adapter has no rows.
        listView.setEmptyView(emptyView);
        initTitle("新闻列表", null, null);

        String url = getIntent().getStringExtra("url");
        // Without a url there is nothing to load, so the screen stops with the no-news text and
        // sends no request.
        if (TextUtils.isEmpty(url)) {
            emptyView.setText("暂无新闻");
            return;
        }
        requestList(url, getIntent().getStringExtra("id"));
    }

    private void requestList(String url, String id) {
        RequestParams params = new RequestParams();
        // When the id is null or empty, the request goes out with no body parameters at all.
        if (!TextUtils.isEmpty(id)) {
            params.addBodyParameter("id", id);
        }
        XutilsRequestUtil.requestParamsData(params, url, new CallBackResponseContent() {
            @Override
            public void getResponseContent(String result) throws Exception {
                ArrayList<XinWenListViewBean> news;
                try {
                    news = parseList(result);
                } catch (Exception e) {
                    Log.e("ERROR：", "unreadable news list: " + e);
                    emptyView.setText("加载失败");
                    return;
                }
                // Reset to the no-news text so that a successful but empty list does not read as a
                // failure.
                emptyView.setText("暂无新闻");
                listView.setAdapter(new XinWenListDetailsAdapter(XinWenListFragment.this, news));
            }

            @Override
            public void getFailContent(String result) {
                Log.e("ERROR：", result);
                emptyView.setText("加载失败");
            }
        });
    }

    /**
     * The news of a list reply: the reply itself when it is a JSON array, else the first array
     * member of the reply object.
     */
    private ArrayList<XinWenListViewBean> parseList(String result) throws Exception {
        String text = result == null ? "" : result.trim();
        JSONArray array = null;
        // Example: "[{...}]" is read directly; {"code":0,"list":[...]} yields the list array; text
        // that starts with neither bracket, including an empty reply, skips both branches.
        if (text.startsWith("[")) {
            array = new JSONArray(text);
        } else if (text.startsWith("{")) {
            JSONObject object = new JSONObject(text);
            Iterator<String> keys = object.keys();
            // Stops at the first key whose value is an array; for other values optJSONArray gives
            // null, so they are skipped.
            while (array == null && keys.hasNext()) {
                array = object.optJSONArray(keys.next());
            }
        }
        // No array found, so the result is an empty list rather than null, and the adapter still
        // gets a list.
        if (array == null) {
            return new ArrayList<XinWenListViewBean>();
        }
        // The array is turned back into text because Gson reads the rows from a string here; each
        // element becomes one XinWenListViewBean.
        return new Gson().fromJson(array.toString(), new TypeToken<ArrayList<XinWenListViewBean>>() {
        }.getType());
    }
}
