/*
 * Shows one tip, picked by the "brokeid" Intent extra, with its title, text and up to four
 * pictures. initView binds the views, puts the four ImageViews in a list in display order, and
 * sends the tip id to the server straight away. The response body is decrypted with a key from
 * SharePreferences, and its nested "body" string is parsed into BookNews.Broke. When the header
 * code is "0000", the comma-separated image list decides which ImageViews are loaded and which are
 * hidden.
 */
package com.calbedor.jike.activity.jike;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calbedor.jike.R;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.bean.jike.BookNews;
import com.calbedor.jike.bean.jike.Header;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爆料详情
 */
public class RevealedDetailsActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_title_revealed_details;
    private TextView tv_content_revealed_details;
    private ImageView iv_first_image_revealed_details;
    private ImageView iv_second_image_revealed_details;
    private ImageView iv_third_image_revealed_details;
    private ImageView iv_fourth_image_revealed_details;
    private ImageButton button_back_revealed_details;
    /**
     * Read once in onCreate before initView, which sends it as the request's "tipid".
     */
    private String brokeid;
    /**
     * Holds the four ImageViews so that the image URL at position i is shown in the view at index
     * i.
     */
    private List<ImageView> imageViewList;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revealed_details);
        brokeid=getIntent().getStringExtra("brokeid");
        initView();
    }

    private void initView(){
        tv_title_revealed_details= (TextView)findViewById(R.id.tv_title_revealed_details);//爆料标题
        tv_content_revealed_details= (TextView)findViewById(R.id.tv_content_revealed_details);//爆料内容
        iv_first_image_revealed_details=(ImageView)findViewById(R.id.iv_first_image_revealed_details);//第一张图片
        iv_second_image_revealed_details= (ImageView)findViewById(R.id.iv_second_image_revealed_details);//第二张图片
        iv_third_image_revealed_details= (ImageView)findViewById(R.id.iv_third_image_revealed_details);//第三张图片
        iv_fourth_image_revealed_details=(ImageView)findViewById(R.id.iv_fourth_image_revealed_details);//第四张图片

        button_back_revealed_details=(ImageButton)findViewById(R.id.button_back_revealed_details);
        button_back_revealed_details.setOnClickListener(this);



        // Insertion order matters: indexes 0 to 3 match the first to fourth picture in the
        // server's list.
        imageViewList=new ArrayList<>();
        imageViewList.add(iv_first_image_revealed_details);
        imageViewList.add(iv_second_image_revealed_details);
        imageViewList.add(iv_third_image_revealed_details);
        imageViewList.add(iv_fourth_image_revealed_details);

        // The request is sent inside the try, so a JSONException from put skips the request
        // entirely; the exception is only printed.
        JSONObject body=new JSONObject();
        try {
            body.put("tipid",brokeid);//爆料id
            XutilsRequestUtil.requestDataJiKe(this, body, "AH1003", "http://api.newsapp.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject response) throws Exception {
                    JSONObject jsonBody = new JSONObject(Utils.decode3DES(response.getString("body"), SharePreferences.getJikePrivate(activity, "")));
                    JSONObject jsonHead = new JSONObject(response.getString("header"));
                    // The decrypted body wraps another JSON string under "body". That inner text,
                    // not the outer object, holds the tip fields.
                    JSONObject by = new JSONObject(jsonBody.getString("body"));
                    BookNews.Broke book = bodyJson(by.toString());
                    Header header = headerJson(jsonHead.toString());
                    // Views are filled only when the header code is "0000"; otherwise they keep
                    // their layout defaults.
                    if (header.getError().equals("0000")) {

                        tv_title_revealed_details.setText(book.getTitle());//爆料标题
                        tv_content_revealed_details.setText(book.getContent());//爆料内容

                        // An empty imgs string gives zero images, because splitting "" on ","
                        // would return a single empty entry. For example, "a.jpg,b.jpg" gives two
                        // entries, so the first two views load and the last two are hidden.
                        String[] imags=book.imgs.isEmpty() ? new String[0] : book.imgs.split(",");
                        // With one image, the display call without a placeholder drawable is used;
                        // the other counts pass R.drawable.logo_img.
                        if (imags.length==1){
                            UniversalImageLoadTool.disPlay(imags[0],imageViewList.get(0), RevealedDetailsActivity.this);
                            iv_second_image_revealed_details.setVisibility(View.GONE);
                            iv_third_image_revealed_details.setVisibility(View.GONE);
                            iv_fourth_image_revealed_details.setVisibility(View.GONE);
                        }else if (imags.length==2){
                            UniversalImageLoadTool.disPlay(imags[0],imageViewList.get(0), RevealedDetailsActivity.this, R.drawable.logo_img);
                            UniversalImageLoadTool.disPlay(imags[1],imageViewList.get(1), RevealedDetailsActivity.this, R.drawable.logo_img);
                            iv_third_image_revealed_details.setVisibility(View.GONE);
                            iv_fourth_image_revealed_details.setVisibility(View.GONE);
                        }else if (imags.length==3){
                            UniversalImageLoadTool.disPlay(imags[0],imageViewList.get(0), RevealedDetailsActivity.this, R.drawable.logo_img);
                            UniversalImageLoadTool.disPlay(imags[1],imageViewList.get(1), RevealedDetailsActivity.this, R.drawable.logo_img);
                            UniversalImageLoadTool.disPlay(imags[2],imageViewList.get(2), RevealedDetailsActivity.this, R.drawable.logo_img);
                            iv_fourth_image_revealed_details.setVisibility(View.GONE);
                        }else if (imags.length==4){
                            UniversalImageLoadTool.disPlay(imags[0],imageViewList.get(0), RevealedDetailsActivity.this, R.drawable.logo_img);
                            UniversalImageLoadTool.disPlay(imags[1],imageViewList.get(1), RevealedDetailsActivity.this, R.drawable.logo_img);
                            UniversalImageLoadTool.disPlay(imags[2],imageViewList.get(2), RevealedDetailsActivity.this, R.drawable.logo_img);
                            UniversalImageLoadTool.disPlay(imags[3],imageViewList.get(3), RevealedDetailsActivity.this, R.drawable.logo_img);
                        }else if (imags.length==0){
                            Log.d("RevealedDetailsActivity","RevealedDetailsActivity111");
                            iv_first_image_revealed_details.setVisibility(View.GONE);
                            iv_second_image_revealed_details.setVisibility(View.GONE);
                            iv_third_image_revealed_details.setVisibility(View.GONE);
                            iv_fourth_image_revealed_details.setVisibility(View.GONE);
                        }
                    }

                }

                @Override
                public void getFailContent(String errorMsg) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**解析Header*/
    private Header headerJson(String header) {
        // Maps the plain header JSON onto Header, whose error code gates the display.
        Gson gson = new Gson();
        Header bookNews = gson.fromJson(header, Header.class);
        return bookNews;
    }

    /**解析Body*/
    private BookNews.Broke bodyJson(String body) {
        // Maps the inner body JSON onto BookNews.Broke, which supplies the title, content and
        // imgs.
        Gson gson = new Gson();
        BookNews.Broke bookNews = gson.fromJson(body, BookNews.Broke.class);
        return bookNews;
    }


    /**
     * Only the back button is registered with this listener, and clicking it closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_back_revealed_details:
                finish();
                break;
        }
    }
}
