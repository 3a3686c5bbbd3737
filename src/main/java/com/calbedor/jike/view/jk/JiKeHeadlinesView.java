/*
 * A FrameLayout header that shows a news image carousel with a title and page dots, a text ticker,
 * a city row and a location link. Construction inflates the layout, finds the child views and
 * hides the whole view. initData then wraps the news list in an infinite adapter, builds one dot
 * per item and makes the view visible, and initTextLunBoData fills the ticker. Auto-scroll runs on
 * a Handler created in initData and re-posts itself every autoScrollDelay ms. dispatchTouchEvent
 * pauses it while the view is touched.
 */
package com.calbedor.jike.view.jk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calbedor.jike.R;
import com.calbedor.jike.activity.LocationChangeActivity;
import com.calbedor.jike.adapter.IndexTextShowPagerAdapter;
import com.calbedor.jike.adapter.InfinitePagerAdapter;
import com.calbedor.jike.adapter.jike.JiKeImagePagerAdapter;
import com.calbedor.jike.app.AppApplication;
import com.calbedor.jike.bean.LunBoViewBean;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.view.AutoScrollViewPager;
import com.calbedor.jike.view.InfiniteViewPager;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class JiKeHeadlinesView extends FrameLayout {

	private Context mContext;

	/**
	 * Static, so it holds the search button of whichever instance ran findViews last.
	 */
	public static LinearLayout xw_search_btn; 

	public InfiniteViewPager mViewPager;

	private AutoScrollViewPager mIndexTextViewPager;

	private LayoutInflater inflater;

	private PagerAdapter wrappedAdapter;

	private LinearLayout llCity;

	private TextView changeCity;

	private List<Chnl.New> list;

	private TextView titleTv;

	private LinearLayout ll_point;

	/**
	 * Scratch layout params, replaced with a new object each time a dot is resized.
	 */
	LinearLayout.LayoutParams params;

	private Handler mHandler;

	private LinearLayout mLinearLayout;

	private TextView m_search_bt;

	private TextView mLocation_change;

	private List<View> viewList;

	private IndexTextShowPagerAdapter textAdapter;

	public JiKeHeadlinesView(Context context) {
		super(context);
		init(context);
	}

	public JiKeHeadlinesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public JiKeHeadlinesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * A null or empty list returns early, leaving the view hidden and mHandler null, so
	 * startAutoScroll does nothing.
	 */
	public void initData(String chnid,List<Chnl.New> newList,Activity activity) {
		if (newList == null||newList.isEmpty()) {
			return;
		}
		list = newList;
		wrappedAdapter = new InfinitePagerAdapter(new JiKeImagePagerAdapter(mContext,
				newList,chnid));

		mViewPager.setAdapter(wrappedAdapter);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		titleTv.setText(list.get(0 % list.size()).newtitle);

		initPoints(newList);

		// Marks dot 0 as current by enabling it and enlarging it to 12x12 px with a 10 px left
		// margin; the other dots stay 10x10.
		ll_point.getChildAt(0).setEnabled(true);
		params = new LinearLayout.LayoutParams(12, 12);
		params.setMargins(10, 0, 0, 0);
		ll_point.getChildAt(0).setLayoutParams(params);
		this.setVisibility(View.VISIBLE);
		// The Handler is created only here, so startAutoScroll and stopAutoScroll are no-ops until
		// this method has run with data.
		mHandler=new Handler();
	}

	/**
	 * Returns early on null or empty input. Otherwise it inflates one item view per entry into the
	 * reused viewList, then sets up the ticker pager (4000 ms interval, stops on touch, cycles).
	 * The adapter binds the data before it is attached.
	 */
	public void initTextLunBoData(List<LunBoViewBean> lunBoList) {
		if (lunBoList == null||lunBoList.isEmpty()) {
			return;
		}
		
		mLinearLayout.setVisibility(View.VISIBLE);

		if(viewList!=null&&viewList.size()>0){
			viewList.clear();
		}

		for(int i=0; i<lunBoList.size(); i++){
			View inflate = inflater.inflate(R.layout.item_index_text_viewpager, null);
			viewList.add(inflate);
		}

		mIndexTextViewPager.setCurrentItem(0);
		mIndexTextViewPager.startAutoScroll();
		mIndexTextViewPager.setInterval(4000);
		mIndexTextViewPager.setStopScrollWhenTouch(true);
		mIndexTextViewPager.setCycle(true);
		// 滑到边界时交给父控件处理
		mIndexTextViewPager.setSlideBorderMode(2);

		textAdapter = new IndexTextShowPagerAdapter(mContext,lunBoList,viewList);

		textAdapter.bindViewData();

		mIndexTextViewPager.setAdapter(textAdapter);

	}

	// 是否自动滚动
	private boolean isAutoScroll = true;

	// 当前是否滚动中
	private boolean isScrolling = false;

	// 自动滚动间隔时间(默认值：4000,单位：毫秒)
	private int autoScrollDelay = 4000;

	/**
	 * isScrolling stops a second task from being posted while one is pending, so two calls in a
	 * row post only one task.
	 */
	public void startAutoScroll() {
		if (mHandler != null && isScrolling == false) {
			isScrolling = true;
			mHandler.postDelayed(autoScrollTask, autoScrollDelay);
		}
	}

	/**
	 * Clears the flag as well as the pending task, so a later startAutoScroll can post again.
	 */
	public void stopAutoScroll() {
		if (mHandler != null) {
			isScrolling = false;
			mHandler.removeCallbacks(autoScrollTask);
		}
	}

	/**
	 * Each run moves the pager one step on its super index and updates the dot. It then clears
	 * isScrolling and calls startAutoScroll to post the next step, which makes a loop. When
	 * isAutoScroll is false nothing is re-posted and the loop ends.
	 */
	private Runnable autoScrollTask = new Runnable() {
		public void run() {
			if (isAutoScroll == true && mViewPager != null) {
				int currentItem = mViewPager.getSuperCurrentItem();
				int totalCount = Integer.MAX_VALUE;
				int nextItem = (currentItem + 1);
				// The super index only wraps to 0 after reaching Integer.MAX_VALUE.
				if (totalCount == nextItem) {
					nextItem = 0;
				}
				mViewPager.setSuperCurrentItem(nextItem);

				try{
					// nextItem % list.size() maps the infinite index to a dot; for example, index
					// 7 with 5 items enlarges dot 2. Any exception is printed and ignored.
					ll_point.getChildAt(nextItem % list.size()).setEnabled(true);
					params = new LinearLayout.LayoutParams(12, 12);
					params.setMargins(10, 0, 0, 0);
					ll_point.getChildAt(nextItem % list.size()).setLayoutParams(params);
				}catch (Exception e) {
					e.printStackTrace();
				}

				// 重置当前是否滚动标志
				isScrolling = false;

				// 启动滚动
				startAutoScroll();
			}
		}
	};

	public void setAutoScroll(boolean isAutoScroll) {
		this.isAutoScroll = isAutoScroll;
	}

	public void setAutoScrollDelay(int autoScrollDelay) {
		this.autoScrollDelay = autoScrollDelay;
	}

	/**
	 * The view starts GONE and stays hidden until initData receives a non-empty list.
	 */
	private void init(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.headlines_view, this);
		viewList =new ArrayList<View>();
		findViews();
		this.setVisibility(View.GONE);
	}

	private void findViews() {
		xw_search_btn =(LinearLayout) findViewById(R.id.xw_search_btn);
		mViewPager = (InfiniteViewPager) findViewById(R.id.headlines_view_vp);
		llCity = (LinearLayout) findViewById(R.id.ll_city);
		changeCity = (TextView) findViewById(R.id.tv_change_city);
		titleTv = (TextView) findViewById(R.id.headlines_view_title_tv);
		ll_point = (LinearLayout) findViewById(R.id.ll_point_group);
		mLinearLayout=(LinearLayout) findViewById(R.id.linear_index_text_show_hide);
		mIndexTextViewPager = (AutoScrollViewPager)findViewById(R.id.preview_text_index_show);
		m_search_bt = (TextView) findViewById(R.id.cet_search);
		mLocation_change = (TextView) findViewById(R.id.location_change);
		// The location link is hidden here; its click starts LocationChangeActivity from the
		// view's context.
		mLocation_change.setVisibility(View.GONE);
		mLocation_change.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent i = new Intent(JiKeHeadlinesView.this.mContext, LocationChangeActivity.class);
                 JiKeHeadlinesView.this.mContext.startActivity(i);
			}
		});
	}

	/**
	 * 初始化点集合
	 * @param list  新闻item集合
	 */
	private void initPoints(List<Chnl.New> list) {
		// Each dot starts disabled at 10x10 px, with a 10 px left margin for every dot except the
		// first.
		for (int i = 0; i < list.size(); i++) {
			View view = new View(mContext);
			view.setBackgroundResource(R.drawable.point_bg);
			view.setEnabled(false);
			params = new LinearLayout.LayoutParams(10, 10);
			if (i != 0) {
				params.setMargins(10, 0, 0, 0);
			}
			view.setLayoutParams(params);
			ll_point.addView(view);
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The action is compared unmasked, so pointer-down and pointer-up actions don't match
		// here. Down sets the app-wide rollViewPagerTouching flag and pauses auto-scroll, while up
		// or cancel clears the flag and resumes it. The event is always passed on to super.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			AppApplication.rollViewPagerTouching = true;
			stopAutoScroll();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			AppApplication.rollViewPagerTouching = false;
			startAutoScroll();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void showCity(){
		llCity.setVisibility(View.VISIBLE);
	}

	/**
	 * A tap on the city row hides the given list and shows the city grid.
	 */
	public void cliclCity(final GridView gvCity,final PullToRefreshListView lv){
		llCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				lv.setVisibility(View.GONE);
				gvCity.setVisibility(View.VISIBLE);
			}
		});
	}

	public void setCity(String page){

		changeCity.setText(page);

	}

	public class MyOnPageChangeListener implements  ViewPager.OnPageChangeListener {

		
		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {

		}

		/**
		 * For position 12 with 5 items, item 2's title is shown and dot 2 becomes enabled at 12x12
		 * px with margins (10,0). Every other dot becomes disabled at 10x10 px with a 2 px top
		 * margin.
		 */
		public void onPageSelected(int position) {
			titleTv.setText(list.get(position % list.size()).newtitle);
			for(int i=0;i<list.size();i++){
				if(i==position % list.size()){
					ll_point.getChildAt(i).setEnabled(true);
					params = new LinearLayout.LayoutParams(12, 12);
					params.setMargins(10, 0, 0, 0);
					ll_point.getChildAt(i).setLayoutParams(params);
				}else{
					ll_point.getChildAt(i).setEnabled(false);
					params = new LinearLayout.LayoutParams(10, 10);
					params.setMargins(10, 2, 0, 0);
					ll_point.getChildAt(i).setLayoutParams(params);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

}
