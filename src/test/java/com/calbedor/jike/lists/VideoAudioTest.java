/*
 * Robolectric tests of the video, short-video and audio channel pages, each built as a fragment in
 * a bare FragmentActivity and fed by the server that Host.server() returns. setUp makes every
 * ShadowMediaPlayer source a ready one-minute file and sends the channel request before each test.
 * The static helpers work as one chain: channel attaches a page, list and row map a data index to
 * the on-screen child past the header views, tapRow and play act on that row, next consumes
 * started intents until the wanted screen, and pull fires the list's refresh callbacks directly.
 * Every action is followed by Host.settle before assertions read the screen or the server.
 */
package com.calbedor.jike.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.jike.JC.JCMediaManager;
import com.calbedor.jike.JC.JCVideoPlayer;
import com.calbedor.jike.R;
import com.calbedor.jike.activity.jike.AudioDetailActivity;
import com.calbedor.jike.activity.jike.VideoDetailActivity;
import com.calbedor.jike.activity.jike.VideoOtherDetailActivity;
import com.calbedor.jike.fragment.jike.AudioListFragment;
import com.calbedor.jike.fragment.jike.VideoListFragment;
import com.calbedor.jike.fragment.jike.VideoListOtherFragment;
import com.calbedor.jike.run.Host;
import com.calbedor.jike.server.ContentHandlers;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.view.jk.MyHeadImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The video, short-video and audio channels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class VideoAudioTest {

    /**
     * Base of every media address; play compares the player's current url with this plus the
     * item's path, for example MEDIA + "video/n1061.mp4" for N1061.
     */
    static final String MEDIA = "http://media.newsportal.example/";

    @Before
    public void setUp() throws Exception {
        // Called only for its side effect of getting the server; the result is discarded.
        Host.server();
        // The device plays whatever the players open: a minute of media, ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // MediaInfo(60000, 0) is a 60000 ms duration with a 0 ms preparation delay, so a
                // player can start at once and the isPlaying check in play holds without advancing
                // time.
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
        // Runs before every test, so each test starts after the channel request has been sent and
        // settled.
        newsTab();
    }

    /** The news tab asks for its channels (AD1001, with the handshake) before it builds channel pages. */
    static void newsTab() throws Exception {
        // The request goes out with an empty loginname, and both callbacks are empty, so neither
        // the response nor a failure is looked at here.
        XutilsRequestUtil.requestDataJiKe(RuntimeEnvironment.getApplication(), new JSONObject().put("loginname", ""),
                "AD1001", "http://app.newsapp.example/App/mobile/api", new CallBackJiKeResponseContent() {
                    @Override
                    public void getResponseContent(JSONObject json) {
                    }

                    @Override
                    public void getFailContent(String result) {
                    }
                });
        // Settled so the request has run before setUp returns.
        Host.settle();
    }

    /** A channel page as the news tab's pager makes it: arguments text and id. */
    static <T extends Fragment> T channel(FragmentActivity host, T page, String text, String id) {
        // The pages read their channel from these two argument keys; the id given here comes back
        // as the chnlid extra of the detail intents, for example "2004".
        Bundle data = new Bundle();
        data.putString("text", text);
        data.putString("id", id);
        page.setArguments(data);
        // commitNow attaches the page synchronously, so it has a view when channel returns; its
        // data still arrives only after Host.settle.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    static FragmentActivity host() {
        // setup() takes the activity through create, start, resume and visible, so fragments added
        // to it create their views.
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    static ListView list(Fragment page, int id) {
        // The id must name a PullToRefreshListView; the inner ListView it wraps is the one holding
        // header views and rows.
        return ((PullToRefreshListView) page.getView().findViewById(id)).getRefreshableView();
    }

    static View row(ListView list, int index) {
        // Turns a data index into a child index: header views come first, and children count from
        // the first visible position. With one header and the list at the top, index 3 is child 4;
        // a row scrolled out of view gives null.
        return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void tapRow(FragmentActivity host, ListView list, int index) {
        // The adapter position counts header views too, so it is the same offset row uses, without
        // subtracting the first visible position.
        int position = list.getHeaderViewsCount() + index;
        list.performItemClick(row(list, index), position, list.getItemIdAtPosition(position));
        // Settled with the host so the click's work, such as starting a detail screen, has run
        // before next is called.
        Host.settle(host);
    }

    static void play(FragmentActivity host, JCVideoPlayer player, String url) {
        // Clicking the start button is how a row's player begins playing.
        player.startButton.performClick();
        Host.settle(host);
        // The current url is read by reflection from the JCMediaManager instance and must be
        // exactly MEDIA plus the item's file.
        assertEquals(url, ReflectionHelpers.getField(JCMediaManager.instance(), "currentUrl"));
        // Holds only because setUp's media-info provider makes every source ready at once.
        assertTrue(JCMediaManager.instance().mediaPlayer.isPlaying());
    }

    static Intent next(Class<?> type) {
        // Intents are taken in the order they were started; those for other screens are dropped
        // and the matching one is consumed, so a later call only sees screens started after it.
        // Intents without a component are skipped.
        for (Intent i = Host.nextStarted(); i != null; i = Host.nextStarted()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        // Reached when the queue runs out without a match.
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    @Test
    public void videoChannelPlaysInlineOpensTheDetailAndTakesItsCountOnReturn() throws Exception {
        // Login is marked directly in preferences, without the login screen.
        SharePreferences.setIsLoginApp(RuntimeEnvironment.getApplication(), "isLogin", true);
        FragmentActivity host = host();
        VideoListFragment page = channel(host, new VideoListFragment(), "视频", "2004");
        Host.settle(host);
        ListView list = list(page, R.id.lv_yx_video);
        // Channel 2004 holds six items on the server, fewer than a full page.
        assertEquals(6, page.vnList.size());
        View first = row(list, 0);
        assertEquals("视频：长春电影节开幕式精彩回顾", text(first, R.id.vf_title));
        // The play count on the row is the server's click count for N1061, shown as text.
        assertEquals(String.valueOf(Host.server().handler(ContentHandlers.class).clicks("N1061")),
                text(first, R.id.vf_playTimess));
        // the fourth row is an ad, filled from its advurl
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.ad_model_layout).getVisibility());

        // The first row plays its own video in the list, without opening a detail screen.
        play(host, (JCVideoPlayer) first.findViewById(R.id.jc_video), MEDIA + "video/n1061.mp4");

        // Likes and clicks are recorded before the tap; the clicks shown later must be one higher,
        // because the tap raises the row's count before the detail opens, as the check just after
        // next shows.
        int likes = Integer.parseInt(page.vnList.get(1).getThumbnum());
        String clicks = String.valueOf(Integer.parseInt(page.vnList.get(1).getClicknum()) + 1);
        tapRow(host, list, 1);
        Intent detail = next(VideoDetailActivity.class);
        assertEquals("2004", detail.getStringExtra("chnlid"));
        assertEquals("N1062", detail.getStringExtra("newid"));
        assertEquals(clicks, page.vnList.get(1).getClicknum());
        // The detail is started from the very intent the list sent, so it opens on N1062 in
        // channel 2004.
        VideoDetailActivity screen = Host.start(detail);
        // A like on the detail screen, which the list must show after the return.
        screen.findViewById(R.id.rl_agree).performClick();
        Host.settle(screen);
        screen.backClick(null);
        // The detail's result intent is handed to the host by receiveResult with result code 0, as
        // if the detail had returned; the list then updates row 1 from it.
        shadowOf(host).receiveResult(detail, 0, shadowOf(screen).getResultIntent());
        Host.settle(host);
        // Likes rise by one from the like on the detail; clicks keep the value raised by the tap,
        // with no second increase.
        assertEquals(String.valueOf(likes + 1), text(row(list, 1), R.id.vf_video_zan));
        assertEquals(clicks, text(row(list, 1), R.id.vf_playTimess));

        // one short page: the next page is empty, after which no more is asked for
        pullUp(host, page.listView);
        // The first pull-up loads an empty page 2; this second one only shows the toast, and the
        // list still has its six items.
        pullUp(host, page.listView);
        assertEquals("没有更多文章", ShadowToast.getTextOfLatestToast());
        assertEquals(6, page.vnList.size());

        // fifteen videos: after the short second page, a pull-down and a pull-up load page 2 again
        FragmentActivity other = host();
        // fifteen fills channel 2094, so the first load shows one full page of 10, and a pull-up
        // brings 10 + 5 = 15.
        VideoListFragment longer = channel(other, new VideoListFragment(), "视频", fifteen("2094", false));
        Host.settle(other);
        pullUp(other, longer.listView);
        // The pull-down reloads page 1 and replaces the list, taking it back to 10 items.
        pull(other, longer.listView, true);
        assertEquals(10, longer.vnList.size());
        pullUp(other, longer.listView);
        // Page 2 is loaded again after the reload: 10 + 5 = 15.
        assertEquals(15, longer.vnList.size());

        // a pull-up that fails leaves the page where it was: the next one loads page 2
        FragmentActivity third = host();
        VideoListFragment failing = channel(third, new VideoListFragment(), "视频", fifteen("2097", false));
        Host.settle(third);
        // Going offline makes this pull-up fail; the finally block restores the flag even if the
        // pull throws, so later steps and tests see a working server.
        Host.server().offline = true;
        try {
            pullUp(third, failing.listView);
        } finally {
            Host.server().offline = false;
        }
        pullUp(third, failing.listView);
        // The failed pull did not move the page on, so this pull-up loads page 2: 10 + 5 = 15.
        assertEquals(15, failing.vnList.size());
    }

    @Test
    public void shortVideoChannelShowsItsHeadImageAboveTheListAndOpensItsDetail() {
        FragmentActivity host = host();
        VideoListOtherFragment page = channel(host, new VideoListOtherFragment(), "微视", "2013");
        Host.settle(host);
        ListView list = list(page, R.id.lv_yx_video);
        // The second child of the list is the channel's head image, placed before the rows.
        assertTrue(list.getChildAt(1) instanceof MyHeadImageView);
        // Channel 2013 holds four items.
        assertEquals(4, page.vnList.size());
        View first = row(list, 0);
        assertEquals("微视：早市里的烟火气", text(first, R.id.vf_title));
        // The short-video row plays its video inline just as the video channel does.
        play(host, (JCVideoPlayer) first.findViewById(R.id.jc_video), MEDIA + "video/n1072.mp4");

        // A row tap on this page starts VideoOtherDetailActivity, not VideoDetailActivity.
        tapRow(host, list, 0);
        Intent detail = next(VideoOtherDetailActivity.class);
        assertEquals("2013", detail.getStringExtra("chnlid"));
        assertEquals("N1072", detail.getStringExtra("newid"));
        // Starting the detail from the sent intent checks that it opens from those extras.
        Host.start(detail);
    }

    @Test
    public void audioChannelShowsMorningAndEveningEditionsPlaysThemAndOpensTheDetail() {
        FragmentActivity host = host();
        AudioListFragment page = channel(host, new AudioListFragment(), "早晚儿", "2011");
        // The loading flag is set as soon as the page is attached, before any data arrives, and
        // cleared after the settle.
        assertTrue(SharePreferences.getJikeLoading(host, false));
        Host.settle(host);
        assertFalse(SharePreferences.getJikeLoading(host, false));
        ListView list = list(page, R.id.list_audio);
        assertTrue(list.getChildAt(1) instanceof MyHeadImageView);
        View morning = row(list, 0);
        View evening = row(list, 1);
        assertEquals("4月12日早间：春耕备耕全面展开", text(morning, R.id.audio_title));
        assertEquals("主播 李晓", text(morning, R.id.audio_auth));
        assertEquals("2016-04-12", text(morning, R.id.audio_time));
        // The morning row's date icon is the sun drawable and the evening row's is the moon,
        // checked through the resource each background was created from.
        assertEquals(R.drawable.icon_zw_sun, shadowOf(morning.findViewById(R.id.audio_date_image).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.icon_zw_moon, shadowOf(evening.findViewById(R.id.audio_date_image).getBackground()).getCreatedFromResId());

        // The evening row plays its own audio file, N1083, in the list.
        play(host, (JCVideoPlayer) evening.findViewById(R.id.jc_audio), MEDIA + "audio/n1083.mp3");

        // The detail opens from the row's bt_layout click, not from a list item click.
        morning.findViewById(R.id.bt_layout).performClick();
        Intent detail = next(AudioDetailActivity.class);
        assertEquals("2011", detail.getStringExtra("chnlid"));
        assertEquals("N1082", detail.getStringExtra("newid"));
        Host.start(detail);
    }

    @Test
    public void twoChannelsOfOneKindKeepTheirOwnListsAndRowsFollowTheHeaders() {
        FragmentActivity host = host();
        // Two audio pages in one activity, for channels 2011 and 2015; each row's detail must
        // carry its own page's chnlid.
        AudioListFragment morning = channel(host, new AudioListFragment(), "早晚儿", "2011");
        AudioListFragment radio = channel(host, new AudioListFragment(), "电台", "2015");
        Host.settle(host);
        row(list(morning, R.id.list_audio), 0).findViewById(R.id.bt_layout).performClick();
        assertEquals("2011", next(AudioDetailActivity.class).getStringExtra("chnlid"));
        row(list(radio, R.id.list_audio), 0).findViewById(R.id.bt_layout).performClick();
        Intent detail = next(AudioDetailActivity.class);
        assertEquals("2015", detail.getStringExtra("chnlid"));
        assertEquals("N1092", detail.getStringExtra("newid"));

        // a short-video page on a channel without a head image: the first row is still the first item
        VideoListOtherFragment plain = channel(host(), new VideoListOtherFragment(), "视频", "2004");
        Host.settle(plain.getActivity());
        ListView list = list(plain, R.id.lv_yx_video);
        // Without a head image the list has one header view, so row index 0 is the first data row
        // and opens N1061.
        assertEquals(1, list.getHeaderViewsCount());
        tapRow((FragmentActivity) plain.getActivity(), list, 0);
        assertEquals("N1061", next(VideoOtherDetailActivity.class).getStringExtra("newid"));
    }

    @Test
    public void failedChannelEndsItsLoadingAndReloadsOnTap() {
        FragmentActivity host = host();
        // Offline before the page is attached, so its first load fails.
        Host.server().offline = true;
        AudioListFragment page;
        View reload;
        try {
            page = channel(host, new AudioListFragment(), "电台", "2015");
            Host.settle(host);
            // The loading flag is cleared after the failure as well as after a success.
            assertFalse(SharePreferences.getJikeLoading(host, false));
            reload = page.getView().findViewById(R.id.iv_reload);
            assertEquals(View.VISIBLE, reload.getVisibility());
        } finally {
            // Back online before the reload tap; the finally block restores the flag even if an
            // assertion above fails.
            Host.server().offline = false;
        }
        // A reload tap with a working server hides the reload view and fills the list; the first
        // row is channel 2015's first item.
        reload.performClick();
        Host.settle(host);
        assertEquals(View.GONE, reload.getVisibility());
        assertEquals("交通广播：五一小长假出行提示", text(row(list(page, R.id.list_audio), 0), R.id.audio_title));
    }

    /** What the list does on a drag released at its end. */
    static void pullUp(FragmentActivity host, PullToRefreshListView ptr) {
        // A pull-up is a pull with down set to false.
        pull(host, ptr, false);
    }

    /** What the list does on a drag released at its start (down) or its end. */
    @SuppressWarnings("unchecked")
    static void pull(FragmentActivity host, PullToRefreshListView ptr, boolean down) {
        // The listener is read by reflection from the private mOnRefreshListener2 field, and
        // calling it directly stands in for the drag gesture.
        PullToRefreshBase.OnRefreshListener2<ListView> listener =
                (PullToRefreshBase.OnRefreshListener2<ListView>) ReflectionHelpers.getField(ptr, "mOnRefreshListener2");
        if (down) {
            listener.onPullDownToRefresh(ptr);
        } else {
            listener.onPullUpToRefresh(ptr);
        }
        // Settled so the page request and the list update have run before the caller checks sizes
        // or toasts.
        Host.settle(host);
    }

    /** Fifteen videos (or, live, broadcasts) on the server for a channel that no other test reads. */
    static String fifteen(String chnlid, boolean live) throws JSONException {
        ContentHandlers content = Host.server().handler(ContentHandlers.class);
        // i runs from 10 to 24, giving 15 items with ids such as "2094-10" to "2094-24", titles
        // that carry the same number and pubtime days 10 to 24 of March; all share one picture and
        // one video.
        for (int i = 10; i < 25; i++) {
            JSONObject it = new JSONObject().put("id", chnlid + "-" + i).put("chnlid", chnlid).put("type", 7)
                    .put("title", chnlid + " 第" + i + "条").put("pubtime", "2016-03-" + i + " 10:00")
                    .put("pics", new JSONArray().put("video/n1061.png")).put("video", "video/n1061.mp4");
            // Live items also get the live flag, a livechnl of "L" plus the channel and number,
            // and a status.
            if (live) {
                it.put("live", true).put("livechnl", "L" + chnlid + i).put("status", "直播已结束");
            }
            content.add(it);
        }
        // The channel id is returned so the call can be passed straight to channel as its id
        // argument.
        return chnlid;
    }
}
