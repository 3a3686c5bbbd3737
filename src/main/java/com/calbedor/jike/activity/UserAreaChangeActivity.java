/*
 * Offers a fixed list of regions with their dialling codes and returns the chosen pair to the
 * caller, which started this page with startActivityForResult.
 */
package com.calbedor.jike.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.calbedor.jike.R;
import com.calbedor.jike.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择国家和地区：把地区名 "area" 和区号 "areacode"（不带+）以结果码
 * UserLoginActivity.CHANGEAREA 返回。
 */
public class UserAreaChangeActivity extends BaseActivity {

    private String[] areas = {"中国大陆", "中国香港", "中国澳门", "中国台湾", "美国", "加拿大", "英国",
            "法国", "德国", "俄罗斯", "日本", "韩国", "新加坡", "马来西亚", "泰国", "澳大利亚", "新西兰"};
    /**
     * Runs parallel to areas: entry i is the code for areas[i], so both arrays must keep the same
     * length and order; if this one is shorter, the loop throws.
     */
    private String[] areaCodes = {"86", "852", "853", "886", "1", "1", "44",
            "33", "49", "7", "81", "82", "65", "60", "66", "61", "64"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_area_change);
        ListView list = (ListView) findViewById(R.id.lv_area_change);
        List<Map<String, String>> data = new ArrayList<>();
        for (int i = 0; i < areas.length; i++) {
            Map<String, String> item = new HashMap<>();
            item.put("area", areas[i]);
            // The list shows the code with a "+" prefix, so "852" appears as "+852".
            item.put("areacode", "+" + areaCodes[i]);
            data.add(item);
        }
        list.setAdapter(new SimpleAdapter(this, data, R.layout.user_item_area,
                new String[]{"area", "areacode"}, new int[]{R.id.tv_area_name, R.id.tv_area_code}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                result.putExtra("area", areas[position]);
                result.putExtra("areacode", areaCodes[position]);
                // CHANGEAREA is sent as the result code itself instead of RESULT_OK, so callers
                // check resultCode against it. The code travels without the "+", and callers add
                // it back for display.
                setResult(UserLoginActivity.CHANGEAREA, result);
                finish();
            }
        });
    }

    public void backClick(View view) {
        finish();
    }
}
