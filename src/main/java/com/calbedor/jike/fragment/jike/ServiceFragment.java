/*
 * Builds a service screen of four sections, each with a picture, a title and a grid, and fills
 * them from one server request. onCreateView binds the views and then calls initData, which posts
 * "AD1004", decrypts the reply, parses its payload with Gson into a ServiceBean and passes its
 * channel list to setData. Taps in the first three grids go to doRequest, which fetches the tapped
 * item with "AE1002" and opens ServiceWebActivity with its title and url. Taps in the fourth grid
 * reach the fragment's own onItemClick, then recordClick, which posts "AM1001" and opens a screen
 * chosen by the item's type. The chnls field links the response callback to that fourth-grid click
 * handler.
 */
package com.calbedor.jike.fragment.jike;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calbedor.jike.R;
import com.calbedor.jike.activity.jike.NewsDetailActivity;
import com.calbedor.jike.activity.jike.ServiceWebActivity;
import com.calbedor.jike.activity.jike.XinWenImagePagerActivity;
import com.calbedor.jike.activity.jike.ZhuanTiDetailActivity;
import com.calbedor.jike.adapter.jike.Service2Adapter;
import com.calbedor.jike.adapter.jike.ServiceAdapter;
import com.calbedor.jike.base.BaseFragment;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.bean.jike.ServiceBean;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Starts empty and is replaced as a whole in the AD1004 callback; the fourth grid's handler
     * reads it, and that handler is only attached in setData, after the replacement.
     */
    List<Chnl> chnls = new ArrayList<>();
    /**
     * The views run in parallel: channel index n fills chinpic n, title n+1 and gv_n+1, so channel
     * 0 goes to chinpic0, title1 and gv_1.
     */
    GridView gv_1;
    GridView gv_2;
    GridView gv_3;
    GridView gv_4;
    TextView title1;
    TextView title2;
    TextView title3;
    TextView title4;
    ImageView chinpic0;
    ImageView chinpic1;
    ImageView chinpic2;
    ImageView chinpic3;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_service, container, false);
        // Views must be bound before initData, because the response callback writes straight into
        // these fields.
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        gv_1 = (GridView) view.findViewById(R.id.gv_1);
        gv_2 = (GridView) view.findViewById(R.id.gv_2);
        gv_3 = (GridView) view.findViewById(R.id.gv_3);
        gv_4 = (GridView) view.findViewById(R.id.gv_4);
        title1 = (TextView) view.findViewById(R.id.tv_service_title1);
        title2 = (TextView) view.findViewById(R.id.tv_service_title2);
        title3 = (TextView) view.findViewById(R.id.tv_service_title3);
        title4 = (TextView) view.findViewById(R.id.tv_service_title4);
        chinpic0 = (ImageView) view.findViewById(R.id.iv_chinpic0);
        chinpic1 = (ImageView) view.findViewById(R.id.iv_chinpic1);
        chinpic2 = (ImageView) view.findViewById(R.id.iv_chinpic2);
        chinpic3 = (ImageView) view.findViewById(R.id.iv_chinpic3);
    }

    private void initData() {
        try {
            JSONObject body = new JSONObject();
            body.put("pid", "SERVICES0001");

            // The callback runs later, so this try only catches failures while building the body
            // or sending the request, not exceptions thrown inside getResponseContent.
            XutilsRequestUtil.requestDataJiKe(activity, body, "AD1004", "http://app.news.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    // The reply's "body" is 3DES ciphertext, decrypted with the key kept in
                    // SharePreferences; the decrypted JSON nests the real payload as a string
                    // under a second "body" key.
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(activity, "")));
                    JSONObject header = new JSONObject(json.getString("header"));
                    JSONObject jo = new JSONObject(body.getString("body"));
                    ServiceBean sb = parserJson(jo.toString());
                    // getString("chnls") throws if the payload lacks that key, which stops the
                    // callback before the views are filled.
                    JSONArray newsArray = new JSONArray(jo.getString("chnls"));
                    chnls = sb.chnls;
                    setData(chnls);
                }

                @Override
                public void getFailContent(String result) {
                    Log.e("ERROR：", result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires at least four channels, since indices 0 to 3 are read without checks; a shorter
     * list throws IndexOutOfBoundsException partway through, leaving later sections empty.
     */
    public void setData(final List<Chnl> chnls) {
        UniversalImageLoadTool.disPlay(chnls.get(0).chnlpic, chinpic0, activity);
        UniversalImageLoadTool.disPlay(chnls.get(1).chnlpic, chinpic1, activity);
        UniversalImageLoadTool.disPlay(chnls.get(2).chnlpic, chinpic2, activity);
        UniversalImageLoadTool.disPlay(chnls.get(3).chnlpic, chinpic3, activity);
        title1.setText(chnls.get(0).name);
        title2.setText(chnls.get(1).name);
        title3.setText(chnls.get(2).name);
        title4.setText(chnls.get(3).name);
        ServiceAdapter adapter1 = new ServiceAdapter(chnls.get(0).news, activity);
        gv_1.setAdapter(adapter1);
        gv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid position doubles as the index into the same news list the adapter
                // shows, so position 2 sends the third item of channel 0 with that channel's rid.
                doRequest(chnls.get(0).news.get(i), chnls.get(0).rid);
            }
        });
        ServiceAdapter adapter2 = new ServiceAdapter(chnls.get(1).news, activity);
        gv_2.setAdapter(adapter2);
        gv_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                doRequest(chnls.get(1).news.get(i), chnls.get(1).rid);
            }
        });
        ServiceAdapter adapter3 = new ServiceAdapter(chnls.get(2).news, activity);
        gv_3.setAdapter(adapter3);
        gv_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                doRequest(chnls.get(2).news.get(i), chnls.get(2).rid);
            }
        });
        // The fourth section uses a different adapter and routes taps to the fragment's own
        // handler, and so to recordClick instead of doRequest.
        Service2Adapter adapter4 = new Service2Adapter(chnls.get(3).news, activity);
        gv_4.setAdapter(adapter4);
        gv_4.setOnItemClickListener(this);
    }

    private ServiceBean parserJson(String json) {
        Gson gson = new Gson();
        ServiceBean bean = gson.fromJson(json, ServiceBean.class);
        return bean;
    }

    private Chnl.New parserNewsJson(String json) {
        Gson gson = new Gson();
        Chnl.New bean = gson.fromJson(json, Chnl.New.class);
        return bean;
    }

    /**
     * Sends the item's newid and newtype with the channel rid. The reply is decrypted the same way
     * as in initData, and its payload is parsed into a fresh Chnl.New whose title and oradd fields
     * become the web screen's extras.
     */
    public void doRequest(final Chnl.New n, final String rid) {
        try {
            JSONObject body = new JSONObject();
            body.put("newid", n.newid);
            body.put("type", n.newtype);
            body.put("chnlid", rid);
            XutilsRequestUtil.requestDataJiKe(activity, body, "AE1002", "http://app.news.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(activity, "")));
                    JSONObject header = new JSONObject(json.getString("header"));
                    JSONObject jo = new JSONObject(body.getString("body"));
                    Chnl.New ndb = parserNewsJson(jo.toString());
                    Intent intent = new Intent(activity, ServiceWebActivity.class);
                    intent.putExtra("title", ndb.title);
                    intent.putExtra("url", ndb.oradd);
                    // Runs whenever the reply arrives; if the fragment is no longer attached to
                    // its activity by then, Fragment.startActivity throws IllegalStateException.
                    startActivity(intent);
                }

                @Override
                public void getFailContent(String result) {
                    Log.e("ERROR：", result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the click with the item id, channel and stored login name, and only navigates in the
     * success callback, passing the item object given here, not one parsed from the reply.
     */
    public void recordClick(final Chnl.New ndb, final String rid) {
        String nid;
        // Falls back to docid when newid is null or empty; for example, newid "" with docid "d7"
        // sends "d7".
        if (ndb.newid != null && !TextUtils.isEmpty(ndb.newid))
            nid = ndb.newid;
        else
            nid = ndb.docid;
        // Reads "name" from the private "test" preferences and sends an empty string if it was
        // never saved.
        String name = activity.getSharedPreferences("test", activity.MODE_PRIVATE).getString("name", "");
        try {
            JSONObject body = new JSONObject();
            body.put("newid", nid);
            body.put("chnlid", rid);
            body.put("loginname", name);
            XutilsRequestUtil.requestDataJiKe(activity, body, "AM1001", "http://app.news.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    // The reply is still decrypted and parsed, so a malformed reply throws before
                    // navigation; apart from that, its content does not affect which screen opens.
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(activity, "")));
                    JSONObject header = new JSONObject(json.getString("header"));
                    Intent intent = null;
                    // Type 1 opens news detail, 2 the image pager, 3 the topic detail, and any
                    // other value falls back to news detail; every branch passes chnlid and the
                    // item.
                    if (ndb.type == 1) {
                        intent = new Intent(activity, NewsDetailActivity.class);
                        intent.putExtra("chnlid", rid);
                        intent.putExtra("new", ndb);
                    } else if (ndb.type == 2) {
                        // img holds comma-separated image URLs; "a.jpg,b.jpg" yields two URLs, and
                        // image_msg then carries the count 2 as an int.
                        String[] strs = ndb.img.split(",");
                        intent = new Intent(activity, XinWenImagePagerActivity.class);
                        intent.putExtra("chnlid", rid);
                        intent.putExtra("new", ndb);
                        intent.putExtra("image_urls", strs);
                        intent.putExtra("image_title", "");
                        intent.putExtra("image_time", "");
                        intent.putExtra("image_msg", strs.length);
                    } else if (ndb.type == 3) {
                        intent = new Intent(activity, ZhuanTiDetailActivity.class);
                        intent.putExtra("chnlid", rid);
                        intent.putExtra("new", ndb);
                    } else {
                        intent = new Intent(activity, NewsDetailActivity.class);
                        intent.putExtra("chnlid", rid);
                        intent.putExtra("new", ndb);
                    }
                    startActivity(intent);
                }

                @Override
                public void getFailContent(String result) {
                    Log.e("ERROR：", result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Receives taps from gv_4 only, since that is the one grid that uses the fragment itself as
     * its listener.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position indexes the fourth channel's news list, the same list Service2Adapter was
        // given in setData.
        Chnl.New ndb = chnls.get(3).news.get(i);
        String rid = chnls.get(3).rid;
        recordClick(ndb,rid);
    }

}
