/*
 * Robolectric tests of the city tab, which is fragment 2 of MainActivity and opens from the
 * radio_main_foot_microlesson button. They check the weather panel, the city-picker popup, the
 * leader, city-page and hot-topic entries, and the local news list with its ads. openCity opens
 * the tab at the default first city, 长春市. openCityLocatedIn instead supplies location permissions,
 * a last known fix and a geocoder address, then waits until MainActivity has created its location
 * client. The fields main and tab are set by these two methods and read by every other helper, so
 * each test calls one of them first. Started intents are taken one at a time with Tabs.started and
 * thrown away with Tabs.drain.
 */
package com.calbedor.jike.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.MainActivity;
import com.calbedor.jike.activity.jike.AdWebActivity;
import com.calbedor.jike.activity.jike.EnterChangChunCityActivity;
import com.calbedor.jike.activity.jike.EnterItemActivity;
import com.calbedor.jike.activity.jike.EnterLeaderActivity;
import com.calbedor.jike.activity.jike.NewsDetailActivity;
import com.calbedor.jike.activity.jike.PartHotActivity;
import com.calbedor.jike.activity.jike.XinWenImagePagerActivity;
import com.calbedor.jike.bean.jike.ADBean;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.fragment.jike.CityFragment;
import com.calbedor.jike.fragment.jike.XinWenImgFragment;
import com.calbedor.jike.run.Host;
import com.calbedor.jike.server.ContentHandlers;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;

/** The 城市 tab (CityFragment): weather, city switch, the three local entries, local news. */
@RunWith(RobolectricTestRunner.class)
public class CityTabTest {

    /**
     * Set by openCity or openCityLocatedIn; read by text, icon, label, list and pullDown.
     */
    private MainActivity main;
    private View tab;

    private void openCity() {
        // Index 2 of mfragments is the city fragment. Its view is read after Tabs.open has
        // settled.
        main = Tabs.open(R.id.radio_main_foot_microlesson);
        tab = main.mfragments.get(2).getView();
    }

    /** Starts MainActivity with the device in the given city (last known fix + geocoder), then opens 城市. */
    private void openCityLocatedIn(String locality) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Permissions and the last known network fix are put in place before the activity is
        // built, so they already exist when it first asks for a location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(43.84);
        fix.setLongitude(126.55);
        fix.setTime(System.currentTimeMillis());
        // The city the test checks comes from the address set on the geocoder below, not from
        // these coordinates.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        Host.server();
        // Built with Robolectric directly, after Host.server(), so that the main looper can be
        // stepped below instead of being settled all at once.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("tag", ""))
                .setup().get();
        // run the main looper task by task until the location client exists, then give its geocoder the city
        long end = System.currentTimeMillis() + 15000;
        // The loop has a 15-second limit. While the looper is idle it sleeps 5 ms so that work
        // from other threads can post tasks. If time runs out and the client is still null, the
        // reflection below fails with a NullPointerException.
        while (main.mLocationClient == null && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // Reads the private "geocoder" field of the location client by reflection. The shadow then
        // answers every lookup with the single address built below.
        Field f = main.mLocationClient.getClass().getDeclaredField("geocoder");
        f.setAccessible(true);
        Address address = new Address(Locale.CHINA);
        address.setLocality(locality);
        address.setPostalCode("132000");
        shadowOf((Geocoder) f.get(main.mLocationClient)).setFromLocation(Collections.singletonList(address));
        // Settles so the client reports the city, discards the intents started so far, and only
        // then opens the tab.
        Host.settle(main);
        Tabs.drain();
        main.findViewById(R.id.radio_main_foot_microlesson).performClick();
        Host.settle(main);
        tab = main.mfragments.get(2).getView();
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        // Returns the resource id the ImageView's drawable was created from, so icons can be
        // compared with R.mipmap ids.
        return shadowOf(((ImageView) tab.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String label() {
        // The foot button's text follows the city: after the popup picks a city it shows the short
        // name, such as "四平", while tv_city_name shows "四平市".
        return ((TextView) main.findViewById(R.id.radio_main_foot_microlesson)).getText().toString();
    }

    /** The titles the news list holds (the ads' once loaded). */
    private String list() {
        ListView lv = ((PullToRefreshListView) tab.findViewById(R.id.city_lv)).getRefreshableView();
        StringBuilder sb = new StringBuilder();
        // Skips header and footer views so that i covers only data rows. Ad rows give advCompany
        // and news rows give title, each followed by '|', so two rows read "A|B|".
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            Chnl.New n = (Chnl.New) lv.getAdapter().getItem(i);
            sb.append(n.adbean != null ? n.adbean.advCompany : n.title).append('|');
        }
        return sb.toString();
    }

    /**
     * setRefreshing fires the list's pull-down refresh, and settle lets the reload finish.
     */
    private void pullDown() {
        ((PullToRefreshListView) tab.findViewById(R.id.city_lv)).setRefreshing();
        Host.settle(main);
    }

    @Test
    public void locatedCityGetsItsWeatherAndKeepsItOnPullDown() throws Exception {
        openCityLocatedIn("吉林市");
        // The located city must reach both the foot label and the weather panel.
        assertEquals("吉林市", label());
        assertEquals("吉林市", text(R.id.tv_city_name));
        assertEquals("多云", text(R.id.tv_type_today));
        assertEquals("16℃~4℃", text(R.id.tv_temperature_today));
        assertEquals(R.mipmap.weather_duoyun, icon(R.id.iv_weather_sign_today));
        assertEquals("小雨", text(R.id.tv_type_next));
        assertEquals("13℃~5℃", text(R.id.tv_temperature_next));
        assertEquals(R.mipmap.weather_yu, icon(R.id.iv_weather_sign_next));
        assertTrue(text(R.id.tv_next_time_local).startsWith("星期"));
        // the weather's reload keeps the located city's news (not the first city's)
        assertTrue(list(), list().contains("吉林市：北山庙会筹备工作就绪"));
        // Passing list() as the message shows the whole list if the check fails. None of the
        // default city's entries may be present.
        assertTrue(list(), !list().contains("长春"));
        pullDown();
        assertEquals("多云", text(R.id.tv_type_today));
        assertTrue(list(), list().contains("吉林市：北山庙会筹备工作就绪"));
    }

    @Test
    public void switchingCityChangesLabelBackgroundWeatherEntriesAndNews() {
        openCity();
        assertEquals("长春市", text(R.id.tv_city_name));
        assertEquals("走进长春", text(R.id.tv_city_enter));
        // The popup lists 15 cities. Tapping position 2 picks 四平 and dismisses the popup.
        tab.findViewById(R.id.but_change_city).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView cities = (ListView) popup.getContentView().findViewById(R.id.lv_city_lv);
        assertEquals(15, cities.getAdapter().getCount());
        Tabs.tap(main, cities, 2);
        assertTrue(!popup.isShowing());
        assertEquals("四平", label());
        assertEquals("四平市", text(R.id.tv_city_name));
        // Each city has its own background drawable, compared here by resource id.
        assertEquals(R.mipmap.city_bg_siping,
                shadowOf(tab.findViewById(R.id.rl_bg).getBackground()).getCreatedFromResId());
        assertEquals("晴", text(R.id.tv_type_today));
        assertEquals("21℃~8℃", text(R.id.tv_temperature_next));
        assertEquals("走进四平", text(R.id.tv_city_enter));
        assertTrue(list(), list().contains("四平：老旧小区改造惠及万户居民"));
        // the pull-down asks the chosen city's weather again
        pullDown();
        // After the pull-down the weather and news still belong to 四平, not to the first city.
        assertEquals("21℃~8℃", text(R.id.tv_temperature_next));
        assertTrue(list(), list().contains("四平：老旧小区改造惠及万户居民"));
    }

    @Test
    public void localEntriesOpenTheCityPageLeadersAndHotTopics() {
        openCity();
        assertEquals("领导之窗", text(R.id.tv_city_leader));
        tab.findViewById(R.id.tv_city_leader).performClick();
        Intent leaders = Tabs.started(EnterLeaderActivity.class);
        // The leader entry must pass rid "2007".
        assertEquals("2007", leaders.getStringExtra("rid"));

        // 走进长春: AD1005 banner and sub-channel grid; each opens the channel's fragment by type
        tab.findViewById(R.id.tv_city_enter).performClick();
        // The city entry must pass pid "ENTER220100". The grid labels are "[头条, 图片, 政要, 城市生活,
        // 订阅]", so position 1 is 图片, 3 is 城市生活 and 4 is 订阅.
        Intent enter = Tabs.started(EnterChangChunCityActivity.class);
        assertEquals("ENTER220100", enter.getStringExtra("pid"));
        EnterChangChunCityActivity city = Host.start(enter);
        assertEquals("走进长春", ((TextView) city.findViewById(R.id.tv_usual_activity_head)).getText().toString());
        assertNotNull(((ImageView) city.findViewById(R.id.iv_enter_pic)).getDrawable());
        GridView grid = (GridView) city.findViewById(R.id.gv_enter);
        assertEquals("[头条, 图片, 政要, 城市生活, 订阅]", Tabs.texts(grid));
        Tabs.tap(city, grid, 1);
        Intent photos = Tabs.started(EnterItemActivity.class);
        // 图片 starts EnterItemActivity with id "2003", and that activity hosts a XinWenImgFragment.
        assertEquals("2003", photos.getStringExtra("id"));
        EnterItemActivity item = Host.start(photos);
        assertEquals("图片", ((TextView) item.findViewById(R.id.tv_usual_activity_head)).getText().toString());
        assertTrue(item.getSupportFragmentManager().findFragmentById(R.id.frameLayout_enter_item) instanceof XinWenImgFragment);
        // Clears the queue so that Tabs.started sees the next tap's intent first.
        Tabs.drain();
        // type 9 hosts the city fragment outside MainActivity: it shows the first city
        Tabs.tap(city, grid, 3);
        item = Host.start(Tabs.started(EnterItemActivity.class));
        // Position 3, 城市生活, opens EnterItemActivity hosting a CityFragment. Outside MainActivity
        // it shows 长春市 with its weather.
        CityFragment hosted = (CityFragment) item.getSupportFragmentManager().findFragmentById(R.id.frameLayout_enter_item);
        assertEquals("长春市", ((TextView) hosted.getView().findViewById(R.id.tv_city_name)).getText().toString());
        assertEquals("晴", ((TextView) hosted.getView().findViewById(R.id.tv_type_today)).getText().toString());
        Tabs.drain();
        // type 8 hosts the channel's page
        Tabs.tap(city, grid, 4);
        // Position 4, 订阅, hosts a page whose WebView loads the subscription address.
        item = Host.start(Tabs.started(EnterItemActivity.class));
        Fragment page = item.getSupportFragmentManager().findFragmentById(R.id.frameLayout_enter_item);
        assertEquals("http://h5.newsportal.example/subscribe/index.html",
                shadowOf((WebView) page.getView().findViewById(R.id.web_view)).getLastLoadedUrl());
        Tabs.drain();

        // 热点聚焦: AE1007 carousel and AE1001 list two per row; a cell records AM1001 and opens its item
        tab.findViewById(R.id.tv_city_hot).performClick();
        // The hot-topic entry opens PartHotActivity, which is started from the captured intent.
        PartHotActivity hot = Host.start(Tabs.started(PartHotActivity.class));
        ListView rows = ((PullToRefreshListView) hot.findViewById(R.id.lv_hot)).getRefreshableView();
        assertTrue(Tabs.texts(rows).contains("热点：全省文旅消费季启动"));
        ContentHandlers content = Host.server().handler(ContentHandlers.class);
        // Reads the click count for H0011 before the tap and expects exactly one more after it.
        int reads = content.clicks("H0011");
        // Builds the first data row straight from the adapter. Its two cells, ll_lay_0 and
        // ll_lay_1, open H0011 as an article and H0012 as a two-image album.
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("[长春国际马拉松开始报名, 组图：樱花季的净月潭]", Tabs.texts(row));
        row.findViewById(R.id.ll_lay_0).performClick();
        Host.settle(hot);
        assertEquals(reads + 1, content.clicks("H0011"));
        assertEquals("H0011", Tabs.item(Tabs.started(NewsDetailActivity.class)).newid);
        row.findViewById(R.id.ll_lay_1).performClick();
        Host.settle(hot);
        Intent album = Tabs.started(XinWenImagePagerActivity.class);
        assertEquals("H0012", Tabs.item(album).newid);
        assertEquals(2, album.getStringArrayExtra("image_urls").length);
    }

    @Test
    public void localNewsShowsItemsAndAdsAndOpensThemByType() {
        openCity();
        CityFragment city = (CityFragment) main.mfragments.get(2);
        ListView lv = ((PullToRefreshListView) tab.findViewById(R.id.city_lv)).getRefreshableView();
        assertTrue(list(), list().contains("长春：新增五条公交线路服务新建小区"));
        // Position 2 opens article C0102 and position 3 opens album C0103.
        Tabs.tap(main, lv, 2);
        Intent article = Tabs.started(NewsDetailActivity.class);
        assertEquals("C0102", Tabs.item(article).newid);
        Tabs.tap(main, lv, 3);
        assertEquals("C0103", Tabs.item(Tabs.started(XinWenImagePagerActivity.class)).newid);
        // the header above the news opens nothing
        Tabs.tap(main, lv, 1);
        // The header tap must start nothing, so the queue stays empty.
        assertNull(Host.nextStarted());

        // 吉林's news carries an ad from the ad server; a tap opens its page
        tab.findViewById(R.id.but_change_city).performClick();
        ListView cities = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_city_lv);
        // Position 1 of the city list is 吉林. Its list includes the "本地广告" ad at position 2, and
        // tapping that ad opens AdWebActivity with the ad's adurl.
        Tabs.tap(main, cities, 1);
        assertTrue(list(), list().contains("本地广告"));
        Tabs.tap(main, lv, 2);
        assertEquals("http://ads.news.example/adv/page/67.html",
                Tabs.started(AdWebActivity.class).getStringExtra("adurl"));

        // an app-store ad opens the store once
        Chnl.New ad = new Chnl.New();
        // A hand-built ad row with type 5 and adJumpType 3 is passed straight to jumpAsType. It
        // must start exactly one intent whose data is the store URI; the second assertNull proves
        // there is no further start.
        ad.type = 5;
        ad.adbean = new ADBean();
        ad.adbean.adJumpType = 3;
        ad.adbean.adStoreUrl = "market://details?id=com.example.app";
        city.jumpAsType(ad);
        assertEquals("market://details?id=com.example.app", Host.nextStarted().getDataString());
        assertNull(Host.nextStarted());
    }
}
