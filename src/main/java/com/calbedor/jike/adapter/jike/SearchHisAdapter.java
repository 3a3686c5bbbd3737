/*
 * Lists search history strings, each with a delete icon. Deleting removes the entry from that same
 * list, joins what remains with ";", stores the result under key "his_search" through SPUtils, and
 * redraws. The activity passed in must be a SearchActivity, since the constructor casts it.
 */
package com.calbedor.jike.adapter.jike;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.calbedor.jike.R;
import com.calbedor.jike.activity.jike.SearchActivity;
import com.calbedor.jike.utils.jk.SPUtils;

import java.util.List;

public class SearchHisAdapter extends BaseAdapter {
    /**
     * Shared with the caller rather than copied, so deletions here change the caller's list too.
     */
    private List<String> list;
    private SearchActivity context;

    public SearchHisAdapter(Activity activity, List<String> list) {
        this.list = list;
        context = (SearchActivity) activity;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * getItem and getItemId carry no data; getView reads rows straight from list by position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.jk_layout_item_search_his,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvHisSearchItem.setText(list.get(position));

        // The position is captured at bind time, and the listener is replaced on each bind.
        holder.ivDeleteHisSearchItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //从列表中移除这个关键词
                String text = "";
                // The save and redraw run once per pass of this loop. For ["a","b","c"] and
                // position 1, pass 0 stores "a;b;c", pass 1 finds "b", removes it and stores
                // "a;c", and the loop ends because the list now has two entries.
                for(int i = 0;i<list.size();i++){
                    if(list.get(i).equals(list.get(position))){
                        // When one entry is left it is removed by the loop index; otherwise it is
                        // removed by the clicked position.
                        if(list.size() == 1){
                            list.remove(i);
                        }else{
                            list.remove(position);
                        }
                    }
                    for (int j = 0;j<list.size();j++){
                        if(j == 0){
                            text = list.get(j);
                        }else if(j == list.size()){
                          text = text + ";" + list.get(j);
                        }else {
                            text = text + ";" + list.get(j);
                        }
                    }
                    SPUtils.put(context, "his_search", text);
                    //通知适配器 更新数据
                    notifyDataSetChanged();
                }
            }
        });

        return convertView;

    }

    static class ViewHolder {
        @ViewInject(R.id.iv_delete_his_search_item)
        ImageView ivDeleteHisSearchItem;
        @ViewInject(R.id.tv_his_search_item)
        TextView tvHisSearchItem;

        ViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }
}
