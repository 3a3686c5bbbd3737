/*
 * Binds news beans to rows of one combined layout, showing either a left-thumbnail block or a
 * three-image block depending on the row position. It also provides a shared popup, pinned-header
 * scroll handling and section lookup. getItemViewType marks every sixth row as the three-image
 * kind. getView inflates the layout once per recycled view and caches all its widgets in a
 * ViewHolder. It then toggles block visibility and fills title, source, read count, time and image
 * URLs, formatting values through TimeUtil or inline. The scroll callback and the SectionIndexer
 * methods share isCityChannel and the ascending mPositions list.
 */
package com.calbedor.jike.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.calbedor.jike.R;
import com.calbedor.jike.bean.XinWenListViewBean;
import com.calbedor.jike.utils.Optionsutil;
import com.calbedor.jike.utils.TimeUtil;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.calbedor.jike.view.HeadListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XinWenListDetailsAdapterYW extends BaseAdapter implements
		SectionIndexer, AbsListView.OnScrollListener {
	LayoutInflater inflater = null;
	Activity activity;
	ArrayList<XinWenListViewBean> myNewsList;
	DisplayImageOptions options;
	/**
	 * TYPE_1 (0) selects the three-image block and TYPE_2 (1) the left-thumbnail block; getView
	 * tests the literals 0 and 1 against these values.
	 */
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	/**
	 * Reported through getViewTypeCount, so the list recycles a row only into a position of the
	 * same type.
	 */
	private final int TYPE_COUNT = 2;

	public boolean isCityChannel = false;
	private PopupWindow popupWindow;
	private ImageView btn_pop_close;
	private String type;
	/**
	 * True while the first visible position is 0; onScroll updates it only when isCityChannel is
	 * set.
	 */
	public boolean isfirst = true;
	/**
	 * Ascending start positions of sections, indexed by getPositionForSection and binary-searched
	 * by getSectionForPosition; while empty, both return -1.
	 */
	private List<Integer> mPositions = new ArrayList<Integer>();

	public XinWenListDetailsAdapterYW(Activity activity,
			ArrayList<XinWenListViewBean> myNewsList) {

		this.activity = activity;
		this.myNewsList = myNewsList;
		this.inflater = LayoutInflater.from(activity);
		options =Optionsutil.getListOptions();
		// Must follow the inflater assignment, because initPopWindow inflates the popup layout
		// with it.
		initPopWindow();

	}

	@Override
	public int getCount() {
		return myNewsList == null ? 0 : myNewsList.size();
	}

	@Override
	public XinWenListViewBean getItem(int position) {
		// A null or empty list yields null; on a non-empty list an out-of-range position still
		// throws.
		return (myNewsList != null && myNewsList.size() != 0) ? myNewsList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {

		// (position + 1) % 6 picks positions 5, 11, 17 and so on for TYPE_1; positions 0 to 4 and
		// 6 to 10 get TYPE_2.
		if ((position + 1) % 6 == 0) {
			return TYPE_1;
		} else {
			return TYPE_2;
		}
	}

	@Override
	public int getViewTypeCount() {

		// Must equal the number of distinct values getItemViewType can return, here 0 and 1.
		return TYPE_COUNT;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder mHolder = null;
		// 重用优化
		if (view == null) {
			// Both types inflate the same layout holding every block, so each bind has to set the
			// visibility it depends on, because the view may come from another position.
			view = inflater.inflate(R.layout.xinwen_item_list, null);
			mHolder = new ViewHolder();

			// 六张图片之一图
			mHolder.item_left_layout = (RelativeLayout) view
					.findViewById(R.id.item_left_image_layout);
			mHolder.left_title = (TextView) view.findViewById(R.id.left_title);
			mHolder.left_source = (TextView) view.findViewById(R.id.left_source);
			mHolder.titleStyle=(ImageView) view.findViewById(R.id.left_titleStyle);
			mHolder.left_comment_count = (TextView) view
					.findViewById(R.id.left_comment_count);
			mHolder.left_image = (ImageView) view.findViewById(R.id.left_image);
			mHolder.left_time = (TextView) view.findViewById(R.id.left_time);
			mHolder.zhibo_img = (ImageView) view.findViewById(R.id.left_zhibo);
			mHolder.sp_img = (ImageView) view.findViewById(R.id.button_play);

			// 三张图片
			mHolder.item_images_layout = (LinearLayout) view
					.findViewById(R.id.item_images_layout);
			mHolder.images_title = (TextView) view
					.findViewById(R.id.images_title);
			mHolder.images_source = (TextView) view.findViewById(R.id.images_source);
			mHolder.images_titleStylr=(ImageView) view.findViewById(R.id.images_titleStylr);			mHolder.images_comment_count = (TextView) view
					.findViewById(R.id.images_comment_count);
			mHolder.images_time = (TextView) view.findViewById(R.id.images_time);
			mHolder.item_image_0 = (ImageView) view
					.findViewById(R.id.item_image_0);
			mHolder.item_image_1 = (ImageView) view
					.findViewById(R.id.item_image_1);
			mHolder.item_image_2 = (ImageView) view
					.findViewById(R.id.item_image_2);
			mHolder.picCount = (TextView) view.findViewById(R.id.picCount);

			// 大图
			mHolder.item_large_layout = (LinearLayout) view
					.findViewById(R.id.item_large_image_layout);
			mHolder.large_title = (TextView) view
					.findViewById(R.id.large_title);
			mHolder.large_source = (TextView) view.findViewById(R.id.large_source);
			mHolder.large_comment_count = (TextView) view
					.findViewById(R.id.large_comment_count);
			mHolder.large_image = (ImageView) view
					.findViewById(R.id.large_image);

			// 文本
			mHolder.item_text_layout = (LinearLayout) view
					.findViewById(R.id.item_text_layout);
			mHolder.text_title = (TextView) view.findViewById(R.id.text_title);
			mHolder.text_source = (TextView) view.findViewById(R.id.text_source);
			mHolder.text_comment_count = (TextView) view
					.findViewById(R.id.text_comment_count);
			mHolder.text_desc = (TextView) view.findViewById(R.id.text_desc);

			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		XinWenListViewBean news = getItem(position);

		// Type 1 is the left-thumbnail form and type 0 the three-image form.
		int type = getItemViewType(position);

		if (type == 1) {
			List<String> imgUrlList = new ArrayList<String>();
			imgUrlList.add(news.getAppPic1());
			imgUrlList.add(news.getAppPic2());
			imgUrlList.add(news.getAppPic3());
			if (imgUrlList != null) {

				// 之一
				mHolder.item_left_layout.setVisibility(View.VISIBLE);
			
				// 特殊栏目分类 zb=直播, sp=视频
				String classify = news.getClassify();
				// "zb" shows the zhibo badge, "sp" the play button, and any other value hides
				// both; calling equals on the literal also copes with a null classify.
				if ("zb".equals(classify)) {
					mHolder.zhibo_img.setVisibility(View.VISIBLE);
					mHolder.sp_img.setVisibility(View.GONE);

				} else if ("sp".equals(classify)) {
					mHolder.zhibo_img.setVisibility(View.GONE);
					mHolder.sp_img.setVisibility(View.VISIBLE);

				} else {
					mHolder.zhibo_img.setVisibility(View.GONE);
					mHolder.sp_img.setVisibility(View.GONE);
				}

				mHolder.left_title.setText(news.getTitle());
				
				// Items marked as read get the zxs_fragment_item_time color; unread titles are
				// black.
				if (news.isReading()) {
					mHolder.left_title.setTextColor(activity.getResources()
							.getColor(R.color.zxs_fragment_item_time));
				} else {
					mHolder.left_title.setTextColor(Color.BLACK);
				}
				
				// A source counts as missing when it is null, empty or the text "null"; the same
				// three-way test guards titleStyle and left_source below.
				if (news.getSource()==null||"".equals(news.getSource())||"null".equals(news.getSource())) {
					mHolder.images_source.setVisibility(View.GONE);
				}else{
					mHolder.images_source.setVisibility(View.VISIBLE);
					mHolder.images_source.setText(news.getSource()+" | ");
				}
				// The left block formats its read count through TimeUtil, while the three-image
				// block formats it inline.
				String readCount_str = TimeUtil.getReadCount(news
						.getReadCount());
				mHolder.left_comment_count.setText("      " + readCount_str);
				
				String time_str = TimeUtil.getTime(news.getPubtime());
				mHolder.left_time.setText(time_str);

				Log.e("type==position", position+"******");
				
				// The thumbnail comes from getPicture, not from the appPic URLs gathered above,
				// and is loaded only when that URL is non-null.
				if (news.getPicture() != null) {
					UniversalImageLoadTool.disPlay(news.getPicture(),
							mHolder.left_image, activity,
							R.drawable.default_pic);
				}
				
				// titleStyle holds an image URL loaded into the small style icon next to the
				// title; a missing value hides the icon.
				if (news.getTitleStyle()==null||"".equals(news.getTitleStyle())||"null".equals(news.getTitleStyle())) {
					mHolder.titleStyle.setVisibility(View.GONE);
				}else{
					UniversalImageLoadTool.disPlay(news.getTitleStyle(), mHolder.titleStyle, activity);
					mHolder.titleStyle.setVisibility(View.VISIBLE);
				}
				
				if (news.getSource()==null||"".equals(news.getSource())||"null".equals(news.getSource())) {
					mHolder.left_source.setVisibility(View.GONE);
				}else {
					mHolder.left_source.setVisibility(View.VISIBLE);
					mHolder.left_source.setText(news.getSource()+" | "); 
					
				}
				

			}
		

		} else if (type == 0) {
			List<String> imgUrlList = new ArrayList<String>();
			imgUrlList.add(news.getAppPic1());
			imgUrlList.add(news.getAppPic2());
			imgUrlList.add(news.getAppPic3());
			if (imgUrlList != null) {

				// 三
				mHolder.item_left_layout.setVisibility(View.GONE);
				mHolder.item_images_layout.setVisibility(View.VISIBLE);
				mHolder.images_title.setText(news.getTitle());
				if (news.isReading()) {
					mHolder.images_title.setTextColor(activity
							.getResources().getColor(
									R.color.zxs_fragment_item_time));
				} else {
					mHolder.images_title.setTextColor(Color.BLACK);

				}
				
				if (news.getSource()==null||"".equals(news.getSource())||"null".equals(news.getSource())) {
					mHolder.images_source.setVisibility(View.GONE);
				}else {
					mHolder.images_source.setVisibility(View.VISIBLE);
					mHolder.images_source.setText(news.getSource()+" | ");
				}

				// A read count that is null or not a number counts as 0.
				float count;
				// Integer.parseInt throws NumberFormatException for null as well as for
				// non-numeric text, so both cases fall to 0.
				try {
					count = Integer.parseInt(news.getReadCount());
				} catch (NumberFormatException e) {
					count = 0;
				}
				// Above 10000 the count is shown in tens of thousands with one decimal: 12345
				// gives 1.2345, times 10 is 12.345, rounded to 12, over 10f is 1.2. At or below
				// 10000 the float is printed directly, e.g. 500 becomes 500.0 followed by the
				// suffix.
				String readCount_str = count > 10000 ? (Math
						.round(count / 10000 * 10) / 10f)
						+ "\u4e07阅"
						: count + "\u9605";
				mHolder.images_comment_count
						.setText("      " + readCount_str);

				// A missing or "0" picture count clears the label; values of 10 or more are shown
				// as is, and single digits get two leading spaces, e.g. "3" becomes "  3".
				if (news.getPicCount() == null
						|| "".equals(news.getPicCount())
						|| "null".equals(news.getPicCount())
						|| "0".equals(news.getPicCount())) {
					mHolder.picCount.setText("");

				} else if (Integer.parseInt(news.getPicCount()) >= 10) {
					Log.e("picCount", news.getPicCount());
					mHolder.picCount.setText(news.getPicCount());

				} else {
					mHolder.picCount.setText("  "
							+ news.getPicCount());
				}
				
				String time = TimeUtil.getTime(news.getPubtime());
				mHolder.images_time.setText(time);
				// 图片
				UniversalImageLoadTool.disPlay(news.getAppPic1(),
						mHolder.item_image_0, activity,
						R.drawable.default_pic);
				UniversalImageLoadTool.disPlay(news.getAppPic2(),
						mHolder.item_image_1, activity,
						R.drawable.default_pic);
				UniversalImageLoadTool.disPlay(news.getAppPic3(),
						mHolder.item_image_2, activity,
						R.drawable.default_pic);
				
				
				// The style icon is hidden for a missing style and loaded from its URL otherwise,
				// using the same test as the left block.
				if (news.getTitleStyle()==null||"".equals(news.getTitleStyle())||"null".equals(news.getTitleStyle())) {
					mHolder.images_titleStylr.setVisibility(View.GONE);
				}else {
					mHolder.images_titleStylr.setVisibility(View.VISIBLE);
					UniversalImageLoadTool.disPlay(news.getTitleStyle(), mHolder.images_titleStylr, activity);
				}
				
			}
		}

		return view;
	}

	/**
	 * One holder per inflated row, stored as the view's tag, with fields for every block of the
	 * combined layout so all lookups happen once.
	 */
	static class ViewHolder {
		// 六张图片的第一章图
		RelativeLayout item_left_layout;
		TextView left_title;
		TextView left_source;
		ImageView titleStyle;
		TextView left_comment_count;
		ImageView left_image;
		ImageView zhibo_img;
		ImageView sp_img;
		TextView left_time;

		// 三张图片
		LinearLayout item_images_layout;
		TextView images_title;
		TextView images_source;
		ImageView images_titleStylr;
		TextView images_comment_count;
		ImageView item_image_0;
		ImageView item_image_1;
		ImageView item_image_2;
		TextView images_time;
		TextView picCount;

		// 大图
		LinearLayout item_large_layout;
		TextView large_title;
		TextView large_source;
		TextView large_comment_count;
		ImageView large_image;

		// 文本
		LinearLayout item_text_layout;
		TextView text_title;
		TextView text_source;
		TextView text_comment_count;
		TextView text_desc;

	}



	/**
	 * Builds the popup once, wrap-content with a transparent background and the PopMenuAnimation
	 * style, and keeps btn_pop_close for showPop.
	 */
	private void initPopWindow() {

		View popView = inflater.inflate(R.layout.xinwen_item_list_pop, null);

		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);

		btn_pop_close = (ImageView) popView.findViewById(R.id.btn_pop_close);
	}
	
	
	/**
	 * @param parent 参照位置View
	 * @param x	  参照位置横坐标
	 * @param y	参照位置纵坐标
	 * @param postion 列表位置
	 */
	public void showPop(View parent, int x, int y,int postion) {

		// NO_GRAVITY makes x and y the popup's top-left corner; popAction passes the clicked
		// view's screen origin.
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);

		// Set after showing, and update() applies these flags to the window already on screen.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		popupWindow.update();

		if (popupWindow.isShowing()) {

		}

		// 点击关闭按钮的事件
		btn_pop_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();

			}
		});

	}
	
	/**
	 *  点击弹出窗要调用的方法
	 */
	public class popAction implements View.OnClickListener{
		/**
		 * Row position captured at construction and passed to showPop.
		 */
		int position;
		
		public popAction(int position) {
			super();
			this.position = position;
		
		}

		@Override
		public void onClick(View v) {
			int parentView[]=new int[2];
			// Fills parentView with the view's top-left screen coordinates, x first and y second.
			v.getLocationOnScreen(parentView);
			int x=parentView[0];
			int y=parentView[1];
			
			showPop(v, x, y,position);
			
		}
	}

	
	
	public void setCityChannel(boolean isCityChannel) {
		
		this.isCityChannel = isCityChannel;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		// Only a HeadListView has its header configured; other lists are ignored.
		if( view instanceof HeadListView){
			Log.d("first", "first:"+view.getFirstVisiblePosition());

			// In the city channel the header gets firstVisibleItem minus one, so 0 becomes -1 and
			// 4 becomes 3.
			if (isCityChannel) {
				if(view.getFirstVisiblePosition()==0){
					isfirst = true;
				}else{
					isfirst = false;
				}
				((HeadListView)view).configureHeaderView(firstVisibleItem-1);
			}else{
				((HeadListView)view).configureHeaderView(firstVisibleItem);
			}
		}
		
		
	}

	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= mPositions.size()) {
			return -1;
		}
		return mPositions.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Positions outside 0 to getCount() - 1 have no section and return -1.
		if (position < 0 || position >= getCount()) {
			return -1;
		}
		// Integer elements compare by natural order, so the search is valid only while mPositions
		// stays ascending.
		int index = Arrays.binarySearch(mPositions.toArray(), position);	// mPositions:所在项的所有位置,升序序列
		// Example with [0, 5, 9]: position 7 gives -3, then 3 - 2 = 1, the section starting at 5;
		// a position before the first start yields -1.
		return index >= 0 ? index : - index - 2;	// 如果能直接相等,返回,否则,返回最近的比position小的位置
	}

	@Override
	public Object[] getSections() {
		// No section label objects are supplied; callers receive null.
		return null;
	}


}
