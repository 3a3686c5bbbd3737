/*
 * Sends feedback text and an optional contact to the user center along with the stored token. The
 * contact field starts with the saved phone number. doSubmit validates the input and locks the
 * button while the request runs, and resetSubmit unlocks it whenever the page stays open after a
 * failure.
 */
package com.calbedor.jike.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.http.RequestParams;
import com.calbedor.jike.R;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.utils.CallBackResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.ToastFactory;
import com.calbedor.jike.utils.XutilsRequestUtil;

import org.json.JSONObject;

/**
 * 意见反馈：提交意见内容和联系方式到用户中心
 */
public class UserYiJianActivity extends BaseActivity {

    private EditText content;
    private EditText contact;
    private Button submit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_yijian);
        content = (EditText) findViewById(R.id.et_yijian_content);
        contact = (EditText) findViewById(R.id.et_yijian_contact);
        submit = (Button) findViewById(R.id.btn_yijian_submit);
        // Prefilled but editable; an empty stored phone leaves the field blank.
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
        // Only the content is required; an empty contact is still sent as an empty string.
        if (TextUtils.isEmpty(text)) {
            ToastFactory.getToast(this, "请输入您的意见").show();
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", SharePreferences.getToken(this, ""));
        params.addBodyParameter("content", text);
        params.addBodyParameter("contact", contact.getText().toString().trim());
        // The button is locked and relabelled so repeated taps cannot send the same feedback
        // twice.
        submit.setEnabled(false);
        submit.setText("提交中...");
        XutilsRequestUtil.requestParamsData(params, "http://usercenter.example/api/user/feedback", new CallBackResponseContent() {
            @Override
            public void getResponseContent(String result) throws Exception {
                JSONObject object = new JSONObject(result);
                if ("true".equals(object.optString("success"))) {
                    ToastFactory.getToast(UserYiJianActivity.this, "提交成功，感谢您的反馈").show();
                    // Success closes the page without resetting the button, since it is no longer
                    // shown.
                    finish();
                } else {
                    // Both a refused submission and a network failure restore the button so the
                    // user can try again.
                    resetSubmit();
                    ToastFactory.getToast(UserYiJianActivity.this, object.optString("message", "提交失败")).show();
                }
            }

            @Override
            public void getFailContent(String result) {
                resetSubmit();
                ToastFactory.getToast(UserYiJianActivity.this, "网络异常，提交失败").show();
            }
        });
    }

    /**
     * Undoes the lock set in doSubmit, restoring both the label and the enabled state.
     */
    private void resetSubmit() {
        submit.setEnabled(true);
        submit.setText("提交");
    }

    public void backClick(View view) {
        finish();
    }
}
