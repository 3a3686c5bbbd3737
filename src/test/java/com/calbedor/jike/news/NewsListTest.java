/*
 * Robolectric tests of the first news page and its sibling channel pages. They cover the
 * carousel's automatic turning and taps, paging, refresh counts, the local cache, opening items by
 * type, ad rows, and title size set through EventBus. Each test starts from a MainActivity built
 * by NewsScreens and checks the started intents and the click counts kept by the test server's
 * handlers, comparing counts before and after a tap. One test cuts the network partway through;
 * tearDown turns it back on.
 */
package com.calbedor.jike.news;

import static com.calbedor.jike.news.NewsScreens.drag;
import static com.calbedor.jike.news.NewsScreens.find;
import static com.calbedor.jike.news.NewsScreens.indexOf;
import static com.calbedor.jike.news.NewsScreens.items;
import static com.calbedor.jike.news.NewsScreens.list;
import static com.calbedor.jike.news.NewsScreens.main;
import static com.calbedor.jike.news.NewsScreens.next;
import static com.calbedor.jike.news.NewsScreens.online;
import static com.calbedor.jike.news.NewsScreens.page;
import static com.calbedor.jike.news.NewsScreens.row;
import static com.calbedor.jike.news.NewsScreens.run;
import static com.calbedor.jike.news.NewsScreens.tab;
import static com.calbedor.jike.news.NewsScreens.tapRow;
import static com.calbedor.jike.news.NewsScreens.text;
import static com.calbedor.jike.news.NewsScreens.turn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.MainActivity;
import com.calbedor.jike.activity.jike.AdWebActivity;
import com.calbedor.jike.activity.jike.AudioDetailActivity;
import com.calbedor.jike.activity.jike.H5DetailActivity;
import com.calbedor.jike.activity.jike.NewsDetailActivity;
import com.calbedor.jike.activity.jike.VideoDetailActivity;
import com.calbedor.jike.activity.jike.XinWenImagePagerActivity;
import com.calbedor.jike.activity.jike.ZhuanTiDetailActivity;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.bean.jike.EvnetNews;
import com.calbedor.jike.dao.NewDao;
import com.calbedor.jike.dao.NewLunBoDao;
import com.calbedor.jike.fragment.XinWenFragment;
import com.calbedor.jike.run.Host;
import com.calbedor.jike.server.ContentHandlers;
import com.calbedor.jike.server.NewsHandlers;
import com.calbedor.jike.view.jk.JiKeHeadlinesView;
import com.snappydb.DBFactory;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The news lists (XinWenTTFragment pages): carousel, paged list and its cache, opening items, ads, font size. */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    /**
     * Runs after every test, including one that fails while offline, so the next test starts with
     * the network on.
     */
    @After
    public void tearDown() {
        online(true);
    }

    /**
     * Returns the whole Chnl.New extra of the next started activity of that class; a
     * NullPointerException follows if none was started.
     */
    private static Chnl.New opened(Class<?> screen) {
        return (Chnl.New) next(screen).getSerializableExtra("new");
    }

    /** The attached row of a list position, scrolled into sight. */
    private static View shown(ListView lv, int position) {
        // Selection positions count header rows, so the item position is shifted by them. After
        // settling, the child index is the adapter position minus the first visible one: position
        // 8 with one header and first visible 5 gives child 4.
        lv.setSelection(position + lv.getHeaderViewsCount());
        Host.settle();
        return lv.getChildAt(position + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
    }

    /**
     * Click count that the content handler holds for one item id, read before and after a tap.
     */
    private static int clicks(String id) {
        return Host.server().handler(ContentHandlers.class).clicks(id);
    }

    @Test
    public void carouselTurnsByItselfAndATapRecordsTheClickAndOpensTheItem() {
        MainActivity main = main();
        JiKeHeadlinesView head = find(page(main, 0).getView(), JiKeHeadlinesView.class);
        String[] titles = {"全省春耕备耕全面展开 农资储备充足", "组图：长白山天池冰雪初融", "专题：聚焦老工业基地振兴"};
        // The pager index can be far above 2, so titles wrap by modulo 3; an index of 300 shows
        // titles[0], since 300 % 3 = 0.
        int start = head.mViewPager.getSuperCurrentItem();
        assertEquals(titles[start % 3], text(head, R.id.headlines_view_title_tv));
        // Four seconds of looper time lets the auto-turn timer fire at least once, so the index
        // grows and the title follows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        int shown = head.mViewPager.getSuperCurrentItem();
        assertTrue(shown > start);
        assertEquals(titles[shown % 3], text(head, R.id.headlines_view_title_tv));

        // stopped (as by a finger) the shown picture opens its item; the host draws no frames, so
        // the last frame of the turn is run here
        head.stopAutoScroll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        head.mViewPager.computeScroll();
        head.mViewPager.computeScroll();
        // The three carousel items repeat in this order, so the same modulo gives the shown item's
        // id and the screen it opens.
        String id = new String[]{"N1001", "N1002", "N1003"}[shown % 3];
        int before = clicks(id);
        for (int i = 0; i < head.mViewPager.getChildCount(); i++) {
            // Only the page whose left edge matches the scroll offset is on screen, so a single
            // click is counted.
            if (head.mViewPager.getChildAt(i).getLeft() == head.mViewPager.getScrollX()) {
                head.mViewPager.getChildAt(i).performClick();
            }
        }
        Host.settle(main);
        assertEquals(before + 1, clicks(id));
        Class<?>[] screens = {NewsDetailActivity.class, XinWenImagePagerActivity.class, ZhuanTiDetailActivity.class};
        assertEquals(id, opened(screens[shown % 3]).newid);
    }

    @Test
    public void listPagesRefreshesWithTheNewCountShowsFourRowFormsAndWorksOfflineFromItsCache() throws Exception {
        MainActivity main = main();
        Fragment top = page(main, 0);
        ListView lv = list(top, R.id.lv_toutiao);
        // The first page shows 10 of the 12 items. The hint holds the refresh count but is hidden
        // once the page has settled.
        assertEquals(10, items(lv).size());
        assertEquals("刷新了12条新内容", text(top.getView(), R.id.tv_hint));
        assertEquals(View.GONE, top.getView().findViewById(R.id.tv_hint).getVisibility());
        // The first four items use the four row forms in this order, and the fourth, big-picture
        // row shows its image count.
        int[] forms = {R.id.ll_zero_pic, R.id.rl_one_pic, R.id.rl_three_pic, R.id.ll_big};
        for (int i = 0; i < forms.length; i++) {
            assertEquals(View.VISIBLE, row(lv, i).findViewById(forms[i]).getVisibility());
        }
        assertEquals("4", text(row(lv, 3), R.id.imagecount));

        // The first drag up loads the last two items; the second finds none, shows a toast and
        // leaves 12.
        drag(lv, false);
        assertEquals(12, items(lv).size());
        drag(lv, false);
        assertEquals("已经全部加载完毕", ShadowToast.getTextOfLatestToast());
        assertEquals(12, items(lv).size());
        // three items came after the last refresh
        NewDao cache = new NewDao(DBFactory.open(main));
        cache.setPageTime("头条", "2016-04-12 08:30");
        drag(lv, true);
        assertEquals("刷新了3条新内容", text(top.getView(), R.id.tv_hint));
        assertEquals(10, items(lv).size());

        tapRow(lv, 0);
        assertEquals("N1004", opened(NewsDetailActivity.class).newid);
        // The tapped row's title turns grey, while an untapped row stays black. The cache then
        // holds 10 list items and 3 carousel items for the channel.
        assertEquals(Color.parseColor("#808080"), ((TextView) row(lv, 0).findViewById(R.id.tv_title0)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) row(lv, 1).findViewById(R.id.tv_title)).getCurrentTextColor());
        assertEquals(10, cache.getBeans("头条").size());
        assertEquals(3, new NewLunBoDao(DBFactory.open(main)).getBeans("头条").size());

        // the next start goes offline before its pages load: cached carousel and list, taps on the right rows
        main = main(false).get();
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
                && (main.mfragments.isEmpty() || tab(main).getChildFragmentManager().getFragments().isEmpty()); ) {
            run(50);
        }
        online(false);
        // Offline, 2.5 seconds let the page fall back to its cache: 10 rows, the carousel shown
        // and no reload control.
        run(2500);
        top = tab(main).getChildFragmentManager().getFragments().get(0);
        lv = list(top, R.id.lv_toutiao);
        assertEquals(10, items(lv).size());
        assertEquals(View.GONE, top.getView().findViewById(R.id.iv_reload).getVisibility());
        assertEquals(View.VISIBLE, find(top.getView(), JiKeHeadlinesView.class).getVisibility());
        // A direct performItemClick skips tapRow's wait, so the half-second double-tap guard is
        // waited out here.
        NewsScreens.sleep(550);
        lv.performItemClick(null, 1 + lv.getHeaderViewsCount(), 0);
        assertEquals("N1005", opened(NewsDetailActivity.class).newid);

        // a channel never loaded offers reload, which loads it once back online
        Fragment other = turn(main, 4);
        // turn does not settle, so while offline the page only gets this time to show its reload
        // control.
        run(2500);
        assertEquals("2005", other.getArguments().getString("id"));
        TextView reload = (TextView) other.getView().findViewById(R.id.iv_reload);
        assertEquals(View.VISIBLE, reload.getVisibility());
        online(true);
        // After the network is back, reload fetches the channel; the control hides and six items
        // appear.
        reload.performClick();
        Host.settle(main);
        assertEquals(View.GONE, reload.getVisibility());
        assertEquals(6, items(list(other, R.id.lv_toutiao)).size());
    }

    @Test
    public void itemsOpenByTypeAndTheRowTakesTheNewCountsOnReturn() {
        MainActivity main = main();
        ListView lv = list(page(main, 0), R.id.lv_toutiao);
        // screens records each type once, so only the first item of each type is tapped. put
        // returns the earlier value for a repeated type, which skips that item. Types that map to
        // null, 0 and 5, are never tapped, and n.type must stay within 0 to 8.
        Map<Integer, Class<?>> screens = new HashMap<>();
        Class<?>[] byType = {null, NewsDetailActivity.class, XinWenImagePagerActivity.class, ZhuanTiDetailActivity.class,
                H5DetailActivity.class, null, H5DetailActivity.class, VideoDetailActivity.class, AudioDetailActivity.class};
        for (int i = 0; i < items(lv).size(); i++) {
            Chnl.New n = items(lv).get(i);
            if (byType[n.type] == null || screens.put(n.type, byType[n.type]) != null) {
                continue;
            }
            tapRow(lv, i);
            Intent screen = next(byType[n.type]);
            assertEquals("2001", screen.getStringExtra("chnlid"));
            // Types 7 and 8 pass the id as a plain newid string, while the others pass the whole
            // item.
            boolean media = n.type == 7 || n.type == 8;
            assertEquals(n.newid, media ? screen.getStringExtra("newid") : ((Chnl.New) screen.getSerializableExtra("new")).newid);
        }
        // With small Integer keys this HashMap lists them in ascending order, so the string shows
        // that all seven mapped types were opened.
        assertEquals("[1, 2, 3, 4, 6, 7, 8]", screens.keySet().toString());

        String read = text(row(lv, 1), R.id.tv_read_num);
        tapRow(lv, 1);
        // Returning num 9 raises the row's read count by one and puts 9 into its source field.
        shadowOf(main).receiveResult(next(NewsDetailActivity.class), Activity.RESULT_OK, new Intent().putExtra("num", 9));
        assertEquals(String.valueOf(Integer.parseInt(read) + 1), text(row(lv, 1), R.id.tv_read_num));
        assertEquals("9", text(row(lv, 1), R.id.tv_source));
    }

    @Test
    public void adRowsLoadTheirAdLogClicksOpenByJumpTypeAndClose() {
        MainActivity main = main();
        NewsHandlers ads = Host.server().handler(NewsHandlers.class);
        ListView lv = list(page(main, 0), R.id.lv_toutiao);
        int at = indexOf(lv, "N1010");
        assertEquals(View.VISIBLE, row(lv, at).findViewById(R.id.ad_description_linearlayout_bigpic).getVisibility());
        assertEquals("开屏广告", text(row(lv, at), R.id.tv_title_big));
        assertEquals("本地广告", text(row(lv, at), R.id.tv_advcompany_bigpic));
        // The ad handler's count under "1" must rise by exactly one, and the ad web page opens
        // with the ad's URL.
        int logged = ads.clicks("1");
        tapRow(lv, at);
        assertEquals(logged + 1, ads.clicks("1"));
        assertEquals("http://ads.news.example/adv/page/67.html", next(AdWebActivity.class).getStringExtra("adurl"));

        int count = items(lv).size();
        // The close button is clicked on the attached row from shown, not on a freshly built row,
        // because closing hides that view. It also removes the item, so the count drops by one and
        // the id disappears.
        View ad = shown(lv, at);
        ad.findViewById(R.id.rl_adv_del_bigpic).performClick();
        Host.settle(main);
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals(count - 1, items(lv).size());
        assertEquals(-1, indexOf(lv, "N1010"));

        // ads that open a news item or a store page
        ListView other = list(page(main, 4), R.id.lv_toutiao);
        int toItem = indexOf(other, "N1026");
        int toStore = indexOf(other, "N1027");
        assertEquals("营商环境新政解读", text(row(other, toItem), R.id.tv_title));
        assertEquals(View.VISIBLE, row(other, toStore).findViewById(R.id.rl_three_pic).getVisibility());
        logged = ads.clicks("2");
        tapRow(other, toItem);
        assertEquals(logged + 1, ads.clicks("2"));
        Intent item = next(NewsDetailActivity.class);
        assertEquals("2006", item.getStringExtra("chnlid"));
        // The opened item is checked by docid, which is N1031 rather than the ad row's own newid
        // N1026.
        assertEquals("N1031", ((Chnl.New) item.getSerializableExtra("new")).docid);
        tapRow(other, toStore);
        // The store ad starts an ACTION_VIEW intent without a component, which next cannot match
        // by class, so it is read with Host.nextStarted.
        Intent store = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://apps.news.example/store/app/1001.html", store.getDataString());
    }

    @Test
    public void fontSizeFromTheMineTabResizesTitlesAndPagesLeftBehindStopListening() {
        ActivityController<MainActivity> c = main(true);
        Fragment top = page(c.get(), 0);
        ListView lv = list(top, R.id.lv_toutiao);
        // Titles start at 17; the posted event makes them 19, and the later event with "3" makes
        // them 15.
        assertEquals(17f, ((TextView) shown(lv, 0).findViewById(R.id.tv_title0)).getTextSize(), 0.01);
        EventBus.getDefault().post(new EvnetNews("1", 2));
        assertEquals(19f, ((TextView) shown(lv, 0).findViewById(R.id.tv_title0)).getTextSize(), 0.01);

        // after a login the strip is built anew: the old pages leave and stop listening
        XinWenFragment.ISUserChange = true;
        c.pause().resume();
        Host.settle(c.get());
        assertFalse(EventBus.getDefault().isRegistered(top));
        top = page(c.get(), 0);
        assertTrue(EventBus.getDefault().isRegistered(top));
        EventBus.getDefault().post(new EvnetNews("3", 2));
        assertEquals(15f, ((TextView) shown(list(top, R.id.lv_toutiao), 0).findViewById(R.id.tv_title0)).getTextSize(), 0.01);
    }
}
