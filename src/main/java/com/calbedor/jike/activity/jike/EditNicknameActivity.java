/*
 * Lets the user type a nickname and returns it to the caller as an activity result under the
 * "name" extra. The clear icon empties the field, the back icon finishes without a result, and
 * confirming an empty field only shows a toast.
 */
package com.calbedor.jike.activity.jike;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.calbedor.jike.R;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.utils.jk.MyTextWatcher;

public class EditNicknameActivity extends BaseActivity implements View.OnClickListener {
    private EditText name;
    private ImageView remove;
    private Button ok;
    private ImageView button_back_login_edit_nickname;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_nickname_activity);
        initView();
    }

    private void initView() {
        name = (EditText) findViewById(R.id.name);
        ok = (Button) findViewById(R.id.ok);
        remove = (ImageView) findViewById(R.id.remove);
        button_back_login_edit_nickname = (ImageView) findViewById(R.id.button_back_login_edit_nickname);
        button_back_login_edit_nickname.setOnClickListener(this);
        name.setOnClickListener(this);
        ok.setOnClickListener(this);
        remove.setOnClickListener(this);
        name.addTextChangedListener(new MyTextWatcher(name, this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back_login_edit_nickname:
                finish();
                break;
            case R.id.remove:
                name.setText("");
                break;
            case R.id.ok:
                // Only a non-empty name is returned; the text is not trimmed, so a name made only
                // of spaces passes.
                if (name.getText().toString().equals("")){
                    Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
                }else {
                    // The intent only carries the result back through setResult; naming
                    // SettingPersonalData here does not start that screen.
                    Intent intent = new Intent(this, SettingPersonalData.class);
                    intent.putExtra("name",name.getText().toString());
                    // RESULT_OK with the extra lets the calling activity read the name in its
                    // result callback.
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;

        }
    }
}
