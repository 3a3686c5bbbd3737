/*
 * Shows a list of drawable resource ids, one per row, each as the image of an inflated
 * item_new_city view whose ImageView is cached in a ViewHolder in the row's tag.
 */
package com.calbedor.jike.adapter.jike;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbedor.jike.R;
import com.calbedor.jike.adapter.AppBaseAdapter;

import java.util.List;

public class CityAdapter extends AppBaseAdapter<Integer> {

    public CityAdapter(List<Integer> list, Context context) {
        super(list, context);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the root's layout parameters from XML are not
            // applied against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_new_city, null);
            holder.bg = (ImageView) convertView.findViewById(R.id.iv_city_bg);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Each list entry is used directly as a drawable resource id.
        int pic = list.get(position);
        holder.bg.setImageResource(pic);

        return convertView;
    }

    class ViewHolder{
        ImageView bg;
    }
}
