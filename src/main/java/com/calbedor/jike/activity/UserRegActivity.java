/*
 * Registers a phone account with two calls to the user center. The first asks for a "register"
 * check code; the second sends the register request with that code and an MD5 hash of the
 * password, once the user has accepted the agreement. onClick routes the four tappable views, and
 * onActivityResult takes back the chosen area code or the agreement flag. userName builds the
 * account name shared with password recovery. A 60-second CountDownTimer keeps the code button
 * locked between sends, and onDestroy cancels it.
 */
package com.calbedor.jike.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.calbedor.jike.R;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.utils.CallBackResponseContent;
import com.calbedor.jike.utils.NetUtil;
import com.calbedor.jike.utils.ToastFactory;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.utils.jk.ValidateUtil;

import org.json.JSONObject;

/**
 * 手机号注册：获取验证码，设置密码，同意用户协议（UserHttpDealActivity 以 "isAgree" 返回）。
 * 注册成功后回到登录页（extra "isLogin" 为 true 表示从登录页进入，直接返回即可）。
 */
public class UserRegActivity extends BaseActivity implements View.OnClickListener {

    private TextView area;
    private TextView areaCode;
    private EditText phone;
    private EditText checkCode;
    private EditText password;
    private EditText password2;
    private Button getCode;
    private Button submit;
    private CheckBox agree;
    /**
     * True when the login page opened this one, in which case success only needs to close this
     * page.
     */
    private boolean fromLogin;
    private CountDownTimer timer;
    /**
     * Request code for the agreement page; the area picker uses UserLoginActivity.CHANGEAREA
     * instead.
     */
    private static final int DEAL = 11;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_reg);
        // Defaults to false when the extra is missing, which means a login page is opened after
        // success.
        fromLogin = getIntent().getBooleanExtra("isLogin", false);
        area = (TextView) findViewById(R.id.tv_reg_area);
        areaCode = (TextView) findViewById(R.id.tv_reg_areacode);
        phone = (EditText) findViewById(R.id.et_reg_phone);
        checkCode = (EditText) findViewById(R.id.et_reg_checkcode);
        password = (EditText) findViewById(R.id.et_reg_psw);
        password2 = (EditText) findViewById(R.id.et_reg_psw_2);
        getCode = (Button) findViewById(R.id.btn_reg_get_code);
        submit = (Button) findViewById(R.id.btn_reg_submit);
        agree = (CheckBox) findViewById(R.id.cb_reg_agree);
        findViewById(R.id.ll_reg_areacode).setOnClickListener(this);
        findViewById(R.id.tv_reg_deal).setOnClickListener(this);
        getCode.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tappable view registered in onCreate has a case; any other id is ignored.
        switch (v.getId()) {
            case R.id.ll_reg_areacode:
                startActivityForResult(new Intent(this, UserAreaChangeActivity.class), UserLoginActivity.CHANGEAREA);
                break;
            case R.id.tv_reg_deal:
                startActivityForResult(new Intent(this, UserHttpDealActivity.class), DEAL);
                break;
            case R.id.btn_reg_get_code:
                sendCheckCode();
                break;
            case R.id.btn_reg_submit:
                register();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Area results are matched on resultCode and agreement results on requestCode, because the
        // picker returns CHANGEAREA as its result code.
        if (resultCode == UserLoginActivity.CHANGEAREA && data != null) {
            area.setText(data.getStringExtra("area"));
            areaCode.setText("+" + data.getStringExtra("areacode"));
        } else if (requestCode == DEAL && data != null) {
            // If the flag is missing, the box is unchecked.
            agree.setChecked(data.getBooleanExtra("isAgree", false));
        }
    }

    /**
     * 用户名格式与登录相同：区号-手机号；手机号无效时提示并返回 null（找回密码也用它）
     */
    static String userName(Context context, TextView areaCode, EditText phone) {
        String tel = phone.getText().toString().trim();
        // Every "+" is removed, so "+86" gives "86".
        String code = areaCode.getText().toString().replace("+", "");
        if (TextUtils.isEmpty(tel)) {
            ToastFactory.getToast(context, "手机号不能为空").show();
            return null;
        }
        // The mobile format is checked only for code 86; other codes accept any non-empty number.
        if ("86".equals(code) && !ValidateUtil.isMobile(tel)) {
            ToastFactory.getToast(context, "手机号格式错误").show();
            return null;
        }
        // For example, "+852" and "12345678" give "852-12345678".
        return code + "-" + tel;
    }

    private void sendCheckCode() {
        if (NetUtil.getNetworkState(this) == 0) {
            ToastFactory.getToast(this, "无网络连接，请检查网络状态").show();
            return;
        }
        String name = userName(this, areaCode, phone);
        if (name == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("userName", name);
        params.addBodyParameter("type", "register");
        // On success the button stays disabled until the countdown ends, so only one timer can run
        // at a time; a failure re-enables it at once.
        getCode.setEnabled(false);
        XutilsRequestUtil.requestParamsData(params, "http://usercenter.example/api/user/sendcheckcode", new CallBackResponseContent() {
            @Override
            public void getResponseContent(String result) throws Exception {
                JSONObject object = new JSONObject(result);
                if ("true".equals(object.optString("success"))) {
                    ToastFactory.getToast(UserRegActivity.this, "验证码已发送").show();
                    startCountDown();
                } else {
                    // A refused send unlocks the button immediately, because no countdown has
                    // started.
                    getCode.setEnabled(true);
                    ToastFactory.getToast(UserRegActivity.this, object.optString("message", "验证码发送失败")).show();
                }
            }

            @Override
            public void getFailContent(String result) {
                getCode.setEnabled(true);
                ToastFactory.getToast(UserRegActivity.this, "网络异常，验证码发送失败").show();
            }
        });
    }

    /**
     * 验证码重新发送倒计时
     */
    private void startCountDown() {
        // Runs for 60 s with a tick each second; the field keeps the timer so onDestroy can cancel
        // it.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, so 59400 ms left shows as 59s.
                getCode.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                getCode.setText("获取验证码");
                // Only now can another code be requested.
                getCode.setEnabled(true);
            }
        }.start();
    }

    private void register() {
        if (NetUtil.getNetworkState(this) == 0) {
            ToastFactory.getToast(this, "无网络连接，请检查网络状态").show();
            return;
        }
        String name = userName(this, areaCode, phone);
        if (name == null) {
            return;
        }
        // The check code and both passwords are trimmed, so leading or trailing spaces never count
        // toward the length.
        String code = checkCode.getText().toString().trim();
        String psw = password.getText().toString().trim();
        String psw2 = password2.getText().toString().trim();
        // The checks run in a fixed order, and only the first one that fails is reported: empty
        // code, length outside 6 to 20, mismatch, then an unchecked agreement.
        if (TextUtils.isEmpty(code)) {
            ToastFactory.getToast(this, "验证码不能为空").show();
        } else if (psw.length() < 6 || psw.length() > 20) {
            ToastFactory.getToast(this, "密码为6到20位字符").show();
        } else if (!psw.equals(psw2)) {
            ToastFactory.getToast(this, "两次密码输入不一致").show();
        } else if (!agree.isChecked()) {
            ToastFactory.getToast(this, "请先阅读并同意用户协议").show();
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("userName", name);
            params.addBodyParameter("checkCode", code);
            // Only the MD5 hash of the password is sent; the confirmation field is never sent.
            params.addBodyParameter("password", Utils.md5(psw));
            submit.setEnabled(false);
            XutilsRequestUtil.requestParamsData(params, "http://usercenter.example/api/user/register", new CallBackResponseContent() {
                @Override
                public void getResponseContent(String result) throws Exception {
                    // Re-enabled before parsing, so a malformed response still frees the button.
                    submit.setEnabled(true);
                    JSONObject object = new JSONObject(result);
                    if ("true".equals(object.optString("success"))) {
                        ToastFactory.getToast(UserRegActivity.this, "注册成功，请登录").show();
                        // When this page was opened from the login page, finishing returns there;
                        // otherwise a login page is opened first.
                        if (!fromLogin) {
                            startActivity(new Intent(UserRegActivity.this, UserLoginActivity.class));
                        }
                        finish();
                    } else {
                        ToastFactory.getToast(UserRegActivity.this, object.optString("message", "注册失败")).show();
                    }
                }

                @Override
                public void getFailContent(String result) {
                    submit.setEnabled(true);
                    ToastFactory.getToast(UserRegActivity.this, "网络异常，注册失败").show();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            // Cancelled so that no tick or finish callback touches the button after the page is
            // gone.
            timer.cancel();
        }
        super.onDestroy();
    }

    public void backClick(View view) {
        finish();
    }
}
