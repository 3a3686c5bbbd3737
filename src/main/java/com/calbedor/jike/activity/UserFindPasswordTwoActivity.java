/*
 * Handles the second step of password recovery: it takes the account name handed over by the
 * previous screen, checks the two new-password fields locally, and posts the check code and both
 * hashed passwords to the forget-password endpoint. On a successful reply the input widgets are
 * hidden and a success panel is shown. Three seconds later this screen closes and the login screen
 * opens. onResume restores the input form each time, so the success panel shows only between a
 * successful reply and the delayed switch.
 */
package com.calbedor.jike.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.calbedor.jike.R;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.utils.CallBackResponseContent;
import com.calbedor.jike.utils.StatusBarUtil;
import com.calbedor.jike.utils.ToastFactory;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.wigdet.ClearEditText;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 重置密码界面
 */
public class UserFindPasswordTwoActivity extends BaseActivity {
	@ViewInject(R.id.cet_forget_new_psw)
	ClearEditText cetNewPsw;
	@ViewInject(R.id.cet_forget_new_psw_2)
	ClearEditText cetNewPsw2;
    @ViewInject(R.id.cet_forget_checkcode)
    ClearEditText cetForgetCheckCode;
    /**
     * Account name read once in initData from the "userName" intent extra and sent unchanged; no
     * field on this screen edits it.
     */
    private String userName;
    private String checkCode;
    private String newPsw;
    private String newPsw2;
    @ViewInject(R.id.tv_warn_lines)
    TextView tvWarnLines;
    @ViewInject(R.id.ll_cet_new_psw)
    LinearLayout llNewPsw;
    @ViewInject(R.id.ll_cet_new_psw_2)
    LinearLayout llNewPsw2;
    @ViewInject(R.id.ll_cet_checkcode)
    LinearLayout llCheckCode;
    @ViewInject(R.id.btn_change_psw)
    Button btnChangePsw;
    @ViewInject(R.id.rl_find_success)
    RelativeLayout rlFindSuccess;
    private Context instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_find_password_two);
        StatusBarUtil.setWindowStatusBarColor(this,R.color.zxs_xw_top_bg);
        // Injection fills the @ViewInject fields from the layout set just above, so it has to
        // follow setContentView; every handler below depends on those fields.
        ViewUtils.inject(this);
        instance = this;
        initData();
    }

    private void initData(){
    	userName = getIntent().getStringExtra("userName");
    }

    public void onChangePsdClick(View view){
    	// All three inputs are trimmed, so leading or trailing spaces never count toward the
    	// length limits or the hashed value; the check code itself is not validated here.
    	checkCode = cetForgetCheckCode.getText().toString().trim();
    	newPsw = cetNewPsw.getText().toString().trim();
    	newPsw2 = cetNewPsw2.getText().toString().trim();
    	// Checks run in order: both fields non-empty, first field 6 to 20 characters, second field
    	// 6 to 20, then equality; only the first failing rule shows a toast. For example "abc123"
    	// and "abc124" pass both length checks and stop at the mismatch message.
    	if (newPsw.length() != 0 && newPsw2.length() != 0){
    		if (newPsw.length() > 20 || newPsw.length() < 6){
    			ToastFactory.getToast(instance,"密码为6到20位字符").show();
    		}else if (newPsw2.length() > 20 || newPsw2.length() < 6){
    			ToastFactory.getToast(instance,"密码为6到20位字符").show();
    		}else if (!newPsw.equals(newPsw2)){
    			ToastFactory.getToast(instance,"两次密码输入不一致").show();
    		}else{
                RequestParams params = new RequestParams();
                params.addBodyParameter("userName", userName);
                params.addBodyParameter("checkCode", checkCode);
                // Both values are hashed before sending; equality was already checked, so the two
                // hashes come from the same string.
                String md5_newPsw = Utils.md5(newPsw);
                params.addBodyParameter("password", md5_newPsw);
                String md5_newPsw2 = Utils.md5(newPsw2);
                params.addBodyParameter("password2", md5_newPsw2);

                XutilsRequestUtil.requestParamsData(params, "http://usercenter.example/api/user/forgetpwd", new CallBackResponseContent() {
                    @Override
                    public void getResponseContent(String result) throws Exception {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only a "success" value that reads as "true" counts as success; any other
                        // value shows the failure toast, and a missing key makes getString throw a
                        // JSONException out of this callback.
                        boolean success = jsonObject.getString("success").equals("true");
                        if (success) {
                            tvWarnLines.setVisibility(View.GONE);
                            llCheckCode.setVisibility(View.GONE);
                            llNewPsw.setVisibility(View.GONE);
                            llNewPsw2.setVisibility(View.GONE);
                            btnChangePsw.setVisibility(View.GONE);
                            rlFindSuccess.setVisibility(View.VISIBLE);

                            // The task runs once on the Timer's own thread after 3000 ms, closing
                            // this screen and then opening the login screen.
                            TimerTask task = new TimerTask() {
                                public void run() {
                                    finish();
                                    startActivity(new Intent(instance, UserLoginActivity.class));
                                }
                            };
                            Timer timer = new Timer();
                            timer.schedule(task, 3000);
                        } else {
                            ToastFactory.getToast(instance,"密码重置失败").show();
                        }
                    }

                    @Override
                    public void getFailContent(String result) {
                        // A failed request shows the same message as a rejected reset; the reply
                        // text is not shown.
                        ToastFactory.getToast(instance,"密码重置失败").show();
                    }
                });
    		}
    	}else{
    		ToastFactory.getToast(instance,"密码不能为空").show();
    	}
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume puts the screen back into input mode: form parts visible, success panel
        // hidden.
        tvWarnLines.setVisibility(View.VISIBLE);
        llCheckCode.setVisibility(View.VISIBLE);
        llNewPsw.setVisibility(View.VISIBLE);
        llNewPsw2.setVisibility(View.VISIBLE);
        btnChangePsw.setVisibility(View.VISIBLE);
        rlFindSuccess.setVisibility(View.GONE);
    }

    public void backClick(View v){
        onBackPressed();
    }
}
