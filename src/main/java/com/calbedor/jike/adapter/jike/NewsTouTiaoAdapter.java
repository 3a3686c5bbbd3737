/*
 * Shows a list of Chnl.New items two per row in the item_toutiao layout, each half holding a
 * picture and a title. The constructor fixes the half width from the window width once, and each
 * bind sizes both pictures from it. A row reads items 2n and 2n + 1 and hides the right half when
 * the list has no second item for it.
 */
package com.calbedor.jike.adapter.jike;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.adapter.AppBaseAdapter;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.calbedor.jike.utils.Utils;

import java.util.List;

public class NewsTouTiaoAdapter extends AppBaseAdapter<Chnl.New> {
    /**
     * Width of one half of a row, computed once. For example, a window width of 1080 gives (1080 -
     * 30) / 2 = 525.
     */
    int width = 0;

    public NewsTouTiaoAdapter(Activity context, List<Chnl.New> list) {
        super(list, context);
        width = (Utils.getWindowsWidth(context) - 30) / 2;
    }


    // 每行显示两条
    public int getCount() {
        // Rounds up so an odd last item gets its own row; with 7 items there are 4 rows.
        return (list.size() + 1) / 2;
    }


    @Override
    public View createView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout parameters of the XML root are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_toutiao, null);
            holder.lay_0 = (LinearLayout) view.findViewById(R.id.ll_lay_0);
            holder.lay_1 = (LinearLayout) view.findViewById(R.id.ll_lay_1);
            holder.pic0 = (ImageView) view.findViewById(R.id.iv_hot_piv1);
            holder.pic1 = (ImageView) view.findViewById(R.id.iv_hot_piv2);
            holder.title0 = (TextView) view.findViewById(R.id.tv_item_title1);
            holder.title1 = (TextView) view.findViewById(R.id.tv_item_title2);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ViewGroup.LayoutParams param0 = holder.pic0.getLayoutParams();
        // Height is three quarters of the half width, multiplied first so less is lost to integer
        // division: 525 * 3 / 4 = 393. Both pictures are resized on every bind, whether the row is
        // new or recycled.
        param0.height = width * 3 / 4;
        holder.pic0.setLayoutParams(param0);
        ViewGroup.LayoutParams param1 = holder.pic1.getLayoutParams();
        param1.height = width * 3 / 4;
        holder.pic1.setLayoutParams(param1);
        // Row n shows items 2n and 2n + 1; the last row of an odd list has only item 2n.
        Chnl.New new_0 = list.get(position + position);
        Chnl.New new_1 = position + position + 1 < list.size() ? list.get(position + position + 1) : null;
        // Only the first of the comma-separated URLs in img is shown.
        String imags[] = new_0.img.split(",");
        UniversalImageLoadTool.disPlay(imags[0], holder.pic0, context, R.drawable.logo_img);
        holder.title0.setText(new_0.title);
        holder.lay_0.setOnClickListener(new MyClickListener(new_0));
        if (new_1 != null) {
            holder.lay_1.setVisibility(View.VISIBLE);
            String imags1[] = new_1.img.split(",");
            UniversalImageLoadTool.disPlay(imags1[0], holder.pic1, context, R.drawable.logo_img);
            holder.title1.setText(new_1.title);
            holder.lay_1.setOnClickListener(new MyClickListener(new_1));
        } else {
            // INVISIBLE rather than GONE keeps the right half's space in the row.
            holder.lay_1.setVisibility(View.INVISIBLE);
        }

        return view;
    }


    /**
     * Replaces the list, and getCount halves the new size on the next layout pass.
     */
    public void updateData(List<Chnl.New> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Holds the item of one half so a click can refer to it. A new listener is set on each bind,
     * so it matches the item the row now shows.
     */
    class MyClickListener implements View.OnClickListener {
        Chnl.New ns;

        public MyClickListener(Chnl.New ns) {
            this.ns = ns;
        }

        @Override
        public void onClick(View v) {
            int type = ns.type;
        }
    }

    class ViewHolder {
        LinearLayout lay_0;
        LinearLayout lay_1;
        ImageView pic0;
        ImageView pic1;
        TextView title0;
        TextView title1;
    }

}
