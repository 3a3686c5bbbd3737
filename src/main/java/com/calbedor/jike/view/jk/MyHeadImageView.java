/*
 * A FrameLayout that inflates the top head-image layout and shows an image from a URL in it.
 * Construction inflates the layout and finds its ImageView, and initData logs the URL, then passes
 * it with that view and the context to UniversalImageLoadTool.disPlay.
 */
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

	/**
	 * Static, so it points at the image view of the most recently constructed instance, while
	 * mHeadImage stays tied to this one.
	 */
	public static ImageView head_image;
	private ImageView mHeadImage;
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
		// Inflating with this as the root attaches the layout's views directly under this frame,
		// so findViewById in findViews can reach them.
		inflater.inflate(R.layout.top_head_image_layout, this);
		findViews();
	}

	private void findViews() {
		mHeadImage = (ImageView) findViewById(R.id.head_image);
		head_image = mHeadImage;
	}

	public void initData(String imageUrl) {
		Log.e("JJJJ", imageUrl);
		// Loads into this instance's own image view.
		UniversalImageLoadTool.disPlay(imageUrl,mHeadImage,mContext);
	}
}
