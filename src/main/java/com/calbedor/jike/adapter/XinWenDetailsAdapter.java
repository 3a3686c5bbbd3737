/*
 * Backs the news list: each row inflates one layout holding three alternative sub-layouts and
 * shows one, chosen by how many of the item's three picture URLs are non-null. The same object
 * listens to list scrolling, forwarding the first visible position to a HeadListView's header, and
 * answers section lookups from mPositions. A report popup is built once in the constructor and
 * shown beside a tapped view through popAction and showPop.
 */
package com.calbedor.jike.adapter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.bean.XinWenListViewBean;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.calbedor.jike.view.HeadListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 新闻列表Adapter
 */
public class XinWenDetailsAdapter extends BaseAdapter implements SectionIndexer,OnScrollListener {

	/**
	 * Created from the activity in the constructor and used both for rows and for the popup
	 * layout.
	 */
	LayoutInflater inflater = null;

	ArrayList<XinWenListViewBean> myNewsList;
	private PopupWindow popupWindow;
	/**
	 * When set, onScroll tracks in isfirst whether the list sits at its top and shifts the header
	 * position by one.
	 */
	public boolean isCityChannel = false;
	public boolean isfirst = true;
	private ImageView btn_pop_close;
	Activity activity;
	private String type;

	/**
	 * initPopWindow runs here, so popupWindow and btn_pop_close exist before showPop can be
	 * called.
	 */
	public XinWenDetailsAdapter(Activity activity, ArrayList<XinWenListViewBean> myNewsList) {
		this.activity = activity;
		this.myNewsList = myNewsList;
		this.inflater = LayoutInflater.from(activity);
		initPopWindow();
	}

	@Override
	public int getCount() {
		return myNewsList == null ? 0 : myNewsList.size();
	}

	@Override
	public XinWenListViewBean getItem(int position) {
		// Returns null for a null or empty list; otherwise position must be within range.
		return (myNewsList == null ||myNewsList.size() == 0) ? null : myNewsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("null")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View convertView2 = convertView;
		ViewHolder mHolder;
		// The holder caches the views of all three sub-layouts, so a recycled row can switch
		// layouts without new lookups.
		if (convertView2 == null) {
			convertView2 = inflater.inflate(R.layout.xinwen_item_list, null);
			mHolder = new ViewHolder();
			mHolder.item_left_layout = ((RelativeLayout) convertView2.findViewById(R.id.item_left_image_layout));
			mHolder.left_title = ((TextView) convertView2.findViewById(R.id.left_title));
			mHolder.left_source = ((TextView) convertView2.findViewById(R.id.left_source));
			mHolder.left_comment_count = ((TextView) convertView2.findViewById(R.id.left_comment_count));
			mHolder.left_image = ((ImageView) convertView2.findViewById(R.id.left_image));

			mHolder.item_images_layout = ((LinearLayout) convertView2.findViewById(R.id.item_images_layout));
			mHolder.images_title = ((TextView) convertView2.findViewById(R.id.images_title));
			mHolder.images_source = ((TextView) convertView2.findViewById(R.id.images_source));
			mHolder.images_comment_count = ((TextView) convertView2.findViewById(R.id.images_comment_count));
			mHolder.item_image_0 = ((ImageView) convertView2.findViewById(R.id.item_image_0));
			mHolder.item_image_1 = ((ImageView) convertView2.findViewById(R.id.item_image_1));
			mHolder.item_image_2 = ((ImageView) convertView2.findViewById(R.id.item_image_2));

			mHolder.item_large_layout = ((LinearLayout) convertView2.findViewById(R.id.item_large_image_layout));
			mHolder.large_title = ((TextView) convertView2.findViewById(R.id.large_title));
			mHolder.large_source = ((TextView) convertView2.findViewById(R.id.large_source));
			mHolder.large_comment_count = ((TextView) convertView2.findViewById(R.id.large_comment_count));
			mHolder.large_image = ((ImageView) convertView2.findViewById(R.id.large_image));
			convertView2.setTag(mHolder);
		}else {
			mHolder = (ViewHolder) convertView2.getTag();
		}
		XinWenListViewBean news = getItem(position);
		// Only non-null picture URLs are counted, so an item with pic1 and pic3 set gives a size
		// of two.
		List<String> imgUrlList = new ArrayList<>();
		if (news.getAppPic1() != null) imgUrlList.add(news.getAppPic1());
		if (news.getAppPic2() != null) imgUrlList.add(news.getAppPic2());
		if (news.getAppPic3() != null) imgUrlList.add(news.getAppPic3());
		// All three sub-layouts are hidden first because a recycled row may still show the one
		// used last time; the branches below make one visible.
		mHolder.item_left_layout.setVisibility(View.GONE);
		mHolder.item_images_layout.setVisibility(View.GONE);
		mHolder.item_large_layout.setVisibility(View.GONE);
		// Zero pictures, and any count other than one or three such as two, fall back to the large
		// layout with text only; its image view is not loaded.
		if ((imgUrlList == null) || (imgUrlList.size() == 0)) {

			mHolder.item_large_layout.setVisibility(View.VISIBLE);
			mHolder.large_title.setText(news.getTitle());
			mHolder.large_source.setText(news.getSource());
			mHolder.large_comment_count.setText("3333 评论");
		} else {
			// One picture uses the left-image layout; three fill the three-image strip in order.
			if (imgUrlList.size() == 1) {

				mHolder.left_title.setText(news.getTitle());
				mHolder.left_source.setText(news.getSource());
				mHolder.left_comment_count.setText("11111 评论");
				UniversalImageLoadTool.disPlay(imgUrlList.get(0), mHolder.left_image, activity);
				mHolder.item_left_layout.setVisibility(View.VISIBLE);
			} else if (imgUrlList.size() == 3) {
				mHolder.item_images_layout.setVisibility(View.VISIBLE);
				mHolder.images_title.setText(news.getTitle());
				mHolder.images_source.setText(news.getSource());
				mHolder.images_comment_count.setText("22222 评论");
				UniversalImageLoadTool.disPlay(imgUrlList.get(0), mHolder.item_image_0, activity);
				UniversalImageLoadTool.disPlay(imgUrlList.get(1), mHolder.item_image_1, activity);
				UniversalImageLoadTool.disPlay(imgUrlList.get(2), mHolder.item_image_2, activity);
			} else {
				mHolder.item_large_layout.setVisibility(View.VISIBLE);
				mHolder.large_title.setText(news.getTitle());
				mHolder.large_source.setText(news.getSource());
				mHolder.large_comment_count.setText("3333 评论");
			}
		}
		return convertView2;
	}

	static class ViewHolder {
		LinearLayout item_large_layout;
		LinearLayout item_images_layout;
		RelativeLayout item_left_layout;

		TextView large_title;
		TextView large_source;
		TextView large_comment_count;

		TextView images_title;
		TextView images_source;
		TextView images_comment_count;

		TextView left_title;
		TextView left_source;
		TextView left_comment_count;

		ImageView large_image;
		ImageView item_image_0;
		ImageView item_image_1;
		ImageView item_image_2;
		ImageView left_image;
	}

	/**
	 * Shows the shared popup with no gravity flags at the given screen coordinates, then makes it
	 * focusable and dismissable by outside touches.
	 */
	public void showPop(View parent, int x, int y, int postion) {

		popupWindow.showAtLocation(parent, 0, x, y);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		if (popupWindow.isShowing()){
			
		}
		// The close listener is reassigned on each call; it dismisses the single popup this
		// adapter owns.
		btn_pop_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * 举报pop弹窗
	 */
	private void initPopWindow() {
		View popView = inflater.inflate(R.layout.xinwen_item_list_pop, null);
		// -2 is WRAP_CONTENT for both dimensions, so the popup sizes to its layout; the
		// ColorDrawable with value 0 gives it a background with no visible fill.
		popupWindow = new PopupWindow(popView, -2, -2);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
		this.btn_pop_close = (ImageView) popView.findViewById(R.id.btn_pop_close);
	}

	/**
	 * 点击 “”举报popwindow
	 */
	@SuppressWarnings("unused")
	public class popAction implements OnClickListener {
		/**
		 * Row index captured when the listener is created and passed through to showPop.
		 */
		int position;

		public popAction(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// getLocationOnScreen fills x at index 0 and y at index 1, so the popup opens at the
			// tapped view's top-left corner.
			int[] arrayOfInt = new int[2];
			v.getLocationOnScreen(arrayOfInt);
			int x = arrayOfInt[0];
			int y = arrayOfInt[1];
			showPop(v, x, y, this.position);
		}
	}

	/**
	 * 设置是否是城市频道
	 */
	public void setCityChannel(boolean iscity) {
		this.isCityChannel = iscity;
	}

	/**
	 * 滚动事件监听
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a HeadListView gets header updates; scrolling in other lists is ignored.
		if (view instanceof HeadListView) {
			Log.d("first", "first:" + view.getFirstVisiblePosition());
			// In a city channel isfirst is true only while the first visible position is 0, and
			// the header is configured with firstVisibleItem minus one, e.g. 4 becomes 3.
			if (isCityChannel) {
				if (view.getFirstVisiblePosition() == 0) {
					isfirst = true;
				} else
					isfirst = false;
				((HeadListView) view).configureHeaderView(firstVisibleItem - 1);
			} else
				((HeadListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		int position = -1;
		// Out-of-range section indexes, including any index while mPositions is empty, return -1.
		if (sectionIndex < 0 || sectionIndex >= mPositions.size()) {
			position = -1;
		} else {
			position = mPositions.get(sectionIndex);
		}
		return position;
	}

	@Override
	public int getSectionForPosition(int itemPosition) {
		int position = -1;
		// Items outside 0 to getCount()-1 return -1.
		if (itemPosition < 0 || itemPosition >= getCount()) {
			position = -1;
		} else {
			// A miss gives -(insertion point)-1, which the next step turns into the preceding
			// section: with starts [0, 5, 10], item 7 gives -3, then -(-3)-2 = 1. An empty list
			// gives -1, which stays -1.
			position = Arrays.binarySearch(mPositions.toArray(), itemPosition);
			if (position < 0) {
				position = -position - 2;
			}
		}
		return position;
	}

	/**
	 * Section start positions; they must stay in ascending order for the binary search in
	 * getSectionForPosition.
	 */
	private List<Integer> mPositions = new ArrayList<Integer>();

	@Override
	public Object[] getSections() {
		return null;
	}
}
