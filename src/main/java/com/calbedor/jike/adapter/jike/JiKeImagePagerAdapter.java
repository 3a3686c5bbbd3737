/*
 * Supplies full-width banner pages, one ImageView per news item, and opens a detail screen when a
 * page is tapped. getView builds or reuses an ImageView, sizes it to the window width by half that
 * width, and loads the item's image or a default picture. A tap sends a click record through
 * recordClick. Once that request succeeds, jumpAsType picks the target activity from the item's
 * newtype.
 */
package com.calbedor.jike.adapter.jike;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.jike.AudioDetailActivity;
import com.calbedor.jike.activity.jike.H5DetailActivity;
import com.calbedor.jike.activity.jike.NewsDetailActivity;
import com.calbedor.jike.activity.jike.VideoDetailActivity;
import com.calbedor.jike.activity.jike.XinWenImagePagerActivity;
import com.calbedor.jike.activity.jike.ZhuanTiDetailActivity;
import com.calbedor.jike.adapter.RecyclingPagerAdapter;
import com.calbedor.jike.app.AppApplication;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;

import java.util.List;

import org.json.JSONObject;

public class JiKeImagePagerAdapter extends RecyclingPagerAdapter {

	private Context context;
	private List<Chnl.New> list;
	String chnid="";

	private AppApplication application;
	public JiKeImagePagerAdapter(Context contextChnl, List<Chnl.New> list,String chnid) {
		this.context = contextChnl;
		this.list = list;
		this.chnid=chnid;
		this.application=AppApplication.getApp();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup container) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = new ImageView(context);
			holder.imageView = (ImageView) convertView;
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// context must be an Activity or this cast throws. A 1080-pixel window gives 1080 x 540
		// pages, recomputed on every bind.
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(Utils.getWindowsWidth((Activity) context), Utils.getWindowsWidth((Activity) context)/2);
		holder.imageView.setLayoutParams(lp);

		final Chnl.New item = list.get(position);
		// A null item gets neither an image nor a click listener.
		if (item != null) {
			// A null or empty img shows the default picture instead of starting a load.
			if(TextUtils.isEmpty(item.img)){
				holder.imageView.setBackgroundResource(R.mipmap.default_pic);
			}else{
				UniversalImageLoadTool.disPlay(item.img, holder.imageView, context,R.drawable.logo_img);
				
			}
		
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					recordClick(item);
					
				}
			});
		}

		return convertView;

	}
	public void recordClick(final Chnl.New item){
		String nid;
		// newid is used when it is non-null and non-empty; otherwise docid identifies the item.
		if(item.getNewid()!=null&&!TextUtils.isEmpty(item.getNewid())){
			nid=item.newid;
		}else{
			nid=item.docid;
		}
		SharedPreferences s=context.getSharedPreferences("test", 0);
		String name=s.getString("name", "");
		try {
			JSONObject body=new JSONObject();
			body.put("newid", nid);
			// The channel id sent here comes from the item, while jumpAsType passes the adapter's
			// chnid to the next screen.
			body.put("chnlid", item.getChnlid());
			body.put("loginname", name);
			XutilsRequestUtil.requestDataJiKe(context, body, "AM1001", "http://app.newsapi.example/App/mobile/api",new CallBackJiKeResponseContent() {
				@Override
				public void getResponseContent(JSONObject responseMessage) throws Exception {
				// The response content is not read; any successful reply leads straight to
				// navigation.
				jumpAsType(item);
				}
					@Override
					public void getFailContent(String result) {
						Log.e("ERROR：", result);
					};
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Every int newtype is matched: 1 to 8 each have a branch and the last branch covers the rest,
	 * so i is set whenever startActivity is reached. Types 7 and 8 return early instead when newid
	 * is null.
	 */
	public void jumpAsType(Chnl.New item) {
		Intent i=null;
		//普通文章
		if(item.newtype==1){
			i=new Intent(context,NewsDetailActivity.class);
			i.putExtra("chnlid", chnid);
			i.putExtra("new",item);
		}
		//图集
		if(item.newtype==2){
			String[] urls = item.img.split(",");
			i = new Intent(context, XinWenImagePagerActivity.class);
			i.putExtra("chnlid", chnid);
			i.putExtra("new", item);
			i.putExtra("image_urls", urls);
			i.putExtra("image_msg", urls.length);
		}
		//专题
		if(item.newtype==3){
			i=new Intent(context,ZhuanTiDetailActivity.class);
			i.putExtra("chnlid", chnid);
			i.putExtra("new",item);
		}
		// Types 4, 5 and 6 all open the H5 screen with the same extras.
		if(item.newtype==4){
			i=new Intent(context,H5DetailActivity.class);
			i.putExtra("chnlid", chnid);
			i.putExtra("new",item);
		}
		//广告
		if(item.newtype==5){
			i=new Intent(context,H5DetailActivity.class);
			i.putExtra("chnlid", chnid);
			i.putExtra("new",item);
		}
		if(item.newtype==6){
			i=new Intent(context,H5DetailActivity.class);
			i.putExtra("chnlid", chnid);
			i.putExtra("new",item);
		}
    	//视频
    	if(item.newtype==7){
    		// The video and audio screens receive only the newid, so without one the tap does
    		// nothing.
    		if(item.getNewid()==null){
    			return;
    		}
    		i=new Intent(context,VideoDetailActivity.class);
    		i.putExtra("chnlid", chnid);
    		i.putExtra("newid",item.getNewid());
    	}
    	//音频
    	if(item.newtype==8){
    		if(item.getNewid()==null){
    			return;
    		}
    		i=new Intent(context,AudioDetailActivity.class);
    		i.putExtra("chnlid", chnid);
    		i.putExtra("newid",item.getNewid());
    	}
		//其它文章
		if(item.newtype<1||item.newtype>8){
			// Reached for values below 1 or above 8, which fall back to the article screen.
			i=new Intent(context,NewsDetailActivity.class);
			i.putExtra("chnlid", chnid);
			i.putExtra("new",item);
		}
	context.startActivity(i);	
	}

	private static class ViewHolder {
		ImageView imageView;
	}
}
