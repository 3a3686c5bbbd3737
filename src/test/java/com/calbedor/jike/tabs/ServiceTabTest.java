/*
 * Robolectric tests of the service tab, which is fragment 3 of MainActivity and opens from the
 * radio_main_foot_service button. It shows four titled sections filled from the server. Web
 * service grids start ServiceWebActivity with a title and url. The news tile grid gv_4 records a
 * click on the server and then opens a screen that depends on the tile's type.
 */
package com.calbedor.jike.tabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.MainActivity;
import com.calbedor.jike.activity.jike.NewsDetailActivity;
import com.calbedor.jike.activity.jike.ServiceWebActivity;
import com.calbedor.jike.activity.jike.XinWenImagePagerActivity;
import com.calbedor.jike.activity.jike.ZhuanTiDetailActivity;
import com.calbedor.jike.run.Host;
import com.calbedor.jike.server.ContentHandlers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 服务 tab (ServiceFragment): AD1004's four sections; web services and news tiles. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTabTest {

    @Test
    public void serviceItemOpensItsAddressFromTheServer() {
        MainActivity main = Tabs.open(R.id.radio_main_foot_service);
        // Index 3 of mfragments is the service fragment.
        View tab = main.mfragments.get(3).getView();
        assertEquals("生活缴费", ((TextView) tab.findViewById(R.id.tv_service_title1)).getText().toString());
        assertEquals("便民资讯", ((TextView) tab.findViewById(R.id.tv_service_title4)).getText().toString());
        GridView traffic = (GridView) tab.findViewById(R.id.gv_2);
        assertEquals("[违章查询, 公交线路, 火车票]", Tabs.texts(traffic));
        // The grid order is [违章查询, 公交线路, 火车票], so position 1 is 公交线路. Its title and url are passed
        // on, and the started page shows that title and loads that url.
        Tabs.tap(main, traffic, 1);
        Intent web = Tabs.started(ServiceWebActivity.class);
        assertEquals("公交线路", web.getStringExtra("title"));
        assertEquals("http://service.newsportal.example/go/bus.html", web.getStringExtra("url"));
        ServiceWebActivity page = Host.start(web);
        assertEquals("公交线路", ((TextView) page.findViewById(R.id.tv_usual_activity_head)).getText().toString());
        assertEquals("http://service.newsportal.example/go/bus.html",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void newsTilesRecordTheClickAndOpenByType() {
        MainActivity main = Tabs.open(R.id.radio_main_foot_service);
        GridView tiles = (GridView) main.mfragments.get(3).getView().findViewById(R.id.gv_4);
        assertEquals(4, tiles.getAdapter().getCount());
        ContentHandlers content = Host.server().handler(ContentHandlers.class);
        // Reads S0401's click count before the tap and expects exactly one more after it.
        int reads = content.clicks("S0401");
        Tabs.tap(main, tiles, 0);
        assertEquals(reads + 1, content.clicks("S0401"));
        Intent article = Tabs.started(NewsDetailActivity.class);
        assertEquals("S0401", Tabs.item(article).newid);
        assertEquals("SV04", article.getStringExtra("chnlid"));
        // Tile 1 is an album of three images. Its indicator reads position/count followed by the
        // caption, such as "1/3  综合受理窗口".
        Tabs.tap(main, tiles, 1);
        Intent photos = Tabs.started(XinWenImagePagerActivity.class);
        assertEquals("S0402", Tabs.item(photos).newid);
        assertEquals(3, photos.getStringArrayExtra("image_urls").length);
        XinWenImagePagerActivity album = Host.start(photos);
        assertEquals("1/3  综合受理窗口", ((TextView) album.findViewById(R.id.indicator)).getText().toString());
        // Clears whatever the album's start queued, so the next Tabs.started sees tile 2's intent.
        Tabs.drain();
        Tabs.tap(main, tiles, 2);
        // Tile 2 opens ZhuanTiDetailActivity.
        assertEquals("S0403", Tabs.item(Tabs.started(ZhuanTiDetailActivity.class)).newid);
    }
}
