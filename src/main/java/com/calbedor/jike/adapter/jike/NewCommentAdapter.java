/*
 * Binds Comment rows to item_comment, showing avatar, name, date, text, like count and a delete
 * button, and sends delete and like requests for a comment. Both requests go through
 * XutilsRequestUtil.requestDataJiKe. Their success callbacks decode the body with the stored Jike
 * key, then read the header's error code, and "0000" counts as success. Delete then removes the
 * comment from the shared list, and like flips isthumb and moves thumbnum by one. Each then calls
 * notifyDataSetChanged so rows rebind from the changed Comment data.
 */
package com.calbedor.jike.adapter.jike;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.jike.R;
import com.calbedor.jike.adapter.AppBaseAdapter;
import com.calbedor.jike.bean.jike.Comment;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.utils.jk.BitmapBase64Utils;
import com.calbedor.jike.view.CircleImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewCommentAdapter extends AppBaseAdapter<Comment> {

    /**
     * Reassigned on every createView call; the click callbacks never read it and use the captured
     * comm and clicked view instead.
     */
    ViewHolder holder = null;

    class ViewHolder {
        CircleImageView pic;
        TextView commentName;
        TextView commentTime;
        TextView commentText;
        TextView commentZan;
        TextView comment_delect;
        LinearLayout commeAddreplayView;
        TextView delete;
        ImageView showAll;
        LinearLayout commentLayout;
    }

    public NewCommentAdapter(List<Comment> list, Context activity) {
        super(list, activity);
    }

    /**
     * Replaces the list reference, so doComment later removes items from the caller's list object.
     */
    public void updateData(List<Comment> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout
                    .item_comment, null);
            holder.pic = (CircleImageView) convertView.findViewById(R.id.iv_pic);
            holder.showAll = (ImageView) convertView.findViewById(R.id.showAll);
            holder.delete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.comment_delect = (TextView) convertView.findViewById(R.id.comment_delect);
            holder.commentName = (TextView) convertView.findViewById(R.id.commentName);
            holder.commentTime = (TextView) convertView.findViewById(R.id.commentTime);
            holder.commentText = (TextView) convertView.findViewById(R.id
                    .commentText);
            holder.commentZan = (TextView) convertView.findViewById(R.id.comment_zan);
            holder.commeAddreplayView = (LinearLayout) convertView
                    .findViewById(R.id.comme_addreplayView);
            holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.commentLayout);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Comment comm = list.get(position);
        // Only ispass 1 shows the like count; any other value hides the like view.
        if (comm.ispass == 1) {
            holder.commentZan.setVisibility(View.VISIBLE);
            holder.commentZan.setText(list.get(position).thumbnum);
        } else {
            holder.commentZan.setVisibility(View.GONE);
        }

        // Only isthumb "0" gets the unliked icon; any other value, null included, gets the liked
        // one. setBounds is needed because setCompoundDrawables draws with the drawable's own
        // bounds, which are empty until set.
        if ("0".equals(comm.isthumb)) {
            Drawable drawable = context.getResources().getDrawable(R.mipmap
                    .icon_content_like_nor);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.commentZan.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.mipmap
                    .icon_content_like_pre);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.commentZan.setCompoundDrawables(drawable, null, null, null);
        }
        holder.commentZan.setText(comm.thumbnum);
        holder.commentName.setText(comm.uname);
        // comm.time must hold at least eight characters. Inserting at 6 before 4 keeps both
        // offsets in the original string, e.g. "12345678" becomes "123456-78" then "1234-56-78".
        String time = comm.time.substring(0, 8);
        StringBuilder sb = new StringBuilder(time);
        holder.commentTime.setText(sb.insert(6, "-").insert(4, "-"));
        holder.commentText.setText(comm.text);

        // Local comments carry Base64 image data decoded straight to a bitmap; others hold a URL
        // that the loader fetches, skipped when empty.
        if (comm.isLocal) {
            Bitmap bitmap = BitmapBase64Utils.getBitmap(comm.img);
            holder.pic.setImageBitmap(bitmap);
        } else {
            String piv = comm.img;
            if (!TextUtils.isEmpty(piv)) {
                UniversalImageLoadTool.disPlay(piv, holder.pic, context, R.drawable.icon_head);
            }
        }

        if (comm.ispass == 1) {
            holder.delete.setVisibility(View.GONE);
        }

        if (comm.ispass == 2) {
            holder.delete.setVisibility(View.VISIBLE);
        }

        // Runs after the ispass checks, so it fixes the final delete visibility: hidden for local
        // comments, shown for all others.
        if (comm.isLocal) {
            holder.delete.setVisibility(View.GONE);

        } else {
            holder.delete.setVisibility(View.VISIBLE);
        }

        //删除评论
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the Comment captured at bind time, so the request targets the row that was
                // tapped even after recycling.
                doComment(comm);
            }
        });


        holder.commentZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeComment(comm, (TextView) v);
            }
        });
        return convertView;
    }

    /**
     * 删除评论
     */
    private void doComment(final Comment comm) {


        // Sends comm.id under rids; only error code "0000" removes the comment locally.
        try {
            JSONObject body = new JSONObject();
            body.put("rids", comm.id);

            XutilsRequestUtil.requestDataJiKe(context, body, "AI1006", "http://api.news.example/App/mobile/api", new
                    CallBackJiKeResponseContent() {


                        @Override
                        public void getResponseContent(JSONObject json) throws
                                Exception {
                            String body = json.getString("body");
                            // The body is decrypted and parsed before the header is read, so a
                            // body that fails to decrypt or parse throws before any code check.
                            new JSONObject(Utils.decode3DES(body,
                                    SharePreferences.getJikePrivate(context, "")));

                            JSONObject jsonHeader = new JSONObject(json.getString
                                    ("header"));
                            String code = jsonHeader.getString("error");

                            if ("0000".equals(code)) {
                                // Removes the captured Comment from the shared list by equals,
                                // then rebinds, so the row disappears without reloading.
                                list.remove(comm);
                                notifyDataSetChanged();
                            }

                        }

                        @Override
                        public void getFailContent(String result) {
                            Log.e("ERROR：", result);

                        }
                    });


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 点赞接口
     */
    private void agreeComment(final Comment comm, final TextView zan) {
        // Reads the same "test" preferences login name as the leader list, "" if unset.
        String name = context.getSharedPreferences("test", Context.MODE_PRIVATE)
                .getString("name", "");
        try {
            JSONObject body = new JSONObject();
            body.put("id", comm.id);
            body.put("loginname", name);
            // isesc is always 1 here, whether the tap likes or unlikes.
            body.put("isesc", 1);

            XutilsRequestUtil.requestDataJiKe(context, body, "AL1004", "http://api.news.example/App/mobile/api",
                    new CallBackJiKeResponseContent() {
                        @Override
                        public void getResponseContent(JSONObject json) throws Exception {
                            String body = json.getString("body");
                            //获取响应参数
                            new JSONObject(Utils.decode3DES(body,
                                    SharePreferences.getJikePrivate(context, "")));
                            JSONObject jsonHeader = new JSONObject(json.getString("header"));
                            String code = jsonHeader.getString("error");
                            if ("0000".equals(code)) {
                                // Toggles from the current state, e.g. isthumb "1" with thumbnum
                                // "5" becomes "0" and "4". thumbnum must parse as an int or
                                // parseInt throws.
                                if ("1".equals(comm.isthumb)) {
                                    comm.isthumb = "0";
                                    int zanNum = Integer.parseInt(comm.thumbnum);
                                    zanNum--;
                                    comm.thumbnum = zanNum + "";
                                    Drawable drawable = context.getResources().getDrawable(R
                                            .mipmap.icon_content_like_nor);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                                            .getMinimumHeight());
                                    // Sets the icon on the tapped view right away; the following
                                    // rebind redraws it from comm's updated fields anyway.
                                    zan.setCompoundDrawables(drawable, null, null, null);
                                    notifyDataSetChanged();
                                    Toast.makeText(context, "取消点赞成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    comm.isthumb = "1";
                                    int zanNum = Integer.parseInt(comm.thumbnum);
                                    zanNum++;
                                    comm.thumbnum = zanNum + "";
                                    Drawable drawable = context.getResources().getDrawable(R
                                            .mipmap.icon_content_like_pre);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                                            .getMinimumHeight());
                                    zan.setCompoundDrawables(drawable, null, null, null);
                                    notifyDataSetChanged();
                                    Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
                                }

                            } else if ("0033".equals(code)) {
                                Toast.makeText(context, "目标评论不存在,请重试", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "操作失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void getFailContent(String result) {
                            // Transport failures are only logged, so the like state and count stay
                            // unchanged.
                            Log.e("ERROR：", result);

                        }
                    });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
