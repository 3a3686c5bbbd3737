package com.calbedor.jike.adapter.jike;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.bean.jike.ChannelItem;

import java.util.List;

/**
 * The grid of the user's own channels. In delete mode (isShowDelete) each movable channel shows a
 * delete mark; channels with ischange 2 are fixed. A channel being moved in (setVisible(false),
 * the last one) or out (setRemove) is drawn as an empty cell while the move animation runs.
 */
public class DragAdapter extends ChannelOtherAdapter {

    /** Fixed channels cannot leave the user's grid. */
    private static final int FIXED = 2;

    private boolean listChanged = false;

    /** Delete mode: the movable channels show their delete mark. */
    public boolean isShowDelete = false;
    /** Delete mark of the cell bound last. */
    public ImageView icon_delete;

    public DragAdapter(Context context, List<ChannelItem> channelList) {
        super(context, channelList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Uses its own layout instead of super.getView, so the moving rule of the parent is
            // repeated below.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_drag, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.text_item);
        // Overwritten on every bind, so icon_delete only points at the cell bound last, not at any
        // given channel.
        icon_delete = (ImageView) convertView.findViewById(R.id.iv_channel_delete);

        ChannelItem channel = getItem(position);
        boolean fixed = channel.getIschange() == FIXED;
        text.setText(channel.getName());
        // Fixed channels are drawn grey (#999999), movable ones dark (#333333).
        text.setTextColor(fixed ? Color.parseColor("#999999") : Color.parseColor("#333333"));
        // Fixed channels never show the delete mark, even in delete mode.
        icon_delete.setVisibility(isShowDelete && !fixed ? View.VISIBLE : View.GONE);

        boolean moving = moving(position);
        // Checked after the normal binding, so a moving cell loses its text and mark whatever its
        // channel.
        if (moving) {
            text.setText("");
            icon_delete.setVisibility(View.GONE);
        }
        convertView.setVisibility(moving ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    @Override
    public void addItem(ChannelItem channel) {
        // Any added channel counts as a change.
        listChanged = true;
        super.addItem(channel);
    }

    @Override
    public void remove() {
        // The count is compared before and after, so a remove() with no valid mark does not count
        // as a change.
        int count = getCount();
        super.remove();
        if (getCount() < count) {
            listChanged = true;
        }
    }

    /** Whether channels were added or removed since the last setListChanged(). */
    public boolean isListChanged() {
        return listChanged;
    }

    /** Starts a new round of edits: isListChanged() is false until the channels change again. */
    public void setListChanged() {
        // Clears the flag; it does not set it.
        listChanged = false;
    }
}
