/*
 * Asks for a phone number, checks that it is non-empty and well formed, then asks the server
 * whether that number is registered. The response body is decrypted with a key from
 * SharePreferences, and both body and header are mapped by Gson. Only a body containing "true"
 * together with header code "0000" opens NextRetrievePasswordActivity with the phone number and
 * closes this screen. Any other response shows a not-registered toast.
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
import com.calbedor.jike.bean.jike.Header;
import com.calbedor.jike.bean.jike.Login;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.utils.jk.ValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener{
    private Button btn_retrieve_password;
    private EditText retrieve_password;
    private RelativeLayout rel_retrieve_password;
    /**
     * Refreshed from the input on each click, then read by Verificatio and its callback to build
     * the request and the next screen's Intent.
     */
    private String phone;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_password);
        initView();
    }

    private void initView(){
        rel_retrieve_password=(RelativeLayout)findViewById(R.id.rel_retrieve_password);
        btn_retrieve_password= (Button)findViewById(R.id.btn_retrieve_password);
        retrieve_password=(EditText)findViewById(R.id.edit_phone_retrieve_password);
        btn_retrieve_password.setOnClickListener(this);
    }

    public void button_back__retrieve_password(View v){
        finish();
    }

    @Override
    public void onClick(View v) {
        // Trimmed and stored before the id switch, so validation, the request and the forwarded
        // extra all use the value seen at click time.
        phone=retrieve_password.getText().toString().trim();
        switch (v.getId()){
            case R.id.btn_retrieve_password:
                // Empty input and a malformed number each get their own toast, and neither reaches
                // the server.
                if (TextUtils.isEmpty(phone)){
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                }else if(!ValidateUtil.isMobile(phone)){
                    Toast.makeText(this,"手机格式错误",Toast.LENGTH_SHORT).show();
                }
                else {
                   Verificatio();
                }
                break;

        }
    }

    /**验证用户是否存在*/
    private void Verificatio(){
        // The number is sent under "message" with type 1. A JSONException is only printed, and the
        // request is still sent.
        JSONObject body=new JSONObject();
        try {
            body.put("message",phone);
            body.put("type",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsRequestUtil.requestDataJiKe(this, body, "AC1001", "http://api.newsapp.example/App/mobile/api", new CallBackJiKeResponseContent() {
            @Override
            public void getResponseContent(JSONObject response) throws Exception {
                // The body is decrypted with the stored key before parsing; the header is read as
                // plain JSON.
                JSONObject jsonBody = new JSONObject(Utils.decode3DES(response.getString("body"), SharePreferences.getJikePrivate(activity, "")));
                JSONObject jsonHead = new JSONObject(response.getString("header"));
                Login login=bodyJson(jsonBody.toString());
                Header header=headerJson(jsonHead.toString());
                // Both conditions must hold. A "true" body with a failing header, or a "0000"
                // header without "true", still shows the not-registered toast whatever the actual
                // cause.
                if (login.getBody().contains("true")&&header.getError().equals("0000")) {
                    Intent intent = new Intent(RetrievePasswordActivity.this, NextRetrievePasswordActivity.class);
                    intent.putExtra("phone",phone);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack once the number has been
                    // accepted.
                    finish();
                }  else {
                    Toast.makeText(RetrievePasswordActivity.this,"该手机号未注册",Toast.LENGTH_SHORT).show();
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
        Gson gson = new Gson();
        Login bookNews = gson.fromJson(body, Login.class);
        return bookNews;
    }

    /**
     * 返回header解析
     */
    private Header headerJson(String header) {
        Gson gson = new Gson();
        Header bookNews = gson.fromJson(header, Header.class);
        return bookNews;
    }
}
