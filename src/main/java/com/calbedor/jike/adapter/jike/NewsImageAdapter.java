/*
 * Binds a list of Chnl.New items to rows of one shared layout, item_image, in which each row holds
 * both an ad block and a single-picture news block, and only one of the two is shown. Items whose
 * type is 5 show the ad block, laid out as one big picture, one picture or three pictures
 * according to the ad bean's advPicType. Every other item shows the news picture with its title,
 * counts and time. Pictures load when the device is on Wi-Fi or when the stored boolean under key
 * "sign" is false; otherwise the logo is used. The ad delete buttons report the row view and
 * position to the fragment passed to the constructor, and updateData swaps the backing list and
 * redraws.
 */
package com.calbedor.jike.adapter.jike;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.adapter.AppBaseAdapter;
import com.calbedor.jike.app.AppApplication;
import com.calbedor.jike.bean.jike.ADBean;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.fragment.jike.XinWenImgFragment;
import com.calbedor.jike.listener.AdvDeleteListener;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.calbedor.jike.utils.jk.WIFIUtil;

import java.util.List;

/**
 * 单图
 */
public class NewsImageAdapter extends AppBaseAdapter<Chnl.New> {
    private Context mcontext;
    /**
     * Receives ad delete clicks. It is the fragment given to the constructor, so that fragment
     * must be a XinWenImgFragment.
     */
    private AdvDeleteListener advDeleteListener;
    /**
     * Refreshed from preferences at the start of every createView call. True means pictures are
     * not loaded while off Wi-Fi.
     */
    private boolean flag_wifi_image = false;

    /**
     * The cast of fragment to XinWenImgFragment throws ClassCastException for any other fragment
     * type, so the adapter can only be built with that fragment or a subclass of it.
     */
    public NewsImageAdapter(List<Chnl.New> list, Context context, Fragment fragment) {
        super(list, context);
        mcontext = context;
        advDeleteListener = (XinWenImgFragment) fragment;
    }

    /**
     * Replaces the list reference and asks the list view to rebind, so later createView calls read
     * positions from the new list.
     */
    public void updateData(List<Chnl.New> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Builds or reuses a row and fills it for the item at position. The preference is read first
     * so each bind sees its current value; then the view is chosen, then one block is hidden and
     * the other filled. Both branches set the visibility of advModelLayout and imageLayout because
     * a recycled row may still show the other kind of item.
     */
    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {

        View view = null;
        final ViewHolder viewholder;
        // Read on every bind under key "sign", with false as the default, so an unset preference
        // means pictures load even off Wi-Fi.
        flag_wifi_image = SharePreferences.getIsSign(context, "sign", false);
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_image, parent, false);
            setViewHolder(view);
        } else {
            // A recycled row is discarded and a fresh one inflated when its holder is flagged
            // needInflate. setViewHolder starts every new holder with the flag false.
            if (((ViewHolder) convertView.getTag()).needInflate) {
                view = inflater.inflate(R.layout.item_image, parent, false);
                setViewHolder(view);
            } else {
                view = convertView;
            }
        }
        // The holder is read from the chosen view whether it is new or recycled, since
        // setViewHolder stores it only as the tag.
        viewholder = (ViewHolder) view.getTag();

        // Type 5 marks an ad row.
        if (list.get(position).getType() == 5) {

            viewholder.imageLayout.setVisibility(View.GONE);
            ADBean adbean = list.get(position).adbean;//new 里面取实体类

            // An ad item without an ad bean shows an empty row: both the news block and the ad
            // block are hidden.
            if (adbean == null) {
                viewholder.advModelLayout.setVisibility(View.GONE);
            } else {
                viewholder.advModelLayout.setVisibility(View.VISIBLE);
                // The same material1Content URL feeds every picture slot of the chosen ad layout,
                // including all three slots of the three-picture layout.
                String imagUrl = adbean.material1Content;

                // advPicType picks the layout: 1 shows llBig, 2 shows rlOne and 3 shows rlThree,
                // and each branch hides the other two containers. Any other value leaves the three
                // containers as the recycled row had them.
                if (adbean.advPicType == 1) {

                    viewholder.llBig.setVisibility(View.VISIBLE);
                    viewholder.rlOne.setVisibility(View.GONE);
                    viewholder.rlThree.setVisibility(View.GONE);

                    viewholder.addescriptionBigpic.setVisibility(View.VISIBLE);

                    // Pictures load on Wi-Fi, or off Wi-Fi when the preference flag is false. By
                    // the time the middle test runs, the first test has already taken the Wi-Fi
                    // case, so in effect it checks the flag alone. With the flag true and no
                    // Wi-Fi, the call gets null instead of the URL together with the logo
                    // drawable.
                    if (WIFIUtil.isWifi(context)) {
                        UniversalImageLoadTool.disPlay(imagUrl, viewholder.adpicBig, context, R.drawable.logo_img);
                    } else if (!flag_wifi_image && !WIFIUtil.isWifi(context)) {
                        //默认显示图片
                        UniversalImageLoadTool.disPlay(imagUrl, viewholder.adpicBig, context, R.drawable.logo_img);
                    } else {
                        //去掉图片
                        UniversalImageLoadTool.disPlay(null, viewholder.adpicBig, context, R.drawable.logo_img);
                    }

                    // adType 1 and 2 choose between two badge icons. Any other value leaves
                    // whatever badge background the recycled row had.
                    if (adbean.adType == 1) {
                        viewholder.adtypeBigpic.setBackgroundResource(R.mipmap.icon_news_category_tg);
                    } else if (adbean.adType == 2) {
                        viewholder.adtypeBigpic.setBackgroundResource(R.mipmap.icon_news_category_ad);
                    }

                    // Title, advertiser and start date come straight from the bean. The other two
                    // ad layouts fill their own copies of these views the same way.
                    viewholder.adtitleBig.setText(adbean.advTitle);
                    viewholder.advcompanyBigpic.setText(adbean.advCompany);
                    viewholder.advstarttimeBigpic.setText(adbean.startdate);

                    // The row view and this call's position are captured for the click. The
                    // listener is replaced on every bind, so a recycled row reports the position
                    // it currently shows.
                    final View view1 = view;
                    viewholder.advDelBigpic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The fragment gets the row view along with its position in the
                            // current list.
                            advDeleteListener.delete(view1, position);
                        }
                    });

                } else if (adbean.advPicType == 2) {
                    viewholder.llBig.setVisibility(View.GONE);
                    viewholder.rlOne.setVisibility(View.VISIBLE);
                    viewholder.rlThree.setVisibility(View.GONE);

                    viewholder.addescriptionOnepic.setVisibility(View.VISIBLE);

                    // Same Wi-Fi and preference rule as the big-picture ad, applied to the single
                    // picture slot.
                    if (WIFIUtil.isWifi(context)) {
                        UniversalImageLoadTool.disPlay(imagUrl, viewholder.pic, context, R.drawable.logo_img);
                    } else if (!flag_wifi_image && !WIFIUtil.isWifi(context)) {
                        //默认显示图片
                        UniversalImageLoadTool.disPlay(imagUrl, viewholder.pic, context, R.drawable.logo_img);
                    } else {
                        //去掉图片
                        UniversalImageLoadTool.disPlay(null, viewholder.pic, context, R.drawable.logo_img);
                    }

                    if (adbean.adType == 1) {
                        viewholder.adtypeOnepic.setBackgroundResource(R.mipmap.icon_news_category_tg);
                    } else if (adbean.adType == 2) {
                        viewholder.adtypeOnepic.setBackgroundResource(R.mipmap.icon_news_category_ad);
                    }

                    viewholder.titles.setText(adbean.advTitle);
                    viewholder.advcompanyOnepic.setText(adbean.advCompany);
                    viewholder.advstarttimeOnepic.setText(adbean.startdate);

                    final View view1 = view;
                    viewholder.advDelOnepic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            advDeleteListener.delete(view1, position);
                        }
                    });

                } else if (adbean.advPicType == 3) {
                    viewholder.llBig.setVisibility(View.GONE);
                    viewholder.rlOne.setVisibility(View.GONE);
                    viewholder.rlThree.setVisibility(View.VISIBLE);

                    viewholder.addescriptionThreepic.setVisibility(View.VISIBLE);

                    // The three slots always take the same branch together: all get the URL or all
                    // get null.
                    if (WIFIUtil.isWifi(context)) {
                        UniversalImageLoadTool.disPlay(imagUrl, viewholder.pic1, context, R.drawable.logo_img);
                        UniversalImageLoadTool.disPlay(imagUrl, viewholder.pic2, context, R.drawable.logo_img);
                        UniversalImageLoadTool.disPlay(imagUrl, viewholder.pic3, context, R.drawable.logo_img);
                    } else if (!flag_wifi_image && !WIFIUtil.isWifi(context)) {
                        //默认显示图片
                        UniversalImageLoadTool.disPlay(imagUrl, viewholder.pic1, context, R.drawable.logo_img);
                        UniversalImageLoadTool.disPlay(imagUrl, viewholder.pic2, context, R.drawable.logo_img);
                        UniversalImageLoadTool.disPlay(imagUrl, viewholder.pic3, context, R.drawable.logo_img);
                    } else {
                        //去掉图片
                        UniversalImageLoadTool.disPlay(null, viewholder.pic1, context, R.drawable.logo_img);
                        UniversalImageLoadTool.disPlay(null, viewholder.pic2, context, R.drawable.logo_img);
                        UniversalImageLoadTool.disPlay(null, viewholder.pic3, context, R.drawable.logo_img);
                    }

                    if (adbean.adType == 1) {
                        viewholder.adtypeThreepic.setBackgroundResource(R.mipmap.icon_news_category_tg);
                    } else if (adbean.adType == 2) {
                        viewholder.adtypeThreepic.setBackgroundResource(R.mipmap.icon_news_category_ad);
                    }

                    viewholder.title1.setText(adbean.advTitle);
                    viewholder.advcompanyThreepic.setText(adbean.advCompany);
                    viewholder.advstarttimeThreepic.setText(adbean.startdate);

                    final View view1 = view;
                    viewholder.advDelThreepic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            advDeleteListener.delete(view1, position);
                        }
                    });

                }
            }

        } else {
            // Not an ad: the ad block is hidden so a recycled ad row stops showing it.
            viewholder.advModelLayout.setVisibility(View.GONE);
            viewholder.imageLayout.setVisibility(View.VISIBLE);

            //新闻具体条目
            Chnl.New n = list.get(position);
            // img holds comma-separated URLs and only the first is shown; for "a.jpg,b.jpg" that
            // is "a.jpg". A string without a comma yields a one-element array, so index 0 exists,
            // but a null img throws here.
            String[] imags = n.img.split(",");
            // In this branch the no-load case sets the logo as the background and leaves the image
            // source as it was, unlike the ad branches, which pass a null URL.
            if (WIFIUtil.isWifi(context)) {
                UniversalImageLoadTool.disPlay(imags[0], viewholder.picBig, context, R.mipmap.logo_img);
            } else if (!flag_wifi_image && !WIFIUtil.isWifi(context)) {
                //默认显示图片
                UniversalImageLoadTool.disPlay(imags[0], viewholder.picBig, context, R.mipmap.logo_img);
            } else {
                //去掉图片
                viewholder.picBig.setBackgroundResource(R.mipmap.logo_img);
            }

            viewholder.titleBig.setText(n.title);
            // Appending "" turns the value into text. If these fields are numbers, setText(int)
            // would otherwise treat them as string resource ids.
            viewholder.sourceBig.setText(n.thumbnum + "");
            viewholder.timeBig.setText(n.pubtime);
            viewholder.numBig.setText(n.clicknum + "");
            viewholder.imagecount.setText(n.imgnum + "");
            // The news title's size is set on every bind, whereas setViewHolder sizes the other
            // titles once, when the row is created.
            AppApplication.mAppApplication.setNewsTitleSize(viewholder.titleBig);
        }

        return view;
    }


    /**
     * Looks up every view of the news block and of the three ad layouts once per inflated row and
     * stores them in a new holder as the view's tag, so binds never call findViewById.
     */
    private void setViewHolder(View convertView) {
        ViewHolder viewholder = new ViewHolder();
        viewholder.needInflate = false;
        //单张图片
        viewholder.picBig = (ImageView) convertView.findViewById(R.id.iv_news_big);
        viewholder.titleBig = (TextView) convertView.findViewById(R.id.tv_title_big);
        viewholder.sourceBig = (TextView) convertView.findViewById(R.id.tv_source_big);
        viewholder.timeBig = (TextView) convertView.findViewById(R.id.tv_time_big);
        viewholder.numBig = (TextView) convertView.findViewById(R.id.tv_num_big);
        viewholder.imagecount = (TextView) convertView.findViewById(R.id.imagecount);
        // imageLayout is the news block that createView hides for ad rows and shows for all
        // others.
        viewholder.imageLayout = (LinearLayout) convertView.findViewById(R.id.ll_big);

        //广告 pic

        viewholder.advModelLayout = (LinearLayout) convertView.findViewById(R.id.ad_model_layout);
        // Each ad layout has its own description, badge, advertiser, start date and delete views,
        // so the three ad branches never write to the same view.
        viewholder.addescriptionBigpic = (LinearLayout) convertView.findViewById(R.id.ad_description_linearlayout_bigpic);
        viewholder.addescriptionOnepic = (LinearLayout) convertView.findViewById(R.id.ad_description_linearlayout_onepic);
        viewholder.addescriptionThreepic = (LinearLayout) convertView.findViewById(R.id.ad_description_linearlayout_threepic);


        viewholder.adtypeThreepic = (ImageView) convertView.findViewById(R.id.iv_adtype_threepic);
        viewholder.advcompanyThreepic = (TextView) convertView.findViewById(R.id.tv_advcompany_threepic);
        viewholder.advstarttimeThreepic = (TextView) convertView.findViewById(R.id.tv_advstarttime_threepic);

        viewholder.adtypeBigpic = (ImageView) convertView.findViewById(R.id.iv_adtype_bigpic);
        viewholder.advcompanyBigpic = (TextView) convertView.findViewById(R.id.tv_advcompany_bigpic);
        viewholder.advstarttimeBigpic = (TextView) convertView.findViewById(R.id.tv_advstarttime_bigpic);

        viewholder.adtypeOnepic = (ImageView) convertView.findViewById(R.id.iv_adtype_onepic);
        viewholder.advcompanyOnepic = (TextView) convertView.findViewById(R.id.tv_advcompany_onepic);
        viewholder.advstarttimeOnepic = (TextView) convertView.findViewById(R.id.tv_advstarttime_onepic);

        viewholder.advDelBigpic = (RelativeLayout) convertView.findViewById(R.id.rl_adv_del_bigpic);
        viewholder.advDelOnepic = (RelativeLayout) convertView.findViewById(R.id.rl_adv_del_onepic);
        viewholder.advDelThreepic = (RelativeLayout) convertView.findViewById(R.id.rl_adv_del_threepic);
        //一张图片-----------------------------------------------------------------------------
        viewholder.rlOne = (RelativeLayout) convertView.findViewById(R.id.rl_one_pic);
        viewholder.pic = (ImageView) convertView.findViewById(R.id.iv_news_item);
        viewholder.titles = (TextView) convertView.findViewById(R.id.tv_title);
        // The picture and ad titles are sized here, only when the row is created, not on each
        // bind.
        AppApplication.mAppApplication.setNewsTitleSize(viewholder.titles);
        //三张图片----------------------------------------------------------------------------
        viewholder.rlThree = (RelativeLayout) convertView.findViewById(R.id.rl_three_pic);
        viewholder.pic1 = (ImageView) convertView.findViewById(R.id.iv_news_item1);
        viewholder.pic2 = (ImageView) convertView.findViewById(R.id.iv_news_item2);
        viewholder.pic3 = (ImageView) convertView.findViewById(R.id.iv_news_item3);
        viewholder.title1 = (TextView) convertView.findViewById(R.id.tv_title1);
        AppApplication.mAppApplication.setNewsTitleSize(viewholder.title1);


        //单张广告图片
        viewholder.llBig = (LinearLayout) convertView.findViewById(R.id.ad_ll_big);
        viewholder.adpicBig = (ImageView) convertView.findViewById(R.id.ad_news_big);
        viewholder.adtitleBig = (TextView) convertView.findViewById(R.id.ad_title_big);
        AppApplication.mAppApplication.setNewsTitleSize(viewholder.adtitleBig);
        viewholder.addescriptionBigpic = (LinearLayout) convertView.findViewById(R.id.ad_description_linearlayout_bigpic);

        // The tag is set last, after all lookups. createView reads the holder back from it.
        convertView.setTag(viewholder);
    }


    /**
     * Caches the views of one inflated item_image row. The same holder serves ad and news items,
     * and createView decides which containers are visible.
     */
    public class ViewHolder {
        //单张广告图片
        private LinearLayout llBig;
        private ImageView adpicBig;
        private TextView adtitleBig;
        private LinearLayout addescriptionBigpic;
        private ImageView adtypeBigpic;
        private TextView advcompanyBigpic;
        private TextView advstarttimeBigpic;
        private LinearLayout imageLayout;
        private RelativeLayout rlOne;
        private RelativeLayout rlThree;

        //单张图片新闻
        private ImageView picBig;
        private TextView titleBig;
        private TextView sourceBig;
        private TextView timeBig;
        private TextView numBig;
        private TextView imagecount;
        //一张图片新闻
        private ImageView pic;
        private TextView titles;
        //三张图片新闻
        private ImageView pic1;
        private ImageView pic2;
        private ImageView pic3;
        private TextView title1;

        //广告的pic
        private LinearLayout advModelLayout;
        private LinearLayout addescriptionNopic;
        private LinearLayout addescriptionOnepic;
        private LinearLayout addescriptionThreepic;
        private ImageView adtypeNopic;
        private ImageView adtypeOnepic;
        private ImageView adtypeThreepic;
        private TextView advcompanyNopic;
        private TextView advcompanyOnepic;
        private TextView advcompanyThreepic;
        private TextView advstarttimeNopic;
        private TextView advstarttimeOnepic;
        private TextView advstarttimeThreepic;
        private RelativeLayout advDelBigpic;
        private RelativeLayout advDelOnepic;
        private RelativeLayout advDelThreepic;
        /**
         * Checked in createView, where true makes it inflate a fresh row instead of reusing this
         * one. It is a Boolean, so it must be non-null before that check unboxes it; setViewHolder
         * sets it to false.
         */
        public Boolean needInflate;
    }
}
