/*
 * Exercises NewsDetailActivity as the lists open it, with the item's chnlid and its list row
 * (Chnl.New) as extras, against the test server's content and detail handlers. Tests read the
 * server's seeded items, click and like counters, likes, collections, shares and reports before
 * and after driving the screen. Each assert then compares what the screen shows or sent with what
 * the server holds. Login goes through Detail.login, which drops the screens the login starts. The
 * offline case clears the active network on the shadowed ConnectivityManager. The class runs with
 * Robolectric's native graphics mode.
 */
package com.calbedor.jike.detail;

import static com.calbedor.jike.detail.Detail.content;
import static com.calbedor.jike.detail.Detail.details;
import static com.calbedor.jike.detail.Detail.icon;
import static com.calbedor.jike.detail.Detail.tap;
import static com.calbedor.jike.detail.Detail.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.jike.LoginActivity;
import com.calbedor.jike.activity.jike.NewsDetailActivity;
import com.calbedor.jike.activity.jike.ReportActivity;
import com.calbedor.jike.activity.jike.WebImagePagerActivity;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.run.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** NewsDetailActivity, opened from a list with chnlid and new. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsDetailTest {

    private static String text(NewsDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The HTML that the screen last passed to loadDataWithBaseURL, as recorded by the WebView
     * shadow.
     */
    private static String html(NewsDetailActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void readShowsTheArticleAndItsReadCount() throws Exception {
        // Opening the article counts a read. If the counter was 41 before, both the server and the
        // screen show 42 afterwards.
        int before = content().clicks("N1006");
        NewsDetailActivity a = Detail.open(NewsDetailActivity.class, "N1006");
        JSONObject it = content().item("N1006");

        assertEquals(before + 1, content().clicks("N1006"));
        assertEquals(String.valueOf(before + 1), text(a, R.id.tv_new_num));
        assertEquals(it.getString("title"), text(a, R.id.tv_new_title));
        assertEquals(it.getString("pubtime"), text(a, R.id.tv_new_date));
        // The credit line wraps the item's title in fixed text.
        assertEquals("据本网  ,  原文标题：《" + it.getString("title") + "》。\n编辑：王敏", text(a, R.id.tv_edittor));
        String html = html(a);
        // The item's second text paragraph must appear in the page.
        assertTrue(html.contains(it.getJSONArray("text").getString(1)));
        // jsoup sets every picture to the full width
        assertTrue(html.contains("<img src=\"" + it.getJSONArray("pics").getString(2) + "\" style=\"width:100%;height:auto;\">"));
        // The bottom bar with like, collect and share is shown once the article loads.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_detail_bottom).getVisibility());
    }

    @Test
    public void likeAndCollectToggleBothWaysForTheUser() throws Exception {
        Detail.login("13900210001");
        // thumbs holds a like counter per item id. Its value before opening is the baseline that
        // the shown count must match.
        int likes = content().thumbs.get("N1005").get();
        NewsDetailActivity a = Detail.open(NewsDetailActivity.class, "N1005");
        assertEquals(String.valueOf(likes), text(a, R.id.tv_agree_num));
        // icon gives the resource id the drawable was created from, or 0 if there is none. Before
        // any tap both icons are the _nor_ ones.
        assertEquals(R.mipmap.icon_content_like_nor_news, icon(a, R.id.iv_agree));
        assertEquals(R.mipmap.icon_content_collection_nor_news, icon(a, R.id.iv_collect));

        tap(a, R.id.rl_agree);
        assertEquals("点赞成功", toast());
        assertEquals(String.valueOf(likes + 1), text(a, R.id.tv_agree_num));
        assertEquals(R.mipmap.icon_content_like_pre_news, icon(a, R.id.iv_agree));
        // The detail handler keeps liked item ids per phone number.
        assertTrue(details().likes.get("13900210001").contains("N1005"));
        tap(a, R.id.rl_collect);
        assertEquals("已收藏", toast());
        assertEquals(R.mipmap.icon_content_collection_pre_news, icon(a, R.id.iv_collect));
        // The collection entry carries the item id and the title the screen sent.
        List<JSONObject> mine = details().collections("13900210001");
        assertEquals("N1005", mine.get(0).getString("newid"));
        assertEquals(content().item("N1005").getString("title"), mine.get(0).getString("newtitle"));

        // opened again, the screen shows both states
        NewsDetailActivity again = Detail.open(NewsDetailActivity.class, "N1005");
        assertEquals(String.valueOf(likes + 1), text(again, R.id.tv_agree_num));
        assertEquals(R.mipmap.icon_content_like_pre_news, icon(again, R.id.iv_agree));
        assertEquals(R.mipmap.icon_content_collection_pre_news, icon(again, R.id.iv_collect));

        // Liking an item the user already likes withdraws the like, and both the shown count and
        // the server counter return to the baseline.
        tap(again, R.id.rl_agree);
        assertEquals("取消赞成功", toast());
        assertEquals(String.valueOf(likes), text(again, R.id.tv_agree_num));
        assertEquals(likes, content().thumbs.get("N1005").get());
        tap(again, R.id.rl_collect);
        assertEquals("已取消收藏", toast());
        assertEquals(R.mipmap.icon_content_collection_nor_news, icon(again, R.id.iv_collect));
        // The list is empty because this test collected only the one item.
        assertTrue(details().collections("13900210001").isEmpty());
    }

    @Test
    public void collectAfterLoggingInFromTheArticleCarriesTheUser() throws Exception {
        // Built with its own controller instead of Detail.open, so the test can pause and resume
        // the screen around the login, as a real trip to the login screen would.
        Chnl.New n = Detail.row("N1006");
        ActivityController<NewsDetailActivity> c = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                        .putExtra("chnlid", n.chnlid).putExtra("new", n)).setup();
        NewsDetailActivity a = c.get();
        Host.settle(a);
        tap(a, R.id.rl_collect);
        // Collecting without a user starts LoginActivity. That very intent is used for the login,
        // so any extras the article added reach the login screen.
        Intent login = Host.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        c.pause();
        Detail.login("13900210005", login);
        // After resuming, the second collect is saved under the phone that just logged in.
        c.resume();
        tap(a, R.id.rl_collect);
        assertEquals("已收藏", toast());
        assertEquals("N1006", details().collections("13900210005").get(0).getString("newid"));
    }

    @Test
    public void shareSendsThroughThePlatformAndRecordsIt() throws Exception {
        Detail.login("13900210002");
        NewsDetailActivity a = Detail.open(NewsDetailActivity.class, "N1014");
        // Taps position 3 of the share grid. The server records third = 3, sharetype 1 and the
        // item's channel 2001.
        Detail.share(a, 3);
        assertEquals("分享成功", toast());
        JSONObject s = details().shares("13900210002").get(0);
        assertEquals("N1014", s.getString("newid"));
        assertEquals(3, s.getInt("third"));
        assertEquals(1, s.getInt("sharetype"));
        assertEquals("2001", s.getString("chnlid"));
    }

    @Test
    public void reportSendsTheReasonAndText() throws Exception {
        Detail.login("13900210003");
        NewsDetailActivity a = Detail.open(NewsDetailActivity.class, "N1004");
        tap(a, R.id.tv_jubao);
        Intent i = Host.nextStarted();
        assertEquals(ReportActivity.class.getName(), i.getComponent().getClassName());
        ReportActivity r = Host.start(i);
        // Submitting without choosing a reason is refused by toast.
        tap(r, R.id.submit);
        assertEquals("请选择评论类型", toast());
        // The reason, the text and the anonymous box are set directly, with no settle, before the
        // one settled submit.
        r.findViewById(R.id.opposedToFact).performClick();
        ((EditText) r.findViewById(R.id.report_text)).setText("数据与事实不符");
        ((Checkable) r.findViewById(R.id.noName)).setChecked(true);
        tap(r, R.id.submit);
        assertEquals("举报成功", toast());
        assertTrue(r.isFinishing());
        // reports is a list on the server, and its last entry is this test's report.
        JSONObject rep = details().reports.get(details().reports.size() - 1);
        assertEquals("N1004", rep.getString("rid"));
        // Choosing opposedToFact sends type 5. rid carries the item id and anonymous follows the
        // noName box.
        assertEquals(5, rep.getInt("type"));
        assertEquals("13900210003", rep.getString("loginname"));
        assertTrue(rep.getBoolean("anonymous"));
    }

    @Test
    public void recommendationsOpenByType() throws Exception {
        NewsDetailActivity a = Detail.open(NewsDetailActivity.class, "N1015");
        // N1015 has recommendations, so the header is shown and the list holds four rows.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_recommend).getVisibility());
        ListView list = (ListView) a.findViewById(R.id.lv_recommend);
        assertEquals(4, list.getAdapter().getCount());
        Chnl.New first = (Chnl.New) list.getAdapter().getItem(0);
        int clicks = content().clicks(first.newid);
        // Clicking a row counts a read for the recommended item and starts a screen for it.
        Detail.clickRow(a, list, 0);
        assertEquals(clicks + 1, content().clicks(first.newid));
        Intent i = Host.nextStarted();
        assertNotNull(i);
        // Depending on its type, the started screen gets either the whole row in the new extra or
        // just the id in the newid extra. Either one must name the first row.
        assertEquals(first.newid, i.hasExtra("new") ? ((Chnl.New) i.getSerializableExtra("new")).newid
                : i.getStringExtra("newid"));
    }

    @Test
    public void aTappedPictureOpensTheGallery() throws Exception {
        NewsDetailActivity a = Detail.open(NewsDetailActivity.class, "N1024");
        // The item's first three picture addresses, as the server holds them.
        String[] pics = new String[3];
        for (int i = 0; i < 3; i++) {
            pics[i] = content().item("N1024").getJSONArray("pics").getString(i);
        }
        // what the script the screen injects calls on a tap of the second picture
        NewsDetailActivity.JavascriptInterface js = (NewsDetailActivity.JavascriptInterface)
                shadowOf((WebView) a.findViewById(R.id.web_view)).getJavascriptInterface("imagelistner");
        // The first argument is every address joined by commas with a trailing comma, and the
        // second is the tapped picture. The gallery therefore opens at index 1, shown as 2/3.
        js.openImage(String.join(",", pics) + ",", pics[1]);
        Intent i = Host.nextStarted();
        assertEquals(WebImagePagerActivity.class.getName(), i.getComponent().getClassName());
        WebImagePagerActivity g = Host.start(i);
        TextView indicator = (TextView) g.findViewById(R.id.indicator);
        assertEquals("2/3", indicator.getText().toString());
        ((android.support.v4.view.ViewPager) g.findViewById(R.id.pager)).setCurrentItem(2);
        assertEquals("3/3", indicator.getText().toString());
        g.findViewById(R.id.download).performClick();
        // Saving can take more than one settle, so settle repeats up to 100 times until the save
        // toast appears. The assert after the loop fails if it never does.
        for (int n = 0; n < 100 && !"保存成功".equals(toast()); n++) {
            Host.settle(g);
        }
        assertEquals("保存成功", toast());
    }

    @Test
    public void missingItemOfflineNoLoginAndTopicLinkForm() throws Exception {
        // Takes a real row and gives it an id the server lacks, so the screen reports the missing
        // item by toast.
        Chnl.New gone = Detail.row("N1022");
        gone.newid = "N9999";
        NewsDetailActivity a = Host.start(new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("chnlid", "2005").putExtra("new", gone));
        assertEquals("新闻栏目不存在", toast());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline check.
        android.net.NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network the screen toasts, shows the reload icon and hides the content.
        shadowOf(cm).setActiveNetworkInfo(null);
        NewsDetailActivity off = Detail.open(NewsDetailActivity.class, "N1022");
        assertEquals("网络不可用，请检查您的网络设置", toast());
        assertEquals(View.VISIBLE, off.findViewById(R.id.iv_reload).getVisibility());
        assertEquals(View.GONE, off.findViewById(R.id.ll_content).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(net);
        // Reloading after the network is back fetches the article and shows the content.
        tap(off, R.id.iv_reload);
        assertEquals(View.VISIBLE, off.findViewById(R.id.ll_content).getVisibility());
        assertEquals(content().item("N1022").getString("title"), text(off, R.id.tv_new_title));

        // not logged in: like asks for login
        tap(off, R.id.rl_agree);
        // Nobody is logged in yet in this test, so like starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

        // a topic's link (isZT): fetched by AE1010, and like and collect name the item
        Detail.login("13900210004");
        // The item's docpuburl with a query appended is passed as newlink, together with isZT. The
        // screen must still show that item's title.
        String link = content().item("N1023").getString("docpuburl") + "?cc=jw";
        NewsDetailActivity zt = Host.start(new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("isZT", true).putExtra("chnlid", "2005").putExtra("new", Detail.row("N1023"))
                .putExtra("newlink", link));
        assertEquals(content().item("N1023").getString("title"), text(zt, R.id.tv_new_title));
        tap(zt, R.id.rl_collect);
        assertEquals("已收藏", toast());
        // Collect and like on the screen opened from the link are saved under the item's id.
        assertEquals("N1023", details().collections("13900210004").get(0).getString("newid"));
        tap(zt, R.id.rl_agree);
        assertEquals("点赞成功", toast());
        assertFalse(details().likes.get("13900210004").isEmpty());
    }
}
