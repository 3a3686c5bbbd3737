/*
 * Drives the collection, reading-history and share list screens against the test server. Every
 * test logs a user in and creates that user's entries by reading, collecting or sharing articles
 * through the app. It then starts the list activity and checks the shown rows, taps, pulls and
 * deletes against the server's stored data. The helpers read rows straight from the adapter behind
 * the pull-to-refresh list, skipping its header and footer views. open() clicks a row, lets the
 * app settle and returns the Intent that the click started.
 */
package com.calbedor.jike.web;

import static com.calbedor.jike.web.Web.content;
import static com.calbedor.jike.web.Web.tap;
import static com.calbedor.jike.web.Web.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.jike.CareforActivity;
import com.calbedor.jike.activity.jike.CollectionActivity;
import com.calbedor.jike.activity.jike.DynamicActivity;
import com.calbedor.jike.activity.jike.NewsDetailActivity;
import com.calbedor.jike.activity.jike.ZBNewsActivity;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.run.Host;
import com.calbedor.jike.server.DetailHandlers;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** My collections, reading history and shares, each filled through the app itself. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

    /**
     * The pull-to-refresh widget wraps a plain ListView, and that inner list owns the adapter and
     * the header count the other helpers use.
     */
    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.listView_collect)).getRefreshableView();
    }

    /** The list's rows (after the pull header), as the adapter draws them. */
    private static List<View> rows(Activity a) {
        ListView lv = list(a);
        List<View> out = new ArrayList<>();
        // The adapter returned by a ListView with headers counts header and footer views too, so
        // the loop trims both ends. For example, one pull header, no footer and 3 entries give a
        // count of 4, and positions 1 to 3 are read.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            // A null convertView makes the adapter build a fresh row rather than reading on-screen
            // children, so this works without a layout pass.
            out.add(lv.getAdapter().getView(i, null, lv));
        }
        return out;
    }

    private static List<String> titles(Activity a) {
        List<String> out = new ArrayList<>();
        for (View row : rows(a)) {
            View none = row.findViewById(R.id.ll_zero_pic);
            // Rows for items without a picture show the title in tv_title0 inside a visible
            // ll_zero_pic; all other rows use tv_title.
            int id = none != null && none.getVisibility() == View.VISIBLE ? R.id.tv_title0 : R.id.tv_title;
            out.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return out;
    }

    private static String title(String id) throws Exception {
        // Expected titles come from the same server content the app reads, so the checks do not
        // hard-code article text.
        return content().item(id).getString("title");
    }

    /** A tap on the row; returns the screen it started. */
    private static Intent open(Activity a, int row) {
        ListView lv = list(a);
        // The row index counts data rows only; adding the header count gives the adapter position
        // the item-click listener receives.
        int position = lv.getHeaderViewsCount() + row;
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        // Settling lets posted work and server replies finish before the started Intent is read.
        Host.settle(a);
        return Host.nextStarted();
    }

    private static String newid(Intent i) {
        // Some screens receive the whole serialized Chnl.New under "new" and others only a "newid"
        // string; this reads whichever is present.
        return i.hasExtra("new") ? ((Chnl.New) i.getSerializableExtra("new")).newid : i.getStringExtra("newid");
    }

    /** The end of a pull gesture: the list's refresh listener is told. */
    @SuppressWarnings("unchecked")
    private static void pull(Activity a, boolean up) {
        PullToRefreshListView plv = (PullToRefreshListView) a.findViewById(R.id.listView_collect);
        // The listener sits in a private field, so it is read by reflection and called the way a
        // finished gesture would call it.
        PullToRefreshBase.OnRefreshListener2<ListView> l = ReflectionHelpers.getField(plv, "mOnRefreshListener2");
        if (up) {
            // Pulling up asks for more rows, and pulling down refreshes from the start.
            l.onPullUpToRefresh(plv);
        } else {
            l.onPullDownToRefresh(plv);
        }
        Host.settle(a);
    }

    private static void confirm(String message) {
        // Takes the most recently shown dialog, checks its text, then presses its positive button;
        // a different or missing dialog fails the check.
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void collect(String id) throws Exception {
        // Opens the article's detail screen, taps its collect button and expects the collected
        // toast.
        NewsDetailActivity d = Web.read(id);
        tap(d, R.id.rl_collect);
        assertEquals("已收藏", toast());
    }

    @Test
    public void collectionsListRefreshOpenAndDelete() throws Exception {
        Web.login("13900350001");
        collect("N1004");
        collect("N1006");
        CollectionActivity c = Host.start(CollectionActivity.class);
        // The articles were collected as N1004 and then N1006, and the list shows the newest
        // first.
        assertEquals(List.of(title("N1006"), title("N1004")), titles(c));
        Intent i = open(c, 0);
        assertEquals(NewsDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("N1006", newid(i));

        // This collection is made after the list has loaded, so it only appears after the
        // pull-down refresh below.
        collect("N1014");
        pull(c, false);
        assertEquals(3, titles(c).size());
        assertEquals(title("N1014"), titles(c).get(0));
        // A pull-up after all three entries are loaded adds no rows.
        pull(c, true);
        assertEquals(3, titles(c).size());

        // Edit mode changes the button text and shows a delete mark on each row.
        tap(c, R.id.tv_edit_list_collect);
        assertEquals("完成", ((TextView) c.findViewById(R.id.tv_edit_list_collect)).getText().toString());
        // After the refresh the order is N1014, N1006, N1004, so row 1 is N1006. Deleting it
        // leaves N1014 and N1004.
        View row = rows(c).get(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.collect_delete).getVisibility());
        tap(c, row.findViewById(R.id.collect_delete));
        assertEquals("删除成功", toast());
        assertEquals(List.of(title("N1014"), title("N1004")), titles(c));
        // Checks the server's stored collections, not just the screen, so a delete that only
        // changed the view would fail here.
        List<JSONObject> kept = Host.server().handler(DetailHandlers.class).collections("13900350001");
        assertEquals(2, kept.size());
        assertEquals("N1004", kept.get(1).getString("newid"));
    }

    @Test
    public void historyListOpenDeleteOneAndClearAll() throws Exception {
        Web.login("13900350002");
        for (String id : new String[]{"N1005", "N1006", "N1014"}) {
            Web.read(id);
        }
        CareforActivity c = Host.start(CareforActivity.class);
        // Articles read in the order N1005, N1006, N1014 are listed newest first, so row 2 opens
        // N1005.
        assertEquals(List.of(title("N1014"), title("N1006"), title("N1005")), titles(c));
        assertEquals("N1005", newid(open(c, 2)));

        tap(c, R.id.tv_edit_list_collect);
        // Deletes the middle row, N1006, in edit mode.
        tap(c, rows(c).get(1).findViewById(R.id.collect_delete));
        assertEquals("删除成功", toast());
        assertEquals(List.of(title("N1014"), title("N1005")), titles(c));
        assertEquals(2, content().history("13900350002").size());

        // Clear-all asks first; the settle after the confirm lets the clear request finish before
        // the toast and the stored history are checked.
        tap(c, R.id.delete);
        confirm("确定将浏览记录全部清除？");
        Host.settle(c);
        assertEquals("删除成功", toast());
        assertTrue(titles(c).isEmpty());
        assertTrue(content().history("13900350002").isEmpty());
    }

    @Test
    public void sharesListCountsAndOpensByType() throws Exception {
        Web.login("13900350003");
        NewsDetailActivity d = Web.read("N1014");
        tap(d, R.id.rl_share);
        share(d);
        // The live room is opened with the same chnlid and newid that the share list must hand
        // back when its row is tapped.
        ZBNewsActivity live = Host.start(new Intent(RuntimeEnvironment.getApplication(), ZBNewsActivity.class)
                .putExtra("chnlid", "L1101").putExtra("newid", "Z1101").putExtra("type", "7"));
        tap(live, R.id.zb_news_share);
        share(live);

        DynamicActivity a = Host.start(DynamicActivity.class);
        // Counts one article share and one live-room share.
        assertEquals("2条分享", ((TextView) a.findViewById(R.id.num)).getText().toString());
        List<View> rows = rows(a);
        // The live-room share was made last, so it heads the list.
        assertEquals(title("Z1101"), ((TextView) rows.get(0).findViewById(R.id.tv_title)).getText().toString());
        Intent room = open(a, 0);
        assertEquals(ZBNewsActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("L1101", room.getStringExtra("chnlid"));
        assertEquals("Z1101", room.getStringExtra("newid"));
        Intent article = open(a, 1);
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("N1014", newid(article));
    }

    /** Picks QQ in the share popup; the platform answers and the app records the share. */
    private static void share(Activity a) {
        // The share tap opened a popup; the application shadow returns the latest one shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.gv_share);
        // Clicks grid position 3; settling lets the platform callback and the share-record request
        // finish so the success toast is present.
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        Host.settle(a);
        assertEquals("分享成功", toast());
    }
}
