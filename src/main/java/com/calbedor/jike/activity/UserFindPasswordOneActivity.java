/*
 * First step of password recovery: the user picks an area code and types a phone number, and
 * sendCheckCode asks the user center to send a "forgetpwd" check code. The area row opens
 * UserAreaChangeActivity, and onActivityResult writes the returned area and code back. The user
 * name is built by UserRegActivity.userName so it matches the registration format. On success the
 * next page receives it and this one closes.
 */
package com.calbedor.jike.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.calbedor.jike.R;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.utils.CallBackResponseContent;
import com.calbedor.jike.utils.NetUtil;
import com.calbedor.jike.utils.ToastFactory;
import com.calbedor.jike.utils.XutilsRequestUtil;

import org.json.JSONObject;

/**
 * 找回密码第一步：输入手机号，发送验证码后进入 UserFindPasswordTwoActivity（extra "userName"）。
 */
public class UserFindPasswordOneActivity extends BaseActivity {

    private TextView area;
    private TextView areaCode;
    private EditText phone;
    private Button next;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_find_password_one);
        area = (TextView) findViewById(R.id.tv_find_one_area);
        areaCode = (TextView) findViewById(R.id.tv_find_one_areacode);
        phone = (EditText) findViewById(R.id.et_find_one_phone);
        next = (Button) findViewById(R.id.btn_find_one_next);
        findViewById(R.id.ll_find_one_areacode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(UserFindPasswordOneActivity.this,
                        UserAreaChangeActivity.class), UserLoginActivity.CHANGEAREA);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCheckCode();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker signals a choice through its result code, not the request code. The "+" that
        // the picker leaves off is added back here so userName can strip it again.
        if (resultCode == UserLoginActivity.CHANGEAREA && data != null) {
            area.setText(data.getStringExtra("area"));
            areaCode.setText("+" + data.getStringExtra("areacode"));
        }
    }

    private void sendCheckCode() {
        if (NetUtil.getNetworkState(this) == 0) {
            ToastFactory.getToast(this, "无网络连接，请检查网络状态").show();
            return;
        }
        // Turns, for example, "+852" and "12345678" into "852-12345678"; null means a toast has
        // already been shown.
        final String userName = UserRegActivity.userName(this, areaCode, phone);
        if (userName == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("userName", userName);
        params.addBodyParameter("type", "forgetpwd");
        // Disabled for the whole request so repeated taps cannot send several codes.
        next.setEnabled(false);
        XutilsRequestUtil.requestParamsData(params, "http://usercenter.example/api/user/sendcheckcode", new CallBackResponseContent() {
            @Override
            public void getResponseContent(String result) throws Exception {
                // Re-enabled before the JSON is parsed, so the button comes back even if parsing
                // throws.
                next.setEnabled(true);
                JSONObject object = new JSONObject(result);
                // The server's "success" field is compared as a string, so both a JSON true and
                // the text "true" pass.
                if ("true".equals(object.optString("success"))) {
                    Intent intent = new Intent(UserFindPasswordOneActivity.this, UserFindPasswordTwoActivity.class);
                    intent.putExtra("userName", userName);
                    startActivity(intent);
                    finish();
                } else {
                    // Shows the server's message, or a default when the response has none.
                    ToastFactory.getToast(UserFindPasswordOneActivity.this, object.optString("message", "验证码发送失败")).show();
                }
            }

            @Override
            public void getFailContent(String result) {
                next.setEnabled(true);
                ToastFactory.getToast(UserFindPasswordOneActivity.this, "网络异常，验证码发送失败").show();
            }
        });
    }

    public void backClick(View view) {
        finish();
    }
}
