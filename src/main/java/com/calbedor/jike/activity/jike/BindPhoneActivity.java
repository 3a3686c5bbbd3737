/*
 * Binds a phone number to the current account in two requests: the user asks for an SMS code
 * (AA1001), then submits phone and code together with the stored login name (AC1011). Each reply
 * has a plain JSON header and a body encrypted with 3DES using the private key kept in
 * preferences. The header is parsed with Gson into Header, and error code 0000 means success. A
 * successful bind saves the returned token and then calls exitlogin (AC1007), which clears the
 * stored session fields. While a code countdown is running, authCodeFlag keeps a second countdown
 * from starting.
 */
package com.calbedor.jike.activity.jike;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calbedor.jike.R;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.base.BaseParse;
import com.calbedor.jike.bean.jike.Header;
import com.calbedor.jike.bean.jike.Login;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.NetUtil;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.utils.jk.DialogUtilsToast;
import com.calbedor.jike.utils.jk.ValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity {
    private Button button_get_code_binding, btn_commit_binding_number;
    private EditText edit_code_binding_phone_number, edit_phone_binding_number;
    private RelativeLayout rel_message_auth_login;
    /**
     * True while no resend countdown is running. setAuthCode clears it when it starts the
     * 60-second timer, and onFinish sets it back.
     */
    private boolean authCodeFlag = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_phone_activity);
        initView();
    }

    private void initView() {
        rel_message_auth_login = (RelativeLayout) findViewById(R.id.rel_message_auth_login);
        edit_phone_binding_number = (EditText) findViewById(R.id.edit_phone_binding_number);
        edit_code_binding_phone_number = (EditText) findViewById(R.id.edit_code_binding_phone_number);
        button_get_code_binding = (Button) findViewById(R.id.button_get_code_binding);
        button_get_code_binding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        btn_commit_binding_number = (Button) findViewById(R.id.btn_commit_binding_number);
        btn_commit_binding_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit_binding_phone();
            }
        });
    }

    private void getCode() {
        String tel = edit_phone_binding_number.getText().toString().trim();
        // A network state of 0 counts as offline, and no request is sent.
        if (NetUtil.getNetworkState(this) == 0) {
            Toast.makeText(this, "无网络连接，请检查网络状态", Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(tel)) {
                DialogUtilsToast.show_dialog_hint(this, "手机号不能为空", rel_message_auth_login);
            } else if (!ValidateUtil.isMobile(tel)) {
                DialogUtilsToast.show_dialog_hint(this, "请输入有效手机号码", rel_message_auth_login);
            } else {
                // The button is disabled and greyed before sending so that repeated taps do not
                // request several codes. Both failure paths below enable it again.
                button_get_code_binding.setClickable(false);
                button_get_code_binding.setBackgroundResource(R.drawable.button_selector_background_gray);
                JSONObject body = new JSONObject();
                try {
                    body.put("device", tel);
                    body.put("type", 5);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                XutilsRequestUtil.requestDataJiKe(BindPhoneActivity.this, body, "AA1001", "http://app.news-portal.example/App/mobile/api", new CallBackJiKeResponseContent() {
                    @Override
                    public void getResponseContent(JSONObject json) throws Exception {
                        // Only the body is 3DES-encrypted, with the private key from preferences.
                        // The header is plain JSON and carries the result code.
                        JSONObject jo_body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(activity, "")));
                        JSONObject jo_header = new JSONObject(json.getString("header"));
                        Header header = JsonHeader(jo_header.toString());
                        // Any code other than 0000 is turned into a readable message by BaseParse
                        // and shown in the hint dialog.
                        if (header.getError().equals("0000")) {
                            setAuthCode();
                            Toast.makeText(BindPhoneActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                        } else {
                            button_get_code_binding.setClickable(true);
                            button_get_code_binding.setBackgroundResource(R.drawable.button_selector_background_blue);
                            String errorHint = new BaseParse().ErrorHint(header.getError());
                            DialogUtilsToast.show_dialog_hint(BindPhoneActivity.this, errorHint, rel_message_auth_login);

                        }

                    }

                    @Override
                    public void getFailContent(String result) {
                        button_get_code_binding.setClickable(true);
                        button_get_code_binding.setBackgroundResource(R.drawable.button_selector_background_blue);
                    }
                });
            }
        }
    }

    /**
     * Checks run in order: network, empty phone, phone format, then empty code. The first check
     * that fails shows its hint and nothing is sent.
     */
    private void commit_binding_phone() {
        String phone = edit_phone_binding_number.getText().toString().trim();
        String code = edit_code_binding_phone_number.getText().toString().trim();
        if (NetUtil.getNetworkState(this) == 0) {
            Toast.makeText(this, "无网络连接，请检查网络状态", Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(phone)) {
                DialogUtilsToast.show_dialog_hint(this, "手机号不能为空", rel_message_auth_login);
            } else if (!ValidateUtil.isMobile(phone)) {
                DialogUtilsToast.show_dialog_hint(this, "请输入有效手机号码", rel_message_auth_login);
            } else if (TextUtils.isEmpty(code)) {
                DialogUtilsToast.show_dialog_hint(this, "验证码为空", rel_message_auth_login);
            } else {
                JSONObject body = new JSONObject();
                try {
                    // The login name comes from the private preferences file "test", key "name",
                    // and is empty if it was never stored.
                    body.put("loginname", BindPhoneActivity.this.getSharedPreferences("test", MODE_PRIVATE).getString("name", ""));
                    body.put("phone", phone);
                    body.put("code", code);
                    XutilsRequestUtil.requestDataJiKe(BindPhoneActivity.this, body, "AC1011", "http://app.news-portal.example/App/mobile/api", new CallBackJiKeResponseContent() {
                        @Override
                        public void getResponseContent(JSONObject json) throws Exception {
                            JSONObject jo_body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(activity, "")));
                            JSONObject jo_header = new JSONObject(json.getString("header"));
                            Header header = JsonHeader(jo_header.toString());
                            if (header.getError().equals("0000")) {
                                // On success the new token is saved and the login flag is cleared.
                                // exitlogin then sends the sign-out request and this screen
                                // finishes.
                                SharePreferences.setToken(BindPhoneActivity.this, jo_body.getString("token"));
                                btn_commit_binding_number.setText("提交中");
                                SharePreferences.setIsLoginApp(BindPhoneActivity.this, "isLogin", false);
                                Toast.makeText(BindPhoneActivity.this, "绑定手机号成功", Toast.LENGTH_SHORT).show();
                                exitlogin();
                                finish();
                            } else {
                                String errorHint = new BaseParse().ErrorHint(header.getError());
                                DialogUtilsToast.show_dialog_hint(BindPhoneActivity.this, errorHint, rel_message_auth_login);
                            }
                        }

                        @Override
                        public void getFailContent(String result) {

                        }
                    });
                } catch (JSONException e) {
                    // Only errors while building the JSON are caught here. A failed request is
                    // reported through getFailContent, which leaves the screen unchanged for this
                    // call.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 退出账户
     */
    private void exitlogin() {
        // The login name sent here is the phone number just typed, not the stored name that the
        // bind request used.
        JSONObject body = new JSONObject();
        try {
            body.put("loginname", edit_phone_binding_number.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsRequestUtil.requestDataJiKe(this, body, "AC1007", "http://app.news-portal.example/App/mobile/api", new CallBackJiKeResponseContent() {
            @Override
            public void getResponseContent(JSONObject json) throws Exception {
                JSONObject jo_body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(activity, "")));
                JSONObject headerJo = new JSONObject(json.getString("header"));
                Header header = headerJson(headerJo.toString());
                // Login is parsed from the decrypted body; its body field is the text checked for
                // "true" below.
                Login login = bodyJson(jo_body.toString());
                if (header.getError().equals("0000")) {
                    // Resets token, user id, login flag, nickname, phone, avatar and bind flag to
                    // empty or false, so the rest of the app sees a signed-out user, then opens
                    // RegistBindPhoneActivity.
                    SharePreferences.setToken(BindPhoneActivity.this, "");
                    SharePreferences.setUserId(BindPhoneActivity.this, "");
                    SharePreferences.setIsLoginApp(BindPhoneActivity.this, "isLogin", false);
                    SharePreferences.setNickName(BindPhoneActivity.this, "");
                    SharePreferences.setUserPhone(BindPhoneActivity.this, "");
                    SharePreferences.setHeadimg(BindPhoneActivity.this, "");
                    SharePreferences.setIsBindPhone(BindPhoneActivity.this, false);
                    Intent intent = new Intent(BindPhoneActivity.this, RegistBindPhoneActivity.class);
                    startActivity(intent);
                    finish();

                }
                // Checked separately from the header code. When it holds, the same fields are
                // cleared and the screen finishes without opening another screen.
                if (login.getBody().contains("true")) {
                    SharePreferences.setToken(BindPhoneActivity.this, "");
                    SharePreferences.setUserId(BindPhoneActivity.this, "");
                    SharePreferences.setIsLoginApp(BindPhoneActivity.this, "isLogin", false);
                    SharePreferences.setNickName(BindPhoneActivity.this, "");
                    SharePreferences.setUserPhone(BindPhoneActivity.this, "");
                    SharePreferences.setHeadimg(BindPhoneActivity.this, "");
                    SharePreferences.setIsBindPhone(BindPhoneActivity.this, false);
                    finish();
                }
            }

            @Override
            public void getFailContent(String result) {

            }
        });
    }

    /**
     * Gson maps the header JSON's fields onto Header by name; headerJson below does the same
     * thing.
     */
    private Header JsonHeader(String header) {
        Gson gson = new Gson();
        Header h = gson.fromJson(header, Header.class);
        return h;
    }

    /**
     * Runs only after a 0000 reply to the code request. It disables the button again, then starts
     * the countdown unless one is already running.
     */
    private void setAuthCode() {
        button_get_code_binding.setClickable(false);
        button_get_code_binding.setBackgroundResource(R.drawable.button_selector_background_gray);
        if (authCodeFlag) {
            authCodeFlag = false;
            // Sixty seconds in one-second ticks. The label shows whole seconds left by integer
            // division, so 59400 ms is shown as 59 s.
            CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    button_get_code_binding.setText("重新发送(" + millisUntilFinished / 1000 + " s)");
                }

                @Override
                public void onFinish() {
                    // Restores the label, click handling, blue background and flag so that a new
                    // code can be requested.
                    button_get_code_binding.setText("获取验证码");
                    button_get_code_binding.setClickable(true);
                    button_get_code_binding.setBackgroundResource(R.drawable.button_selector_background_blue);
                    authCodeFlag = true;
                }
            };
            timer.start();
        }
    }

    private Header headerJson(String header) {
        Gson gson = new Gson();
        Header h = gson.fromJson(header, Header.class);
        return h;
    }

    /**
     * Parses the decrypted body into Login; only exitlogin uses it.
     */
    private Login bodyJson(String body) {
        Gson gson = new Gson();
        Login l = gson.fromJson(body, Login.class);
        return l;
    }

    /**
     * Closes the screen. A public method that takes a View has the form that a layout's
     * android:onClick attribute calls.
     */
    public void button_back__binding_phone(View v) {
        finish();
    }
}
