/*
 * Binds live-broadcast entries, where each row shows time and title plus one of three media states
 * chosen from the bean: a video player when videopath is set, a plain picture when only videoimg
 * is set, or neither. Rows are inflated through AppBaseAdapter's inflater and cache their views in
 * a ViewHolder tag. Every branch sets the visibility of both the picture and the player, so a
 * recycled row never shows the previous entry's media.
 */
package com.calbedor.jike.adapter.jike;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.jike.JC.JCVideoPlayer;
import com.calbedor.jike.JC.JCVideoPlayerStandard;
import com.calbedor.jike.R;
import com.calbedor.jike.adapter.AppBaseAdapter;
import com.calbedor.jike.bean.jike.ZBSubitemBean;
import com.calbedor.jike.utils.UniversalImageLoadTool;

import java.util.List;

/**
 * The entries of a live broadcast: time, text, and either a playable video (with videoimg as its
 * cover) or a picture.
 */
public class ZBSubitemAdapter extends AppBaseAdapter<ZBSubitemBean> {

    public ZBSubitemAdapter(List<ZBSubitemBean> list, Context context) {
        super(list, context);
    }

    /**
     * Replaces the whole list, keeping the new one by reference, and refreshes the rows.
     */
    public void updateData(List<ZBSubitemBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_zb_subitem, parent, false);
            holder.time = (TextView) convertView.findViewById(R.id.tv_zb_subitem_time);
            holder.title = (TextView) convertView.findViewById(R.id.tv_zb_subitem_title);
            holder.pic = (ImageView) convertView.findViewById(R.id.iv_zb_subitem_pic);
            holder.video = (JCVideoPlayerStandard) convertView.findViewById(R.id.jc_zb_subitem_video);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ZBSubitemBean bean = list.get(position);
        holder.time.setText(bean.getPubtime());
        holder.title.setText(bean.getTitle());
        // The video takes priority when both fields are set, and in that case videoimg becomes the
        // player's cover instead of a separate picture.
        if (!TextUtils.isEmpty(bean.getVideopath())) {
            holder.pic.setVisibility(View.GONE);
            holder.video.setVisibility(View.VISIBLE);
            // setUp runs on every bind, so a recycled player is pointed at this row's video path.
            // The priority listener passed here does nothing.
            holder.video.setUp(bean.getVideopath(), 1, new JCVideoPlayer.PriorityListener() {
                @Override
                public void refreshPriority() {
                }
            });
            UniversalImageLoadTool.disPlay(bean.getVideoimg(), holder.video.thumbImageView, context, R.drawable.logo_img);
        } else if (!TextUtils.isEmpty(bean.getVideoimg())) {
            // A picture without a video; tapping the row opens it (ZBSubitemFragment).
            holder.video.setVisibility(View.GONE);
            holder.pic.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getVideoimg(), holder.pic, context, R.drawable.logo_img);
        } else {
            // With neither a video path nor an image, only the time and title remain.
            holder.video.setVisibility(View.GONE);
            holder.pic.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView time;
        TextView title;
        ImageView pic;
        JCVideoPlayerStandard video;
    }
}
