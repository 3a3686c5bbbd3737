/*
 * Binds image-gallery news items to rows that show a cover, title, picture count and publish time,
 * each with a share button. Row views are injected once into a ViewHolder by xUtils and reused
 * through the view tag. The adapter registers itself as the share popup's listener in the
 * constructor and answers each share result with a toast.
 */
package com.calbedor.jike.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.calbedor.jike.R;
import com.calbedor.jike.bean.XinWenImgListBean;
import com.calbedor.jike.umeng.UmengSharePopupwindow;
import com.calbedor.jike.utils.TimeUtil;
import com.calbedor.jike.utils.ToastFactory;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

public class XinWenImgAdapter extends BaseAdapter implements UMShareListener {

	List<XinWenImgListBean> list;
	Context mContext;
	LayoutInflater inflater;
	private UmengSharePopupwindow uShare;

	public XinWenImgAdapter(List<XinWenImgListBean> mList, Context mContext){
		this.list = mList;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		uShare = new UmengSharePopupwindow(mContext);
		uShare.setUMShareListener(this);
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null){
			convertView = inflater.inflate(R.layout.xinwen_image_list_item, null);
			holder = new ViewHolder();
			// ViewUtils.inject fills each @ViewInject field of the holder by looking up its id
			// inside convertView.
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
			final XinWenImgListBean bean = list.get(position);
			holder.yingxiang_list_title.setText(bean.getTitle());
			// Items marked as read get the zxs_fragment_item_time colour and others reset to
			// black, which a reused row needs.
			if (bean.isReading()) {
				holder.yingxiang_list_title.setTextColor(mContext.getResources().getColor(R.color.zxs_fragment_item_time));
			} else {
				holder.yingxiang_list_title.setTextColor(Color.BLACK);
			}

			// getPicCount must hold a decimal integer because parseInt throws otherwise. Counts
			// below 10 get a leading space, so 7 shows as " 7" and 12 as "12".
			if (Integer.parseInt(bean.getPicCount())>=10) {
				holder.picCount.setText(bean.getPicCount());
			}else {
				holder.picCount.setText(" "+bean.getPicCount());
			}

			String time_str = TimeUtil.getTime(bean.getPubtime());

			holder.yingxiang_list_time.setText(time_str);
			if(bean.getPicture()==null||"".equals(bean.getPicture())){
				holder.iv_wk_corver.setVisibility(View.GONE);
			}else{
				UniversalImageLoadTool.disPlay(bean.getPicture(),holder.iv_wk_corver,mContext,R.drawable.default_pic);
				holder.iv_wk_corver.setVisibility(View.VISIBLE);
			}

			// The listener is replaced on every bind so that it captures this row's bean. A click
			// loads the title and picture into the share popup and shows it anchored at the bottom
			// centre.
			holder.xinwen_list_img_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					uShare.initShareParam("示例新闻客户端", bean.getTitle(), bean.getPicture(), "http://app.share.example/news/share.html");
                 uShare.showPopupwindow();
					/*
					 * 在底部显示
					 */
					uShare.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
				}
			});
		return convertView;
	}
	class ViewHolder{
		@ViewInject(R.id.iv_wk_cover)
		ImageView iv_wk_corver;
		@ViewInject(R.id.yingxiang_list_title)
		TextView yingxiang_list_title;
		@ViewInject(R.id.yingxiang_list_time)
		TextView yingxiang_list_time;
		@ViewInject(R.id.xinwen_list_img_share)
		ImageView xinwen_list_img_share;
		@ViewInject(R.id.picCount)
		TextView picCount;
	}

	/**
	 * Share callbacks from the popup, each reported to the user as a short toast.
	 */
	@Override
	public void onResult(SHARE_MEDIA platform) {
		ToastFactory.getToast(mContext,"分享成功").show();

	}

	@Override
	public void onError(SHARE_MEDIA platform, Throwable t) {
		ToastFactory.getToast(mContext,"分享失败").show();
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		ToastFactory.getToast(mContext,"分享取消").show();
	}

}
