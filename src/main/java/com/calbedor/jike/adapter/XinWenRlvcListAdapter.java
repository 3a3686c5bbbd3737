/*
 * Turns a list of DataRlvc news entries into list rows, and also serves as the scroll listener and
 * section indexer for the list that shows them. getView inflates a row layout only when no
 * recycled view is offered. It caches that row's children in a ViewHolder kept as the view's tag,
 * then fills title, source, time, read count, badges and images from the entry at that position.
 * The constructor builds one PopupWindow, which popAction later shows at the screen spot of a
 * clicked view. onScroll feeds the first visible row to HeadListView.configureHeaderView, shifting
 * it by one and keeping isfirst in step after setCityChannel(true).
 */
package com.calbedor.jike.adapter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.calbedor.jike.R;
import com.calbedor.jike.bean.DataRlvc;
import com.calbedor.jike.utils.Optionsutil;
import com.calbedor.jike.utils.TimeUtil;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.calbedor.jike.view.HeadListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SectionIndexer answers from the start positions in mPositions; OnScrollListener lets the adapter
 * call HeadListView.configureHeaderView as the list scrolls.
 */
public class XinWenRlvcListAdapter extends BaseAdapter  implements  SectionIndexer,AbsListView.OnScrollListener{
    
    DisplayImageOptions options;
    Activity activity;
    LayoutInflater inflater = null;
    /**
     * The caller's list itself, not a copy; getCount and getItem read it on every call.
     */
    ArrayList<DataRlvc> myNewsList;
    private PopupWindow  popupWindow;
    private ImageView btn_pop_close;
    private String type;
    /**
     * When true, onScroll passes firstVisibleItem minus one to the header and updates isfirst; it
     * can be set through setCityChannel or directly, since the field is public.
     */
    public boolean isCityChannel=false;
    /**
     * Starts true and is only changed by onScroll in city-channel mode, where it is true exactly
     * while the first visible position is 0.
     */
    public boolean isfirst=true;

    /**
     * The inflater must be set before initPopWindow runs, because initPopWindow inflates the popup
     * layout with it.
     */
    public XinWenRlvcListAdapter(Activity activity,
            ArrayList<DataRlvc> myNewsList) {
        this.activity = activity;
        this.myNewsList = myNewsList;
        inflater = LayoutInflater.from(activity);
        options = Optionsutil.getListOptions();
        initPopWindow();
    }
    
    
    @Override
    public int getCount() {
        return myNewsList.size();
    }

    @Override
    public DataRlvc getItem(int position) {
        // A null or empty list gives null; otherwise a position outside 0..size-1 throws from
        // ArrayList.get.
        if (myNewsList == null || myNewsList.size() == 0) {
            return null;
        } else {
            return myNewsList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        // No row to reuse: inflate one and look its children up once, so later reuses of this view
        // skip findViewById.
        if (convertView == null) {
            convertView =inflater.inflate(R.layout.xinwen_item_list_other, null);
            mHolder = new ViewHolder();
            mHolder.item_left_layout = (LinearLayout) convertView
                            .findViewById(R.id.item_left_image_layout);
            mHolder.left_title = (TextView) convertView
                            .findViewById(R.id.left_title);
            mHolder.left_source = (TextView) convertView
                            .findViewById(R.id.left_source);
            mHolder.left_comment_count = (TextView) convertView
                            .findViewById(R.id.left_comment_count);
            mHolder.left_image = (ImageView) convertView
                            .findViewById(R.id.left_image);
            mHolder.left_time = (TextView) convertView
                            .findViewById(R.id.left_time);
             mHolder.left_titleStyle = (ImageView) convertView
             .findViewById(R.id.left_titleStyle);
             mHolder.img_fram=(FrameLayout) convertView.findViewById(R.id.img_fram);
             mHolder.zhibo_img=(ImageView) convertView.findViewById(R.id.left_zhibo);
             mHolder.sp_img=(ImageView) convertView.findViewById(R.id.button_play);
            convertView.setTag(mHolder);

        } else {
            // A recycled row brings its ViewHolder from the tag; every view below is set in both
            // its shown and hidden branch, so nothing from the previous entry stays visible.
            mHolder = (ViewHolder) convertView.getTag();
        }
        DataRlvc news = getItem(position);
            mHolder.item_left_layout.setVisibility(View.VISIBLE);
           String classify=news.getClassify();
           // classify picks at most one overlay: "zb" shows zhibo_img, "sp" shows sp_img, and any
           // other value hides both; equals is called on the literal, so a null classify lands in
           // the last branch.
           if("zb".equals(classify)){
               mHolder.zhibo_img.setVisibility(View.VISIBLE);
               mHolder.sp_img.setVisibility(View.GONE);
           }else if("sp".equals(classify)){
               mHolder.zhibo_img.setVisibility(View.GONE);
               mHolder.sp_img.setVisibility(View.VISIBLE);
           }else{
               mHolder.zhibo_img.setVisibility(View.GONE);
               mHolder.sp_img.setVisibility(View.GONE);
           }
           mHolder.left_title.setText(news.getTitle());
            // A source counts as absent when null, empty or the literal text "null"; a present
            // source gets a trailing bar, e.g. "abc" is shown as "abc|".
            if(news.getSource()!=null&&!"".equals(news.getSource())&&!"null".equals(news.getSource())){
                mHolder.left_source.setText(news.getSource()+"|");
            } else {
                mHolder.left_source.setText("");
            }
            String time_str = "";
           time_str = TimeUtil.getTime(news.getPubtime());
            mHolder.left_time.setText(time_str);
            String readCount_str="";
            readCount_str = TimeUtil.getReadCount(news.getReadCount());
            // The formatted count is shown after five leading spaces.
            mHolder.left_comment_count.setText("     "+readCount_str);

            // Same absent test as the source; the frame and the image are hidden together so the
            // row keeps no empty picture area, and when present default_pic is passed to the
            // loader with the URL.
            if (news.getPicture() != null && !"".equals(news.getPicture())&&!"null".equals(news.getPicture())) {
                mHolder.img_fram.setVisibility(View.VISIBLE);
                mHolder.left_image.setVisibility(View.VISIBLE);
                UniversalImageLoadTool.disPlay(news.getPicture(), mHolder.left_image,activity,R.drawable.default_pic);
            } else {
                mHolder.left_image.setVisibility(View.GONE);
                mHolder.img_fram.setVisibility(View.GONE);
            }
            // titleStyle is handed to the image loader as the source for left_titleStyle, under
            // the same null, empty or "null" test.
            if (news.getTitleStyle() != null && !"".equals(news.getTitleStyle())&&!"null".equals(news.getTitleStyle())) {
                mHolder.left_titleStyle.setVisibility(View.VISIBLE);
                UniversalImageLoadTool.disPlay(news.getTitleStyle(), mHolder.left_titleStyle,activity);
            } else {
                mHolder.left_titleStyle.setVisibility(View.GONE);
            }
        return convertView;
    }
    /** 初始化popWindow */
    private void initPopWindow() {
        View popView = inflater.inflate(R.layout.xinwen_item_list_pop, null);
        // One window for the adapter's lifetime, reused by every showPop call and sized by
        // WRAP_CONTENT to the popup layout.
        popupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // 点击其他地方消失
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // 设置动画
        popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
        // Kept so showPop can attach the dismiss listener to the close button.
        btn_pop_close = (ImageView)popView.findViewById(R.id.btn_pop_close);
    }
    /** 显示DropDownPopWindow */
    public void showPop(View parent, int x, int y,final int postion) {
        // With NO_GRAVITY, x and y are screen coordinates, which is what popAction supplies; the
        // focus and outside-touch flags below are set after showing, so update() is what applies
        // them to the window already on screen.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);

        // 使其聚集 要想监听菜单里控件的事件就必须要调用此方法
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        // 刷新状态
        popupWindow.update();

        if (popupWindow.isShowing()) {
        }
        // A new listener replaces the previous one on each show; it only dismisses the shared
        // popup.
        btn_pop_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                popupWindow.dismiss();
            }
        });

        }   
    
    /**
     * Only stores the flag; it takes effect on the next onScroll call.
     */
    public void setCityChannel(boolean iscity){
        isCityChannel=iscity;
    }
    /**
     * Child views of one row; one instance lives in each inflated row's tag.
     */
    static class ViewHolder {

        LinearLayout item_left_layout;

        TextView left_title;
        
        TextView left_source; 

        ImageView left_image;
        ImageView zhibo_img;
        ImageView sp_img;
        TextView left_time;
        
        TextView left_comment_count; 
        ImageView left_titleStyle; 
        
        FrameLayout img_fram;
    }

    /**
     * Click listener bound to a row position; it opens the shared popup with its corner at the
     * clicked view's top-left on screen.
     */
    public class popAction implements View.OnClickListener {
        int position;
        public popAction(int position){
            this.position=position;
        }
        @Override
        public void onClick(View v) {
            // getLocationOnScreen fills the array with the view's top-left x and y in screen
            // pixels.
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            showPop(v, x, y,position);

        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        
        
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

        // Only a HeadListView gets its header configured; other AbsListView types pass through
        // untouched.
        if (view instanceof HeadListView) {
            Log.d("first", "first:" + view.getFirstVisiblePosition());
            // City-channel mode offsets by one, e.g. first visible row 3 configures the header
            // with 2, and row 0 gives -1 while isfirst becomes true.
            if(isCityChannel){
                if(view.getFirstVisiblePosition()==0){
                    isfirst=true;
                }else{
                    isfirst=false;
                }
                ((HeadListView) view).configureHeaderView(firstVisibleItem-1);
            }else{
                ((HeadListView) view).configureHeaderView(firstVisibleItem);
            }
            
            

        }
        
    }


    @Override
    public int getPositionForSection(int sectionIndex) {
        // Out-of-range sections give -1 instead of throwing.
        if (sectionIndex < 0 || sectionIndex >= mPositions.size()) {
            return -1;
        }
        return mPositions.get(sectionIndex);
    }


    @Override
    public int getSectionForPosition(int position) {
        // Positions outside the adapter's rows give -1.
        if (position < 0 || position >= getCount()) {
            return -1;
        }
        // mPositions holds ascending start positions; binarySearch on its boxed array returns the
        // hit's index, or -(insertion point)-1 on a miss.
        int index = Arrays.binarySearch(mPositions.toArray(), position);
        // On a miss, -index-2 equals insertion point minus one, the last section starting before
        // position: with starts [0, 5, 9] and position 7 the search gives -3, so the result is 1.
        // With no starts recorded the result is -1.
        return index >= 0 ? index : -index - 2;
    }


    /**
     * Section start positions in ascending order, which the binary search above relies on; starts
     * empty.
     */
    private List<Integer> mPositions = new ArrayList<Integer>();

    /**
     * No section labels are offered; callers receive null.
     */
    @Override
    public Object[] getSections() {
        return null;
    }


}
