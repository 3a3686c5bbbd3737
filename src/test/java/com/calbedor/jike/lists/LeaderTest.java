/*
 * Exercises the leaders' channel list and what its rows open, on a 360dp by 2000dp screen.
 * channel() starts the list activity with the extras a city page passes, list() unwraps the
 * pull-to-refresh list, and tap() clicks and then settles. Each started activity is taken in turn
 * through VideoAudioTest.next by its class, and click counts come from the ContentHandlers field
 * that setUp fetches from the server before each test. The tests cover the row contents, the city
 * tab's copy of the list, the CV page, the related-news list and the three news titles in each
 * row.
 */
package com.calbedor.jike.lists;

import static com.calbedor.jike.lists.VideoAudioTest.next;
import static com.calbedor.jike.lists.VideoAudioTest.row;
import static com.calbedor.jike.lists.VideoAudioTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.WebActivity;
import com.calbedor.jike.activity.jike.EnterItemActivity;
import com.calbedor.jike.activity.jike.EnterLeaderActivity;
import com.calbedor.jike.activity.jike.LeaderNewsActivity;
import com.calbedor.jike.activity.jike.NewsDetailActivity;
import com.calbedor.jike.activity.jike.XinWenImagePagerActivity;
import com.calbedor.jike.activity.jike.ZhuanTiDetailActivity;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.run.Host;
import com.calbedor.jike.server.ContentHandlers;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The leaders' channel, a leader's CV and their related news. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class LeaderTest {

    private ContentHandlers content;

    @Before
    public void setUp() {
        content = Host.server().handler(ContentHandlers.class);
    }

    /** The leaders' channel as a city page's sub-channel opens it (type 7). */
    static Activity channel() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterItemActivity.class);
        intent.putExtra("text", "领导之窗");
        intent.putExtra("id", "2007");
        intent.putExtra("type", 7);
        intent.putExtra("dbFlag", "");
        return Host.start(intent);
    }

    static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.lv_leader)).getRefreshableView();
    }

    static void tap(Activity a, View v) {
        v.performClick();
        Host.settle(a);
    }

    @Test
    public void leadersListFromTheChannelAndFromTheCityTab() {
        Activity a = channel();
        View first = row(list(a), 0);
        // Header and footer rows are subtracted, so only the leader rows are counted.
        assertEquals(3, list(a).getAdapter().getCount() - list(a).getHeaderViewsCount() - list(a).getFooterViewsCount());
        assertEquals("赵志远", text(first, R.id.tv_name));
        assertTrue(text(first, R.id.tv_desc).startsWith("省农业委员会主任"));
        assertEquals("赵志远调研春耕生产 要求确保不误农时", text(first, R.id.tv_new1));
        assertEquals("组图：赵志远走访种粮大户", text(first, R.id.tv_new2));
        assertEquals("赵志远出席全省农业工作会议", text(first, R.id.tv_new3));

        // the city tab's 领导之窗 entry
        Intent intent = new Intent(a, EnterLeaderActivity.class).putExtra("rid", "2007").putExtra("name", "领导之窗");
        // The city tab's screen takes the channel as rid and shows the same leaders.
        EnterLeaderActivity leaders = Host.start(intent);
        assertEquals("领导之窗", ((TextView) leaders.findViewById(R.id.tv_usual_activity_head)).getText().toString());
        assertEquals("钱文博", text(row(list(leaders), 1), R.id.tv_name));
        // all three fit on page 1: page 2 is empty
        VideoAudioTest.pullUp(leaders, (PullToRefreshListView) leaders.findViewById(R.id.lv_leader));
        // Pulling up requests page 2, which is empty. The activity reports that everything is
        // loaded and keeps the rows it already has, so the third leader is still in place.
        assertEquals("已经全部加载完毕", ShadowToast.getTextOfLatestToast());
        assertEquals("孙立华", text(row(list(leaders), 2), R.id.tv_name));
    }

    @Test
    public void nameSummaryOrCvLabelOpensTheCv() {
        Activity a = channel();
        View first = row(list(a), 0);
        // Each of the three views is tapped once, and each tap is expected to start its own
        // WebActivity.
        for (int id : new int[]{R.id.tv_desc, R.id.tv_person, R.id.tv_name}) {
            tap(a, first.findViewById(id));
        }
        // The first intent is checked in detail, and the two next calls below expect one intent
        // from each of the other taps.
        Intent cv = next(WebActivity.class);
        assertEquals("个人履历", cv.getStringExtra("title"));
        assertEquals("R0701", ((Chnl) cv.getSerializableExtra("chnl")).resumecid);
        next(WebActivity.class);
        next(WebActivity.class);
        WebActivity web = Host.start(cv);
        assertEquals("个人履历", ((TextView) web.findViewById(R.id.tv_usual_activity_head)).getText().toString());
        // The CV page is loaded as HTML data with a base URL, so its text is read from the last
        // load of that kind.
        String page = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("1984年参加工作，历任县农业局局长"));
    }

    @Test
    public void relatedNewsListsTheLeadersNewsAndOpensEachByItsType() {
        Activity a = channel();
        tap(a, row(list(a), 0).findViewById(R.id.tv_person_news));
        Intent intent = next(LeaderNewsActivity.class);
        LeaderNewsActivity news = Host.start(intent);
        assertEquals("相关新闻", ((TextView) news.findViewById(R.id.tv_usual_activity_head)).getText().toString());
        ListView list = list(news);
        assertEquals("赵志远调研春耕生产 要求确保不误农时", text(row(list, 0), R.id.tv_title));

        int clicks = content.clicks("N1112");
        // Positions passed to performItemClick include header rows, so the second row is at the
        // header count plus one.
        list.performItemClick(row(list, 1), list.getHeaderViewsCount() + 1, 0);
        Host.settle(news);
        // Opening an item from the related list counts a click on the server, and N1112 goes to
        // the photo pager.
        assertEquals(clicks + 1, content.clicks("N1112"));
        Intent photos = next(XinWenImagePagerActivity.class);
        assertEquals("N1112", ((Chnl.New) photos.getSerializableExtra("new")).newid);
        Host.start(photos);

        list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
        Host.settle(news);
        assertEquals("N1111", ((Chnl.New) next(NewsDetailActivity.class).getSerializableExtra("new")).newid);
    }

    @Test
    public void theRowsNewsTitlesOpenTheirItems() {
        Activity a = channel();
        int clicks = content.clicks("N1112");
        tap(a, row(list(a), 0).findViewById(R.id.tv_new2));
        assertEquals(clicks + 1, content.clicks("N1112"));
        Intent photos = next(XinWenImagePagerActivity.class);
        // A title tapped in the row carries the chnlid LN01 rather than the leaders' channel id
        // 2007.
        assertEquals("LN01", photos.getStringExtra("chnlid"));
        XinWenImagePagerActivity pager = Host.start(photos);
        // Host.texts collects every text in the pager's view tree, and a photo caption must be
        // among them.
        assertTrue(Host.texts(pager.getWindow().getDecorView(), new ArrayList<String>()).toString().contains("查看种子发芽情况"));

        tap(a, row(list(a), 0).findViewById(R.id.tv_new1));
        Intent article = next(NewsDetailActivity.class);
        // Articles opened from a leader row are flagged with isleader.
        assertTrue(article.getBooleanExtra("isleader", false));
        assertEquals("N1111", ((Chnl.New) article.getSerializableExtra("new")).newid);

        // The second row's second title is N1115, which opens ZhuanTiDetailActivity instead of an
        // article or the photo pager.
        tap(a, row(list(a), 1).findViewById(R.id.tv_new2));
        assertEquals("N1115", ((Chnl.New) next(ZhuanTiDetailActivity.class).getSerializableExtra("new")).newid);
    }
}
