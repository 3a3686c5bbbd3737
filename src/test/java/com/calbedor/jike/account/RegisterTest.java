/*
 * Covers account creation through RegisterActivity and login by SMS code through
 * ShortMessageActivity, against the test server. Codes are read back from the server's account
 * handler. Results are checked in the server's user records, in SharePreferences and in the test
 * preferences file read by Screens.name. The register screen is reached through LoginActivity's
 * link, and the validation cases are triggered one at a time with a single fault each.
 */
package com.calbedor.jike.account;

import static com.calbedor.jike.account.Screens.hint;
import static com.calbedor.jike.account.Screens.name;
import static com.calbedor.jike.account.Screens.next;
import static com.calbedor.jike.account.Screens.start;
import static com.calbedor.jike.account.Screens.tap;
import static com.calbedor.jike.account.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.MainActivity;
import com.calbedor.jike.activity.WebActivity;
import com.calbedor.jike.activity.jike.LoginActivity;
import com.calbedor.jike.activity.jike.RegisterActivity;
import com.calbedor.jike.activity.jike.RegisterSuccessActivity;
import com.calbedor.jike.activity.jike.SettingPersonalData;
import com.calbedor.jike.activity.jike.ShortMessageActivity;
import com.calbedor.jike.run.Host;
import com.calbedor.jike.server.AccountHandlers;
import com.calbedor.jike.utils.SharePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private AccountHandlers accounts;

    @Before
    public void setUp() {
        accounts = Host.server().handler(AccountHandlers.class);
    }

    /**
     * Reads a Button's label. The tests use it for the code button, whose label turns into the
     * resend countdown.
     */
    private static String text(Activity a, int id) {
        return ((Button) a.findViewById(id)).getText().toString();
    }

    /** The register screen as LoginActivity opens it. */
    private static RegisterActivity openRegister() {
        // The login screen stays open. Only the RegisterActivity intent is followed, and next
        // discards the others.
        LoginActivity login = start(LoginActivity.class);
        tap(login, R.id.tv_just_register_now_login);
        return start(next(RegisterActivity.class));
    }

    /**
     * Sets the code and both password fields but leaves the phone alone, so one call sets up each
     * validation case.
     */
    private static void fill(Activity a, String code, String password, String again) {
        type(a, R.id.edit_code_register, code);
        type(a, R.id.edit_paw_register, password);
        type(a, R.id.edit_paw_register_sure, again);
    }

    @Test
    public void registerWithSmsCodeLogsInAndOffersTheProfile() {
        // A phone already stored in preferences must survive opening the register screen, as the
        // next assert checks.
        SharePreferences.setUserPhone(RuntimeEnvironment.getApplication(), "13900330000");
        RegisterActivity r = openRegister();
        assertEquals("13900330000", SharePreferences.getUserPhone(r, ""));
        type(r, R.id.phone, "13900330001");
        // With the server offline the code request fails and the button must become clickable
        // again. The finally block restores the network even if the tap throws.
        Host.server().offline = true;
        try {
            tap(r, R.id.btn_get_code_register);
        } finally {
            Host.server().offline = false;
        }
        assertTrue(r.findViewById(R.id.btn_get_code_register).isClickable());
        tap(r, R.id.btn_get_code_register);
        // The second request, made online, succeeds, and the label switches to the resend
        // countdown.
        assertTrue(text(r, R.id.btn_get_code_register).startsWith("重新发送("));
        fill(r, accounts.lastCode("13900330001"), "secret33", "secret33");
        tap(r, R.id.btn_register);

        Intent done = next(RegisterSuccessActivity.class);
        assertNotNull(done);
        // Registering also logs in. The account holds the typed password, and its id, phone and
        // login flag are stored.
        assertTrue(r.isFinishing());
        AccountHandlers.User u = accounts.user("13900330001");
        assertEquals("secret33", u.password);
        assertEquals(u.userid, SharePreferences.getUserId(r, ""));
        assertEquals("13900330001", name(r));
        assertEquals("13900330001", SharePreferences.getUserPhone(r, ""));
        assertTrue(SharePreferences.getIsLoginApp(r, "isLogin", false));

        // On the success screen, Immediately starts the profile screen, and later finishes with
        // result code 0 (RESULT_CANCELED).
        RegisterSuccessActivity s = start(done);
        tap(s, R.id.Immediately);
        assertNotNull(next(SettingPersonalData.class));
        tap(s, R.id.later);
        assertTrue(s.isFinishing());
        assertEquals(0, shadowOf(s).getResultCode());
    }

    @Test
    public void checksComeInOrderAndWrongCodeOrTakenPhoneAreRefused() {
        accounts.register("13900330002", "secret33");
        RegisterActivity r = openRegister();
        type(r, R.id.phone, "13900330003");
        tap(r, R.id.btn_get_code_register);
        String code = accounts.lastCode("13900330003");

        // 12345 has 5 characters while code and confirmation are valid, so only the length rule
        // fails.
        fill(r, code, "12345", "12345");
        tap(r, R.id.btn_register);
        assertEquals("密码必须在6到16位", hint());
        fill(r, "", "secret33", "secret33");
        tap(r, R.id.btn_register);
        assertEquals("验证码不能为空", hint());
        fill(r, code, "secret33", "");
        tap(r, R.id.btn_register);
        assertEquals("请再次输入密码", hint());
        fill(r, code, "secret33", "secret34");
        tap(r, R.id.btn_register);
        assertEquals("两次输入的密码不一致", hint());
        fill(r, code, "secret33", "secret33");
        // The agree icon toggles. One tap withdraws consent so registering is refused, and the
        // second tap restores it.
        tap(r, R.id.iv_agree_not_agree_register);
        tap(r, R.id.btn_register);
        assertEquals("请同意用户协议", hint());
        tap(r, R.id.iv_agree_not_agree_register);
        // The agreement link opens WebActivity with the page address in its url extra.
        tap(r, R.id.tv_user_read);
        assertEquals("http://news.example/app/fwxy/app_text.html", next(WebActivity.class).getStringExtra("url"));

        // Picks a code that differs from the issued one, 000001 if that is 000000 and 000000
        // otherwise. The refused registration must not create the account.
        fill(r, code.equals("000000") ? "000001" : "000000", "secret33", "secret33");
        tap(r, R.id.btn_register);
        assertEquals("验证码输入错误", hint());
        assertFalse(accounts.exists("13900330003"));

        // The code field still holds the wrong code, yet the hint is the taken-phone one, so the
        // taken check is reported ahead of the code check here.
        type(r, R.id.phone, "13900330002");
        tap(r, R.id.btn_register);
        assertEquals("该手机号已被占用", hint());
        // No success screen was started after the agreement page, whose intent the earlier next
        // call consumed.
        assertNull(next(RegisterSuccessActivity.class));
        assertFalse(SharePreferences.getIsLoginApp(r, "isLogin", false));
    }

    @Test
    public void smsLoginLogsInAndOpensTheMainScreen() {
        AccountHandlers.User u = accounts.register("13900330004", "secret33");
        ShortMessageActivity s = start(ShortMessageActivity.class);
        type(s, R.id.phone, "13900330004");
        // On the SMS screen a sent code is reported by toast, not by the hint popup.
        tap(s, R.id.obtain_code);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        type(s, R.id.code, accounts.lastCode("13900330004"));
        tap(s, R.id.submit);

        // A correct code logs in and starts MainActivity, storing the same fields as a password
        // login.
        assertNotNull(next(MainActivity.class));
        assertTrue(s.isFinishing());
        assertEquals(u.userid, SharePreferences.getUserId(s, ""));
        assertEquals("13900330004", SharePreferences.getUserPhone(s, ""));
        assertEquals("13900330004", name(s));
        assertTrue(SharePreferences.getIsLoginApp(s, "isLogin", false));
    }

    @Test
    public void smsLoginWithAWrongCodeIsRefusedAndTheCountdownGoesOn() {
        ShortMessageActivity s = start(ShortMessageActivity.class);
        type(s, R.id.phone, "13900330005");
        tap(s, R.id.obtain_code);
        String code = accounts.lastCode("13900330005");
        type(s, R.id.code, code.equals("000000") ? "000001" : "000000");
        tap(s, R.id.submit);
        // A wrong code does not stop the countdown. The button stays unclickable and keeps its
        // resend label.
        assertEquals("验证码输入错误", hint());
        assertNull(next(MainActivity.class));
        assertFalse(s.findViewById(R.id.obtain_code).isClickable());
        assertTrue(text(s, R.id.obtain_code).startsWith("重新发送("));
        // a new phone: the right code makes its account
        type(s, R.id.code, code);
        tap(s, R.id.submit);
        assertNotNull(next(MainActivity.class));
        // The SMS login created the account for this new phone, and that account's id is the one
        // stored.
        assertEquals(accounts.user("13900330005").userid, SharePreferences.getUserId(s, ""));
    }
}
