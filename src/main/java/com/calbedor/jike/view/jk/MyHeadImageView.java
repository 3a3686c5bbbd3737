package com.calbedor.jike.view.jk;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.jike.R;
import com.calbedor.jike.utils.UniversalImageLoadTool;

/**
 * 顶部头像布局
 */
public class MyHeadImageView extends FrameLayout {

	private Context mContext;

	private LayoutInflater inflater;

	public static ImageView head_image;
	public MyHeadImageView(Context context) {
		super(context);
		init(context);
	}

	public MyHeadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyHeadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.top_head_image_layout, this);
		findViews();
	}

	private void findViews() {
		head_image = (ImageView) findViewById(R.id.head_image);
	}

	public void initData(String imageUrl) {
		Log.e("JJJJ", imageUrl);
		// Loads into the static head_image, so it may draw into a view from another instance.
		UniversalImageLoadTool.disPlay(imageUrl,head_image,mContext);
	}
}
