/*
 * Exercises SearchActivity against the test server; the @Before method starts a fresh activity for
 * every test. search() types a word, taps search and returns the URL the results WebView last
 * loaded, which is null when nothing has loaded. Keywords are kept in SharedPreferences under
 * "his_search" as a semicolon-joined list, newest first. Tapping the field drops that list down in
 * the activity's popup window. Result links route through Web.follow, and each jw link opens a
 * detail screen that matches the item, with its id and chnlid.
 */
package com.calbedor.jike.web;

import static com.calbedor.jike.web.Web.follow;
import static com.calbedor.jike.web.Web.next;
import static com.calbedor.jike.web.Web.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.jike.H5DetailActivity;
import com.calbedor.jike.activity.jike.NewsDetailActivity;
import com.calbedor.jike.activity.jike.SearchActivity;
import com.calbedor.jike.activity.jike.VideoDetailActivity;
import com.calbedor.jike.activity.jike.XinWenImagePagerActivity;
import com.calbedor.jike.activity.jike.ZhuanTiDetailActivity;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.run.Host;
import com.calbedor.jike.utils.jk.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** SearchActivity, opened from the news tab's search icon. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private SearchActivity a;

    @Before
    public void open() {
        Host.server();
        a = Host.start(SearchActivity.class);
    }

    private String search(String word) {
        ((EditText) a.findViewById(R.id.search_etv)).setText(word);
        tap(a, R.id.search_tv_search);
        // Null here means no search page was ever loaded.
        return shadowOf(web()).getLastLoadedUrl();
    }

    private WebView web() {
        return (WebView) a.findViewById(R.id.search_lv_record);
    }

    private ListView history() {
        // Tapping the field shows the history popup; the list is read from that popup's content
        // view.
        tap(a, R.id.search_etv);
        return (ListView) a.window.getContentView().findViewById(R.id.listview_search_view);
    }

    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // The history list has no header views, so adapter positions run from 0 to count minus 1.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.tv_his_search_item)).getText().toString());
        }
        return out;
    }

    @Test
    public void aKeywordLoadsTheSearchPageAnEmptyOneIsRefused() {
        // Input made of spaces counts as empty: nothing loads, a toast asks for a keyword and no
        // history key is written.
        assertNull(search("  "));
        assertEquals("请输入你想要的内容", Web.toast());
        assertFalse(SPUtils.contains(a, "his_search"));

        // The searchword parameter is the UTF-8 percent-encoding of the keyword.
        assertEquals("http://s.portal.example:8080/was5/web/search?searchword=%E9%95%BF%E6%98%A5"
                + "&channelid=260886&&searchscope=doctitle", search("长春"));
        assertEquals(View.VISIBLE, web().getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.search_ll_record_no).getVisibility());
        assertEquals("长春", SPUtils.get(a, "his_search", ""));
    }

    @Test
    public void historyDropsDownFillsTheFieldDeletesAndClears() {
        // Seven searches with 春耕 repeated give six distinct words. The list keeps the five newest,
        // with 春耕 once at its latest place, so 地铁 drops out.
        for (String w : new String[]{"春耕", "地铁", "雾凇", "春耕", "高速", "长白山", "组图"}) {
            search(w);
        }
        ListView list = history();
        PopupWindow popup = a.window;
        assertTrue(popup.isShowing());
        assertEquals("[组图, 长白山, 高速, 春耕, 雾凇]", rows(list).toString());

        // a row fills the field and searches it
        View row = list.getAdapter().getView(2, null, list);
        // Row 2 is 高速; clicking it fills the field, runs that search and closes the popup.
        list.performItemClick(row, 2, 2);
        Host.settle(a);
        assertEquals("高速", ((EditText) a.findViewById(R.id.search_etv)).getText().toString());
        assertTrue(shadowOf(web()).getLastLoadedUrl().contains("searchword=%E9%AB%98%E9%80%9F&"));
        assertFalse(popup.isShowing());

        // the delete mark removes one keyword from the list and the stored history
        list = history();
        // The click's search left the order unchanged, so row 0 is still 组图 and its delete mark
        // removes it.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_delete_his_search_item).performClick();
        assertEquals("[长白山, 高速, 春耕, 雾凇]", rows(list).toString());
        // The stored value uses the same order as the list, joined with semicolons.
        assertEquals("长白山;高速;春耕;雾凇", SPUtils.get(a, "his_search", ""));

        // 清除 asks first; confirmed, the history is empty and no longer drops down
        tap(a, a.window.getContentView().findViewById(R.id.text_clear_his_record));
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定清空历史", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(a);
        // The default "x" tells an empty stored value apart from a missing key.
        assertEquals("", SPUtils.get(a, "his_search", "x"));
        assertFalse(a.window.isShowing());
        popup = a.window;
        tap(a, R.id.search_etv);
        // The same popup object is kept, but with no history it is no longer shown.
        assertSame(popup, a.window);
        assertFalse(popup.isShowing());
    }

    @Test
    public void aResultLinkIsResolvedAndOpenedByType() throws Exception {
        String page = search("春");
        List<String> links = Web.links(page);
        assertTrue(links.contains("http://www.newsportal.example/content/N1051.html?cc=jw"));
        // Each case pairs an article id with the screen its type must open.
        String[][] cases = {{"N1001", NewsDetailActivity.class.getName()}, {"N1051", XinWenImagePagerActivity.class.getName()},
            {"N1009", H5DetailActivity.class.getName()}, {"N1025", VideoDetailActivity.class.getName()}};
        for (String[] c : cases) {
            String link = "http://www.newsportal.example/content/" + c[0] + ".html?cc=jw";
            assertTrue(links.contains(link));
            assertTrue(follow(a, web(), link));
            Intent i = Host.nextStarted();
            assertEquals(c[1], i.getComponent().getClassName());
            // Some screens receive the whole serialized Chnl.New and others only the newid string,
            // so both are read.
            String id = i.hasExtra("new") ? ((Chnl.New) i.getSerializableExtra("new")).newid : i.getStringExtra("newid");
            assertEquals(c[0], id);
            // The chnlid passed on equals the item's chnlid in the server content.
            assertEquals(Web.content().item(c[0]).getString("chnlid"), i.getStringExtra("chnlid"));
        }

        links = Web.links(search("专题"));
        assertTrue(follow(a, web(), links.get(0)));
        Intent topic = next(ZhuanTiDetailActivity.class);
        // A topic result opens ZhuanTiDetailActivity with a Chnl.New whose type is 3.
        assertEquals(3, ((Chnl.New) topic.getSerializableExtra("new")).type);

        assertTrue(follow(a, web(), "http://www.newsportal.example/content/N9999.html?cc=jw"));
        assertEquals("目标新闻不存在", Web.toast());
        assertNull(Host.nextStarted());
    }
}
