/*
 * Lays out news items two per row and opens the matching detail screen when an item is tapped.
 * getCount halves the item count, rounding up. createView maps row p to items 2p and 2p+1 and
 * hides the right cell when the last row has only one item. A tap first posts a click record to
 * the server through recordClick, and only that request's success callback starts the activity
 * chosen by the item's type.
 */
package com.calbedor.jike.adapter.jike;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.activity.jike.NewsDetailActivity;
import com.calbedor.jike.activity.jike.XinWenImagePagerActivity;
import com.calbedor.jike.activity.jike.ZhuanTiDetailActivity;
import com.calbedor.jike.adapter.AppBaseAdapter;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;

import java.util.List;

import org.json.JSONObject;

public class HotPartAdapter extends AppBaseAdapter<Chnl.New> {

/**
 * Width in pixels of one cell: half of the window width minus 30, computed once in the
 * constructor.
 */
int width = 0;
private String chnid,chnName;
/**
 * Set to the clicked item's id on each recordClick; the request callback reads ns directly, not
 * this field.
 */
String nid="";

public HotPartAdapter(Activity context, List<Chnl.New> newlist,String chnid, String chnName) {
	super(newlist, context);
	this.chnid=chnid;
	this.chnName=chnName;
	// For example, a 1080-pixel window gives (1080 - 30) / 2 = 525.
	width = (Utils.getWindowsWidth(context))-30;				
	width=width/2;	
}

public View createView(final int position, View convertView, ViewGroup viewGroup) {
	ViewHolder holder = null;
	if (convertView == null) {
		holder = new ViewHolder();
		convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_part, null);
		holder.lay_0=(LinearLayout) convertView.findViewById(R.id.ll_lay_0);
		holder.lay_1=(LinearLayout) convertView.findViewById(R.id.ll_lay_1);
		holder.pic0 = (ImageView) convertView.findViewById(R.id.iv_hot_piv1);
		holder.pic1 = (ImageView) convertView.findViewById(R.id.iv_hot_piv2);
		
		holder.title0 = (TextView) convertView.findViewById(R.id.tv_item_title1);
		holder.title1 = (TextView) convertView.findViewById(R.id.tv_item_title2);
		
		convertView.setTag(holder);
	} else {
		holder = (ViewHolder) convertView.getTag();
	}
	//设置item的宽高
	ViewGroup.LayoutParams param0 = holder.pic0.getLayoutParams();
	// Image height is three quarters of the cell width with integer division, for example 525 * 3
	// / 4 = 393.
	param0.height=(width*3)/4;    		
	holder.pic0.setLayoutParams(param0);
	                 
	ViewGroup.LayoutParams param1 = holder.pic1.getLayoutParams();
	param1.height=(width*3)/4;     
	holder.pic1.setLayoutParams(param1);
	
	//赋值到控件
	Chnl.New new0 = list.get(position+position);
	// getCount guarantees index 2p exists; the second item is null when 2p+1 is past the end, for
	// example row 2 of a five-item list.
	Chnl.New new1 = position+position+1 < list.size() ? list.get(position+position+1) : null;

	String[] images0 = new0.img.split(",");
	
	// Only the first comma-separated URL is shown. An empty img still splits into one element, so
	// index 0 always exists, but a null img would throw.
	UniversalImageLoadTool.disPlay(images0[0], holder.pic0, context,R.drawable.logo_img);
	holder.title0.setText(new0.title);
	
	//添加点击事件
	holder.lay_0.setOnClickListener(new MyClickListener(new0));
	// Each bind creates fresh listeners holding that cell's item, so a tap always refers to what
	// the recycled row currently shows.
	if (new1 != null) {
		holder.lay_1.setVisibility(View.VISIBLE);
		String[] images1 = new1.img.split(",");
		UniversalImageLoadTool.disPlay(images1[0], holder.pic1, context,R.drawable.logo_img);
		holder.title1.setText(new1.title);
		holder.lay_1.setOnClickListener(new MyClickListener(new1));
	} else {
		// INVISIBLE rather than GONE keeps the right cell's space, so the left cell keeps its half
		// width.
		holder.lay_1.setVisibility(View.INVISIBLE);
	}
	
	return convertView;
	}

/**
 * Holds one cell's item so the tap handler knows which item to record and open.
 */
class MyClickListener implements View.OnClickListener{
	Chnl.New ns;
	public MyClickListener(Chnl.New n){
		this.ns = n;
	}
	
	@Override
	public void onClick(View view) {
		System.out.println("ns==============================="+ns);
		recordClick(ns);
	}
}

class ViewHolder {
    LinearLayout lay_0;
    LinearLayout lay_1;
	ImageView pic0;
	ImageView pic1;
	TextView title0;
    TextView title1;
}

public int getCount() {
	// Rounds up so that an odd leftover gets its own row: 5 items give (5 + 1) / 2 = 3 rows, and 4
	// items give 2.
	return (list.size() + 1) / 2;
}

public void updateData(List<Chnl.New> list) {
	this.list = list;
	notifyDataSetChanged();
}

public void recordClick(final Chnl.New ns){
	// Prefers newid and falls back to docid when newid is null or empty.
	if(ns.newid!=null && !TextUtils.isEmpty(ns.newid)){
		nid=ns.newid;
	}else{
		nid=ns.docid;
	}
	// The login name is read from shared preferences and sent together with the item id and
	// channel id.
	SharedPreferences s=context.getSharedPreferences("test", 0);
	String name=s.getString("name", "");
	try {
		JSONObject body=new JSONObject();
		body.put("newid", nid);
		body.put("chnlid", chnid);
		body.put("loginname", name);
		XutilsRequestUtil.requestDataJiKe(context, body, "AM1001", "http://app.newsapi.example/App/mobile/api",new CallBackJiKeResponseContent() {
			@Override
			public void getResponseContent(JSONObject responseMessage) throws Exception {
			// The body is decrypted and parsed before navigation, so an exception while decoding
			// or parsing ends this method before any activity starts.
			String body1 = responseMessage.getString("body");
			String key ="";
			key = SharePreferences.getJikePrivate(context, key);
			String decodeBody = Utils.decode3DES(body1, key);
			JSONObject body2 = new JSONObject(decodeBody);				
			String header = responseMessage.getString("header");
			JSONObject header2=new JSONObject(header);
			// Navigation is keyed on type, not newtype. Types 1 and 7 open the article screen, 2
			// opens the image pager and 3 the topic screen; any other type starts nothing.
			Intent i = null;
			//普通文章
			if(ns.type==1){
				i=new Intent(context,NewsDetailActivity.class);
				i.putExtra("chnlid", chnid);
				i.putExtra("new",ns);
			}
			//图集
			if(ns.type==2){
				// The pager receives every comma-separated URL together with their count.
				String[] urls = ns.img.split(",");
				i = new Intent(context, XinWenImagePagerActivity.class);
				i.putExtra("chnlid", chnid);
				i.putExtra("new",ns);
				i.putExtra("image_urls", urls);
				i.putExtra("image_title", "");
				i.putExtra("image_time", "");
				i.putExtra("image_msg",urls.length);
			}
			//专题
			if(ns.type==3){
				i=new Intent(context,ZhuanTiDetailActivity.class);
				i.putExtra("chnlid", chnid);
				i.putExtra("new",ns);
			}
			if(ns.type==7){
				i=new Intent(context,NewsDetailActivity.class);
				i.putExtra("chnlid", chnid);
				i.putExtra("new",ns);
			}
			if(i!=null){
				context.startActivity(i);
			}
			}
				@Override
				public void getFailContent(String result) {
					// On failure the tap only logs; no screen opens.
					Log.e("ERROR：", result);
				};
		});
	} catch (Exception e) {
		e.printStackTrace();
	}
}
}
