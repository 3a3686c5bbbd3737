/*
 * Shows the channels under a parent id passed in the launch intent as a grid with a header image,
 * and opens EnterItemActivity for the tapped channel. onCreate binds the views, then initData
 * reads the title and pid from the intent. requestChnl then sends pid, decodes the reply into a
 * ServiceBean, and fills the image and grid. The bean field is shared between the response handler
 * and onItemClick.
 */
package com.calbedor.jike.activity.jike;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calbedor.jike.R;
import com.calbedor.jike.adapter.jike.EnterItemAdapter;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.bean.jike.ServiceBean;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;

import org.json.JSONObject;

public class EnterChangChunCityActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    EnterItemAdapter adapter;
    GridView gv;
    TextView title;
    ImageView pic;
    /**
     * Last parsed reply; its chnls list backs both the adapter and item clicks.
     */
    ServiceBean bean;

    /**
     * Parent id from the launch intent, sent as pid in the request.
     */
    String pid = "";
    String titleName = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_city_content);
        title = (TextView) findViewById(R.id.tv_usual_activity_head);
        pic = (ImageView) findViewById(R.id.iv_enter_pic);
        gv = (GridView) findViewById(R.id.gv_enter);
        initData();
        requestChnl();
    }

    public void initData(){

        titleName = getIntent().getStringExtra("name");
        title.setText(titleName);
        // initData must run before requestChnl, since the request sends the pid read here.
        pid = getIntent().getStringExtra("pid");
        gv.setOnItemClickListener(this);
    }

    public void requestChnl(){

        try {
            JSONObject body = new JSONObject();
            body.put("pid",pid);
            XutilsRequestUtil.requestDataJiKe(this, body, "AD1005", "http://app.newsapp.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    // The body is 3DES-decoded with the stored private key, and its inner "body"
                    // text is mapped by Gson to ServiceBean.
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(EnterChangChunCityActivity.this,"")));
                    JSONObject headerJo = new JSONObject(json.getString("header"));
                    JSONObject jo = new JSONObject(body.getString("body"));
                    bean = parserChnlJson(jo.toString());
                    UniversalImageLoadTool.disPlay(bean.chnlimg,pic,EnterChangChunCityActivity.this, R.drawable.logo_img);
                    // The adapter is created on the first reply and refreshed through updateData
                    // afterwards.
                    if(adapter == null){
                        adapter = new EnterItemAdapter(bean.chnls,EnterChangChunCityActivity.this);
                        gv.setAdapter(adapter);
                    }else{
                        adapter.updateData(bean.chnls);
                    }
                }

                @Override
                public void getFailContent(String result) {

                    Log.e("ERROR：",result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ServiceBean parserChnlJson(String json){
        Gson gson = new Gson();
        ServiceBean bean = gson.fromJson(json,ServiceBean.class);
        return bean;
    }

    /**
     * Public with a single View parameter, the signature an android:onClick layout attribute
     * requires.
     */
    public void backClick(View view){
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // GridView positions map directly onto chnls, and taps can only arrive once the adapter,
        // and therefore bean, has been set.
        Chnl chnl = bean.chnls.get(position);
        Intent intent = new Intent(this,EnterItemActivity.class);
        intent.putExtra("text",chnl.name);
        intent.putExtra("id",chnl.rid);
        intent.putExtra("type",chnl.type);
        // The screen's title is passed on as dbFlag.
        intent.putExtra("dbFlag",titleName);
        intent.putExtra("url",chnl.chnlurl);
        startActivity(intent);
    }
}
