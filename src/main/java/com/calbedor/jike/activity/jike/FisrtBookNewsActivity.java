/*
 * Screen for submitting a news tip with a title, content and up to min(PublicWay.num, 4) images.
 * The chosen images live in the shared static list Bimp.tempSelectBitmap, which this screen reads
 * and changes but never clears, so anything already in it shows up on open. Adding goes from the
 * gallery picker through onActivityResult and loadImage, which shrinks the image, and then appends
 * it to the list. Tapping a shown image removes it, and showImages redraws the four slots after
 * every change. doSubmit checks the fields, Base64-encodes every listed bitmap into "imgs" and
 * sends an AH1001 request, with the submitting flag blocking repeats until the reply.
 */
package com.calbedor.jike.activity.jike;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.base.BaseParse;
import com.calbedor.jike.image_upload.util.Bimp;
import com.calbedor.jike.image_upload.util.ImageItem;
import com.calbedor.jike.image_upload.util.PublicWay;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.utils.jk.BitmapBase64Utils;
import com.calbedor.jike.utils.jk.ToastUtils;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要爆料：填写标题、内容，最多选 PublicWay.num 张图片（保存在 Bimp.tempSelectBitmap，
 * 回到我的爆料时清空），提交新爆料（AH1001）。
 */
public class FisrtBookNewsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code used to recognise the gallery result in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    /** 上传图片的最长边（像素） */
    private static final int MAX_SIDE = 800;

    private EditText title;
    private EditText content;
    private TextView submit;
    private TextView addImage;
    private ImageView[] imageViews;
    /**
     * Set while an AH1001 request is in flight and cleared only by resetSubmit. A successful reply
     * closes the screen instead.
     */
    private boolean submitting = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_book_news);
        initView();
    }

    private void initView() {
        title = (EditText) findViewById(R.id.et_first_book_news_title);
        content = (EditText) findViewById(R.id.et_first_book_news_content);
        submit = (TextView) findViewById(R.id.tv_first_book_news_submit);
        addImage = (TextView) findViewById(R.id.tv_first_book_news_add_img);
        // Only four image slots exist, so the array length also caps how many images can be
        // chosen.
        imageViews = new ImageView[]{
                (ImageView) findViewById(R.id.iv_first_book_news_img1),
                (ImageView) findViewById(R.id.iv_first_book_news_img2),
                (ImageView) findViewById(R.id.iv_first_book_news_img3),
                (ImageView) findViewById(R.id.iv_first_book_news_img4)};
        submit.setOnClickListener(this);
        addImage.setOnClickListener(this);
        for (ImageView iv : imageViews) {
            iv.setOnClickListener(this);
        }
        showImages();
    }

    /**
     * Example: with PublicWay.num at 9 the limit is 4, the slot count; with PublicWay.num at 2 it
     * is 2.
     */
    private int maxImages() {
        return Math.min(PublicWay.num, imageViews.length);
    }

    private void showImages() {
        for (int i = 0; i < imageViews.length; i++) {
            // Slot i shows list item i. Slots past the end of the list are hidden and have their
            // drawable cleared, so a removed image does not linger in a reused slot.
            if (i < Bimp.tempSelectBitmap.size()) {
                imageViews[i].setImageBitmap(Bimp.tempSelectBitmap.get(i).bitmap);
                imageViews[i].setVisibility(View.VISIBLE);
            } else {
                imageViews[i].setImageDrawable(null);
                imageViews[i].setVisibility(View.GONE);
            }
        }
        // The add button disappears once the list reaches the limit and comes back after a
        // removal.
        addImage.setVisibility(Bimp.tempSelectBitmap.size() < maxImages() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_first_book_news_submit:
                doSubmit();
                break;
            case R.id.tv_first_book_news_add_img:
                Intent pick = new Intent(Intent.ACTION_PICK);
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_PICK_IMAGE);
                break;
            default:
                // 点击已选图片即删除
                for (int i = 0; i < imageViews.length; i++) {
                    // The index check matters because a slot can hold an old view even when the
                    // list is shorter than the slot count.
                    if (v == imageViews[i] && i < Bimp.tempSelectBitmap.size()) {
                        // Removing shifts every later image down one place, so showImages redraws
                        // all the slots rather than just hiding this one.
                        Bimp.tempSelectBitmap.remove(i);
                        showImages();
                        break;
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without a Uri is ignored.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK
                && data != null && data.getData() != null) {
            Bitmap bitmap = loadImage(data.getData());
            if (bitmap == null) {
                ToastUtils.toastS("无法读取图片", this);
            } else if (Bimp.tempSelectBitmap.size() < maxImages()) {
                ImageItem item = new ImageItem();
                item.bitmap = bitmap;
                Bimp.tempSelectBitmap.add(item);
                showImages();
            }
        }
    }

    private void doSubmit() {
        // Extra taps made while a request is pending do nothing.
        if (submitting) {
            return;
        }
        String t = title.getText().toString().trim();
        String c = content.getText().toString().trim();
        // Both fields are trimmed and must be non-empty. The title is checked first, so only its
        // message shows when both are blank.
        if (TextUtils.isEmpty(t)) {
            ToastUtils.toastS("请输入爆料标题", this);
            return;
        }
        if (TextUtils.isEmpty(c)) {
            ToastUtils.toastS("请输入爆料内容", this);
            return;
        }
        JSONObject body = new JSONObject();
        try {
            // The login name is read from the private preferences file "test" under the key
            // "name", and is empty when nothing is stored.
            body.put("loginname", getSharedPreferences("test", MODE_PRIVATE).getString("name", ""));
            body.put("title", t);
            body.put("content", c);
            JSONArray imgs = new JSONArray();
            // Images are encoded in list order, so the server receives them in the order the slots
            // show them. An empty list sends an empty array.
            for (ImageItem item : Bimp.tempSelectBitmap) {
                imgs.put(BitmapBase64Utils.getBitmapStrBase64(item.bitmap));
            }
            body.put("imgs", imgs);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // The button text changes but the button stays clickable; the flag is what blocks repeats.
        submitting = true;
        submit.setText("提交中...");
        XutilsRequestUtil.requestDataJiKe(this, body, "AH1001", "http://app.news-portal.example/App/mobile/api", new CallBackJiKeResponseContent() {
            @Override
            public void getResponseContent(JSONObject json) throws Exception {
                // Same reply handling as elsewhere: the header string is parsed, and an error code
                // of "0000" means success and closes the screen.
                String error = new JSONObject(json.getString("header")).getString("error");
                if ("0000".equals(error)) {
                    ToastUtils.toastS("爆料成功，请等待审核", FisrtBookNewsActivity.this);
                    finish();
                } else {
                    resetSubmit();
                    String desc = new BaseParse().ErrorDesc(error);
                    ToastUtils.toastS(TextUtils.isEmpty(desc) ? "爆料失败" : "爆料失败：" + desc, FisrtBookNewsActivity.this);
                }
            }

            @Override
            public void getFailContent(String result) {
                resetSubmit();
                ToastUtils.toastS("网络异常，爆料失败", FisrtBookNewsActivity.this);
            }
        });
    }

    private void resetSubmit() {
        // Clearing the flag is what lets doSubmit run again after a failure.
        submitting = false;
        submit.setText("提交");
    }

    /**
     * 读取选中的图片，最长边缩到 MAX_SIDE 以内
     */
    private Bitmap loadImage(Uri uri) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass reads only the image size into outWidth and outHeight, without
            // decoding any pixels.
            opts.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, opts);
            in.close();
            int sample = 1;
            // The sample size doubles while the longest side divided by it is still above 1600.
            // Example: for 4000x3000, 4000/1 and 4000/2 are above 1600 but 4000/4 = 1000 is not,
            // so the sample size is 4.
            while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE * 2) {
                sample *= 2;
            }
            // A fresh Options object is needed so inJustDecodeBounds is false and the second pass
            // decodes real pixels.
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            Bitmap src = BitmapFactory.decodeStream(in, null, opts);
            in.close();
            // A null bitmap here means the stream could not be decoded as an image, and the caller
            // shows a toast.
            if (src == null) {
                return null;
            }
            int longest = Math.max(src.getWidth(), src.getHeight());
            // Images already at most 800 on the longest side are returned without scaling.
            if (longest <= MAX_SIDE) {
                return src;
            }
            float scale = (float) MAX_SIDE / longest;
            // Example: the 4000x3000 image decoded at sample size 4 is about 1000x750, so scale =
            // 0.8 and the result is 800x600. Math.max(1, …) keeps a very thin image from rounding
            // a side down to 0.
            return Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
                    Math.max(1, Math.round(src.getHeight() * scale)), true);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a Uri that cannot be opened, turns into null and is reported to
            // the user as an unreadable image.
            return null;
        }
    }

    public void backClick(View view) {
        // Closing here leaves Bimp.tempSelectBitmap as it is; this screen does not clear it.
        finish();
    }
}
