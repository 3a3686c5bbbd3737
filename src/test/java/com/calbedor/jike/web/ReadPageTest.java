/*
 * Checks the H5 channel pages that ReadFragment shows, inside the news tab or EnterItemActivity,
 * and the MoreWebActivity page. Each test loads a page, asserts the URL its WebView loaded, then
 * routes links from it through Web.follow, which returns whether the app handled the link itself.
 * Links of the form content/<id>.html?cc=jw are resolved by the id to a detail screen, with the
 * chnlid, newid and newlink extras set. An unknown id gives a toast and starts nothing. channel()
 * first adds a channel through the news tab's channel editor, then selects its tab, then finds the
 * ReadFragment whose "text" argument holds the channel name.
 */
package com.calbedor.jike.web;

import static com.calbedor.jike.web.Web.follow;
import static com.calbedor.jike.web.Web.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.MainActivity;
import com.calbedor.jike.activity.jike.BigVDetailActivity;
import com.calbedor.jike.activity.jike.EnterItemActivity;
import com.calbedor.jike.activity.jike.MoreWebActivity;
import com.calbedor.jike.activity.jike.VideoDetailActivity;
import com.calbedor.jike.bean.jike.ChannelItem;
import com.calbedor.jike.fragment.XinWenFragment;
import com.calbedor.jike.fragment.jike.ReadFragment;
import com.calbedor.jike.run.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The H5 channels (ReadFragment) and MoreWebActivity, and the links on their pages. */
@RunWith(RobolectricTestRunner.class)
public class ReadPageTest {

    /**
     * Pages served by the test server; the checks compare them with the WebView's last loaded URL
     * and with Web.links, the links listed on each page.
     */
    private static final String READ = "http://h5.newsportal.example/read/index.html";
    private static final String SUBSCRIBE = "http://h5.newsportal.example/subscribe/index.html";
    private static final String MORE = "http://h5.newsportal.example/subscribe/more.html";

    /** Adds the channel to "my channels" in the news tab's editor, then shows its page. */
    private static WebView channel(MainActivity main, String name) {
        // Fragment 0 of the main activity is the news tab, which holds the channel editor and the
        // tab pager.
        XinWenFragment f = (XinWenFragment) main.mfragments.get(0);
        View root = f.getView();
        Web.tap(main, root.findViewById(R.id.button_more_columns));
        Web.tap(main, root.findViewById(R.id.channel_change_finish));
        AdapterView<?> other = (AdapterView<?>) root.findViewById(R.id.otherGridView);
        for (int i = 0; i < other.getAdapter().getCount(); i++) {
            // Matches the channel by its name in the "other channels" grid; if no item matches,
            // nothing is clicked and the final lookup throws.
            if (((ChannelItem) other.getAdapter().getItem(i)).getName().equals(name)) {
                // Passes child i as the clicked view together with adapter position i, which is
                // what the click listener reads.
                other.performItemClick(other.getChildAt(i), i, i);
                Host.settle(main);
                break;
            }
        }
        Web.tap(main, root.findViewById(R.id.channel_change_finish));
        ViewGroup tabs = (ViewGroup) root.findViewById(R.id.mRadioGroup_content);
        // The tab index is used as the pager page index; selecting it creates the channel's
        // ReadFragment.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (((TextView) tabs.getChildAt(i)).getText().toString().equals(name)) {
                f.mViewPager.setCurrentItem(i);
                Host.settle(main);
            }
        }
        // Only a ReadFragment whose "text" argument equals the name counts; the other channel
        // fragments are skipped.
        for (Fragment c : f.getChildFragmentManager().getFragments()) {
            if (c instanceof ReadFragment && name.equals(c.getArguments().getString("text"))) {
                return (WebView) c.getView().findViewById(R.id.web_view);
            }
        }
        throw new AssertionError("no page for " + name);
    }

    private static MainActivity main() {
        Host.server();
        // Host.server() is called first so the test server is up before the activity starts its
        // requests; the "tag" extra is empty.
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tag", ""));
    }

    @Test
    public void readChannelShowsItsPageAndOpensEveryLinkInMoreWeb() throws Exception {
        MainActivity main = main();
        WebView web = channel(main, "悦读");
        View page = (View) web.getParent();
        assertEquals(READ, shadowOf(web).getLastLoadedUrl());

        List<String> links = Web.links(READ);
        assertEquals(5, links.size());
        // Even a link with ?cc=jw appended opens in MoreWebActivity on the read channel, and the
        // full URL is passed on unchanged.
        for (String link : new String[]{links.get(0), links.get(1) + "?cc=jw"}) {
            assertTrue(follow(main, web, link));
            assertEquals(link, next(MoreWebActivity.class).getStringExtra("url"));
        }

        // the loading picture while a page loads; on an error, reload loads the channel again
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Calls the client's callbacks directly, in the order a failed load would produce them.
        client.onPageStarted(web, READ, null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.mgv_loading).getVisibility());
        // A load error hides the loading picture and shows the reload icon.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", READ);
        assertEquals(View.GONE, page.findViewById(R.id.mgv_loading).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_reload).getVisibility());
        // Reload hides the icon again and reloads the channel URL; the loading picture then goes
        // away when the page finishes.
        Web.tap(main, page.findViewById(R.id.iv_reload));
        assertEquals(View.GONE, page.findViewById(R.id.iv_reload).getVisibility());
        assertEquals(READ, shadowOf(web).getLastLoadedUrl());
        client.onPageFinished(web, READ);
        assertEquals(View.GONE, page.findViewById(R.id.mgv_loading).getVisibility());
    }

    @Test
    public void subscribeChannelResolvesJwLinksByType() throws Exception {
        MainActivity main = main();
        WebView web = channel(main, "订阅");
        assertEquals(SUBSCRIBE, shadowOf(web).getLastLoadedUrl());
        List<String> links = Web.links(SUBSCRIBE);
        // The first link on the subscribe page is a jw link to N1121.
        assertEquals("http://www.newsportal.example/content/N1121.html?cc=jw", links.get(0));

        assertTrue(follow(main, web, links.get(0)));
        // This article opens in BigVDetailActivity with isZT set and the channel's chnlid, newid
        // and original link.
        Intent article = next(BigVDetailActivity.class);
        assertTrue(article.getBooleanExtra("isZT", false));
        assertEquals("2017", article.getStringExtra("chnlid"));
        assertEquals("N1121", article.getStringExtra("newid"));
        assertEquals(links.get(0), article.getStringExtra("newlink"));

        // Link 3 resolves to a video, which opens VideoDetailActivity without the isZT extra.
        assertTrue(follow(main, web, links.get(3)));
        Intent video = next(VideoDetailActivity.class);
        assertEquals("N1124", video.getStringExtra("newid"));
        assertEquals("2017", video.getStringExtra("chnlid"));
        assertEquals(links.get(3), video.getStringExtra("newlink"));
        assertFalse(video.hasExtra("isZT"));

        // A link to the more page is not resolved as an article; it opens MoreWebActivity with the
        // URL.
        assertTrue(follow(main, web, MORE));
        assertEquals(MORE, next(MoreWebActivity.class).getStringExtra("url"));

        // An id the server does not know is still handled, so follow returns true, but only the
        // not-found toast appears and no screen starts.
        assertTrue(follow(main, web, "http://www.newsportal.example/content/N9999.html?cc=jw"));
        assertEquals("目标新闻不存在", Web.toast());
        assertNull(Host.nextStarted());
    }

    @Test
    public void moreWebShowsThePageAndResolvesItsJwLinks() throws Exception {
        Host.server();
        MoreWebActivity more = Host.start(new Intent(RuntimeEnvironment.getApplication(), MoreWebActivity.class)
                .putExtra("url", MORE));
        WebView web = (WebView) more.findViewById(R.id.web_view);
        assertEquals(MORE, shadowOf(web).getLastLoadedUrl());
        List<String> links = Web.links(MORE);
        // The more page lists four links; links 1 and 3 are jw links to an article and a video.
        assertEquals(4, links.size());

        assertTrue(follow(more, web, links.get(1)));
        Intent article = next(BigVDetailActivity.class);
        assertEquals("N1122", article.getStringExtra("newid"));
        assertTrue(article.getBooleanExtra("isZT", false));
        assertTrue(follow(more, web, links.get(3)));
        assertEquals("N1124", next(VideoDetailActivity.class).getStringExtra("newid"));
        assertTrue(follow(more, web, "http://www.newsportal.example/content/N9999.html?cc=jw"));
        assertEquals("目标新闻不存在", Web.toast());
        // other links load in the page itself
        assertFalse(follow(more, web, READ));
        assertNull(Host.nextStarted());
    }

    @Test
    public void insideEnterItemActivityTheChannelPageRuns() throws Exception {
        Host.server();
        // EnterItemActivity receives the channel's name, id, type, dbFlag and URL, and shows a
        // ReadFragment for them in frameLayout_enter_item.
        EnterItemActivity a = Host.start(new Intent(RuntimeEnvironment.getApplication(), EnterItemActivity.class)
                .putExtra("text", "订阅").putExtra("id", "2017").putExtra("type", 8).putExtra("dbFlag", "")
                .putExtra("url", SUBSCRIBE));
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.frameLayout_enter_item);
        assertTrue(f instanceof ReadFragment);
        WebView web = (WebView) f.getView().findViewById(R.id.web_view);
        assertEquals(SUBSCRIBE, shadowOf(web).getLastLoadedUrl());
        // The jw link is built directly, not taken from the page, so resolution depends only on
        // the id in the URL.
        assertTrue(follow(a, web, "http://www.newsportal.example/content/N1123.html?cc=jw"));
        assertEquals("N1123", next(BigVDetailActivity.class).getStringExtra("newid"));
        assertTrue(follow(a, web, MORE));
        assertNotNull(next(MoreWebActivity.class));
    }
}
