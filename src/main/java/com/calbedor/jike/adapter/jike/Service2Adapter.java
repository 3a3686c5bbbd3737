/*
 * Shows Chnl.New items as rows of item_rong_mei2, each with its newtitle over a background color
 * chosen by position from a fixed set of six.
 */
package com.calbedor.jike.adapter.jike;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.adapter.AppBaseAdapter;
import com.calbedor.jike.bean.jike.Chnl;

import java.util.List;

public class Service2Adapter extends AppBaseAdapter<Chnl.New> {

    public Service2Adapter(List<Chnl.New> list, Context context) {
        super(list, context);
    }

    /**
     * Six colors are indexed by position, repeating from the first after the sixth item.
     */
    int[] colors = {R.color.information_one,R.color.information_two,R.color.information_three,R.color.information_four,R.color.information_five,R.color.information_six};

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewholder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_rong_mei2, parent, false);
            viewholder = new ViewHolder();
            viewholder.title = (TextView) convertView.findViewById(R.id.tv_title);
            viewholder.color = (RelativeLayout) convertView.findViewById(R.id.rl_back_color);
            convertView.setTag(viewholder);
        }
        // The holder is read from the tag for new and recycled rows alike.
        viewholder = (ViewHolder) convertView.getTag();
        // For position 7, 7 % 6 = 1 selects information_two. The color is set on every bind, so a
        // recycled row takes the color of its new position.
        viewholder.color.setBackgroundColor(context.getResources().getColor(colors[position % colors.length]));
        viewholder.title.setText(list.get(position).newtitle);
        return convertView;
    }

    class ViewHolder {
        private RelativeLayout color;
        private TextView title;
    }


}
