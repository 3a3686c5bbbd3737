/*
 * Shown after registration and offers two choices. One opens SettingPersonalData while this screen
 * stays underneath, so back returns here. The other sets result code 0 (the value of
 * Activity.RESULT_CANCELED) and closes the screen.
 */
package com.calbedor.jike.activity.jike;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calbedor.jike.R;
import com.calbedor.jike.base.BaseActivity;

public class RegisterSuccessActivity extends BaseActivity implements View.OnClickListener {

	private Button Immediately;
    private Button later;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_success_activity);
		initView();
	}

	private void initView() {
		Immediately = (Button) findViewById(R.id.Immediately);
		later = (Button) findViewById(R.id.later);
		Immediately.setOnClickListener(this);
		later.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.Immediately:
				// Not followed by finish(), so this screen remains on the back stack.
				Intent main = new Intent(this, SettingPersonalData.class);
				startActivity(main);
				break;
			case R.id.later:
				Intent mIntent =new Intent();
				// The result reaches the caller only if it started this screen with
				// startActivityForResult.
				setResult(0,mIntent);
				finish();
				break;
		}
	}
}
