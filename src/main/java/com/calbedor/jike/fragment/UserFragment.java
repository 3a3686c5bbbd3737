/*
 * Builds the "mine" page: it inflates the layout, wires every row and icon to the click handler,
 * and shows a loading spinner that onResume dismisses. Each onResume reads the stored login flag
 * from SharePreferences and switches between a profile header (avatar, nickname, settings icon)
 * and a login row with phone, WeChat, QQ and Weibo entry icons. Login runs either through
 * LoginActivity started for a result or through Umeng OAuth via UMShareAPI. onActivityResult
 * passes results to UMShareAPI, and on a result code of 0 posts the stored token to fetch the user
 * profile, saves it into SharePreferences and updates the header. onCreateView must run before
 * onResume and onActivityResult, because it assigns the views and mShareAPI they use.
 */
package com.calbedor.jike.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.calbedor.jike.R;
import com.calbedor.jike.activity.CaptureActivity;
import com.calbedor.jike.activity.UserAboutActivity;
import com.calbedor.jike.activity.UserMineCollectActivity;
import com.calbedor.jike.activity.UserMyMessageActivity;
import com.calbedor.jike.activity.UserTextSizeActivity;
import com.calbedor.jike.activity.UserYiJianActivity;
import com.calbedor.jike.activity.jike.CollectionActivity;
import com.calbedor.jike.activity.jike.LoginActivity;
import com.calbedor.jike.activity.jike.SettingPersonalData;
import com.calbedor.jike.app.AppApplication;
import com.calbedor.jike.base.BaseFragment;
import com.calbedor.jike.dao.UserDB;
import com.calbedor.jike.listener.ZxsUmAuthListener;
import com.calbedor.jike.umeng.UmengSharePopupwindow;
import com.calbedor.jike.utils.BaseUtil;
import com.calbedor.jike.utils.CallBackResponseContent;
import com.calbedor.jike.utils.DataCleanManager;
import com.calbedor.jike.utils.MemCacheHelper;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.ToastFactory;
import com.calbedor.jike.utils.UIUtils;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

import org.json.JSONObject;

/**
 * describe:主页面＝》我的界面
 * 登录
 */

public class UserFragment extends BaseFragment implements View.OnClickListener, UMShareListener {
    /**
     * Value 0, used as the request code when starting LoginActivity and also as the result code
     * that onActivityResult matches before it refreshes the profile.
     */
    private static final int RESULT_OK = 0;
    private static final int MSG_LOGIN = 2;
    private int PERSINALSETTINGRESULT = 1;
    /**
     * Refreshed from SharePreferences on every onResume; onClick checks it before opening personal
     * settings or the collection list, and it is false until the first resume.
     */
    private boolean isLogin = false;
    private boolean isWXLogin = false;
    private UmengSharePopupwindow uShare;
    private static ProgressDialog pd;
    private RelativeLayout linLoginRegister;//登录注册
    private RelativeLayout rl_text_size;    //字体大小
    private RelativeLayout tv_share_to_friends; //分享给朋友
    /**
     * These head views are static, so they refer to the views from the most recent onCreateView;
     * each new view creation reassigns them.
     */
    public static ImageView m_weiboHead; //  微博头像
    public static ImageView m_qqHead;  // QQ 头像
    public static ImageView m_weixinHead; // 微信头像
    public static ImageView m_shoujiHead; // 手机头像
    private TextView m_collection; // 收藏
    private TextView m_share;    // 夜间模式
    private RelativeLayout my_collection; // 我的收藏
    private RelativeLayout message_center; // 消息中心
    private TextView m_setting; // 设置
    private RelativeLayout m_clear; //清除缓存
    private RelativeLayout m_yijian; // 意见
    private RelativeLayout m_about; // 关于
    private static ImageView mine_setting; // 设置
    public static ImageView m_iconHead; // 头像
    public static LinearLayout ll_login_heads;
    private AppApplication app;
    /**
     * Memory-cache key under which changeViewMode stores the screen capture; the same key is
     * passed to CaptureActivity so it can read that entry.
     */
    public static final String KEY_SCREEN_CAPTURE = "KEY_SCREEN_CAPTURE";
    //登录用户信息
    private TextView tvLocation;//位置
    private TextView tvSignDays;//登录天数
    private TextView tvAuthorName;//作者名字
    private TextView cacheSize;//缓存大小
    private ImageView switchBtn;
    private ImageView switchBtn2;//夜间模式
    /**
     * Visual state of the first switch only; it starts on and flips on each tap.
     */
    private boolean isBtnOn = true;
    /**
     * Flipped by the second switch's click handler, which also calls changeViewMode on every tap.
     */
    private boolean isBtnOn2 = true;
    private ImageView switchOff;//开关按钮   不启用
    private ImageView switchOn;//开关按钮    启用
    private ImageView switchOn2;//开关按钮
    private ImageView switchOff2;//开关按钮
    private String isLoginApp;
    private String locationState;
    private TextView versionNum;//版本号

    private String userName;
    private String userHeadUrl;
    private String token;
    private long expire;
    /**
     * Static and reset to empty in onCreateView; onResume fills it from the stored nickname when
     * the user is logged in.
     */
    public static String nickname = "";
    private String name = "";
    private String headPic = "";
    private ProgressDialog myDialog;
    private String phoneNum;
    private String mail;
    private RelativeLayout relaMineCollect, relaMineComment;//我的收藏，我的评论
    private UMShareAPI mShareAPI;
    private ZxsUmAuthListener authListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.user_activity_login_reg, container, false);
        app = AppApplication.getApp();
        // The spinner is shown while the view is built and dismissed in onResume, so it stays
        // visible only until the fragment resumes.
        myDialog = getProgressBar();
        myDialog.show();
        // Registering this fragment as the share listener routes share outcomes to onResult,
        // onError and onCancel, each of which shows a toast.
        uShare = new UmengSharePopupwindow(activity);
        uShare.setUMShareListener(this);
        ll_login_heads = (LinearLayout) view.findViewById(R.id.ll_login_heads);

        m_weiboHead = (ImageView) view.findViewById(R.id.weibo_head);
        m_weiboHead.setOnClickListener(this);
        m_qqHead = (ImageView) view.findViewById(R.id.qq_head);
        m_qqHead.setOnClickListener(this);
        m_shoujiHead = (ImageView) view.findViewById(R.id.shouji_head);
        m_shoujiHead.setOnClickListener(this);
        m_weixinHead = (ImageView) view.findViewById(R.id.weixin_head);

        versionNum = (TextView) view.findViewById(R.id.tv_version_num);
        cacheSize = (TextView) view.findViewById(R.id.tv_cache_size);
        // Prefixes the version name with "v", so a version name of 1.2.0 is shown as "v1.2.0".
        versionNum.setText("v" + BaseUtil.getVersionName(activity));
        m_weixinHead.setOnClickListener(this);

        mine_setting = (ImageView) view.findViewById(R.id.mine_setting); // 个人基本设置
        mine_setting.setOnClickListener(this);
        tv_share_to_friends = (RelativeLayout) view.findViewById(R.id.tv_share_to_friends);
        tv_share_to_friends.setOnClickListener(this);
        m_about = (RelativeLayout) view.findViewById(R.id.about);
        m_about.setOnClickListener(this);
        m_yijian = (RelativeLayout) view.findViewById(R.id.yijian);
        m_yijian.setOnClickListener(this);
        m_setting = (TextView) view.findViewById(R.id.setting);
        m_setting.setOnClickListener(this);
        rl_text_size = (RelativeLayout) view.findViewById(R.id.text_size);
        rl_text_size.setOnClickListener(this);
        m_collection = (TextView) view.findViewById(R.id.mycollection);

        m_share = (TextView) view.findViewById(R.id.night_mode);
        m_collection.setOnClickListener(this);
        m_share.setOnClickListener(this);
        message_center = (RelativeLayout) view.findViewById(R.id.message_center); // 消息中心
        message_center.setOnClickListener(this);
        m_clear = (RelativeLayout) view.findViewById(R.id.clear);
        m_clear.setOnClickListener(this);
        my_collection = (RelativeLayout) view.findViewById(R.id.my_collection);
        my_collection.setOnClickListener(this);
        linLoginRegister = (RelativeLayout) view.findViewById(R.id.lin_login_register);
        tvLocation = (TextView) view.findViewById(R.id.tv_location);
        tvSignDays = (TextView) view.findViewById(R.id.sign);
        tvAuthorName = (TextView) view.findViewById(R.id.author_name);
        switchBtn = (ImageView) view.findViewById(R.id.iv_switch);
        switchOn = (ImageView) view.findViewById(R.id.iv_switch_btn_on);
        switchOff = (ImageView) view.findViewById(R.id.iv_switch_btn_off);

        // Each tap flips isBtnOn, swaps the switch drawable and shows exactly one of the on/off
        // indicators; going from on to off sets bg_switch_off, shows switchOff and hides switchOn.
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBtnOn) {
                    isBtnOn = false;
                    switchBtn.setImageResource(R.drawable.bg_switch_off);
                    switchOff.setVisibility(View.VISIBLE);
                    switchOn.setVisibility(View.GONE);

                } else {
                    isBtnOn = true;
                    switchBtn.setImageResource(R.drawable.bg_switch_on);
                    switchOn.setVisibility(View.VISIBLE);
                    switchOff.setVisibility(View.GONE);
                }
            }
        });
        switchBtn2 = (ImageView) view.findViewById(R.id.iv_switch2);
        switchOn2 = (ImageView) view.findViewById(R.id.iv_switch_btn_on2);
        switchOff2 = (ImageView) view.findViewById(R.id.iv_switch_btn_off2);
        // In both branches changeViewMode runs before the switch drawable changes, so the captured
        // screen still shows the switch's previous state.
        switchBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBtnOn2) {
                    isBtnOn2 = false;
                    changeViewMode();
                    switchBtn2.setImageResource(R.drawable.bg_switch_off);
                    switchOff2.setVisibility(View.VISIBLE);
                    switchOn2.setVisibility(View.GONE);

                } else {
                    changeViewMode();
                    isBtnOn2 = true;
                    switchBtn2.setImageResource(R.drawable.bg_switch_on);
                    switchOn2.setVisibility(View.VISIBLE);
                    switchOff2.setVisibility(View.GONE);
                }
            }
        });
        // Opens the login screen with request code 0; the returned data is handled in
        // onActivityResult.
        linLoginRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LoginActivity.class);
                startActivityForResult(intent, RESULT_OK);
            }
        });
        // Clears the shared nickname until onResume reloads it from preferences.
        nickname = "";

        m_iconHead = (ImageView) view.findViewById(R.id.author_head);
        // mShareAPI starts the OAuth logins in onClick and receives activity results in
        // onActivityResult; the single authListener handles the WeChat, QQ and Sina
        // authorisations.
        mShareAPI = UMShareAPI.get(getActivity());
        authListener = new ZxsUmAuthListener(getActivity());
        return view;
    }

    //视图转化
    void changeViewMode() {
        // The capture must be in the cache before CaptureActivity starts, since that activity
        // receives only the key and looks the capture up under it.
        MemCacheHelper.getInstance().put(KEY_SCREEN_CAPTURE, UIUtils.captureContent(getActivity()));
        CaptureActivity.start(getActivity(), KEY_SCREEN_CAPTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without an intent returns here, so neither the Umeng forwarding nor the profile
        // refresh happens.
        if (data == null) {
            return;
        }
        // Every result with data is forwarded so Umeng can complete an OAuth login started from
        // this fragment.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                // If no token is stored, the default "0" is posted as the token.
                token = SharePreferences.getToken(getActivity(), "0");
                String info = "https://api.portal.example/cnsucenter/api/user/getuser";
                RequestParams uParams = new RequestParams();
                uParams.addBodyParameter("token", token);
                XutilsRequestUtil.requestParamsData(uParams, info, new CallBackResponseContent() {
                    @Override
                    public void getResponseContent(String responseString) throws Exception {
                        // The response can arrive after the fragment has detached; with no
                        // activity the callback stops before touching preferences or views.
                        if (getActivity() == null) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(responseString);

                        // success is compared as the string "true"; org.json getString throws when
                        // a key is missing, and getResponseContent declares that it throws.
                        if (jsonObject.getString("success") != null && jsonObject.getString("success").equals("true")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String nickName = data.getString("nickName");
                            // An empty nickname shows the fallback "新朋友" and leaves the stored
                            // nickname unchanged.
                            if (nickName != null && !TextUtils.isEmpty(nickName)) {
                                SharePreferences.setNickName(getActivity(), nickName);
                                tvAuthorName.setText(nickName);
                            } else {
                                tvAuthorName.setText("新朋友");
                            }
                            String head = data.getString("headImg");
                            // A non-empty head URL is saved and loaded as a circle, with minehead
                            // as the placeholder; an empty one leaves the current avatar as it is.
                            if (head != null && !TextUtils.isEmpty(head)) {
                                SharePreferences.setHeadimg(getActivity(), head);
                                UniversalImageLoadTool.disCirclePlay(head, m_iconHead, R.drawable.minehead, getActivity());

                            }
                            // "1" stores true and "0" stores false; any other value leaves the
                            // stored binding flag unchanged.
                            String isBingPhone = data.getString("isTelephoneBinding");
                            if (isBingPhone != null) {
                                if (isBingPhone.equals("1")) {
                                    SharePreferences.setIsBindPhone(getActivity(), true);
                                } else if (isBingPhone.equals("0")) {
                                    SharePreferences.setIsBindPhone(getActivity(), false);
                                }
                            }
                            // The phone number is saved only when non-empty, so an empty value
                            // keeps the previously stored number.
                            String phone = data.getString("telephone");
                            if (phone != null && !TextUtils.isEmpty(phone)) {
                                SharePreferences.setUserPhone(getActivity(), phone);
                            }
                        }
                    }

                    @Override
                    public void getFailContent(String responseString) {
                        // The failure toast is skipped when the fragment is no longer attached.
                        if (getActivity() == null) {
                            return;
                        }
                        ToastFactory.getToast(getActivity(), "获取用户信息失败").show();
                    }
                });
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_setting:
                // Personal settings open only for a logged-in user; otherwise a "log in first"
                // toast is shown.
                if (isLogin == true) {
                    Intent intent = new Intent(activity,
                            SettingPersonalData.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(activity, "请先登录", Toast.LENGTH_LONG).show();
                }
                break;
            // The avatar gets its listener only in the logged-in branch of onResume; it opens
            // SettingPersonalData with request code 0, and because onActivityResult switches only
            // on the result code, a 0 result with data from this screen also refreshes the
            // profile.
            case R.id.author_head:
                Intent intent = new Intent(getActivity(), SettingPersonalData.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.shouji_head:
                intent = new Intent(activity, LoginActivity.class);
                startActivityForResult(intent, RESULT_OK);
                break;
            // Each third-party icon starts Umeng OAuth for its platform with the shared
            // authListener; the platform's reply comes back through onActivityResult to mShareAPI.
            case R.id.weixin_head:
                mShareAPI.doOauthVerify(getActivity(), SHARE_MEDIA.WEIXIN, authListener);
                break;
            case R.id.qq_head:
                mShareAPI.doOauthVerify(getActivity(), SHARE_MEDIA.QQ, authListener);
                break;
            case R.id.weibo_head:
               mShareAPI.doOauthVerify(getActivity(), SHARE_MEDIA.SINA, authListener);
                break;

            // 夜间模式
            case R.id.night_mode:
                // Night mode from this row only shows a "not yet available" toast.
                Toast.makeText(activity, "功能暂未开放", Toast.LENGTH_LONG).show();
                break;
            case R.id.mycollection:
                // The collection list opens only for a logged-in user.
                if (isLogin) {
                    Intent intents = new Intent(activity,
                            UserMineCollectActivity.class);
                    startActivity(intents);
                } else {
                    Toast.makeText(activity, "请先登录", Toast.LENGTH_LONG).show();
                }
                break;
            // 我的收藏
            case R.id.my_collection: {
                // When logged in, the collection opens through getCollection; otherwise the login
                // screen starts with request code 0, so a successful login triggers the profile
                // refresh.
                if (isLogin) {
                    getCollection();
                } else {
                    intent = new Intent(activity, LoginActivity.class);
                    startActivityForResult(intent, RESULT_OK);
                }
            }
            break;
            // 朋友分享
            case R.id.tv_share_to_friends:

                // The share popup gets the app name, a fixed title, a logo image URL and a
                // landing-page URL before it is shown.
                String appName = activity.getResources().getString(R.string.app_name);
                String title = "梳理天下新闻";
                String shareImgUrl = "http://api.portal.example/portal/resource/img/logo.png";
                String url = "http://www.portal.example/m/apps/?isPage=1&target=_blank";
                uShare.initShareParam(appName, title, shareImgUrl, url);
                uShare.showPopupwindow();
                // The popup is placed at the bottom, centred horizontally, with 0,0 offsets.
                uShare.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            // 消息中心
            case R.id.message_center:
                intent = new Intent(activity, UserMyMessageActivity.class);
                startActivity(intent);
                break;
            // 字体
            case R.id.text_size:
                intent = new Intent(activity, UserTextSizeActivity.class);
                // Request code 20 does not change how the result is handled, because
                // onActivityResult branches only on the result code.
                startActivityForResult(intent, 20);
                break;
            // 清除
            case R.id.clear:
                // The label is set to "0KB" directly instead of being measured again; the next
                // onResume measures the databases directory again.
                DataCleanManager.cleanDatabases(activity);
                cacheSize.setText("0KB");
                Toast.makeText(activity, "清除成功", Toast.LENGTH_LONG).show();
                break;
            // 意见
            case R.id.yijian:
                intent = new Intent(activity, UserYiJianActivity.class);
                startActivity(intent);
                break;
            // 关于
            case R.id.about:
                intent = new Intent(activity, UserAboutActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    //进度加载dialog
    private ProgressDialog getProgressBar() {

        // A cancelable spinner-style dialog, so the user can dismiss it with back before onResume
        // does.
        ProgressDialog mypDialog = new ProgressDialog(activity);
        // 读取方式
        mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // 信息框麦展示形式
        mypDialog.setMessage("页面加载中，请稍后..");
        // 是否为不定位置
        mypDialog.setIndeterminate(false);
        //是否可以取消
        mypDialog.setCancelable(true);
        return mypDialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        UserDB.findAll(activity, "user");
        // Dismisses the spinner shown in onCreateView, once the page has resumed.
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
        }
        try {
            // Measures the app's databases directory, which is the same data the clear row
            // deletes; any exception is caught, leaving the previous label.
            File file = new File("/data/data/" + activity.getPackageName() + "/databases");
            String cacheSizes = DataCleanManager.getCacheSize(file);
            cacheSize.setText(cacheSizes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //查看是否是夜间模式  如果是显示夜间模式
        boolean isNightMode = SharePreferences.getIsNightMode(getActivity(), false);
        if (!isNightMode) {
            switchBtn2.setImageResource(R.drawable.bg_switch_off);
            switchOff2.setVisibility(View.VISIBLE);
            switchOn2.setVisibility(View.GONE);
        } else {
            switchBtn2.setImageResource(R.drawable.bg_switch_on);
            switchOn2.setVisibility(View.VISIBLE);
            switchOff2.setVisibility(View.GONE);
        }
        //显示用户昵称
        isLogin = SharePreferences.getIsLoginApp(activity, "isLogin", false);
        if (isLogin) {
            mine_setting.setVisibility(View.VISIBLE);
            m_iconHead.setVisibility(View.VISIBLE);
            m_iconHead.setClickable(true);//设置可点击
            // The avatar becomes clickable only for a logged-in user, because this is the only
            // place its listener is attached.
            m_iconHead.setOnClickListener(this);
            ll_login_heads.setVisibility(View.GONE);
            linLoginRegister.setVisibility(View.GONE);
            tvAuthorName.setVisibility(View.VISIBLE);
            // The default "新朋友" covers a missing preference, and the empty check covers a nickname
            // stored as an empty string.
            nickname = SharePreferences.getNickName(activity, "新朋友");
            if (!TextUtils.isEmpty(nickname)) {
                tvAuthorName.setText(nickname);
            } else {
                tvAuthorName.setText("新朋友");
            }
            // With the empty default, no image is loaded and the avatar keeps its current
            // drawable.
            headPic = SharePreferences.getHeadimg(getActivity(), "");
            Log.e("SP中存储的头像地址", headPic);
            if (!TextUtils.isEmpty(headPic)) {
                UniversalImageLoadTool.disCirclePlay(headPic, m_iconHead, R.drawable.minehead, activity);
            }
        } else {
            mine_setting.setVisibility(View.GONE);
            m_iconHead.setVisibility(View.GONE);
            linLoginRegister.setVisibility(View.VISIBLE);
            ll_login_heads.setVisibility(View.VISIBLE);
            tvAuthorName.setVisibility(View.GONE);
        }
    }

    //分享成功
    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // Share outcomes from the popup arrive here and in the next two callbacks, each showing a
        // toast.
        ToastFactory.getToast(activity, "分享成功").show();
    }

    //分享失败
    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        ToastFactory.getToast(activity, "分享失败").show();
    }

    //分享取消
    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ToastFactory.getToast(activity, "分享取消").show();
    }

    //我的收藏
    public void getCollection() {
        // The activity is started through the host activity rather than the fragment, and not for
        // a result, so nothing comes back to onActivityResult.
        Intent intents = new Intent(activity, CollectionActivity.class);
        activity.startActivity(intents);
    }
}
