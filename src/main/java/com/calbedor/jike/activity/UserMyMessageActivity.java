/*
 * Loads the signed-in user's system messages once from the user center and shows them in a list.
 * requestMessages replaces the shared messages list and notifies the adapter, whose getView reads
 * from that list. The list's empty view doubles as a status line, which the request callbacks fill
 * with either a "no messages" text or an error.
 */
package com.calbedor.jike.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.calbedor.jike.R;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.bean.Message;
import com.calbedor.jike.utils.CallBackResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.XutilsRequestUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 消息中心：从用户中心取系统消息列表
 */
public class UserMyMessageActivity extends BaseActivity {

    private TextView empty;
    private List<Message> messages = new ArrayList<>();
    /**
     * Shared by every row; createTime is read as epoch milliseconds and shown in the device's time
     * zone.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so ids change whenever the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when the list has no recycled view to reuse. All three fields
            // are set every time, so reused rows never keep old text.
            if (convertView == null) {
                convertView = LayoutInflater.from(UserMyMessageActivity.this)
                        .inflate(R.layout.user_item_my_message, parent, false);
            }
            Message m = messages.get(position);
            ((TextView) convertView.findViewById(R.id.tv_my_message_title)).setText(m.getTitle());
            ((TextView) convertView.findViewById(R.id.tv_my_message_time)).setText(format.format(new Date(m.getCreateTime())));
            ((TextView) convertView.findViewById(R.id.tv_my_message_content)).setText(m.getContent());
            return convertView;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_my_message);
        ListView list = (ListView) findViewById(R.id.lv_my_message);
        empty = (TextView) findViewById(R.id.tv_my_message_empty);
        list.setEmptyView(empty);
        list.setAdapter(adapter);
        requestMessages();
    }

    private void requestMessages() {
        RequestParams params = new RequestParams();
        // An empty token is sent when none is stored.
        params.addBodyParameter("token", SharePreferences.getToken(this, ""));
        XutilsRequestUtil.requestParamsData(params, "http://usercenter.example/api/message/list", new CallBackResponseContent() {
            @Override
            public void getResponseContent(String result) throws Exception {
                JSONObject object = new JSONObject(result);
                if ("true".equals(object.optString("success")) && object.has("data")) {
                    List<Message> list = new Gson().fromJson(object.getJSONArray("data").toString(),
                            new TypeToken<List<Message>>() {
                            }.getType());
                    // Cleared before adding, so a second load replaces the rows instead of
                    // appending to them.
                    messages.clear();
                    // Guards against Gson yielding null instead of a list.
                    if (list != null) {
                        messages.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                    // This text is visible only when the loaded list is empty, because the
                    // ListView shows its empty view only when there are no rows.
                    empty.setText("暂无消息");
                } else {
                    // A response without success or without data keeps the old rows and shows the
                    // server's message or a default.
                    empty.setText(object.optString("message", "获取消息失败"));
                }
            }

            @Override
            public void getFailContent(String result) {
                empty.setText("网络异常，获取消息失败");
            }
        });
    }

    public void backClick(View view) {
        finish();
    }
}
