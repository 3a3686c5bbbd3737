package com.calbedor.jike.news;

import static com.calbedor.jike.news.NewsScreens.drag;
import static com.calbedor.jike.news.NewsScreens.find;
import static com.calbedor.jike.news.NewsScreens.list;
import static com.calbedor.jike.news.NewsScreens.main;
import static com.calbedor.jike.news.NewsScreens.next;
import static com.calbedor.jike.news.NewsScreens.online;
import static com.calbedor.jike.news.NewsScreens.page;
import static com.calbedor.jike.news.NewsScreens.pull;
import static com.calbedor.jike.news.NewsScreens.row;
import static com.calbedor.jike.news.NewsScreens.run;
import static com.calbedor.jike.news.NewsScreens.tab;
import static com.calbedor.jike.news.NewsScreens.tapRow;
import static com.calbedor.jike.news.NewsScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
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
import com.calbedor.jike.adapter.jike.NewsAdapter;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.bean.jike.EvnetNews;
import com.calbedor.jike.dao.NewDao;
import com.calbedor.jike.dao.NewLunBoDao;
import com.calbedor.jike.run.Host;
import com.calbedor.jike.server.ContentHandlers;
import com.calbedor.jike.server.NewsHandlers;
import com.calbedor.jike.view.jk.JiKeHeadlinesView;
import com.snappydb.DBFactory;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The news lists (XinWenTTFragment pages): carousel, paged list and its cache, opening items, ads, font size. */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    @After
    public void tearDown() {
        online(true);
    }

    private static List<Chnl.New> rows(ListView lv) {
        return ((NewsAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).getData();
    }

    private static NewDao newDao() throws Exception {
        return new NewDao(DBFactory.open(RuntimeEnvironment.getApplication()));
    }

    /** The attached row view of a list position (scrolled into sight). */
    private static View shown(ListView lv, int position) {
        lv.setSelection(position + lv.getHeaderViewsCount());
        Host.settle();
        return lv.getChildAt(position + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
    }

    private static int clicks(String id) {
        return Host.server().handler(ContentHandlers.class).clicks(id);
    }

    @Test
    public void carouselTurnsByItselfAndATapRecordsTheClickAndOpensTheItem() {
        MainActivity main = main().get();
        Fragment top = page(main, 0);
        JiKeHeadlinesView head = find(top.getView(), JiKeHeadlinesView.class);
        TextView title = (TextView) head.findViewById(R.id.headlines_view_title_tv);
        assertEquals(View.VISIBLE, head.getVisibility());
        assertEquals("全省春耕备耕全面展开 农资储备充足", title.getText().toString());
        int start = head.mViewPager.getSuperCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        int shown = head.mViewPager.getSuperCurrentItem();
        assertTrue(shown > start);
        String[] titles = {"全省春耕备耕全面展开 农资储备充足", "组图：长白山天池冰雪初融", "专题：聚焦老工业基地振兴"};
        assertEquals(titles[shown % 3], title.getText().toString());

        // stopped (as by a finger), the shown picture opens its item; the host draws no frames, so
        // the turn's scroll is finished by hand
        head.stopAutoScroll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        head.mViewPager.computeScroll();
        head.mViewPager.computeScroll();
        String id = new String[]{"N1001", "N1002", "N1003"}[shown % 3];
        int before = clicks(id);
        View shownPage = null;
        for (int i = 0; i < head.mViewPager.getChildCount(); i++) {
            if (head.mViewPager.getChildAt(i).getLeft() == head.mViewPager.getScrollX()) {
                shownPage = head.mViewPager.getChildAt(i);
            }
        }
        shownPage.performClick();
        Host.settle(main);
        assertEquals(before + 1, clicks(id));
        Class<?> screen = new Class<?>[]{NewsDetailActivity.class, XinWenImagePagerActivity.class, ZhuanTiDetailActivity.class}[shown % 3];
        assertEquals(id, ((Chnl.New) next(screen).getSerializableExtra("new")).newid);
    }

    @Test
    public void listPagesRefreshesWithTheNewCountShowsFourRowFormsAndWorksOfflineFromItsCache() throws Exception {
        ActivityController<MainActivity> c = main();
        Fragment top = page(c.get(), 0);
        ListView lv = list(top, R.id.lv_toutiao);
        TextView hint = (TextView) top.getView().findViewById(R.id.tv_hint);
        assertEquals(10, rows(lv).size());
        assertEquals("刷新了12条新内容", hint.getText().toString());
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.ll_zero_pic).getVisibility());
        assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.rl_one_pic).getVisibility());
        assertEquals(View.VISIBLE, row(lv, 2).findViewById(R.id.rl_three_pic).getVisibility());
        View big = row(lv, 3);
        assertEquals(View.VISIBLE, big.findViewById(R.id.ll_big).getVisibility());
        assertEquals("4", text(big, R.id.imagecount));

        drag(pull(top, R.id.lv_toutiao), false);
        assertEquals(12, rows(lv).size());
        drag(pull(top, R.id.lv_toutiao), false);
        assertEquals("已经全部加载完毕", ShadowToast.getTextOfLatestToast());
        assertEquals(12, rows(lv).size());
        // three items came after the last refresh
        newDao().setPageTime("头条", "2016-04-12 08:30");
        drag(pull(top, R.id.lv_toutiao), true);
        assertEquals("刷新了3条新内容", hint.getText().toString());
        assertEquals(10, rows(lv).size());

        tapRow(lv, 0);
        assertEquals("N1004", ((Chnl.New) next(NewsDetailActivity.class).getSerializableExtra("new")).newid);
        assertEquals(Color.parseColor("#808080"), ((TextView) row(lv, 0).findViewById(R.id.tv_title0)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) row(lv, 1).findViewById(R.id.tv_title)).getCurrentTextColor());
        assertEquals(10, newDao().getBeans("头条").size());
        assertEquals(3, new NewLunBoDao(DBFactory.open(c.get())).getBeans("头条").size());

        // offline: the next start shows the cached carousel and list, taps open the right rows
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class, NewsScreens.mainIntent()).setup();
        MainActivity main = again.get();
        long end = System.currentTimeMillis() + 15000;
        while ((main.mfragments.isEmpty() || tab(main).getChildFragmentManager().getFragments().isEmpty())
                && System.currentTimeMillis() < end) {
            run(50);
        }
        online(false);
        run(2500);
        top = tab(main).getChildFragmentManager().getFragments().get(0);
        lv = list(top, R.id.lv_toutiao);
        assertEquals(10, rows(lv).size());
        assertEquals(View.GONE, top.getView().findViewById(R.id.iv_reload).getVisibility());
        assertEquals(View.VISIBLE, find(top.getView(), JiKeHeadlinesView.class).getVisibility());
        NewsScreens.pause();
        lv.performItemClick(null, 1 + lv.getHeaderViewsCount(), 0);
        assertEquals("N1005", ((Chnl.New) next(NewsDetailActivity.class).getSerializableExtra("new")).newid);

        // a channel never loaded shows the reload button, which loads it once back online
        tab(main).mViewPager.setCurrentItem(4);
        run(2500);
        Fragment second = tab(main).getChildFragmentManager().getFragments().get(2);
        assertEquals("2005", second.getArguments().getString("id"));
        TextView reload = (TextView) second.getView().findViewById(R.id.iv_reload);
        assertEquals(View.VISIBLE, reload.getVisibility());
        online(true);
        reload.performClick();
        Host.settle(main);
        assertEquals(View.GONE, reload.getVisibility());
        assertEquals(6, rows(list(second, R.id.lv_toutiao)).size());
    }

    @Test
    public void itemsOpenByTypeAndTheRowTakesTheNewCountsOnReturn() {
        MainActivity main = main().get();
        ListView lv = list(page(main, 0), R.id.lv_toutiao);
        Class<?>[] screens = {NewsDetailActivity.class, null, null, XinWenImagePagerActivity.class,
                ZhuanTiDetailActivity.class, H5DetailActivity.class, null, H5DetailActivity.class,
                VideoDetailActivity.class, AudioDetailActivity.class};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] == null) {
                continue;
            }
            Chnl.New n = rows(lv).get(i);
            tapRow(lv, i);
            Intent opened = next(screens[i]);
            assertEquals("2001", opened.getStringExtra("chnlid"));
            if (n.type == 7 || n.type == 8) {
                assertEquals(n.newid, opened.getStringExtra("newid"));
            } else {
                assertEquals(n.newid, ((Chnl.New) opened.getSerializableExtra("new")).newid);
            }
        }
        String read = text(row(lv, 1), R.id.tv_read_num);
        tapRow(lv, 1);
        Intent detail = next(NewsDetailActivity.class);
        shadowOf(main).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra("num", 9));
        assertEquals(String.valueOf(Integer.parseInt(read) + 1), text(row(lv, 1), R.id.tv_read_num));
        assertEquals("9", text(row(lv, 1), R.id.tv_source));
    }

    @Test
    public void adRowsLoadTheirAdLogClicksOpenByJumpTypeAndClose() {
        MainActivity main = main().get();
        NewsHandlers ads = Host.server().handler(NewsHandlers.class);
        ListView lv = list(page(main, 0), R.id.lv_toutiao);
        View ad = row(lv, 6);
        assertEquals(View.VISIBLE, ad.findViewById(R.id.ad_description_linearlayout_bigpic).getVisibility());
        assertEquals("开屏广告", text(ad, R.id.tv_title_big));
        assertEquals("本地广告", text(ad, R.id.tv_advcompany_bigpic));
        int logged = ads.clicks("1");
        tapRow(lv, 6);
        assertEquals(logged + 1, ads.clicks("1"));
        Intent web = next(AdWebActivity.class);
        assertEquals("http://ads.news.example/adv/page/67.html", web.getStringExtra("adurl"));
        AdWebActivity page = Host.start(web);
        assertEquals(web.getStringExtra("adurl"), shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        View adRow = shown(lv, 6);
        adRow.findViewById(R.id.rl_adv_del_bigpic).performClick();
        Host.settle(main);
        assertEquals(View.GONE, adRow.getVisibility());
        assertEquals(9, rows(lv).size());
        for (Chnl.New n : rows(lv)) {
            assertTrue(n.type != 5);
        }

        // ads that open a news item or a store page
        ListView other = list(page(main, 4), R.id.lv_toutiao);
        assertEquals("营商环境新政解读", text(row(other, 2), R.id.tv_title));
        tapRow(other, 2);
        Intent item = next(NewsDetailActivity.class);
        assertEquals("2006", item.getStringExtra("chnlid"));
        assertEquals("N1031", ((Chnl.New) item.getSerializableExtra("new")).docid);
        assertEquals(1, ads.clicks("2"));
        tapRow(other, 4);
        Intent store = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://apps.news.example/store/app/1001.html", store.getDataString());
        assertEquals(View.VISIBLE, row(other, 4).findViewById(R.id.rl_three_pic).getVisibility());
    }

    @Test
    public void fontSizeFromTheMineTabResizesTitlesAndPagesLeftBehindStopListening() {
        ActivityController<MainActivity> c = main();
        Fragment top = page(c.get(), 0);
        ListView lv = list(top, R.id.lv_toutiao);
        TextView title = (TextView) shown(lv, 0).findViewById(R.id.tv_title0);
        assertEquals(17f, title.getTextSize(), 0.01);
        EventBus.getDefault().post(new EvnetNews("1", 2));
        title = (TextView) shown(lv, 0).findViewById(R.id.tv_title0);
        assertEquals(19f, title.getTextSize(), 0.01);

        // after a login the strip is built anew: the old pages leave and stop listening
        com.calbedor.jike.fragment.XinWenFragment.ISUserChange = true;
        c.pause().resume();
        Host.settle(c.get());
        assertFalse(EventBus.getDefault().isRegistered(top));
        assertTrue(EventBus.getDefault().isRegistered(page(c.get(), 0)));
        EventBus.getDefault().post(new EvnetNews("3", 2));
        assertEquals(15f, ((TextView) shown(list(page(c.get(), 0), R.id.lv_toutiao), 0).findViewById(R.id.tv_title0)).getTextSize(), 0.01);
    }
}
