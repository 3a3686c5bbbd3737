/*
 * Collects a report on an item whose id ("newid") and commentType arrive in the intent. The user
 * picks a reason from a radio group, which sets type to "1"–"7", and writes text. The submit
 * button's background tracks whether both are present. On submit, the anonymous checkbox decides
 * Isblock, and doRequest sends request AI1005 with the "name" stored in the "test" preferences as
 * loginname. A "0000" header closes the screen. Any other outcome leaves it open with a failure
 * label.
 */
package com.calbedor.jike.activity.jike;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.calbedor.jike.R;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends BaseActivity {

	EditText reportText;
	Button submit;
	RadioGroup rgReport;
	CheckBox noName;
	/**
	 * id is overwritten from the intent. type stays empty until a reason is chosen.
	 */
	String id = "";
	String type = "";
	String commentType = "";
	/**
	 * "1" when the noName box is checked, "2" otherwise. It is recomputed at each submit.
	 */
	String Isblock = "1";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_report);

		reportText = (EditText) findViewById(R.id.report_text);
		submit = (Button) findViewById(R.id.submit);
		rgReport = (RadioGroup) findViewById(R.id.rg_report);
		noName = (CheckBox)findViewById(R.id.noName);
		initData();
		
		
	}

	private void initData() {
		id = getIntent().getStringExtra("newid");
		commentType = getIntent().getStringExtra("commentType");
		// beforeTextChanged greys the button on every edit, and the two later callbacks restore
		// the active background only when the text is non-empty and a reason is set.
		reportText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				submit.setBackgroundResource(R.drawable.button_login_register_disabled_background);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()==0|TextUtils.isEmpty(type)){
					submit.setBackgroundResource(R.drawable.button_login_register_disabled_background);
				}else{
					submit.setBackgroundResource(R.drawable.button_login_register_available_background);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.e("s",""+s.length());
				if(s.length()==0|TextUtils.isEmpty(type)){
					submit.setBackgroundResource(R.drawable.button_login_register_disabled_background);
				}else{
					submit.setBackgroundResource(R.drawable.button_login_register_available_background);
				}
			}
		});
		// The reason and submit listeners are installed only when both intent extras are
		// non-empty. Without them, selecting a reason does not set type, and tapping submit does
		// nothing.
		if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(commentType)) {

			rgReport.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {

					// Each radio id maps to a fixed code sent as "type"; for example, R.id.other
					// gives "7".
					if (checkedId == R.id.ad) {
						type = "1";
					} else if (checkedId == R.id.outDate) {
						type = "2";
					} else if (checkedId == R.id.obscene) {
						type = "3";
					} else if (checkedId == R.id.titleexaggeration) {
						type = "4";
					} else if (checkedId == R.id.opposedToFact) {
						type = "5";
					} else if (checkedId == R.id.Plagiarism) {
						type = "6";
					} else if (checkedId == R.id.other) {
						type = "7";
					}
					// The background is recomputed here because choosing a reason can complete the
					// form when text is already present.
					if(reportText.getText().length()==0|TextUtils.isEmpty(type)){
						submit.setBackgroundResource(R.drawable.button_login_register_disabled_background);
					}else{
						submit.setBackgroundResource(R.drawable.button_login_register_available_background);
					}
				}
			});

			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The background colour does not block clicks. These checks do: a reason
					// first, then non-empty text.
					if(TextUtils.isEmpty(type)){
						Toast.makeText(ReportActivity.this, "请选择评论类型", Toast.LENGTH_SHORT).show();
						return;
					}
					String text = reportText.getText().toString();
					if (TextUtils.isEmpty(text)) {
						Toast.makeText(ReportActivity.this, "请填写举报内容", Toast.LENGTH_SHORT).show();
					}else{
						if (noName.isChecked()) {
							Isblock = "1";
						}else{
							Isblock = "2";
						}
						noName.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								if (isChecked) {
									Isblock = "1";
								}else{
									Isblock = "2";
								}
							}
						});
						// The label stays "提交中..." until the callback replaces it with either the
						// normal label or the failure text.
						submit.setText("提交中...");
						doRequest(id, reportText.getText().toString(), type ,Isblock);
					}
				}
			});
		}
	}

	private void doRequest(String id, String text, String type, String Isblock) {
		try {
			JSONObject body = new JSONObject();
			SharedPreferences mySharedPreferences = getSharedPreferences("test",
					Activity.MODE_PRIVATE);
			// Defaults to "" if RegisterActivity has never saved a name on this device.
			String userName = mySharedPreferences.getString("name", "");
			body.put("loginname", userName);
			body.put("rid", id);
			body.put("resourcetype", commentType);
			body.put("text", text);
			body.put("type", type);
			body.put("Isblock", Isblock);
			XutilsRequestUtil.requestDataJiKe(this, body, "AI1005", "http://app.news.example/App/mobile/api", new CallBackJiKeResponseContent() {

				@Override
				public void getResponseContent(JSONObject json) throws Exception {
					// The decoded body is parsed but discarded. Parsing still throws on a
					// malformed body before the header is examined.
					new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(ReportActivity.this, "")));
					JSONObject header = new JSONObject(json.getString("header"));
					System.out.println("header=================================" + header.toString());
					// On success the screen finishes. Otherwise the raw error code from the header
					// is shown as the toast text.
					if ("0000".equals(header.getString("error"))) {
						submit.setText("提交");
						Toast.makeText(ReportActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						submit.setText("提交失败");
						Toast.makeText(ReportActivity.this, header.getString("error"), Toast.LENGTH_SHORT).show();
					}

				}

				@Override
				public void getFailContent(String result) {
					Log.e("ERROR：", result);
					submit.setText("提交失败");
					Toast.makeText(ReportActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Has the View-parameter signature an XML onClick attribute requires, and only closes the
	 * screen.
	 */
	public void backClick(View view) {
		finish();
	}
}
