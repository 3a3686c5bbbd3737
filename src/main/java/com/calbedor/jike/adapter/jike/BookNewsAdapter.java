/*
 * Binds each user-submitted tip (BookNews.Broke) into a book_news_item row: title, content, a
 * creation date built from the first eight characters of its time, an approval label, and up to
 * four thumbnails from a comma-separated image string. Rows reuse a ViewHolder kept in the view
 * tag, so each bind sets again every visibility and text it depends on. The delete text opens a
 * confirmation dialog, and confirming calls delete_explosive. That method posts the tip id to the
 * remote API, and when the response header reports success it removes the tip from the shared list
 * and refreshes the view.
 */
package com.calbedor.jike.adapter.jike;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calbedor.jike.R;
import com.calbedor.jike.adapter.AppBaseAdapter;
import com.calbedor.jike.bean.jike.BookNews;
import com.calbedor.jike.bean.jike.Header;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.StringUtils;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.utils.jk.DialogUtilsToast;
import com.calbedor.jike.utils.jk.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BookNewsAdapter extends AppBaseAdapter<BookNews.Broke> {


    public BookNewsAdapter(List<BookNews.Broke> list, Context context) {
        super(list, context);

    }

    /**
     * Only swaps the list reference and logs it; it does not call notifyDataSetChanged, so the
     * caller must trigger the redraw.
     */
    public void updateDate(List<BookNews.Broke> list){
        this.list = list;
        Log.d("BookNewsAdapter","list" + list);
    }
    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        // A recycled convertView already carries its ViewHolder in its tag, so findViewById runs
        // only when a new row is inflated.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.book_news_item, parent, false);
            // 先拿到布局上的View
            holder.iv_first_icon_bl_dis_item = (ImageView) convertView.findViewById(R.id.iv_first_icon_bl_dis_item);
            holder.iv_second_icon_bl_dis_item = (ImageView) convertView.findViewById(R.id.iv_second_icon_bl_dis_item);
            holder.iv_third_icon_bl_dis_item = (ImageView) convertView.findViewById(R.id.iv_third_icon_bl_dis_item);
            holder.iv_fourth_icon_bl_dis_item = (ImageView) convertView.findViewById(R.id.iv_fourth_icon_bl_dis_item);
            holder.tv_title_bl_dis_item = (TextView) convertView.findViewById(R.id.tv_title_bl_dis_item);
            holder.tv_content_bl_dis_item = (TextView) convertView.findViewById(R.id.tv_content_bl_dis_item);
            holder.tv_status_bl_dis_item = (TextView) convertView.findViewById(R.id.tv_status_bl_dis_item);
            holder.tv_time_bl_dis_item = (TextView) convertView.findViewById(R.id.tv_time_bl_dis_item);
            holder.tv_delete_bl_dis_item = (TextView) convertView.findViewById(R.id.tv_delete_bl_dis_item);
            holder.lin_baoliao_dis = (LinearLayout) convertView.findViewById(R.id.lin_baoliao_dis);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The item is final so the delete listener below can reach it; the list is the one shared
        // with delete_explosive, which may shrink it.
        final BookNews.Broke book = list.get(position);
        holder.tv_title_bl_dis_item.setText(book.getTitle());
        holder.tv_content_bl_dis_item.setText(book.getContent());
        // An empty time clears the label instead of formatting it, so a recycled row never shows
        // the previous tip's date.
        if (!StringUtils.isEquals(book.getTime(), "")) {
            // The time must have at least eight characters, or substring throws; the first eight
            // are read as year, month and day digits.
            String time = book.getTime().substring(0, 8);
            StringBuilder stringBuilder = new StringBuilder(time);
            // The dash at 6 goes in before the one at 4 because inserting at 4 first would shift
            // the later index; "abcdefgh" becomes "abcdef-gh" and then "abcd-ef-gh".
            stringBuilder.insert(6, "-");
            stringBuilder.insert(4, "-");
            holder.tv_time_bl_dis_item.setText("创建时间:" + stringBuilder);
        } else {
            holder.tv_time_bl_dis_item.setText("");
        }
        // Only the exact string "1" counts as approved; any other value, null included, shows the
        // in-review label.
        if ("1".equals(book.getStatus())) {
            holder.tv_status_bl_dis_item.setText("审核已通过");
        } else {
            holder.tv_status_bl_dis_item.setText("审核中");
        }
        // This list is only used for its size in the log below; the visibility branches address
        // the four holder fields directly.
        List<ImageView> imageViewList = new ArrayList<>();
        imageViewList.add(holder.iv_first_icon_bl_dis_item);
        imageViewList.add(holder.iv_second_icon_bl_dis_item);
        imageViewList.add(holder.iv_third_icon_bl_dis_item);
        imageViewList.add(holder.iv_fourth_icon_bl_dis_item);
        // getImgs() must not be null here; an empty string hides the whole picture strip, any
        // other value shows it.
        if (book.getImgs().length() == 0) {
            holder.lin_baoliao_dis.setVisibility(View.GONE);
        } else {
            holder.lin_baoliao_dis.setVisibility(View.VISIBLE);
        }
        if (!StringUtils.isEquals("", book.getImgs())) {
            Log.d("images", "getView: " + book.getImgs());
            // Each comma separates one URL, so "a,b" gives two entries; String.split drops
            // trailing empty pieces, so "a," gives one.
            String[] imgs = book.getImgs().split(",");
            Log.d("images", "getView: " + imgs.length + "-----" + imageViewList.size());
            Log.d("BookNewsAdapter","size" + imgs.length);
            // Each count from one to four shows exactly that many image views and hides the rest
            // before loading; any other count matches no branch and changes no image view.
            if (imgs.length == 1) {
                holder.iv_first_icon_bl_dis_item.setVisibility(View.VISIBLE);
                holder.iv_second_icon_bl_dis_item.setVisibility(View.GONE);
                holder.iv_third_icon_bl_dis_item.setVisibility(View.GONE);
                holder.iv_fourth_icon_bl_dis_item.setVisibility(View.GONE);
                UniversalImageLoadTool.disPlay(imgs[0], holder.iv_first_icon_bl_dis_item, context, R.drawable.logo_img);

            } else if (imgs.length == 2) {
                holder.iv_first_icon_bl_dis_item.setVisibility(View.VISIBLE);
                holder.iv_second_icon_bl_dis_item.setVisibility(View.VISIBLE);
                holder.iv_third_icon_bl_dis_item.setVisibility(View.GONE);
                holder.iv_fourth_icon_bl_dis_item.setVisibility(View.GONE);
                UniversalImageLoadTool.disPlay(imgs[0], holder.iv_first_icon_bl_dis_item, context, R.drawable.logo_img);
                UniversalImageLoadTool.disPlay(imgs[1], holder.iv_second_icon_bl_dis_item, context, R.drawable.logo_img);
            } else if (imgs.length == 3) {
                holder.iv_first_icon_bl_dis_item.setVisibility(View.VISIBLE);
                holder.iv_second_icon_bl_dis_item.setVisibility(View.VISIBLE);
                holder.iv_third_icon_bl_dis_item.setVisibility(View.VISIBLE);
                holder.iv_fourth_icon_bl_dis_item.setVisibility(View.GONE);
                UniversalImageLoadTool.disPlay(imgs[0], holder.iv_first_icon_bl_dis_item, context, R.drawable.logo_img);
                UniversalImageLoadTool.disPlay(imgs[1], holder.iv_second_icon_bl_dis_item, context, R.drawable.logo_img);
                UniversalImageLoadTool.disPlay(imgs[2], holder.iv_third_icon_bl_dis_item, context, R.drawable.logo_img);

            } else if (imgs.length == 4) {
                holder.iv_first_icon_bl_dis_item.setVisibility(View.VISIBLE);
                holder.iv_second_icon_bl_dis_item.setVisibility(View.VISIBLE);
                holder.iv_third_icon_bl_dis_item.setVisibility(View.VISIBLE);
                holder.iv_fourth_icon_bl_dis_item.setVisibility(View.VISIBLE);
                UniversalImageLoadTool.disPlay(imgs[0], holder.iv_first_icon_bl_dis_item, context, R.drawable.logo_img);
                UniversalImageLoadTool.disPlay(imgs[1], holder.iv_second_icon_bl_dis_item, context, R.drawable.logo_img);
                UniversalImageLoadTool.disPlay(imgs[2], holder.iv_third_icon_bl_dis_item, context, R.drawable.logo_img);
                UniversalImageLoadTool.disPlay(imgs[3], holder.iv_fourth_icon_bl_dis_item, context, R.drawable.logo_img);
            }
        }
        // The listener is set again on every bind so that a recycled row deletes its current item,
        // not the one it first showed.
        holder.tv_delete_bl_dis_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtilsToast.dialog_show(context, "提示", "确定删除本条爆料吗?", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("删除爆料", "onClick: ");
                        dialog.dismiss();
                        // The id is read from the list at click time, using the position captured
                        // when the row was bound.
                        delete_explosive(list.get(position).getBrokeid(),position);
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, -1).show();
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView iv_first_icon_bl_dis_item;
        ImageView iv_second_icon_bl_dis_item;
        ImageView iv_third_icon_bl_dis_item;
        ImageView iv_fourth_icon_bl_dis_item;
        TextView tv_title_bl_dis_item;
        TextView tv_content_bl_dis_item;
        TextView tv_status_bl_dis_item;
        TextView tv_time_bl_dis_item;
        RelativeLayout rel_not_by_reason_bl_dis;
        TextView tv_reason_bl_dis_item;
        TextView tv_delete_bl_dis_item;
        LinearLayout lin_baoliao_dis;
    }

    /**
     * 删除单个爆料
     * */

    private void delete_explosive(String tipid,final int position) {
        // The item object is kept before the request so the success callback removes that object
        // rather than whatever sits at the index by then.
        final BookNews.Broke broke = list.get(position);
        JSONObject body = new JSONObject();
        try {
            body.put("tipid",tipid);
            // The request carries only the tip id under "tipid", with the operation code AH1004.
            XutilsRequestUtil.requestDataJiKe(context, body, "AH1004", "http://app.news.example/App/mobile/api", new CallBackJiKeResponseContent() {
                @Override
                public void getResponseContent(JSONObject jsonResponse) throws Exception {
                    // The body is decrypted with 3DES using the key kept by
                    // SharePreferences.getJikePrivate; the header is read as plain JSON.
                    JSONObject body = new JSONObject(Utils.decode3DES(jsonResponse.getString("body"), SharePreferences.getJikePrivate(context, "")));
                    JSONObject header = new JSONObject(jsonResponse.getString("header"));
                    Header header_bean = headerJson(header.toString());

                    // Error code "0000" is treated as success; any other code leaves the list as
                    // it is and shows a failure toast.
                    if (header_bean.getError().equals("0000")) {
                        // remove(Object) matches by equals, and removing then notifying redraws
                        // the list without the deleted row.
                        list.remove(broke);
                        notifyDataSetChanged();
                        ToastUtils.toastS("已删除",context);
                    } else {
                        ToastUtils.toastS("删除失败",context);
                    }
                }

                @Override
                public void getFailContent(String error) {

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 对Header中的信息解析
     */

    private Header headerJson(String header_gson) {
        // Gson maps the header JSON fields onto a Header bean, whose getError() result decides
        // success above.
        Gson gson = new Gson();
        Header h_bean = gson.fromJson(header_gson, Header.class);
        return h_bean;
    }
}
