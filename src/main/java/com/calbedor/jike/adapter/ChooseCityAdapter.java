/*
 * Adapter for a list of city names. Each row is inflated only when there is no view to reuse, and
 * its text view is set to the name at that position.
 */
package com.calbedor.jike.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.jike.R;

import java.util.List;

/**
 * The city list of CityFragment's picker: one row per city name.
 */
public class ChooseCityAdapter extends AppBaseAdapter<String> {

    public ChooseCityAdapter(List<String> cities, Activity activity) {
        super(cities, activity);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        // Recycled rows skip inflation and only get new text below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_choose_city, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_choose_city_name)).setText(list.get(position));
        return convertView;
    }
}
