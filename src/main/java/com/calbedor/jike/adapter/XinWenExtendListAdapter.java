/*
 * Binds a list of DataExtend news items to rows of one item layout, and also acts as the list's
 * scroll listener and section indexer. getView inflates a row once, keeps its child views in a
 * ViewHolder stored as the view's tag, and then fills the title, source, time, read count,
 * picture, corner badge and live or video icon from the item. onScroll steers a HeadListView's
 * pinned header, shifting the position by one after setCityChannel(true). A popup built in the
 * constructor is shown at a tapped view's screen location through popAction and showPop.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.calbedor.jike.R;
import com.calbedor.jike.bean.DataExtend;
import com.calbedor.jike.utils.Optionsutil;
import com.calbedor.jike.utils.TimeUtil;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.calbedor.jike.view.HeadListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XinWenExtendListAdapter extends BaseAdapter implements SectionIndexer, AbsListView.OnScrollListener {
    LayoutInflater inflater = null;
    Activity activity;
    // 数据
    ArrayList<DataExtend> myNewsList;
    DisplayImageOptions options;

    private String type;
    public boolean isCityChannel = false;
    /**
     * Written only by onScroll in city-channel mode: true while list position 0 is the first
     * visible row, false otherwise; in other modes it keeps its last value.
     */
    public boolean isfirst = true;

    /**
     * The list is held by reference, so the adapter reads the caller's list on every call.
     */
    public XinWenExtendListAdapter(Activity mActivity, ArrayList<DataExtend> myNewsList) {
        this.activity = mActivity;
        this.myNewsList = myNewsList;
        inflater = LayoutInflater.from(mActivity);
        //设置图片options属性：图片加载中显示的图片，加载失败显示的图片等设置
        options = Optionsutil.getListOptions();

        // Must run here because showPop uses popupWindow and btn_pop_close with no null checks.
        initPopWindow();
    }

    @Override
    public int getCount() {
        return myNewsList.size();
    }

    /**
     * Returns null for an empty list; otherwise position must lie in 0..size-1 or ArrayList.get
     * throws IndexOutOfBoundsException.
     */
    @Override
    public DataExtend getItem(int position) {
        if(myNewsList==null||myNewsList.size()==0){
            return  null;
        }else {
            return myNewsList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        View view = convertView;
        // With no recycled row, inflate the layout and look up its children once; the holder saved
        // as the tag lets later reuses skip findViewById.
        if (view == null) {
            view =  inflater.inflate(R.layout.xinwen_item_list_other, null);

            mHolder = new ViewHolder();
            mHolder.item_left_layout = (LinearLayout) view.findViewById(R.id.item_left_image_layout);
            mHolder.left_title = (TextView) view.findViewById(R.id.left_title);
            mHolder.left_source = (TextView) view.findViewById(R.id.left_source);
            mHolder.left_comment_count = (TextView) view.findViewById(R.id.left_comment_count);
            mHolder.left_image = (ImageView) view.findViewById(R.id.left_image);
            mHolder.left_time = (TextView) view.findViewById(R.id.left_time);
            mHolder.left_titleStyle = (ImageView) view.findViewById(R.id.left_titleStyle);
            mHolder.img_fram = (FrameLayout)view.findViewById(R.id.img_fram);
            mHolder.zhibo_img = (ImageView) view.findViewById(R.id.left_zhibo);
            mHolder.sp_img = (ImageView) view.findViewById(R.id.button_play);

            view.setTag(mHolder);

        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        // 获取内容信息
        DataExtend news = getItem(position);


        // Set visible on every bind so a reused row always shows its content block.
        mHolder.item_left_layout.setVisibility(View.VISIBLE);

        //根据视频和直播标志显示页面中的视频和直播小图标
        String  classify = news.getClassify();
        // "zb" shows only zhibo_img, "sp" shows only sp_img, and anything else, null included
        // because equals is called on the literal, hides both. Every branch sets both views
        // because a recycled row keeps its earlier visibility.
        if ("zb".equals(classify)) {
            //显示直播小图标
            mHolder.zhibo_img.setVisibility(View.VISIBLE);
            mHolder.sp_img.setVisibility(View.GONE);
        } else if ("sp".equals(classify)) {
            //显示视频小图标
            mHolder.zhibo_img.setVisibility(View.GONE);
            mHolder.sp_img.setVisibility(View.VISIBLE);
        }else {
            mHolder.zhibo_img.setVisibility(View.GONE);
            mHolder.sp_img.setVisibility(View.GONE);
        }

        // 处理文字
        mHolder.left_title.setText(news.getTitle());
        // An empty, null, or literal "null" source clears the text, so a recycled row does not
        // show the source of an earlier item.
        if(news.getSource()==null|| "".equals(news.getSource())|| "null".equals(news.getSource())){
            mHolder.left_source.setText("");
        }else {
            mHolder.left_source.setText(news.getSource() + "|");//来源
        }
        String time_str = TimeUtil.getTime(news.getPubtime());//时间
        mHolder.left_time.setText(time_str);
        String readCount_str = TimeUtil.getReadCount(news.getReadCount());//阅读数
        mHolder.left_comment_count.setText("     " + readCount_str);


        // 处理图片
        if(news.getPicture()==null|| "".equals(news.getPicture())|| "null".equals(news.getPicture())){
            // A picture that is null, empty or the text "null" hides both the frame and the image.
            // Otherwise both are shown, and the image loads with default_pic as its placeholder,
            // while the badge below loads with no placeholder.
            mHolder.left_image.setVisibility(View.GONE);
            mHolder.img_fram.setVisibility(View.GONE);
        }else {
            mHolder.img_fram.setVisibility(View.VISIBLE);
            mHolder.left_image.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(news.getPicture(), mHolder.left_image, activity,	R.drawable.default_pic);
        }

        // 处理角标
        if(news.getTitleStyle()==null|| "".equals(news.getTitleStyle())|| "null".equals(news.getTitleStyle())){
            mHolder.left_titleStyle.setVisibility(View.GONE);
        }else{
            mHolder.left_titleStyle.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(news.getTitleStyle(), mHolder.left_titleStyle, activity);
        }

        return view;
    }


    /*
     * 弹出框,显示在点击位置
     */
    private ImageView btn_pop_close;
    private PopupWindow popupWindow;

    /**
     * Inflates the popup layout once and wraps it in a wrap-content PopupWindow with a fully
     * transparent background and the PopMenuAnimation style. It keeps the close button for showPop
     * to wire up.
     */
    private void initPopWindow() {
        View popView = inflater.inflate(R.layout.xinwen_item_list_pop, null);

        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        popupWindow.setAnimationStyle(R.style.PopMenuAnimation);

        // 初始化
        btn_pop_close = (ImageView) popView.findViewById(R.id.btn_pop_close);

    }

    /**
     * Places the popup's top-left corner at screen x, y (NO_GRAVITY). Focus and outside touch are
     * set after it is shown, so update() applies them to the visible window. Each call resets the
     * close button's listener, which only dismisses the popup.
     */
    public void showPop(View parent, int x, int y, int postion) {

        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);// 相对屏幕xy坐标处
        popupWindow.setFocusable(true);// 获取焦点
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        if (popupWindow.isShowing()) {
        }
        btn_pop_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                popupWindow.dismiss();// 隐藏弹出框

            }
        });
    }

    /**
     * Reads the clicked view's on-screen coordinates and opens the popup there: a view at (40,
     * 300) gets the popup's corner at (40, 300).
     */
    public class popAction implements View.OnClickListener {
        int position;

        public popAction(int postion) {
            this.position = postion;
        }

        @Override
        public void onClick(View v) {
            // 获取点击控件的xy坐标,设置给pop显示
            int[] arrayOfInt = new int[2];
            v.getLocationOnScreen(arrayOfInt);
            int x = arrayOfInt[0];
            int y = arrayOfInt[1];

            showPop(v, x, y, this.position);

        }
    }

    /*
     * 设置是否城市频道
     */
    public void setCityChannel(boolean iscity) {
        this.isCityChannel = iscity;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Only a HeadListView is steered. In city-channel mode the header position is shifted down
        // by one, so firstVisibleItem 3 configures item 2 and firstVisibleItem 0 passes -1.
        if(view instanceof HeadListView){
            Log.d("first","first:"+view.getFirstVisiblePosition());
            if(isCityChannel){
                if(view.getFirstVisiblePosition()==0){
                    isfirst=true;
                }else{
                    isfirst = false;
                }
                ((HeadListView)view).configureHeaderView(firstVisibleItem-1);
            }else{
                //setting the title on the top
                ((HeadListView)view).configureHeaderView(firstVisibleItem);
            }
        }

    }



    /*
     * 粘性标题
     */

    private List<Integer> mPositions = new ArrayList<Integer>();

    // 获取到相应索引的字母对应item的行数
    @Override
    public int getPositionForSection(int sectionIndex) {
        // Returns -1 for an out-of-range section index.
        return (sectionIndex >= 0 && sectionIndex < mPositions.size()) ? mPositions
                .get(sectionIndex) : -1;
    }

    // 获取浮动标题section对应的字母的索引,
    @Override
    public int getSectionForPosition(int position) {

        // 参数检验
        if (position < 0 || position >= getCount()) {
            // Positions outside 0..getCount()-1 return -1. Otherwise a binary search over
            // mPositions, which must be sorted ascending, picks the last section starting at or
            // before the position. With [0, 5, 9], position 5 is found at index 1. Position 7 is
            // absent with insertion point 2, so the search returns -3 and -(-3)-2 gives 1. With
            // mPositions empty, the search returns -1 and the result is -1.
            return -1;
        }
        // 使用二分法搜索
        int index = Arrays.binarySearch(mPositions.toArray(), position);
        // 存在就直接返回,不存在返回的是-index-2
        return index >= 0 ? index : -index - 2;
    }

    // 获取lisview的索引里显示的所有字目,并不是所有都显示到索引栏里,ABC…
    @Override
    public Object[] getSections() {
        return null;
    }


    /**
     * Child views of one row, cached in its tag so findViewById runs only when the row is first
     * inflated.
     */
    static class ViewHolder {
        LinearLayout item_left_layout;
        TextView left_title;
        TextView left_source;

        TextView left_comment_count;
        TextView left_time;

        ImageView left_image;
        ImageView left_titleStyle;
        ImageView zhibo_img;
        ImageView sp_img;
        FrameLayout img_fram;

    }
}
