/*
 * Walks the password-recovery and phone-binding screens end to end against the test server. The
 * account handler supplies the SMS code last issued for a phone and the stored user afterwards.
 * The chain entered from LoginActivity runs LoginRetrievePasswrodActivity,
 * LoginNextRetrievePasswordActivity and LoginResetActivity, then returns to login. The standalone
 * chain runs RetrievePasswordActivity, NextRetrievePasswordActivity and ResetPasswordActivity,
 * then ends on RegistBindPhoneActivity. Each step starts the next screen from the intent the
 * previous one fired, found with Screens.next, so the extras passed between screens are used as in
 * the app.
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

import android.content.Intent;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.jike.BindPhoneActivity;
import com.calbedor.jike.activity.jike.LoginActivity;
import com.calbedor.jike.activity.jike.LoginNextRetrievePasswordActivity;
import com.calbedor.jike.activity.jike.LoginResetActivity;
import com.calbedor.jike.activity.jike.LoginRetrievePasswrodActivity;
import com.calbedor.jike.activity.jike.NextRetrievePasswordActivity;
import com.calbedor.jike.activity.jike.RegistBindPhoneActivity;
import com.calbedor.jike.activity.jike.ResetPasswordActivity;
import com.calbedor.jike.activity.jike.RetrievePasswordActivity;
import com.calbedor.jike.run.Host;
import com.calbedor.jike.server.AccountHandlers;
import com.calbedor.jike.utils.SharePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {

    private AccountHandlers accounts;

    @Before
    public void setUp() {
        accounts = Host.server().handler(AccountHandlers.class);
    }

    /**
     * Some of these screens report errors as toasts rather than through the hint popup that
     * Screens.hint reads.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Returns a code that surely differs from the one last issued. If the issued code is 000000 it
     * returns 000001, otherwise 000000.
     */
    private String wrong(String phone) {
        return accounts.lastCode(phone).equals("000000") ? "000001" : "000000";
    }

    /**
     * The same password goes in both fields, so the match check passes and the request reaches the
     * server.
     */
    private static void newPassword(android.app.Activity a, String password) {
        type(a, R.id.edit_paw_reset_password, password);
        type(a, R.id.edit_paw_reset_pawssword_sure, password);
        tap(a, R.id.btn_reset_password);
    }

    @Test
    public void liveChainFromLoginSetsANewPasswordThatLogsIn() {
        accounts.register("13900340001", "oldpass34");
        LoginActivity login = start(LoginActivity.class);
        tap(login, R.id.retrieve_password);
        LoginRetrievePasswrodActivity ask = start(next(LoginRetrievePasswrodActivity.class));
        type(ask, R.id.edit_phone_retrieve_password, "13900340009");
        tap(ask, R.id.btn_retrieve_password);
        // An unregistered number gets a toast, and the same screen is then reused for the
        // registered number.
        assertEquals("该手机号未注册", toast());
        type(ask, R.id.edit_phone_retrieve_password, "13900340001");
        tap(ask, R.id.btn_retrieve_password);

        // the code is sent as the screen opens
        LoginNextRetrievePasswordActivity code = start(next(LoginNextRetrievePasswordActivity.class));
        // The phone typed on the first screen arrives here and is shown. A resend label starting
        // with its countdown prefix proves the countdown is running.
        assertEquals("13900340001", ((TextView) code.findViewById(R.id.tv_phone_retrieve_paw_next)).getText().toString());
        assertTrue(((TextView) code.findViewById(R.id.btn_testgetcode_change_pw_retrieve)).getText().toString()
                .startsWith("重新发送("));
        type(code, R.id.edit_code_retrieve_paw_next, wrong("13900340001"));
        tap(code, R.id.btn_retrieve_paw_next);
        assertEquals("验证码错误", toast());
        // A wrong code must not start the reset screen. next consumes every started intent while
        // it looks, so a null here also means nothing else of that class is pending.
        assertNull(next(LoginResetActivity.class));
        type(code, R.id.edit_code_retrieve_paw_next, accounts.lastCode("13900340001"));
        tap(code, R.id.btn_retrieve_paw_next);

        // The phone reaches the reset screen in its phone extra.
        Intent resetIntent = next(LoginResetActivity.class);
        assertEquals("13900340001", resetIntent.getStringExtra("phone"));
        LoginResetActivity reset = start(resetIntent);
        newPassword(reset, "newpass34");
        // Checked on the server record directly, not through the UI.
        assertEquals("newpass34", accounts.user("13900340001").password);

        // The reset chain leads back to LoginActivity, where the old password is now refused and
        // the new one logs in.
        LoginActivity again = start(next(LoginActivity.class));
        type(again, R.id.tel, "13900340001");
        type(again, R.id.password, "oldpass34");
        tap(again, R.id.btn_login_login);
        assertEquals("账号密码不匹配", hint());
        type(again, R.id.password, "newpass34");
        tap(again, R.id.btn_login_login);
        assertTrue(again.isFinishing());
        assertTrue(SharePreferences.getIsLoginApp(again, "isLogin", false));
    }

    @Test
    public void otherChainResetsThePasswordAndLogsOut() {
        accounts.register("13900340002", "oldpass34");
        RetrievePasswordActivity ask = start(RetrievePasswordActivity.class);
        type(ask, R.id.edit_phone_retrieve_password, "13900340002");
        tap(ask, R.id.btn_retrieve_password);

        NextRetrievePasswordActivity code = start(next(NextRetrievePasswordActivity.class));
        // This chain reports a wrong code through the hint popup, where the login chain used a
        // toast.
        type(code, R.id.edit_code_retrieve_paw_next, "123");
        tap(code, R.id.btn_retrieve_paw_next);
        assertEquals("验证码错误", hint());
        type(code, R.id.edit_code_retrieve_paw_next, accounts.lastCode("13900340002"));
        tap(code, R.id.btn_retrieve_paw_next);

        ResetPasswordActivity reset = start(next(ResetPasswordActivity.class));
        // Marks a user as logged in with this phone just before the reset, so the asserts below
        // show that the reset clears both values.
        SharePreferences.setIsLoginApp(reset, "isLogin", true);
        SharePreferences.setUserPhone(reset, "13900340002");
        newPassword(reset, "newpass34");
        assertEquals("newpass34", accounts.user("13900340002").password);
        assertFalse(SharePreferences.getIsLoginApp(reset, "isLogin", false));
        assertEquals("", SharePreferences.getUserPhone(reset, ""));

        // The standalone chain ends on RegistBindPhoneActivity, whose button leads back to login.
        RegistBindPhoneActivity done = start(next(RegistBindPhoneActivity.class));
        assertEquals("重新登录", ((TextView) done.findViewById(R.id.btn_reset_password_succeed)).getText().toString());
        tap(done, R.id.btn_reset_password_succeed);
        assertNotNull(next(LoginActivity.class));
    }

    @Test
    public void thirdPartyAccountBindsAPhone() {
        accounts.register("13900340004", "secret34");
        LoginActivity login = start(LoginActivity.class);
        // The third-party button (tv_qq_login) logs in as the server's qq_user account, whose name
        // the test preferences then hold.
        tap(login, R.id.tv_qq_login);
        assertEquals("qq_user", name(login));

        BindPhoneActivity bind = start(BindPhoneActivity.class);
        type(bind, R.id.edit_phone_binding_number, "13900340004");
        // The code is valid for the number, yet commit is refused with the taken hint because the
        // number belongs to another account.
        tap(bind, R.id.button_get_code_binding);
        type(bind, R.id.edit_code_binding_phone_number, accounts.lastCode("13900340004"));
        tap(bind, R.id.btn_commit_binding_number);
        assertEquals("该手机号已被占用", hint());

        // A free number gets its code with a success toast. A wrong code is refused by hint before
        // the right one binds.
        type(bind, R.id.edit_phone_binding_number, "13900340003");
        tap(bind, R.id.button_get_code_binding);
        assertEquals("发送成功", toast());
        type(bind, R.id.edit_code_binding_phone_number, wrong("13900340003"));
        tap(bind, R.id.btn_commit_binding_number);
        assertEquals("验证码输入错误", hint());
        type(bind, R.id.edit_code_binding_phone_number, accounts.lastCode("13900340003"));
        tap(bind, R.id.btn_commit_binding_number);

        assertTrue(bind.isFinishing());
        assertNotNull(next(RegistBindPhoneActivity.class));
        // Binding puts the phone on the third-party account. Both lookups return the same userid,
        // so the number now finds that user.
        assertEquals("13900340003", accounts.user("qq_user").phone);
        assertEquals(accounts.user("qq_user").userid, accounts.user("13900340003").userid);
        // The binding screen finishes, starts the success screen and leaves no login flag set.
        assertFalse(SharePreferences.getIsLoginApp(bind, "isLogin", false));
    }
}
