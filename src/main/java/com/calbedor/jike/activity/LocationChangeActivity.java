/*
 * Lets the user pick a city and stores the choice under the preference key "city" before closing.
 * The city comes either from a fixed list or from the city reported by a Baidu LocationClient. The
 * location callback fills locatedCity only on a non-empty result, and the GPS row reads it on
 * click. onDestroy unregisters the listener and stops the client created in onCreate.
 */
package com.calbedor.jike.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.calbedor.jike.R;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.utils.jk.LocationUtil;
import com.calbedor.jike.utils.jk.SPUtils;

/**
 * 切换城市：显示定位到的城市和全部城市，选中的城市存到设置 "city"。
 */
public class LocationChangeActivity extends BaseActivity {

    /**
     * List positions map straight to indexes of this array, because the adapter is built on it.
     */
    private String[] cities = {"长春", "吉林", "四平", "辽源", "通化", "白山", "松原",
            "白城", "延边", "长白山", "梅河口", "公主岭", "珲春", "集安", "农安"};

    private TextView current;
    private TextView gps;
    private String locatedCity;
    private LocationClient mLocationClient;

    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            String city = location.getCity();
            // An empty or null city counts as a failure and leaves locatedCity unchanged, so an
            // earlier successful result can still be chosen.
            if (TextUtils.isEmpty(city)) {
                gps.setText("定位城市：定位失败");
            } else {
                locatedCity = city;
                gps.setText("定位城市：" + city);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_change);
        current = (TextView) findViewById(R.id.tv_location_current);
        gps = (TextView) findViewById(R.id.tv_location_gps);
        ListView list = (ListView) findViewById(R.id.lv_location_city);

        // Shows the stored city, or the placeholder text when nothing has been saved yet.
        current.setText("当前城市：" + SPUtils.get(this, "city", "未选择"));
        list.setAdapter(new ArrayAdapter<String>(this, R.layout.item_location_city,
                R.id.tv_location_city_name, cities));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseCity(cities[position]);
            }
        });
        gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before any city has been located do nothing.
                if (locatedCity != null) {
                    chooseCity(locatedCity);
                }
            }
        });

        // The LocationUtil instance is not kept; the client field is what onDestroy needs to
        // detach and stop it.
        mLocationClient = new LocationClient(getApplicationContext());
        new LocationUtil(mLocationClient, locationListener);
    }

    /**
     * Shared by the list and the GPS row: it saves the city, confirms with a toast and returns to
     * the previous page.
     */
    private void chooseCity(String city) {
        SPUtils.put(this, "city", city);
        Toast.makeText(this, "已切换到" + city, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(locationListener);
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    public void backClick(View view) {
        finish();
    }
}
