/*
 * Binds a list of Chnl.New items to rows of one layout, item_city. Each row holds four alternative
 * containers: no picture, one picture, three pictures and one big picture. The adapter shows one
 * container and hides the rest according to the item's type, its adbean.advPicType or its imgnum.
 * createView reuses rows through a ViewHolder that setViewHolder builds once per inflation and
 * stores as the view tag. Every bind rereads the "sign" preference and the Wi-Fi state to decide
 * whether images load, and greys titles marked as read in the SharePreferences group named by
 * text. Closing an ad row is passed to the fragment through AdvDeleteListener.delete, with the row
 * view and its position.
 */
package com.calbedor.jike.adapter.jike;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.adapter.AppBaseAdapter;
import com.calbedor.jike.app.AppApplication;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.listener.AdvDeleteListener;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.jk.WIFIUtil;

import java.util.List;

/**
 * list, context and inflater are not declared here and come from AppBaseAdapter; createView is the
 * per-row hook that fills a recycled or new item_city view.
 */
public class NewsAdapter extends AppBaseAdapter<Chnl.New> {

    /**
     * Name of the SharePreferences group that holds read marks; each key is a row position as a
     * string, and each value is the title stored for that position.
     */
    String text;

    /**
     * Overwritten at the start of every createView from the "sign" preference, so its value from
     * an earlier bind is never used; true means that off Wi-Fi only the placeholder is shown.
     */
    private boolean flag_wifi_image = false;

    /**
     * The same object as the fragment passed to the constructor; every ad delete click in any of
     * the three ad layouts goes through it.
     */
    private AdvDeleteListener advDeleteListener;

    /**
     * The fragment removes closed ad rows (AdvDeleteListener). text names the SharePreferences
     * group used for the read-title marks below.
     */
    public NewsAdapter(List<Chnl.New> list, Context context, String text, Fragment fragment) {
        super(list, context);
        this.text = text;
        // The cast runs at construction, so a fragment that does not implement AdvDeleteListener
        // throws ClassCastException here rather than on the first ad click.
        advDeleteListener = (AdvDeleteListener) fragment;
    }

    /**
     * Swaps in the caller's list reference itself, not a copy, then notifies so every visible row
     * is rebound against the new contents and positions.
     */
    public void updateData(List<Chnl.New> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, so a caller that edits it must call notifyDataSetChanged
     * (or updateData) for rows to reflect the change.
     */
    public List<Chnl.New> getData() {
        return this.list;
    }


    /**
     * Picks a row view (reused or newly inflated), sizes the big image, then branches on n.type: 2
     * is big-picture news, 7 is video, 5 is an ad laid out by advPicType, and every other type is
     * laid out by imgnum; the same row view is returned after its containers are shown or hidden.
     */
    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        final View view;
        // Read on every bind so that toggling the preference affects rows as soon as they are
        // rebound, with no need to rebuild the adapter.
        flag_wifi_image = SharePreferences.getIsSign(context, "sign", false);

        // A null convertView means no row is available to recycle, so a new one is inflated and
        // given a holder before anything reads the tag below.
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_city, parent, false);
            setViewHolder(view);
        } else {
            ViewHolder viewholder = (ViewHolder) convertView.getTag();
            // A recycled row whose holder has needInflate set is not reused; a fresh view replaces
            // it. setViewHolder always stores false, so within this adapter only a new holder
            // exists after inflation.
            if (viewholder.needInflate) {
                view = inflater.inflate(R.layout.item_city, parent, false);
                setViewHolder(view);
            } else {
                view = convertView;
            }
        }

        // Both branches above guarantee the tag is a ViewHolder, either built just now or stored
        // when the reused view was first inflated.
        final ViewHolder viewholder = (ViewHolder) view.getTag();
        // Sizes picBig to the window width minus 52 pixels at a 16:9 ratio; for a 1080-pixel
        // window, width is 1028 and height is 1028 * 9 / 16 = 578 after integer division. This
        // runs for every row, whatever its type.
        ViewGroup.LayoutParams param = viewholder.picBig.getLayoutParams();
        param.width = Utils.getWindowsWidth((Activity) context) - 52;
        param.height = param.width * 9 / 16;
        viewholder.picBig.setLayoutParams(param);
        Chnl.New n = list.get(position);
        // Big-picture news shows llBig with its news description and hides the other three
        // containers; it assumes img is non-null, because split is called on it.
        if (n.type == 2) {
            viewholder.llBig.setVisibility(View.VISIBLE);
            viewholder.noPic.setVisibility(View.GONE);
            viewholder.rlOne.setVisibility(View.GONE);
            viewholder.rlThree.setVisibility(View.GONE);
            viewholder.newsdescriptionBigpic.setVisibility(View.VISIBLE);
            viewholder.addescriptionBigpic.setVisibility(View.GONE);
            // Only the first comma-separated URL is used; an img without commas gives a
            // one-element array, so imags[0] is the whole string.
            String[] imags = n.img.split(",");
            // On Wi-Fi the image always loads. Off Wi-Fi the isWifi test in the inner condition is
            // already false, so the "sign" preference alone decides: true passes null so only
            // logo_img shows, and false loads the URL anyway.
            if (WIFIUtil.isWifi(context)) {
                UniversalImageLoadTool.disPlay(imags[0], viewholder.picBig, context, R.drawable.logo_img);
            } else {// 每次点击"图标无图"，设置SharePreferences标志位，来判断是否包含wifi两种状态
                if (flag_wifi_image || WIFIUtil.isWifi(context)) {
                    UniversalImageLoadTool.disPlay(null, viewholder.picBig, context, R.drawable.logo_img);
                } else {
                    UniversalImageLoadTool.disPlay(imags[0], viewholder.picBig, context, R.drawable.logo_img);
                }
            }
            // Read-mark check: for position 4 the key is "4", and the title turns grey #808080
            // only if the stored value equals this item's title. A moved item, or an item with no
            // stored value (default ""), is shown in black.
            if (SharePreferences.get(context, text, position + "", "").equals(n.title)) {
                viewholder.titleBig.setTextColor(Color.parseColor("#808080"));
            } else {
                viewholder.titleBig.setTextColor(Color.BLACK);
            }
            viewholder.titleBig.setText(n.title);
            // thumbnum, not a source name, fills the source slot; the + "" makes it text before
            // setText is called.
            viewholder.sourceBig.setText(n.thumbnum + "");
            viewholder.timeBig.setText(n.pubtime);
            viewholder.numBig.setText(n.clicknum + "");
            // The big-picture ad branch hides imageCount on this shared view, so the news branch
            // must make it visible again when a row is reused.
            viewholder.imageCount.setVisibility(View.VISIBLE);
            viewholder.imageCount.setText(n.imgnum + "");
        } else if (n.type == 7) {//视频新闻
            viewholder.rlOne.setVisibility(View.VISIBLE);
            viewholder.rlThree.setVisibility(View.GONE);
            viewholder.noPic.setVisibility(View.GONE);
            viewholder.llBig.setVisibility(View.GONE);
            viewholder.ztFlag.setVisibility(View.GONE);
            viewholder.source.setVisibility(View.VISIBLE);
            viewholder.videoFlag.setVisibility(View.VISIBLE);
            viewholder.newsdescriptionOnepic.setVisibility(View.VISIBLE);
            viewholder.addescriptionOnepic.setVisibility(View.GONE);

            if (SharePreferences.get(context, text, position + "", "").equals(n.title)) {
                viewholder.title.setTextColor(Color.parseColor("#808080"));
            } else {
                viewholder.title.setTextColor(Color.BLACK);
            }
            viewholder.title.setText(n.title);
            viewholder.time.setText(n.pubtime);
            viewholder.num.setText(n.clicknum + "");
            viewholder.source.setText(n.thumbnum + "");

            // The video thumbnail ignores both the Wi-Fi state and the "sign" preference and
            // always loads the first URL. When img is empty, no load call is made at all.
            if (!TextUtils.isEmpty(n.img)) {//视频新闻中获取图片字段
                UniversalImageLoadTool.disPlay(n.img.split(",")[0], viewholder.pic, context, R.drawable.logo_img);
            }
        } else if (n.type == 5) {
            // An ad item without adbean hides all four containers, so the row keeps its place in
            // the list but shows no content.
            if (n.adbean == null) {
                viewholder.llBig.setVisibility(View.GONE);
                viewholder.noPic.setVisibility(View.GONE);
                viewholder.rlOne.setVisibility(View.GONE);
                viewholder.rlThree.setVisibility(View.GONE);
            } else {
                // The ad has a single image URL, and material1Content supplies it to every picture
                // slot in each of the three ad layouts below.
                String imagUrl = n.adbean.material1Content;
                // advPicType 1 uses the big-picture container with the ad description. Any
                // advPicType other than 1, 2 or 3 changes no visibility, so the row keeps the
                // layout the reused view last had.
                if (n.adbean.advPicType == 1) {
                    viewholder.llBig.setVisibility(View.VISIBLE);
                    viewholder.noPic.setVisibility(View.GONE);
                    viewholder.rlOne.setVisibility(View.GONE);
                    viewholder.rlThree.setVisibility(View.GONE);
                    viewholder.newsdescriptionBigpic.setVisibility(View.GONE);
                    // Each container holds a news description and an ad description side by side;
                    // ad rows swap which one is visible, and news rows swap it back.
                    viewholder.addescriptionBigpic.setVisibility(View.VISIBLE);

                    if (WIFIUtil.isWifi(context)) {
                        UniversalImageLoadTool.disPlay(imagUrl, viewholder.picBig, context, R.drawable.logo_img);
                    } else {// 每次点击"图标无图"，设置SharePreferences标志位，来判断是否包含wifi两种状态
                        if (flag_wifi_image || WIFIUtil.isWifi(context)) {
                            UniversalImageLoadTool.disPlay(null, viewholder.picBig, context, R.drawable.logo_img);
                        } else {
                            UniversalImageLoadTool.disPlay(imagUrl, viewholder.picBig, context, R.drawable.logo_img);
                        }
                    }
                    // adType 1 and 2 choose between two badge icons; any other value leaves the
                    // badge background that this view last had.
                    if (n.adbean.adType == 1) {
                        viewholder.adtypeBigpic.setBackgroundResource(R.mipmap.icon_news_category_tg);
                    } else if (n.adbean.adType == 2) {
                        viewholder.adtypeBigpic.setBackgroundResource(R.mipmap.icon_news_category_ad);
                    }
                    viewholder.imageCount.setVisibility(View.GONE);//广告的时候图片数隐藏掉
                    // Ad titles skip the read-mark check, so the title colour stays as last set on
                    // this view.
                    viewholder.titleBig.setText(n.adbean.advTitle);
                    viewholder.advcompanyBigpic.setText(n.adbean.advCompany);
                    viewholder.advstarttimeBigpic.setText(n.adbean.startdate);

                    // The listener is reattached on every bind, so the captured position and row
                    // view always match the item now shown and not an earlier one; the fragment
                    // receives the root row view.
                    viewholder.advDelBigpic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            advDeleteListener.delete(view, position);
                        }
                    });
                } else if (n.adbean.advPicType == 2) {
                    // advPicType 2 uses the one-picture container with the ad description and
                    // shares the same image loading rule as the news rows.
                    viewholder.llBig.setVisibility(View.GONE);
                    viewholder.noPic.setVisibility(View.GONE);
                    viewholder.rlOne.setVisibility(View.VISIBLE);
                    viewholder.rlThree.setVisibility(View.GONE);
                    viewholder.newsdescriptionOnepic.setVisibility(View.GONE);
                    viewholder.addescriptionOnepic.setVisibility(View.VISIBLE);

                    if (WIFIUtil.isWifi(context)) {
                        UniversalImageLoadTool.disPlay(imagUrl, viewholder.pic, context, R.drawable.logo_img);
                    } else {// 每次点击"图标无图"，设置SharePreferences标志位，来判断是否包含wifi两种状态
                        if (flag_wifi_image || WIFIUtil.isWifi(context)) {
                            UniversalImageLoadTool.disPlay(null, viewholder.pic, context, R.drawable.logo_img);
                        } else {
                            UniversalImageLoadTool.disPlay(imagUrl, viewholder.pic, context, R.drawable.logo_img);
                        }
                    }
                    if (n.adbean.adType == 1) {
                        viewholder.adtypeOnepic.setBackgroundResource(R.mipmap.icon_news_category_tg);
                    } else if (n.adbean.adType == 2) {
                        viewholder.adtypeOnepic.setBackgroundResource(R.mipmap.icon_news_category_ad);
                    }
                    viewholder.title.setText(n.adbean.advTitle);
                    viewholder.advcompanyOnepic.setText(n.adbean.advCompany);
                    viewholder.advstarttimeOnepic.setText(n.adbean.startdate);

                    // Same per-bind reattachment as the big-picture ad, using the delete container
                    // of the one-picture layout.
                    viewholder.advDelOnepic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            advDeleteListener.delete(view, position);
                        }
                    });
                } else if (n.adbean.advPicType == 3) {
                    // advPicType 3 uses the three-picture container, but with one URL shown in all
                    // three slots.
                    viewholder.llBig.setVisibility(View.GONE);
                    viewholder.noPic.setVisibility(View.GONE);
                    viewholder.rlOne.setVisibility(View.GONE);
                    viewholder.rlThree.setVisibility(View.VISIBLE);
                    viewholder.newsdescriptionThreepic.setVisibility(View.GONE);
                    viewholder.addescriptionThreepic.setVisibility(View.VISIBLE);

                    // The Wi-Fi and "sign" rule is applied to all three image views together, so
                    // they always show either three copies of the ad image or three placeholders.
                    if (WIFIUtil.isWifi(context)) {
                        UniversalImageLoadTool.disPlay(imagUrl, viewholder.pic1, context, R.drawable.logo_img);
                        UniversalImageLoadTool.disPlay(imagUrl, viewholder.pic2, context, R.drawable.logo_img);
                        UniversalImageLoadTool.disPlay(imagUrl, viewholder.pic3, context, R.drawable.logo_img);

                    } else {// 每次点击"图标无图"，设置SharePreferences标志位，来判断是否包含wifi两种状态
                        if (flag_wifi_image || WIFIUtil.isWifi(context)) {
                            UniversalImageLoadTool.disPlay(null, viewholder.pic1, context, R.drawable.logo_img);
                            UniversalImageLoadTool.disPlay(null, viewholder.pic2, context, R.drawable.logo_img);
                            UniversalImageLoadTool.disPlay(null, viewholder.pic3, context, R.drawable.logo_img);
                        } else {
                            UniversalImageLoadTool.disPlay(imagUrl, viewholder.pic1, context, R.drawable.logo_img);
                            UniversalImageLoadTool.disPlay(imagUrl, viewholder.pic2, context, R.drawable.logo_img);
                            UniversalImageLoadTool.disPlay(imagUrl, viewholder.pic3, context, R.drawable.logo_img);
                        }
                    }
                    if (n.adbean.adType == 1) {
                        viewholder.adtypeThreepic.setBackgroundResource(R.mipmap.icon_news_category_tg);
                    } else if (n.adbean.adType == 2) {
                        viewholder.adtypeThreepic.setBackgroundResource(R.mipmap.icon_news_category_ad);
                    }
                    viewholder.title1.setText(n.adbean.advTitle);
                    viewholder.advcompanyThreepic.setText(n.adbean.advCompany);
                    viewholder.advstarttimeThreepic.setText(n.adbean.startdate);

                    // Reattached on every bind for the same reason as the other two ad layouts.
                    viewholder.advDelThreepic.setOnClickListener((new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            advDeleteListener.delete(view, position);
                        }
                    }));
                }
            }
        } else {
            // Ordinary news, which includes types 3 and 4, is laid out by imgnum. Only 0, 1 and 3
            // are handled here; any other count hides all four containers.
            viewholder.llBig.setVisibility(View.GONE);
            viewholder.noPic.setVisibility(View.GONE);
            viewholder.rlOne.setVisibility(View.GONE);
            viewholder.rlThree.setVisibility(View.GONE);
            // 新闻无图
            if (n.imgnum == 0) {
                // A news item with no picture shows only the text row, with its news description
                // and not its ad description.
                viewholder.noPic.setVisibility(View.VISIBLE);
                viewholder.rlOne.setVisibility(View.GONE);
                viewholder.rlThree.setVisibility(View.GONE);
                viewholder.newsdescriptionNopic.setVisibility(View.VISIBLE);
                viewholder.addescriptionNopic.setVisibility(View.GONE);

                // Same read-mark check as the other layouts, applied to title0.
                if (SharePreferences.get(context, text, position + "", "").equals(n.title)) {
                    viewholder.title0.setTextColor(Color.parseColor("#808080"));
                } else {
                    viewholder.title0.setTextColor(Color.BLACK);
                }
                viewholder.title0.setText(n.title);
                viewholder.source0.setText(n.thumbnum);
                viewholder.time0.setText(n.pubtime);
                viewholder.num0.setText(n.clicknum + "");
            }
            // 新闻一个图片
            if (n.imgnum == 1) {
                // One-picture news shares rlOne with video rows and ads, so every marker and both
                // descriptions are set explicitly on every bind.
                viewholder.rlOne.setVisibility(View.VISIBLE);
                viewholder.rlThree.setVisibility(View.GONE);
                viewholder.noPic.setVisibility(View.GONE);
                viewholder.newsdescriptionOnepic.setVisibility(View.VISIBLE);
                viewholder.addescriptionOnepic.setVisibility(View.GONE);

                // 专题新闻显示专题标志
                if (n.type == 3) {
                    viewholder.ztFlag.setVisibility(View.VISIBLE);
                    viewholder.source.setVisibility(View.GONE);
                    viewholder.videoFlag.setVisibility(View.GONE);
                } else if (n.type == 4) {
                    // Type 4 hides the topic flag, the source and the video flag, leaving only
                    // title, time and click count under the picture.
                    viewholder.ztFlag.setVisibility(View.GONE);
                    viewholder.source.setVisibility(View.GONE);
                    viewholder.videoFlag.setVisibility(View.GONE);
                } else {
                    // Plain news hides the topic and video markers that a type-3 or type-7 row may
                    // have left visible, and shows thumbnum in the source slot.
                    viewholder.ztFlag.setVisibility(View.GONE);
                    viewholder.videoFlag.setVisibility(View.GONE);//新闻类
                    viewholder.source.setVisibility(View.VISIBLE);
                    viewholder.source.setText(n.thumbnum + "");
                }
                // Read-mark check for the one-picture title.
                if (SharePreferences.get(context, text, position + "", "").equals(n.title)) {
                    viewholder.title.setTextColor(Color.parseColor("#808080"));
                } else {
                    viewholder.title.setTextColor(Color.BLACK);
                }
                viewholder.title.setText(n.title);
                viewholder.time.setText(n.pubtime);
                viewholder.num.setText(n.clicknum + "");

                // The whole img string is passed without splitting, so this layout expects img to
                // hold one URL.
                if (WIFIUtil.isWifi(context)) {
                    UniversalImageLoadTool.disPlay(n.img, viewholder.pic, context, R.drawable.logo_img);
                } else {
                    if (flag_wifi_image || WIFIUtil.isWifi(context)) {
                        UniversalImageLoadTool.disPlay(null, viewholder.pic, context, R.drawable.logo_img);
                    } else {
                        UniversalImageLoadTool.disPlay(n.img, viewholder.pic, context, R.drawable.logo_img);
                    }
                }
            }

            // 新闻有三个图片
            if (n.imgnum == 3) {
                // Three-picture news shows rlThree with its news description; it needs img to hold
                // at least three comma-separated URLs when an image is loaded, otherwise indexing
                // imags[1] or imags[2] throws ArrayIndexOutOfBoundsException.
                viewholder.newsdescriptionThreepic.setVisibility(View.VISIBLE);
                viewholder.addescriptionThreepic.setVisibility(View.GONE);
                viewholder.rlThree.setVisibility(View.VISIBLE);
                viewholder.rlOne.setVisibility(View.GONE);
                viewholder.noPic.setVisibility(View.GONE);

                // Read-mark check for title1, the title shared by three-picture news and
                // three-picture ads.
                if (SharePreferences.get(context, text, position + "", "").equals(n.title)) {
                    viewholder.title1.setTextColor(Color.parseColor("#808080"));
                } else {
                    viewholder.title1.setTextColor(Color.BLACK);
                }
                viewholder.title1.setText(n.title);
                viewholder.source1.setText(n.thumbnum + "");
                viewholder.time1.setText(n.pubtime);
                viewholder.num1.setText(n.clicknum + "");

                if (WIFIUtil.isWifi(context)) {// wifi状态下加载图片
                    // Splitting happens only inside the loading branches, so off Wi-Fi with "sign"
                    // set, img is never indexed and a short list cannot throw.
                    String[] imags = n.img.split(",");

                    UniversalImageLoadTool.disPlay(imags[0], viewholder.pic1, context, R.drawable.logo_img);
                    UniversalImageLoadTool.disPlay(imags[1], viewholder.pic2, context, R.drawable.logo_img);
                    UniversalImageLoadTool.disPlay(imags[2], viewholder.pic3, context, R.drawable.logo_img);
                    // picBig sits in the hidden llBig container but is still given the whole
                    // unsplit img string.
                    UniversalImageLoadTool.disPlay(n.img, viewholder.picBig, context, R.drawable.logo_img);
                } else {// 每次点击"图标无图"，设置SharePreferences标志位，来判断是否包含wifi两种状态
                    if (flag_wifi_image || WIFIUtil.isWifi(context)) {
                        // Null URLs make all four image views show only the logo_img placeholder.
                        UniversalImageLoadTool.disPlay(null, viewholder.pic1, context, R.drawable.logo_img);
                        UniversalImageLoadTool.disPlay(null, viewholder.pic2, context, R.drawable.logo_img);
                        UniversalImageLoadTool.disPlay(null, viewholder.pic3, context, R.drawable.logo_img);
                        UniversalImageLoadTool.disPlay(null, viewholder.picBig, context, R.drawable.logo_img);
                    } else {
                        String[] imags = n.img.split(",");
                        UniversalImageLoadTool.disPlay(imags[0], viewholder.pic1, context, R.drawable.logo_img);
                        UniversalImageLoadTool.disPlay(imags[1], viewholder.pic2, context, R.drawable.logo_img);
                        UniversalImageLoadTool.disPlay(imags[2], viewholder.pic3, context, R.drawable.logo_img);
                        UniversalImageLoadTool.disPlay(n.img, viewholder.picBig, context, R.drawable.logo_img);
                    }
                }
            }
        }
        // The same view that was read or inflated at the top is returned, now with one container
        // shown for this item, or none.
        return  view;
    }

    /**
     * Runs once per inflated row: it looks up every child view, stores them in a new holder with
     * needInflate false and attaches the holder as the view tag.
     */
    private void setViewHolder(View view) {
        ViewHolder viewholder = new ViewHolder();
        viewholder.needInflate = false;
        viewholder.noPic = (LinearLayout) view.findViewById(R.id.ll_zero_pic);
        viewholder.title0 = (TextView) view.findViewById(R.id.tv_title0);
        // Title text size is applied only here, at inflation, so a changed size reaches only rows
        // inflated after the change, or rows rebuilt because needInflate was set.
        AppApplication.mAppApplication.setNewsTitleSize(viewholder.title0);
        viewholder.source0 = (TextView) view.findViewById(R.id.tv_source0);
        viewholder.time0 = (TextView) view.findViewById(R.id.tv_time0);
        viewholder.num0 = (TextView) view.findViewById(R.id.tv_read_num0);
        viewholder.newsdescriptionNopic = (RelativeLayout) view.findViewById(R.id.news_description_relativelayout_nopic);
        viewholder.addescriptionNopic = (LinearLayout) view.findViewById(R.id.ad_description_linearlayout_nopic);
        viewholder.adtypeNopic = (ImageView) view.findViewById(R.id.iv_adtype_nopic);
        viewholder.advcompanyNopic = (TextView) view.findViewById(R.id.tv_advcompany_nopic);
        viewholder.advstarttimeNopic = (TextView) view.findViewById(R.id.tv_advstarttime_nopic);
        viewholder.rlOne = (RelativeLayout) view.findViewById(R.id.rl_one_pic);
        viewholder.pic = (ImageView) view.findViewById(R.id.iv_news_item);
        viewholder.title = (TextView) view.findViewById(R.id.tv_title);
        AppApplication.mAppApplication.setNewsTitleSize(viewholder.title);
        viewholder.source = (TextView) view.findViewById(R.id.tv_source);
        viewholder.time = (TextView) view.findViewById(R.id.tv_time);
        viewholder.num = (TextView) view.findViewById(R.id.tv_read_num);
        viewholder.ztFlag = (ImageView) view.findViewById(R.id.iv_zt_flag);
        viewholder.videoFlag = (ImageView) view.findViewById(R.id.iv_video);//视频标志位
        viewholder.newsdescriptionOnepic = (LinearLayout) view.findViewById(R.id.news_description_linearlayout_onepic);
        viewholder.addescriptionOnepic = (LinearLayout) view.findViewById(R.id.ad_description_linearlayout_onepic);
        viewholder.adtypeOnepic = (ImageView) view.findViewById(R.id.iv_adtype_onepic);
        viewholder.advcompanyOnepic = (TextView) view.findViewById(R.id.tv_advcompany_onepic);
        viewholder.advstarttimeOnepic = (TextView) view.findViewById(R.id.tv_advstarttime_onepic);
        viewholder.rlThree = (RelativeLayout) view.findViewById(R.id.rl_three_pic);
        viewholder.pic1 = (ImageView) view.findViewById(R.id.iv_news_item1);
        viewholder.pic2 = (ImageView) view.findViewById(R.id.iv_news_item2);
        viewholder.pic3 = (ImageView) view.findViewById(R.id.iv_news_item3);
        viewholder.title1 = (TextView) view.findViewById(R.id.tv_title1);
        AppApplication.mAppApplication.setNewsTitleSize(viewholder.title1);
        viewholder.source1 = (TextView) view.findViewById(R.id.tv_source1);
        viewholder.time1 = (TextView) view.findViewById(R.id.tv_time1);
        viewholder.num1 = (TextView) view.findViewById(R.id.tv_read_num1);
        viewholder.newsdescriptionThreepic = (RelativeLayout) view.findViewById(R.id.news_description_relativelayout_threepic);
        viewholder.addescriptionThreepic = (LinearLayout) view.findViewById(R.id.ad_description_linearlayout_threepic);
        viewholder.adtypeThreepic = (ImageView) view.findViewById(R.id.iv_adtype_threepic);
        viewholder.advcompanyThreepic = (TextView) view.findViewById(R.id.tv_advcompany_threepic);
        viewholder.advstarttimeThreepic = (TextView) view.findViewById(R.id.tv_advstarttime_threepic);
        viewholder.llBig = (LinearLayout) view.findViewById(R.id.ll_big);
        viewholder.picBig = (ImageView) view.findViewById(R.id.iv_news_big);
        viewholder.titleBig = (TextView) view.findViewById(R.id.tv_title_big);
        AppApplication.mAppApplication.setNewsTitleSize(viewholder.titleBig);
        viewholder.sourceBig = (TextView) view.findViewById(R.id.tv_source_big);
        viewholder.timeBig = (TextView) view.findViewById(R.id.tv_time_big);
        viewholder.numBig = (TextView) view.findViewById(R.id.tv_num_big);
        viewholder.imageCount = (TextView) view.findViewById(R.id.imagecount);
        viewholder.newsdescriptionBigpic = (RelativeLayout) view.findViewById(R.id.news_description_relativelayout_bigpic);
        viewholder.addescriptionBigpic = (LinearLayout) view.findViewById(R.id.ad_description_linearlayout_bigpic);
        viewholder.adtypeBigpic = (ImageView) view.findViewById(R.id.iv_adtype_bigpic);
        viewholder.advcompanyBigpic = (TextView) view.findViewById(R.id.tv_advcompany_bigpic);
        viewholder.advstarttimeBigpic = (TextView) view.findViewById(R.id.tv_advstarttime_bigpic);
        viewholder.advDelBigpic = (RelativeLayout) view.findViewById(R.id.rl_adv_del_bigpic);
        viewholder.advDelOnepic = (RelativeLayout) view.findViewById(R.id.rl_adv_del_onepic);
        viewholder.advDelThreepic = (RelativeLayout) view.findViewById(R.id.rl_adv_del_threepic);
        // createView reads this tag both to test needInflate on recycled rows and to reach the
        // child views while binding.
        view.setTag(viewholder);
    }

    /**
     * Caches the child views of one item_city row, grouped by the four containers; each group
     * pairs a news description with an ad description.
     */
    public class ViewHolder {
        /**
         * Boxed Boolean that createView unboxes on recycled rows; setViewHolder always stores
         * false, so no holder built here is null.
         */
        public Boolean needInflate;
        // 无图新闻
        private LinearLayout noPic;
        private TextView title0;
        private TextView source0;
        private TextView time0;
        private TextView num0;
        /**
         * News and ad descriptions of the no-picture layout; createView shows the news description
         * in this layout and never shows the ad one.
         */
        private RelativeLayout newsdescriptionNopic;
        private LinearLayout addescriptionNopic;
        private ImageView adtypeNopic;
        private TextView advcompanyNopic;
        private TextView advstarttimeNopic;

        // 一张图新闻
        private RelativeLayout rlOne;
        private ImageView pic;
        private TextView title;
        private TextView source;
        private TextView time;
        private TextView num;
        private ImageView ztFlag;
        private ImageView videoFlag;
        /**
         * In the one-picture layout, news rows show the news description and ads with advPicType 2
         * show the ad description.
         */
        private LinearLayout newsdescriptionOnepic;
        private LinearLayout addescriptionOnepic;
        private ImageView adtypeOnepic;
        private TextView advcompanyOnepic;
        private TextView advstarttimeOnepic;

        // 三张图新闻
        private RelativeLayout rlThree;
        private ImageView pic1;
        private ImageView pic2;
        private ImageView pic3;
        private TextView title1;
        private TextView source1;
        private TextView time1;
        private TextView num1;
        /**
         * In the three-picture layout, news rows show the news description and ads with advPicType
         * 3 show the ad description.
         */
        private RelativeLayout newsdescriptionThreepic;
        private LinearLayout addescriptionThreepic;
        private ImageView adtypeThreepic;
        private TextView advcompanyThreepic;
        private TextView advstarttimeThreepic;

        // 大图新闻
        private LinearLayout llBig;
        private ImageView picBig;
        private TextView titleBig;
        private TextView sourceBig;
        private TextView timeBig;
        private TextView numBig;
        /**
         * Image count shown for big-picture news and hidden for big-picture ads.
         */
        private TextView imageCount;
        private RelativeLayout newsdescriptionBigpic;
        private LinearLayout addescriptionBigpic;
        private ImageView adtypeBigpic;
        private TextView advcompanyBigpic;
        private TextView advstarttimeBigpic;

        /**
         * Clickable close areas for the three ad layouts; createView attaches a listener that
         * calls AdvDeleteListener.delete with the row and its position.
         */
        private RelativeLayout advDelBigpic;
        private RelativeLayout advDelOnepic;
        private RelativeLayout advDelThreepic;
    }
}
