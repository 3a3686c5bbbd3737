/*
 * Robolectric tests of the news tab in MainActivity. They cover the channel strip built from the
 * user's channels, the page fragment class chosen for each channel, channel editing in the tab's
 * grids and in ChannelActivity, and the top bar buttons and network banner. Helpers read the
 * strip, open every pager page so that the child fragments can be mapped from their "text"
 * argument to a class name, list channel names from a grid or a list, and tap or drag grid items.
 * The channel table from ChannelManage is the stored state: tests read it, rewrite it with
 * saveChannels, and check that a newly started MainActivity rebuilds its strip from it.
 */
package com.calbedor.jike.news;

import static com.calbedor.jike.news.NewsScreens.main;
import static com.calbedor.jike.news.NewsScreens.next;
import static com.calbedor.jike.news.NewsScreens.tab;
import static com.calbedor.jike.news.NewsScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.MainActivity;
import com.calbedor.jike.activity.jike.BookNewsActivity;
import com.calbedor.jike.activity.jike.ChannelActivity;
import com.calbedor.jike.activity.jike.LoginActivity;
import com.calbedor.jike.activity.jike.SearchActivity;
import com.calbedor.jike.app.AppApplication;
import com.calbedor.jike.bean.jike.ChannelItem;
import com.calbedor.jike.dao.ChannelDao;
import com.calbedor.jike.dao.ChannelManage;
import com.calbedor.jike.fragment.XinWenFragment;
import com.calbedor.jike.run.Host;
import com.calbedor.jike.server.ContentHandlers;
import com.calbedor.jike.utils.SharePreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The news tab (XinWenFragment in MainActivity): channel strip and pages, channel editing, top buttons. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {

    /**
     * Default user channels in strip order; the remaining six channels start in the other list.
     */
    private static final List<String> MINE = Arrays.asList("头条", "城市", "图片", "视频", "要闻", "时政", "政要", "早晚儿", "直播");

    private static List<String> strip(MainActivity main) {
        return texts((ViewGroup) main.findViewById(R.id.mRadioGroup_content));
    }

    /** Channel name -> class of its page fragment, for every page of the strip. */
    private static Map<String, String> pages(MainActivity main) {
        // ViewPager creates only the pages near the current one, so every index is visited before
        // settling. Only then does the child fragment manager hold a fragment for each channel.
        XinWenFragment tab = tab(main);
        for (int i = 0; i < tab.mViewPager.getAdapter().getCount(); i++) {
            tab.mViewPager.setCurrentItem(i);
        }
        Host.settle(main);
        // A TreeMap keyed by channel name makes the comparison independent of page order.
        Map<String, String> pages = new TreeMap<>();
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            pages.put(f.getArguments().getString("text"), f.getClass().getSimpleName());
        }
        return pages;
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((ChannelItem) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static List<String> names(List<ChannelItem> channels) {
        List<String> names = new ArrayList<>();
        for (ChannelItem c : channels) {
            names.add(c.getName());
        }
        return names;
    }

    /** Taps a channel of a grid and lets its move run. */
    private static void tap(MainActivity main, GridView grid, String name) {
        // Grid children exist only for visible items, so the adapter position is turned into a
        // child index by subtracting the first visible position.
        int pos = names(grid).indexOf(name);
        grid.performItemClick(grid.getChildAt(pos - grid.getFirstVisiblePosition()), pos, pos);
        Host.settle(main);
    }

    /** Long-presses a channel of my grid and drags it onto another one. */
    private static void drag(MainActivity main, GridView grid, int from, int to) {
        // Child indices stand in for positions, which holds only while the grid is scrolled to its
        // top.
        View a = grid.getChildAt(from);
        View b = grid.getChildAt(to);
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.getLeft() + 5, a.getTop() + 5, 0));
        // Idling 800 ms with the finger down exceeds the default long-press timeout, so the long
        // press that starts the drag fires before the move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // The MOVE and the UP land 5 px inside the target's top-left corner, dropping the dragged
        // item onto it.
        for (int action : new int[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, b.getLeft() + 5, b.getTop() + 5, 0));
        }
        Host.settle(main);
    }

    private static ChannelManage table() {
        // Returns the channel table backed by the app's SQLite helper; each call reads or writes
        // the stored rows.
        return ChannelManage.getManage(AppApplication.getApp().getSQLHelper());
    }

    @Test
    public void stripShowsMyChannelsEachWithThePageOfItsTypeAndTheTableKeepsThem() {
        MainActivity main = main();
        assertEquals(MINE, strip(main));
        // Page classes listed in MINE order; three channels share XinWenTTFragment.
        String[] classes = {"XinWenTTFragment", "NewsCityFragment", "XinWenImgFragment", "VideoListFragment",
                "XinWenTTFragment", "XinWenTTFragment", "LeaderFragment", "AudioListFragment", "ZBListFragment"};
        Map<String, String> expected = new TreeMap<>();
        for (int i = 0; i < MINE.size(); i++) {
            expected.put(MINE.get(i), classes[i]);
        }
        assertEquals(expected, pages(main));
        assertEquals(MINE, names(table().getUserChannel()));
        assertEquals(Arrays.asList("财经", "悦读", "订阅", "微视", "现场", "电台"), names(table().getOtherChannel()));

        // the next start shows the channels of the table, without asking the server
        List<ChannelItem> mine = table().getUserChannel();
        List<ChannelItem> others = table().getOtherChannel();
        others.add(mine.remove(3));
        others.get(others.size() - 1).setUad(2);
        table().saveChannels(mine, others);
        assertEquals(names(mine), strip(main()));

        // the channel screen shows the table's channels, and 完成 closes it
        ChannelActivity screen = Host.start(ChannelActivity.class);
        assertEquals(names(mine), names((GridView) screen.findViewById(R.id.userGridView)));
        assertEquals(names(others), names((GridView) screen.findViewById(R.id.otherGridView)));
        screen.findViewById(R.id.complete).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void editingMovesAndReordersMyChannelsSavesThemForTheUserAndRebuildsTheStrip() {
        Context app = RuntimeEnvironment.getApplication();
        String login = "13900001313";
        // The login name is stored under "name" in the "test" preferences next to the isLogin
        // flag, and the saved order is later looked up on the server under this login.
        app.getSharedPreferences("test", Context.MODE_PRIVATE).edit().putString("name", login).commit();
        SharePreferences.setIsLoginApp(app, "isLogin", true);
        MainActivity main = main();
        main.findViewById(R.id.button_more_columns).performClick();
        Host.settle(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.root_view).getVisibility());
        assertEquals(MINE, names(XinWenFragment.userGridView));
        // The first click on channel_change_finish puts the grids into edit mode, where taps move
        // channels; the second click later ends editing and rebuilds the strip.
        main.findViewById(R.id.channel_change_finish).performClick();

        tap(main, XinWenFragment.userGridView, "头条");   // fixed: stays
        tap(main, XinWenFragment.userGridView, "视频");
        // Each other channel tapped is appended to the end of my grid, in tap order.
        for (String name : new String[]{"财经", "悦读", "订阅", "微视", "现场", "电台"}) {
            tap(main, XinWenFragment.otherGridView, name);
        }
        drag(main, XinWenFragment.userGridView, 3, 1);  // 要闻 before 城市
        drag(main, XinWenFragment.userGridView, 2, 0);  // the fixed 头条 keeps its place
        // Trace: removing 视频 leaves 要闻 at index 3, and dragging it to 1 shifts 城市 and 图片 right.
        // Dragging index 2 onto 0 changes nothing, and the six tapped channels stay at the end.
        List<String> edited = Arrays.asList("头条", "要闻", "城市", "图片", "时政", "政要", "早晚儿", "直播",
                "财经", "悦读", "订阅", "微视", "现场", "电台");
        assertEquals(edited, names(XinWenFragment.userGridView));
        assertEquals(Arrays.asList("视频"), names(XinWenFragment.otherGridView));

        main.findViewById(R.id.channel_change_finish).performClick();
        Host.settle(main);
        assertEquals(edited, strip(main));
        Map<String, String> pages = pages(main);
        // The added channels get page classes by their type, and 视频 no longer has a page.
        assertEquals("[XinWenTTFragment, ReadFragment, ReadFragment, VideoListOtherFragment, ZBListFragment, AudioListFragment]",
                Arrays.asList(pages.get("财经"), pages.get("悦读"), pages.get("订阅"), pages.get("微视"),
                        pages.get("现场"), pages.get("电台")).toString());
        assertFalse(pages.containsKey("视频"));
        // The server keeps the saved order per login, keyed by channel id; ids 2004 and 2015 are
        // expected with uad 2 and 1.
        Map<String, JSONObject> saved = Host.server().handler(ContentHandlers.class).channelOrders.get(login);
        assertEquals(2, saved.get("2004").optInt("uad"));
        assertEquals(1, saved.get("2015").optInt("uad"));

        // a tap on a channel in normal mode turns to its page
        main.findViewById(R.id.button_more_columns).performClick();
        Host.settle(main);
        tap(main, XinWenFragment.userGridView, "城市");
        assertEquals(2, tab(main).mViewPager.getCurrentItem());
        assertTrue(((ViewGroup) main.findViewById(R.id.mRadioGroup_content)).getChildAt(2).isSelected());

        // on a new install the user's order comes back from the server
        new ChannelDao(app).clearFeedTable();
        assertEquals(edited, strip(main()));
    }

    @Test
    public void topButtonsOpenSearchTipsAndMenuAndTheBannerFollowsTheNetwork() {
        MainActivity main = main();
        main.findViewById(R.id.news_top_search).performClick();
        assertNotNull(next(SearchActivity.class));
        // iv_baoliao opens LoginActivity while logged out and BookNewsActivity once the isLogin
        // flag is set.
        main.findViewById(R.id.iv_baoliao).performClick();
        assertNotNull(next(LoginActivity.class));
        SharePreferences.setIsLoginApp(main, "isLogin", true);
        main.findViewById(R.id.iv_baoliao).performClick();
        assertNotNull(next(BookNewsActivity.class));

        // news_menu toggles the side menu: the first click opens it and the second closes it.
        main.findViewById(R.id.news_menu).performClick();
        Host.settle(main);
        assertTrue(main.getMenu().isMenuShowing());
        main.findViewById(R.id.news_menu).performClick();
        Host.settle(main);
        assertFalse(main.getMenu().isMenuShowing());

        View banner = main.findViewById(R.id.connected);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored. A disconnected Wi-Fi plus a
        // CONNECTIVITY_ACTION broadcast must show the banner and the static reload view, and
        // restoring the network hides the banner again.
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.settle(main);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.reload.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(wifi);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.settle(main);
        assertEquals(View.GONE, banner.getVisibility());
    }
}
