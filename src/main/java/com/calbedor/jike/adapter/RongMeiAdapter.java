/*
 * Shows media entries, each row taking an image URL from list2 and a title from the base adapter's
 * list at the same index.
 */
package com.calbedor.jike.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.utils.UniversalImageLoadTool;

import java.util.List;

public class RongMeiAdapter extends AppBaseAdapter<String>{

	/**
	 * Image URLs, index-aligned with the titles; every row position must exist in both lists for
	 * the lookups in createView to succeed.
	 */
	List<String> list2;
	public RongMeiAdapter(List<String> list,List<String> list2, Context context) {
		super(list, context);
		this.list2 = list2;
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_rong_mei, parent, false);
			viewholder = new ViewHolder();
			viewholder.pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			viewholder.title = (TextView) convertView.findViewById(R.id.tv_title);
			viewholder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			convertView.setTag(viewholder);
		}else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// The image and title are set only when this position has a non-empty URL; otherwise this
		// call leaves the row's widgets as they are.
		if(!TextUtils.isEmpty(list2.get(position))){
			UniversalImageLoadTool.disPlay(list2.get(position), viewholder.pic, context, R.mipmap.media_placeholder);
			viewholder.title.setText(list.get(position));
		}
		return convertView;
	}
	
	class ViewHolder {
		private ImageView pic;
		private LinearLayout ll;
		private TextView title;
		
	}
}
