/*
 * Adapter over a list of cover image URLs. getCount is 0 for a null list, item ids are simply
 * positions, and each row is inflated only when there is no convertView to reuse. The row's
 * thumbnail is handed to UniversalImageLoadTool.disPlay with the URL for that position, and
 * R.drawable.logo_img is passed as the image resource.
 */
package com.calbedor.jike.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calbedor.jike.R;
import com.calbedor.jike.utils.UniversalImageLoadTool;

import java.util.List;

/**
 * Thumbnails of the live room's videos for MyHorizontalScrollView, one cover image URL per item.
 */
public class HorizontalScrollViewAdapter extends BaseAdapter {

    private Context context;
    private List<String> images;
    private LayoutInflater inflater;

    public HorizontalScrollViewAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so a caller can pass null without a crash in getCount.
        return images == null ? 0 : images.size();
    }

    @Override
    public String getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_horizontal_video_thumb, parent, false);
        }
        ImageView thumb = (ImageView) convertView.findViewById(R.id.iv_horizontal_video_thumb);
        // The image is loaded again on every bind, so a recycled row swaps to the URL of its new
        // position.
        UniversalImageLoadTool.disPlay(images.get(position), thumb, context, R.drawable.logo_img);
        return convertView;
    }
}
