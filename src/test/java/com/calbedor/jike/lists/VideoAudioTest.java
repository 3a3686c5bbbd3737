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
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.view.jk.MyHeadImageView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Issue 16: the video, short-video and audio channels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class VideoAudioTest {

    static final String MEDIA = "http://media.newsportal.example/";

    @Before
    public void setUp() throws Exception {
        Host.server();
        // The device plays whatever the players open: a minute of media, ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
        newsTab();
    }

    /** The news tab asks for its channels (AD1001, with the handshake) before it builds channel pages. */
    static void newsTab() throws Exception {
        XutilsRequestUtil.requestDataJiKe(RuntimeEnvironment.getApplication(), new JSONObject().put("loginname", ""),
                "AD1001", "http://app.newsapp.example/App/mobile/api", new CallBackJiKeResponseContent() {
                    @Override
                    public void getResponseContent(JSONObject json) {
                    }

                    @Override
                    public void getFailContent(String result) {
                    }
                });
        Host.settle();
    }

    /** A channel page as the news tab's pager makes it: arguments text and id. */
    static <T extends Fragment> T channel(FragmentActivity host, T page, String text, String id) {
        Bundle data = new Bundle();
        data.putString("text", text);
        data.putString("id", id);
        page.setArguments(data);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    static FragmentActivity host() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    static ListView list(Fragment page, int id) {
        return ((PullToRefreshListView) page.getView().findViewById(id)).getRefreshableView();
    }

    static View row(ListView list, int index) {
        return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void tapRow(FragmentActivity host, ListView list, int index) {
        int position = list.getHeaderViewsCount() + index;
        list.performItemClick(row(list, index), position, list.getItemIdAtPosition(position));
        Host.settle(host);
    }

    static void play(FragmentActivity host, JCVideoPlayer player, String url) {
        player.startButton.performClick();
        Host.settle(host);
        assertEquals(url, JCMediaManager.instance().mediaPlayer == null ? null
                : org.robolectric.util.ReflectionHelpers.getField(JCMediaManager.instance(), "currentUrl"));
        assertTrue(JCMediaManager.instance().mediaPlayer.isPlaying());
    }

    static Intent next(Class<?> type) {
        for (Intent i = Host.nextStarted(); i != null; i = Host.nextStarted()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    @Test
    public void job1VideoChannelPlaysInlineOpensTheDetailAndTakesItsCountOnReturn() {
        FragmentActivity host = host();
        VideoListFragment page = channel(host, new VideoListFragment(), "视频", "2004");
        Host.settle(host);
        ListView list = list(page, R.id.lv_yx_video);
        assertEquals(6, page.vnList.size());
        View first = row(list, 0);
        assertEquals("视频：长春电影节开幕式精彩回顾", text(first, R.id.vf_title));
        assertEquals("3100", text(first, R.id.vf_playTimess));
        assertEquals("120", text(first, R.id.vf_video_zan));

        play(host, (JCVideoPlayer) first.findViewById(R.id.jc_video), MEDIA + "video/n1061.mp4");

        tapRow(host, list, 1);
        Intent detail = next(VideoDetailActivity.class);
        assertEquals("2004", detail.getStringExtra("chnlid"));
        assertEquals("N1062", detail.getStringExtra("newid"));
        assertEquals("1281", page.vnList.get(1).getClicknum());
        VideoDetailActivity screen = Host.start(detail);
        screen.backClick(null);
        shadowOf(host).receiveResult(detail, 0, shadowOf(screen).getResultIntent());
        Host.settle(host);
        assertEquals("40", text(row(list, 1), R.id.vf_video_zan));
    }
}
