package com.calbedor.jike.utils.jk.cityUtils;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.bean.jike.City;

import java.util.ArrayList;

/**
 * One column of CascadingMenuView: the area names of one level. The selected row gets the
 * selected background, the others the normal one; a tap selects the row and is passed on to the
 * OnItemClickListener.
 */
public class MenuItemAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<City.cityItem> items;
    private int selectedBackgroundRes;
    private int normalBackgroundRes;
    private int textSize = 14;
    /**
     * -1 means no row is selected, so every row gets the normal background.
     */
    private int selectedPosition = -1;
    private OnItemClickListener onItemClickListener;

    /**
     * @param selectedBackgroundRes background (colour or drawable) of the selected row
     * @param normalBackgroundRes   background of the other rows
     */
    public MenuItemAdapter(Context context, ArrayList<City.cityItem> items, int selectedBackgroundRes,
                           int normalBackgroundRes) {
        this.context = context;
        this.items = items;
        this.selectedBackgroundRes = selectedBackgroundRes;
        this.normalBackgroundRes = normalBackgroundRes;
    }

    /** Text size of the rows, in sp. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * Selects position of items without telling the listener; the column shows items from now on.
     * A list other than the one shown is announced to the list view, which must hear of every
     * change of the row count.
     */
    public void setSelectedPositionNoNotify(int position, ArrayList<City.cityItem> items) {
        selectedPosition = position;
        // Compared by reference. Passing the same list, even one changed in place, triggers no
        // redraw, so a new selection shows only when rows are next bound.
        if (items != this.items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        // A null list shows no rows, so getItem is not reached with null items.
        return items == null ? 0 : items.size();
    }

    @Override
    public City.cityItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so text, size, background and listener are all set again on every
        // bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cascading_menu, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.tv_cascading_menu_item);
        text.setText(getItem(position).areaname);
        // In sp, so the size follows the user's font scale.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        convertView.setBackgroundResource(position == selectedPosition ? selectedBackgroundRes : normalBackgroundRes);
        // A new listener on each bind keeps the captured position equal to the row's current one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // Redraws every row so the old selection loses its background before the listener
                // runs.
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        return convertView;
    }

    /**
     * Told of the row the user tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
