/*
 * Binds XinWenListViewBean news items to the same row layout as the extended list, using a smaller
 * ViewHolder of title, source, time, read count, picture and title-style badge. getView keeps row
 * views in the tag, greys the title of items already read, and hides the source, badge and picture
 * when their value is null, empty or the text "null". Like the extended adapter, it listens to
 * scrolling to steer a HeadListView header, offset by one in city-channel mode. It answers section
 * lookups from mPositions and owns a popup shown at a tapped view through popAction.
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

public class XinWenListDetailsAdapter extends BaseAdapter implements SectionIndexer, AbsListView.OnScrollListener {
    LayoutInflater inflater = null;
    Activity activity;
    // 数据
    ArrayList<XinWenListViewBean> myNewsList;
    DisplayImageOptions options;

    private String type;
    public boolean isCityChannel = false;
    /**
     * Updated only by onScroll in city-channel mode: true while position 0 is the first visible
     * row.
     */
    public boolean isfirst = true;

    public XinWenListDetailsAdapter(Activity mActivity, ArrayList<XinWenListViewBean> myNewsList) {
        this.activity = mActivity;
        this.myNewsList = myNewsList;
        inflater = LayoutInflater.from(mActivity);
        //设置图片options属性：图片加载中显示的图片，加载失败显示的图片等设置
        options = Optionsutil.getListOptions();
        // Must run in the constructor because showPop uses popupWindow and btn_pop_close directly.
        initPopWindow();
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return myNewsList==null?0:myNewsList.size();//返回数组的长度
    }

    @Override
    public XinWenListViewBean getItem(int position) {
        // Null for an empty list; otherwise position must be in range or ArrayList.get throws.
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
        // Inflate and look up children only when no recycled row is given; the holder saved as the
        // tag lets reuse skip findViewById.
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
            view.setTag(mHolder);

        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        // 获取内容信息
        XinWenListViewBean news = getItem(position);

        List<String> imgUrlList = new ArrayList<String>();
        imgUrlList.add(news.getAppPic1());
        imgUrlList.add(news.getAppPic2());
        imgUrlList.add(news.getAppPic3());

        mHolder.left_title.setText(news.getTitle());

        // Both branches set the colour because a reused row keeps the colour of its previous item.
        if (news.isReading()) {
           mHolder. left_title.setTextColor(activity.getResources().getColor(R.color.zxs_fragment_item_time));
        } else {
            mHolder.left_title.setTextColor(Color.BLACK);

        }


        String time_str = TimeUtil.getTime(news.getPubtime());//时间
        mHolder.left_time.setText(time_str);


        // A missing source hides the view rather than clearing it. The else branch makes it
        // visible again for reused rows and appends a " | " separator.
        if(news.getSource()==null|| "".equals(news.getSource())|| "null".equals(news.getSource())){
            mHolder.left_source.setVisibility(View.GONE);//来源
        }else {
            mHolder.left_source.setText(news.getSource()+" | ");
            mHolder.left_source.setVisibility(View.VISIBLE);//来源
        }


       // The badge image loads without a placeholder drawable, while the picture below uses
       // default_pic while loading.
       if(news.getTitleStyle()==null|| "".equals(news.getTitleStyle())|| "null".equals(news.getTitleStyle())){
           mHolder.left_titleStyle.setVisibility(View.GONE);
       }else{
          UniversalImageLoadTool.disPlay(news.getTitleStyle(), mHolder.left_titleStyle, activity);
          mHolder.left_titleStyle.setVisibility(View.VISIBLE);
       }

        String readCount_str = TimeUtil.getReadCount(news.getReadCount());//阅读数
        mHolder.left_comment_count.setText("      " + readCount_str);

		  if(news.getPicture()==null|| "".equals(news.getPicture())|| "null".equals(news.getPicture())){
				mHolder.left_image.setVisibility(View.GONE);
		   }else {
			   UniversalImageLoadTool.disPlay(news.getPicture(), mHolder.left_image, activity, R.drawable.default_pic);
			   mHolder.left_image.setVisibility(View.VISIBLE);
		   }

        return view;
    }


    /*
     * 弹出框,显示在点击位置
     */
    private ImageView btn_pop_close;
    private PopupWindow popupWindow;

    /**
     * Builds the popup once: wrap-content size, fully transparent background, PopMenuAnimation
     * style, and the close button reference that showPop wires up.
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
     * Places the popup's top-left corner at screen x, y. Focus and outside touch are set after
     * showing, so update() applies them to the visible window. Each call resets the close button's
     * listener to dismiss.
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
     * Opens the popup at the clicked view's screen position, read with getLocationOnScreen.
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

        // Only a HeadListView is steered. In city-channel mode, firstVisibleItem 4 configures the
        // header for item 3, and 0 passes -1.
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
        // Returns -1 when the section index is out of range.
        return (sectionIndex >= 0 && sectionIndex < mPositions.size()) ? mPositions
                .get(sectionIndex) : -1;
    }

    // 获取浮动标题section对应的字母的索引,
    @Override
    public int getSectionForPosition(int position) {

        // 参数检验
        if (position < 0 || position >= getCount()) {
            // Out-of-range positions map to -1. Otherwise a binary search over the ascending
            // starts in mPositions picks the last section starting at or before the position. With
            // [0, 4, 10], position 6 is absent, so insertion point 2 gives -3, and -(-3)-2 = 1.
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
     * Child views of one row, looked up once at inflation and reused through the tag.
     */
    static class ViewHolder {
        LinearLayout item_left_layout;
        TextView left_title;
        TextView left_source;
        TextView left_comment_count;
        ImageView left_image;
        TextView left_time;
        ImageView left_titleStyle;

    }
}
