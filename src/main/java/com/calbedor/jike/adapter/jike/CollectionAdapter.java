/*
 * Binds saved news items to list rows and lets the user delete them on the server. createView
 * inflates one layout per row and caches its views in a ViewHolder kept as the row tag. It then
 * shows either the text-only block or the picture block, depending on whether the item's image
 * string is empty. When the public isShow flag is true, both delete buttons appear, and either one
 * calls delete. delete sends a request and, only when the response header's error code is "0000",
 * removes the item from the shared list and refreshes the rows.
 */
package com.calbedor.jike.adapter.jike;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calbedor.jike.R;
import com.calbedor.jike.adapter.AppBaseAdapter;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.bean.jike.Header;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.utils.jk.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionAdapter extends AppBaseAdapter<Chnl.New> {
	/**
	 * Read only in createView, so a change shows only after the rows are bound again, for example
	 * after notifyDataSetChanged.
	 */
	public boolean isShow = false;
	public String id = "";
	

	
	public CollectionAdapter(List<Chnl.New> list, Context context) {
		super(list, context);
	}
	
	/**
	 * Assigns the given list as the backing list and redraws; later deletes remove elements from
	 * this same list object.
	 */
	public void updateData(List<Chnl.New> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View createView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row has its views looked up once. Recycled rows reuse the holder from the tag,
		// which is why the views of both the picture block and the text-only block are cached.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.collection_item, parent, false);
			holder.rl_one_pic = (RelativeLayout) convertView.findViewById(R.id.rl_one_pic);
			holder.pic = (ImageView) convertView.findViewById(R.id.iv_news_item);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.collect_delete = (Button) convertView.findViewById(R.id.collect_delete);
			holder.collect_delete1 = (Button) convertView.findViewById(R.id.collect_delete1);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			
			//无图模式
			holder.noPic = (RelativeLayout) convertView.findViewById(R.id.ll_zero_pic);
			holder.title0 = (TextView) convertView.findViewById(R.id.tv_title0);
			holder.source0 = (TextView) convertView.findViewById(R.id.tv_source0);
			holder.time0 = (TextView) convertView.findViewById(R.id.tv_time0);
			holder.num0 = (TextView) convertView.findViewById(R.id.tv_read_num0);
			holder.img0 = (ImageView) convertView.findViewById(R.id.img0);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		Chnl.New co = list.get(position);
		// coltime must have at least eight characters or substring throws; only its first eight
		// (yyyyMMdd) are shown.
		String time=co.getColtime().substring(0, 8);
		StringBuilder sb=new StringBuilder(time);  
		// The dash at index 6 goes in first so that inserting at index 4 does not move it:
		// 12345678 becomes 123456-78, then 1234-56-78.
		sb=sb.insert(6, "-");//yyyyMMdd -> yyyy-MM-dd
		sb=sb.insert(4, "-");
		// Both visibilities are set on every bind because a recycled row may have shown the other
		// block before. A null image string would throw here.
		if(co.getImg().equals("")){
			holder.noPic.setVisibility(View.VISIBLE);
			holder.rl_one_pic.setVisibility(View.GONE);
			holder.title0.setText(co.title);
			holder.time0.setText(sb);
			// Only newtype 2, 3, 5, 6 and 7 set a category icon; other values set none.
			if(co.newtype==2){
				holder.img0.setBackgroundResource(R.drawable.icon_news_category_imgs);
	        }else if(co.newtype==6){
	        	holder.img0.setBackgroundResource(R.drawable.icon_news_category_tg);
	        }else if(co.newtype==3){
	        	holder.img0.setBackgroundResource(R.drawable.icon_news_category_zt);
	        }else if(co.newtype==7){
	        	holder.img0.setBackgroundResource(R.drawable.icon_news_category_video);
	        }else if(co.newtype==5){
	        	holder.img0.setBackgroundResource(R.drawable.icon_news_category_ad);
	        }
			
		}else {
			holder.noPic.setVisibility(View.GONE);
			holder.rl_one_pic.setVisibility(View.VISIBLE);
			holder.title.setText(co.title);
			holder.time.setText(sb);
			if(co.newtype==2){
				holder.img.setBackgroundResource(R.drawable.icon_news_category_imgs);
	        }else if(co.newtype==6){
	        	holder.img.setBackgroundResource(R.drawable.icon_news_category_tg);
	        }else if(co.newtype==3){
	        	holder.img.setBackgroundResource(R.drawable.icon_news_category_zt);
	        }else if(co.newtype==7){
	        	holder.img.setBackgroundResource(R.drawable.icon_news_category_video);
	        }else if(co.newtype==5){
	        	holder.img.setBackgroundResource(R.drawable.icon_news_category_ad);
	        }
			UniversalImageLoadTool.disPlay(co.getImg(), holder.pic, context,R.drawable.logo_img);
		}
		
		// Same element as co, since getItem returns list.get(position) for a non-empty list. The
		// id is captured per bind, so each listener deletes the item this row showed when it was
		// bound.
		final Chnl.New news = getItem(position);
		final String id = news.getId();
		if (isShow) {
			holder.collect_delete.setVisibility(View.VISIBLE);
			holder.collect_delete1.setVisibility(View.VISIBLE);
		} else {
			holder.collect_delete.setVisibility(View.GONE);
			holder.collect_delete1.setVisibility(View.GONE);
		}
		// Listeners are replaced on every bind, so a recycled row never keeps a handler for its
		// former position.
		holder.collect_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delete(id,position);				
			}
		});
		holder.collect_delete1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {		 
				delete(id,position);
			}
		});
		return convertView;
	}
	
	
	/**
	 * 删除请求
	 */
	private void delete(String id, final int position) {
		// The element is captured before the request and later removed by identity rather than by
		// index. Rows inserted or removed in the meantime therefore do not make the callback
		// delete a different item.
		final Chnl.New item = list.get(position);
		JSONObject body = new JSONObject();
		try {
			body.put("ids", id);
			XutilsRequestUtil.requestDataJiKe(context, body , "AJ1004", "http://app.newsapi.example/App/mobile/api",new CallBackJiKeResponseContent() {
				
				@Override
				public void getResponseContent(JSONObject responseMessage) throws Exception {
					String body = responseMessage.getString("body");
					String key ="";
					key = SharePreferences.getJikePrivate(context, key);
					String decodeBody = Utils.decode3DES(body, key);
					JSONObject body2 = new JSONObject(decodeBody);
					String header = responseMessage.getString("header");
					JSONObject header2=new JSONObject(header);
					Header h=headerJson(header2.toString());
					// Success is decided from the header alone, which is re-serialized and mapped
					// by Gson into Header; a null error field would throw here.
					if(h.getError().equals("0000")){
						list.remove(item);
						notifyDataSetChanged();
						ToastUtils.toastS("删除成功", context);
					}else{
						ToastUtils.toastS("删除失败", context);
					}
				}
					// On failure nothing happens: the row stays and no message is shown.
					@Override
					public void getFailContent(String result) {

					};
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	private Header headerJson(String header){
		Gson gson = new Gson();
		Header header2 = gson.fromJson(header, Header.class);
		return header2;		
	}

	class ViewHolder {
		private ImageView pic;
		private TextView title;	
		private TextView time;
		private Button collect_delete;
		private Button collect_delete1;
		private ImageView img;
		//无图模式
		private RelativeLayout noPic;
		private RelativeLayout rl_one_pic;
		private TextView title0;
		private TextView source0;
		private TextView time0;
		private TextView num0;
		private ImageView img0;
	}
	
	@Override
	public Chnl.New getItem(int position) {
		// Returns null for a null or empty list; otherwise an out-of-range position still throws
		// from List.get.
		if(list==null || list.size()==0){
			return null;
		}else{
			return list.get(position);
		}
	}

	/**
	 * 从列表中移除item
	 */
	public void remove(int item) {
		// The int overload of List.remove removes by index, not by value. It does not call
		// notifyDataSetChanged, so the caller must refresh the view.
		list.remove(item);
	}

	/**
	 * Only unchecks the given box; the adapter's own state is unchanged.
	 */
	public void checkbox(CheckBox cb_market) {
		cb_market.setChecked(false);
	}
}
