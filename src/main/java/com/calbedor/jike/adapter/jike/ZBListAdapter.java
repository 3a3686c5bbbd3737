/*
 * Binds live-stream items to list rows: each row shows a title, a cover image, a status badge and
 * a click count. Views are cached per row in a ViewHolder, so recycled rows skip the view lookups.
 * updateData swaps in a new list and redraws the list view.
 */
package com.calbedor.jike.adapter.jike;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.adapter.AppBaseAdapter;
import com.calbedor.jike.bean.jike.ZBItemBean;
import com.calbedor.jike.utils.UniversalImageLoadTool;

import java.util.Calendar;
import java.util.List;

public class ZBListAdapter extends AppBaseAdapter<ZBItemBean> {

    public ZBListAdapter(List<ZBItemBean> list, Context context) {
        super(list, context);
    }

    /**
     * Stores the passed list reference without copying it, so later changes to that list show on
     * the next redraw.
     */
    public void updateData(List<ZBItemBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and caches the views only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.jk_zb_item, null);
            viewHolder.zb_title=(TextView) convertView.findViewById(R.id.zb_title);
            viewHolder.jc_image=(ImageView) convertView.findViewById(R.id.jc_image);
            viewHolder.zb_status_ly=(LinearLayout) convertView.findViewById(R.id.zb_status_ly);
            viewHolder.zb_status_img=(ImageView) convertView.findViewById(R.id.zb_status_img);
            viewHolder.zb_status_title=(TextView) convertView.findViewById(R.id.zb_status_title);
            viewHolder.zb_clicknum=(TextView) convertView.findViewById(R.id.zb_clicknum);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.zb_title.setText(list.get(position).getTitle());
        UniversalImageLoadTool.disPlay(list.get(position).getImg(),viewHolder.jc_image,context);
        // A null status hides the badge. Each of the three known status texts sets its own badge
        // color, icon visibility and label, and any other text gets the pink badge with a default
        // label.
        if (list.get(position).getStatus() != null) {
            viewHolder.zb_status_ly.setVisibility(View.VISIBLE);
            if (list.get(position).getStatus().equals("直播中") ) {
                // Every branch sets the icon visibility and the label, because a recycled row may
                // still show another item's status.
                viewHolder.zb_status_ly.setBackgroundResource(R.color.mainRed);
                viewHolder.zb_status_img.setVisibility(View.VISIBLE);
                viewHolder.zb_status_title.setText("直播中");
            } else if(list.get(position).getStatus().equals("直播已结束")){
                viewHolder.zb_status_ly.setBackgroundResource(R.color.newsothertitlecolor);
                viewHolder.zb_status_img.setVisibility(View.GONE);
                viewHolder.zb_status_title.setText("直播已结束");
            }else if(list.get(position).getStatus().equals("敬请期待")){
                viewHolder.zb_status_ly.setBackgroundResource(R.color.zb_status_pink);
                viewHolder.zb_status_img.setVisibility(View.GONE);
                viewHolder.zb_status_title.setText("敬请期待");
            }else {
                viewHolder.zb_status_ly.setBackgroundResource(R.color.zb_status_pink);
                viewHolder.zb_status_img.setVisibility(View.GONE);
                viewHolder.zb_status_title.setText("直播即将开始");
            }
        } else {
            viewHolder.zb_status_ly.setVisibility(View.GONE);
        }
        viewHolder.zb_clicknum.setText(list.get(position).getClicknum());
        return convertView;
    }

    /**
     * Joins month and day with a hyphen, using Calendar's zero-based month; for example, 5 March
     * gives "2-5".
     */
    private String getDate() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH);
        int d = cal.get(Calendar.DATE);
        return m + "-" + d;
    }


    /**
     * Holds one row's views; it is stored in the row's tag.
     */
    class ViewHolder {
        TextView zb_title;
        ImageView jc_image;
        LinearLayout zb_status_ly;
        ImageView zb_status_img;
        TextView zb_status_title;
        TextView zb_clicknum;
    }
}
