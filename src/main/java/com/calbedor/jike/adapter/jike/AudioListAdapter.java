/*
 * Binds a list of VideoBean rows to list items that are either an audio entry or, when the row's
 * type is "5", an advertisement drawn as one big picture, one small picture or three pictures.
 * createView inflates or reuses a row view, keeps its widgets in a ViewHolder stored as the view's
 * tag by setViewHolder, and on every path ends by setting up the embedded player with the row's
 * video path. The fragment given to the constructor serves both as the delete listener for ad rows
 * and as the source of the channel id put into detail intents. recordClick sends a click record
 * and opens the detail page only after the request succeeds.
 */
package com.calbedor.jike.adapter.jike;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.jike.JC.JCVideoPlayer;
import com.calbedor.jike.JC.JCVideoPlayerOtherStandard;
import com.calbedor.jike.R;
import com.calbedor.jike.activity.jike.AudioDetailActivity;
import com.calbedor.jike.adapter.AppBaseAdapter;
import com.calbedor.jike.app.AppApplication;
import com.calbedor.jike.bean.jike.VideoBean;
import com.calbedor.jike.fragment.jike.AudioListFragment;
import com.calbedor.jike.listener.AdvDeleteListener;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.utils.jk.WIFIUtil;

import java.util.List;

import org.json.JSONObject;

public class AudioListAdapter extends AppBaseAdapter<VideoBean> {

	/**
	 * Read again from the "sign" preference on every createView call; when true and the device is
	 * not on Wi-Fi, ad images are not requested and only the placeholder shows.
	 */
	private boolean flag_wifi_image = false;
	/**
	 * Holds the fragment itself; the audio click handler casts it back to AudioListFragment to
	 * read its chnid.
	 */
	private AdvDeleteListener advDeleteListener;

	public AudioListAdapter(List<VideoBean> list, Context context, Fragment fragment) {
		super(list, context);
		// The cast throws ClassCastException unless the fragment is an AudioListFragment, so the
		// adapter cannot be built for any other fragment type.
		advDeleteListener = (AudioListFragment) fragment;

	}

	/**
	 * Stores the caller's list reference as given, then asks the list view to rebind every visible
	 * row from it.
	 */
	public void updateData(List<VideoBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public View createView(final int position, View convertView, ViewGroup parent) {

		// The default of false means that, with no saved preference, images load on any network.
		flag_wifi_image = SharePreferences.getIsSign(context, "sign", false);
		LayoutInflater mInflater = LayoutInflater.from(context);
		ViewHolder holder = null;
		// A recycled view is reused only while its holder's needInflate is false; setViewHolder
		// always sets false, so a new view is inflated only when that flag was set true on the
		// holder after binding.
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.jk_bb_audio_item, null);
			setViewHolder(convertView);
		} else if (((ViewHolder) convertView.getTag()).needInflate) {
			convertView = mInflater.inflate(R.layout.jk_bb_audio_item, null);
			setViewHolder(convertView);
		}
		holder = (ViewHolder) convertView.getTag();
		// A null type or any value other than "5" makes an audio row. Both layouts get an explicit
		// visibility because a recycled view may still be showing the other kind of row.
		if (null == list.get(position).getType() || !"5".equals(list.get(position).getType())) {
			holder.advModelLayout.setVisibility(View.GONE);
			holder.jkadudioLayout.setVisibility(View.VISIBLE);
			holder.audio_time.setText(list.get(position).getPubtimeday());
			// Ispm 0 selects the sun icon; every other value, not just 1, selects the moon.
			if (list.get(position).getIspm() == 0) {// AM
				holder.audio_date_image.setBackgroundResource(R.drawable.icon_zw_sun);
			} else {
				holder.audio_date_image.setBackgroundResource(R.drawable.icon_zw_moon);
			}
			holder.audio_auth.setText(list.get(position).getShorttitle());
			holder.audio_title.setText(list.get(position).getTitle());

			// The listener is replaced on each bind and captures the final position, so a tap
			// opens the row this view was last bound to. It starts the detail screen directly,
			// without calling recordClick.
			holder.bt_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, AudioDetailActivity.class);
					intent.putExtra("chnlid", ((AudioListFragment) advDeleteListener).chnid);
					intent.putExtra("newid", list.get(position).getDocid());
					context.startActivity(intent);
				}
			});

		}else{
			// Ad row: the audio layout is hidden, and with a null adbean the ad layout is hidden
			// too, so the row shows neither block.
			holder.jkadudioLayout.setVisibility(View.GONE);
			VideoBean videoBean = list.get(position);
			if (videoBean.adbean == null) {
				holder.advModelLayout.setVisibility(View.GONE);
			} else {
				holder.advModelLayout.setVisibility(View.VISIBLE);
				String imagUrl = videoBean.adbean.material1Content;
				// Captured so the delete handlers can pass the whole row view, not just the tapped
				// delete area, to the listener.
				final View itemView = convertView;
				// 非WiFi且开启省流量时不加载图片
				if (videoBean.adbean.advPicType == 1) {
					// advPicType 1 shows only the big-picture block. For a value other than 1, 2
					// or 3 none of the three blocks is touched, so a recycled view keeps the
					// visibility it had.
					holder.llBig.setVisibility(View.VISIBLE);
					holder.rlOne.setVisibility(View.GONE);
					holder.rlThree.setVisibility(View.GONE);
					holder.addescriptionBigpic.setVisibility(View.VISIBLE);
					// Wi-Fi loads the image. Off Wi-Fi with the flag false it still loads. Off
					// Wi-Fi with the flag true, a null URL is passed so only logo_img appears.
					// Example: mobile data with the setting on takes the third branch.
					if (WIFIUtil.isWifi(context)) {
						UniversalImageLoadTool.disPlay(imagUrl, holder.picBig, context, R.drawable.logo_img);
					} else if (!flag_wifi_image && !WIFIUtil.isWifi(context)) {
						UniversalImageLoadTool.disPlay(imagUrl, holder.picBig, context, R.drawable.logo_img);
					} else {
						UniversalImageLoadTool.disPlay(null, holder.picBig, context, R.drawable.logo_img);
					}
					// adType 1 and 2 pick different category icons; any other value sets nothing,
					// leaving whatever background the recycled view already had.
					if (videoBean.adbean.adType == 1) {
						holder.adtypeBigpic.setBackgroundResource(R.mipmap.icon_news_category_tg);
					} else if (videoBean.adbean.adType == 2) {
						holder.adtypeBigpic.setBackgroundResource(R.mipmap.icon_news_category_ad);
					}
					holder.titleBig.setText(videoBean.adbean.advTitle);
					holder.advcompanyBigpic.setText(videoBean.adbean.advCompany);
					holder.advstarttimeBigpic.setText(videoBean.adbean.startdate);
					// The listener receives the row view and the bound position, so it can remove
					// that entry and act on the view itself.
					holder.advDelBigpic.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							advDeleteListener.delete(itemView, position);
						}
					});
				} else if (videoBean.adbean.advPicType == 2) {
					// advPicType 2 shows only the single-picture block and hides the big and
					// three-picture ones.
					holder.llBig.setVisibility(View.GONE);
					holder.rlOne.setVisibility(View.VISIBLE);
					holder.rlThree.setVisibility(View.GONE);
					holder.addescriptionOnepic.setVisibility(View.VISIBLE);
					// Same three-way network check as the big picture, applied to the single image
					// view.
					if (WIFIUtil.isWifi(context)) {
						UniversalImageLoadTool.disPlay(imagUrl, holder.pic, context, R.drawable.logo_img);
					} else if (!flag_wifi_image && !WIFIUtil.isWifi(context)) {
						UniversalImageLoadTool.disPlay(imagUrl, holder.pic, context, R.drawable.logo_img);
					} else {
						UniversalImageLoadTool.disPlay(null, holder.pic, context, R.drawable.logo_img);
					}
					if (videoBean.adbean.adType == 1) {
						holder.adtypeOnepic.setBackgroundResource(R.mipmap.icon_news_category_tg);
					} else if (videoBean.adbean.adType == 2) {
						holder.adtypeOnepic.setBackgroundResource(R.mipmap.icon_news_category_ad);
					}
					holder.titles.setText(videoBean.adbean.advTitle);
					holder.advcompanyOnepic.setText(videoBean.adbean.advCompany);
					holder.advstarttimeOnepic.setText(videoBean.adbean.startdate);
					// Same delete callback as the big-picture block, attached to this block's own
					// delete area.
					holder.advDelOnepic.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							advDeleteListener.delete(itemView, position);
						}
					});
				} else if (videoBean.adbean.advPicType == 3) {
					// advPicType 3 shows only the three-picture block.
					holder.llBig.setVisibility(View.GONE);
					holder.rlOne.setVisibility(View.GONE);
					holder.rlThree.setVisibility(View.VISIBLE);
					holder.addescriptionThreepic.setVisibility(View.VISIBLE);
					if (WIFIUtil.isWifi(context)) {
						// All three image views load the same material1Content URL, so the three
						// slots show one picture.
						UniversalImageLoadTool.disPlay(imagUrl, holder.pic1, context, R.drawable.logo_img);
						UniversalImageLoadTool.disPlay(imagUrl, holder.pic2, context, R.drawable.logo_img);
						UniversalImageLoadTool.disPlay(imagUrl, holder.pic3, context, R.drawable.logo_img);
					} else if (!flag_wifi_image && !WIFIUtil.isWifi(context)) {
						UniversalImageLoadTool.disPlay(imagUrl, holder.pic1, context, R.drawable.logo_img);
						UniversalImageLoadTool.disPlay(imagUrl, holder.pic2, context, R.drawable.logo_img);
						UniversalImageLoadTool.disPlay(imagUrl, holder.pic3, context, R.drawable.logo_img);
					} else {
						UniversalImageLoadTool.disPlay(null, holder.pic1, context, R.drawable.logo_img);
						UniversalImageLoadTool.disPlay(null, holder.pic2, context, R.drawable.logo_img);
						UniversalImageLoadTool.disPlay(null, holder.pic3, context, R.drawable.logo_img);
					}
					if (videoBean.adbean.adType == 1) {
						holder.adtypeThreepic.setBackgroundResource(R.mipmap.icon_news_category_tg);
					} else if (videoBean.adbean.adType == 2) {
						holder.adtypeThreepic.setBackgroundResource(R.mipmap.icon_news_category_ad);
					}
					holder.title1.setText(videoBean.adbean.advTitle);
					holder.advcompanyThreepic.setText(videoBean.adbean.advCompany);
					holder.advstarttimeThreepic.setText(videoBean.adbean.startdate);
					// Same delete callback, attached to the three-picture block's delete area.
					holder.advDelThreepic.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							advDeleteListener.delete(itemView, position);
						}
					});
				}
			}
		}
		// Runs for audio and ad rows alike, so every row's player is set to that row's video path.
		// The mode argument is 1 and the priority callback does nothing.
		holder.jc_audio.setUp(list.get(position).getVideopath(), 1, new JCVideoPlayer.PriorityListener() {

            @Override public void refreshPriority() {

            }
        });
		return convertView;
	}

	/**
	 * 记录点击，成功后打开详情页
	 */
	public void recordClick(final String nid, final String cid) {
		// The login name is read from the "test" preferences file and is empty when none was
		// saved.
		SharedPreferences sp = context.getSharedPreferences("test", Activity.MODE_PRIVATE);
		String name = sp.getString("name", "");
		JSONObject jsStr;
		try {
			jsStr = new JSONObject();
			jsStr.put("newid", nid);
			jsStr.put("chnlid", cid);
			jsStr.put("loginname", name);

			// The request carries the news id, channel id and login name under the code AM1001.
			// Only the success callback opens the detail screen, with the same two ids. A failure
			// is only logged, so the user stays on the list.
			XutilsRequestUtil.requestDataJiKe(context, jsStr, "AM1001", "http://app.newsportal.example/App/mobile/api",
					new CallBackJiKeResponseContent() {

						@Override
						public void getResponseContent(JSONObject jsonObject) throws Exception {
							Intent intent = new Intent(context, AudioDetailActivity.class);
							intent.putExtra("chnlid", cid);
							intent.putExtra("newid", nid);
							context.startActivity(intent);
						}

						@Override
						public void getFailContent(String error) {
							Log.e("ERROR：", error);
						}
					});
		} catch (Exception e) {
			// JSONObject.put can throw JSONException; it and anything thrown while starting the
			// request are printed and swallowed, so no request is made and nothing opens.
			e.printStackTrace();
		}
	}

	/**
	 * Looks up every widget of a freshly inflated row once and stores the holder as the view's
	 * tag; createView reads it back through getTag.
	 */
	private void setViewHolder(View convertView) {

		ViewHolder viewHolder = new ViewHolder();
		// Cleared so that createView keeps reusing this view until the flag is set true.
		viewHolder.needInflate = false;

		viewHolder.audio_time = (TextView) convertView.findViewById(R.id.audio_time);
		viewHolder.audio_date_image = (ImageView) convertView.findViewById(R.id.audio_date_image);
		viewHolder.audio_auth = (TextView) convertView.findViewById(R.id.audio_auth);
		viewHolder.audio_title = (TextView) convertView.findViewById(R.id.audio_title);
		viewHolder.bt_layout = (LinearLayout) convertView.findViewById(R.id.bt_layout);

		viewHolder.jc_audio = (JCVideoPlayerOtherStandard) convertView.findViewById(R.id.jc_audio);

		// 吉刻广告模块初始化
		viewHolder.jkadudioLayout = (LinearLayout) convertView.findViewById(R.id.jk_adudio_layout);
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

		// 单张图片
		viewHolder.rlOne = (RelativeLayout) convertView.findViewById(R.id.rl_one_pic);
		viewHolder.pic = (ImageView) convertView.findViewById(R.id.iv_news_item);
		viewHolder.titles = (TextView) convertView.findViewById(R.id.tv_title);
		// Title text size is applied only here, when the view is created, so a size change reaches
		// reused rows only after they are inflated again.
		AppApplication.mAppApplication.setNewsTitleSize(viewHolder.titles);

		// 三张图片
		viewHolder.rlThree = (RelativeLayout) convertView.findViewById(R.id.rl_three_pic);
		viewHolder.pic1 = (ImageView) convertView.findViewById(R.id.iv_news_item1);
		viewHolder.pic2 = (ImageView) convertView.findViewById(R.id.iv_news_item2);
		viewHolder.pic3 = (ImageView) convertView.findViewById(R.id.iv_news_item3);
		viewHolder.title1 = (TextView) convertView.findViewById(R.id.tv_title1);
		AppApplication.mAppApplication.setNewsTitleSize(viewHolder.title1);

		// 大图
		viewHolder.llBig = (LinearLayout) convertView.findViewById(R.id.ll_big);
		viewHolder.picBig = (ImageView) convertView.findViewById(R.id.iv_news_big);
		viewHolder.titleBig = (TextView) convertView.findViewById(R.id.tv_title_big);
		AppApplication.mAppApplication.setNewsTitleSize(viewHolder.titleBig);
		viewHolder.addescriptionBigpic = (LinearLayout) convertView.findViewById(R.id.ad_description_linearlayout_bigpic);

		convertView.setTag(viewHolder);
	}

	/**
	 * Caches one row's widgets. The audio fields serve the non-ad branch and the ad fields serve
	 * the three picture layouts, so a single holder works for either kind of row.
	 */
	public class ViewHolder {
		/**
		 * Boxed Boolean, read by createView to decide whether a recycled view is discarded and
		 * inflated again.
		 */
		public Boolean needInflate;

		private LinearLayout jkadudioLayout;

		TextView audio_time;
		ImageView audio_date_image;
		TextView audio_auth;
		TextView audio_title;
		LinearLayout bt_layout;

		JCVideoPlayerOtherStandard jc_audio;

		// 广告模块
		private LinearLayout advModelLayout;
		private LinearLayout addescriptionBigpic;
		private LinearLayout addescriptionNopic;
		private LinearLayout addescriptionOnepic;
		private LinearLayout addescriptionThreepic;
		private ImageView adtypeNopic;
		private ImageView adtypeBigpic;
		private ImageView adtypeOnepic;
		private ImageView adtypeThreepic;
		private TextView advcompanyNopic;
		private TextView advcompanyBigpic;
		private TextView advcompanyOnepic;
		private TextView advcompanyThreepic;
		private TextView advstarttimeNopic;
		private TextView advstarttimeBigpic;
		private TextView advstarttimeOnepic;
		private TextView advstarttimeThreepic;

		/**
		 * One delete area per picture layout; each gets a listener that calls
		 * advDeleteListener.delete with the row view and position.
		 */
		private RelativeLayout advDelBigpic;
		private RelativeLayout advDelOnepic;
		private RelativeLayout advDelThreepic;

		// 单张图片
		private RelativeLayout rlOne;
		private ImageView pic;
		private TextView titles;
		// 三张图片
		private RelativeLayout rlThree;
		private ImageView pic1;
		private ImageView pic2;
		private ImageView pic3;
		private TextView title1;
		// 大图
		private LinearLayout llBig;
		private ImageView picBig;
		private TextView titleBig;
	}

}
