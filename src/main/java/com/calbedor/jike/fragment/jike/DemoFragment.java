/*
 * Builds the account screen: it inflates the layout, sends each row's taps to onClick, and on
 * every resume reads the stored login flag to decide which rows open their page and which open
 * LoginActivity instead. Profile data arrives through two chained remote requests, the user info
 * and then the head image, whose bodies are 3DES-decoded with a stored private key. The push,
 * wifi-only-image and font-size switches are kept in preferences or posted through EventBus. The
 * fragment registers with EventBus in onCreateView and unregisters in onDestroyView. In between,
 * an event with index 88 or an activity result with result code 0 fetches the profile again.
 */
package com.calbedor.jike.fragment.jike;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calbedor.jike.R;
import com.calbedor.jike.activity.CaptureActivity;
import com.calbedor.jike.activity.UserAboutActivity;
import com.calbedor.jike.activity.jike.BookNewsActivity;
import com.calbedor.jike.activity.jike.CareforActivity;
import com.calbedor.jike.activity.jike.CollectionActivity;
import com.calbedor.jike.activity.jike.DynamicActivity;
import com.calbedor.jike.activity.jike.FeedbackACtivity;
import com.calbedor.jike.activity.jike.GuidePageActivity;
import com.calbedor.jike.activity.jike.LoginActivity;
import com.calbedor.jike.activity.jike.SettingPersonalData;
import com.calbedor.jike.app.AppApplication;
import com.calbedor.jike.base.BaseFragment;
import com.calbedor.jike.bean.jike.EvnetNews;
import com.calbedor.jike.bean.jike.Header;
import com.calbedor.jike.bean.jike.User;
import com.calbedor.jike.listener.ZxsUmAuthListener;
import com.calbedor.jike.umeng.UmengSharePopupwindow;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.DataCleanManager;
import com.calbedor.jike.utils.MemCacheHelper;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.StringUtils;
import com.calbedor.jike.utils.ToastFactory;
import com.calbedor.jike.utils.UIUtils;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.utils.jk.BitmapBase64Utils;
import com.calbedor.jike.utils.jk.DialogUtilsToast;
import com.calbedor.jike.utils.jk.SPUtils;
import com.calbedor.jike.utils.jk.ToastUtils;
import com.calbedor.jike.view.CircleImageView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的页面
 */
public class DemoFragment extends BaseFragment implements OnClickListener, UMShareListener {

    /**
     * Key under which changeViewMode stores the screen bitmap in MemCacheHelper; the same string
     * is handed to CaptureActivity, so both sides must use this exact value.
     */
    public static final String KEY_SCREEN_CAPTURE = "KEY_SCREEN_CAPTURE";
    private static final int MSG_LOGIN = 2;
    private RelativeLayout rl_login_click;
    private ImageView iv_inform_remind_mine_fragment, iv_wifi_download_image_mine;

    private LinearLayout linLayout_mine_notification, linLayout_mine_wifi_download_icon;
    private TextView tv_edit_explosive_revelation, tv_collect_mine, tv_concern_mine, tv_dynamic_of_mine;
    private static ImageView mine_setting;
    private LinearLayout m_about;
    private LinearLayout m_yijian;
    private LinearLayout guidepage;
    private LinearLayout m_clear;
    private ProgressDialog myDialog;
    private AppApplication app;

    /**
     * Mirrors the "whether_to_allow_push" preference; it is re-read from storage before each
     * toggle rather than trusted as it stands.
     */
    private boolean flag_remind = false;
    /**
     * Refreshed from the "isLogin" preference in every onResume; onClick uses it to choose between
     * a feature page and LoginActivity.
     */
    private boolean isLogin = false;
    public static String nickname = "";
    private String name = "";
    /**
     * Not reassigned anywhere in this class; only the logged-out branch of onResume reads it.
     */
    private String headPic = "";
    private String token;
    private TextView tvAuthorName;
    /**
     * Holds 1, 2 or 3 for large, middle and tiny text, the same strings compared against the
     * "font" preference when the popup opens.
     */
    private int textSize;// 字体大小设置
    private boolean isBtnOn = true;
    private boolean isBtnOn2 = true;
    /**
     * Mirrors the "sign" preference that stores the wifi-only image download switch.
     */
    public boolean flag_wifi_image = false;

    private LinearLayout linLayout_mine_font_size;
    private CircleImageView author_head_login;

    private ZxsUmAuthListener authListener;

    private UmengSharePopupwindow uShare;
    private TextView cacheSize;
    /**
     * Runs one second after the cache-clear confirmation. It ignores msg.what and always
     * recomputes the size and shows the toast.
     */
    private Handler handler = new Handler() {
        // 清理缓存后刷新缓存大小
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            // Only the app's databases folder is measured, so the label reflects that directory's
            // size, not every cache the cleaner touched.
            File dbFile = new File("/data/data/"
                    + activity.getPackageName() + "/databases");
            // If measuring fails, the label keeps the "0KB" text that the confirm button set just
            // before posting this message.
            try {
                cacheSize.setText(DataCleanManager.getCacheSize(dbFile));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ToastUtils.toastS("缓存已清理", getActivity());
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_fragment, container, false);
        Log.e("我的页面加载","我的页面加载");
        app = AppApplication.getApp();
        // Paired with the unregister in onDestroyView, so each recreated view registers exactly
        // once and onEvent is delivered only while the view exists.
        EventBus.getDefault().register(this);
        // The dialog shown here is dismissed at the end of onResume, so it stays visible only
        // between view creation and the first resume.
        myDialog = getProgressBar();
        myDialog.show();
        // The fragment is set as the share listener so that the onResult, onError and onCancel
        // toasts below fire for shares from this popup.
        uShare = new UmengSharePopupwindow(activity);
        uShare.setUMShareListener(this);
        rl_login_click = (RelativeLayout) view.findViewById(R.id.rl_login_click);//登录
        rl_login_click.setOnClickListener(this);
        linLayout_mine_notification = (LinearLayout) view.findViewById(R.id.linLayout_mine_notification);
        linLayout_mine_notification.setOnClickListener(this);
        linLayout_mine_wifi_download_icon = (LinearLayout) view.findViewById(R.id.linLayout_mine_wifi_download_icon);
        linLayout_mine_wifi_download_icon.setOnClickListener(this);
        iv_wifi_download_image_mine = (ImageView) view.findViewById(R.id.iv_wifi_download_image_mine);
        view.findViewById(R.id.linLayout_mine_view_mode).setOnClickListener(this);//视图模式
        tv_edit_explosive_revelation = (TextView) view
                .findViewById(R.id.tv_edit_explosive_revelation);//我编辑的爆料
        tv_edit_explosive_revelation.setOnClickListener(this);
        tv_collect_mine = (TextView) view.findViewById(R.id.tv_collect_mine);//我的收藏
        tv_collect_mine.setOnClickListener(this);

        tv_dynamic_of_mine = (TextView) view.findViewById(R.id.tv_dynamic_of_mine);//我的动态
        tv_dynamic_of_mine.setOnClickListener(this);

        cacheSize = (TextView) view.findViewById(R.id.tv_cache_size);
        mine_setting = (ImageView) view.findViewById(R.id.mine_setting);//设置图标
        mine_setting.setOnClickListener(this);

        linLayout_mine_font_size = (LinearLayout) view.findViewById(R.id.linLayout_mine_font_size);
        linLayout_mine_font_size.setOnClickListener(this);
        m_about = (LinearLayout) view.findViewById(R.id.about);
        m_about.setOnClickListener(this);
        m_yijian = (LinearLayout) view.findViewById(R.id.yijian);
        m_yijian.setOnClickListener(this);
        m_clear = (LinearLayout) view.findViewById(R.id.clear);
        m_clear.setOnClickListener(this);
        guidepage = (LinearLayout) view.findViewById(R.id.guidepage);
        guidepage.setOnClickListener(this);
        tv_concern_mine = (TextView) view.findViewById(R.id.tv_concern_mine);
        tv_concern_mine.setOnClickListener(this);

        // 昵称
        tvAuthorName = (TextView) view
                .findViewById(R.id.author_name);
        // 头像
        author_head_login = (CircleImageView) view
                .findViewById(R.id.author_head_login);
        iv_inform_remind_mine_fragment = (ImageView) view.findViewById(R.id.iv_inform_remind_mine_fragment);
        // Opens login for a result with request code 0; onActivityResult then refreshes the
        // profile when the result code is 0. onResume turns this click off once logged in.
        tvAuthorName.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LoginActivity.class);
                startActivityForResult(intent, 0);
            }
        });
        // Clears the shared static nickname each time the view is rebuilt.
        nickname = "";
        setFlagPush();
        // Must be set before any activity result arrives, because onActivityResult forwards every
        // result that has data to it.
        mShareAPI = UMShareAPI.get(getActivity());

        authListener = new ZxsUmAuthListener(getActivity());
        // Reads the stored wifi-only flag so the switch icon matches storage when the view first
        // appears.
        setFlagWifiImage();
        return view;
    }

    /**
     * 设置是否为允许推送
     */
    private void setFlagPush() {
        // Reads the stored push flag and writes it straight back. A missing key is therefore saved
        // as an explicit false: on first launch the value is false, the unselected icon is shown
        // and false is stored.
        flag_remind = (boolean) SPUtils.get(AppApplication.mAppApplication, "whether_to_allow_push", false);

        if (flag_remind) {
            iv_inform_remind_mine_fragment.setImageResource(R.drawable.kaiqi);
            SPUtils.put(AppApplication.mAppApplication, "whether_to_allow_push", true);
        } else {
            iv_inform_remind_mine_fragment.setImageResource(R.drawable.weixuanze);
            SPUtils.put(AppApplication.mAppApplication, "whether_to_allow_push", false);
        }

    }

    //截取当前的view内容，转换成bitmap保存到内存
    void changeViewMode() {
        // The bitmap must be in the memory cache before CaptureActivity starts, since the activity
        // receives only the key and looks the image up by it.
        MemCacheHelper.getInstance().put(KEY_SCREEN_CAPTURE, UIUtils.captureContent(getActivity()));
        CaptureActivity.start(getActivity(), KEY_SCREEN_CAPTURE);
    }

    private UMShareAPI mShareAPI;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without an Intent are dropped entirely, for the share API too. A result code of
        // 0, the platform's RESULT_CANCELED value, triggers a profile reload whatever the request
        // code was.
        if (data != null) {
            mShareAPI.onActivityResult(requestCode, resultCode, data);
            switch (resultCode) {
                case 0:
                    get_user_inf();
                    break;

                default:
                    break;
            }
        }
    }

    @Subscribe
    public void onEvent(EvnetNews event) {
        // Only index 88 reloads the profile; every other index is ignored by this fragment.
        int index = event.getIndex();
        System.out.println("index===================" + index);
        switch (index) {
            case 88:
                get_user_inf();
                break;

            default:
                break;
        }
    }

    /**
     * Posts the stored phone (default "0") as loginname under request code AC1013. It decodes the
     * reply's body with the stored private key and maps its inner "body" to a User. The name shown
     * depends on the header error code and on a token match.
     */
    private void get_user_inf() {
        JSONObject body = new JSONObject();
        String phone = SharePreferences.getUserPhone(getActivity(), "0");
        // This local token hides the token field; the callback captures it, so the comparison
        // below uses the value read when the request was sent.
        String token = SharePreferences.getToken(getActivity(), "");
        try {
            body.put("loginname", phone);

            XutilsRequestUtil.requestDataJiKe(getActivity(), body, "AC1013",
                    "http://api.newsapp.example/App/mobile/api", new CallBackJiKeResponseContent() {
                        @Override
                        public void getResponseContent(JSONObject json) throws Exception {
                            // The 3DES key is read again from preferences when the response
                            // arrives, not when the request is sent.
                            JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(activity, "")));
                            JSONObject head = new JSONObject(json.getString("header"));
                            JSONObject user = null;
                            if (body.has("body")) {
                                user = new JSONObject(body.getString("body"));
                            }
                            User u = UserJson(user.toString());

                            // The nickname is saved before the header and token checks, so storage
                            // is updated even when the code below falls back to the cached name.
                            SharePreferences.setName(getActivity(), u.getNickname());
                            //headerJson(String json)解析head 中的数据
                            Header header = headerJson(head.toString());
                            // Both must hold. If the stored token is "abc" and the reply carries
                            // "abc" with error "0000", the head image is fetched and the name is
                            // shown. If either differs, the last stored nickname is shown instead.
                            if (header.getError().equals("0000") && token.equals(body.getString("token"))) {
                                String nickName = u.getNickname();

                                //头像

                                get_head_img();


                                // An empty name falls back to the stored phone number; the default
                                // text appears only if no phone was ever saved.
                                if (nickName == null || TextUtils.isEmpty(nickName)) {
                                    tvAuthorName.setText(""
                                            + SharePreferences.getUserPhone(getActivity(),
                                            "无法获取用户名"));
                                } else {
                                    SharePreferences.setNickName(getActivity(), nickName);
                                    tvAuthorName.setText(nickName);
                                }
                            } else {
                                tvAuthorName.setText(""
                                        + SharePreferences.getNickName(getActivity(),
                                        "无法获取用户名"));
                            }
                        }

                        @Override
                        public void getFailContent(String result) {
                            // A failed request shows the cached nickname, or the default text when
                            // none is stored.
                            tvAuthorName.setText(""
                                    + SharePreferences.getNickName(getActivity(),
                                    "无法获取用户名"));
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same request pattern with code AC1014. The returned token and head image string are
     * saved whatever the header says; the avatar view changes only when the error code is "0000".
     */
    private void get_head_img() {
        String phone = SharePreferences.getUserPhone(getActivity(), "0");
        JSONObject body = new JSONObject();
        try {
            body.put("loginname", phone);

            XutilsRequestUtil.requestDataJiKe(getActivity(), body, "AC1014",
                    "http://api.newsapp.example/App/mobile/api", new CallBackJiKeResponseContent() {
                        @Override
                        public void getResponseContent(JSONObject json) throws Exception {
                            JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(activity, "")));
                            JSONObject head = new JSONObject(json.getString("header"));
                            //headerJson(String json)解析head 中的数据
                            Header header = headerJson(head.toString());
                            JSONObject userw = new JSONObject(body.getString("body"));
                            User user = UserJson(userw.toString());
                            // Saving the token here replaces the value that get_user_inf compares
                            // against on its next call.
                            SharePreferences.setToken(getActivity(), body.getString("token"));
                            SharePreferences.setHead(getActivity(), user.getHeadimg());
                            if (header.getError().equals("0000")) {
                                String img = user.getHeadimg();
                                SharePreferences.setUserPic(activity, img);//保存头像到本地
                                // The head image arrives as a Base64 string, which
                                // BitmapBase64Utils turns into the bitmap set on the avatar.
                                Bitmap bitmap = BitmapBase64Utils.getBitmap(img);

                                //更换头像
                                author_head_login.setImageBitmap(bitmap);
                            }

                        }

                        @Override
                        public void getFailContent(String result) {
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {

        // Rows that need an account check isLogin as of the last onResume; when it is false, each
        // of them opens LoginActivity instead of its page.
        switch (v.getId()) {
            // 点击编辑按钮 进入编辑事件
            case R.id.mine_setting:
                if (isLogin) {
                    Intent intent = new Intent(activity, SettingPersonalData.class);
                    // Request code 0 here is only a tag; onActivityResult switches on resultCode
                    // and never reads the request code.
                    startActivityForResult(intent, 0);
                } else {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.clear://清理缓存
                DialogUtilsToast.dialog_show(getActivity(), "提示",
                        "清理缓存的同时也将清理所有离线新闻", "确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Cleans the data first, shows "0KB" at once, then lets the
                                // handler re-measure one second later and show the confirmation
                                // toast.
                                DataCleanManager
                                        .cleanApplicationData(activity);
                                cacheSize.setText("0KB");
                                dialog.dismiss();
                                handler.sendEmptyMessageDelayed(0, 1000);
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }, -1).show();
                break;
            case R.id.yijian://意见箱
                if (isLogin) {
                    Intent intent = new Intent(activity, FeedbackACtivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.about://关于
                Intent intent1 = new Intent(activity, UserAboutActivity.class);
                startActivity(intent1);
                break;
            case R.id.rl_login_click:
                if (isLogin) {
                    Intent intent2 = new Intent(getActivity(), SettingPersonalData.class);
                    startActivityForResult(intent2, 0);

                }else{
                    Intent intent2 = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent2, 0);

                }
                break;
            // This case is reached only after onResume has attached this listener to the avatar,
            // which it does only for logged-in users.
            case R.id.author_head_login:
                Intent intent3 = new Intent(getActivity(), SettingPersonalData.class);
                startActivityForResult(intent3, 0);
                break;
            case R.id.tv_dynamic_of_mine:
                if (isLogin) {
                    Intent intent2 = new Intent(activity, DynamicActivity.class);
                    startActivity(intent2);
                } else {
                    Intent intent2 = new Intent(activity, LoginActivity.class);
                    startActivity(intent2);
                }
                break;

            case R.id.tv_collect_mine://我的收藏
                if (isLogin) {
                    getCollection();
                } else {
                    Intent i = new Intent(getActivity(), LoginActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.tv_concern_mine://我的关注
                if (isLogin) {
                    Intent carefor = new Intent(activity, CareforActivity.class);
                    activity.startActivity(carefor);
                } else {
                    Intent ca = new Intent(activity, LoginActivity.class);
                    activity.startActivity(ca);
                }

                break;
            case R.id.tv_edit_explosive_revelation://编辑爆料
                if (isLogin) {
                    Intent intent = new Intent(activity, BookNewsActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.guidepage://教程
                Intent cuide = new Intent(getActivity(), GuidePageActivity.class);
                startActivity(cuide);
                break;
            case R.id.linLayout_mine_font_size://设置字体大小
                show_popupWindow_font_size();
                break;
            case R.id.linLayout_mine_wifi_download_icon://设置仅wifi网络下载图片
                // The flag is re-read from storage before flipping. A stored true becomes false:
                // the unselected icon is shown, false is saved and the "closed" toast appears.
                flag_wifi_image = SharePreferences.getIsSign(getActivity(), "sign", false);
                if (flag_wifi_image) {
                    flag_wifi_image = false;
                    iv_wifi_download_image_mine.setImageResource(R.drawable.weixuanze);
                    SharePreferences.setIsSign(getActivity(), "sign", false);
                    Toast.makeText(getActivity(), "仅wifi网络下载图片已关闭", Toast.LENGTH_SHORT).show();
                } else {
                    flag_wifi_image = true;
                    iv_wifi_download_image_mine.setImageResource(R.drawable.kaiqi);
                    SharePreferences.setIsSign(getActivity(), "sign", true);
                    Toast.makeText(getActivity(), "仅wifi网络下载图片已开启", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.linLayout_mine_view_mode://视图模式
                changeViewMode();
                break;
            case R.id.linLayout_mine_notification:
                //是否允许通知推送开关
                flag_remind = (boolean) SPUtils.get(getActivity(), "whether_to_allow_push", false);
                if (flag_remind) {
                    iv_inform_remind_mine_fragment.setImageResource(R.drawable.weixuanze);
                    SPUtils.put(AppApplication.mAppApplication, "whether_to_allow_push", false);
                    MiPushClient.pausePush(AppApplication.mAppApplication, "0");
                    Toast.makeText(getActivity(), "消息推送已关闭", Toast.LENGTH_SHORT).show();
                } else {

                    iv_inform_remind_mine_fragment.setImageResource(R.drawable.kaiqi);
                    SPUtils.put(AppApplication.mAppApplication, "whether_to_allow_push", true);
                    MiPushClient.resumePush(AppApplication.mAppApplication, "1");
                    Toast.makeText(getActivity(), "消息推送已开启", Toast.LENGTH_SHORT).show();

                }
        }
    }

    /**
     * 弹出窗体显示字体大小
     */
    private void show_popupWindow_font_size() {
        View view_font = LayoutInflater.from(getActivity()).inflate(R.layout.show_popupwindow_font_size, null);
        // The last constructor argument makes the popup focusable, so it takes key and touch input
        // while shown.
        final PopupWindow popupWindow_font = new PopupWindow(view_font, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        LinearLayout layout = (LinearLayout) view_font.findViewById(R.id.lin_font_size);
        TextView tv_cancel_dialog_font_mine = (TextView) view_font.findViewById(R.id.tv_cancel_dialog_font_mine);
        TextView tv_sure_dialog_font_mine = (TextView) view_font.findViewById(R.id.tv_sure_dialog_font_mine);
        RadioGroup rg_font = (RadioGroup) view_font.findViewById(R.id.rg_font);
        RadioButton rb_large_font_size_mine = (RadioButton) view_font.findViewById(R.id.rb_large_font_size_mine);
        RadioButton rb_middle_font_size_mine = (RadioButton) view_font.findViewById(R.id.rb_middle_font_size_mine);
        RadioButton rb_tiny_font_size_mine = (RadioButton) view_font.findViewById(R.id.rb_tiny_font_size_mine);
        // The listener is attached before the pre-selection below, so setChecked also fills in
        // textSize. A stored "3" checks tiny and sets 3; a missing key checks middle and sets 2.
        rg_font.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_large_font_size_mine) {
                    textSize = 1;
                } else if (checkedId == R.id.rb_middle_font_size_mine) {
                    textSize = 2;

                } else if (checkedId == R.id.rb_tiny_font_size_mine) {
                    textSize = 3;
                }
            }
        });
        // The stored value is compared through toString, so a saved number and a saved string both
        // match. Any other value, or no key, falls through to middle.
        if (SPUtils.contains(getActivity(), "font")
                && StringUtils.isEquals(SPUtils.get(getActivity(), "font", "0").toString(), "1")) {
            rb_large_font_size_mine.setChecked(true);
        } else if (SPUtils.contains(getActivity(), "font")
                && StringUtils.isEquals(SPUtils.get(getActivity(), "font", "0").toString(), "2")) {
            rb_middle_font_size_mine.setChecked(true);
        } else if (SPUtils.contains(getActivity(), "font")
                && StringUtils.isEquals(SPUtils.get(getActivity(), "font", "0").toString(), "3")) {
            rb_tiny_font_size_mine.setChecked(true);
        } else {
            rb_middle_font_size_mine.setChecked(true);
        }

        tv_cancel_dialog_font_mine.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow_font.dismiss();
            }
        });
        tv_sure_dialog_font_mine.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the chosen size is posted, as a string inside EvnetNews; this popup does
                // not itself write the "font" preference.
                EventBus.getDefault().post(new EvnetNews("" + textSize, 2));
                popupWindow_font.dismiss();
            }
        });
        popupWindow_font.setFocusable(true);
        popupWindow_font.setTouchable(true);
        popupWindow_font.showAtLocation(view_font, Gravity.CENTER, 0, 0);
        // Dims the host window to 0.7 alpha while the popup shows. Cancel and sure both dismiss
        // it, and the dismiss listener restores full alpha.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.7f;
        getActivity().getWindow().setAttributes(lp);
        popupWindow_font.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });

    }

    /**
     * 获取wifi网络下载图片标志位，设置选中状态
     */
    public void setFlagWifiImage() {
        // Uses the same "sign" key as the toggle in onClick, so the icon shown on creation matches
        // the last saved choice.
        flag_wifi_image = SharePreferences.getIsSign(getActivity(), "sign", false);
        Log.d("flag_wifi_image", "initView: " + flag_wifi_image);
        if (flag_wifi_image) {
            iv_wifi_download_image_mine.setImageResource(R.drawable.kaiqi);
        } else {
            iv_wifi_download_image_mine.setImageResource(R.drawable.weixuanze);
        }
    }

    private ProgressDialog getProgressBar() {
        ProgressDialog mypDialog = new ProgressDialog(activity);
        mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mypDialog.setMessage("页面加载中，请稍后..");
        mypDialog.setIndeterminate(false);
        // The dialog is cancelable, so back can close it before onResume dismisses it.
        mypDialog.setCancelable(true);
        return mypDialog;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before calling super so no event reaches the fragment after its view is
        // gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 用户是否登录过（是否曾经在本地登录过）
        isLogin = SharePreferences.getIsLoginApp(activity, "isLogin", false);

        if (isLogin) {
            // 图片设置按钮可以设置
            mine_setting.setVisibility(View.VISIBLE);
            // The avatar gets its click listener only here, which keeps the author_head_login case
            // in onClick for logged-in users.
            author_head_login.setClickable(true);
            author_head_login.setOnClickListener(this);
            tvAuthorName.setClickable(false);
            tvAuthorName.setVisibility(View.VISIBLE);

        } else {
            // 头像
            author_head_login.setClickable(false);
            // Logged-out users get the image loader called with headPic and the icon_head
            // placeholder, and the name reads as a login prompt.
            UniversalImageLoadTool.disCirclePlay(headPic, author_head_login, R.drawable.icon_head, activity);
            // 昵称
            tvAuthorName.setClickable(true);
            tvAuthorName.setText("登录注册");
        }

        // The profile request runs on every resume whether or not the user is logged in; the phone
        // defaults to "0" when none is stored.
        get_user_inf();
        // 获取缓存
        File dbFile = new File("/data/data/" + activity.getPackageName() + "/databases");
        try {
            cacheSize.setText(DataCleanManager.getCacheSize(dbFile));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closes the loading dialog opened in onCreateView; the guard makes later resumes a no-op.
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
        }
    }

    /**
     * 将json 格式的字符串转成实体类对象
     *
     * @param json
     * @return
     */
    private User UserJson(String json) {
        Gson gson = new Gson();
        // Gson maps JSON fields to User by field name; keys with no matching field are skipped.
        User user = gson.fromJson(json, User.class);
        return user;
    }

    /**
     * 将json 格式的header字符串转成实体类Header对象
     *
     * @param json
     * @return
     */
    private Header headerJson(String json) {
        Gson gson = new Gson();
        // Used to read the "header" object's error code, which both requests check against "0000".
        Header header = gson.fromJson(json, Header.class);
        return header;
    }


    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // Share callbacks from the Umeng popup only show a short toast for success, failure or
        // cancel.
        ToastFactory.getToast(activity, "分享成功").show();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        ToastFactory.getToast(activity, "分享失败").show();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ToastFactory.getToast(activity, "分享取消").show();
    }

    /**
     * Public entry to the collection page; it is started through the host activity, so no result
     * comes back to this fragment.
     */
    public void getCollection() {
        Intent intent1 = new Intent(activity, CollectionActivity.class);
        activity.startActivity(intent1); // 我的收藏

    }
}
