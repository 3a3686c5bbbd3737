/*
 * Binds a list of news beans to a single-picture row, opens one shared popup at a tapped view, and
 * feeds a HeadListView's pinned header from scroll callbacks. The constructor stores the list,
 * creates the inflater and then builds the popup once. getView reuses each row's ViewHolder and
 * fills it according to whether the item's first picture URL is present. The scroll callback and
 * the SectionIndexer methods share the isCityChannel flag and the ascending mPositions list that
 * section lookups search.
 */
package com.calbedor.jike.adapter;

import android.app.Activity;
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
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.calbedor.jike.R;
import com.calbedor.jike.bean.XinWenListViewBean;
import com.calbedor.jike.utils.Optionsutil;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.calbedor.jike.view.HeadListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 新闻列表适配器
 */
public class XinWenListDetailsAdapterImg extends BaseAdapter implements
        SectionIndexer, AbsListView.OnScrollListener {
    LayoutInflater inflater = null;
    Activity activity;
    ArrayList<XinWenListViewBean> myNewsList;
    DisplayImageOptions options;
    /**
     * When set through setCityChannel, onScroll shifts the header position by one and keeps
     * isfirst up to date.
     */
    public boolean isCityChannel = false;
    private PopupWindow popupWindow;
    private ImageView btn_pop_close;
    private String type;
    /**
     * True while the list's first visible position is 0; it changes only in onScroll, and only
     * when isCityChannel is set.
     */
    public boolean isfirst = true;
    /**
     * Ascending start positions of sections. getPositionForSection indexes it directly and
     * getSectionForPosition binary-searches it; while it is empty, both lookups return -1.
     */
    private List<Integer> mPositions = new ArrayList<Integer>();

    public XinWenListDetailsAdapterImg(Activity activity, ArrayList<XinWenListViewBean> myNewsList) {
        this.activity = activity;
        this.myNewsList = myNewsList;
        this.inflater = LayoutInflater.from(activity);
        options = Optionsutil.getListOptions();
        // Must run after the inflater is assigned, because initPopWindow inflates the popup layout
        // with it.
        initPopWindow();

    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return myNewsList == null ? 0 : myNewsList.size();
    }

    @Override
    public XinWenListViewBean getItem(int position) {
        // A null or empty list yields null instead of throwing; on a non-empty list an
        // out-of-range position still throws from ArrayList.get.
        return (myNewsList != null && myNewsList.size() != 0) ? myNewsList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder mHolder = null;
        // 重用优化
        if (view == null) {
            // A row is inflated only when no recycled view is passed in; the holder stored as its
            // tag lets later binds skip the findViewById lookups.
            view = inflater.inflate(R.layout.xinwen_item_list_img, null);
            mHolder = new ViewHolder();
       
            mHolder.item_large_layout = (LinearLayout) view.findViewById(R.id.item_large_image_layout);
            mHolder.large_title = (TextView) view.findViewById(R.id.large_title);
            mHolder.large_source = (TextView) view.findViewById(R.id.large_source);
            mHolder.large_comment_count = (TextView) view.findViewById(R.id.large_comment_count);
            mHolder.large_image = (ImageView) view.findViewById(R.id.large_image);

            mHolder.large_share=(ImageView)view.findViewById(R.id.xinwen_list_img_share);
            mHolder.large_img_count=(TextView) view.findViewById(R.id.list_piccount);
            view.setTag(mHolder);

        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        XinWenListViewBean news = getItem(position);

        List<String> imgUrlList = new ArrayList<String>();
        imgUrlList.add(news.getAppPic1());
        imgUrlList.add(news.getAppPic2());
        imgUrlList.add(news.getAppPic3());
        // Only the first picture URL decides the branch: non-null binds the image, click listeners
        // and count "01"; null binds text and share only, with count "00".
        if (imgUrlList != null) {
            //图集只有一张大图
            if (imgUrlList.get(0) != null) {
                // 大图
                mHolder.large_title.setText(news.getTitle());
                mHolder.large_source.setText(news.getSource());
                mHolder.large_comment_count.setText(news.getReadCount());
                UniversalImageLoadTool.disPlay(imgUrlList.get(0), mHolder.large_image, activity, R.drawable.default_pic);
                // Listeners are set again on every bind, so a recycled row never keeps the handler
                // from the position it showed before.
                mHolder.large_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Toast.makeText(activity, "进入图片轮播", Toast.LENGTH_LONG).show();

                    }
                });
                mHolder.large_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(activity, "分享", Toast.LENGTH_LONG).show();
                    }
                });
                mHolder.large_img_count.setText("01");
            } else {
                mHolder.large_title.setText(news.getTitle());
                mHolder.large_source.setText(news.getSource());
                mHolder.large_comment_count.setText(news.getReadCount());
                mHolder.large_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(activity, "分享", Toast.LENGTH_LONG).show();
                    }
                });
                mHolder.large_img_count.setText("00");
            }
        }
        return view;
    }

    static class ViewHolder {
        /**
         * 大图布局
         */
        LinearLayout item_large_layout;
        TextView large_title;
        TextView large_source;
        TextView large_comment_count;
        TextView large_img_count;
        ImageView large_image;
        ImageView large_share;
    }

    /**
     * Builds the popup once, wrap-content in both directions, with a transparent background
     * drawable and the PopMenuAnimation style; btn_pop_close is kept so showPop can attach the
     * dismiss handler.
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
     * @param parent  参照位置View
     * @param x	  参照位置横坐标
     * @param y	参照位置纵坐标
     * @param postion 列表位置
     */
    public void showPop(View parent, int x, int y, int postion) {

        // With Gravity.NO_GRAVITY, x and y place the popup's top-left corner; popAction passes the
        // clicked view's on-screen origin, so the popup opens over that view.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);

        // These flags are set after the window is shown, and update() applies them to the window
        // already on screen.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.update();

        if (popupWindow.isShowing()) {

        }

        // 点击关闭按钮的事件
        btn_pop_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // dismiss only hides the window; the same PopupWindow is shown again by the next
                // showPop call.
                popupWindow.dismiss();

            }
        });

    }

    /**
     * 点击弹出窗要调用的方法
     */
    public class popAction implements View.OnClickListener {
        /**
         * Row position captured when the listener is created and passed on to showPop.
         */
        int position;

        public popAction(int position) {
            super();
            this.position = position;

        }

        @Override
        public void onClick(View v) {
            int parentView[] = new int[2];
            // Fills parentView with the view's top-left x and y in screen pixels.
            v.getLocationOnScreen(parentView);
            int x = parentView[0];
            int y = parentView[1];

            showPop(v, x, y, position);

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

        // Only a HeadListView gets its header configured; scrolls of any other list are ignored.
        if( view instanceof HeadListView){
            Log.d("first", "first:"+view.getFirstVisiblePosition());

            // In the city channel the header gets firstVisibleItem minus one, e.g. 3 becomes 2,
            // and 0 becomes -1.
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
        if (position < 0 || position >= getCount()) {
            return -1;
        }
        // toArray yields Integer objects compared by natural order, so mPositions must stay sorted
        // ascending for the search to be valid.
        int index = Arrays.binarySearch(mPositions.toArray(), position);    // mPositions:所在项的所有位置,升序序列
        // Example with mPositions [0, 5, 9]: position 7 is not found, binarySearch returns -(2)-1
        // = -3, and 3 - 2 = 1, the section starting at 5. A position before the first start, e.g.
        // 0 with [2, 5], gives -1.
        return index >= 0 ? index : -index - 2;    // 如果能直接相等,返回,否则,返回最近的比position小的位置
    }

    @Override
    public Object[] getSections() {
        // No section label objects are supplied; callers receive null.
        return null;
    }





}
