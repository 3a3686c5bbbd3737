/*
 * Second step of password recovery: it sends a verification code to a phone number from the intent
 * and checks the code the user types before opening ResetPasswordActivity. onCreate reads the
 * "phone" extra and at once calls getCode_retrieve_paw_next. That method validates the number,
 * greys out the resend button and posts AA1001. A successful reply saves the returned token and
 * starts a 60-second countdown in setAuthCode. The "next" button calls seccode, which checks the
 * code locally and posts AC1015. Both replies are decrypted and turned into Login and Header
 * objects by the two Gson helpers.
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
import android.widget.TextView;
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
import com.calbedor.jike.utils.ToastFactory;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.utils.jk.DialogUtilsToast;
import com.calbedor.jike.utils.jk.ToastUtils;
import com.calbedor.jike.utils.jk.ValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NextRetrievePasswordActivity extends BaseActivity implements
        View.OnClickListener {

    private Button btn_retrieve_paw_next, btn_testgetcode_change_pw_retrieve;
    private TextView tv_phone_retrieve_paw_next;
    private EditText edit_code_retrieve_paw_next;
    private RelativeLayout rel_retrieve_paw_next;
    /**
     * True while no countdown is running; setAuthCode clears it when a timer starts and onFinish
     * sets it back, so a second successful send within the 60 seconds does not start an
     * overlapping timer.
     */
    private boolean authCodeFlag = true;
    /**
     * Assigned in onCreate only after initView has run, so the setText inside initView sees null
     * and onCreate sets the phone text again.
     */
    private String phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.next_retrieve_password_activity);
        initView();
        Intent it = getIntent();
        phone = it.getStringExtra("phone");
        tv_phone_retrieve_paw_next.setText(phone);
        // The first code is requested on entry, so the screen opens with the countdown already
        // running, or with an error hint.
        getCode_retrieve_paw_next();

    }

    private void initView() {
        rel_retrieve_paw_next = (RelativeLayout) findViewById(R.id.rel_retrieve_paw_next);
        btn_retrieve_paw_next = (Button) findViewById(R.id.btn_retrieve_paw_next);
        btn_retrieve_paw_next.setOnClickListener(this);
        tv_phone_retrieve_paw_next = (TextView) findViewById(R.id.tv_phone_retrieve_paw_next);
        tv_phone_retrieve_paw_next.setText(phone);
        edit_code_retrieve_paw_next = (EditText) findViewById(R.id.edit_code_retrieve_paw_next);
        btn_testgetcode_change_pw_retrieve = (Button) findViewById(R.id.btn_testgetcode_change_pw_retrieve);
        btn_testgetcode_change_pw_retrieve.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String code = edit_code_retrieve_paw_next.getText().toString().trim();


        switch (v.getId()) {
            case R.id.btn_testgetcode_change_pw_retrieve:
                getCode_retrieve_paw_next();
                break;
            case R.id.btn_retrieve_paw_next:
                // An empty code is stopped here with a toast; seccode checks again for empty and
                // also requires exactly six characters.
                if (TextUtils.isEmpty(edit_code_retrieve_paw_next.getText().toString().trim())) {
                    Toast.makeText(NextRetrievePasswordActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();

                } else {
                    seccode(code, phone);
                }

                break;

            default:
                break;
        }
    }

    private void getCode_retrieve_paw_next() {

        // Checks run in order: a network state of 0 is treated as no connection and shows a toast;
        // then an empty or malformed phone shows a dialog hint anchored to the root layout. Only a
        // number accepted by ValidateUtil.isMobile reaches the request.
        if (NetUtil.getNetworkState(this) == 0) {
            Toast.makeText(NextRetrievePasswordActivity.this, "无网络连接，请检查网络状态", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(phone)) {
            DialogUtilsToast.show_dialog_hint(NextRetrievePasswordActivity.this, "手机号不能为空", rel_retrieve_paw_next);
        } else if (!ValidateUtil.isMobile(phone)) {
            DialogUtilsToast.show_dialog_hint(NextRetrievePasswordActivity.this, "手机号格式错误", rel_retrieve_paw_next);

        } else {
            // The resend button is disabled and greyed before the request so it cannot be tapped
            // again while waiting. Both failure paths below make it clickable and blue again; on
            // success the countdown's onFinish does so.
            btn_testgetcode_change_pw_retrieve.setClickable(false);
            btn_testgetcode_change_pw_retrieve
                    .setBackgroundResource(R.drawable.button_selector_background_gray);

            JSONObject body = new JSONObject();
            try {
                // Sent with request code AA1001: type 4 plus the phone under "device". The same
                // type 4 goes with the AC1015 check in seccode.
                body.put("type", 4);
                body.put("device", phone);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            XutilsRequestUtil.requestDataJiKe(NextRetrievePasswordActivity.this, body, "AA1001", "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    // Same two-layer reply as the other requests: the "body" string is decrypted
                    // with the stored key into JSON, and "header" is parsed on its own.
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(activity, "")));//返回的body解析后 里面还有body
                    JSONObject head = new JSONObject(json.getString("header"));

                    Header header = headerJson(head.toString());//返回的header
                    // "0000" is the only error value taken as success. The token from the body is
                    // saved with SharePreferences.setToken before the countdown starts.
                    if (header.getError().equals("0000")) {

                        Login login = bodyJson(body.toString());
                        SharePreferences.setToken(NextRetrievePasswordActivity.this, login.getToken());
                        setAuthCode();

                    } else {

                        btn_testgetcode_change_pw_retrieve.setClickable(true);
                        btn_testgetcode_change_pw_retrieve
                                .setBackgroundResource(R.drawable.button_selector_background_blue);

                        // Any other error code is turned into a readable message by
                        // BaseParse.ErrorHint and shown as a dialog hint over the root layout.
                        String error = new BaseParse().ErrorHint(header.error);

                        DialogUtilsToast.show_dialog_hint(NextRetrievePasswordActivity.this, error, rel_retrieve_paw_next);

                    }


                }

                @Override
                public void getFailContent(String result) {
                    // A failed send, as opposed to a server error code, also re-enables the button
                    // and shows a toast with the failure text added.
                    btn_testgetcode_change_pw_retrieve.setClickable(true);
                    btn_testgetcode_change_pw_retrieve
                            .setBackgroundResource(R.drawable.button_selector_background_blue);
                    ToastFactory.getToast(NextRetrievePasswordActivity.this,
                            "发送验证码失败" + result.toString()).show();
                }
            });
        }

    }

    //    AC1015
    private void seccode(final String code, final String phone) {
        // Validation runs locally before any request: no network, then an empty code, then any
        // length other than 6. For example, "12345" or "1234567" shows "验证码错误" without contacting
        // the server.
        if (NetUtil.getNetworkState(this) == 0) {
            Toast.makeText(NextRetrievePasswordActivity.this, "无网络连接，请检查网络状态", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(code)) {
            DialogUtilsToast.show_dialog_hint(NextRetrievePasswordActivity.this, "验证码不能为空", rel_retrieve_paw_next);
        } else if (code.length() != 6) {
            DialogUtilsToast.show_dialog_hint(NextRetrievePasswordActivity.this, "验证码错误", rel_retrieve_paw_next);

        } else {
            JSONObject body = new JSONObject();
            try {
                body.put("phonecode", code);
                body.put("phone", phone);
                body.put("type", 4);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sends the typed code as "phonecode" with the phone and type 4 under request code
            // AC1015.
            XutilsRequestUtil.requestDataJiKe(NextRetrievePasswordActivity.this, body, "AC1015", "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(activity, "")));//返回的body解析后 里面还有body
                    JSONObject head = new JSONObject(json.getString("header"));

                    Login login = bodyJson(body.toString());//返回的body
                    Header header = headerJson(head.toString());//返回的header
                    // Both must hold: the body text contains "true" and the header error is
                    // "0000"; otherwise a toast reports a wrong code. On success the phone and
                    // code go to the reset screen, and this activity finishes so Back from there
                    // skips it.
                    if (login.getBody().contains("true") && header.getError().equals("0000")) {
                        Intent intent = new Intent(NextRetrievePasswordActivity.this, ResetPasswordActivity.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("code", code);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtils.toastL("验证码错误", NextRetrievePasswordActivity.this);
                    }
                }

                @Override
                public void getFailContent(String result) {
                }
            });

        }

    }

    private void setAuthCode() {

        if (authCodeFlag == true) {
            authCodeFlag = false;
            // Runs 60000 ms with ticks every 1000 ms. onTick shows whole seconds by integer
            // division, so 42500 ms remaining shows "重新发送(42 s)".
            new CountDownTimer(60000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                    btn_testgetcode_change_pw_retrieve.setText("重新发送("
                            + millisUntilFinished / 1000 + " s)");

                }

                @Override
                public void onFinish() {
                    // When time runs out the label, clickability, blue background and authCodeFlag
                    // are all restored, so the next tap can request a new code.
                    btn_testgetcode_change_pw_retrieve.setText("获取验证码");
                    btn_testgetcode_change_pw_retrieve.setClickable(true);
                    btn_testgetcode_change_pw_retrieve
                            .setBackgroundResource(R.drawable.button_selector_background_blue);
                    authCodeFlag = true;

                }
            }.start();

        }
    }

    /**
     * Gson maps the decrypted body onto Login by field name; seccode reads its body text and the
     * send path reads its token.
     */
    private Login bodyJson(String json) {
        Gson gson = new Gson();
        Login login = gson.fromJson(json, Login.class);
        return login;
    }

    //头部数据
    private Header headerJson(String json) {
        Gson gson = new Gson();
        Header header = gson.fromJson(json, Header.class);
        return header;
    }

    public void button_back__retrieve_paw_next(View v){
        this.finish();
    }
}
