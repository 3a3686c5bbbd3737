/*
 * Drives the three media detail activities under Robolectric against the Media fixtures and checks
 * what each shows, plays and stores. Each test logs in its own phone number, then starts the
 * activity with the chnlid and newid extras a list sends, and settles it with Host.settle.
 * Playback is read from the one player JCMediaManager holds, and the source is read from the
 * player view's private url field. Taps on the collect, like and share rows are checked twice:
 * once by the toast, once by what details() recorded for that phone.
 */
package com.calbedor.jike.media;

import static com.calbedor.jike.media.Media.MEDIA;
import static com.calbedor.jike.media.Media.content;
import static com.calbedor.jike.media.Media.details;
import static com.calbedor.jike.media.Media.tap;
import static com.calbedor.jike.media.Media.text;
import static com.calbedor.jike.media.Media.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.calbedor.jike.JC.JCMediaManager;
import com.calbedor.jike.JC.JCVideoPlayer;
import com.calbedor.jike.JC.JCVideoPlayerStandard;
import com.calbedor.jike.R;
import com.calbedor.jike.activity.jike.AudioDetailActivity;
import com.calbedor.jike.activity.jike.VideoDetailActivity;
import com.calbedor.jike.activity.jike.VideoOtherDetailActivity;
import com.calbedor.jike.run.Host;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The video, short-video and audio detail screens, opened as their lists open them. */
@RunWith(RobolectricTestRunner.class)
public class VideoAudioDetailTest {

    @Before
    public void setUp() {
        Media.device();
    }

    /**
     * The mediaPlayer field of the JCMediaManager instance; every playback assertion goes through
     * this one object rather than through a player view.
     */
    private static MediaPlayer player() {
        return JCMediaManager.instance().mediaPlayer;
    }

    /**
     * Read by reflection so the tests can compare the exact source, such as MEDIA +
     * "video/n1062.mp4", with the item's media.
     */
    private static String url(JCVideoPlayer p) {
        return ReflectionHelpers.getField(p, "url");
    }

    @Test
    public void videoPlaysFromTheItemPausesWithTheScreenLeavesFullScreenOnBackAndCollects() throws Exception {
        Media.login("13900360001");
        // Taken before the activity starts, so the reads + 1 check counts only the click that this
        // opening records.
        int reads = content().clicks("N1062");
        // Built through a kept controller rather than Host.start, because c is needed later to
        // pause and resume the screen.
        ActivityController<VideoDetailActivity> c = Robolectric.buildActivity(VideoDetailActivity.class,
                Media.intent(VideoDetailActivity.class).putExtra("chnlid", "2004").putExtra("newid", "N1062")).setup();
        VideoDetailActivity a = c.get();
        Host.settle(a);
        assertEquals(reads + 1, content().clicks("N1062"));
        // The count shown is the server's count after this opening; with reads at 5 the view must
        // read "6".
        assertEquals(String.valueOf(reads + 1), text(a, R.id.tv_new_num));
        assertEquals("视频：冰雪运动进校园", text(a, R.id.tv_new_title));
        JCVideoPlayerStandard p = (JCVideoPlayerStandard) a.findViewById(R.id.detail_jv_video);
        assertEquals(MEDIA + "video/n1062.mp4", url(p));
        assertNotNull(p.thumbImageView.getDrawable());

        // Each start click is followed by Host.settle before isPlaying is read.
        p.startButton.performClick();
        Host.settle(a);
        assertTrue(player().isPlaying());
        // Pausing the screen must stop playback. Resuming must start it again from the same url,
        // not from a different source.
        c.pause();
        assertFalse(player().isPlaying());
        c.resume();
        Host.settle(a);
        assertTrue(player().isPlaying());
        assertEquals(MEDIA + "video/n1062.mp4", url(p));

        // The original parent is kept so the test can check that back returns the player to it
        // after full screen.
        ViewGroup home = (ViewGroup) p.getParent();
        ImageView full = ReflectionHelpers.getField(p, "fullscreenButton");
        full.performClick();
        // Full screen moves the player view into the window's content frame.
        assertSame(a.findViewById(android.R.id.content), p.getParent());
        // Back while in full screen is consumed (onKeyDown returns true) and only restores the
        // layout; playback carries on.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertSame(home, p.getParent());
        assertTrue(player().isPlaying());

        tap(a, R.id.rl_collect);
        assertEquals("已收藏", toast());
        // The collection record carries both ids that the intent supplied, not just newid.
        JSONObject mine = details().collections("13900360001").get(0);
        assertEquals("N1062", mine.getString("newid"));
        assertEquals("2004", mine.getString("chnlid"));

        // A second back, now out of full screen, stops the player and finishes the screen.
        a.onBackPressed();
        assertFalse(player().isPlaying());
        assertTrue(a.isFinishing());

        // the form a topic opens when the item names no channel: fetched by its link
        VideoDetailActivity zt = Host.start(Media.intent(VideoDetailActivity.class).putExtra("isZT", true)
                .putExtra("chnlid", "").putExtra("newid", "N1012")
                .putExtra("newlink", content().item("N1012").getString("docpuburl") + "?cc=jw"));
        // With chnlid empty, the video and title still resolve to N1012, from a newlink built from
        // the item's docpuburl plus a query string.
        assertEquals(MEDIA + "video/n1012.mp4", url((JCVideoPlayer) zt.findViewById(R.id.detail_jv_video)));
        assertEquals("视频：松花江开江 冰排奔涌", text(zt, R.id.tv_new_title));
    }

    @Test
    public void shortVideoPlaysLikesAndShares() throws Exception {
        Media.login("13900360002");
        // Read before the screen opens, so the number shown must equal it and a single tap must
        // add exactly one.
        int likes = content().thumbs.get("N1073").get();
        VideoOtherDetailActivity a = Host.start(Media.intent(VideoOtherDetailActivity.class)
                .putExtra("chnlid", "2013").putExtra("newid", "N1073"));
        assertEquals("微视：环卫工人的一天", text(a, R.id.tv_new_title));
        JCVideoPlayer p = (JCVideoPlayer) a.findViewById(R.id.detail_jv_video);
        assertEquals(MEDIA + "video/n1073.mp4", url(p));
        p.startButton.performClick();
        Host.settle(a);
        assertTrue(player().isPlaying());

        assertEquals(String.valueOf(likes), text(a, R.id.tv_agree_num));
        tap(a, R.id.rl_agree);
        assertEquals("点赞成功", toast());
        assertEquals(String.valueOf(likes + 1), text(a, R.id.tv_agree_num));
        // The like is stored under the user's phone as the item's newid.
        assertTrue(details().likes.get("13900360002").contains("N1073"));

        Media.share(a, R.id.rl_share, 0);
        assertEquals("分享成功", toast());
        // The share record carries the same newid and chnlid as the ones the screen was opened
        // with.
        JSONObject s = details().shares("13900360002").get(0);
        assertEquals("N1073", s.getString("newid"));
        assertEquals("2013", s.getString("chnlid"));
    }

    @Test
    public void audioPlaysItsSoundCollectsAndListsRecommendations() throws Exception {
        Media.login("13900360003");
        AudioDetailActivity a = Host.start(Media.intent(AudioDetailActivity.class)
                .putExtra("chnlid", "2011").putExtra("newid", "N1082"));
        assertEquals("4月12日早间：春耕备耕全面展开", text(a, R.id.tv_new_title));
        JCVideoPlayer p = (JCVideoPlayer) a.findViewById(R.id.detail_jv_audio);
        assertEquals(MEDIA + "audio/n1082.mp3", url(p));
        p.startButton.performClick();
        Host.settle(a);
        assertTrue(player().isPlaying());

        tap(a, R.id.rl_collect);
        assertEquals("已收藏", toast());
        assertEquals("N1082", details().collections("13900360003").get(0).getString("newid"));
        // A second tap on collect toggles it off and removes the record, leaving this user's
        // collection list empty.
        tap(a, R.id.rl_collect);
        assertEquals("已取消收藏", toast());
        assertTrue(details().collections("13900360003").isEmpty());

        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_recommend).getVisibility());
        // For N1082 the recommendation heading is shown and the list adapter holds four rows.
        assertEquals(4, ((ListView) a.findViewById(R.id.lv_recommend)).getAdapter().getCount());
    }
}
