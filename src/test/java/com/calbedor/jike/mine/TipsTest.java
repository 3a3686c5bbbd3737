/*
 * Tests the tips screens against the server's MineHandlers and AccountHandlers. setUp registers a
 * fresh phone for each test and stores it as logged in. myTips builds and settles
 * BookNewsActivity. titles reads the visible tip titles through the list adapter, and pull calls
 * the list's refresh listener directly to load the next page or reload. The tests cover paging and
 * delete with the empty view, tip details with pictures, writing a tip with a gallery picture held
 * in Bimp.tempSelectBitmap, and the refusal for an unregistered user.
 */
package com.calbedor.jike.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.jike.BookNewsActivity;
import com.calbedor.jike.activity.jike.FisrtBookNewsActivity;
import com.calbedor.jike.activity.jike.RevealedDetailsActivity;
import com.calbedor.jike.image_upload.util.Bimp;
import com.calbedor.jike.run.Host;
import com.calbedor.jike.server.AccountHandlers;
import com.calbedor.jike.server.MineHandlers;
import com.calbedor.jike.utils.SharePreferences;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Tips (爆料): my tips, a tip's details, writing a new one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TipsTest {

    /**
     * Static, so each test in a run gets a new number: the first is "13700310001".
     */
    private static int phones;

    private MineHandlers mine;
    private AccountHandlers accounts;
    private Context app;
    private String phone;

    @Before
    public void setUp() {
        mine = Host.server().handler(MineHandlers.class);
        accounts = Host.server().handler(AccountHandlers.class);
        app = RuntimeEnvironment.getApplication();
        phone = String.format("137003100%02d", ++phones);
        accounts.register(phone, "secret31");
        // logged in, as LoginActivity stores it
        login(phone);
        SharePreferences.setIsLoginApp(app, "isLogin", true);
    }

    /**
     * A 16×16 single-colour PNG, the byte form that both mine.tip and the gallery file take; pixel
     * reads the centre (8, 8).
     */
    private static byte[] png(int color) {
        Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** BookNewsActivity as 我的 and 新闻 start it. */
    private ActivityController<BookNewsActivity> myTips() {
        ActivityController<BookNewsActivity> c = Robolectric.buildActivity(BookNewsActivity.class,
                new Intent(app, BookNewsActivity.class)).setup();
        Host.settle(c.get());
        return c;
    }

    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.listView_collect)).getRefreshableView();
    }

    /** The titles the list shows (its header is not a tip). */
    private static List<String> titles(Activity a) {
        ListView lv = list(a);
        List<String> out = new ArrayList<>();
        ListAdapter ad = lv.getAdapter();
        // Adapter positions include header and footer rows, so the loop skips both ends. With one
        // header, ten tips and one footer the count is 12, and i runs from 1 to 10. An unset
        // adapter gives an empty list.
        for (int i = lv.getHeaderViewsCount(); ad != null && i < ad.getCount() - lv.getFooterViewsCount(); i++) {
            // A null convertView makes the adapter build a fresh row each time, so rows are never
            // reused between reads.
            View item = ad.getView(i, null, lv);
            out.add(((TextView) item.findViewById(R.id.tv_title_bl_dis_item)).getText().toString());
        }
        return out;
    }

    /** A pull gesture's end: the list's refresh listener is told to load. */
    @SuppressWarnings("unchecked")
    private static void pull(Activity a, boolean up) {
        PullToRefreshListView plv = (PullToRefreshListView) a.findViewById(R.id.listView_collect);
        // The listener is read by reflection and called directly: up loads the next page, down
        // reloads from the start. Settling lets the load finish before the caller reads titles.
        PullToRefreshBase.OnRefreshListener2<ListView> l = ReflectionHelpers.getField(plv, "mOnRefreshListener2");
        if (up) {
            l.onPullUpToRefresh(plv);
        } else {
            l.onPullDownToRefresh(plv);
        }
        Host.settle(a);
    }

    @Test
    public void myTipsPageRefreshDeleteAndEmptyView() throws Exception {
        for (int i = 1; i <= 12; i++) {
            mine.tip(phone, "爆料" + i, "内容" + i, Collections.<byte[]>emptyList());
        }
        BookNewsActivity a = myTips().get();
        // Twelve tips are stored, and the first page shows the ten newest, newest first.
        assertEquals(Arrays.asList("爆料12", "爆料11", "爆料10", "爆料9", "爆料8", "爆料7", "爆料6", "爆料5",
                "爆料4", "爆料3"), titles(a));
        pull(a, true);
        // Pulling up appends the remaining two, so 爆料1 ends up last at index 11.
        assertEquals(12, titles(a).size());
        assertEquals("爆料1", titles(a).get(11));
        mine.tip(phone, "爆料13", "内容13", Collections.<byte[]>emptyList());
        pull(a, false);
        // Pulling down after adding 爆料13 reloads only the first page: ten rows, with the new tip
        // at the top.
        assertEquals(10, titles(a).size());
        assertEquals("爆料13", titles(a).get(0));

        // delete the first, after confirming (AH1004)
        View item = list(a).getAdapter().getView(list(a).getHeaderViewsCount(), null, list(a));
        assertEquals("审核中", ((TextView) item.findViewById(R.id.tv_status_bl_dis_item)).getText().toString());
        item.findViewById(R.id.tv_delete_bl_dis_item).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle(a);
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertEquals("爆料12", titles(a).get(0));
        // Thirteen stored minus the deleted one leaves twelve on the server.
        assertEquals(12, mine.tips(phone).size());

        // another user has none: the "write one" view, which opens the new tip screen
        String other = String.format("137003199%02d", phones);
        accounts.register(other, "secret31");
        login(other);
        BookNewsActivity empty = myTips().get();
        View write = list(empty).getEmptyView();
        assertEquals(View.VISIBLE, write.getVisibility());
        // Drained first, so the next intent is exactly the one the empty view's button starts.
        Host.nextStarted();
        write.findViewById(R.id.rel_edit_explosive_revelatins).performClick();
        assertEquals(FisrtBookNewsActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void tipDetailShowsTitleContentAndPictures() throws Exception {
        JSONObject plain = mine.tip(phone, "无图爆料", "只有文字", Collections.<byte[]>emptyList());
        mine.tip(phone, "路面塌陷", "人民路一处塌陷", Arrays.asList(png(Color.RED), png(Color.BLUE)));
        BookNewsActivity a = myTips().get();
        Host.nextStarted();
        ListView lv = list(a);
        // The list is newest first, so the first tip row is 路面塌陷, the tip stored second.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        Intent open = Host.nextStarted();
        assertEquals(RevealedDetailsActivity.class.getName(), open.getComponent().getClassName());
        Activity d = Host.start(open);
        Host.settle(d);
        assertEquals("路面塌陷", ((TextView) d.findViewById(R.id.tv_title_revealed_details)).getText().toString());
        assertEquals("人民路一处塌陷", ((TextView) d.findViewById(R.id.tv_content_revealed_details)).getText().toString());
        int[] ids = {R.id.iv_first_image_revealed_details, R.id.iv_second_image_revealed_details,
                R.id.iv_third_image_revealed_details, R.id.iv_fourth_image_revealed_details};
        // Two pictures fill the first two slots in order; the two unused slots are GONE.
        assertEquals(Color.RED, pixel(d, ids[0]));
        assertEquals(Color.BLUE, pixel(d, ids[1]));
        assertEquals(View.GONE, d.findViewById(ids[2]).getVisibility());
        assertEquals(View.GONE, d.findViewById(ids[3]).getVisibility());

        // a tip without pictures shows none of the four
        Activity p = Host.start(new Intent(app, RevealedDetailsActivity.class).putExtra("brokeid", plain.getString("brokeid")));
        assertEquals("无图爆料", ((TextView) p.findViewById(R.id.tv_title_revealed_details)).getText().toString());
        for (int id : ids) {
            assertEquals(View.GONE, p.findViewById(id).getVisibility());
        }
    }

    private static int pixel(Activity a, int id) {
        ImageView iv = (ImageView) a.findViewById(id);
        // Checking visibility first makes a hidden slot fail here, not at the drawable cast.
        assertEquals(View.VISIBLE, iv.getVisibility());
        return ((BitmapDrawable) iv.getDrawable()).getBitmap().getPixel(8, 8);
    }

    @Test
    public void newTipWithPictureAppearsInMyTips() throws Exception {
        // Kept as a controller so the list can be paused while the write screen is open and
        // resumed afterwards.
        ActivityController<BookNewsActivity> tips = myTips();
        Host.nextStarted();
        tips.get().findViewById(R.id.relative_explosive_revelation).performClick();
        Intent write = Host.nextStarted();
        assertEquals(FisrtBookNewsActivity.class.getName(), write.getComponent().getClassName());
        tips.pause();
        Activity w = Host.start(write);

        // a picture from the gallery, kept in Bimp.tempSelectBitmap
        w.findViewById(R.id.tv_first_book_news_add_img).performClick();
        Intent pick = Host.nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File f = new File(app.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(png(Color.GREEN));
        }
        // The pick result carries a file Uri for a green PNG. It adds one bitmap to the static
        // Bimp.tempSelectBitmap and shows the first thumbnail.
        shadowOf(w).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        assertEquals(1, Bimp.tempSelectBitmap.size());
        assertEquals(View.VISIBLE, w.findViewById(R.id.iv_first_book_news_img1).getVisibility());

        // the title is needed
        ((EditText) w.findViewById(R.id.et_first_book_news_content)).setText("桥下积水很深");
        // A tip with content but no title is refused with a toast asking for the title.
        w.findViewById(R.id.tv_first_book_news_submit).performClick();
        assertEquals("请输入爆料标题", ShadowToast.getTextOfLatestToast());
        ((EditText) w.findViewById(R.id.et_first_book_news_title)).setText("积水");
        w.findViewById(R.id.tv_first_book_news_submit).performClick();
        Host.settle(w);
        assertTrue(w.isFinishing());
        assertEquals("爆料成功，请等待审核", ShadowToast.getTextOfLatestToast());
        JSONObject sent = mine.tips(phone).get(0);
        assertEquals("积水", sent.getString("title"));
        // imgs is a comma-separated field, with one entry here for the one picture.
        assertEquals(1, sent.getString("imgs").split(",").length);

        // back on my tips: the picks are dropped and the new tip is listed
        tips.resume();
        Host.settle(tips.get());
        // Bimp.tempSelectBitmap is static, so this checks that resuming the list empties it. The
        // reloaded list holds only 积水, because this test's user had no tips before.
        assertTrue(Bimp.tempSelectBitmap.isEmpty());
        assertEquals(Collections.singletonList("积水"), titles(tips.get()));
    }

    @Test
    public void newTipOfAnUnknownUserIsRefused() {
        // This number is never registered. The server refuses the tip, the screen stays open, and
        // the submit button's text returns to 提交.
        login("13700319999");
        Activity w = Host.start(FisrtBookNewsActivity.class);
        ((EditText) w.findViewById(R.id.et_first_book_news_title)).setText("标题");
        ((EditText) w.findViewById(R.id.et_first_book_news_content)).setText("内容");
        w.findViewById(R.id.tv_first_book_news_submit).performClick();
        Host.settle(w);
        assertFalse(w.isFinishing());
        assertEquals("爆料失败：用户名不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("提交", ((TextView) w.findViewById(R.id.tv_first_book_news_submit)).getText().toString());
    }

    /** What LoginActivity keeps of a logged-in user. */
    private void login(String phone) {
        // Switches the stored user without touching the login flag, so tests can change who is
        // logged in part-way through.
        SharePreferences.setUserPhone(app, phone);
        app.getSharedPreferences("test", Context.MODE_PRIVATE).edit().putString("name", phone).commit();
    }
}
