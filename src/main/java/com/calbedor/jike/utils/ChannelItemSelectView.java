/*
 * A FrameLayout that inflates a fixed text-and-image layout into itself and exposes both children
 * as public fields and through getters. Every constructor funnels into init, so the child views
 * exist whether the view is created in code or from XML.
 */
package com.calbedor.jike.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.jike.R;

/*
 * 频道选择项的自定义布局，包含一个文本和一个图片
 */
public class ChannelItemSelectView extends FrameLayout {

	private LayoutInflater inflater;

	public Context mContext;
	public TextView selectText;
	public ImageView selectImage;

	public ChannelItemSelectView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public ChannelItemSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ChannelItemSelectView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		// Passing this as root attaches the inflated layout as a child, which lets findViews look
		// the children up on this view.
		inflater.inflate(R.layout.item_channel_seclect_item, this);
		findViews();
	}

	private void findViews() {
		selectText = (TextView) this.findViewById(R.id.channel_item_text_select);
		selectImage = (ImageView) this.findViewById(R.id.channel_item_image_select);
	}

	public TextView getTextView(){
		return selectText;
	}
	
	public ImageView getImageView(){
		return selectImage;
	}
}
