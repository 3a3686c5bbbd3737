package com.calbedor.jike.adapter.jike;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.bean.jike.ChannelItem;

import java.util.List;

/**
 * The grid of the channels the user has not chosen. A channel being moved in (setVisible(false),
 * the last one) or out (setRemove) is drawn as an empty cell while the move animation runs.
 */
public class ChannelOtherAdapter extends BaseAdapter {

    private Context context;
    private List<ChannelItem> channelList;
    /** Whether the last channel is drawn; false while a channel is being moved in. */
    private boolean isVisible = true;
    /** Channel drawn empty because it is being moved out, or -1. */
    private int removePosition = -1;

    public ChannelOtherAdapter(Context context, List<ChannelItem> channelList) {
        this.context = context;
        // The list is held, not copied. addItem and remove change the caller's list.
        this.channelList = channelList;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid.
        return channelList == null ? 0 : channelList.size();
    }

    @Override
    public ChannelItem getItem(int position) {
        return channelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Text and visibility are set on every call, so a recycled cell does not keep a moving
            // cell's empty state.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_channel_other, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.text_item);
        boolean moving = moving(position);
        text.setText(moving ? "" : getItem(position).getName());
        // INVISIBLE rather than GONE keeps the cell's place, so the other channels do not shift
        // while the animation runs.
        convertView.setVisibility(moving ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    /** Whether the channel at position is being moved in or out (drawn as an empty cell). */
    protected boolean moving(int position) {
        // The hidden incoming cell is always the last one, matching addItem, which appends at the
        // end. Both conditions may hide a cell at the same time.
        return (!isVisible && position == getCount() - 1) || position == removePosition;
    }

    /** Appends a channel at the end of the grid. */
    public void addItem(ChannelItem channel) {
        channelList.add(channel);
        notifyDataSetChanged();
    }

    /** Marks the channel at position as moving out; remove() then takes it from the list. */
    public void setRemove(int position) {
        // The position is not checked here. An out-of-range value hides no cell, and remove() then
        // removes nothing.
        removePosition = position;
        notifyDataSetChanged();
    }

    /** Removes the channel marked by setRemove. */
    public void remove() {
        // An invalid mark, including -1, removes nothing but still clears the mark and redraws.
        if (removePosition >= 0 && removePosition < getCount()) {
            channelList.remove(removePosition);
        }
        removePosition = -1;
        notifyDataSetChanged();
    }

    public void setVisible(boolean visible) {
        // No redraw here; the change shows at the next notifyDataSetChanged, such as the one in
        // addItem.
        isVisible = visible;
    }

    public List<ChannelItem> getChannnelLst() {
        return channelList;
    }

    /** Shows list from now on. */
    public void update(List<ChannelItem> list) {
        // Replaces the held list without copying it; the moving marks are kept as they are.
        channelList = list;
        notifyDataSetChanged();
    }
}
