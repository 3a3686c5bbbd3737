package com.calbedor.jike.news;

import static com.calbedor.jike.news.NewsScreens.drag;
import static com.calbedor.jike.news.NewsScreens.find;
import static com.calbedor.jike.news.NewsScreens.list;
import static com.calbedor.jike.news.NewsScreens.main;
import static com.calbedor.jike.news.NewsScreens.next;
import static com.calbedor.jike.news.NewsScreens.page;
import static com.calbedor.jike.news.NewsScreens.pull;
import static com.calbedor.jike.news.NewsScreens.row;
import static com.calbedor.jike.news.NewsScreens.tapRow;
import static com.calbedor.jike.news.NewsScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.MainActivity;
import com.calbedor.jike.activity.jike.AdWebActivity;
import com.calbedor.jike.activity.jike.NewsDetailActivity;
import com.calbedor.jike.activity.jike.XinWenImagePagerActivity;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.fragment.jike.NewsCityFragment;
import com.calbedor.jike.fragment.jike.XinWenImgFragment;
import com.calbedor.jike.run.Host;
import com.calbedor.jike.server.ContentHandlers;
import com.calbedor.jike.server.NewsHandlers;
import com.calbedor.jike.view.HeadlinesView;
import com.calbedor.jike.view.InfiniteViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The city channel (NewsCityFragment) and the photo channel (XinWenImgFragment) of the news tab. */
@RunWith(RobolectricTestRunner.class)
public class CityPhotoChannelTest {

    private static List<Chnl.New> itemsOf(ListView lv) {
        Object adapter = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        if (adapter instanceof com.calbedor.jike.adapter.jike.NewsAdapter) {
            return ((com.calbedor.jike.adapter.jike.NewsAdapter) adapter).getData();
        }
        java.util.ArrayList<Chnl.New> items = new java.util.ArrayList<>();
        for (int i = 0; i < ((android.widget.Adapter) adapter).getCount(); i++) {
            items.add((Chnl.New) ((android.widget.Adapter) adapter).getItem(i));
        }
        return items;
    }

    private static int indexOf(ListView lv, String id) {
        List<Chnl.New> items = itemsOf(lv);
        for (int i = 0; i < items.size(); i++) {
            if (id.equals(items.get(i).newid)) {
                return i;
            }
        }
        return -1;
    }

    private static void pick(MainActivity main, GridView grid, int city) {
        grid.performItemClick(grid.getChildAt(city), city, city);
        Host.settle(main);
    }

    @Test
    public void cityPickedFromTheGridShowsItsCarouselAndPagedNewsWhichOpenByType() {
        MainActivity main = main().get();
        Fragment city = page(main, 1);
        assertEquals(NewsCityFragment.class, city.getClass());
        GridView grid = (GridView) city.getView().findViewById(R.id.gv_city);
        View news = pull(city, R.id.lv_city);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(15, grid.getAdapter().getCount());
        assertEquals(View.GONE, news.getVisibility());

        pick(main, grid, 1);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, news.getVisibility());
        ListView lv = list(city, R.id.lv_city);
        HeadlinesView head = find(city.getView(), HeadlinesView.class);
        assertEquals("吉林市", text(head, R.id.tv_change_city));
        assertEquals("吉林市：松花江畔滨江步道贯通", text(head, R.id.headlines_view_title_tv));
        int jilin = indexOf(lv, "C0202");
        assertEquals("吉林市：北山庙会筹备工作就绪", text(row(lv, jilin), R.id.tv_title));
        tapRow(lv, jilin);
        Intent detail = next(NewsDetailActivity.class);
        assertEquals("2002", detail.getStringExtra("chnlid"));
        assertEquals("C0202", ((Chnl.New) detail.getSerializableExtra("new")).newid);

        // the carousel picture records the click and opens its item
        int clicks = Host.server().handler(ContentHandlers.class).clicks("C0201");
        InfiniteViewPager pager = (InfiniteViewPager) head.findViewById(R.id.headlines_view_vp);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        Host.settle(main);
        assertEquals(clicks + 1, Host.server().handler(ContentHandlers.class).clicks("C0201"));
        assertEquals("C0201", ((Chnl.New) next(NewsDetailActivity.class).getSerializableExtra("new")).newid);

        // the city label leads back to the grid; another city, its photo news opens the photo pager
        head.findViewById(R.id.ll_city).performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, news.getVisibility());
        pick(main, grid, 0);
        lv = list(city, R.id.lv_city);
        assertEquals("长春市", text(find(city.getView(), HeadlinesView.class), R.id.tv_change_city));
        int photos = indexOf(lv, "C0103");
        assertEquals(View.VISIBLE, row(lv, photos).findViewById(R.id.ll_big).getVisibility());
        tapRow(lv, photos);
        assertEquals(2, next(XinWenImagePagerActivity.class).getStringArrayExtra("image_urls").length);
        int rows = itemsOf(lv).size();
        drag(pull(city, R.id.lv_city), false);
        assertEquals(rows, itemsOf(lv).size());
    }

    @Test
    public void photoChannelPagesItsListWithAnAdAndOpensThePhotoPager() {
        MainActivity main = main().get();
        Fragment photo = page(main, 2);
        assertEquals(XinWenImgFragment.class, photo.getClass());
        ListView lv = list(photo, R.id.lv_toutiao);
        List<Chnl.New> items = itemsOf(lv);
        assertEquals(5, items.size());
        assertEquals("刷新了5条新内容", text(photo.getView(), R.id.tv_hint));

        tapRow(lv, 0);
        Intent pager = next(XinWenImagePagerActivity.class);
        assertEquals("2003", pager.getStringExtra("chnlid"));
        assertEquals("N1051", ((Chnl.New) pager.getSerializableExtra("new")).newid);
        assertEquals(3, pager.getStringArrayExtra("image_urls").length);
        assertEquals(3, pager.getIntExtra("image_msg", 0));
        assertEquals("", pager.getStringExtra("image_title"));
        assertEquals("", pager.getStringExtra("image_time"));
        shadowOf(main).receiveResult(pager, Activity.RESULT_OK, new Intent().putExtra("num", 40));
        assertEquals("40", items.get(0).thumbnum);

        // the ad row: its ad from the ad server, a logged click opening the ad page
        int ad = 2;
        assertEquals(5, items.get(ad).type);
        assertNotNull(items.get(ad).adbean);
        int logged = Host.server().handler(NewsHandlers.class).clicks("1");
        tapRow(lv, ad);
        assertEquals(logged + 1, Host.server().handler(NewsHandlers.class).clicks("1"));
        assertEquals("http://ads.news.example/adv/page/67.html", next(AdWebActivity.class).getStringExtra("adurl"));

        drag(pull(photo, R.id.lv_toutiao), false);
        assertEquals("已经全部加载完毕", ShadowToast.getTextOfLatestToast());
        assertEquals(5, itemsOf(lv).size());
    }
}
