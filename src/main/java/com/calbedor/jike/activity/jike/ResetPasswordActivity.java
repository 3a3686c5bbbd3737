/*
 * Lets a user set a new password for a phone number and verification code that arrive in the
 * launching Intent, after checking the form locally. On submit it posts the phone, new password
 * and code to the server. If the response header reports "0000", it stores the returned token,
 * clears the login flag and calls exitlogin, which sends a second request to end the session. Both
 * responses are read the same way: the body is decrypted with a key read from SharePreferences,
 * the header is plain JSON, and Gson maps each onto a bean.
 */
package com.calbedor.jike.activity.jike;

import android.content.Intent;
import android.os.Bundle;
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

/**
 * 重置密码界面
 */
public class ResetPasswordActivity extends BaseActivity {
    /**
     * Root layout that every hint dialog on this screen is anchored to.
     */
    private RelativeLayout rel_reset_password;
    private EditText edit_paw_reset_password;
    private EditText edit_paw_reset_pawssword_sure;
    /**
     * Phone and code are read only from the Intent extras "phone" and "code", and the screen has
     * no field to edit them. If an extra is missing, submitting shows the matching empty-value
     * hint.
     */
    private String phone;
    private String code;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist_password_activity);
        Intent intent=getIntent();
        phone=intent.getStringExtra("phone");
        code=intent.getStringExtra("code");
        initView();
    }

    private void initView() {
        rel_reset_password = (RelativeLayout)findViewById(R.id.rel_reset_password);
        edit_paw_reset_password= (EditText) findViewById(R.id.edit_paw_reset_password);
        edit_paw_reset_pawssword_sure = (EditText) findViewById(R.id.edit_paw_reset_pawssword_sure);

        Button btn_reset_password = (Button) findViewById(R.id.btn_reset_password);
        btn_reset_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit_reset_password();

            }
        });
    }

    /**
     * Runs the checks in a fixed order and shows only the first one that fails; the request is
     * sent only when every check passes. Both password fields are trimmed first, so surrounding
     * spaces neither count toward the length nor affect the match.
     */
    private void commit_reset_password() {
        String paw = edit_paw_reset_password.getText().toString().trim();
        String paw_sure = edit_paw_reset_pawssword_sure.getText().toString().trim();

        // A network state of 0 counts as offline and stops the submit with a short toast instead
        // of a dialog.
        if (NetUtil.getNetworkState(ResetPasswordActivity.this) == 0) {
            Toast.makeText(ResetPasswordActivity.this, "无网络连接，请检查网络状态", Toast.LENGTH_SHORT).show();
        }
        else if(TextUtils.isEmpty(phone)){
            DialogUtilsToast.show_dialog_hint(ResetPasswordActivity.this,"手机号不能为空",rel_reset_password);
        }
        else if(!ValidateUtil.isMobile(phone)){
            DialogUtilsToast.show_dialog_hint(ResetPasswordActivity.this,"手机号格式错误",rel_reset_password);
        }
        else if(paw.length() < 6 | paw.length() > 16){
            DialogUtilsToast.show_dialog_hint(ResetPasswordActivity.this,"密码必须在6到16位",rel_reset_password);
        }
        else if(TextUtils.isEmpty(paw)){
            DialogUtilsToast.show_dialog_hint(ResetPasswordActivity.this,"密码不能为空",rel_reset_password);
        }
        else if(TextUtils.isEmpty(code)){
            DialogUtilsToast.show_dialog_hint(ResetPasswordActivity.this,"验证码不能为空",rel_reset_password);
        }
        else if(TextUtils.isEmpty(paw_sure)){
            DialogUtilsToast.show_dialog_hint(ResetPasswordActivity.this,"请再次输入密码",rel_reset_password);
        }
        else if (!paw.equals(paw_sure)){
            DialogUtilsToast.show_dialog_hint(ResetPasswordActivity.this,"两次输入的密码不一致",rel_reset_password);
        }
        else {
            // The body carries the login name, type 2, the new password and the verification code.
            // A JSONException while filling it is only printed, and the request is still sent.
            JSONObject body = new JSONObject();
            try {
                body.put("loginname",phone);
                body.put("type",2);
                body.put("password",paw);
                body.put("phonecode",code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            XutilsRequestUtil.requestDataJiKe(this, body, "AC1010", "http://api.newsapp.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject response) throws Exception {
                    // The body string is decrypted with Utils.decode3DES, using the key from
                    // SharePreferences.getJikePrivate, before it is parsed. The header is read as
                    // plain JSON text.
                    JSONObject jsonBody = new JSONObject(Utils.decode3DES(response.getString("body"), SharePreferences.getJikePrivate(activity, "")));
                    JSONObject jsonHead = new JSONObject(response.getString("header"));
                    Login login = bodyJson(jsonBody.toString());
                    Header header = headerJson(jsonHead.toString());
                    // "0000" marks success. The returned token is saved and the login flag set
                    // false before exitlogin is called.
                    if (header.getError().equals("0000")) {
                        SharePreferences.setToken(ResetPasswordActivity.this, login.getToken());
                        SharePreferences.setIsLoginApp(ResetPasswordActivity.this, "isLogin", false);
                        exitlogin();
                    }  else {
                        // Any other header code is turned into a message by BaseParse.ErrorHint
                        // and shown anchored to the root layout.
                        String error = new BaseParse().ErrorHint(header.error);
                        DialogUtilsToast.show_dialog_hint(ResetPasswordActivity.this, error, rel_reset_password);
                    }
                }

                @Override
                public void getFailContent(String errorMsg) {

                }
            });
        }
    }
    /**退出登录的接口*/
    private void exitlogin(){
        // Only the phone number is sent with the logout request.
        JSONObject body=new JSONObject();
        try {
            body.put("loginname", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        /***用户退出登录时使用的接口*/
        XutilsRequestUtil.requestDataJiKe(this, body, "AC1007", "http://api.newsapp.example/App/mobile/api", new CallBackJiKeResponseContent() {
            @Override
            public void getResponseContent(JSONObject response)throws Exception {
                JSONObject jsonBody = new JSONObject(Utils.decode3DES(response.getString("body"),SharePreferences.getJikePrivate(activity,"")));
                JSONObject jsonHead = new JSONObject(response.getString("header"));
                Header header= headerJson(jsonHead.toString());
                Login login=bodyJson(jsonBody.toString());
                // On "0000", the token, user id, nickname, phone and avatar are cleared, the login
                // and bound-phone flags are set false, and RegistBindPhoneActivity replaces this
                // screen.
                if (header.getError().equals("0000")) {
                    SharePreferences.setToken(ResetPasswordActivity.this, "");
                    SharePreferences.setUserId(ResetPasswordActivity.this, "");
                    SharePreferences.setIsLoginApp(ResetPasswordActivity.this, "isLogin", false);
                    SharePreferences.setNickName(ResetPasswordActivity.this, "");
                    SharePreferences.setUserPhone(ResetPasswordActivity.this, "");
                    SharePreferences.setHeadimg(ResetPasswordActivity.this, "");
                    SharePreferences.setIsBindPhone(ResetPasswordActivity.this, false);

                    Intent intent = new Intent(ResetPasswordActivity.this, RegistBindPhoneActivity.class);
                    startActivity(intent);
                    finish();
                }
                // Checked independently of the header code. When the decrypted body text contains
                // "true", the same fields are cleared and the screen finishes, so both blocks can
                // run for a single response.
                if (login.getBody().contains("true")) {
                    SharePreferences.setToken(ResetPasswordActivity.this, "");
                    SharePreferences.setUserId(ResetPasswordActivity.this, "");
                    SharePreferences.setIsLoginApp(ResetPasswordActivity.this, "isLogin", false);
                    SharePreferences.setNickName(ResetPasswordActivity.this, "");
                    SharePreferences.setUserPhone(ResetPasswordActivity.this, "");
                    SharePreferences.setHeadimg(ResetPasswordActivity.this, "");
                    SharePreferences.setIsBindPhone(ResetPasswordActivity.this, false);

                    finish();
                }
            }

            @Override
            public void getFailContent(String errorMsg) {

            }
        });
    }

            /**
             * 返回body解析
             */
            private Login bodyJson(String body) {
                // Builds a new Gson instance on each call and maps the decrypted body text onto
                // Login.
                Gson gson = new Gson();
                Login bookNews = gson.fromJson(body, Login.class);
                return bookNews;
            }

            /**
             * 返回header解析
             */
            private Header headerJson(String header) {
                // Same mapping for the plain header text, giving the Header whose error code
                // drives the branches above.
                Gson gson = new Gson();
                Header bookNews = gson.fromJson(header, Header.class);
                return bookNews;
            }

    /**
     * Has the public void (View) signature that a layout onClick attribute requires; it only
     * closes the screen.
     */
    public void button_back__reset_password(View v){
        finish();
    }
}
