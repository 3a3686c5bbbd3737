/*
 * Binds sub-channels to rows through the AppBaseAdapter base, which provides the list, inflater
 * and context fields used here. createView inflates a row only when no recycled view is given and
 * caches its two child views in a ViewHolder tag. On every call it then sets the name and either
 * hides the picture or loads chnlpic into it.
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
 * The sub-channels of an "enter the city" section: icon (when the channel has one) and name.
 */
public class EnterItemAdapter extends AppBaseAdapter<Chnl> {

    public EnterItemAdapter(List<Chnl> list, Context context) {
        super(list, context);
    }

    /**
     * Keeps the caller's list by reference instead of copying it, and refreshes the rows at once.
     */
    public void updateData(List<Chnl> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_enter_chnl, parent, false);
            holder.pic = (ImageView) convertView.findViewById(R.id.iv_enter_chnl_pic);
            holder.name = (TextView) convertView.findViewById(R.id.tv_enter_chnl_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Chnl chnl = list.get(position);
        holder.name.setText(chnl.name);
        // TextUtils.isEmpty covers both a null and an empty chnlpic. The icon is hidden explicitly
        // because a recycled row may still show the previous channel's picture.
        if (TextUtils.isEmpty(chnl.chnlpic)) {
            holder.pic.setVisibility(View.GONE);
        } else {
            holder.pic.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(chnl.chnlpic, holder.pic, context, R.drawable.logo_img);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView pic;
        TextView name;
    }
}
