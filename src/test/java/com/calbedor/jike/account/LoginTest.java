/*
 * Drives LoginActivity under Robolectric against the in-process test server that Host.server()
 * returns, and checks what a login stores in SharePreferences and which screens it starts. Each
 * test first registers accounts through the server's AccountHandlers. It then types into the
 * screen and taps through the Screens helpers, which run the main looper until the server is
 * quiet. Only after that do the asserts read hint popups, started intents and preferences. Each
 * test uses its own phone numbers.
 */
package com.calbedor.jike.account;

import static com.calbedor.jike.account.Screens.hint;
import static com.calbedor.jike.account.Screens.name;
import static com.calbedor.jike.account.Screens.next;
import static com.calbedor.jike.account.Screens.tap;
import static com.calbedor.jike.account.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.jike.LoginActivity;
import com.calbedor.jike.activity.jike.LoginRetrievePasswrodActivity;
import com.calbedor.jike.activity.jike.RegisterActivity;
import com.calbedor.jike.activity.jike.ShortMessageActivity;
import com.calbedor.jike.bean.jike.EvnetNews;
import com.calbedor.jike.fragment.XinWenFragment;
import com.calbedor.jike.run.Host;
import com.calbedor.jike.server.AccountHandlers;
import com.calbedor.jike.utils.SharePreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private AccountHandlers accounts;

    @Before
    public void setUp() {
        // Runs before every test and keeps the server's account handler, so tests can create users
        // and read their stored fields directly instead of going through screens.
        accounts = Host.server().handler(AccountHandlers.class);
    }

    /**
     * Fills both fields without tapping login, so a caller can tap right away or change a field
     * first.
     */
    private static LoginActivity login(String phone, String password) {
        LoginActivity a = Host.start(LoginActivity.class);
        type(a, R.id.tel, phone);
        type(a, R.id.password, password);
        return a;
    }

    @Test
    public void phoneAndPasswordLogInAndStoreTheUser() {
        // register returns the server's User record. Setting nickname and headimg on it before
        // logging in lets the asserts below show that the login copies those server fields into
        // the preferences.
        AccountHandlers.User u = accounts.register("13900320001", "secret32");
        u.nickname = "阿甲";
        u.headimg = "aGVhZA==";
        // ISUserChange is static and outlives a single screen. Clearing it first makes the later
        // assertTrue prove that this login set it.
        XinWenFragment.ISUserChange = false;
        LoginActivity a = login("13900320001", "secret32");
        tap(a, R.id.btn_login_login);

        assertTrue(a.isFinishing());
        // 0 is the value of Activity.RESULT_CANCELED, so the screen finished without reporting
        // RESULT_OK.
        assertEquals(0, shadowOf(a).getResultCode());
        assertTrue(XinWenFragment.ISUserChange);
        // name reads the "name" key from the separate "test" preferences file, which the login
        // also fills with the phone.
        assertEquals("13900320001", name(a));
        assertEquals("13900320001", SharePreferences.getUserPhone(a, ""));
        assertEquals(u.userid, SharePreferences.getUserId(a, ""));
        assertTrue(SharePreferences.getIsLoginApp(a, "isLogin", false));
        // The two getters use different defaults, "-" and "", so two missing tokens cannot pass as
        // equal.
        assertEquals(SharePreferences.getJikeToken(a, "-"), SharePreferences.getToken(a, ""));
        assertEquals("阿甲", SharePreferences.getNickName(a, ""));
        assertEquals("aGVhZA==", SharePreferences.getUserPic(a, ""));
    }

    @Test
    public void badInputWrongPasswordAndNoNetworkAreRefused() throws InterruptedException {
        accounts.register("13900320002", "secret32");
        // Each bad field gets its own hint popup: the empty phone first, then a short phone, then
        // an empty password. Only a well-formed pair reaches the password check.
        LoginActivity a = login("", "secret32");
        tap(a, R.id.btn_login_login);
        assertEquals("手机号不能为空", hint());
        // Seven digits against the eleven of the registered number, so the format hint replaces
        // the empty-phone one.
        type(a, R.id.tel, "1390032");
        tap(a, R.id.btn_login_login);
        assertEquals("手机号格式错误", hint());
        type(a, R.id.tel, "13900320002");
        type(a, R.id.password, "");
        tap(a, R.id.btn_login_login);
        assertEquals("密码不能为空", hint());

        type(a, R.id.password, "wrong32");
        tap(a, R.id.btn_login_login);
        assertEquals("账号密码不匹配", hint());
        // After a refused login the button shows its idle label again, the screen stays open and
        // no login flag is stored.
        assertEquals("登录", ((Button) a.findViewById(R.id.btn_login_login)).getText().toString());
        assertFalse(a.isFinishing());
        assertFalse(SharePreferences.getIsLoginApp(a, "isLogin", false));

        // no network: the button comes back
        Button button = (Button) a.findViewById(R.id.btn_login_login);
        // offline is a public flag on the shared server. The finally block clears it even if an
        // assert inside fails, so later tests keep their network.
        Host.server().offline = true;
        try {
            type(a, R.id.password, "secret32");
            // performClick instead of tap, because tap would settle and the in-progress label
            // checked next might already be gone.
            button.performClick();
            assertEquals("登录中...", button.getText().toString());
            // Polls up to 100 times, 50 ms apart (about 5 s), running the main looper on each pass
            // until the idle label returns. The assert after the loop fails if it never does.
            for (int i = 0; i < 100 && !"登录".contentEquals(button.getText()); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            Host.server().offline = false;
        }
        assertEquals("登录", button.getText().toString());
        assertFalse(a.isFinishing());
    }

    @Test
    public void eyeShowsAndHidesThePassword() {
        // The eye icon toggles. The first tap shows the password as plain text and the second
        // masks it again.
        LoginActivity a = login("", "secret32");
        EditText pw = (EditText) a.findViewById(R.id.password);
        tap(a, R.id.iv_vis_gone_oof_paw);
        assertTrue(pw.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        tap(a, R.id.iv_vis_gone_oof_paw);
        assertTrue(pw.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void linksOpenRegisterSmsLoginAndRecovery() {
        // next skips intents of other classes, so each check only needs its screen among those
        // started. The recovery link is tapped on a fresh LoginActivity, which must then finish.
        LoginActivity a = Host.start(LoginActivity.class);
        tap(a, R.id.tv_message_authentication_login);
        assertNotNull(next(ShortMessageActivity.class));
        tap(a, R.id.tv_just_register_now_login);
        assertNotNull(next(RegisterActivity.class));
        a = Host.start(LoginActivity.class);
        tap(a, R.id.retrieve_password);
        assertNotNull(next(LoginRetrievePasswrodActivity.class));
        assertTrue(a.isFinishing());
    }

    /** Receives the EventBus posts 我的 listens to. */
    public static class Events {
        /**
         * The index of each EvnetNews received while registered, in arrival order.
         */
        final List<Integer> seen = new ArrayList<>();

        @Subscribe
        public void onEvent(EvnetNews e) {
            seen.add(e.getIndex());
        }
    }

    @Test
    public void weChatLoginMakesOrFindsTheAccountAndRefreshesMine() {
        Events events = new Events();
        // The subscriber is unregistered in finally so it never receives posts from later tests.
        EventBus.getDefault().register(events);
        try {
            LoginActivity a = Host.start(LoginActivity.class);
            tap(a, R.id.tv_weixin_login);
            assertTrue(a.isFinishing());
            // Only checks that index 88 is among the posts. Other posts may arrive as well.
            assertTrue(events.seen.contains(88));
        } finally {
            EventBus.getDefault().unregister(events);
        }
        // The activity variable lived inside the try block, so the application context is used
        // instead. Preferences opened by name are shared across the app.
        Context a = RuntimeEnvironment.getApplication();
        // The server names this third-party account wechat_user. The asserts check that its id,
        // the login flag and the default nickname were stored.
        AccountHandlers.User u = accounts.user("wechat_user");
        assertEquals(u.userid, SharePreferences.getUserId(a, ""));
        assertEquals("wechat_user", name(a));
        assertTrue(SharePreferences.getIsLoginApp(a, "isLogin", false));
        assertEquals("Wechat用户", SharePreferences.getNickName(a, ""));
    }
}
