/*
 * Robolectric tests of the user-centre screens: login, third-party login, password recovery,
 * registration, favourites and the older mine page. They run against the UserCenterHandlers store
 * from Host.server(). Each test seeds accounts with store.add, using a user name of area code,
 * dash and phone number and an md5 password. Screens are started with Host.start and reached
 * through the queue of started intents. click settles after every press so that server replies and
 * toasts arrive before the assertions. A login is confirmed through the token, user id and login
 * flag kept in SharePreferences.
 */
package com.calbedor.jike.ucenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.CaptureActivity;
import com.calbedor.jike.activity.ThirdLoginEmptyActivity;
import com.calbedor.jike.activity.UserAboutActivity;
import com.calbedor.jike.activity.UserAreaChangeActivity;
import com.calbedor.jike.activity.UserFindPasswordOneActivity;
import com.calbedor.jike.activity.UserFindPasswordTwoActivity;
import com.calbedor.jike.activity.UserHttpDealActivity;
import com.calbedor.jike.activity.UserLoginActivity;
import com.calbedor.jike.activity.UserMineCollectActivity;
import com.calbedor.jike.activity.UserMyMessageActivity;
import com.calbedor.jike.activity.UserRegActivity;
import com.calbedor.jike.activity.UserTextSizeActivity;
import com.calbedor.jike.activity.UserYiJianActivity;
import com.calbedor.jike.activity.jike.SettingPersonalData;
import com.calbedor.jike.fragment.UserFragment;
import com.calbedor.jike.run.Host;
import com.calbedor.jike.server.UserCenterHandlers;
import com.calbedor.jike.server.UserCenterHandlers.User;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.jk.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** The user-centre screens. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * Read directly by the tests: users maps user names to accounts, code returns the verification
     * code issued for a name and purpose, and signIn returns a token.
     */
    private UserCenterHandlers store;
    private Context app;

    @Before
    public void setUp() {
        store = Host.server().handler(UserCenterHandlers.class);
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Takes started intents until the first one that targets the given class. Intents before it
     * are consumed and lost. Returns null once the queue is empty.
     */
    private static Intent next(Class<?> type) {
        for (Intent i = Host.nextStarted(); i != null; i = Host.nextStarted()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        return null;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Host.settle(a);
    }

    /**
     * Sets the text without settling; the next click reads it.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Hands an activity's result back to the one that started it. */
    private static void answer(Activity caller, Intent request, Activity callee) {
        // Passes the result code and intent the callee set back to the caller, against the
        // original request intent, then settles the caller so its result handling has run.
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        Host.settle(caller);
    }

    private UserLoginActivity openLogin() {
        return Host.start(UserLoginActivity.class);
    }

    private void login(UserLoginActivity login, String phone, String password) {
        type(login, R.id.et_username, phone);
        type(login, R.id.et_psw, password);
        click(login, R.id.btn_login);
    }

    @Test
    public void loginFromThePromptWithAreaLinksAndWrongPassword() {
        // The user name has the form "852-61230001". Logging in as 61230001 works only once area
        // 852 has been picked.
        User user = store.add("852-61230001", Utils.md5("secret1"));
        UserAboutActivity any = Host.start(UserAboutActivity.class);
        any.showStartDialog();
        // Pressing btn_delete on the start dialog must lead to UserLoginActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        UserLoginActivity login = Host.start(next(UserLoginActivity.class));

        login.findViewById(R.id.ll_login_areacode).performClick();
        Intent toArea = next(UserAreaChangeActivity.class);
        UserAreaChangeActivity area = Host.start(toArea);
        ListView areas = (ListView) area.findViewById(R.id.lv_area_change);
        // Clicks position 1 with no view. That area is 中国香港, +852, which reaches the login screen
        // through answer.
        areas.performItemClick(null, 1, 1);
        answer(login, toArea, area);
        assertEquals("+852", text(login, R.id.tv_login_areacode));
        assertEquals("中国香港", text(login, R.id.tv_longin_area));

        click(login, R.id.btn_register);
        // Registering from login must set isLogin to true on the intent.
        assertTrue(next(UserRegActivity.class).getBooleanExtra("isLogin", false));
        click(login, R.id.btn_find_psw);
        assertNotNull(next(UserFindPasswordOneActivity.class));

        // A wrong password leaves the screen open with "密码错误". An unknown number gives "用户不存在".
        // Only the right pair finishes the screen and stores the token, the user id and the login
        // flag.
        login(login, "61230001", "wrong12");
        assertEquals("密码错误", toast());
        assertFalse(login.isFinishing());
        login(login, "61230002", "secret1");
        assertEquals("用户不存在", toast());
        login(login, "61230001", "secret1");
        assertEquals("登录成功", toast());
        assertTrue(login.isFinishing());
        assertEquals(user.token, SharePreferences.getToken(app, ""));
        assertEquals(user.id, SharePreferences.getUserId(app, ""));
        assertTrue(SharePreferences.getIsLoginApp(app, "isLogin", false));
    }

    @Test
    public void thirdPartyLoginThroughSso() {
        // i picks the QQ, WeChat or Weibo handler. types[i] is both the toast prefix and the
        // middle of the user name "third:<type>:" that the store must hold.
        String[] types = {"qq", "wechat", "weibo"};
        for (int i = 0; i < 3; i++) {
            UserLoginActivity login = openLogin();
            if (i == 0) {
                login.onQqLoginClick(null);
            } else if (i == 1) {
                login.onWeixinLoginClick(null);
            } else {
                login.onXinlangLoginClick(null);
            }
            Host.settle(login);
            ThirdLoginEmptyActivity empty = Host.start(next(ThirdLoginEmptyActivity.class));
            assertEquals(types[i] + "登录成功", toast());
            assertTrue(empty.isFinishing());
            User user = null;
            // Scans every user and keeps the last one whose name has this type's prefix.
            for (User u : store.users.values()) {
                if (u.userName.startsWith("third:" + types[i] + ":")) {
                    user = u;
                }
            }
            assertNotNull(user);
            assertFalse(user.nickName.isEmpty());
            assertEquals(user.token, SharePreferences.getToken(app, ""));
            assertEquals(user.id, SharePreferences.getUserId(app, ""));
        }
    }

    @Test
    public void findPasswordThenLogInWithTheNewOne() throws Exception {
        store.add("86-13800000002", Utils.md5("oldpass1"));
        UserLoginActivity login = openLogin();
        click(login, R.id.btn_find_psw);
        UserFindPasswordOneActivity one = Host.start(next(UserFindPasswordOneActivity.class));
        // An unregistered number gives a toast. A registered one goes to step two with userName
        // "86-13800000002", with area 86 added in front.
        type(one, R.id.et_find_one_phone, "13800000009");
        click(one, R.id.btn_find_one_next);
        assertEquals("该手机号未注册", toast());
        type(one, R.id.et_find_one_phone, "13800000002");
        click(one, R.id.btn_find_one_next);
        Intent toTwo = next(UserFindPasswordTwoActivity.class);
        assertEquals("86-13800000002", toTwo.getStringExtra("userName"));
        assertTrue(one.isFinishing());

        UserFindPasswordTwoActivity two = Host.start(toTwo);
        type(two, R.id.cet_forget_new_psw, "newpass1");
        type(two, R.id.cet_forget_new_psw_2, "newpass2");
        click(two, R.id.btn_change_psw);
        assertEquals("两次密码输入不一致", toast());
        type(two, R.id.cet_forget_new_psw_2, "newpass1");
        // Mismatched passwords are refused before anything else happens. A wrong code keeps the
        // success panel hidden and leaves the stored password unchanged.
        type(two, R.id.cet_forget_checkcode, "wrong");
        click(two, R.id.btn_change_psw);
        assertEquals(View.GONE, two.findViewById(R.id.rl_find_success).getVisibility());
        assertEquals(Utils.md5("oldpass1"), store.users.get("86-13800000002").password);

        // The code the store issued to this user for "forgetpwd".
        type(two, R.id.cet_forget_checkcode, store.code("86-13800000002", "forgetpwd"));
        click(two, R.id.btn_change_psw);
        assertEquals(View.VISIBLE, two.findViewById(R.id.rl_find_success).getVisibility());
        // Waits 3.5 s of real time, then settles, so the delayed close has run: step two finishes
        // and starts login.
        Thread.sleep(3500);
        Host.settle(two);
        assertTrue(two.isFinishing());
        assertNotNull(next(UserLoginActivity.class));

        login = openLogin();
        login(login, "13800000002", "oldpass1");
        // After the reset only the new password works.
        assertEquals("密码错误", toast());
        login(login, "13800000002", "newpass1");
        assertEquals("登录成功", toast());
    }

    @Test
    public void registerWithAgreementAndAbout() {
        UserLoginActivity login = openLogin();
        click(login, R.id.btn_register);
        Intent toReg = next(UserRegActivity.class);
        UserRegActivity reg = Host.start(toReg);
        type(reg, R.id.et_reg_phone, "13800000003");
        // Asking for a code disables the button and shows a countdown. Idling the main looper 61 s
        // of Robolectric time lets the countdown run out and restores "获取验证码".
        click(reg, R.id.btn_reg_get_code);
        assertEquals("验证码已发送", toast());
        TextView getCode = (TextView) reg.findViewById(R.id.btn_reg_get_code);
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().startsWith("重新发送("));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());
        type(reg, R.id.et_reg_checkcode, store.code("86-13800000003", "register"));
        type(reg, R.id.et_reg_psw, "regpass1");
        type(reg, R.id.et_reg_psw_2, "regpass1");
        click(reg, R.id.btn_reg_submit);
        // Submitting is refused while the agreement box is unchecked.
        assertEquals("请先阅读并同意用户协议", toast());

        CheckBox agree = (CheckBox) reg.findViewById(R.id.cb_reg_agree);
        click(reg, R.id.tv_reg_deal);
        Intent toDeal = next(UserHttpDealActivity.class);
        UserHttpDealActivity deal = Host.start(toDeal);
        assertEquals("用户协议", text(deal, R.id.tv_usual_activity_head));
        // Agreeing on the terms screen checks the box through the result. Refusing, on a second
        // start of the same intent, unchecks it.
        deal.onAgreeClick(null);
        answer(reg, toDeal, deal);
        assertTrue(agree.isChecked());
        deal = Host.start(toDeal);
        deal.onRefuseClick(null);
        answer(reg, toDeal, deal);
        assertFalse(agree.isChecked());
        agree.setChecked(true);

        click(reg, R.id.btn_reg_submit);
        assertEquals("注册成功，请登录", toast());
        assertTrue(reg.isFinishing());
        // A successful registration finishes without starting a login screen.
        assertNull(next(UserLoginActivity.class));
        assertEquals(Utils.md5("regpass1"), store.users.get("86-13800000003").password);

        // Starts the registration intent again with the same number; the code request must now be
        // refused.
        UserRegActivity again = Host.start(toReg);
        type(again, R.id.et_reg_phone, "13800000003");
        click(again, R.id.btn_reg_get_code);
        assertEquals("该手机号已注册", toast());
        login(openLogin(), "13800000003", "regpass1");
        assertEquals("登录成功", toast());

        UserAboutActivity about = Host.start(UserAboutActivity.class);
        assertTrue(text(about, R.id.tv_version_about_this).startsWith("当前版本号：V"));
    }

    @Test
    public void favouritesListAndLongPressCancel() throws Exception {
        User user = store.add("86-13800000004", Utils.md5("favpass1"));
        store.collect(user.id, "d1", "第一条收藏", "新华社");
        store.collect(user.id, "d2", "第二条收藏", "人民网");
        // Without a stored token the favourites list is empty.
        UserMineCollectActivity none = Host.start(UserMineCollectActivity.class);
        assertEquals(0, rows(none).getCount());

        // With the token and user id stored, a newly started screen loads both favourites.
        SharePreferences.setToken(app, store.signIn(user));
        SharePreferences.setUserId(app, user.id);
        UserMineCollectActivity collect = Host.start(UserMineCollectActivity.class);
        ListView list = (ListView) collect.findViewById(R.id.mlv_collect);
        assertEquals(2, rows(collect).getCount());
        String shown = Host.texts(list, new ArrayList<String>()).toString();
        assertTrue(shown, shown.contains("第一条收藏") && shown.contains("人民网"));

        AdapterView.OnItemLongClickListener press = list.getOnItemLongClickListener();
        // Calls the long-press listener for position 1 directly. Confirming the dialog must remove
        // d1 from both the list and the user's favourites, which leaves d2.
        assertTrue(press.onItemLongClick(list, list.getChildAt(1), 1, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        Host.settle(collect);
        assertEquals(1, rows(collect).getCount());
        assertEquals("d2", user.favorites.keySet().iterator().next());
        assertEquals(1, user.favorites.size());
    }

    /**
     * Unwraps the HeaderViewListAdapter so that counts cover only the favourite rows, not header
     * or footer views.
     */
    private static android.widget.ListAdapter rows(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.mlv_collect);
        return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void oldMinePageWithUserInfoOverHttpsAndItsScreens() {
        // UserFragment is hosted in a plain FragmentActivity. commitNow adds it at once, so its
        // view exists right away.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = host.get();
        UserFragment mine = new UserFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        Host.settle(activity);
        View page = mine.getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.lin_login_register).getVisibility());

        page.findViewById(R.id.weixin_head).performClick();
        Host.settle(activity);
        Host.start(next(ThirdLoginEmptyActivity.class));
        // After the WeChat login the fragment is paused and resumed. It then hides the login panel
        // and shows "WEIXIN用户".
        host.pause().resume();
        Host.settle(activity);
        assertEquals(View.GONE, page.findViewById(R.id.lin_login_register).getVisibility());
        TextView name = (TextView) page.findViewById(R.id.author_name);
        assertEquals("WEIXIN用户", name.getText().toString());

        // Changes the nickname in the store directly. Returning from SettingPersonalData must show
        // it and save it.
        User user = store.byId(SharePreferences.getUserId(app, ""));
        user.nickName = "改过的昵称";
        page.findViewById(R.id.author_head).performClick();
        Intent toSetting = next(SettingPersonalData.class);
        answer(activity, toSetting, Host.start(toSetting));
        assertEquals("改过的昵称", name.getText().toString());
        assertEquals("改过的昵称", SharePreferences.getNickName(app, ""));

        page.findViewById(R.id.yijian).performClick();
        UserYiJianActivity yijian = Host.start(next(UserYiJianActivity.class));
        // An empty opinion is refused. A sent one is finished and later shows up in the message
        // centre as an acknowledgement.
        click(yijian, R.id.btn_yijian_submit);
        assertEquals("请输入您的意见", toast());
        type(yijian, R.id.et_yijian_content, "希望增加夜间模式");
        click(yijian, R.id.btn_yijian_submit);
        assertEquals("提交成功，感谢您的反馈", toast());
        assertTrue(yijian.isFinishing());

        page.findViewById(R.id.message_center).performClick();
        UserMyMessageActivity messages = Host.start(next(UserMyMessageActivity.class));
        String shown = Host.texts(messages.findViewById(R.id.lv_my_message), new ArrayList<String>()).toString();
        assertTrue(shown, shown.contains("您的意见已收到：希望增加夜间模式"));

        page.findViewById(R.id.text_size).performClick();
        UserTextSizeActivity size = Host.start(next(UserTextSizeActivity.class));
        ((RadioGroup) size.findViewById(R.id.rg_text_size)).check(R.id.rb_text_size_large);
        // Checking the large size stores "1" under "font". The "2" passed here is only the value
        // returned if the key is missing.
        assertEquals("1", SPUtils.get(app, "font", "2").toString());

        page.findViewById(R.id.iv_switch2).performClick();
        Intent toCapture = next(CaptureActivity.class);
        // The capture screen must get the fragment's KEY_SCREEN_CAPTURE as capture_key.
        assertEquals(UserFragment.KEY_SCREEN_CAPTURE, toCapture.getStringExtra("capture_key"));
        Host.start(toCapture);

        page.findViewById(R.id.about).performClick();
        assertNotNull(next(UserAboutActivity.class));
    }
}
