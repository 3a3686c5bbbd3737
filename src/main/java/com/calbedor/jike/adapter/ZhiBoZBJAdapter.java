/*
 * Builds rows for a list of ZhiboZBJListBean posts: author avatar, name, publish time, optional
 * summary, a top marker and a picture block chosen by the post's picture count. getView inflates a
 * row only when no recycled view is offered, lets xUtils fill the annotated ViewHolder fields by
 * id, and keeps that holder as the view's tag. Each call first copies the item into the shared
 * field bean, so bean holds the last bound item between calls. The picture count, a string,
 * selects a single image (also a video thumbnail with a play button), a two-image pair or a
 * nine-slot grid, and the image list must hold at least that many URLs.
 */
package com.calbedor.jike.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.calbedor.jike.R;
import com.calbedor.jike.bean.ZhiboZBJListBean;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.calbedor.jike.view.CircularImage;

import java.util.List;

public class ZhiBoZBJAdapter extends BaseAdapter {
    /**
     * Held by reference; getCount and getView read it on each call, so its size bounds the row
     * positions.
     */
    List<ZhiboZBJListBean> list;
    LayoutInflater inflater;
    Context mContext;
    
    /**
     * Overwritten at the start of each getView, not kept per row, so any reader outside getView
     * sees the last bound item.
     */
    private ZhiboZBJListBean bean =null;

    /**
     * The inflater comes from the given context, which is also passed to every image load.
     */
    public ZhiBoZBJAdapter(List<ZhiboZBJListBean> mList, Context mContext) {
        this.list = mList;
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Every position gives null, so callers that need a row's bean must index the list
        // themselves.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent; ViewUtils.inject then sets each @ViewInject field of
            // the holder to the row child with that id.
            convertView = inflater.inflate(R.layout.zhibo_item_ls_zbj, null);
            holder = new ViewHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bean = list.get(position);
        
        // Summary, avatar, time and name are bound only for a non-null bean.
        if (bean != null) {
            // 评论内容
            if (bean.getSummary()==null||bean.getSummary().equals("null")) {// ------如果summary为空则不显示
                // A null summary or the text "null" hides the summary view; any other value, empty
                // text included, is shown.
                holder.zhibo_list_summary.setVisibility(View.GONE);
            } else {
                holder.zhibo_list_summary.setVisibility(View.VISIBLE);
                holder.zhibo_list_summary.setText(bean.getSummary());
            }
            // 作者头像
            UniversalImageLoadTool.disPlay(bean.getImg(), holder.zbj_author_icon, mContext);

            // pubtime is shown exactly as the bean holds it, with no formatting here.
            holder.zhibo_list_time.setText(bean.getPubtime());
            // 作者
            holder.zbj_author_name.setText(bean.getName());
        }
        

        // A null entry returns here, so its top marker and picture views keep whatever the
        // recycled row last showed.
        if (bean == null) {
            return convertView;
        }

        // Only the exact string "1" shows the top marker; any other value hides it.
        if("1".equals(bean.getIsTop())){
            holder.set_top.setVisibility(View.VISIBLE);
        }else{
            holder.set_top.setVisibility(View.GONE);
        }

        // 按图片张数显示
        switch (bean.getPicCount()) {
        // No pictures: when link is anything but the text "null", the one-image block shows bigPic
        // with the play button over it, otherwise both are hidden; either way the pair and grid
        // blocks are hidden.
        case "0":
            // 0张且有视频 0张且无视频
            if (!bean.getLink().equals("null")) {
                holder.bt_play.setVisibility(View.VISIBLE);
                holder.zbj_ls_image_one.setVisibility(View.VISIBLE);
                
                UniversalImageLoadTool.disPlay(bean.getBigPic(), holder.image_one, mContext);
            } else {
                holder.zbj_ls_image_one.setVisibility(View.GONE);
                holder.bt_play.setVisibility(View.GONE);
            }

            holder.zbj_ls_image_two.setVisibility(View.GONE);
            holder.zbj_ls_image_more.setVisibility(View.GONE);
            break;
        // 1张
        case "1":
            // The same one-image block as case "0", but filled from the first list entry, with the
            // play button hidden because a recycled row may have shown it.
            holder.zbj_ls_image_one.setVisibility(View.VISIBLE);
            holder.bt_play.setVisibility(View.GONE);
            holder.zbj_ls_image_two.setVisibility(View.GONE);
            holder.zbj_ls_image_more.setVisibility(View.GONE);

            // Needs a non-empty cimgslist; each case from here on reads indexes 0 up to count
            // minus one.
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(0), holder.image_one, mContext);
            break;
        // 2张
        case "2":
            // The pair block shows entries 0 and 1; the one-image and grid blocks are hidden.
            holder.zbj_ls_image_two.setVisibility(View.VISIBLE);
            holder.zbj_ls_image_one.setVisibility(View.GONE);
            holder.zbj_ls_image_more.setVisibility(View.GONE);

            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(0), holder.image_two_1, mContext);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(1), holder.image_two_2, mContext);
            break;
        // 3张
        case "3":
            // From three pictures on, the grid block is used. Its slots behave as rows of three
            // (1-3, 4-6, 7-9): unused slots in the last used row become INVISIBLE, while fully
            // unused rows become GONE. With three pictures, row one is full and slots 4-9 are
            // GONE.
            holder.zbj_ls_image_two.setVisibility(View.GONE);
            holder.zbj_ls_image_one.setVisibility(View.GONE);
            holder.zbj_ls_image_more.setVisibility(View.VISIBLE);

            // Each slot is made visible before its load, because a recycled row may have left it
            // INVISIBLE or GONE.
            holder.image_1.setVisibility(View.VISIBLE);

            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(0), holder.image_1, mContext);

            holder.image_2.setVisibility(View.VISIBLE);

            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(1), holder.image_2, mContext);

            holder.image_3.setVisibility(View.VISIBLE);

            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(2), holder.image_3, mContext);
            // Rows two and three collapse entirely.
            holder.image_4.setVisibility(View.GONE);
            holder.image_5.setVisibility(View.GONE);
            holder.image_6.setVisibility(View.GONE);
            holder.image_7.setVisibility(View.GONE);
            holder.image_8.setVisibility(View.GONE);
            holder.image_9.setVisibility(View.GONE);
            break;
        // 4张
        case "4":
            // Four pictures fill row one and start row two, where slot 4 shows entry 3; row three
            // collapses.
            holder.zbj_ls_image_two.setVisibility(View.GONE);
            holder.zbj_ls_image_one.setVisibility(View.GONE);
            holder.zbj_ls_image_more.setVisibility(View.VISIBLE);

            holder.image_1.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(0), holder.image_1, mContext);

            holder.image_2.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(1), holder.image_2, mContext);

            holder.image_3.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(2), holder.image_3, mContext);

            // Slots 5 and 6 keep their space but stay hidden, since only four images are loaded into
            // the grid.
            holder.image_4.setVisibility(View.VISIBLE);
            holder.image_5.setVisibility(View.INVISIBLE);
            holder.image_6.setVisibility(View.INVISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(3), holder.image_4, mContext);
            holder.image_7.setVisibility(View.GONE);
            holder.image_8.setVisibility(View.GONE);
            holder.image_9.setVisibility(View.GONE);

            break;
        // 5张
        case "5":
            // Five pictures: slots 1-5 load entries 0-4, and row three collapses.
            holder.zbj_ls_image_two.setVisibility(View.GONE);
            holder.zbj_ls_image_one.setVisibility(View.GONE);
            holder.zbj_ls_image_more.setVisibility(View.VISIBLE);

            holder.image_1.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(0), holder.image_1, mContext);

            holder.image_2.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(1), holder.image_2, mContext);

            holder.image_3.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(2), holder.image_3, mContext);

            holder.image_4.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(3), holder.image_4, mContext);

            // Slot 6 keeps its space but stays hidden, since only five images are loaded.
            holder.image_5.setVisibility(View.VISIBLE);
            holder.image_6.setVisibility(View.INVISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(4), holder.image_5, mContext);
            // Row three holds no picture here, so it is GONE rather than INVISIBLE.
            holder.image_7.setVisibility(View.GONE);
            holder.image_8.setVisibility(View.GONE);
            holder.image_9.setVisibility(View.GONE);
            break;
        // 6张
        case "6":
            // Six pictures fill rows one and two exactly, so no slot is INVISIBLE and only row
            // three is GONE.
            holder.zbj_ls_image_two.setVisibility(View.GONE);
            holder.zbj_ls_image_one.setVisibility(View.GONE);
            holder.zbj_ls_image_more.setVisibility(View.VISIBLE);

            holder.image_1.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(0), holder.image_1, mContext);

            holder.image_2.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(1), holder.image_2, mContext);

            holder.image_3.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(2), holder.image_3, mContext);

            holder.image_4.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(3), holder.image_4, mContext);

            holder.image_5.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(4), holder.image_5, mContext);

            holder.image_6.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(5), holder.image_6, mContext);
            holder.image_7.setVisibility(View.GONE);
            holder.image_8.setVisibility(View.GONE);
            holder.image_9.setVisibility(View.GONE);
            break;
        // 7张
        case "7":
            // Seven pictures open row three with slot 7, which shows entry 6.
            holder.zbj_ls_image_two.setVisibility(View.GONE);
            holder.zbj_ls_image_one.setVisibility(View.GONE);
            holder.zbj_ls_image_more.setVisibility(View.VISIBLE);

            holder.image_1.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(0), holder.image_1, mContext);

            holder.image_2.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(1), holder.image_2, mContext);

            holder.image_3.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(2), holder.image_3, mContext);

            holder.image_4.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(3), holder.image_4, mContext);

            holder.image_5.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(4), holder.image_5, mContext);

            holder.image_6.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(5), holder.image_6, mContext);

            // Slots 8 and 9 keep their space but stay hidden, since only seven images are
            // loaded into the grid.
            holder.image_7.setVisibility(View.VISIBLE);
            holder.image_8.setVisibility(View.INVISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(6), holder.image_7, mContext);

            holder.image_9.setVisibility(View.INVISIBLE);
            break;
        // 8张
        case "8":
            // Eight pictures: slots 1-8 load entries 0-7.
            holder.zbj_ls_image_two.setVisibility(View.GONE);
            holder.zbj_ls_image_one.setVisibility(View.GONE);
            holder.zbj_ls_image_more.setVisibility(View.VISIBLE);

            holder.image_1.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(0), holder.image_1, mContext);

            holder.image_2.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(1), holder.image_2, mContext);

            holder.image_3.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(2), holder.image_3, mContext);

            holder.image_4.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(3), holder.image_4, mContext);

            holder.image_5.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(4), holder.image_5, mContext);

            holder.image_6.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(5), holder.image_6, mContext);

            holder.image_7.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(6), holder.image_7, mContext);

            holder.image_8.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(7), holder.image_8, mContext);

            // Slot 9 keeps its space but stays hidden, since only eight images are loaded.
            holder.image_9.setVisibility(View.INVISIBLE);

            break;
        // 9张
        case "9":
            // Nine pictures fill every slot with entries 0-8, so nothing is hidden.
            holder.zbj_ls_image_two.setVisibility(View.GONE);
            holder.zbj_ls_image_one.setVisibility(View.GONE);
            holder.zbj_ls_image_more.setVisibility(View.VISIBLE);

            holder.image_1.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(0), holder.image_1, mContext);

            holder.image_2.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(1), holder.image_2, mContext);

            holder.image_3.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(2), holder.image_3, mContext);

            holder.image_4.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(3), holder.image_4, mContext);

            holder.image_5.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(4), holder.image_5, mContext);

            holder.image_6.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(5), holder.image_6, mContext);

            holder.image_7.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(6), holder.image_7, mContext);

            holder.image_8.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(7), holder.image_8, mContext);

            holder.image_9.setVisibility(View.VISIBLE);
            UniversalImageLoadTool.disPlay(bean.getCimgslist().get(8), holder.image_9, mContext);

            break;
        // Any other count, e.g. "10" or an empty string, changes none of the picture views, so the
        // row keeps whatever blocks the recycled view last showed.
        default:
            break;
        }
        return convertView;
    }

    /**
     * Filled by ViewUtils.inject in getView, each field from the row child whose id its annotation
     * names; one holder per inflated row, stored as the row's tag.
     */
    class ViewHolder {
        // 头像
        @ViewInject(R.id.zbj_author_icon)
        CircularImage zbj_author_icon;
        // 作者名
        @ViewInject(R.id.zbj_author_name)
        TextView zbj_author_name;
        // 时间
        @ViewInject(R.id.zhibo_list_time)
        TextView zhibo_list_time;
        // 1张图
        @ViewInject(R.id.zbj_ls_image_one)
        LinearLayout zbj_ls_image_one;
        /**
         * Image inside the single-picture block; cases "0" and "1" load into it.
         */
        @ViewInject(R.id.image_one)
        ImageView image_one;
        /**
         * Shown only in case "0" when the post has a link.
         */
        @ViewInject(R.id.bt_play)
        ImageView bt_play;
        // 2张图
        @ViewInject(R.id.zbj_ls_image_two)
        LinearLayout zbj_ls_image_two;
        /**
         * Left and right images of the pair block, loaded with entries 0 and 1.
         */
        @ViewInject(R.id.image_two_1)
        ImageView image_two_1;
        @ViewInject(R.id.image_two_2)
        ImageView image_two_2;
        // 多图
        @ViewInject(R.id.zbj_ls_image_more)
        LinearLayout zbj_ls_image_more;
        /**
         * Grid slots 1-9; slot n shows cimgslist entry n-1.
         */
        @ViewInject(R.id.image_1)
        ImageView image_1;
        @ViewInject(R.id.image_2)
        ImageView image_2;
        @ViewInject(R.id.image_3)
        ImageView image_3;
        @ViewInject(R.id.image_4)
        ImageView image_4;
        @ViewInject(R.id.image_5)
        ImageView image_5;
        @ViewInject(R.id.image_6)
        ImageView image_6;
        @ViewInject(R.id.image_7)
        ImageView image_7;
        @ViewInject(R.id.image_8)
        ImageView image_8;
        @ViewInject(R.id.image_9)
        ImageView image_9;

        // 置顶
        @ViewInject(R.id.set_top)
        ImageView set_top;
        // 评论内容
        @ViewInject(R.id.zhibo_list_summary)
        TextView zhibo_list_summary;
        @ViewInject(R.id.item_lts_bg)
        LinearLayout item_lts_bg;
    }
}
