/*
 * Sends user feedback to the server as an AF1001 request, with the stored phone number as
 * loginname, the trimmed text and an optional contact. The submit button is disabled while a
 * request is in flight. resetSubmit re-enables it when the reply carries an error code or the
 * network call fails, while a successful reply closes the screen.
 */
package com.calbedor.jike.activity.jike;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calbedor.jike.R;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.base.BaseParse;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.utils.jk.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见箱：登录用户提交意见反馈（AF1001）
 */
public class FeedbackACtivity extends BaseActivity {

    private EditText content;
    private EditText contact;
    private Button submit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    private void initView() {
        content = (EditText) findViewById(R.id.et_feedback_content);
        contact = (EditText) findViewById(R.id.et_feedback_contact);
        submit = (Button) findViewById(R.id.btn_feedback_submit);
        // 默认填上登录的手机号
        contact.setText(SharePreferences.getUserPhone(this, ""));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });
    }

    private void doSubmit() {
        String text = content.getText().toString().trim();
        // The text is trimmed first, so input that is only whitespace counts as empty and nothing
        // is sent.
        if (TextUtils.isEmpty(text)) {
            ToastUtils.toastS("请输入反馈内容", this);
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("loginname", SharePreferences.getUserPhone(this, ""));
            body.put("content", text);
            // The contact is sent even when empty; only the content is required.
            body.put("contact", contact.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Disabling the button blocks repeat taps, which would send duplicate requests, until one
        // of the callbacks runs.
        submit.setEnabled(false);
        submit.setText("提交中...");
        XutilsRequestUtil.requestDataJiKe(this, body, "AF1001", "http://app.news.example/App/mobile/api", new CallBackJiKeResponseContent() {
            @Override
            public void getResponseContent(JSONObject json) throws Exception {
                // The header arrives as a JSON string inside the response and is parsed again. An
                // error code of "0000" is treated as success; any other code is a failure.
                String error = new JSONObject(json.getString("header")).getString("error");
                if ("0000".equals(error)) {
                    ToastUtils.toastS("提交成功，感谢您的反馈", FeedbackACtivity.this);
                    finish();
                } else {
                    resetSubmit();
                    // The error code is looked up for a readable description. When none comes
                    // back, only the plain failure text is shown.
                    String desc = new BaseParse().ErrorDesc(error);
                    ToastUtils.toastS(TextUtils.isEmpty(desc) ? "提交失败" : "提交失败：" + desc, FeedbackACtivity.this);
                }
            }

            @Override
            public void getFailContent(String result) {
                // On a network failure the button is restored so the user can try again, and the
                // typed text is kept.
                resetSubmit();
                ToastUtils.toastS("网络异常，提交失败", FeedbackACtivity.this);
            }
        });
    }

    private void resetSubmit() {
        submit.setEnabled(true);
        submit.setText("提交");
    }

    public void backClick(View view) {
        finish();
    }
}
