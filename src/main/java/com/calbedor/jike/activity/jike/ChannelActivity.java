/*
 * Shows a channel manager with two grids: the user's channels in a draggable DragGrid and the
 * remaining channels in an OtherGridView, both loaded through ChannelManage. Tapping a cell in the
 * other grid adds that channel to the user adapter with its visible flag off. After 50 ms, a
 * bitmap snapshot of the cell flies to the last visible user cell, and the channel is removed from
 * the other adapter. The shared isMove flag ignores taps while a flight runs. On leaving, a
 * changed user list makes saveChannel mark each channel's uad and sets result code 10, and
 * updateItem posts the combined order to a remote service.
 */
package com.calbedor.jike.activity.jike;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.calbedor.jike.R;
import com.calbedor.jike.activity.MainActivity;
import com.calbedor.jike.adapter.jike.ChannelOtherAdapter;
import com.calbedor.jike.adapter.jike.DragAdapter;
import com.calbedor.jike.app.AppApplication;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.bean.jike.ChannelItem;
import com.calbedor.jike.dao.ChannelManage;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.StringUtils;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.utils.jk.SPUtils;
import com.calbedor.jike.view.jk.DragGrid;
import com.calbedor.jike.view.jk.OtherGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 栏目管理界面
 */
public class ChannelActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    @ViewInject(R.id.back_text)
    ImageView backText;
    @ViewInject(R.id.complete)
    TextView complete;
    /**
     * 用户栏目对应的适配器，可以拖动
     */
    DragAdapter userAdapter;
    /**
     * 其它栏目对应的适配器
     */
    ChannelOtherAdapter otherAdapter;

    /**
     * 其它栏目GridView
     */
    private OtherGridView otherGridView;
    /**
     * 用户栏目GirdView
     */
    private DragGrid userGridView;

    public static String TAG = ChannelActivity.class.getSimpleName();
    @ViewInject(R.id.group)
    RadioGroup group;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jk_activity_channel);
        // Injection must follow setContentView, because the annotated views are looked up in the
        // inflated layout; initView and setData use backText, complete and group and would hit
        // nulls otherwise.
        ViewUtils.inject(this);
        setTitle("栏目管理");
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the back key through backText's click handler, so it saves, sets the result and
        // calls updateItem just like tapping the back image.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backText.performClick();// 模拟一次按退关键
        }

        return false;
    }

    /**
     * Builds both adapters from the lists loaded in initView and wires the listeners. Both grids
     * share this activity as item listener, but onItemClick only acts on otherGridView.
     */
    private void setData(ArrayList<ChannelItem> userChannelList,
                         ArrayList<ChannelItem> otherChannelList) {
        userAdapter = new DragAdapter(this, userChannelList);
        userGridView.setAdapter(userAdapter);
        int i = 0;
        for (ChannelItem c : userChannelList) {
            if (c.getIschange() == 2)
                i++;
        }

        otherAdapter = new ChannelOtherAdapter(this, otherChannelList);
        otherGridView.setAdapter(otherAdapter);

        // 设置GridView的点击事件
        otherGridView.setOnItemClickListener(this);
        userGridView.setOnItemClickListener(this);

        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is 10 only when the user list changed; otherwise the default result
                // stands.
                if (userAdapter.isListChanged()) {
                    saveChannel();
                    Intent intent = new Intent(getApplicationContext(),
                            MainActivity.class);
                    setResult(10, intent);
                }
                // This path calls updateItem every time, while the complete button does so only
                // when the stored "admin" value is not "0".
                updateItem();
                finish();
                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);
            }
        });

        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userAdapter.isListChanged()) {
                    saveChannel();
                    Intent intent = new Intent(getApplicationContext(),
                            MainActivity.class);
                    setResult(10, intent);
                }

                finish();
                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);
                // finish() only schedules the close, so the adapters are still usable when
                // updateItem runs after it here.
                if (!StringUtils.isEquals(SPUtils.get(ChannelActivity.this, "admin", "0")
                        .toString(), "0")) {
                    updateItem();
                }
            }
        });

    }

    /**
     * 初始化控件
     */
    private void initView() {
        userGridView = (DragGrid) findViewById(R.id.userGridView);
        otherGridView = (OtherGridView) findViewById(R.id.otherGridView);
        // Both lists are read once here and handed straight to the adapters, which own them from
        // then on.
        ChannelManage manage = ChannelManage.getManage(AppApplication.getApp().getSQLHelper());
        setData(manage.getUserChannel(), manage.getOtherChannel());
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
            }
        });
    }

    /**
     * GridView 的onItemClick响应事件
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
        // isMove is set in onAnimationStart, so taps within the 50 ms delay before the flight
        // begins are not blocked.
        if (isMove) {
            return;
        }
        // Taps in the user grid reach the default branch and do nothing here.
        switch (parent.getId()) {
            case R.id.otherGridView:
                // The snapshot taken here is what flies; the real cell stays in place until the
                // other adapter removes it.
                final ImageView moveImageView = getView(view);

                if (moveImageView != null) {
                    TextView newTextView = (TextView) view
                            .findViewById(R.id.text_item);

                    final int[] startLocation = new int[2];

                    // The start point is the window position of the cell's text_item view, not of
                    // the whole cell.
                    newTextView.getLocationInWindow(startLocation);

                    Log.d("other", "onItemClick:11111 " + position);
                    final ChannelItem channel = ((ChannelOtherAdapter) parent
                            .getAdapter()).getItem(position);

                    // The user adapter's visible flag stays off until MoveAnim's onAnimationEnd
                    // turns it back on and refreshes the grid.
                    userAdapter.setVisible(false);

                    userAdapter.addItem(channel);
                    // The 50 ms delay gives userGridView time to lay out the added channel before
                    // its last visible child is measured as the end point.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Any exception here, such as getChildAt returning null, skips both
                            // the flight and the removal from otherAdapter, while the channel
                            // stays added to the user adapter.
                            try {
                                int[] endLocation = new int[2];
                                // 获取终点的坐标
                                userGridView.getChildAt(
                                        userGridView.getLastVisiblePosition()
                                        )
                                        .getLocationInWindow(endLocation);
                                MoveAnim(moveImageView, startLocation,
                                        endLocation, channel, otherGridView, position);
                                Log.d("other", "onItemClick: 2222" + position);
                                // position is the index captured at tap time.
                                otherAdapter.setRemove(position);
                            } catch (Exception e) {
                            }
                        }
                    }, 50L);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 点击ITEM移动动画
     */
    private void MoveAnim(View moveView, int[] startLocation,
                          int[] endLocation, final ChannelItem moveChannel,
                          final GridView clickGridView, final int pos) {
        // The snapshot is placed at initLocation through margins. TranslateAnimation takes
        // absolute deltas from that laid-out spot; with start (40, 600) and end (200, 180), it is
        // drawn shifted by 40, 600 at first and by 200, 180 at the end.
        int[] initLocation = new int[2];
        // 获取传递过来的VIEW的坐标
        moveView.getLocationInWindow(initLocation);
        // 得到要移动的VIEW,并放入对应的容器中
        final ViewGroup moveViewGroup = getMoveViewGroup();
        // The snapshot sits in a new full-size LinearLayout added to the window's decor view, so
        // it draws above both grids.
        final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
        // 创建移动动画
        TranslateAnimation moveAnimation = new TranslateAnimation(
                startLocation[0], endLocation[0], startLocation[1],
                endLocation[1]);
        moveAnimation.setDuration(300L);// 动画时间
        // 动画配置
        AnimationSet moveAnimationSet = new AnimationSet(true);
        moveAnimationSet.setFillAfter(false);// 动画效果执行完毕后，View对象不保留在终止的位置
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isMove = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // In the only call shown, clickGridView is otherGridView, so the else branch runs
                // and the user adapter is made visible and refreshed.
                moveViewGroup.removeView(mMoveView);
                // instanceof 方法判断2边实例是不是一样，判断点击的是DragGrid还是OtherGridView
                if (clickGridView instanceof DragGrid) {
                    otherAdapter.setVisible(true);
                    otherAdapter.notifyDataSetChanged();
                } else {
                    userAdapter.setVisible(true);
                    userAdapter.notifyDataSetChanged();
                }
                isMove = false;
            }
        });
    }

    /**
     * 获取移动的VIEW，放入对应ViewGroup布局容器
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        // leftMargin and topMargin equal to initLocation place the view at that window position
        // inside the LinearLayout container, which is why LinearLayout.LayoutParams are used.
        int x = initLocation[0];
        int y = initLocation[1];
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * 创建移动的ITEM对应的ViewGroup布局容器
     */
    private ViewGroup getMoveViewGroup() {
        ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(this);
        // -1 on both axes is MATCH_PARENT, so the container covers the whole decor view.
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }

    /**
     * 获取点击的Item的对应View，
     */
    private ImageView getView(View view) {
        // The old cache is destroyed first so a stale image is not reused. The bitmap is copied
        // before the cache is disabled, because disabling it frees the cached bitmap.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(cache);
        return iv;
    }

    /**
     * Shared between onItemClick and MoveAnim's listener: true from animation start to end.
     */
    boolean isMove = false;

    /**
     * 退出时标记各栏目的选中状态
     */
    private void saveChannel() {
        // Marks the channel objects held by the adapters: 1 for each user channel and 2 for each
        // other channel. updateItem later reads these uad values.
        int count = userAdapter.getChannnelLst().size();
        for (int i = 0; i < count; i++) {
            userAdapter.getChannnelLst().get(i).setUad(1);
        }

        int length = otherAdapter.getChannnelLst().size();
        for (int i = 0; i < length; i++) {
            otherAdapter.getChannnelLst().get(i).setUad(2);
        }
    }

    // 返回按钮
    @Override
    public void onBackPressed() {
        // Same as the back button's changed path but without updateItem. The unchanged case
        // finishes through the default handling, and the slide transition applies in both cases.
        if (userAdapter.isListChanged()) {
            saveChannel();
            Intent intent = new Intent(getApplicationContext(),
                    MainActivity.class);
            setResult(10, intent);
            finish();
        } else {
            super.onBackPressed();
        }
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void updateItem() {
        // Copies rid, uad, name and ischange into new ChannelItem objects, user channels first and
        // then the others, so list order is the display order.
        List<ChannelItem> list = new ArrayList<ChannelItem>();
        int count = userAdapter.getChannnelLst().size();
        for (int i = 0; i < count; i++) {
            ChannelItem userChanneBean = userAdapter.getChannnelLst().get(i);
            ChannelItem bean = new ChannelItem();
            bean.setRid(userChanneBean.getRid());
            bean.setUad(userChanneBean.getUad());
            bean.setName(userChanneBean.getName());
            bean.setIschange(userChanneBean.getIschange());
            list.add(bean);
        }

        int length = otherAdapter.getChannnelLst().size();
        for (int i = 0; i < length; i++) {
            ChannelItem otherList = otherAdapter.getChannnelLst().get(i);
            ChannelItem bean = new ChannelItem();
            bean.setRid(otherList.getRid());
            bean.setUad(otherList.getUad());
            bean.setName(otherList.getName());
            bean.setIschange(otherList.getIschange());
            list.add(bean);
        }

        try {
            JSONObject body = new JSONObject();
            JSONArray array = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                // Items with ischange 2 are left out, but order still comes from the full list
                // index. With 5 items, indexes 0 to 4 give orders 5 to 1; if index 1 is skipped,
                // the sent orders are 5, 3, 2, 1.
                if (list.get(i).getIschange() != 2) {
                    JSONObject childObj = new JSONObject();
                    childObj.put("id", list.get(i).rid);
                    childObj.put("order", list.size() - i);
                    childObj.put("uad", list.get(i).uad);
                    array.put(childObj);
                }
            }

            // The login name is the "admin" preference, with "0" when unset.
            body.put("loginname", SPUtils.get(this, "admin", "0"));
            Log.e("loginname", SPUtils.get(this, "admin", "0").toString());
            body.put("list", array);
            //调用网络请求的方法，获取后台返回的数据
            XutilsRequestUtil.requestDataJiKe(activity, body, "AD1002", "http://app.news-portal.example/App/mobile/api", new CallBackJiKeResponseContent() {

                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    // The reply is only logged. Its body string is 3DES-decoded with the key from
                    // SharePreferences.getJikePrivate, parsed, and its nested "body" string parsed
                    // again; nothing is stored.
                    Log.e("YYYYYYY", json.toString());
                    Log.e("YYYYYYYheader", new JSONObject(json.getString("header")).toString());
                    JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(activity, "")));
                    Log.e("YYYYYYYbody", body.toString());
                    JSONObject jo = new JSONObject(body.getString("body"));
                    Log.e("YYYYYYYjo", jo.toString());
                }

                @Override
                public void getFailContent(String result) {
                    // A failed request is only logged, and the local state is already marked.
                    Log.e("ERROR：", result);
                }
            });
        } catch (Exception e) {
            // Any exception while building the JSON lands here, in which case no request is sent.
            e.printStackTrace();
            Log.e("YYYY6666", "OOOOOOOO");
        }
    }
}
