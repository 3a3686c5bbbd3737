/*
 * Supplies a five-cell share grid from two parallel arrays, NAMES for the labels and ICONS for the
 * images, both read by position, so a name and its icon must sit at the same index. getView
 * inflates a cell only when no recycled view is given and then sets both icon and text, so a
 * reused cell never keeps the previous platform.
 */
package com.calbedor.jike.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.jike.R;

/**
 * The share grid of UmengSharePopupwindow; its positions are the ones share(int) expects: QQ,
 * WeChat, QZone, WeChat moments, Weibo.
 */
public class UmengShareAdapter extends BaseAdapter {

    /**
     * getCount reads this array's length, so ICONS needs at least as many entries or getView goes
     * out of bounds.
     */
    private static final String[] NAMES = {"QQ", "微信", "QQ空间", "微信朋友圈", "新浪微博"};
    private static final int[] ICONS = {
            R.drawable.share_qq01_small, R.drawable.share_wechat01_small, R.drawable.share_qq02_small,
            R.drawable.share_wechat02_small, R.drawable.share_sina_small};

    private LayoutInflater inflater;

    public UmengShareAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return NAMES.length;
    }

    @Override
    public String getItem(int position) {
        return NAMES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_share_platform, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.iv_share_platform_icon)).setImageResource(ICONS[position]);
        ((TextView) convertView.findViewById(R.id.tv_share_platform_name)).setText(NAMES[position]);
        return convertView;
    }
}
