/*
 * Builds a news banner from a shared layout and keeps it hidden until initData gets a non-empty
 * list. The pager gets an endless adapter over the pictures, and each page change maps the endless
 * position back to a real index for select, which sets the title and resizes the dots. A
 * main-thread Handler queues the auto-scroll task. A touch pauses it, and detaching from the
 * window pauses it until the view is attached again.
 */
package com.calbedor.jike.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.adapter.ImagePagerAdapter;
import com.calbedor.jike.adapter.InfinitePagerAdapter;
import com.calbedor.jike.bean.XinWenTopsLunBoBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * Focus-picture banner over a news list: an endless row of pictures that turns by itself, the
 * shown picture's title, a dot per picture, and (city lists) the city with a way to change it.
 */
public class HeadlinesView extends FrameLayout {

    /**
     * This is the time between automatic turns, in milliseconds; a restart after a touch waits the
     * full delay again.
     */
    private static final int AUTO_SCROLL_DELAY_MS = 4000;
    /**
     * Dot sizes and gaps are plain pixels, because LayoutParams and setMargins take pixels.
     */
    private static final int DOT_SIZE = 10;
    private static final int DOT_SIZE_SELECTED = 12;
    private static final int DOT_MARGIN = 10;

    /**
     * Bound to the main looper, so the queued task runs on the UI thread, where it may move the
     * pager.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InfiniteViewPager viewPager;
    private TextView titleTv;
    private LinearLayout pointGroup;
    private LinearLayout llCity;
    private TextView changeCity;
    private List<XinWenTopsLunBoBean> list;
    /**
     * True while a turn is queued. It keeps startAutoScroll from posting the task twice.
     */
    private boolean scrolling;
    /**
     * Remembers across a detach whether auto-scroll was running, so only a banner that was turning
     * resumes.
     */
    private boolean resumeOnAttach;

    public HeadlinesView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.headlines_view, this);
        viewPager = (InfiniteViewPager) findViewById(R.id.headlines_view_vp);
        titleTv = (TextView) findViewById(R.id.headlines_view_title_tv);
        pointGroup = (LinearLayout) findViewById(R.id.ll_point_group);
        llCity = (LinearLayout) findViewById(R.id.ll_city);
        changeCity = (TextView) findViewById(R.id.tv_change_city);
        llCity.setVisibility(View.GONE);
        // The shared layout's search and location parts belong to the other banners.
        for (int id : new int[]{R.id.xw_search_btn, R.id.location_change}) {
            View part = findViewById(id);
            if (part != null) {
                part.setVisibility(View.GONE);
            }
        }
        // The banner stays hidden until initData has pictures to show.
        setVisibility(View.GONE);
    }

    /** Shows the pictures of feedList; an empty list leaves the banner hidden. */
    public void initData(List<XinWenTopsLunBoBean> feedList) {
        if (feedList == null || feedList.isEmpty()) {
            return;
        }
        list = feedList;
        // InfiniteViewPager.setAdapter also moves to real page 0, placed many rounds into the
        // endless row so it can be swiped back.
        viewPager.setAdapter(new InfinitePagerAdapter(new ImagePagerAdapter(getContext(), feedList)));
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The position is in the endless row, and the remainder gives the picture. With 5
                // pictures, endless page 503 is picture 3. The list field is read when the event
                // fires.
                select(position % list.size());
            }
        });
        // Old dots are removed first, so a second initData does not add to them.
        pointGroup.removeAllViews();
        for (int i = 0; i < feedList.size(); i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.point_bg);
            pointGroup.addView(dot);
        }
        // This sets the title and dots for the first picture, since no page event fires for the
        // starting page.
        select(0);
        setVisibility(View.VISIBLE);
    }

    private void select(int index) {
        titleTv.setText(list.get(index).getTitle());
        for (int i = 0; i < pointGroup.getChildCount(); i++) {
            boolean selected = i == index;
            // The 1-pixel top margin on small dots lines up the centres. The selected dot's centre
            // is at 12/2 = 6, and a small dot's is at 1 + 10/2 = 6.
            int size = selected ? DOT_SIZE_SELECTED : DOT_SIZE;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // The first dot has no left margin, so the gaps fall only between dots.
            params.setMargins(i == 0 ? 0 : DOT_MARGIN, selected ? 0 : 1, 0, 0);
            View dot = pointGroup.getChildAt(i);
            dot.setEnabled(selected);
            dot.setLayoutParams(params);
        }
    }

    /** Turns to the next picture every few seconds, until touched. */
    public void startAutoScroll() {
        // This does nothing before initData or while a turn is already queued.
        if (list == null || scrolling) {
            return;
        }
        scrolling = true;
        handler.postDelayed(autoScrollTask, AUTO_SCROLL_DELAY_MS);
    }

    private void stopAutoScroll() {
        scrolling = false;
        handler.removeCallbacks(autoScrollTask);
    }

    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // The flag is cleared so the startAutoScroll call at the end can queue the next turn.
            // This keeps the loop going even with one picture.
            scrolling = false;
            if (list != null && list.size() > 1) {
                // Slides one step forward in the endless row rather than wrapping the real index,
                // so the last picture moves on to the first without a jump back.
                viewPager.setSuperCurrentItem(viewPager.getSuperCurrentItem() + 1);
            }
            startAutoScroll();
        }
    };

    /** Shows the city bar (city news lists). */
    public void showCity() {
        llCity.setVisibility(View.VISIBLE);
    }

    public void setCity(String city) {
        changeCity.setText(city);
    }

    /** A tap on the city bar swaps the news list for the grid of cities. */
    public void cliclCity(final GridView gvCity, final PullToRefreshListView lv) {
        // Each call replaces the bar's previous click listener.
        llCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lv.setVisibility(View.GONE);
                gvCity.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dispatchTouchEvent sees every touch, including those the pager handles, before the
        // children get them.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoScroll();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Out of sight (scrolled off, or replaced by a refresh) it stops turning until it is back.
        resumeOnAttach = scrolling;
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
