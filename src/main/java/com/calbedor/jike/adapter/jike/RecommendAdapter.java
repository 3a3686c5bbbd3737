/*
 * Shows Chnl.New items as rows of item_recommend with a picture, a title and a publish time, plus
 * a video marker for items of type 7. updateData replaces the list and redraws.
 */
package com.calbedor.jike.adapter.jike;

import android.content.Context;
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
 * 新闻页
 */
public class RecommendAdapter extends AppBaseAdapter<Chnl.New> {


    public RecommendAdapter(List<Chnl.New> list, Context context) {
        super(list, context);
    }

    public void updateData(List<Chnl.New> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        if (convertView == null) {
            viewholder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_recommend, parent, false);
            viewholder.pic = (ImageView) convertView.findViewById(R.id.iv_news_item);
            viewholder.title = (TextView) convertView.findViewById(R.id.tv_title);
            viewholder.time = (TextView) convertView.findViewById(R.id.tv_time);
            viewholder.videoFlag = (ImageView) convertView.findViewById(R.id.iv_video);
            convertView.setTag(viewholder);
        }
        // The holder is read from the tag on both paths, for new and recycled rows alike.
        viewholder = (ViewHolder) convertView.getTag();
        Chnl.New news = list.get(position);
        // Visibility is set in both cases because a recycled row may still carry the marker from a
        // type-7 item.
        if(news.type == 7){
            viewholder.videoFlag.setVisibility(View.VISIBLE);
        }else{
            viewholder.videoFlag.setVisibility(View.GONE);
        }
        // The whole img string is passed as the picture URL, with the logo as the drawable for the
        // picture slot.
        UniversalImageLoadTool.disPlay(news.img,viewholder.pic,context,R.drawable.logo_img);
        viewholder.title.setText(news.title);
        viewholder.time.setText(news.pubtime);
        return convertView;
    }

    class ViewHolder {
        private ImageView pic;
        private TextView title;
        private TextView time;
        private ImageView videoFlag;
    }
}
