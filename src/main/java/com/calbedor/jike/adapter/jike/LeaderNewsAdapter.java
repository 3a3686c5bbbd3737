/*
 * Binds a leader's news items to rows with the same recycled ViewHolder pattern as the other
 * AppBaseAdapter lists, where child views are looked up once per inflated row and kept in its tag.
 * Each bind sets title, time, the video mark and the picture, so a recycled row carries nothing
 * over from its last item. updateData swaps in a new list by reference and refreshes.
 */
package com.calbedor.jike.adapter.jike;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.adapter.AppBaseAdapter;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.utils.UniversalImageLoadTool;

import java.util.List;

/**
 * The news of one leader: picture, title and time per row.
 */
public class LeaderNewsAdapter extends AppBaseAdapter<Chnl.New> {

    public LeaderNewsAdapter(List<Chnl.New> list, Context context) {
        super(list, context);
    }

    public void updateData(List<Chnl.New> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_recommend, parent, false);
            holder.pic = (ImageView) convertView.findViewById(R.id.iv_news_item);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.videoFlag = (ImageView) convertView.findViewById(R.id.iv_video);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Chnl.New news = list.get(position);
        // Leader lists name their news by newtitle; other lists only fill title.
        holder.title.setText(TextUtils.isEmpty(news.newtitle) ? news.title : news.newtitle);
        holder.time.setText(news.pubtime);
        // The mark shows only when the item's type is 7, and it is hidden otherwise so a recycled
        // row is reset.
        holder.videoFlag.setVisibility(news.type == 7 ? View.VISIBLE : View.GONE);
        // img may hold several comma-separated URLs; the first one is the row's picture.
        String img = TextUtils.isEmpty(news.img) ? null : news.img.split(",")[0];
        // With img "a.jpg,b.jpg" the split gives "a.jpg", and with no comma the whole string is
        // used. A null or empty img skips the split and passes null to disPlay.
        UniversalImageLoadTool.disPlay(img, holder.pic, context, R.drawable.logo_img);
        return convertView;
    }

    class ViewHolder {
        ImageView pic;
        TextView title;
        TextView time;
        ImageView videoFlag;
    }
}
