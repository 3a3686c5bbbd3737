package com.calbedor.jike.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters: holds the items, the context and an inflater; subclasses build each
 * row in createView.
 */
public abstract class AppBaseAdapter<T> extends BaseAdapter {

    /**
     * The list passed in is kept, not copied. Changes to it show after notifyDataSetChanged.
     */
    protected List<T> list;
    protected Context context;
    protected LayoutInflater inflater;

    public AppBaseAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        // No null check here, so position must be below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position is the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row is built through createView.
        return createView(position, convertView, parent);
    }

    /**
     * Builds or rebinds the row at position, like getView.
     */
    public abstract View createView(int position, View convertView, ViewGroup parent);
}
