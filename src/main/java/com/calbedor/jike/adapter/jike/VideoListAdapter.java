/*
 * Builds the rows of a video list, where each VideoBean becomes either a video row or, when its
 * type is "5", an ad row laid out one of three ways by adbean.advPicType. Both kinds share the
 * jk_item_video layout and show or hide its video block and ad block. The ad's delete area calls
 * back the fragment given at construction, passing the row view and position. Ad images load on
 * Wi-Fi, and off Wi-Fi only while the "sign" preference is false. Every row, ads included, then
 * gets its videopath set on the embedded JCVideoPlayerStandard.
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
import com.calbedor.jike.fragment.jike.VideoListFragment;
import com.calbedor.jike.listener.AdvDeleteListener;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.calbedor.jike.utils.jk.WIFIUtil;

import java.util.List;

public class VideoListAdapter extends AppBaseAdapter<VideoBean> {
    /**
     * Receives ad delete clicks. It is set once in the constructor from the fragment, which must
     * be a VideoListFragment.
     */
    private AdvDeleteListener advDeleteListener;

    /**
     * Refreshed from the "sign" preference at the start of every createView call. When it is true,
     * ad images are not loaded off Wi-Fi.
     */
    private boolean flag_wifi_image = false;


    /**
     * The Fragment is cast to VideoListFragment, so passing any other fragment type throws
     * ClassCastException here, at construction time rather than on the first delete click.
     */
    public VideoListAdapter(List<VideoBean> list, Context context, Fragment advDeleteLisetener) {
        super(list, context);
        advDeleteListener = (VideoListFragment) advDeleteLisetener;
    }

    /**
     * Keeps the given list object itself rather than a copy, then asks the list view to redraw all
     * rows from it.
     */
    public void updateData(List<VideoBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        // Read on every row build, so a change to the preference shows on the next rows drawn
        // without rebuilding the adapter. false is passed as the default.
        flag_wifi_image = SharePreferences.getIsSign(context, "sign", false);
        LayoutInflater.from(context);
        ViewHolder viewHolder;
        // A recycled row is reused only when its holder's needInflate is false. Otherwise a fresh
        // row is inflated and gets a new holder.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.jk_item_video,
                    parent, false);
            setViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder.needInflate) {
                convertView = this.inflater.inflate(R.layout.jk_item_video,
                        parent, false);
                setViewHolder(convertView);
            }
        }
        // Held in a final local so the anonymous delete listeners below can capture the row view
        // that this call returns.
        final View itemView = convertView;
        // Read again from the tag because either branch above may have just built a new holder
        // through setViewHolder, which returns nothing.
        viewHolder = (ViewHolder) convertView.getTag();
        // Type "5" marks an ad entry. The video text block is hidden, and the ad block shows only
        // when adbean is set, so a type-5 item without adbean leaves both blocks hidden.
        if (list.get(position).getType() != null && "5".equals(list.get(position).getType())) {
            viewHolder.videoLinearLayout.setVisibility(View.GONE);
            VideoBean videoBeentity = list.get(position);
            if (videoBeentity.adbean == null) {
                viewHolder.advModelLayout.setVisibility(View.GONE);
            } else {
                viewHolder.advModelLayout.setVisibility(View.VISIBLE);
                String iamgUrl = videoBeentity.adbean.material1Content;
                // Each layout branch sets all three of llBig, rlOne and rlThree, because a
                // recycled row may still show another layout. An advPicType other than 1, 2 or 3
                // changes none of them, so the row keeps what it last showed.
                if (videoBeentity.adbean.advPicType == 1) {//大图
                    viewHolder.llBig.setVisibility(View.VISIBLE);
                    viewHolder.rlOne.setVisibility(View.GONE);
                    viewHolder.rlThree.setVisibility(View.GONE);
                    viewHolder.addescriptionBigpic.setVisibility(View.VISIBLE);

                    // Example: off Wi-Fi with the "sign" preference true, the outer test fails and
                    // so does !flag_wifi_image. null is then passed in place of material1Content,
                    // and only the logo_img drawable argument remains for the image view.
                    if (WIFIUtil.isWifi(context)) {
                        UniversalImageLoadTool.disPlay(iamgUrl, viewHolder.picBig, context, R.drawable.logo_img);
                    } else {
                        if (!flag_wifi_image && !WIFIUtil.isWifi(context)) {
                            UniversalImageLoadTool.disPlay(iamgUrl, viewHolder.picBig, context, R.drawable.logo_img);
                        } else {
                            UniversalImageLoadTool.disPlay(null, viewHolder.picBig, context, R.drawable.logo_img);
                        }
                    }


                    // adType 1 and 2 each pick a badge background. Any other value leaves the
                    // badge as the recycled row had it.
                    if (videoBeentity.adbean.adType == 1) {
                        viewHolder.adtypeBigpic.setBackgroundResource(R.mipmap.icon_news_category_tg);
                    } else if (videoBeentity.adbean.adType == 2) {
                        viewHolder.adtypeBigpic.setBackgroundResource(R.mipmap.icon_news_category_ad);
                    }
                    viewHolder.titleBig.setText(videoBeentity.adbean.advTitle);
                    viewHolder.advcompanyBigpic.setText(videoBeentity.adbean.advCompany);
                    viewHolder.advstarttimeBigpic.setText(videoBeentity.adbean.startdate);
                    // Rebound on every call so that a recycled row reports its current position
                    // and view to the delete callback, not those it was first built for.
                    viewHolder.advDelBigpic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            advDeleteListener.delete(itemView, position);
                        }
                    });


                } else if (videoBeentity.adbean.advPicType == 2) {//单图
                    viewHolder.llBig.setVisibility(View.GONE);
                    viewHolder.rlOne.setVisibility(View.VISIBLE);
                    viewHolder.rlThree.setVisibility(View.GONE);
                    viewHolder.addescriptionOnepic.setVisibility(View.VISIBLE);

                    // Same Wi-Fi and preference rule as the big-picture branch, applied to the
                    // single image view.
                    if (WIFIUtil.isWifi(context)) {
                        UniversalImageLoadTool.disPlay(iamgUrl, viewHolder.pic, context, R.drawable.logo_img);
                    } else {
                        if (!flag_wifi_image && !WIFIUtil.isWifi(context)) {
                            UniversalImageLoadTool.disPlay(iamgUrl, viewHolder.pic, context, R.drawable.logo_img);
                        } else {
                            UniversalImageLoadTool.disPlay(null, viewHolder.pic, context, R.drawable.logo_img);
                        }
                    }
                    if (videoBeentity.adbean.adType == 1) {
                        viewHolder.adtypeOnepic.setBackgroundResource(R.mipmap.icon_news_category_tg);
                    } else if (videoBeentity.adbean.adType == 2) {
                        viewHolder.adtypeOnepic.setBackgroundResource(R.mipmap.icon_news_category_ad);
                    }
                    viewHolder.titles.setText(videoBeentity.adbean.advTitle);
                    viewHolder.advcompanyOnepic.setText(videoBeentity.adbean.advCompany);
                    viewHolder.advstarttimeOnepic.setText(videoBeentity.adbean.startdate);
                    viewHolder.advDelOnepic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            advDeleteListener.delete(itemView, position);
                        }
                    });


                } else if (videoBeentity.adbean.advPicType == 3) {//三图
                    viewHolder.llBig.setVisibility(View.GONE);
                    viewHolder.rlOne.setVisibility(View.GONE);
                    viewHolder.rlThree.setVisibility(View.VISIBLE);
                    viewHolder.addescriptionThreepic.setVisibility(View.VISIBLE);
                    if (WIFIUtil.isWifi(context)) {
                        // All three image views load the same material1Content URL. No separate
                        // second or third image is read from adbean.
                        UniversalImageLoadTool.disPlay(iamgUrl, viewHolder.pic1, context, R.drawable.logo_img);
                        UniversalImageLoadTool.disPlay(iamgUrl, viewHolder.pic2, context, R.drawable.logo_img);
                        UniversalImageLoadTool.disPlay(iamgUrl, viewHolder.pic3, context, R.drawable.logo_img);

                    } else {
                        if (!flag_wifi_image && !WIFIUtil.isWifi(context)) {
                            UniversalImageLoadTool.disPlay(iamgUrl, viewHolder.pic1, context, R.drawable.logo_img);
                            UniversalImageLoadTool.disPlay(iamgUrl, viewHolder.pic2, context, R.drawable.logo_img);
                            UniversalImageLoadTool.disPlay(iamgUrl, viewHolder.pic3, context, R.drawable.logo_img);

                        } else {
                            UniversalImageLoadTool.disPlay(null, viewHolder.pic1, context, R.drawable.logo_img);
                            UniversalImageLoadTool.disPlay(null, viewHolder.pic2, context, R.drawable.logo_img);
                            UniversalImageLoadTool.disPlay(null, viewHolder.pic3, context, R.drawable.logo_img);

                        }
                    }
                    // Same badge choice as the other layouts. Values other than 1 or 2 leave the
                    // three-picture badge unchanged.
                    if (videoBeentity.adbean.adType == 1) {
                        viewHolder.adtypeThreepic.setBackgroundResource(R.mipmap.icon_news_category_tg);
                    } else if (videoBeentity.adbean.adType == 2) {
                        viewHolder.adtypeThreepic.setBackgroundResource(R.mipmap.icon_news_category_ad);
                    }
                    viewHolder.title1.setText(videoBeentity.adbean.advTitle);
                    viewHolder.advcompanyThreepic.setText(videoBeentity.adbean.advCompany);
                    viewHolder.advstarttimeThreepic.setText(videoBeentity.adbean.startdate);
                    // Like the other two layouts, only the delete area of the visible layout gets
                    // a listener on this call.
                    viewHolder.advDelThreepic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            advDeleteListener.delete(itemView, position);
                        }
                    });


                }
            }
        } else {
            // A video row hides the ad block and fills its text from the bean. The clicknum,
            // thumbnum and pubtime values go to setText directly.
            viewHolder.videoLinearLayout.setVisibility(View.VISIBLE);
            viewHolder.advModelLayout.setVisibility(View.GONE);
            viewHolder.title.setText(list.get(position).getTitle());
            viewHolder.playTimess.setText(list.get(position).getClicknum());
            viewHolder.video_zan.setText(list.get(position).thumbnum);
            viewHolder.beforeTimess.setText(list.get(position).getPubtime());
            // The thumbnail is only loaded when videoimg is non-null. Without it, a recycled row's
            // player thumbnail keeps whatever image it held before.
            if (list.get(position).getVideoimg() != null) {
                UniversalImageLoadTool.disPlay(list.get(position).getVideoimg(), viewHolder.jcVideoPlayer.thumbImageView, context);
            }
        }
        // Runs for ad rows too, since it sits outside the type test. The player is given
        // videopath, the value 1 and a PriorityListener whose refreshPriority does nothing.
        viewHolder.jcVideoPlayer.setUp(list.get(position).getVideopath(), 1, new JCVideoPlayer.PriorityListener() {

            @Override
            public void refreshPriority() {
            }
        });
        return convertView;
    }

    /**
     * Looks up every view of a freshly inflated row once, applies the app's news title size to the
     * three ad title views, and stores the holder as the row's tag for createView to read back.
     * needInflate starts false so the row can be recycled.
     */
    private void setViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.needInflate = false;
        viewHolder.jcVideoPlayer = (JCVideoPlayerStandard) convertView.findViewById(R.id.jc_video);
        viewHolder.title = (TextView) convertView.findViewById(R.id.vf_title);
        viewHolder.playTimess = (TextView) convertView.findViewById(R.id.vf_playTimess);
        viewHolder.video_zan = (TextView) convertView.findViewById(R.id.vf_video_zan);
        viewHolder.beforeTimess = (TextView) convertView.findViewById(R.id.vf_beforeTimess);
        viewHolder.videoLinearLayout = (LinearLayout) convertView.findViewById(R.id.video_linearlayout);
        viewHolder.advModelLayout = (LinearLayout) convertView.findViewById(R.id.ad_model_layout);

        viewHolder.addescriptionBigpic = (LinearLayout) convertView.findViewById(R.id.ad_description_linearlayout_bigpic);
        viewHolder.addescriptionOnepic = (LinearLayout) convertView.findViewById(R.id.ad_description_linearlayout_onepic);
        viewHolder.addescriptionThreepic = (LinearLayout) convertView.findViewById(R.id.ad_description_linearlayout_threepic);

        viewHolder.adtypeThreepic = (ImageView) convertView.findViewById(R.id.iv_adtype_threepic);
        viewHolder.advcompanyThreepic = (TextView) convertView.findViewById(R.id.tv_advcompany_threepic);
        viewHolder.advstarttimeThreepic = (TextView) convertView.findViewById(R.id.tv_advstarttime_threepic);

        viewHolder.adtypeBigpic = (ImageView) convertView.findViewById(R.id.iv_adtype_bigpic);
        viewHolder.advcompanyBigpic = (TextView) convertView.findViewById(R.id.tv_advcompany_bigpic);
        viewHolder.advstarttimeBigpic = (TextView) convertView.findViewById(R.id.tv_advstarttime_bigpic);

        viewHolder.adtypeOnepic = (ImageView) convertView.findViewById(R.id.iv_adtype_onepic);
        viewHolder.advcompanyOnepic = (TextView) convertView.findViewById(R.id.tv_advcompany_onepic);
        viewHolder.advstarttimeOnepic = (TextView) convertView.findViewById(R.id.tv_advstarttime_onepic);

        viewHolder.advDelBigpic = (RelativeLayout) convertView.findViewById(R.id.rl_adv_del_bigpic);
        viewHolder.advDelOnepic = (RelativeLayout) convertView.findViewById(R.id.rl_adv_del_onepic);
        viewHolder.advDelThreepic = (RelativeLayout) convertView.findViewById(R.id.rl_adv_del_threepic);

        viewHolder.rlOne = (RelativeLayout) convertView.findViewById(R.id.rl_one_pic);
        viewHolder.pic = (ImageView) convertView.findViewById(R.id.iv_news_item);
        viewHolder.titles = (TextView) convertView.findViewById(R.id.tv_title);
        // The title size is applied only when a row is inflated, not on each bind. A changed size
        // therefore reaches only rows inflated afterwards.
        AppApplication.mAppApplication.setNewsTitleSize(viewHolder.titles);


        viewHolder.rlThree = (RelativeLayout) convertView.findViewById(R.id.rl_three_pic);
        viewHolder.pic1 = (ImageView) convertView.findViewById(R.id.iv_news_item1);
        viewHolder.pic2 = (ImageView) convertView.findViewById(R.id.iv_news_item2);
        viewHolder.pic3 = (ImageView) convertView.findViewById(R.id.iv_news_item3);
        viewHolder.title1 = (TextView) convertView.findViewById(R.id.tv_title1);
        AppApplication.mAppApplication.setNewsTitleSize(viewHolder.title1);


        viewHolder.llBig = (LinearLayout) convertView.findViewById(R.id.ll_big);
        viewHolder.picBig = (ImageView) convertView.findViewById(R.id.iv_news_big);
        viewHolder.titleBig = (TextView) convertView.findViewById(R.id.tv_title_big);
        AppApplication.mAppApplication.setNewsTitleSize(viewHolder.titleBig);
        viewHolder.addescriptionBigpic = (LinearLayout) convertView.findViewById(R.id.ad_description_linearlayout_bigpic);

        convertView.setTag(viewHolder);//viewholder就是一个标记
    }

    /**
     * Caches the views of one jk_item_video row: the video block with its player and texts, and,
     * for each of the big, one and three picture ad layouts, its container, images, title, badge,
     * company, start time and delete area.
     */
    public class ViewHolder {
        private ImageView adtypeNopic;
        private LinearLayout addescriptionNopic;
        private TextView advcompanyNopic;
        private TextView advstarttimeNopic;

        private ImageView adtypeBigpic;
        private ImageView adtypeOnepic;
        private ImageView adtypeThreepic;
        private LinearLayout addescriptionBigpic;
        private LinearLayout addescriptionOnepic;
        private LinearLayout addescriptionThreepic;
        private TextView advcompanyBigpic;
        private TextView advcompanyOnepic;
        private TextView advcompanyThreepic;
        private TextView advstarttimeBigpic;
        private TextView advstarttimeOnepic;
        private TextView advstarttimeThreepic;

        private RelativeLayout advDelBigpic;
        private RelativeLayout advDelOnepic;
        private RelativeLayout advDelThreepic;

        private LinearLayout llBig;
        private ImageView picBig;
        private TextView titleBig;

        private LinearLayout videoLinearLayout;
        private LinearLayout advModelLayout;
        JCVideoPlayerStandard jcVideoPlayer;
        TextView title;
        TextView playTimess;
        TextView video_zan;
        TextView beforeTimess;

        private RelativeLayout rlOne;
        private ImageView pic;
        private TextView titles;

        private RelativeLayout rlThree;
        private ImageView pic1;
        private ImageView pic2;
        private ImageView pic3;
        private TextView title1;

        /**
         * Checked when a row is recycled. When it is true, createView inflates a new row instead
         * of reusing this one. setViewHolder sets it to false.
         */
        public Boolean needInflate;

    }

}
