/*
 * Robolectric tests of the media tab, which is fragment 1 of MainActivity and opens from the
 * radio_main_foot_rong_mei button. The tab holds three pages in vp_media: the TV grid, the radio
 * grid and the paper web page. Grid taps must start MediaWebActivity with the item's newid and
 * chnlid. The tests then start that activity and read its WebView's last loaded address.
 */
package com.calbedor.jike.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.MainActivity;
import com.calbedor.jike.activity.jike.MediaWebActivity;
import com.calbedor.jike.run.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 融媒 tab (MediaFragment, given the media tab's id MEDIA0001 from AD1006): TV, radio, e-paper. */
@RunWith(RobolectricTestRunner.class)
public class MediaTabTest {

    @Test
    public void tvGridOpensTheProgrammeTappedInEitherGroup() {
        MainActivity main = Tabs.open(R.id.radio_main_foot_rong_mei);
        // Index 1 of mfragments is the media fragment.
        View tab = main.mfragments.get(1).getView();
        GridView grid = (GridView) tab.findViewById(R.id.gv_1);
        // 9 channels, 3 empty cells, 3 shows
        assertEquals(15, grid.getAdapter().getCount());
        // Positions 0–8 are channels, 9–11 are empty cells and 12–14 are shows. So position 4 is
        // the channel M0105 in TV0101, position 10 is empty, and position 12 is the first show,
        // M0201, in TV0102.
        Tabs.tap(main, grid, 4);
        Intent channel = Tabs.started(MediaWebActivity.class);
        assertEquals("M0105", Tabs.item(channel).newid);
        assertEquals("TV0101", channel.getStringExtra("chnlid"));
        Tabs.tap(main, grid, 10);
        assertNull("an empty cell opens nothing", Host.nextStarted());
        Tabs.tap(main, grid, 12);
        Intent show = Tabs.started(MediaWebActivity.class);
        assertEquals("M0201", Tabs.item(show).newid);
        assertEquals("TV0102", show.getStringExtra("chnlid"));

        // the programme page: AE1002 gives its address (oradd), which the page loads
        MediaWebActivity page = Host.start(show);
        // The started page takes its title from the programme and loads the address the server
        // returned for it.
        assertEquals("新闻联播（本省）", ((TextView) page.findViewById(R.id.tv_usual_activity_head)).getText().toString());
        assertEquals("http://tv.newsportal.example/show/show01.html",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void radioTabOpensItsStation() {
        MainActivity main = Tabs.open(R.id.radio_main_foot_rong_mei);
        View tab = main.mfragments.get(1).getView();
        // Clicking rl_listen must move vp_media to page 1, where gv_2 holds six stations. Position
        // 1 is M0302 in FM0101.
        tab.findViewById(R.id.rl_listen).performClick();
        Host.settle(main);
        assertEquals(1, ((ViewPager) tab.findViewById(R.id.vp_media)).getCurrentItem());
        GridView grid = (GridView) tab.findViewById(R.id.gv_2);
        assertEquals(6, grid.getAdapter().getCount());
        Tabs.tap(main, grid, 1);
        Intent station = Tabs.started(MediaWebActivity.class);
        assertEquals("M0302", Tabs.item(station).newid);
        assertEquals("FM0101", station.getStringExtra("chnlid"));
        MediaWebActivity page = Host.start(station);
        assertEquals("http://radio.newsportal.example/live/fm02.html",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void paperTabLoadsItsPageWhenSelected() {
        MainActivity main = Tabs.open(R.id.radio_main_foot_rong_mei);
        View tab = main.mfragments.get(1).getView();
        // Clicking rl_read moves to page 2 and loads the paper address into the page's WebView.
        tab.findViewById(R.id.rl_read).performClick();
        Host.settle(main);
        WebView paper = (WebView) tab.findViewById(R.id.web_view);
        assertEquals(2, ((ViewPager) tab.findViewById(R.id.vp_media)).getCurrentItem());
        String url = "http://paper.newsportal.example/pad/paper/layout/index.html";
        assertEquals(url, shadowOf(paper).getLastLoadedUrl());
        // The selected label's text turns red.
        assertTrue(((TextView) tab.findViewById(R.id.tv_tv2)).getCurrentTextColor() == android.graphics.Color.RED);
    }
}
