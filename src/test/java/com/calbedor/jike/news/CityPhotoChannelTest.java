/*
 * Robolectric tests that drive the second and third pages of the news tab through the NewsScreens
 * helpers, then check which activities start and what the test server records. Each test builds a
 * settled MainActivity and turns the tab's pager to a page. It then taps grid cells, list rows or
 * the carousel and reads the next started Intent of the expected activity class. Click counts are
 * read from a server handler just before and after a tap, so the checks hold whatever earlier taps
 * left behind.
 */
package com.calbedor.jike.news;

import static com.calbedor.jike.news.NewsScreens.drag;
import static com.calbedor.jike.news.NewsScreens.find;
import static com.calbedor.jike.news.NewsScreens.indexOf;
import static com.calbedor.jike.news.NewsScreens.items;
import static com.calbedor.jike.news.NewsScreens.list;
import static com.calbedor.jike.news.NewsScreens.main;
import static com.calbedor.jike.news.NewsScreens.next;
import static com.calbedor.jike.news.NewsScreens.page;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The city channel (NewsCityFragment) and the photo channel (XinWenImgFragment) of the news tab. */
@RunWith(RobolectricTestRunner.class)
public class CityPhotoChannelTest {

    /**
     * Clicks a city cell the way the grid would, passing the index as both position and id. It
     * then settles so the city's carousel and list are loaded before the caller inspects them.
     */
    private static void pick(MainActivity main, GridView grid, int city) {
        grid.performItemClick(grid.getChildAt(city), city, city);
        Host.settle(main);
    }

    /**
     * Fails with a NullPointerException when no activity of that class was started, since next
     * then returns null.
     */
    private static String opened(Class<?> screen) {
        return ((Chnl.New) next(screen).getSerializableExtra("new")).newid;
    }

    @Test
    public void cityPickedFromTheGridShowsItsCarouselAndPagedNewsWhichOpenByType() {
        MainActivity main = main();
        Fragment city = page(main, 1);
        assertEquals(NewsCityFragment.class, city.getClass());
        GridView grid = (GridView) city.getView().findViewById(R.id.gv_city);
        View news = city.getView().findViewById(R.id.lv_city);
        // All 15 cities are offered at first, and the news list stays hidden until one is picked.
        assertEquals(15, grid.getAdapter().getCount());
        assertEquals(View.GONE, news.getVisibility());

        pick(main, grid, 1);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, news.getVisibility());
        HeadlinesView head = find(city.getView(), HeadlinesView.class);
        assertEquals("吉林市", text(head, R.id.tv_change_city));
        assertEquals("吉林市：松花江畔滨江步道贯通", text(head, R.id.headlines_view_title_tv));
        ListView lv = list(city, R.id.lv_city);
        // Rows are located by newid rather than by a fixed position, so the test does not depend
        // on where the server places the item.
        int jilin = indexOf(lv, "C0202");
        assertEquals("吉林市：北山庙会筹备工作就绪", text(row(lv, jilin), R.id.tv_title));
        tapRow(lv, jilin);
        Intent detail = next(NewsDetailActivity.class);
        assertEquals("2002", detail.getStringExtra("chnlid"));
        assertEquals("C0202", ((Chnl.New) detail.getSerializableExtra("new")).newid);

        // the carousel picture records the click and opens its item
        int clicks = Host.server().handler(ContentHandlers.class).clicks("C0201");
        View pager = head.findViewById(R.id.headlines_view_vp);
        for (int i = 0; i < ((android.view.ViewGroup) pager).getChildCount(); i++) {
            View picture = ((android.view.ViewGroup) pager).getChildAt(i);
            // The pager also holds neighbouring pages; only the child whose left edge equals the
            // current scroll offset is on screen, so exactly one picture is clicked.
            if (picture.getLeft() == pager.getScrollX()) {
                picture.performClick();
            }
        }
        // Settling lets the click report reach the server and the detail activity start before the
        // counts are compared.
        Host.settle(main);
        assertEquals(clicks + 1, Host.server().handler(ContentHandlers.class).clicks("C0201"));
        assertEquals("C0201", opened(NewsDetailActivity.class));

        // the city label leads back to the grid; in another city photo news opens the photo pager
        head.findViewById(R.id.ll_city).performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, news.getVisibility());
        // Grid cell 0 picks a different city, whose list holds a photo item drawn in the
        // big-picture row form.
        pick(main, grid, 0);
        assertEquals("长春市", text(find(city.getView(), HeadlinesView.class), R.id.tv_change_city));
        int photos = indexOf(lv, "C0103");
        assertEquals(View.VISIBLE, row(lv, photos).findViewById(R.id.ll_big).getVisibility());
        tapRow(lv, photos);
        // A photo item opens the photo pager with its two image URLs instead of the detail screen.
        assertEquals(2, next(XinWenImagePagerActivity.class).getStringArrayExtra("image_urls").length);
        // Dragging up at the end asks for the next page; the count stays the same, so no rows were
        // added.
        int rows = items(lv).size();
        drag(lv, false);
        assertEquals(rows, items(lv).size());
    }

    @Test
    public void photoChannelPagesItsListWithAnAdAndOpensThePhotoPager() {
        MainActivity main = main();
        Fragment photo = page(main, 2);
        assertEquals(XinWenImgFragment.class, photo.getClass());
        ListView lv = list(photo, R.id.lv_toutiao);
        List<Chnl.New> items = items(lv);
        // The first page of the photo channel holds five items, and the refresh hint reports the
        // same count.
        assertEquals(5, items.size());
        assertEquals("刷新了5条新内容", text(photo.getView(), R.id.tv_hint));

        tapRow(lv, 0);
        Intent pager = next(XinWenImagePagerActivity.class);
        assertEquals("2003", pager.getStringExtra("chnlid"));
        assertEquals("N1051", ((Chnl.New) pager.getSerializableExtra("new")).newid);
        assertEquals(3, pager.getStringArrayExtra("image_urls").length);
        assertEquals(3, pager.getIntExtra("image_msg", 0));
        // The two extras are joined so that both are checked at once: each must be an empty
        // string, because a null would turn into "null" in the joined text.
        assertEquals("", pager.getStringExtra("image_title") + pager.getStringExtra("image_time"));
        // The result is fed back as if the pager had finished with num 40. The fragment writes it
        // into the first item's thumbnum, and the change shows through items because that list
        // holds the same Chnl.New objects.
        shadowOf(main).receiveResult(pager, Activity.RESULT_OK, new Intent().putExtra("num", 40));
        assertEquals("40", items.get(0).thumbnum);

        // the ad row: its ad from the ad server, a logged click opening the ad page
        int ad = indexOf(lv, "N1055");
        // The ad row's item must already carry its adbean from the ad server before it is tapped.
        assertNotNull(items.get(ad).adbean);
        int logged = Host.server().handler(NewsHandlers.class).clicks("1");
        tapRow(lv, ad);
        assertEquals(logged + 1, Host.server().handler(NewsHandlers.class).clicks("1"));
        assertEquals("http://ads.news.example/adv/page/67.html", next(AdWebActivity.class).getStringExtra("adurl"));

        // Pulling past the end loads nothing more: a toast says everything is loaded and the list
        // keeps its five items.
        drag(lv, false);
        assertEquals("已经全部加载完毕", ShadowToast.getTextOfLatestToast());
        assertEquals(5, items(lv).size());
    }
}
