/*
 * Binds the platform names from the caller's list to grid cells and pairs each name with the icon
 * at the same index in ICONS. Cells are inflated once, their views are cached in a ViewHolder tag,
 * and every bind sets both name and icon.
 */
package com.calbedor.jike.adapter.jike;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.adapter.AppBaseAdapter;

import java.util.List;

/**
 * The share grid: one icon and name per platform, in the order of BaseActivity.plats (WeChat
 * friends, moments, favourites, QQ, QZone, Weibo, Alipay, SMS), so position n shares to plats[n].
 */
public class ShareAdapter extends AppBaseAdapter<String> {

    private static final int[] ICONS = {
            R.drawable.share_wechat01_small, R.drawable.share_wechat02_small, R.drawable.share_wechat03_small,
            R.drawable.share_qq01_small, R.drawable.share_qq02_small, R.drawable.share_sina_small,
            R.drawable.share_alipay_small, R.drawable.share_message_small};

    /**
     * The names list sets the number of cells, and ICONS only decorates them, so the list may be
     * shorter or longer than the icon array.
     */
    public ShareAdapter(Context context, List<String> names) {
        super(names, context);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_share_platform, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_share_platform_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_share_platform_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(list.get(position));
        // Names past the eighth have no icon. For example, position 8 clears the image instead of
        // indexing past the array, and clearing also drops any icon a recycled cell showed before.
        if (position < ICONS.length) {
            holder.icon.setImageResource(ICONS[position]);
        } else {
            holder.icon.setImageDrawable(null);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
