/*
 * Shows a header made of an auto-scrolling image carousel with a title line and indicator dots, a
 * text carousel beneath it, and a location-change button. The constructors inflate the layout,
 * look up the child views and hide the header. initData wires the image pager, builds one dot per
 * item, shows the header and creates the Handler that auto-scrolling needs. startAutoScroll posts
 * autoScrollTask, which moves one page ahead and posts itself again, and touches pause and resume
 * that loop. Both the page listener and the task map a pager position to a data index by taking it
 * modulo the list size.
 */
package com.calbedor.jike.view;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.LocationChangeActivity;
import com.calbedor.jike.adapter.ImagePagerAdapter;
import com.calbedor.jike.adapter.IndexTextShowPagerAdapter;
import com.calbedor.jike.adapter.InfinitePagerAdapter;
import com.calbedor.jike.bean.LunBoViewBean;
import com.calbedor.jike.bean.XinWenTopsLunBoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地焦点图头条view
 */
public class ImgHeadlinesView extends FrameLayout {

    private InfiniteViewPager mViewPager;
    private TextView titleTv;
    private PagerAdapter wrappedAdapter;
    private LayoutInflater inflater; // 布局填充器
    /**
     * Set only by initData, which rejects empty input, so the listener and autoScrollTask can take
     * a modulo of its size without dividing by zero.
     */
    private List<XinWenTopsLunBoBean> list; // 用于显示的list
    /**
     * Stays null until initData runs, so startAutoScroll and stopAutoScroll do nothing before data
     * arrives.
     */
    private Handler mHandler;
    private int autoScrollDelay = 4000; // 自动滚动间隔时间
    private boolean isAutoScroll = true; // 是否自动滚动
    /**
     * Keeps autoScrollTask from being posted twice: it is set when the task is posted and cleared
     * when the task runs or scrolling stops.
     */
    private boolean isScrolling = false; // 是否正在滚动

    private AutoScrollViewPager mIndexTextViewPager;
    private LinearLayout mLinearLayout;
    private IndexTextShowPagerAdapter textAdapter;
    private List<View> viewList;

    private TextView mLocation_change;
    private TextView m_search_bt;
    private Context mContext;
    private LinearLayout ll_point;
    LinearLayout.LayoutParams params;

    /**
     * Every constructor passes city on to findViews, which decides from it whether the location
     * button is shown.
     */
    public ImgHeadlinesView(Context context, String city) {
        super(context);
        init(context, city);
    }

    public ImgHeadlinesView(Context context, AttributeSet attrs, String city) {
        super(context, attrs);
        init(context, city);
    }

    public ImgHeadlinesView(Context context, AttributeSet attrs, int defStyle, String city) {
        super(context, attrs, defStyle);
        init(context, city);
    }

    /**
     * 为头条焦点图填充数据
     *
     * @param feedList
     */
    public void initData(List<XinWenTopsLunBoBean> feedList) {
        // With null or empty input the header stays hidden, as init left it, and mHandler stays
        // null, so auto-scrolling cannot start.
        if (feedList == null || feedList.isEmpty()) {
            return;
        }

        list = feedList;

        // The image adapter is wrapped so that paging can keep going past the last item; positions
        // are folded back to data indexes elsewhere with a modulo.
        wrappedAdapter = new InfinitePagerAdapter(new ImagePagerAdapter(getContext(), feedList));


        mViewPager.setAdapter(wrappedAdapter);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        titleTv.setText(list.get(0 % list.size()).getTitle());
        initPoints(feedList);
        // initPoints built every dot disabled at 20x20 and gave the first one no margin, so the
        // first dot is switched to the selected style here: enabled, 25x25, with a 20 px left
        // margin.
        ll_point.getChildAt(0).setEnabled(true);
        params = new LinearLayout.LayoutParams(25, 25);//设置点的大小
        params.setMargins(20, 0, 0, 0);//设置点的间距


        ll_point.getChildAt(0).setLayoutParams(params);

        setVisibility(View.VISIBLE);
        // The handler is created last, so auto-scrolling can only start once the adapter and the
        // dots exist.
        mHandler = new Handler();
    }

    /**
     * 填充底部文字滚动
     *
     * @param datas
     */
    public void initTextLunBoData(List<LunBoViewBean> datas) {
        if (datas == null || datas.isEmpty()) {
            return;
        }

        mLinearLayout.setVisibility(View.VISIBLE);
        // Old pages are dropped so that the list holds exactly one page for each entry in datas.
        if (viewList != null && viewList.size() > 0) {
            viewList.clear();
        }

        for (int i = 0; i < datas.size(); i++) {
            // Each page is inflated without a parent; the adapter receives the finished list of
            // pages.
            View view = inflater.inflate(R.layout.item_index_text_viewpager, null);
            // 添加page的view
            viewList.add(view);
        }

        mIndexTextViewPager.setCurrentItem(0);
        mIndexTextViewPager.startAutoScroll();
        mIndexTextViewPager.setInterval(4000);
        mIndexTextViewPager.setStopScrollWhenTouch(true);
        mIndexTextViewPager.setCycle(true);
        mIndexTextViewPager.setSlideBorderMode(1);

        // The adapter gets the data and the matching pages, and bindViewData runs before
        // setAdapter so the pages already hold their content when the pager first asks for them.
        textAdapter = new IndexTextShowPagerAdapter(mContext, datas, viewList);
        textAdapter.bindViewData();
        mIndexTextViewPager.setAdapter(textAdapter);
    }


    /**
     * 开始自动滚动，切换广告
     */
    public void startAutoScroll() {
        // Does nothing before initData has created the handler, and does nothing while a task is
        // already pending.
        if (mHandler == null || isScrolling) {
            return;
        }

        isScrolling = true;
        // The delay is read at posting time, so a new value from setAutoScrollDelay takes effect
        // from the next post.
        mHandler.postDelayed(autoScrollTask, autoScrollDelay);
    }

    /**
     * 停止自动滚动
     */
    public void stopAutoScroll() {
        if (mHandler == null) {
            return;
        }

        // Clearing the flag as well as removing the pending task lets the next startAutoScroll
        // post again.
        isScrolling = false;
        mHandler.removeCallbacks(autoScrollTask);
    }

    /**
     * 设置是否自动滚动
     *
     * @param isAutoScroll
     */
    public void setAutoScroll(boolean isAutoScroll) {
        // When this is false, autoScrollTask neither moves the page nor posts itself again, so the
        // loop ends until startAutoScroll is called.
        this.isAutoScroll = isAutoScroll;
    }

    /**
     * 设置自动滚动间隔时间
     *
     * @param autoScrollDelay
     */
    public void setAutoScrollDelay(int autoScrollDelay) {
        this.autoScrollDelay = autoScrollDelay;
    }

    /**
     * The layout is inflated before findViews because findViewById searches only the views that
     * were inflated into this layout; the header stays hidden until initData succeeds.
     */
    private void init(Context context, String city) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.headlines_view, this);
        viewList = new ArrayList<View>();
        findViews(city);
        setVisibility(View.GONE);
    }

    private void findViews(String city) {
        mViewPager = (InfiniteViewPager) findViewById(R.id.headlines_view_vp);

        titleTv = (TextView) findViewById(R.id.headlines_view_title_tv);
        ll_point = (LinearLayout) findViewById(R.id.ll_point_group);
        mLinearLayout = (LinearLayout) findViewById(R.id.linear_index_text_show_hide);
        mIndexTextViewPager = (AutoScrollViewPager) findViewById(R.id.preview_text_index_show);

        m_search_bt = (TextView) findViewById(R.id.cet_search);
        mLocation_change = (TextView) findViewById(R.id.location_change);
        // The location-change button is shown only when city equals "北京".
        if ("北京".equals(city)) {
            mLocation_change.setVisibility(View.VISIBLE);
        } else {
            mLocation_change.setVisibility(View.GONE);
        }
        mLocation_change.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, LocationChangeActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Moves the pager one page ahead and posts itself again. For example, super item 5 with 3
     * items becomes 6, and dot 6 % 3 = 0 is marked. The index wraps to 0 when it reaches
     * Integer.MAX_VALUE.
     */
    private Runnable autoScrollTask = new Runnable() {

        @Override
        public void run() {
            if (isAutoScroll && mViewPager != null) {
                int currentItem = mViewPager.getSuperCurrentItem();
                int newCurrentItem = ++currentItem == Integer.MAX_VALUE ? 0 : currentItem;
                mViewPager.setSuperCurrentItem(newCurrentItem);
                try {
                    ll_point.getChildAt(newCurrentItem % list.size()).setEnabled(true);
                    params = new LinearLayout.LayoutParams(25, 25);//设置点的大小
                    params.setMargins(20, 0, 0, 0);//设置点的间距
                    ll_point.getChildAt(newCurrentItem % list.size()).setLayoutParams(params);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The flag is cleared first so that the guard in startAutoScroll lets the task
                // post itself again.
                isScrolling = false;
                startAutoScroll();
            }
        }
    };

    /**
     * 填充图片下面的小圆圈
     *
     * @param list
     */
    private void initPoints(List<XinWenTopsLunBoBean> list) {
        // Adds one disabled 20x20 dot per item; every dot except the first gets a 20 px left and 2
        // px top margin.
        for (int i = 0; i < list.size(); i++) {
            View v = new View(mContext);
            v.setBackgroundResource(R.drawable.point_bg);//设置圆圈的背景图片
            v.setEnabled(false);
            params = new LinearLayout.LayoutParams(20, 20);//设置点的大小
            if (i != 0) {
                params.setMargins(20, 2, 0, 0);//设置点的间距
            }
            v.setLayoutParams(params);

            ll_point.addView(v);
        }

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Folds the pager position into a data index: with 3 items, position 7 shows the title
            // of item 1.
            titleTv.setText(list.get(position % list.size()).getTitle());

            //小圆点
            for (int i = 0; i < list.size(); i++) {
                if (i == position % list.size()) {
                    ll_point.getChildAt(i).setEnabled(true);
                    params = new LinearLayout.LayoutParams(25, 25);//设置点的大小
                    params.setMargins(20, 0, 0, 0);//设置点的间距
                    ll_point.getChildAt(i).setLayoutParams(params);
                } else {
                    ll_point.getChildAt(i).setEnabled(false);
                    params = new LinearLayout.LayoutParams(20, 20);//设置点的大小
                    params.setMargins(20, 2, 0, 0);//设置点的间距
                    ll_point.getChildAt(i).setLayoutParams(params);
                }
            }


        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pressing stops auto-scrolling, and lifting or cancelling restarts it; in every case the
        // event is still passed on to the children.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                startAutoScroll();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


}
