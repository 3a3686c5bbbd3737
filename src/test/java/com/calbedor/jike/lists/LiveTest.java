/*
 * Covers the live channel lists and a broadcast's own screen, reusing VideoAudioTest's hosts, list
 * lookups, pulls and player checks. setUp also runs VideoAudioTest's setUp, so its helpers find
 * the state they expect. broadcast() starts the screen with the same extras a list row sends,
 * which the first test confirms by inspecting that row's intent. entries() and entry() read the
 * screen's entry list, and MEDIA and IMG are the bases for the expected video and image addresses.
 * The tests check list statuses, paging, the click count on return, playback, entry order, the
 * summary, sharing, and the cover shown for broadcasts that are not running.
 */
package com.calbedor.jike.lists;

import static com.calbedor.jike.lists.VideoAudioTest.channel;
import static com.calbedor.jike.lists.VideoAudioTest.host;
import static com.calbedor.jike.lists.VideoAudioTest.next;
import static com.calbedor.jike.lists.VideoAudioTest.play;
import static com.calbedor.jike.lists.VideoAudioTest.row;
import static com.calbedor.jike.lists.VideoAudioTest.tapRow;
import static com.calbedor.jike.lists.VideoAudioTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.calbedor.jike.JC.JCVideoPlayer;
import com.calbedor.jike.R;
import com.calbedor.jike.activity.jike.WebImagePagerActivity;
import com.calbedor.jike.activity.jike.ZBNewsActivity;
import com.calbedor.jike.fragment.jike.ZBListFragment;
import com.calbedor.jike.run.Host;
import com.calbedor.jike.server.ContentHandlers;
import com.calbedor.jike.server.DetailHandlers;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The live channels and a live broadcast's screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class LiveTest {

    static final String MEDIA = "http://media.newsportal.example/";
    static final String IMG = "http://img.newsportal.example/";

    private ContentHandlers content;

    @Before
    public void setUp() throws Exception {
        content = Host.server().handler(ContentHandlers.class);
        new VideoAudioTest().setUp();
    }

    /** A broadcast's screen as its list row opens it. */
    static ZBNewsActivity broadcast(String live, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZBNewsActivity.class);
        intent.putExtra("chnlid", live);
        intent.putExtra("newid", id);
        // type is passed as the string 7, the same value a list row sends.
        intent.putExtra("type", "7");
        return Host.start(intent);
    }

    static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static ListView entries(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.zb_subitem_list)).getRefreshableView();
    }

    static String entry(Activity a, int index) {
        return text(row(entries(a), index), R.id.tv_zb_subitem_title);
    }

    @Test
    public void liveChannelListsBroadcastsWithStatusAndTakesTheCountOnReturn() throws Exception {
        FragmentActivity host = host();
        ZBListFragment page = channel(host, new ZBListFragment(), "直播", "2012");
        Host.settle(host);
        ListView list = VideoAudioTest.list(page, R.id.list_zb);
        String[] statuses = {"敬请期待", "直播中", "直播已结束"};
        // Rows 0 to 2 show the coming, running and ended statuses in that order.
        for (int i = 0; i < 3; i++) {
            assertEquals(statuses[i], text(row(list, i), R.id.zb_status_title));
        }
        View running = row(list, 1);
        assertEquals("直播：长春国际马拉松鸣枪开跑", text(running, R.id.zb_title));
        // The row's click number mirrors the server's count for that broadcast.
        assertEquals(String.valueOf(content.clicks("Z1101")), text(running, R.id.zb_clicknum));

        tapRow(host, list, 1);
        Intent intent = next(ZBNewsActivity.class);
        assertEquals("L1101", intent.getStringExtra("chnlid"));
        assertEquals("Z1101", intent.getStringExtra("newid"));
        assertEquals("7", intent.getStringExtra("type"));
        ZBNewsActivity screen = Host.start(intent);
        screen.findViewById(R.id.zb_back).performClick();
        // Robolectric does not deliver activity results by itself, so the screen's result intent
        // is handed to the host with request code 1. After that the row shows the count that
        // opening the screen raised.
        shadowOf(host).receiveResult(intent, 1, shadowOf(screen).getResultIntent());
        Host.settle(host);
        assertEquals(String.valueOf(content.clicks("Z1101")), text(row(list, 1), R.id.zb_clicknum));

        // the other live channel (type 14) lists its own broadcasts
        ZBListFragment scene = channel(host(), new ZBListFragment(), "现场", "2014");
        Host.settle(scene.getActivity());
        ListView other = VideoAudioTest.list(scene, R.id.list_zb);
        assertEquals("现场：长春车展开幕 新车云集", text(row(other, 0), R.id.zb_title));

        // fifteen broadcasts: after the short second page, a pull-down and a pull-up load page 2 again
        FragmentActivity third = host();
        // fifteen supplies the id of a channel with fifteen broadcasts. The first pull-up loads
        // the short second page.
        ZBListFragment longer = channel(third, new ZBListFragment(), "直播", VideoAudioTest.fifteen("2095", true));
        Host.settle(third);
        PullToRefreshListView pulled = (PullToRefreshListView) longer.getView().findViewById(R.id.list_zb);
        VideoAudioTest.pullUp(third, pulled);
        VideoAudioTest.pull(third, pulled, true);
        // A pull-down refresh leaves only the first page of 10 in vnList.
        assertEquals(10, ((List<?>) ReflectionHelpers.getField(longer, "vnList")).size());
        VideoAudioTest.pullUp(third, pulled);
        // The next pull-up fetches page 2 again, giving 10 plus 5.
        assertEquals(15, ((List<?>) ReflectionHelpers.getField(longer, "vnList")).size());
    }

    @Test
    public void broadcastScreenPlaysListsEntriesInBothOrdersShowsTheSummaryAndShares() throws Exception {
        int clicks = content.clicks("Z1101");
        ZBNewsActivity a = broadcast("L1101", "Z1101");
        assertEquals(clicks + 1, content.clicks("Z1101"));
        // Opening counts a click on the server, and the screen keeps the raised total in its num
        // field.
        assertEquals((Integer) (clicks + 1), ReflectionHelpers.getField(a, "num"));
        assertEquals("直播：长春国际马拉松鸣枪开跑", shown(a, R.id.zb_head_title));
        JCVideoPlayer live = (JCVideoPlayer) a.findViewById(R.id.zhibo_video);
        assertEquals(View.VISIBLE, live.getVisibility());
        // The running broadcast's player gets the channel's m3u8 stream under MEDIA.
        play(a, live, MEDIA + "live/l1101.m3u8");

        // 直播 tab: newest first, then oldest first as the spinner says
        Spinner sort = (Spinner) a.findViewById(R.id.zb_spinner);
        // Spinner item 0 lists the newest entry first. Item 1 reverses the order, which moves that
        // newest entry to index 3.
        assertEquals("倒序直播", sort.getSelectedItem());
        assertEquals("半程男子组冠军冲线", entry(a, 0));
        sort.setSelection(1);
        Host.settle(a);
        assertEquals("顺序直播", sort.getSelectedItem());
        assertEquals("选手在文化广场起点集结", entry(a, 0));
        assertEquals("半程男子组冠军冲线", entry(a, 3));
        sort.setSelection(0);
        Host.settle(a);
        assertEquals("半程男子组冠军冲线", entry(a, 0));

        // In newest-first order, row 0 carries a video with its own player. Row 1 is an image
        // entry and opens the image pager with its picture.
        play(a, (JCVideoPlayer) row(entries(a), 0).findViewById(R.id.jc_zb_subitem_video),
                MEDIA + "video/e110104.mp4");
        tapRow(a, entries(a), 1);
        Intent photo = next(WebImagePagerActivity.class);
        assertEquals(IMG + "live/e110103.png", photo.getStringArrayExtra("image_urls")[0]);

        // 简介 tab
        a.findViewById(R.id.zb_rt_summary).performClick();
        Host.settle(a);
        assertTrue(shown(a, R.id.tv_zb_summary_content).contains("本届马拉松设全程、半程和迷你跑三个项目"));

        // share to QQ friends: the share is reported as a live one
        a.findViewById(R.id.zb_news_share).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((GridView) popup.getContentView().findViewById(R.id.gv_share)).performItemClick(null, 3, 3);
        Host.settle(a);
        List<JSONObject> shares = Host.server().handler(DetailHandlers.class).shares;
        JSONObject report = shares.get(shares.size() - 1);
        assertEquals("Z1101", report.getString("newid"));
        assertEquals(3, report.getInt("sharetype"));
        assertEquals(3, report.getInt("third"));
    }

    @Test
    public void endedAndComingBroadcastsShowTheirCoverInsteadOfThePlayer() {
        ZBNewsActivity ended = broadcast("L1102", "Z1102");
        // A finished broadcast hides the player and shows its cover with the ended label, but it
        // still lists its entries.
        assertEquals("直播已结束", shown(ended, R.id.zb_news_center));
        assertEquals(View.GONE, ended.findViewById(R.id.zhibo_video).getVisibility());
        assertEquals(View.VISIBLE, ended.findViewById(R.id.zb_news_image).getVisibility());
        assertEquals("政府工作报告要点速览", entry(ended, 0));

        // A coming broadcast also hides the player and lists its preview entry first.
        ZBNewsActivity coming = broadcast("L1103", "Z1103");
        assertEquals("直播即将开始", shown(coming, R.id.zb_news_center));
        assertEquals(View.GONE, coming.findViewById(R.id.zhibo_video).getVisibility());
        assertEquals("直播预告：庙会开幕式亮点抢先看", entry(coming, 0));
    }
}
