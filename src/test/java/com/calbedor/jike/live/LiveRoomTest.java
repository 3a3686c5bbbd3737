/*
 * Robolectric tests that drive the live room screen, which is SurfaceViewTestActivity opened with
 * classify "zb" and a room id, against the test server's LiveRoomHandlers. They check the header
 * and clip strip, the description fold, collecting, sharing and commenting, the paged posts list
 * and its item clicks, the chat tab, and the separate video player activities. Small static
 * helpers do the shared steps: open a room, click and settle, read the latest toast, read a
 * player's private url field, and find the posts ListView inside the ZhiBoZBJFragment held in
 * fl_weike. setUp resets two static values before each test so that state left by one test cannot
 * change the results of the next.
 */
package com.calbedor.jike.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calbedor.jike.JC.JCMediaManager;
import com.calbedor.jike.JC.JCVideoPlayer;
import com.calbedor.jike.JC.JCVideoPlayerStandard;
import com.calbedor.jike.R;
import com.calbedor.jike.activity.SurfaceViewTestActivity;
import com.calbedor.jike.activity.UserLoginActivity;
import com.calbedor.jike.activity.VideoXinWenDetailsActivity;
import com.calbedor.jike.activity.XinWenImageShowActivity;
import com.calbedor.jike.activity.ZBJListVideoActivity;
import com.calbedor.jike.activity.ZBJOtherVideoActivity;
import com.calbedor.jike.fragment.ZhiBoLTSFragment;
import com.calbedor.jike.fragment.ZhiBoZBJFragment;
import com.calbedor.jike.run.Host;
import com.calbedor.jike.server.LiveRoomHandlers;
import com.calbedor.jike.utils.CySDKUtil;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.wigdet.MyVideoView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The live room, its two tabs and the players it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class LiveRoomTest {

    /**
     * Prefix that expected image URLs start with; each assertion appends a room path such as
     * zb/301/p01-1.jpg.
     */
    private static final String IMG = "http://img.liveroom.example/";
    /**
     * Prefix that expected video URLs start with, followed by a path such as zb/301/c1.mp4.
     */
    private static final String VIDEO = "http://video.liveroom.example/";

    /**
     * Server-side handler that keeps collect state, read after clicks as collected(user, room) to
     * check what the room's requests changed.
     */
    private LiveRoomHandlers rooms;

    @Before
    public void setUp() {
        // Fetched before each test from the shared server, so collected checks query the handler
        // that the room's requests went to.
        rooms = Host.server().handler(LiveRoomHandlers.class);
        // DESC_FLAG is a static field on the activity, so it is set back to "SHOW" here; every
        // room then starts from the same description state whatever a previous test left.
        SurfaceViewTestActivity.DESC_FLAG = "SHOW";
        // CySDKUtil.listData is static and the comment tests read it at index 0, so clearing it
        // makes get(0) the comment posted by the current test.
        CySDKUtil.listData.clear();
    }

    /**
     * Builds the launch intent the room reads: classify "zb" plus the room id. Room 301 has three
     * clips and paged posts, and room 302 has no clips.
     */
    static SurfaceViewTestActivity room(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurfaceViewTestActivity.class);
        intent.putExtra("classify", "zb");
        intent.putExtra("id", id);
        return Host.start(intent);
    }

    /**
     * Clicks the view with the given id and then settles the activity, so work posted by the click
     * has run before the caller asserts.
     */
    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        Host.settle(a);
    }

    /**
     * Text of the most recent toast; each check must directly follow the action that raises its
     * toast, or it sees an older one.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String url(JCVideoPlayerStandard player) {
        // JCVideoPlayerStandard keeps its source in a private field named url, so it is read by
        // reflection, with the result typed by this method's String return.
        return ReflectionHelpers.getField(player, "url");
    }

    static ListView list(Activity a) {
        // The posts tab is the ZhiBoZBJFragment in fl_weike; the cast fails if the chat tab is
        // showing there instead.
        ZhiBoZBJFragment f = (ZhiBoZBJFragment) a.getFragmentManager().findFragmentById(R.id.fl_weike);
        // PullToRefreshListView wraps the real ListView, and getRefreshableView returns that inner
        // list.
        return ((PullToRefreshListView) f.getView().findViewById(R.id.zhibo_ls_zbj)).getRefreshableView();
    }

    static int rows(Activity a) {
        // The adapter is a HeaderViewListAdapter, so the wrapped adapter is asked in order to
        // count only data rows and leave out header and footer views.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list(a).getAdapter();
        // A missing adapter counts as 0, which happens after a first load that failed offline.
        return adapter == null ? 0 : adapter.getWrappedAdapter().getCount();
    }

    /**
     * Pull-down: a finger drag on the list at its top. Pull-up: what the list does when a drag is
     * released at its end (the host does not scroll the list there): its footer starts loading.
     */
    @SuppressWarnings("unchecked")
    static void pull(Activity a, boolean down) {
        // The ListView sits two levels below the PullToRefreshListView, so two getParent calls
        // reach the wrapper.
        PullToRefreshListView ptr = (PullToRefreshListView) list(a).getParent().getParent();
        if (down) {
            // Simulates a drag from y=100 down in ten moves of 60 px spaced 20 ms apart, reaching
            // y=700, then releases at t+240. The list therefore sees a 600 px downward pull before
            // the up event.
            long t = SystemClock.uptimeMillis();
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
            for (int i = 1; i <= 10; i++) {
                ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, 100 + i * 60, 0));
            }
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 100, 700, 0));
        } else {
            // mCurrentMode is set to PULL_FROM_END first, so that setRefreshing(false) enters
            // refreshing at the end of the list without a smooth scroll. The refresh listener is
            // then called as a release at the end would call it.
            ReflectionHelpers.setField(ptr, "mCurrentMode", PullToRefreshBase.Mode.PULL_FROM_END);
            ptr.setRefreshing(false);
            ((PullToRefreshBase.OnRefreshListener2<ListView>) ReflectionHelpers.getField(ptr, "mOnRefreshListener2"))
                    .onPullUpToRefresh(ptr);
        }
        // Settles so that the load started by either pull delivers its rows or its error before
        // rows() or isRefreshing() is checked.
        Host.settle(a);
    }

    @Test
    public void roomPlaysSwitchesFoldsCollectsSharesAndComments() {
        // User u36 is logged in; collect and comment both need a non-empty user id, and the next
        // test covers the empty case.
        SharePreferences.setUserId(RuntimeEnvironment.getApplication(), "u36");
        SurfaceViewTestActivity a = room("301");

        assertEquals("直播：净月潭瓦萨国际滑雪节", ((TextView) a.findViewById(R.id.zhibo_title)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.video_zy)).getText().toString().startsWith("摘要 : 第十九届"));
        assertEquals(View.GONE, a.findViewById(R.id.head_bar).getVisibility());
        JCVideoPlayerStandard player = (JCVideoPlayerStandard) a.findViewById(R.id.zhibo_video);
        // The player starts on the first of room 301's three clips; clicking the strip's third
        // child switches its url to c3.
        assertEquals(VIDEO + "zb/301/c1.mp4", url(player));
        ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.id_horizontalScrollView)).getChildAt(0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.id_horizontalScrollView).getVisibility());
        assertEquals(3, strip.getChildCount());
        strip.getChildAt(2).performClick();
        assertEquals(VIDEO + "zb/301/c3.mp4", url(player));

        // image_zd toggles the description: the first tap hides ly_desc and the second shows it
        // again.
        tap(a, R.id.image_zd);
        assertEquals(View.GONE, a.findViewById(R.id.ly_desc).getVisibility());
        tap(a, R.id.image_zd);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ly_desc).getVisibility());

        // Collect is a toggle kept on the server: the first tap records u36/301 and the second
        // removes it, and each tap is confirmed by both its toast and the handler.
        tap(a, R.id.collect);
        assertEquals("收藏成功", toast());
        assertTrue(rooms.collected("u36", "301"));
        tap(a, R.id.collect);
        assertEquals("取消收藏成功", toast());
        assertFalse(rooms.collected("u36", "301"));

        tap(a, R.id.zb_shared);
        PopupWindow popup = ReflectionHelpers.getField(a, "uShare");
        assertTrue(popup.isShowing());
        View popupRoot = popup.getContentView().getRootView();
        // The share popup must be attached to the activity's window, so its root's window token
        // has to equal the decor view's token.
        assertEquals(a.getWindow().getDecorView().getWindowToken(),
                ((android.view.WindowManager.LayoutParams) popupRoot.getLayoutParams()).token);
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.share_gridview);
        // Clicking the first share target closes the popup and reports success.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Host.settle(a);
        assertFalse(popup.isShowing());
        assertEquals("分享成功", toast());

        tap(a, R.id.write_comment);
        Dialog box = ShadowDialog.getLatestDialog();
        assertTrue(box.isShowing());
        // The input is the first EditText in the dialog's view tree, and the send control is the
        // second child of the same parent, so both lookups depend on the dialog layout's child
        // order.
        EditText input = findFirst(box.getWindow().getDecorView(), EditText.class);
        input.setText("加油！");
        ((ViewGroup) input.getParent()).getChildAt(1).performClick();
        assertEquals("评论成功", toast());
        // The posted text is read back from the static list that setUp cleared, so index 0 holds
        // this comment.
        assertEquals("加油！", CySDKUtil.listData.get(0).get("content"));
    }

    @Test
    public void withoutLoginCollectAndCommentAskToLogIn() {
        // An empty user id counts as logged out: collect answers with a toast, and comment opens a
        // confirm dialog whose btn_delete starts UserLoginActivity.
        SharePreferences.setUserId(RuntimeEnvironment.getApplication(), "");
        SurfaceViewTestActivity a = room("301");
        tap(a, R.id.collect);
        assertEquals("您还没有登录,请登录后重试", toast());

        tap(a, R.id.write_comment);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("请先登录", ((TextView) ask.findViewById(R.id.tv_groupname)).getText().toString());
        ask.findViewById(R.id.btn_delete).performClick();
        assertEquals(UserLoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void roomWithoutClipsShowsTheHeaderBarAndNoSummary() {
        // Room 302 has no clips, so the header bar shows, the related-video strip and the summary
        // are hidden, and its posts list has 3 rows.
        SurfaceViewTestActivity a = room("302");
        assertEquals("图文直播：省政府新闻发布会", ((TextView) a.findViewById(R.id.zhibo_title)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.head_bar).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.relate_video).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.video_zy).getVisibility());
        assertEquals(3, rows(a));
    }

    @Test
    public void postsPageAndOpenImagesAndVideo() throws Exception {
        SurfaceViewTestActivity a = room("301");
        // Room 301 pages its posts: the first load gives 20 rows, the first pull-up adds 2 for 22,
        // and a second pull-up adds nothing and shows a no-more-content toast.
        assertEquals(20, rows(a));
        // The share URL is a static field of the fragment, filled in with this room's id.
        assertEquals("http://live.example/portal/liveShare?id=301", ZhiBoZBJFragment.ZBShareUrl);
        pull(a, false);
        assertEquals(22, rows(a));
        pull(a, false);
        assertEquals("没有更多内容了", toast());
        assertEquals(22, rows(a));

        ListView lv = list(a);
        // Position 1 is the pinned post (one picture), position 5 the newest video post.
        lv.performItemClick(null, 1, 0);
        Intent images = Host.nextStarted();
        assertEquals(XinWenImageShowActivity.class.getName(), images.getComponent().getClassName());
        // The pinned post carries one picture, so the image viewer gets a one-item infos list.
        assertEquals(Arrays.asList(IMG + "zb/301/p01-1.jpg"), images.getStringArrayListExtra("infos"));
        lv.performItemClick(null, 5, 0);
        Intent video = Host.nextStarted();
        assertEquals(ZBJListVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(VIDEO + "zb/301/v19.mp4", video.getStringExtra("videoUrl"));
        assertEquals(IMG + "zb/301/v19.jpg", video.getStringExtra("bigPic"));

        // The viewer is then started directly with three pictures, to check the "current/total"
        // counter and the download.
        images.putStringArrayListExtra("infos", new ArrayList<>(Arrays.asList(
                IMG + "zb/301/p20-1.jpg", IMG + "zb/301/p20-2.jpg", IMG + "zb/301/p20-3.jpg")));
        XinWenImageShowActivity show = Host.start(images);
        TextView page = (TextView) show.findViewById(R.id.page_number);
        assertEquals("1/3", page.getText().toString());
        ((android.support.v4.view.ViewPager) show.findViewById(R.id.image_pager)).setCurrentItem(1);
        Host.settle(show);
        assertEquals("2/3", page.getText().toString());
        tap(show, R.id.download);
        // Download writes the current picture under zxs/pic on external storage. The test expects
        // exactly one non-empty file there and the download button turned INVISIBLE.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "zxs/pic").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertEquals(View.INVISIBLE, show.findViewById(R.id.download).getVisibility());
    }

    @Test
    public void pullingDownBeforeTheFirstLoadLoadsTheListAndAPullUpThatLoadsNothingClosesItsFooter() {
        // offline makes the first load return no rows. It is reset in finally so that a failing
        // assertion cannot leave the shared server offline for later tests.
        Host.server().offline = true;
        SurfaceViewTestActivity a;
        try {
            a = room("301");
            assertEquals(0, rows(a));
        } finally {
            Host.server().offline = false;
        }
        PullToRefreshListView ptr = (PullToRefreshListView) list(a).getParent().getParent();
        // A pull-up before any data must end its refresh instead of leaving the footer loading; a
        // pull-down then does the full first load of 20 rows.
        pull(a, false);
        assertFalse(ptr.isRefreshing());
        pull(a, true);
        assertEquals(20, rows(a));
        Host.server().offline = true;
        try {
            // A pull-up that fails after data has loaded also closes the footer and keeps the 20
            // rows.
            pull(a, false);
            assertFalse(ptr.isRefreshing());
        } finally {
            Host.server().offline = false;
        }
        assertEquals(20, rows(a));
    }

    @Test
    public void chatTabShowsTheCommentsPosted() {
        SharePreferences.setUserId(RuntimeEnvironment.getApplication(), "u36");
        SurfaceViewTestActivity a = room("301");
        // zhibo_lts replaces the fragment in fl_weike with ZhiBoLTSFragment, and zhibo_zbj later
        // switches back to the posts fragment.
        tap(a, R.id.zhibo_lts);
        assertTrue(a.getFragmentManager().findFragmentById(R.id.fl_weike) instanceof ZhiBoLTSFragment);
        tap(a, R.id.write_comment);
        Dialog box = ShadowDialog.getLatestDialog();
        EditText input = findFirst(box.getWindow().getDecorView(), EditText.class);
        input.setText("现场太美了");
        ((ViewGroup) input.getParent()).getChildAt(1).performClick();
        Host.settle(a);
        View tab = a.getFragmentManager().findFragmentById(R.id.fl_weike).getView();
        ListView comments = (ListView) tab.findViewById(R.id.lv_zhibo_lts);
        // The comment posted from the chat tab becomes the single row of lv_zhibo_lts, and its
        // text appears among the tab's texts.
        assertEquals(1, comments.getAdapter().getCount());
        assertTrue(Host.texts(tab, new ArrayList<String>()).contains("现场太美了"));
        tap(a, R.id.zhibo_zbj);
        assertTrue(a.getFragmentManager().findFragmentById(R.id.fl_weike) instanceof ZhiBoZBJFragment);
    }

    @Test
    public void videoPostPlaysInlineWithSeekAndFullScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZBJListVideoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("bigPic", IMG + "zb/301/v19.jpg");
        intent.putExtra("videoUrl", VIDEO + "zb/301/v19.mp4");
        // Built with a Robolectric controller rather than Host.start, so the test can pause, stop
        // and destroy the activity at the end.
        ActivityController<ZBJListVideoActivity> c = Robolectric.buildActivity(ZBJListVideoActivity.class, intent).setup();
        ZBJListVideoActivity v = c.get();
        Host.settle(v);
        MyVideoView video = (MyVideoView) v.findViewById(R.id.videoview);

        // On mobile data (the test device's network) it asks first.
        tap(v, R.id.iv_video_play);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("您当前正在使用移动网络,继续播放将消耗流量",
                ((TextView) ask.findViewById(R.id.tv_groupname)).getText().toString());
        ask.findViewById(R.id.btn_delete).performClick();
        // Confirming with btn_delete starts playback: the shadow VideoView records the path and
        // the START state, and the play overlay is hidden.
        assertEquals(VIDEO + "zb/301/v19.mp4", shadowOf(video).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals(View.GONE, v.findViewById(R.id.iv_video_play).getVisibility());

        // The shadow has no real media, so the duration is set to 90000 ms and onPrepared is fired
        // by hand; 90000 ms is shown as 01:30.
        shadowOf(video).setDuration(90000);
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        Host.settle(v);
        assertEquals("01:30", ((TextView) v.findViewById(R.id.textView_totalTime)).getText().toString());
        SeekBar seek = (SeekBar) v.findViewById(R.id.seekbar);
        // One DPAD_RIGHT key moves the seek bar by its key step, here 4500, which is 90000/20. The
        // video seeks to the same 4500 ms, shown as 00:04 because the half second is dropped.
        seek.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        Host.settle(v);
        assertEquals(4500, video.getCurrentPosition());
        assertEquals(4500, seek.getProgress());
        assertEquals("00:04", ((TextView) v.findViewById(R.id.textView_showTime)).getText().toString());

        // button_play toggles the video: the first tap pauses it and the second resumes it.
        tap(v, R.id.button_play);
        assertFalse(video.isPlaying());
        tap(v, R.id.button_play);
        assertTrue(video.isPlaying());

        // Full screen asks for landscape, hides head_bar and sets FLAG_FULLSCREEN on the window.
        tap(v, R.id.full_screen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, v.getRequestedOrientation());
        assertEquals(View.GONE, v.findViewById(R.id.head_bar).getVisibility());
        assertTrue((v.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Drives the lifecycle through to destroy, so the activity's teardown runs while the
        // player is still in use.
        c.pause().stop().destroy();
    }

    @Test
    public void otherVideoAndVideoDetailPlayers() {
        String clip = VIDEO + "zb/301/c2.mp4";
        // Registers media info for the clip's data source with ShadowMediaPlayer, giving a 60000
        // ms duration and a 10 ms preparation delay, so the shared media player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(60000, 10));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZBJOtherVideoActivity.class);
        intent.putExtra("videoUrl", clip);
        intent.putExtra("bigPic", IMG + "zb/301/c2.jpg");
        ActivityController<ZBJOtherVideoActivity> c = Robolectric.buildActivity(ZBJOtherVideoActivity.class, intent).setup();
        ZBJOtherVideoActivity o = c.get();
        Host.settle(o);
        JCVideoPlayerStandard player = (JCVideoPlayerStandard) o.findViewById(R.id.zbj_video);
        assertEquals(clip, url(player));
        player.startButton.performClick();
        Host.settle(o);
        // currentState is read by reflection and unboxed to int for comparison with
        // CURRENT_STATE_PLAYING.
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, (int) ReflectionHelpers.getField(player, "currentState"));
        assertTrue(JCMediaManager.instance().mediaPlayer.isPlaying());
        // Pausing the activity must also pause the media player shared through JCMediaManager.
        c.pause();
        assertFalse(JCMediaManager.instance().mediaPlayer.isPlaying());

        intent = new Intent(RuntimeEnvironment.getApplication(), VideoXinWenDetailsActivity.class);
        intent.putExtra("classify", "sp");
        intent.putExtra("id", "301");
        // The video news details screen is opened with classify "sp" for id 301 and uses the same
        // MyVideoView controls.
        VideoXinWenDetailsActivity d = Host.start(intent);
        MyVideoView video = (MyVideoView) d.findViewById(R.id.videoview);
        // the first tap on the picture asks on mobile data, as in the room
        tap(d, R.id.iv_video_play);
        assertEquals("您当前正在使用移动网络,继续播放将消耗流量",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_groupname)).getText().toString());
        // The dialog is left unanswered. On this screen the first button_play tap starts the video
        // and the second pauses it.
        tap(d, R.id.button_play);
        assertTrue(video.isPlaying());
        tap(d, R.id.button_play);
        assertFalse(video.isPlaying());
        tap(d, R.id.full_screen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, d.getRequestedOrientation());
        assertEquals(View.GONE, d.findViewById(R.id.head_bar).getVisibility());
        // Full screen here also hides the webview along with head_bar.
        assertEquals(View.GONE, d.findViewById(R.id.webview).getVisibility());
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T findFirst(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = findFirst(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
