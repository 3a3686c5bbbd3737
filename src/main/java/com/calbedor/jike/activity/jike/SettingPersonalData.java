/*
 * Profile screen with three rows. The avatar row opens the gallery, and loadHead crops the picked
 * image to a 200x200 square before saveHead uploads it as Base64 with AC1009. The nickname row
 * starts EditNicknameActivity, and its "name" result is uploaded with AC1008. The phone row opens
 * BindPhoneActivity. Local preferences change only after the server answers with "0000". showData
 * runs on every onResume, so values changed on other screens, such as a newly bound phone, show up
 * on return.
 */
package com.calbedor.jike.activity.jike;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.utils.jk.BitmapBase64Utils;
import com.calbedor.jike.utils.jk.ToastUtils;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料：头像（相册选图后上传，AC1009）、昵称（EditNicknameActivity 输入后上传，AC1008）、
 * 手机号（点击去绑定手机）。
 */
public class SettingPersonalData extends BaseActivity implements View.OnClickListener {

    /**
     * The two request codes tell the nickname result apart from the gallery result in
     * onActivityResult.
     */
    private static final int REQUEST_NICKNAME = 1;
    private static final int REQUEST_PICK_HEAD = 2;
    /** 上传头像的边长（像素） */
    private static final int HEAD_SIZE = 200;

    private ImageView head;
    private TextView nickname;
    private TextView phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_personal_data);
        initView();
        // "我的"页面收到结果码0且带数据时重新获取用户信息
        setResult(0, new Intent());
    }

    private void initView() {
        head = (ImageView) findViewById(R.id.iv_personal_head);
        nickname = (TextView) findViewById(R.id.tv_personal_nickname);
        phone = (TextView) findViewById(R.id.tv_personal_phone);
        findViewById(R.id.rl_personal_head).setOnClickListener(this);
        findViewById(R.id.rl_personal_nickname).setOnClickListener(this);
        findViewById(R.id.rl_personal_phone).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showData();
    }

    private void showData() {
        // The avatar is stored in preferences as a Base64 string. If it decodes to null, the image
        // set in the layout stays.
        Bitmap bitmap = BitmapBase64Utils.getBitmap(SharePreferences.getUserPic(this, ""));
        if (bitmap != null) {
            head.setImageBitmap(bitmap);
        }
        String name = SharePreferences.getNickName(this, "");
        // An empty stored nickname or phone is shown as a placeholder, not as a blank field.
        nickname.setText(TextUtils.isEmpty(name) ? "未设置" : name);
        String tel = SharePreferences.getUserPhone(this, "");
        phone.setText(TextUtils.isEmpty(tel) ? "未绑定" : tel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_personal_head:
                Intent pick = new Intent(Intent.ACTION_PICK);
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_PICK_HEAD);
                break;
            case R.id.rl_personal_nickname:
                startActivityForResult(new Intent(this, EditNicknameActivity.class), REQUEST_NICKNAME);
                break;
            case R.id.rl_personal_phone:
                startActivity(new Intent(this, BindPhoneActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one without data, is ignored for both request codes.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_NICKNAME) {
            String name = data.getStringExtra("name");
            // An empty name returned by the editor is not uploaded.
            if (!TextUtils.isEmpty(name)) {
                saveNickname(name);
            }
        } else if (requestCode == REQUEST_PICK_HEAD && data.getData() != null) {
            // An unreadable image gets a toast and nothing is uploaded.
            Bitmap bitmap = loadHead(data.getData());
            if (bitmap == null) {
                ToastUtils.toastS("无法读取图片", this);
            } else {
                saveHead(bitmap);
            }
        }
    }

    /**
     * 上传新昵称，成功后保存到本地
     */
    private void saveNickname(final String name) {
        JSONObject body = new JSONObject();
        try {
            // The stored phone number serves as the login name for the upload.
            body.put("loginname", SharePreferences.getUserPhone(this, ""));
            body.put("nickname", name);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        XutilsRequestUtil.requestDataJiKe(this, body, "AC1008", "http://api.newsapp.example/App/mobile/api", new CallBackJiKeResponseContent() {
            @Override
            public void getResponseContent(JSONObject json) throws Exception {
                String error = new JSONObject(json.getString("header")).getString("error");
                if ("0000".equals(error)) {
                    // The preference is written only after a "0000" reply, so a failed upload
                    // leaves both the stored and the shown nickname as they were.
                    SharePreferences.setNickName(SettingPersonalData.this, name);
                    nickname.setText(name);
                    ToastUtils.toastS("昵称修改成功", SettingPersonalData.this);
                } else {
                    ToastUtils.toastS("昵称修改失败", SettingPersonalData.this);
                }
            }

            @Override
            public void getFailContent(String result) {
                ToastUtils.toastS("网络异常，昵称修改失败", SettingPersonalData.this);
            }
        });
    }

    /**
     * 上传新头像（Base64），成功后保存到本地
     */
    private void saveHead(final Bitmap bitmap) {
        // The image is encoded once, and the same string is uploaded and later saved locally, so
        // the stored avatar matches what the server got.
        final String img = BitmapBase64Utils.getBitmapStrBase64(bitmap);
        JSONObject body = new JSONObject();
        try {
            body.put("loginname", SharePreferences.getUserPhone(this, ""));
            body.put("headimg", img);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        XutilsRequestUtil.requestDataJiKe(this, body, "AC1009", "http://api.newsapp.example/App/mobile/api", new CallBackJiKeResponseContent() {
            @Override
            public void getResponseContent(JSONObject json) throws Exception {
                String error = new JSONObject(json.getString("header")).getString("error");
                if ("0000".equals(error)) {
                    // The Base64 string saved here is what showData decodes the next time the
                    // screen resumes.
                    SharePreferences.setUserPic(SettingPersonalData.this, img);
                    head.setImageBitmap(bitmap);
                    ToastUtils.toastS("头像修改成功", SettingPersonalData.this);
                } else {
                    ToastUtils.toastS("头像修改失败", SettingPersonalData.this);
                }
            }

            @Override
            public void getFailContent(String result) {
                ToastUtils.toastS("网络异常，头像修改失败", SettingPersonalData.this);
            }
        });
    }

    /**
     * 读取选中的图片，居中裁成正方形并缩到 HEAD_SIZE
     */
    private Bitmap loadHead(Uri uri) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, opts);
            in.close();
            int sample = 1;
            // The sample size doubles only while both halved sides stay at least 200. Example:
            // 3000x2000 passes at 2 (1500x1000), 4 (750x500) and 8 (375x250), then stops because
            // 3000/16 = 187, so the sample size is 8.
            while (opts.outWidth / (sample * 2) >= HEAD_SIZE && opts.outHeight / (sample * 2) >= HEAD_SIZE) {
                sample *= 2;
            }
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            Bitmap src = BitmapFactory.decodeStream(in, null, opts);
            in.close();
            if (src == null) {
                return null;
            }
            int side = Math.min(src.getWidth(), src.getHeight());
            // Example: a decode of about 375x250 gives side 250, and the crop starts at x = (375 -
            // 250) / 2 = 62, y = 0, keeping the centre square.
            Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
            // The square is scaled to 200x200 either way, so images with a shorter side under 200,
            // such as 150x100, are enlarged.
            return Bitmap.createScaledBitmap(square, HEAD_SIZE, HEAD_SIZE, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void backClick(View view) {
        // Leaving keeps whatever result setResult stored in onCreate.
        finish();
    }
}
