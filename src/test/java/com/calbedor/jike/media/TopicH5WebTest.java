/*
 * Robolectric tests of ZhuanTiDetailActivity, H5DetailActivity and WebActivity. Links are followed
 * through Media.follow, which hands a url to the page's WebViewClient; true means the app handled
 * it, usually by starting a native screen that next then consumes. The topic test checks that
 * "?cc=jw" links open native screens by item type, that other links stay in the web view, and that
 * likes, collecting and sharing need a login and reach the server. Back presses are checked
 * against web history pushed onto the shadow web view: one back steps back in the page, the next
 * finishes the screen.
 */
package com.calbedor.jike.media;

import static com.calbedor.jike.media.Media.content;
import static com.calbedor.jike.media.Media.details;
import static com.calbedor.jike.media.Media.follow;
import static com.calbedor.jike.media.Media.next;
import static com.calbedor.jike.media.Media.tap;
import static com.calbedor.jike.media.Media.text;
import static com.calbedor.jike.media.Media.toast;
import static com.calbedor.jike.media.Media.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.WebActivity;
import com.calbedor.jike.activity.jike.H5DetailActivity;
import com.calbedor.jike.activity.jike.LoginActivity;
import com.calbedor.jike.activity.jike.NewsDetailActivity;
import com.calbedor.jike.activity.jike.VideoDetailActivity;
import com.calbedor.jike.activity.jike.XinWenImagePagerActivity;
import com.calbedor.jike.activity.jike.ZhuanTiDetailActivity;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.run.Host;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;

/** The topic page, the H5 page and the plain web page. */
@RunWith(RobolectricTestRunner.class)
public class TopicH5WebTest {

    /**
     * The item's docpuburl, the page address topic links point to.
     */
    private static String page(String id) throws Exception {
        return content().item(id).getString("docpuburl");
    }

    @Test
    public void topicShowsItsPageOpensJwLinksNativelyLikesCollectsSharesAndWalksBack() throws Exception {
        Host.server();
        // Media.row gives the item as a list row would pass it, serialized into the "new" extra.
        ZhuanTiDetailActivity a = Host.start(Media.intent(ZhuanTiDetailActivity.class)
                .putExtra("chnlid", "2001").putExtra("new", Media.row("N1003")));
        String topic = page("N1003");
        // The topic screen loads the item's own page address.
        assertEquals(topic, shadowOf(web(a)).getLastLoadedUrl());
        tap(a, R.id.rl_agree);
        // Liking without a login starts the login screen.
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

        // the topic's members, as its page links them
        String member = Jsoup.parse(new URL(topic), 5000).select("a[href]").first().attr("href");
        assertEquals(page("N1004") + "?cc=jw", member);
        // A "?cc=jw" link to N1004 is handled by the app and opens NewsDetailActivity with isZT,
        // the link itself and the row for N1004.
        assertTrue(follow(a, member));
        Intent news = next(NewsDetailActivity.class);
        assertTrue(news.getBooleanExtra("isZT", false));
        assertEquals(member, news.getStringExtra("newlink"));
        assertEquals("N1004", ((Chnl.New) news.getSerializableExtra("new")).newid);
        // Links to other items open the screen for their type: N1007 the photo pager, N1012 the
        // video detail, each with the topic's channel 2001.
        assertTrue(follow(a, page("N1007") + "?cc=jw"));
        Intent photos = next(XinWenImagePagerActivity.class);
        assertTrue(photos.getBooleanExtra("isZT", false));
        assertEquals("2001", photos.getStringExtra("chnlid"));
        assertTrue(follow(a, page("N1012") + "?cc=jw"));
        Intent video = next(VideoDetailActivity.class);
        assertEquals("N1012", video.getStringExtra("newid"));
        assertEquals("2001", video.getStringExtra("chnlid"));
        // A "?cc=jw" link to an item the server does not have is still handled, but only shows a
        // toast.
        assertTrue(follow(a, "http://www.newsportal.example/content/N9999.html?cc=jw"));
        assertEquals("目标新闻不存在", toast());
        // A link without "?cc=jw" is not handled, so the web view loads it; the queue check also
        // confirms the unknown item started nothing.
        assertFalse(follow(a, page("N1005")));
        assertNull(Host.nextStarted());

        Media.login("13900360011");
        int likes = content().thumbs.get("N1003").get();
        // Reopened after the login, so the like, collect and share are recorded for this user.
        a = Host.start(Media.intent(ZhuanTiDetailActivity.class).putExtra("chnlid", "2001").putExtra("new", Media.row("N1003")));
        tap(a, R.id.rl_agree);
        assertEquals("点赞成功", toast());
        assertEquals(String.valueOf(likes + 1), text(a, R.id.tv_agree_num));
        tap(a, R.id.rl_collect);
        assertEquals("已收藏", toast());
        assertEquals("N1003", details().collections("13900360011").get(0).getString("newid"));
        // Share position 3 records the topic's id and title on the server.
        Media.share(a, R.id.rl_share, 3);
        JSONObject s = details().shares("13900360011").get(0);
        assertEquals("N1003", s.getString("newid"));
        assertEquals(content().item("N1003").getString("title"), s.getString("newtitle"));

        // a page opened inside the topic: back returns to the topic first
        shadowOf(web(a)).pushEntryToHistory(topic);
        shadowOf(web(a)).pushEntryToHistory(page("N1005"));
        // With two history entries, the first back steps the web view back once and leaves the
        // screen open; the second finishes it.
        a.backClick(null);
        assertEquals(1, shadowOf(web(a)).getGoBackInvocations());
        assertFalse(a.isFinishing());
        a.backClick(null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void h5LoadsTheItemsAddressCollectsAndShares() throws Exception {
        Media.login("13900360012");
        // a row that carries docid besides newid and an empty newsid: the page is still found by newid
        Chnl.New row = Media.row("N1009");
        // The row also carries docid and an empty newsid; the page must still be found through
        // newid.
        row.docid = "N1009";
        row.newsid = "";
        H5DetailActivity a = Host.start(Media.intent(H5DetailActivity.class).putExtra("chnlid", "2001").putExtra("new", row));
        // The H5 screen loads the item's url field, not its docpuburl.
        assertEquals(content().item("N1009").getString("url"), shadowOf(web(a)).getLastLoadedUrl());
        tap(a, R.id.rl_collect);
        assertEquals("已收藏", toast());
        assertEquals("N1009", details().collections("13900360012").get(0).getString("newid"));
        // Share position 1 is recorded on the server under this user with the item's id.
        Media.share(a, R.id.rl_share, 1);
        assertEquals("分享成功", toast());
        assertEquals("N1009", details().shares("13900360012").get(0).getString("newid"));

    }

    @Test
    public void webPageShowsTheAgreementKeepsLinksInsideAndWalksBack() throws Exception {
        Host.server();
        String agreement = "http://news.example/app/fwxy/app_text.html";
        // WebActivity loads the address passed in its "url" extra.
        WebActivity a = Host.start(Media.intent(WebActivity.class).putExtra("url", agreement));
        assertEquals(agreement, shadowOf(web(a)).getLastLoadedUrl());
        // Links inside the page are not handled by the app, so they load in the same web view.
        assertFalse(follow(a, "http://news.example/app/fwxy/privacy.html"));
        shadowOf(web(a)).pushEntryToHistory(agreement);
        shadowOf(web(a)).pushEntryToHistory("http://news.example/app/fwxy/privacy.html");
        // As in the topic screen, the first back steps the page back once and the second finishes
        // the screen.
        a.backClick(null);
        assertEquals(1, shadowOf(web(a)).getGoBackInvocations());
        a.backClick(null);
        assertTrue(a.isFinishing());
    }
}
