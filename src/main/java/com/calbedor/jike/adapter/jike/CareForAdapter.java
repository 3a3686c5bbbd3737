/*
 * Shows the followed-news list: each Chnl.New item fills either a picture layout or a text-only
 * layout, chosen by whether its image URL is empty, with a category icon picked from newtype. The
 * public isShow flag shows or hides both delete buttons on every row together. Pressing either
 * button calls delete, which posts the news id to the remote API and, when the decoded header
 * reports success, removes the item from the shared list and refreshes. Views are recycled through
 * a ViewHolder stored in each row's tag.
 */
package com.calbedor.jike.adapter.jike;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calbedor.jike.R;
import com.calbedor.jike.adapter.AppBaseAdapter;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.bean.jike.Header;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.utils.jk.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注 列表----
 * */

public class CareForAdapter extends AppBaseAdapter<Chnl.New> {

    /**
     * This field is shadowed by the local id in createView; the delete buttons use the local copy.
     */
    public String id;
    /**
     * When set, every bound row shows its delete buttons; rows already on screen change only after
     * a notifyDataSetChanged.
     */
    public boolean isShow = false;

    public CareForAdapter(List<Chnl.New> list, Context context) {
        super(list, context);
    }

    /**
     * Replaces the list reference and redraws at once.
     */
    public void updateDate(List<Chnl.New> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * Ignores its argument and only triggers a redraw.
     */
    public void deleteItem(String id) {
        notifyDataSetChanged();
    }


    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.collection_item, parent, false);
            // 先拿到布局上的View
            holder.pic = (ImageView) convertView.findViewById(R.id.iv_news_item);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.collect_delete = (Button) convertView.findViewById(R.id.collect_delete);
            holder.collect_delete1 = (Button) convertView.findViewById(R.id.collect_delete1);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.img0 = (ImageView) convertView.findViewById(R.id.img0);
            holder.rl_one_pic = (RelativeLayout) convertView.findViewById(R.id.rl_one_pic);
            holder.noPic = (RelativeLayout) convertView.findViewById(R.id.ll_zero_pic);
            holder.title0 = (TextView) convertView.findViewById(R.id.tv_title0);

            holder.time0 = (TextView) convertView.findViewById(R.id.tv_time0);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getCreateTime() must hold at least eight characters, or substring below throws.
        final Chnl.New carefor = (Chnl.New)list.get(position);
        holder.title.setText(carefor.title);
        String time = carefor.getCreateTime().substring(0, 8);
        StringBuilder stringBuilder = new StringBuilder(time);
        // The dash at 6 goes in before the one at 4 so the earlier insert does not shift the later
        // index: "abcdefgh" becomes "abcd-ef-gh".
        stringBuilder.insert(6, "-");
        stringBuilder.insert(4, "-");
        holder.time.setText(stringBuilder + "浏览");
        UniversalImageLoadTool.disPlay(carefor.img, holder.pic, context, R.drawable.logo_img);
        final Chnl.New news = getItem(position);
        final String id = news.getNewsid();
        // An empty image URL selects the text-only layout and fills its own title, time and icon
        // views; getImg() must not be null here.
        if (news.getImg().equals("")) {
            holder.noPic.setVisibility(View.VISIBLE);
            holder.rl_one_pic.setVisibility(View.GONE);
            holder.title0.setText(news.title);
            holder.time0.setText(stringBuilder);
            // Only newtype 2, 6, 3, 7 and 5 set an icon; any other type leaves the background a
            // recycled row already had.
            if (news.newtype == 2) {
                Log.d("CareForAdapter","type1");
                holder.img0.setBackgroundResource(R.drawable.icon_news_category_imgs);
            } else if (news.newtype == 6) {
                holder.img0.setBackgroundResource(R.drawable.icon_news_category_tg);
            } else if (news.newtype == 3) {
                holder.img0.setBackgroundResource(R.drawable.icon_news_category_zt);
            } else if (news.newtype == 7) {
                holder.img0.setBackgroundResource(R.drawable.icon_news_category_video);
            } else if (news.newtype == 5) {
                holder.img0.setBackgroundResource(R.drawable.icon_news_category_ad);
            }


        } else {

            // The picture layout overwrites the time label set above, so its date has no suffix.
            holder.noPic.setVisibility(View.GONE);
            holder.rl_one_pic.setVisibility(View.VISIBLE);
            holder.title.setText(news.title);
            holder.time.setText(stringBuilder);
            UniversalImageLoadTool.disPlay(news.getImg(), holder.pic, context, R.drawable.logo_img);
            if (news.newtype == 2) {
                Log.d("CareForAdapter","type2");
                holder.img.setBackgroundResource(R.drawable.icon_news_category_imgs);
            } else if (news.newtype == 6) {
                holder.img.setBackgroundResource(R.drawable.icon_news_category_tg);
            } else if (news.newtype == 3) {
                holder.img.setBackgroundResource(R.drawable.icon_news_category_zt);
            } else if (news.newtype == 7) {
                holder.img.setBackgroundResource(R.drawable.icon_news_category_video);
            } else if (news.newtype == 5) {
                holder.img.setBackgroundResource(R.drawable.icon_news_category_ad);
            }

        }
        // Both buttons are shown or hidden together, so the user can delete whichever layout is
        // visible.
        if (isShow) {
            holder.collect_delete.setVisibility(View.VISIBLE);
            holder.collect_delete1.setVisibility(View.VISIBLE);
        } else {
            holder.collect_delete.setVisibility(View.GONE);
            holder.collect_delete1.setVisibility(View.GONE);
        }

        // Both buttons capture the id and position of this bind, so a recycled row deletes its
        // current item.
        holder.collect_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(id,position);
            }
        });
        holder.collect_delete1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(id,position);
            }
        });

        return convertView;
    }

    private void delete(String id,final int position){
        // The item object is captured before the request so the callback removes it by equals
        // rather than by a possibly stale index.
        final Chnl.New item = list.get(position);
        JSONObject jsonObject = new JSONObject();
        try {
            // The request sends the id under "newsids" plus "clean" set to 0, with operation code
            // AM1006.
            jsonObject.put("newsids", id);
            jsonObject.put("clean", 0);
            XutilsRequestUtil.requestDataJiKe(context,jsonObject, "AM1006", "http://app.news.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject jsonResponse) throws Exception {
                    JSONObject body = new JSONObject(Utils.decode3DES(jsonResponse.getString("body"), SharePreferences.getJikePrivate(context, "")));
                    JSONObject header = new JSONObject(jsonResponse.getString("header"));
                    Header header_bean = headerJson(header.toString());
                    // Error code "0000" means success; any other code keeps the item and shows a
                    // failure toast.
                    if (header_bean.getError().equals("0000")) {
                        list.remove(item);
                        notifyDataSetChanged();
                        ToastUtils.toastS("删除成功",context);
                    }else{
                        ToastUtils.toastS("删除失败",context);
                    }
                }

                @Override
                public void getFailContent(String error) {

                }
            });

        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * Gson maps the header JSON onto a Header bean for the error-code check.
     */
    private Header headerJson(String header_gson) {
        Gson gson = new Gson();
        Header h_bean = gson.fromJson(header_gson, Header.class);
        return h_bean;
    }

    class ViewHolder {
        private ImageView pic;
        private TextView title;
        private TextView time;
        private Button collect_delete;
        private Button collect_delete1;
        private ImageView img;
        private RelativeLayout noPic;
        private RelativeLayout rl_one_pic;
        private TextView title0;
        private TextView time0;
        private ImageView img0;
    }

    @Override
    public Chnl.New getItem(int position) {
        // A null or empty list yields null rather than an exception; otherwise the index must be
        // in range.
        if (list == null || list.size() == 0) {
            return null;
        } else {
            return list.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids are not stable after a removal.
        return position;
    }
}
