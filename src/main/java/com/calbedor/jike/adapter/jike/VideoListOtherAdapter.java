/*
 * Binds a list of VideoBean rows to one recycled item layout that holds both a video block and an
 * ad block, and shows one or the other for each row. createView reuses or inflates the row view,
 * caches its subviews in a ViewHolder through setViewHolder, then branches on the bean's type.
 * Type "5" rows show an ad in one of three picture layouts chosen by advPicType, and other rows
 * show title, counts, publish time and thumbnail. Tapping an ad's delete area passes the row view
 * and position to the owning fragment through AdvDeleteListener, and updateData swaps the backing
 * list and redraws.
 */
package com.calbedor.jike.adapter.jike;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.jike.JC.JCVideoPlayer;
import com.calbedor.jike.JC.JCVideoPlayerStandard;
import com.calbedor.jike.R;
import com.calbedor.jike.adapter.AppBaseAdapter;
import com.calbedor.jike.app.AppApplication;
import com.calbedor.jike.bean.jike.VideoBean;
import com.calbedor.jike.fragment.jike.VideoListOtherFragment;
import com.calbedor.jike.listener.AdvDeleteListener;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.calbedor.jike.utils.jk.WIFIUtil;

import java.util.List;

public class VideoListOtherAdapter extends AppBaseAdapter<VideoBean> {

    /**
     * The fragment must be a VideoListOtherFragment, because it is cast to that class and stored
     * as the delete listener; any other Fragment makes this constructor throw ClassCastException.
     */
    public VideoListOtherAdapter(List<VideoBean> mList, Context context, Fragment f) {
        super(mList, context);
        this.advDeleteListener= (VideoListOtherFragment)f;
    }

    // 初始化和设置适配器中的数据
    public void updateData(List<VideoBean> mList) {
        // Stores the caller's list reference without copying items; notifyDataSetChanged then
        // makes the list view call createView again for the visible rows.
        this.list = mList;
        notifyDataSetChanged();
    }

    /**
     * Holds the "sign" preference and is reread at the start of every createView; while true, ad
     * images are not loaded when the device is off Wi-Fi.
     */
    private boolean flag_wifi_image = false;
    /**
     * Set once in the constructor; it receives the row view and position when an ad's delete area
     * is tapped.
     */
    private AdvDeleteListener advDeleteListener;

    /**
     * Runs for each visible position, and the returned view may later be reused for a row of the
     * other kind, so each branch sets the visibility of the blocks it depends on.
     */
    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        // Reading the preference on every bind lets a settings change apply to rows drawn
        // afterwards without rebuilding the adapter.
        flag_wifi_image = SharePreferences.getIsSign(context, "sign", false);

        ViewHolder holder;
        View view;
        LayoutInflater mInflater = LayoutInflater.from(context);
        // A recycled view is kept only when its holder has needInflate false; setViewHolder always
        // stores false, so a fresh inflate in the else branch happens only if other code marks the
        // holder true.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.jk_other_item_video, parent, false);
            setViewHolder(view);
        } else {
            holder = (ViewHolder) convertView.getTag();
            if (holder.needInflate) {
                view = mInflater.inflate(R.layout.jk_other_item_video, parent, false);
                setViewHolder(view);
            } else {
                view = convertView;
            }
        }
        // Kept final so the click listeners below can hand the row view to the delete callback.
        final View itemView = view;
        // Read from view rather than convertView, so this is always the holder of the view being
        // returned, whether new or reused.
        final ViewHolder viewHolder = (ViewHolder) view.getTag();

        // Type "5" marks an ad row; a null type or any other value takes the video branch.
        if(list.get(position).getType()!= null && "5".equals(list.get(position).getType())){
            viewHolder.videoLayout.setVisibility(View.GONE);

            VideoBean adticket = list.get(position);
            // With no ad bean, both the video block and the ad block are hidden, so the row shows
            // neither.
            if(adticket.adbean==null){
                viewHolder.advModelLayout.setVisibility(View.GONE);
            }else {
                viewHolder.advModelLayout.setVisibility(View.VISIBLE);
                String imagUrl = adticket.adbean.material1Content;
                // advPicType picks the layout: 1 is the big picture, 2 the single picture and 3
                // the three pictures, and each branch shows its own layout while hiding the other
                // two.
                if(adticket.adbean.advPicType==1){
                    viewHolder.llBig.setVisibility(View.VISIBLE);
                    viewHolder.rlOne.setVisibility(View.GONE);
                    viewHolder.rlThree.setVisibility(View.GONE);
                    viewHolder.addescriptionBigpic.setVisibility(View.VISIBLE);
                    // On Wi-Fi the ad image loads. Off Wi-Fi, the inner test depends only on the
                    // preference: false loads imagUrl, and true passes null with the logo drawable
                    // instead. For example, mobile data with "sign" true takes the null call.
                    if (WIFIUtil.isWifi(context)) {
                        UniversalImageLoadTool.disPlay(imagUrl, viewHolder.picBig,
                                context, R.drawable.logo_img);
                    } else {
                        if (!flag_wifi_image && !WIFIUtil.isWifi(context)) {
                            UniversalImageLoadTool.disPlay(imagUrl, viewHolder.picBig,
                                    context, R.drawable.logo_img);
                        } else {
                            UniversalImageLoadTool.disPlay(null, viewHolder.picBig,
                                    context, R.drawable.logo_img);
                        }
                    }
                    // adType 1 and 2 choose the tg or ad badge; any other value leaves the badge
                    // background unchanged from the view's last use.
                    if(adticket.adbean.adType==1){
                        viewHolder.adtypeBigpic.setBackgroundResource(R.mipmap.icon_news_category_tg);
                    }else if(adticket.adbean.adType==2){
                        viewHolder.adtypeBigpic.setBackgroundResource(R.mipmap.icon_news_category_ad);
                    }

                    viewHolder.titleBig.setText(adticket.adbean.advTitle);
                    viewHolder.advcompanyBigpic.setText(adticket.adbean.advCompany);
                    viewHolder.advstarttimeBigpic.setText(adticket.adbean.startdate);

                    // A new listener is set on every bind, capturing this call's position and row
                    // view, so a recycled row reports the position it currently shows.
                    viewHolder.advDelBigpic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            advDeleteListener.delete(itemView,position);
                        }
                    });
                }else if(adticket.adbean.advPicType==2){
                    viewHolder.llBig.setVisibility(View.GONE);
                    viewHolder.rlOne.setVisibility(View.VISIBLE);
                    viewHolder.rlThree.setVisibility(View.GONE);
                    viewHolder.addescriptionOnepic.setVisibility(View.VISIBLE);
                    if (WIFIUtil.isWifi(context)) {
                        UniversalImageLoadTool.disPlay(imagUrl, viewHolder.pic,
                                context, R.drawable.logo_img);
                    } else {
                        if (!flag_wifi_image && !WIFIUtil.isWifi(context)) {
                            UniversalImageLoadTool.disPlay(imagUrl, viewHolder.pic,
                                    context, R.drawable.logo_img);
                        } else {
                            UniversalImageLoadTool.disPlay(null, viewHolder.pic,
                                    context, R.drawable.logo_img);
                        }
                    }
                    if(adticket.adbean.adType==1){
                        viewHolder.adtypeOnepic.setBackgroundResource(R.mipmap.icon_news_category_tg);
                    }else if(adticket.adbean.adType==2){
                        viewHolder.adtypeOnepic.setBackgroundResource(R.mipmap.icon_news_category_ad);
                    }
                    viewHolder.titles.setText(adticket.adbean.advTitle);
                    viewHolder.advcompanyOnepic.setText(adticket.adbean.advCompany);
                    viewHolder.advstarttimeOnepic.setText(adticket.adbean.startdate);

                    viewHolder.advDelOnepic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            advDeleteListener.delete(itemView,position);
                        }
                    });
                }else if(adticket.adbean.advPicType==3){
                    viewHolder.llBig.setVisibility(View.GONE);
                    viewHolder.rlOne.setVisibility(View.GONE);
                    viewHolder.rlThree.setVisibility(View.VISIBLE);
                    viewHolder.addescriptionThreepic.setVisibility(View.VISIBLE);
                    if (WIFIUtil.isWifi(context)) {
                        // All three picture slots receive the same material1Content URL, because
                        // the bean supplies only one image address.
                        UniversalImageLoadTool.disPlay(imagUrl, viewHolder.pic1,
                                context, R.drawable.logo_img);
                        UniversalImageLoadTool.disPlay(imagUrl, viewHolder.pic2,
                                context, R.drawable.logo_img);
                        UniversalImageLoadTool.disPlay(imagUrl, viewHolder.pic3,
                                context, R.drawable.logo_img);
                    } else {
                        if (!flag_wifi_image && !WIFIUtil.isWifi(context)) {
                            UniversalImageLoadTool.disPlay(imagUrl, viewHolder.pic1,
                                    context, R.drawable.logo_img);
                            UniversalImageLoadTool.disPlay(imagUrl, viewHolder.pic2,
                                    context, R.drawable.logo_img);
                            UniversalImageLoadTool.disPlay(imagUrl, viewHolder.pic3,
                                    context, R.drawable.logo_img);
                        } else {
                            UniversalImageLoadTool.disPlay(null, viewHolder.pic1,
                                    context, R.drawable.logo_img);
                            UniversalImageLoadTool.disPlay(null, viewHolder.pic2,
                                    context, R.drawable.logo_img);
                            UniversalImageLoadTool.disPlay(null, viewHolder.pic3,
                                    context, R.drawable.logo_img);
                        }
                    }
                    if(adticket.adbean.adType==1){
                        viewHolder.adtypeThreepic.setBackgroundResource(R.mipmap.icon_news_category_tg);
                    }else if(adticket.adbean.adType==2){
                        viewHolder.adtypeThreepic.setBackgroundResource(R.mipmap.icon_news_category_ad);
                    }

                    viewHolder.title1.setText(adticket.adbean.advTitle);
                    viewHolder.advcompanyThreepic.setText(adticket.adbean.advCompany);
                    viewHolder.advstarttimeThreepic.setText(adticket.adbean.startdate);

                    viewHolder.advDelThreepic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            advDeleteListener.delete(itemView,position);
                        }
                    });
                }
            }
        }else {
            // The ad block is hidden explicitly here, since this view may last have been used for
            // an ad row.
            viewHolder.advModelLayout.setVisibility(View.GONE);
            viewHolder.videoLayout.setVisibility(View.VISIBLE);
            viewHolder.title.setText(list.get(position).getTitle());
            viewHolder.playTimess.setText(list.get(position).getClicknum());
            viewHolder.video_zan.setText(list.get(position).thumbnum);
            viewHolder.beforeTimess.setText(list.get(position).getPubtime());
            // The thumbnail is loaded only when an image address exists; otherwise the player's
            // thumbnail view is left untouched.
            if (list.get(position).getVideoimg() != null) {
                UniversalImageLoadTool.disPlay(list.get(position).getVideoimg(), viewHolder.jcVideoPlayer.thumbImageView, context);
            }
        }
        // Runs for every row, ad rows included, passing the bean's video path, the value 1 and a
        // priority callback with an empty body.
        viewHolder.jcVideoPlayer.setUp(list.get(position).getVideopath(), 1, new JCVideoPlayer.PriorityListener() {
            @Override
            public void refreshPriority() {

            }
        });
        return view;
    }

    /**
     * Looks up each subview once per inflated layout and stores the holder as the view's tag,
     * which createView reads back on reuse. needInflate starts as false so that the view can be
     * recycled.
     */
    private void setViewHolder(View contentView) {
        ViewHolder holder;
        holder = new ViewHolder();
        holder.needInflate = false;

        holder.jcVideoPlayer = (JCVideoPlayerStandard) contentView.findViewById(R.id.jc_video);
        holder.title = (TextView)contentView.findViewById(R.id.vf_title);
        holder.playTimess = (TextView)contentView.findViewById(R.id.vf_playTimess);
        holder.video_zan = (TextView) contentView.findViewById(R.id.vf_video_zan);
        holder.beforeTimess = (TextView)contentView.findViewById(R.id.vf_beforeTimess);

        holder.videoLayout = (LinearLayout) contentView.findViewById(R.id.video_layout);
        holder.advModelLayout = (LinearLayout) contentView.findViewById(R.id.ad_model_layout);
        holder.addescriptionBigpic = (LinearLayout) contentView.findViewById(R.id.ad_description_linearlayout_bigpic);
        holder.addescriptionOnepic = (LinearLayout) contentView.findViewById(R.id.ad_description_linearlayout_onepic);
        holder.addescriptionThreepic = (LinearLayout) contentView.findViewById(R.id.ad_description_linearlayout_threepic);

        holder.adtypeThreepic = (ImageView) contentView.findViewById(R.id.iv_adtype_threepic);
        holder.advcompanyThreepic = (TextView) contentView.findViewById(R.id.tv_advcompany_threepic);
        holder.advstarttimeThreepic = (TextView) contentView.findViewById(R.id.tv_advstarttime_threepic);

        holder.adtypeBigpic = (ImageView) contentView.findViewById(R.id.iv_adtype_bigpic);
        holder.advcompanyBigpic = (TextView) contentView.findViewById(R.id.tv_advcompany_bigpic);
        holder.advstarttimeBigpic = (TextView) contentView.findViewById(R.id.tv_advstarttime_bigpic);

        holder.adtypeOnepic = (ImageView) contentView.findViewById(R.id.iv_adtype_onepic);
        holder.advcompanyOnepic = (TextView) contentView.findViewById(R.id.tv_advcompany_onepic);
        holder.advstarttimeOnepic = (TextView) contentView.findViewById(R.id.tv_advstarttime_onepic);

        holder.advDelBigpic = (RelativeLayout) contentView.findViewById(R.id.rl_adv_del_bigpic);
        holder.advDelOnepic = (RelativeLayout) contentView.findViewById(R.id.rl_adv_del_onepic);
        holder.advDelThreepic = (RelativeLayout) contentView.findViewById(R.id.rl_adv_del_threepic);

        // 单图模式
        holder.rlOne = (RelativeLayout) contentView.findViewById(R.id.rl_one_pic);
        holder.pic = (ImageView) contentView.findViewById(R.id.iv_news_item);
        holder.titles = (TextView) contentView.findViewById(R.id.tv_title);
        // 根据字体大小文字中的调整字体大小
        AppApplication.mAppApplication.setNewsTitleSize(holder.titles);

        // 三张图模式
        holder.rlThree = (RelativeLayout)contentView.findViewById(R.id.rl_three_pic);
        // 3张图片
        holder.pic1 = (ImageView)contentView.findViewById(R.id.iv_news_item1);
        holder.pic2= (ImageView) contentView.findViewById(R.id.iv_news_item2);
        holder.pic3 = (ImageView)contentView.findViewById(R.id.iv_news_item3);
        holder.title1 = (TextView)contentView.findViewById(R.id.tv_title1);
        // 根据字体大小文字中的调整字体大小
        AppApplication.mAppApplication.setNewsTitleSize(holder.title1);

        // 大图模式
        holder.llBig = (LinearLayout)contentView.findViewById(R.id.ll_big);
        holder.picBig = (ImageView)contentView.findViewById(R.id.iv_news_big);
        holder.titleBig = (TextView) contentView.findViewById(R.id.tv_title_big);
        // 根据字体大小文字中的调整字体大小
        AppApplication.mAppApplication.setNewsTitleSize(holder.titleBig);
        holder.addescriptionBigpic = (LinearLayout) contentView.findViewById(R.id.ad_description_linearlayout_bigpic);

        // Must come last, because createView casts this tag to ViewHolder right after calling this
        // method.
        contentView.setTag(holder);
    }

    /**
     * Per-row cache of subviews for the video block and for all three ad layouts, filled by
     * setViewHolder and attached to the row as its tag.
     */
    public class ViewHolder {
        /**
         * createView unboxes this boxed Boolean when it decides whether a recycled view can be
         * reused, so it must not be left null.
         */
        public Boolean needInflate;
        JCVideoPlayerStandard jcVideoPlayer;
        TextView title;
        TextView playTimess;
        TextView video_zan;
        TextView beforeTimess;

        /**
         * videoLayout and advModelLayout are toggled so that at most one of them is visible for
         * each row.
         */
        private LinearLayout videoLayout;

        private LinearLayout advModelLayout;

        private LinearLayout addescriptionBigpic;
        private LinearLayout addescriptionOnepic;
        private LinearLayout addescriptionThreepic;
        private LinearLayout addescriptionNopic;

        // 单图模式
        private RelativeLayout rlOne;
        /** 新闻的图片 */
        private ImageView pic;
        /** 新闻的标题 */
        private TextView titles;

        // 3张图模式
        private RelativeLayout rlThree;
        /** 新闻的图片 */
        private ImageView pic1;
        private ImageView pic2;
        private ImageView pic3;
        /** 新闻的标题 */
        private TextView title1;

        // 大图模式
        private LinearLayout llBig;
        /** 新闻的图片 */
        private ImageView picBig;
        private TextView titleBig;

        private ImageView adtypeBigpic;
        private ImageView adtypeOnepic;
        private ImageView adtypeThreepic;
        private ImageView adtypeNopic;

        private TextView advcompanyBigpic;
        private TextView advcompanyOnepic;
        private TextView advcompanyThreepic;
        private TextView advcompanyNopic;

        private TextView advstarttimeBigpic;
        private TextView advstarttimeOnepic;
        private TextView advstarttimeThreepic;
        private TextView advstarttimeNopic;

        /**
         * Tap targets whose click listeners are replaced on every bind with the current row's
         * position.
         */
        private RelativeLayout advDelBigpic;
        private RelativeLayout advDelOnepic;
        private RelativeLayout advDelThreepic;
    }
}
