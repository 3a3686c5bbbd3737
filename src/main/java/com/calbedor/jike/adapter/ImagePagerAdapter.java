/*
 * Feeds a recycling view pager with one full-width image per carousel item and turns a tap into a
 * logged request followed by navigation. getView builds or reuses a bare ImageView, loads the
 * item's image or a fallback drawable, and wires the tap to recordClick. recordClick posts the
 * item's id, channel and stored login name. Only inside the success callback does it decrypt the
 * reply and pick a detail screen from the item's type2 value, so a failed request is just logged
 * and opens nothing.
 */
package com.calbedor.jike.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.jike.NewsDetailActivity;
import com.calbedor.jike.activity.jike.XinWenImagePagerActivity;
import com.calbedor.jike.activity.jike.ZhuanTiDetailActivity;
import com.calbedor.jike.app.AppApplication;
import com.calbedor.jike.bean.XinWenTopsLunBoBean;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;

import java.util.List;

import org.json.JSONObject;

public class ImagePagerAdapter extends RecyclingPagerAdapter {
	private AppApplication application;

	/**
	 * Items are read from this caller-supplied list on every call, so getCount and getView reflect
	 * any later changes the caller makes to it.
	 */
	private List<XinWenTopsLunBoBean> list;

	private Context context;
	

	public ImagePagerAdapter(Context context, List<XinWenTopsLunBoBean> list) {
		this.context = context;
		this.list = list;
		application = AppApplication.getApp();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View view, ViewGroup container) {
		ViewHolder holder;
		// A null view means the pager has none to recycle; the holder stored as the tag lets a
		// reused view skip construction and only receive new content below.
		if (view == null) {
			holder = new ViewHolder();
			holder.imageView = new ImageView(context);
			holder.imageView.setScaleType(ScaleType.CENTER_CROP);
			view = holder.imageView;
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final XinWenTopsLunBoBean item = list.get(position);
		if (item != null) {
			// A null or empty URL sets the default picture as a background instead of starting a
			// load.
			if (item.getImgUrl() != null && !item.getImgUrl().isEmpty()) {
				UniversalImageLoadTool.disPlay(item.getImgUrl(),
						holder.imageView, context, R.drawable.logo_img);

			} else {
				holder.imageView.setBackgroundResource(R.drawable.default_pic);
			}
			// The listener is reassigned on every bind, so a recycled view reports the item now at
			// this position, not the one it first showed.
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					recordClick(item);

				}
			});

		}

		return view;
	}

	private static class ViewHolder {

		ImageView imageView;
	}
	public void recordClick(final XinWenTopsLunBoBean item) {//点击的新闻
		String nid;
		// Prefers newid; a null or empty one falls back to docid, which is sent as it is even if
		// it is also empty.
		if (item.getNewid()!=null&&!TextUtils.isEmpty(item.getNewid())) {
			nid = item.getNewid();
		}else {
			nid = item.getDocid();
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"test", Activity.MODE_PRIVATE);
		// The login name defaults to an empty string when none has been stored, and that empty
		// value is still sent.
		String name = sharedPreferences.getString("name", "");

		try {
			JSONObject body = new JSONObject();
			body.put("newid", nid);
			body.put("chnlid", item.getChnlid());
			body.put("loginname", name);
			XutilsRequestUtil.requestDataJiKe(context, body, "AM1001",
					"http://app.news-portal.example/App/mobile/api", new CallBackJiKeResponseContent() {

						@Override
						public void getResponseContent(JSONObject json)
								throws Exception {

							String jsonBody = new String(json
									.getString("body"));
							// The body is decrypted with the key kept by SharePreferences and
							// parsed before any navigation, so a body that does not decrypt to
							// valid JSON throws before a screen starts.
							String body = Utils.decode3DES(jsonBody,
									SharePreferences
											.getJikePrivate(
													context, ""));
							JSONObject jsonObject = new JSONObject(body);
							JSONObject header = new JSONObject(json
									.getString("header"));

							System.out.println("recordClick"+"header============================================"+header.toString());
							Intent intent = null; 
							// type2 picks the target: 1 opens the news detail and 3 the topic
							// detail, both given the channel id and the item's news object, while
							// 2 opens the image pager.
							if (item.getType2()==1) {
								
								intent = new Intent(context,NewsDetailActivity.class);
								intent.putExtra("chnlid", item.getChnlid());
								intent.putExtra("new", item.getN());
							}
							if (item.getType2()==2) {
								 // Image URLs arrive as one comma-separated string, e.g.
								 // "a.jpg,b.jpg" gives two entries and an image_msg of 2.
								 String[] strs =  item.getN().img.split(",");
								 intent = new Intent(context, XinWenImagePagerActivity.class);
								   intent.putExtra("image_urls", strs);
								   intent.putExtra("image_title","" );
								   intent.putExtra("image_time","" );
								   intent.putExtra("image_msg", strs.length);
							}
							if (item.getType2()==3) {
								intent = new Intent(context,ZhuanTiDetailActivity.class);
								intent.putExtra("chnlid", item.getChnlid());
								intent.putExtra("new", item.getN());
							}
							context.startActivity(intent);

						}

						@Override
						public void getFailContent(String str) {

							Log.e("ERROR：", str);
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
