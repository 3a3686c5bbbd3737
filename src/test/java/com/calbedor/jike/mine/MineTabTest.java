/*
 * Tests the 我的 tab of MainActivity: the account header, the shortcut rows that need a login, and
 * the settings rows. setUp takes AccountHandlers from the test server and registers the test on
 * the default EventBus, so onEvent can record font-size events; tearDown unregisters it. openMine
 * builds MainActivity, writes login state through storeLogin if a phone is given, switches to the
 * tab and keeps its root view in tab. click drains started intents, clicks a view in that root,
 * settles, and returns what the click started. back delivers an activity result, if any, and then
 * runs pause and resume so the tab's onResume runs again.
 */
package com.calbedor.jike.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.CaptureActivity;
import com.calbedor.jike.activity.MainActivity;
import com.calbedor.jike.activity.UserAboutActivity;
import com.calbedor.jike.activity.jike.BookNewsActivity;
import com.calbedor.jike.activity.jike.CareforActivity;
import com.calbedor.jike.activity.jike.CollectionActivity;
import com.calbedor.jike.activity.jike.DynamicActivity;
import com.calbedor.jike.activity.jike.EditNicknameActivity;
import com.calbedor.jike.activity.jike.FeedbackACtivity;
import com.calbedor.jike.activity.jike.GuidePageActivity;
import com.calbedor.jike.activity.jike.LoginActivity;
import com.calbedor.jike.activity.jike.SettingPersonalData;
import com.calbedor.jike.bean.jike.EvnetNews;
import com.calbedor.jike.run.Host;
import com.calbedor.jike.server.AccountHandlers;
import com.calbedor.jike.server.MineHandlers;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.jk.BitmapBase64Utils;
import com.calbedor.jike.utils.jk.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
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

import java.util.ArrayList;
import java.util.List;

/** The 我的 tab (DemoFragment in MainActivity): account header, shortcuts, settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTabTest {

    /**
     * Static, so the count keeps rising across the tests of one run and each test registers an
     * unused number.
     */
    private static int phones;

    private AccountHandlers accounts;
    private Context app;
    private ActivityController<MainActivity> main;
    private View tab;
    /**
     * Names of index-2 EvnetNews events, kept in arrival order.
     */
    private final List<String> fontEvents = new ArrayList<>();

    @Before
    public void setUp() {
        accounts = Host.server().handler(AccountHandlers.class);
        app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EvnetNews event) {
        // Only index-2 events are recorded, so the font test sees exactly one entry per confirmed
        // font dialog.
        if (event.getIndex() == 2) {
            fontEvents.add(event.getName());
        }
    }

    private static String newPhone() {
        // Two digits padded with zero: the first call gives "13700290001". From the hundredth call
        // on, the number gains a digit.
        return String.format("137002900%02d", ++phones);
    }

    /** Starts MainActivity as SplashActivity does, logs in (as LoginActivity stores it) if phone is given, opens 我的. */
    private void openMine(String phone) {
        // Kept in main so that back can pause and resume the same activity later.
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("tag", "")).setup();
        Host.settle(main.get());
        if (phone != null) {
            storeLogin(phone);
        }
        main.get().findViewById(R.id.radio_main_foot_mine).performClick();
        Host.settle(main.get());
        tab = main.get().mfragments.get(4).getView();
        // Drains the intent the tab switch may have started, so tests begin with nothing pending.
        Host.nextStarted();
    }

    private void storeLogin(String phone) {
        // The user token is set to the current jike token, so the session counts as current unless
        // a test overwrites it, as headerFromAnotherSessionShowsTheStoredNickname does.
        SharePreferences.setToken(app, SharePreferences.getJikeToken(app, ""));
        SharePreferences.setUserPhone(app, phone);
        app.getSharedPreferences("test", Context.MODE_PRIVATE).edit().putString("name", phone).commit();
        SharePreferences.setIsLoginApp(app, "isLogin", true);
        SPUtils.put(app, "admin", "phoneLogin");
    }

    /** Back on the main screen from another one: the result (if any) and onResume. */
    private void back(Intent request, Activity from) {
        // A null request means no result is delivered; the shortcuts test uses this after writing
        // the login directly.
        if (request != null) {
            shadowOf(main.get()).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        }
        // Pausing then resuming makes the tab reread the stored login and nickname, as it would on
        // returning from another screen.
        main.pause().resume();
        Host.settle(main.get());
    }

    private Intent click(int id) {
        // Clears any leftover intent first, so the return value is only what this click started;
        // it is null if the click started nothing.
        Host.nextStarted();
        tab.findViewById(id).performClick();
        Host.settle(main.get());
        return Host.nextStarted();
    }

    private static String screen(Intent i) {
        return i.getComponent().getClassName();
    }

    private static Bitmap square(int color) {
        // A single-colour 24×24 bitmap; tests read its centre pixel (12, 12), so any scaling still
        // yields the same colour.
        Bitmap b = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    @Test
    public void headerLogsInShowsNicknameAndAvatarAndEditsTheNickname() throws Exception {
        String phone = newPhone();
        // The server stores the avatar as base64 of a red square, so after login the header
        // image's centre pixel must be Color.RED.
        accounts.register(phone, "secret29").headimg = BitmapBase64Utils.getBitmapStrBase64(square(Color.RED));
        openMine(null);
        TextView name = (TextView) tab.findViewById(R.id.author_name);
        assertEquals("登录注册", name.getText().toString());

        // 登录注册 → LoginActivity, which returns to the tab
        Intent login = click(R.id.author_name);
        assertEquals(LoginActivity.class.getName(), screen(login));
        LoginActivity la = Host.start(login);
        ((EditText) la.findViewById(R.id.tel)).setText(phone);
        ((EditText) la.findViewById(R.id.password)).setText("secret29");
        la.findViewById(R.id.btn_login_login).performClick();
        Host.settle(la);
        assertTrue(la.isFinishing());
        // Delivers LoginActivity's result to MainActivity and resumes it, which is when the header
        // refreshes.
        back(login, la);
        // AC1013: no nickname yet, so the phone; AC1014: the avatar
        assertEquals(phone, name.getText().toString());
        Bitmap head = ((BitmapDrawable) ((ImageView) tab.findViewById(R.id.author_head_login)).getDrawable()).getBitmap();
        assertEquals(Color.RED, head.getPixel(12, 12));

        // settings icon → SettingPersonalData → EditNicknameActivity returns "name" → AC1008
        Intent setting = click(R.id.mine_setting);
        assertEquals(SettingPersonalData.class.getName(), screen(setting));
        // The nickname change only reaches the server once the edit screen's result is handed to
        // SettingPersonalData through receiveResult. The test checks both
        // accounts.user(phone).nickname and the settings screen's own text.
        Activity sp = Host.start(setting);
        sp.findViewById(R.id.rl_personal_nickname).performClick();
        Intent editIntent = Host.nextStarted();
        assertEquals(EditNicknameActivity.class.getName(), screen(editIntent));
        Activity edit = Host.start(editIntent);
        ((EditText) edit.findViewById(R.id.name)).setText("小满");
        edit.findViewById(R.id.ok).performClick();
        assertTrue(edit.isFinishing());
        assertEquals("小满", shadowOf(edit).getResultIntent().getStringExtra("name"));
        shadowOf(sp).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        Host.settle(sp);
        assertEquals("小满", accounts.user(phone).nickname);
        assertEquals("小满", ((TextView) sp.findViewById(R.id.tv_personal_nickname)).getText().toString());
        // The settings screen finishes before back runs, so its result code and intent are the
        // ones it left.
        sp.finish();
        back(setting, sp);
        assertEquals("小满", name.getText().toString());
        // the avatar opens the personal data too
        assertEquals(SettingPersonalData.class.getName(), screen(click(R.id.author_head_login)));
    }

    @Test
    public void headerFromAnotherSessionShowsTheStoredNickname() {
        String phone = newPhone();
        accounts.register(phone, "secret29").nickname = "新昵称";
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("tag", "")).setup();
        Host.settle(main.get());
        // Login state is written after MainActivity starts but before the tab is opened.
        storeLogin(phone);
        // the user token of an earlier session: the answer's session token differs
        SharePreferences.setToken(app, "earlier-session");
        SharePreferences.setNickName(app, "旧昵称");
        main.get().findViewById(R.id.radio_main_foot_mine).performClick();
        Host.settle(main.get());
        tab = main.get().mfragments.get(4).getView();
        // The header shows the nickname kept in preferences, not the server's 新昵称. The token stays
        // the earlier one, and no picture is stored.
        assertEquals("旧昵称", ((TextView) tab.findViewById(R.id.author_name)).getText().toString());
        assertEquals("earlier-session", SharePreferences.getToken(app, ""));
        assertEquals("", SharePreferences.getUserPic(app, ""));
    }

    @Test
    public void shortcutsAskForLoginThenOpenTheirScreens() {
        // Parallel to screens: the row at index i must open the screen at index i.
        int[] ids = {R.id.tv_edit_explosive_revelation, R.id.tv_collect_mine, R.id.tv_concern_mine,
                R.id.tv_dynamic_of_mine, R.id.yijian};
        Class<?>[] screens = {BookNewsActivity.class, CollectionActivity.class, CareforActivity.class,
                DynamicActivity.class, FeedbackACtivity.class};
        openMine(null);
        for (int id : ids) {
            // While logged out, every one of the five rows leads to LoginActivity instead of its
            // own screen.
            assertEquals(LoginActivity.class.getName(), screen(click(id)));
        }
        String phone = newPhone();
        accounts.register(phone, "secret29");
        storeLogin(phone);
        // No result to deliver; only the resume, so the tab rereads the login that was just
        // stored.
        back(null, null);
        for (int i = 0; i < ids.length; i++) {
            assertEquals(screens[i].getName(), screen(click(ids[i])));
        }
    }

    @Test
    public void pushWifiImagesAndFontSizeSettings() {
        openMine(null);
        ImageView push = (ImageView) tab.findViewById(R.id.iv_inform_remind_mine_fragment);
        click(R.id.linLayout_mine_notification);
        // Each read uses a default opposite to the expected value, so a missing key fails the
        // assertion instead of passing. The first click turns push on and shows the kaiqi icon;
        // the second turns it off, marks mipush_client paused, and toasts.
        assertTrue((Boolean) SPUtils.get(app, "whether_to_allow_push", false));
        assertFalse(app.getSharedPreferences("mipush_client", 0).getBoolean("paused", true));
        assertEquals(R.drawable.kaiqi, shadowOf(push.getDrawable()).getCreatedFromResId());
        click(R.id.linLayout_mine_notification);
        assertFalse((Boolean) SPUtils.get(app, "whether_to_allow_push", true));
        assertTrue(app.getSharedPreferences("mipush_client", 0).getBoolean("paused", false));
        assertEquals("消息推送已关闭", ShadowToast.getTextOfLatestToast());

        // The wifi row toggles the sign flag the same way: on with the first click, off with the
        // second.
        click(R.id.linLayout_mine_wifi_download_icon);
        assertTrue(SharePreferences.getIsSign(app, "sign", false));
        click(R.id.linLayout_mine_wifi_download_icon);
        assertFalse(SharePreferences.getIsSign(app, "sign", true));

        // large, confirmed: the news lists store it; confirmed unchanged: the same size again
        click(R.id.linLayout_mine_font_size);
        // The font dialog is the application's latest popup window; choosing large and confirming
        // stores "1" under font.
        View popup = shadowOf((android.app.Application) app).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.rb_large_font_size_mine).performClick();
        popup.findViewById(R.id.tv_sure_dialog_font_mine).performClick();
        Host.settle(main.get());
        assertEquals("1", SPUtils.get(app, "font", "0"));
        click(R.id.linLayout_mine_font_size);
        PopupWindow again = shadowOf((android.app.Application) app).getLatestPopupWindow();
        // Confirming again without changing the size still closes the popup and posts one more
        // index-2 event. That second event is why the list reads "[1, 1]".
        again.getContentView().findViewById(R.id.tv_sure_dialog_font_mine).performClick();
        assertFalse(again.isShowing());
        assertEquals("[1, 1]", fontEvents.toString());
    }

    @Test
    public void clearCacheFeedbackAboutTutorialAndViewMode() throws Exception {
        String phone = newPhone();
        accounts.register(phone, "secret29");
        // An empty offline.db is created so the cache clear can be seen removing it; the size
        // label then reads "0KB".
        app.openOrCreateDatabase("offline.db", 0, null).close();
        openMine(phone);

        click(R.id.clear);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle(main.get());
        assertFalse(java.util.Arrays.asList(app.databaseList()).contains("offline.db"));
        assertEquals("0KB", ((TextView) tab.findViewById(R.id.tv_cache_size)).getText().toString());
        assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());

        // feedback (AF1001): empty text is refused, then sent for this user
        Intent fb = click(R.id.yijian);
        Activity feedback = Host.start(fb);
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("字体再大一点");
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        Host.settle(feedback);
        assertTrue(feedback.isFinishing());
        // Both loginname and contact are the phone that openMine stored, since no other contact is
        // entered.
        JSONObject sent = last(Host.server().handler(MineHandlers.class).feedback);
        assertEquals(phone, sent.getString("loginname"));
        assertEquals("字体再大一点", sent.getString("content"));
        assertEquals(phone, sent.getString("contact"));

        Intent about = click(R.id.about);
        assertEquals(UserAboutActivity.class.getName(), screen(about));
        Activity aboutScreen = Host.start(about);
        // Host.texts gathers the texts under the decor view; only the version line's prefix is
        // fixed.
        assertTrue(Host.texts(aboutScreen.getWindow().getDecorView(), new ArrayList<String>()).toString()
                .contains("当前版本号：V"));
        assertEquals(GuidePageActivity.class.getName(), screen(click(R.id.guidepage)));

        // view mode: a capture of the screen laid over it, fading out
        Intent capture = click(R.id.linLayout_mine_view_mode);
        assertEquals(CaptureActivity.class.getName(), screen(capture));
        // Built directly so the cover's ImageView can be checked before settling. Once settled,
        // the cover must have finished on its own.
        Activity cover = Robolectric.buildActivity(CaptureActivity.class, capture).setup().get();
        assertNotNull(((ImageView) cover.findViewById(R.id.iv_capture)).getDrawable());
        Host.settle(cover);
        assertTrue(cover.isFinishing());
    }

    private static JSONObject last(List<JSONObject> list) {
        // The newest entry; an empty list throws IndexOutOfBoundsException.
        return list.get(list.size() - 1);
    }
}
