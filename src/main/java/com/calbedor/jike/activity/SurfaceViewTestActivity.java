/*
 * Live-room screen: onCreate reads the classify and id extras, builds a document id and URL from
 * them, loads the default fragment tab, then requests the item's detail. The response callback
 * fills the title, summary, share fields, collect status and the paired picture and video lists,
 * and only then calls initView to wire up every view. The player, thumbnail strip, comment box and
 * collect button all read state filled by that one response. onPause copes with that response
 * never having arrived, and the collect requests change status and the icon only when the server
 * answers msgcode "0".
 */
package com.calbedor.jike.activity;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.calbedor.jike.JC.JCMediaManager;
import com.calbedor.jike.JC.JCVideoPlayer;
import com.calbedor.jike.JC.JCVideoPlayerStandard;
import com.calbedor.jike.R;
import com.calbedor.jike.adapter.HorizontalScrollViewAdapter;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.fragment.ZhiBoLTSFragment;
import com.calbedor.jike.fragment.ZhiBoZBJFragment;
import com.calbedor.jike.umeng.UmengSharePopupwindow;
import com.calbedor.jike.utils.CallBackResponseContent;
import com.calbedor.jike.utils.CySDKUtil;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.ToastFactory;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.view.MyHorizontalScrollView;
import com.calbedor.jike.view.PingLunDialog;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//直播间界面
public class SurfaceViewTestActivity extends BaseActivity implements UMShareListener {
    /**
     * Set from CySDKUtil.TOPIC_ID each time the comment box is opened, then handed to
     * PingLunDialog; being static it is shared by all instances.
     */
    public static long topic_id;
    private JCVideoPlayerStandard zhibo_video; //视频播放
    /**
     * Filled in step with video_lt from the same dataLivs entry, so index j of both lists
     * describes one clip, which the thumbnail click relies on.
     */
    private List<String> image_lt;
    private List<String> video_lt;
    LinearLayout head_bar;
    /**
     * Id of the radio button last checked by the user; stays 0 until the tab changes, since the
     * initial setChecked calls run before the listener is installed.
     */
    private int flag = 0;
    private RadioButton zhibo_lts;
    private RadioButton zhibo_zbj;
    private TextView zb_title;//直播标题
    private RadioGroup rg;
    private String zbj_title;
    private TextView video_zy; // 视频摘要
    private ImageView mBack;
    private ImageView shared;
    private ImageView collect;
    /**
     * Drawable the layout gave the collect button, captured before any setImageResource so a
     * successful collect can restore it.
     */
    private Drawable collectedIcon;
    private MyHorizontalScrollView mHorizontalScrollView;
    private RelativeLayout relate_video;
    //适配器
    private HorizontalScrollViewAdapter mAdapter;
    private String zbj_summary;
    /**
     * Passed to setUiWitStateAndScreen in onPause to put the player UI in its paused state.
     */
    public static final int CURRENT_STATE_PAUSE = 5;
    private LinearLayout ly_desc;
    private TextView write_comment;
    private ImageView image_zd;
    /**
     * Holds "SHOW" or "OFF" for the summary toggle; being static it outlives this activity, so a
     * new screen starts with whatever value the last one left.
     */
    public static String DESC_FLAG = "SHOW";
    /**
     * Measured height of ly_desc, re-read on every toggle click and used as the slide distance by
     * verticalRun and verticalRunDown.
     */
    private int height;
    private String status;
    private String id;
    /**
     * The comment box treats an empty value or the literal "userId" as logged out, while
     * setCollectStatus only rejects null or empty.
     */
    private String uid;
    private AlertDialog toLoginDialog;
    private UmengSharePopupwindow uShare;//分享
    private String shareTitle;//分享标题
    private String shareImag;//分享图片
    private String shareContent;//分享内容
    private String shareUrl;//分享链接
    private ImageView onback;
    private String docId;
    private String docUrl;
    private String vedioUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhibo_activity_surface_view);
        setNeedBackGesture(true);

        uShare = new UmengSharePopupwindow(this);
        uShare.setUMShareListener(this);
        uid = SharePreferences.getUserId(getBaseContext(), "").toString();
        // For example classify "zb" and id "12" give "zb-12"; a missing extra comes back null and
        // is concatenated as the text "null".
        docId = getIntent().getStringExtra("classify") + "-" + getIntent().getStringExtra("id");
        docUrl = "http://live.example/portal/newsLive?id=" + docId;
        id = getIntent().getStringExtra("id");

        rg = (RadioGroup) findViewById(R.id.rg_weike);

        zhibo_lts = (RadioButton) findViewById(R.id.zhibo_lts);
        zhibo_zbj = (RadioButton) findViewById(R.id.zhibo_zbj);
        zhibo_lts.setChecked(false);
        zhibo_zbj.setChecked(true);
        // Runs before initData so the first fragment and the tab listener are in place before the
        // detail request is made.
        initRadioGroup();

        initData();
        CySDKUtil.getTopic_id(getApplicationContext(), docId, docUrl);

    }

    private void initData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", id);
        XutilsRequestUtil.requestParamsData(params, "http://live.example/portal/newsLive?", new CallBackResponseContent() {

            @Override
            public void getResponseContent(String result) throws Exception {
                image_lt = new ArrayList<String>();
                video_lt = new ArrayList<String>();
                JSONObject obj = new JSONObject(result);
                // getString coerces the data value to text and it is parsed again, so this works
                // whether data is a nested object or a JSON string.
                JSONObject object = new JSONObject(obj.getString("data"));

                shareImag = object.getString("shrPic");
                // A JSON null is read back as the text "null", so a null, empty or "null" shrPic
                // all fall back to picture.
                if (shareImag == null || "".equals(shareImag) || "null".equals(shareImag)) {
                    shareImag = object.getString("picture");
                }
                zbj_summary = object.getString("summary");
                // Kept raw here; initView turns it into exactly "Y" or "N".
                status = object.getString("isCollect");
                shareContent = zbj_summary;
                zbj_title = object.getString("title");
                shareTitle = zbj_title;


                // A missing pic or adds key throws out of this callback, leaving the lists partial
                // and initView never called.
                JSONArray pvArr = new JSONArray(object.getString("dataLivs"));
                for (int j = 0; j < pvArr.length(); j++) {
                    JSONObject pvObj = new JSONObject(pvArr.get(j).toString());
                    image_lt.add(pvObj.getString("pic"));
                    video_lt.add(pvObj.getString("adds"));
                }
                // Called only after parsing, because initView reads image_lt, video_lt and the
                // text fields directly.
                initView();
            }

            @Override
            public void getFailContent(String result) {


                // On failure the views are never wired and zhibo_video stays null, which onPause
                // checks for.
                Log.e("ERROR：", "请求数据不成功");
            }
        });


    }

    private void initView() {
        head_bar  = (LinearLayout) findViewById(R.id.head_bar);
        onback = (ImageView) findViewById(R.id.onback);
        onback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        zhibo_video = (JCVideoPlayerStandard) findViewById(R.id.zhibo_video);
        mBack = (ImageView) findViewById(R.id.mBack);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHorizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.id_horizontalScrollView);
        relate_video = (RelativeLayout) findViewById(R.id.relate_video);
        // With at least one clip the head bar is hidden and the player loads the first URL; with
        // none the head bar shows and the player area and strip are hidden.
        if(!video_lt.isEmpty()){
            head_bar.setVisibility(View.GONE);
            vedioUrl = video_lt.get(0);
            relate_video.setVisibility(View.VISIBLE);
            zhibo_video.setUp(vedioUrl, 1, new JCVideoPlayer.PriorityListener() {
                @Override
                public void refreshPriority() {

                }
            });
            // Both lists are filled in pairs, so this holds whenever video_lt is non-empty.
            if(!image_lt.isEmpty()){
                UniversalImageLoadTool.disPlay(image_lt.get(0), zhibo_video.thumbImageView, getApplicationContext());
            }
            // The strip only appears for two or more clips; with exactly one its visibility is
            // left as the layout sets it.
            if(video_lt.size()>1){
                mHorizontalScrollView.setVisibility(View.VISIBLE);
            }
        }else{
            head_bar.setVisibility(View.VISIBLE);
            relate_video.setVisibility(View.GONE);
            mHorizontalScrollView.setVisibility(View.GONE);
        }
        ly_desc = (LinearLayout) findViewById(R.id.ly_desc);
        zb_title = (TextView) findViewById(R.id.zhibo_title);
        zb_title.setText(zbj_title);
        video_zy = (TextView) findViewById(R.id.video_zy);
        // Hidden when the summary is null, empty, or the text "null" that org.json returns for a
        // JSON null.
        if (zbj_summary == null || "null".equals(zbj_summary) || "".equals(zbj_summary)) {
            video_zy.setVisibility(View.GONE);
        } else {
            video_zy.setVisibility(View.VISIBLE);
            video_zy.setText("摘要 : " + zbj_summary);
        }


        image_zd = (ImageView) findViewById(R.id.image_zd);
        image_zd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips DESC_FLAG between "SHOW" and "OFF", hiding or restoring ly_desc
                // and swapping the arrow icon.
                height = ly_desc.getMeasuredHeight();
                if (DESC_FLAG.equals("SHOW")) {
                    ly_desc.setVisibility(View.GONE);
                    image_zd.setImageResource(R.drawable.down);
                    DESC_FLAG = "OFF";
                } else {
                    ly_desc.setVisibility(View.VISIBLE);
                    image_zd.setImageResource(R.drawable.up);
                    DESC_FLAG = "SHOW";
                }
            }
        });
        write_comment = (TextView) findViewById(R.id.write_comment);
        write_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Login check: uid must be non-empty and not the literal "userId", otherwise the
                // login prompt opens.
                if (!uid.isEmpty() && !uid.equals("userId")) {
                    topic_id = CySDKUtil.TOPIC_ID;
                    new PingLunDialog(SurfaceViewTestActivity.this, topic_id, new PingLunDialog.PriorityListener() {
                        @Override
                        public void refreshPriority() {
                            // After a post, the comment tab fragment is rebuilt only when the
                            // comment tab was the last one checked; flag is still 0 if the user
                            // never switched tabs.
                            if (flag == R.id.zhibo_lts) {
                                zhibo_zbj.setTextColor(getResources().getColor(R.color.zxs_xw_top_bg));
                                getFragmentManager().beginTransaction().replace(R.id.fl_weike, new ZhiBoLTSFragment()).commit();
                            }
                        }

                    });
                    // Static calls on PingLunDialog, made after the instance above is constructed.
                    PingLunDialog.showChangeDialog();
                    PingLunDialog.popupInputMethodWindow();
                } else {
                    showStartDialog();
                }
            }
        });
        //收藏
        collect = (ImageView) findViewById(R.id.collect);
        collectedIcon = collect.getDrawable();
        // Anything other than "Y" (including "N", empty or a JSON null) becomes "N" with the
        // not-collected icon; "Y" keeps the layout's own icon.
        if ("Y".equals(status)) {
            status = "Y";
        } else {
            collect.setImageResource(R.drawable.img_viewpager_collection_no_white);
            status = "N";
        }
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCollectStatus();
            }
        });

        shared = (ImageView) findViewById(R.id.zb_shared);
        shared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share link is read at click time from ZhiBoZBJFragment's static ZBShareUrl,
                // not from this activity's response.
                shareUrl = ZhiBoZBJFragment.ZBShareUrl;
                Log.e("shareImag", shareImag);
                uShare.initShareParam("资讯直播", shareTitle, shareImag, shareUrl);
                uShare.showPopupwindow();
                //显示窗口
                uShare.showAtLocation(shared, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        // The strip's adapter is built over image_lt, so strip position i matches video_lt
        // position i in the click handler.
        mAdapter = new HorizontalScrollViewAdapter(this, image_lt);

        //添加滚动回调
        mHorizontalScrollView
                .setCurrentImageChangeListener(new MyHorizontalScrollView.CurrentImageChangeListener() {
                    @Override
                    public void onCurrentImgChanged(int position,
                                                    View viewIndicator) {

                    }
                });
        //添加点击回调
        mHorizontalScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {

            @Override
            public void onClick(View view, int position) {
                // Releases current playback before loading the clicked clip, whose URL and
                // thumbnail come from the same position in both lists.
                JCVideoPlayerStandard.releaseAllVideos();
                zhibo_video.setUp(video_lt.get(position), 1, new JCVideoPlayer.PriorityListener() {

                    @Override
                    public void refreshPriority() {

                    }
                });
                UniversalImageLoadTool.disPlay(image_lt.get(position), zhibo_video.thumbImageView, getApplicationContext());
            }


        });
        //设置适配器
        mHorizontalScrollView.initDatas(mAdapter);
    }

    @Override
    public void showStartDialog() {
        // Built only on first use: show() comes before setContentView so the dialog's window
        // exists and its content is replaced by the custom layout; later calls reuse this
        // instance.
        if (toLoginDialog == null) {
            toLoginDialog = new AlertDialog.Builder(SurfaceViewTestActivity.this).create();
            toLoginDialog.show();
            Window view = toLoginDialog.getWindow();
            view.setContentView(R.layout.dialog_delete);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_groupname);
            tv_name.setText("请先登录");
            view.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toLoginDialog.dismiss();
                    //跳转登录页面
                    Intent intent = new Intent(getBaseContext(), UserLoginActivity.class);
                    startActivity(intent);
                }
            });

            view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toLoginDialog.dismiss();
                }
            });
        }
        toLoginDialog.show();
    }


    private void initRadioGroup() {
        // Loads the ZBJ fragment first to match zhibo_zbj being checked in onCreate.
        getFragmentManager().beginTransaction().replace(R.id.fl_weike, new ZhiBoZBJFragment()).commit();

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Remembered for the comment dialog's refresh callback.
                flag = checkedId;
                // Each branch puts a new fragment instance into fl_weike, so the tab left behind
                // is not kept.
                if (checkedId == R.id.zhibo_lts) {
                    zhibo_zbj.setTextColor(getResources().getColor(R.color.zxs_xw_top_bg));
                    getFragmentManager().beginTransaction().replace(R.id.fl_weike, new ZhiBoLTSFragment()).commit();
                } else {
                    zhibo_lts.setTextColor(getResources().getColor(R.color.zxs_xw_top_bg));
                    getFragmentManager().beginTransaction().replace(R.id.fl_weike, new ZhiBoZBJFragment()).commit();
                }
            }
        });
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // UMShareListener callbacks from the share popup only show a toast.
        ToastFactory.getToast(getBaseContext(), "分享成功").show();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        ToastFactory.getToast(getBaseContext(), "分享失败").show();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ToastFactory.getToast(getBaseContext(), "分享取消").show();
    }

    // 闭合摘要
    public void verticalRun() {
        // Slides ly_desc up by its measured height, e.g. height 300 animates translationY from 0
        // to -300 over 1000 ms; verticalRunDown runs the same range in reverse.
        ValueAnimator animator = ValueAnimator.ofFloat(0, -height);
        animator.setTarget(ly_desc);
        animator.setDuration(1000).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ly_desc.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
    }

    // 展开摘要
    public void verticalRunDown() {
        ValueAnimator animator = ValueAnimator.ofFloat(-height, 0);
        animator.setTarget(ly_desc);
        animator.setDuration(1000).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ly_desc.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
    }

    private void setCollectStatus() {
        // Only null or empty uid counts as logged out here.
        if (uid != null && !"".equals(uid)) {
            // The request sends the opposite of the current status: "Y" sends isCollect "N" to
            // uncollect, anything else sends "Y".
            if ("Y".equals(status)) {
                RequestParams params = new RequestParams();
                params.addBodyParameter("user", uid);
                params.addBodyParameter("id", id);
                params.addBodyParameter("isCollect", "N");
                params.addBodyParameter("classify", "zb");
                XutilsRequestUtil.requestParamsData(params, "http://live.example/portal/setCollect.json", new CallBackResponseContent() {
                    @Override
                    public void getResponseContent(String result) throws Exception {
                        // Status and icon change only when msgcode is "0"; any other code or a
                        // failed request leaves both as they were.
                        if ("0".equals(new JSONObject(result).getString("msgcode"))) {
                            Toast.makeText(SurfaceViewTestActivity.this, "取消收藏成功", Toast.LENGTH_LONG).show();
                            status = "N";
                            collect.setImageResource(R.drawable.img_viewpager_collection_no_white);
                        } else {
                            ToastFactory.getToast(getBaseContext(), "取消收藏失败").show();
                        }
                    }

                    @Override
                    public void getFailContent(String result) {
                        ToastFactory.getToast(getBaseContext(), "取消收藏失败").show();
                    }
                });
            } else {
                RequestParams params = new RequestParams();
                params.addBodyParameter("user", uid);
                params.addBodyParameter("id", id);
                params.addBodyParameter("isCollect", "Y");
                params.addBodyParameter("classify", "zb");
                XutilsRequestUtil.requestParamsData(params, "http://live.example/portal/setCollect.json", new CallBackResponseContent() {
                    @Override
                    public void getResponseContent(String result) throws Exception {
                        // Same success rule as the uncollect branch.
                        if ("0".equals(new JSONObject(result).getString("msgcode"))) {
                            Toast.makeText(SurfaceViewTestActivity.this, "收藏成功", Toast.LENGTH_LONG).show();
                            // The icon goes back to the layout's default (collected) image.
                            status = "Y";
                            // Restores the drawable saved in initView instead of loading a
                            // resource.
                            collect.setImageDrawable(collectedIcon);
                        } else {
                            ToastFactory.getToast(getBaseContext(), "收藏失败").show();
                        }
                    }

                    @Override
                    public void getFailContent(String result) {
                        ToastFactory.getToast(getBaseContext(), "收藏失败").show();
                    }
                });
            }
        } else {
            Toast.makeText(this, "您还没有登录,请登录后重试", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 数据未加载完成时播放器尚未初始化
        if (zhibo_video == null) {
            return;
        }

        // Stops the player, pauses the shared media player if it is playing, then puts the UI in
        // the pause state.
        zhibo_video.onEvent(3);
        if (JCMediaManager.instance().mediaPlayer.isPlaying()) {
            JCMediaManager.instance().mediaPlayer.pause();
        }
        zhibo_video.setUiWitStateAndScreen(CURRENT_STATE_PAUSE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The key is consumed when the player's backPress reports it handled it; otherwise
            // normal back handling runs.
            if (JCVideoPlayerStandard.backPress()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 将返回结果交给友盟分享处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }




    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Set after super.onBackPressed so the slide-out transition applies to the finishing
        // activity.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }
}
