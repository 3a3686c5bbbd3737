/*
 * Binds each Chnl.New item of the inherited list to a row inflated from item_rong_mei, showing its
 * img through UniversalImageLoadTool, with media_placeholder passed as the fallback drawable, and
 * its newtitle as the text. A ViewHolder kept in the row's tag caches the looked-up views, so a
 * recycled row skips findViewById.
 */
package com.calbedor.jike.adapter.jike;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.adapter.AppBaseAdapter;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.utils.UniversalImageLoadTool;

import java.util.List;

public class ServiceAdapter extends AppBaseAdapter<Chnl.New> {

    public ServiceAdapter(List<Chnl.New> list, Context context) {
        super(list, context);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row to reuse, so a new one is inflated and
        // its holder is saved with setTag; otherwise the holder saved earlier is read back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_rong_mei, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        UniversalImageLoadTool.disPlay(list.get(position).img, viewHolder.pic, context, R.mipmap.media_placeholder);
        viewHolder.title.setText(list.get(position).newtitle);
        return convertView;
    }

    class ViewHolder {
        private ImageView pic;
        private TextView title;
        private LinearLayout ll;
    }
}
