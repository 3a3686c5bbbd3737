/*
 * Binds each Chnl to an item_leader row showing its image, name, summary and up to three news
 * titles, and wires the row's click targets to screens. Clicks on name, summary or person open
 * WebActivity through jumpWeb, and the person-news label opens LeaderNewsActivity. A news title
 * click goes jumpDetail, then recordClick, which posts a click record and only in its success
 * callback calls jumpAsType to pick a screen by newtype. Opening a news item therefore waits on
 * that request, and a failed request only logs.
 */
package com.calbedor.jike.adapter.jike;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.WebActivity;
import com.calbedor.jike.activity.jike.LeaderNewsActivity;
import com.calbedor.jike.activity.jike.NewsDetailActivity;
import com.calbedor.jike.activity.jike.XinWenImagePagerActivity;
import com.calbedor.jike.activity.jike.ZhuanTiDetailActivity;
import com.calbedor.jike.adapter.AppBaseAdapter;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.calbedor.jike.utils.XutilsRequestUtil;

import java.util.List;

import org.json.JSONObject;

public class LeaderAdapter extends AppBaseAdapter<Chnl> {

    public LeaderAdapter(List<Chnl> list, Context activity) {
        super(list, activity);
    }

    /**
     * Swaps in the caller's list reference, so later changes to that list show up on the next
     * rebind; notifyDataSetChanged makes the list view redraw its visible rows from it.
     */
    public void updateData(List<Chnl> list){
  		this.list=list;
  		notifyDataSetChanged();
  	}

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        // Child views are looked up once per inflated row and cached in the tag; recycled rows
        // reuse that holder. attachToRoot is false because the list view adds the row itself.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_leader, parent,false);
            viewholder = new ViewHolder();
            viewholder.pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            viewholder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewholder.desc = (TextView) convertView.findViewById(R.id.tv_desc);
            viewholder.person = (TextView) convertView.findViewById(R.id.tv_person);
            viewholder.personNews = (TextView) convertView.findViewById(R.id.tv_person_news);
            viewholder.new1 = (TextView) convertView.findViewById(R.id.tv_new1);
            viewholder.new2 = (TextView) convertView.findViewById(R.id.tv_new2);
            viewholder.new3 = (TextView) convertView.findViewById(R.id.tv_new3);

            convertView.setTag(viewholder);
        }else {
            viewholder = (ViewHolder) convertView.getTag();
        }

        // list.get(position) here and on the next line return the same element, so chnl and the
        // image source always match.
        final Chnl chnl=list.get(position);
        UniversalImageLoadTool.disPlay(list.get(position).img, viewholder.pic,context,R.drawable.logo_img);
        viewholder.name.setText(chnl.chnlname);
        viewholder.desc.setText(chnl.summary);
        // Each branch sets every title view's visibility so a recycled row drops the previous
        // item's state, e.g. two news show new1 and new2 and hide new3. The branches cover counts
        // zero to three, and chnl.news must not be null.
        if(chnl.news.size() == 0){
            viewholder.new1.setVisibility(View.GONE);
            viewholder.new2.setVisibility(View.GONE);
            viewholder.new3.setVisibility(View.GONE);
        }
        if(chnl.news.size() == 1){
            viewholder.new1.setVisibility(View.VISIBLE);
            viewholder.new1.setText(chnl.news.get(0).newtitle);

            viewholder.new2.setVisibility(View.GONE);
            viewholder.new3.setVisibility(View.GONE);
        }
        if(chnl.news.size() == 2){
            viewholder.new1.setVisibility(View.VISIBLE);
            viewholder.new2.setVisibility(View.VISIBLE);
            viewholder.new1.setText(chnl.news.get(0).newtitle);
            viewholder.new2.setText(chnl.news.get(1).newtitle);

            viewholder.new3.setVisibility(View.GONE);
        }
        if(chnl.news.size() == 3){
            viewholder.new1.setVisibility(View.VISIBLE);
            viewholder.new2.setVisibility(View.VISIBLE);
            viewholder.new3.setVisibility(View.VISIBLE);
            viewholder.new1.setText(chnl.news.get(0).newtitle);
            viewholder.new2.setText(chnl.news.get(1).newtitle);
            viewholder.new3.setText(chnl.news.get(2).newtitle);
        }
        // Listeners are replaced on every bind, so each one captures this position's chnl rather
        // than the one the recycled row held before.
        viewholder.person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpWeb(chnl);
            }
        });
        viewholder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpWeb(chnl);
            }
        });
        viewholder.desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpWeb(chnl);
            }
        });

        viewholder.personNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole Chnl as an extra, which compiles only because Chnl is
                // Serializable or Parcelable.
                Intent intent = new Intent(context, LeaderNewsActivity.class);
                intent.putExtra("chnl", chnl);
                intent.putExtra("title", "相关新闻");
                context.startActivity(intent);
            }
        });
        // The fixed index is in range whenever this view can be tapped, since a title is visible
        // only when the news count covers its index.
        viewholder.new1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpDetail(chnl.news.get(0),chnl.newcid);
            }
        });
        viewholder.new2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpDetail(chnl.news.get(1),chnl.newcid);
            }
        });
        viewholder.new3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpDetail(chnl.news.get(2),chnl.newcid);
            }
        });

        return convertView;
    }

    /**
     * Shared by the name, summary and person clicks; the title extra is a fixed label for the
     * opened page.
     */
    public void jumpWeb(Chnl chnl){
        Intent intent = new Intent(context,WebActivity.class);
        intent.putExtra("chnl",chnl);
        intent.putExtra("title","个人履历");
        context.startActivity(intent);
    }

    /**
     * Prefers a non-empty newid and falls back to docid, e.g. newid "" and docid "d7" give nid
     * "d7". The login name comes from the "test" preferences and is "" when never stored.
     */
    public void recordClick(final Chnl.New n,final String chnid){
        String nid = "";
        if (n.newid!=null&&!TextUtils.isEmpty(n.newid)){
            nid = n.newid;
        }else {
            nid = n.docid;
        }
        String name = context.getSharedPreferences("test", Context.MODE_PRIVATE)
                .getString("name", "");
        try {

            JSONObject body = new JSONObject();
            body.put("newid", nid);
            body.put("chnlid", chnid);
            body.put("loginname", name);
            XutilsRequestUtil.requestDataJiKe(context, body, "AM1001", "http://api.news.example/App/mobile/api",
                    new CallBackJiKeResponseContent() {
                        @Override
                        public void getResponseContent(JSONObject json)
                                throws Exception {
                            // Navigation sits in the success callback, so the tapped item opens
                            // only after the click record request succeeds.
                            jumpAsType(n, chnid);
                        }

                        @Override
                        public void getFailContent(String result) {
                            // A failed request is only logged; the user stays on the list.
                            Log.e("ERROR：", result);

                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Newtype 1 opens NewsDetailActivity with isleader set, 2 opens the image pager, 3 opens
     * ZhuanTiDetailActivity, and any other value opens NewsDetailActivity without the isleader
     * flag. Every branch passes chnid and the news item.
     */
    public void jumpAsType(Chnl.New n,String chnid){
        Intent intent = null;
        if (n.newtype == 1){
            intent = new Intent(context,NewsDetailActivity.class);
            intent.putExtra("isleader", true);
            intent.putExtra("chnlid",chnid);
            intent.putExtra("new",n);
        }else if (n.newtype == 2){
            // img is a comma-separated list, e.g. "a.jpg,b.jpg" gives two URLs and image_msg 2;
            // img must not be null.
            String[] strs = n.img.split(",");
            intent = new Intent(context,XinWenImagePagerActivity.class);
            intent.putExtra("image_urls", strs);
            intent.putExtra("image_title","");
            intent.putExtra("image_time","");
            intent.putExtra("image_msg", strs.length);
            intent.putExtra("chnlid",chnid);
            intent.putExtra("new",n);
        }else if (n.newtype == 3){
            intent = new Intent(context,ZhuanTiDetailActivity.class);
            intent.putExtra("chnlid",chnid);
            intent.putExtra("new",n);
        }else{
            intent = new Intent(context,NewsDetailActivity.class);
            intent.putExtra("chnlid",chnid);
            intent.putExtra("new",n);
        }
        context.startActivity(intent);
    }

    /**
     * Adds nothing beyond recordClick; the screen opens later from that request's callback.
     */
    public void jumpDetail(final Chnl.New n,final String chnid){
        recordClick(n, chnid);

    }
    /**
     * Caches a row's child views so createView skips the findViewById calls on recycled rows.
     */
    class ViewHolder{
        private ImageView pic;
        private TextView name,desc,person,new1,new2,new3,personNews;
    }
}
