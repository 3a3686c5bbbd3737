/*
 * Binds shared news items to list rows showing a title, a thumbnail, a share-channel icon and the
 * share date. createView caches the row's views in a ViewHolder on the row tag and picks the icon
 * from the item's third value. It formats the first eight characters of sharetime as yyyy-MM-dd,
 * followed by 浏览.
 */
package com.calbedor.jike.adapter.jike;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.adapter.AppBaseAdapter;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.utils.UniversalImageLoadTool;

import java.util.List;

public class DynamicAdapter extends AppBaseAdapter<Chnl.New> {

	
	
    public DynamicAdapter (List<Chnl.New> list, Context context){
        super(list,context);
    }
    /**
     * Swaps in the new list reference and redraws every row.
     */
    public void updateDate(List<Chnl.New> list) {
		this.list = list;
		notifyDataSetChanged();
	}
    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView=inflater.inflate(R.layout.dynamic_item, parent, false);
            holder.pic=(ImageView) convertView.findViewById(R.id.iv_news_item);
            holder.title=(TextView) convertView.findViewById(R.id.tv_title);
            holder.time=(TextView) convertView.findViewById(R.id.tv_time);
            holder.photo=(ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        }else {
        	holder = (ViewHolder) convertView.getTag();
        }
        Chnl.New carefor=list.get(position);
       
        holder.title.setText(carefor.getTitle());
        // Values 1 to 8 each map to one icon; any other value sets no icon.
        if(carefor.third==1){
        	holder.photo.setBackgroundResource(R.drawable.share_wechat02_small);
        }else if(carefor.third==2){
        	holder.photo.setBackgroundResource(R.drawable.share_wechat01_small);
        }else if(carefor.third==3){
        	holder.photo.setBackgroundResource(R.drawable.share_qq01_small);
        }else if(carefor.third==4){
        	holder.photo.setBackgroundResource(R.drawable.share_qq02_small);
        }else if(carefor.third==5){
        	holder.photo.setBackgroundResource(R.drawable.share_sina_small);
        }else if(carefor.third==6){
        	holder.photo.setBackgroundResource(R.drawable.share_alipay_small);
        }else if(carefor.third==7){
        	holder.photo.setBackgroundResource(R.drawable.share_message_small);
        }else if(carefor.third==8){
        	holder.photo.setBackgroundResource(R.drawable.share_wechat03_small);
        }
        // sharetime needs at least eight characters. The dash goes in at index 6 before index 4 so
        // the first insert does not shift the second position, turning 12345678 into 1234-56-78.
        String time=carefor.getSharetime().substring(0, 8);
		StringBuilder sb=new StringBuilder(time);  
		sb=sb.insert(6, "-");//yyyyMMdd -> yyyy-MM-dd
		sb=sb.insert(4, "-");
        holder.time.setText(sb+"浏览");
        // img is passed whole here; it is not split on commas.
        UniversalImageLoadTool.disPlay(carefor.img, holder.pic, context,R.drawable.logo_img);
        return convertView;
    }


    class ViewHolder {
        private ImageView pic;
        private TextView title;
        private TextView time;
        private ImageView photo;
    }  
}
