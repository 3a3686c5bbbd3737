/*
 * Builds a bottom share sheet in which each grid tap is routed to one social platform through the
 * Umeng ShareAction builder. A caller sets the listener and calls initShareParam first, since
 * every share method reads the title, content, image and url fields when the share starts.
 * showPopupwindow then inflates and configures the window, but the caller still has to display it.
 * Tapping the backdrop, the cancel button or any grid item dismisses the window, and a grid tap
 * does so after starting the share.
 */
package com.calbedor.jike.umeng;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calbedor.jike.R;
import com.calbedor.jike.adapter.UmengShareAdapter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class UmengSharePopupwindow extends PopupWindow {
	LayoutInflater inflater;
	Context context;
	private View view_bg;
	// 自定义分享图标
	private GridView gridView;
	// 取消
	private ImageView btn_cancel;

	/**
	 * Read when a share starts, so it must be set before a grid item is tapped if results are to
	 * reach it.
	 */
	private UMShareListener umShareListener;
	private String title;// 标题
	private String content;// 分享内容

	private Bitmap imgBitmap;// 分享图片
	private String imgUrl;// 图片url
	private String url;// 分享连接
	private UMImage image;// 分享给友盟的图片

	private Gson gson;// gson对象

	public void setUMShareListener(UMShareListener umShareListener) {
		this.umShareListener = umShareListener;
	}

	/**
	 * Only stores the context and an inflater, and the view tree is built later in
	 * showPopupwindow. The context must be an Activity because every share method casts it.
	 */
	public UmengSharePopupwindow(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void showPopupwindow() {
		gson = new GsonBuilder().setDateFormat("yyyy-MM-dd hh:mm:ss").create();
		// 获取需要在其中弹出的View
		View view = inflater.inflate(
				R.layout.layout_umeng_share_layout, null);
		// 自定义分享图标
		gridView = (GridView) view.findViewById(R.id.share_gridview);
		// Taps on the backdrop view close the sheet, just as the cancel button does.
		view_bg = view.findViewById(R.id.view_bg);
		view_bg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengSharePopupwindow.this.dismiss();

			}
		});

		// The grid's item order comes from this adapter and must match the position mapping in
		// share().
		UmengShareAdapter adapter = new UmengShareAdapter(context);
		gridView.setAdapter(adapter);

		// 取消
		btn_cancel = (ImageView) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengSharePopupwindow.this.dismiss();
			}
		});

		// 设置弹出窗体的View
		this.setContentView(view);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				share(position);
				UmengSharePopupwindow.this.dismiss();
			}
		});

	}

	/*
	 * 分享
	 * 0	QQ
	 * 1	微信
	 * 2	QQ空间
	 * 3	微信朋友圈
	 * 4	微博
	 * */

	public void share(int position) {
		// Positions map in a fixed order, so tapping the fourth cell (position 3) posts to WeChat
		// Moments. Any other position starts no share, though the click handler still dismisses
		// the window.
		if (position == 0) {
			QqShare();
		} else if (position == 1) {
			WeChatShare();
		} else if (position == 2) {
			QzoneShare();
		} else if (position == 3) {
			WeChatCircleShare();
		} else if (position == 4) {
			SinaWeiboShare();

		}
	}

	/**
	 * 微信分享
	 */

	public void WeChatShare() {

		// Each builder names one platform and attaches the same text, title, media and target URL.
		new ShareAction((Activity) context)
				.setPlatform(SHARE_MEDIA.WEIXIN)
				.setCallback(umShareListener).withText(content).withTitle(title)
				.withMedia(image).withTargetUrl(url).share();

	}

	/**
	 * QQ分享
	 * */

	public void QqShare() {
		new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QQ)
				.setCallback(umShareListener).withText(content).withTitle(title)
				.withMedia(image).withTargetUrl(url).share();

	}

	/**
	 * 新浪微博分享
	 * */

	public void SinaWeiboShare() {
		new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.SINA)
				.setCallback(umShareListener).withText(content).withTitle(title)
				.withMedia(image).withTargetUrl(url)
				.share();
	}

	/**
	 * QQ空间分享
	 * */
	public void QzoneShare() {
		new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QZONE)
				.setCallback(umShareListener).withText(content).withTitle(title)
				.withMedia(image).withTargetUrl(url).share();
	}

	/**
	 * 腾讯微博分享
	 */
	public void TencentWeiboShare() {
		new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.TENCENT)
				.setCallback(umShareListener).withText(content).withTitle(title)
				.withMedia(image).withTargetUrl(url).share();
	}

	/**
	 * 微信朋友圈分享
	 */
	public void WeChatCircleShare() {
		new ShareAction((Activity) context)
				.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
				.setCallback(umShareListener).withText(content).withTitle(title)
				.withMedia(image).withTargetUrl(url).share();
	}

	/**
	 * 初始化分享信息
	 */
	public void initShareParam(String title, String content, String imgUrl,
			String url) {

		this.title = title;
		this.content = content;
		this.imgUrl = imgUrl;
		this.url = url;

		// Each call replaces the shared image, so the last initShareParam call decides what every
		// platform receives.
		image = new UMImage(context, imgUrl);

	}
	/**
	 * 初始化分享信息
	 */
	public void initShareParam(String title, String content, Bitmap imgUrl,
							   String url) {
		this.title = title;
		this.content = content;
		this.imgBitmap = imgUrl;
		this.url = url;
		// Works like the URL overload but wraps a bitmap, and the stored imgUrl keeps whatever an
		// earlier call set.
		image = new UMImage(context, imgUrl);

	}

}
