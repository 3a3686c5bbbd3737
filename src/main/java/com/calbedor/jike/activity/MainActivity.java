/*
 * Forwards a launch intent tagged "tag" to a detail screen chosen by its "type" extra, then builds
 * the main screen of bottom tabs once two encrypted API requests succeed. onCreate starts
 * initChnlData, which parses the channel list into cb and then calls requestUpdate. Only when that
 * second response reports error "0000" are the five tab fragments created and initView wires the
 * views, the tab group and the location client, ending by showing the news tab. If either step
 * fails, the reload view is shown and clicking it starts the chain again. Tab switches rely on the
 * fixed order of mfragments, and the location listener writes the detected city into the city
 * tab's label.
 */
package com.calbedor.jike.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.calbedor.jike.JC.JCVideoPlayer;
import com.calbedor.jike.R;
import com.calbedor.jike.activity.jike.AudioDetailActivity;
import com.calbedor.jike.activity.jike.H5DetailActivity;
import com.calbedor.jike.activity.jike.NewsDetailActivity;
import com.calbedor.jike.activity.jike.VideoDetailActivity;
import com.calbedor.jike.activity.jike.XinWenImagePagerActivity;
import com.calbedor.jike.activity.jike.ZhuanTiDetailActivity;
import com.calbedor.jike.app.AppManager;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.bean.jike.ChnlsBean;
import com.calbedor.jike.fragment.XinWenFragment;
import com.calbedor.jike.fragment.jike.CityFragment;
import com.calbedor.jike.fragment.jike.DemoFragment;
import com.calbedor.jike.fragment.jike.MediaFragment;
import com.calbedor.jike.fragment.jike.ServiceFragment;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.PhoneUtil;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.utils.jk.LocationUtil;
import com.calbedor.jike.view.SlidingMenu.SlidingMenu;
import com.calbedor.jike.view.jk.MyGiftView;
import com.umeng.socialize.UMShareAPI;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    /**
     * Set true in onResume and false in onPause, so it is true only while this activity is between
     * those callbacks; being static, it is shared by all instances.
     */
    public static boolean isForeground = false;

    /**
     * These static playback views are looked up in initView, so they stay null until both startup
     * requests have succeeded.
     */
    public static VideoView xu_videoview;
    public static FrameLayout videoview_frame;
    public static ProgressBar progressBar;
    public static ImageView button_pause;
    public static ImageView full_screen;
    public static LinearLayout seekbar_lin;
    public TextView textView_showTime;
    public TextView textView_totalTime;
    public static SeekBar seekbar;

    public static RelativeLayout relate_video;
    public static View videobutton;
    /**
     * Holds the five bottom tabs; the checked-change listener set in initView drives every tab
     * switch.
     */
    public static RadioGroup main_radiogroup;
    /**
     * fm is assigned in initView; ft is replaced by a fresh transaction on each tab switch and
     * committed right away.
     */
    private FragmentManager fm;
    private FragmentTransaction ft;

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * that reaches the check always shows the toast.
     */
    private long mExitTime;
    /**
     * Created only in initView, which is why onStop checks it for null.
     */
    public LocationClient mLocationClient;

    public Activity activity;

    public TextView mainCity;

    /**
     * Index into name_show of the located city; stays 0 until a location matches an entry.
     */
    public int locationIndex = 0;

    public static ImageView mNext_bt;
    public static LinearLayout mFirst_bg;

    /**
     * First-run flag read from the "welcome" preferences under "flagcolum"; it is "AAA" when
     * nothing is stored, and initView rewrites it to "BBB".
     */
    public String mFlag;

    public static final int CHANNELRESULT = 10;

    XinWenFragment newsf;
    // 底部各栏目的Fragment
    public ArrayList<Fragment> mfragments = new ArrayList<>();

    SharedPreferences sharedPreferences = null;
    /**
     * Channel list parsed from the first response; addFragmentData reads its second channel, so it
     * must be set before that method runs.
     */
    ChnlsBean cb;
    public MyGiftView loading;

    /**
     * Retry view, assigned in onCreate: shown when either request fails or returns a non-"0000"
     * error, hidden once channel data loads; clicking it restarts initChnlData.
     */
    public static TextView reload;

    /**
     * Before any setup, a launch intent whose "tag" extra equals "tag" is routed by its int "type"
     * extra to a detail activity started in a new task; the main screen still goes on to load
     * afterwards.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        reload = (TextView) findViewById(R.id.iv_reload);
        loading = (MyGiftView) findViewById(R.id.mgv_loading);
        loading.setMovieResource(R.raw.loading_home03);
        if ("tag".equals(getIntent().getStringExtra("tag"))) {
            // Type 1 and any value not matched below, including the default 0 when no type is
            // given, open NewsDetailActivity with the chnlid and the serialized "new" item.
            if (getIntent().getIntExtra("type", 0) == 1) {
                Intent mainIntent;
                mainIntent = new Intent(MainActivity.this,
                        NewsDetailActivity.class);
                mainIntent.putExtra("chnlid",
                        getIntent().getStringExtra("chnlid"));
                mainIntent.putExtra("new", getIntent().getSerializableExtra("new"));
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainIntent);
            } else if (getIntent().getIntExtra("type", 0) == 3) {
                Intent mainIntent;
                mainIntent = new Intent(MainActivity.this,
                        ZhuanTiDetailActivity.class);
                mainIntent.putExtra("chnlid",
                        getIntent().getStringExtra("chnlid"));
                mainIntent.putExtra("new", getIntent().getSerializableExtra("new"));
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainIntent);
            } else if (getIntent().getIntExtra("type", 0) == 2) {
                Intent mainIntent;
                mainIntent = new Intent(MainActivity.this,
                        XinWenImagePagerActivity.class);
                mainIntent.putExtra("chnlid",
                        getIntent().getStringExtra("chnlid"));
                mainIntent.putExtra("new", getIntent().getSerializableExtra("new"));
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainIntent);
            } else if (getIntent().getIntExtra("type", 0) == 4 || getIntent().getIntExtra("type", 0) == 6) {
                Intent mainIntent;
                mainIntent = new Intent(MainActivity.this,
                        H5DetailActivity.class);
                mainIntent.putExtra("chnlid",
                        getIntent().getStringExtra("chnlid"));
                mainIntent.putExtra("new", getIntent().getSerializableExtra("new"));
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainIntent);
            } else if (getIntent().getIntExtra("type", 0) == 7) {
                //视频
                String newid = "";
                // Video and audio screens get only the item's newid rather than the whole item; it
                // stays an empty string when no "new" extra is present.
                Chnl.New n = (Chnl.New) getIntent().getSerializableExtra("new");
                if (n != null)
                    newid = n.newid;
                Intent mainIntent;
                mainIntent = new Intent(MainActivity.this,
                        VideoDetailActivity.class);
                mainIntent.putExtra("chnlid",
                        getIntent().getStringExtra("chnlid"));
                mainIntent.putExtra("newid", newid);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainIntent);
            } else if (getIntent().getIntExtra("type", 0) == 8) {
                //音频
                String newid = "";
                Chnl.New n = (Chnl.New) getIntent().getSerializableExtra("new");
                if (n != null)
                    newid = n.newid;
                Intent mainIntent;
                mainIntent = new Intent(MainActivity.this,
                        AudioDetailActivity.class);
                mainIntent.putExtra("chnlid",
                        getIntent().getStringExtra("chnlid"));
                mainIntent.putExtra("newid", newid);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainIntent);
            } else {
                Intent mainIntent;
                mainIntent = new Intent(MainActivity.this,
                        NewsDetailActivity.class);
                mainIntent.putExtra("chnlid",
                        getIntent().getStringExtra("chnlid"));
                mainIntent.putExtra("new", getIntent().getSerializableExtra("new"));
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainIntent);
            }
        }
        // sm comes from BaseActivity; mode 1 here matches what changeNews sets while the news
        // fragment is at position 0.
        sm.setTouchModeAbove(1);
        activity = this;
        AppManager.getAppManager().addActivity(this);     //保存,到时全部结束
        sharedPreferences = getSharedPreferences("welcome", 0);
        // Read here, but acted on only in initView, after both requests succeed.
        mFlag = sharedPreferences.getString("flagcolum", "AAA");

        // Starts the two-request chain; the fragments and views are built inside its callbacks,
        // not here.
        initChnlData();
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initChnlData();
            }
        });
    }

    /**
     * 获取频道数据
     */
    public void initChnlData() {
        // Shows the loading animation and sends request "AD1006" with an empty body. The
        // response's "body" is 3DES-decrypted with the stored private key before the header's
        // error code is checked; only "0000" leads on to requestUpdate.
        loading.setVisibility(View.VISIBLE);
        try {
            JSONObject body = new JSONObject();

            XutilsRequestUtil.requestDataJiKe(activity, body, "AD1006",
                    "http://app.news-portal.example/App/mobile/api", new CallBackJiKeResponseContent() {

                        @Override
                        public void getResponseContent(JSONObject json)
                                throws Exception {
                            JSONObject body = new JSONObject(Utils.decode3DES(
                                    json.getString("body"), SharePreferences
                                            .getJikePrivate(activity, "")));
                            if ("0000".equals(new JSONObject(json
                                    .getString("header")).getString("error"))) {
                                reload.setVisibility(View.GONE);
                                // Nested envelope: the decrypted object's "body" field holds
                                // another JSON string, which is parsed and then reserialized so
                                // Gson receives plain JSON text.
                                JSONObject jo = new JSONObject(body.getString("body"));
                                cb = parserJson(jo.toString());
                                requestUpdate();
                            } else {
                                reload.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void getFailContent(String result) {
                            // A network failure shows the retry view and hides the loading
                            // animation, then logs the message.
                            reload.setVisibility(View.VISIBLE);
                            loading.setVisibility(View.GONE);
                            Log.e("ERROR：", result);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the channel JSON onto ChnlsBean with a new Gson instance; fields missing from the JSON
     * keep their default values.
     */
    private ChnlsBean parserJson(String json) {
        Gson gson = new Gson();
        ChnlsBean bean = gson.fromJson(json, ChnlsBean.class);
        return bean;
    }

    public void requestUpdate() {
        // Second request, sent only after channel data loaded: it posts the app's version name as
        // "appver" under "AA1002". Only the header's error code decides what happens next.
        try {
            JSONObject body = new JSONObject();
            body.put("appver", PhoneUtil.getVersionName(MainActivity.this));
            XutilsRequestUtil.requestDataJiKe(activity, body, "AA1002",
                    "http://app.news-portal.example/App/mobile/api", new CallBackJiKeResponseContent() {

                        @Override
                        public void getResponseContent(JSONObject json)
                                throws Exception {
                            JSONObject body = new JSONObject(Utils.decode3DES(
                                    json.getString("body"), SharePreferences
                                            .getJikePrivate(activity, "")));
                            if ("0000".equals(new JSONObject(json
                                    .getString("header")).getString("error"))) {
                                // The order matters: initView ends with changeNews, which reads
                                // newsf and all five list slots, so addFragmentData must fill them
                                // first.
                                addFragmentData();
                                initView();
                            } else {
                                reload.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void getFailContent(String result) {
                            reload.setVisibility(View.VISIBLE);
                            loading.setVisibility(View.GONE);
                            Log.e("ERROR：", result);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the five tab fragments in the order the change methods index: 0 news, 1 融媒, 2 city,
     * 3 service, 4 mine. Each gets a "name" argument; the 融媒 fragment also gets a chnlid taken
     * from the second channel, so cb.chnls needs at least two entries or get(1) throws
     * IndexOutOfBoundsException.
     */
    private void addFragmentData() {


        // 1.新闻Fragment
        newsf = new XinWenFragment();
        Bundle newsbundle = new Bundle();
        newsbundle.putString("name", "新闻");
        newsf.setArguments(newsbundle);
        // newsf is also kept in a field because changeNews reads its currentPosition.
        mfragments.add(newsf);
        // 2.融媒Fragment
        MediaFragment rmsf = new MediaFragment();
        Bundle newsbundle2 = new Bundle();
        newsbundle2.putString("name", "融媒");
        newsbundle2.putString("chnlid", cb.chnls.get(1).chnlid);
        rmsf.setArguments(newsbundle2);
        mfragments.add(rmsf);
        // 3.城市
        CityFragment lessonf = new CityFragment();
        Bundle lessonbundle = new Bundle();
        lessonbundle.putString("name", "城市");
        lessonf.setArguments(lessonbundle);
        mfragments.add(lessonf);
        // 4.服务
        ServiceFragment service = new ServiceFragment();
        Bundle servicebundle = new Bundle();
        servicebundle.putString("name", "服务");
        service.setArguments(servicebundle);
        mfragments.add(service);
        // 5.我的
        DemoFragment userf = new DemoFragment();
        Bundle userbundle = new Bundle();
        userbundle.putString("name", "我的");
        lessonf.setArguments(userbundle);
        mfragments.add(userf);

    }

    /**
     * Looks up the views, handles the first-run flag, creates the location client, wires the tab
     * listener and finally shows the news tab. Only requestUpdate's success path calls it, after
     * addFragmentData.
     */
    private void initView() {
        // Assigned before the location client is built below, so changeCity calls from the
        // listener find it already set.
        mainCity = (TextView) findViewById(R.id.radio_main_foot_microlesson);
        xu_videoview = (VideoView) findViewById(R.id.xu_videoview);

        xu_videoview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                xu_videoview.setVisibility(View.GONE);

            }
        });
        videoview_frame = (FrameLayout) findViewById(R.id.videoview_frame);
        // The video frame starts hidden.
        videoview_frame.setVisibility(View.GONE);

        relate_video = (RelativeLayout) findViewById(R.id.relate_video);
        videobutton = findViewById(R.id.videobutton);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        button_pause = (ImageView) findViewById(R.id.button_pause);
        seekbar_lin = (LinearLayout) findViewById(R.id.seekbar_lin);

        textView_showTime = (TextView) findViewById(R.id.textView_showTime);
        textView_totalTime = (TextView) findViewById(R.id.textView_totalTime);
        seekbar = (SeekBar) findViewById(R.id.seekbar);
        full_screen = (ImageView) findViewById(R.id.full_screen);
        main_radiogroup = (RadioGroup) findViewById(R.id.radiogroup_main_foot);

        mFirst_bg = (LinearLayout) findViewById(R.id.first_bg);
        mNext_bt = (ImageView) findViewById(R.id.next_bt);

        // On first run ("AAA") the flag is saved as "BBB" with a synchronous commit, so later
        // launches take the else branch; both branches hide first_bg.
        if ("AAA".equalsIgnoreCase(mFlag)) {
            mFirst_bg.setVisibility(View.GONE);// 隐藏 first_bg 背景
            /*
             * 修改mFlag 的判断标示。
             */
            sharedPreferences = getSharedPreferences("welcome", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("flagcolum", "BBB");
            editor.commit();
        } else {
            mFirst_bg.setVisibility(View.GONE);
        }

        // The next button hides first_bg as well.
        mNext_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mFirst_bg.setVisibility(View.GONE);
            }
        });

        fm = getSupportFragmentManager();


        // Built on the application context; LocationUtil receives it with myListener, which is set
        // by a field initializer and so already exists here.
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        LocationUtil liu = new LocationUtil(mLocationClient, myListener);
        main_radiogroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Recolors every child: the checked one gets zxs_xw_top_bg and the rest
                        // get night_text_content. Each child is cast to RadioButton, so the group
                        // must hold only RadioButtons.
                        int length = group.getChildCount();
                        for (int i = 0; i < length; i++) {
                            RadioButton rgo = (RadioButton) group.getChildAt(i);
                            if (rgo.getId() != checkedId) {
                                rgo.setTextColor(getResources().getColor(R.color.night_text_content));
                            } else {
                                rgo.setTextColor(getResources().getColor(R.color.zxs_xw_top_bg));
                            }
                        }
                        // Each tab sets a status bar color and then switches fragments; the city
                        // tab uses #bfbfbf and the other tabs use #F55454.
                        switch (checkedId) {
                            case R.id.radio_main_foot_news: // 新闻
                                changeTarColor("#F55454");
                                changeNews();
                                break;
                            case R.id.radio_main_foot_rong_mei: // 融媒
                                changeTarColor("#F55454");
                                changeRongMei();

                                break;
                            case R.id.radio_main_foot_microlesson: // 城市
                                changeTarColor("#bfbfbf");
                                changeMicroLesson();

                                break;
                            case R.id.radio_main_foot_service: // 服务
                                changeTarColor("#F55454");
                                changeService();

                                break;
                            case R.id.radio_main_foot_mine: // 我的
                                changeTarColor("#F55454");
                                changeUser();

                                break;
                            default:
                                break;
                        }
                    }
                });

        // The default tab is shown by calling these two methods directly rather than by checking a
        // radio button.
        changeTarColor("#F55454");
        changeNews();// 默认显示

    }

    /**
     * Color.parseColor throws IllegalArgumentException on an unparseable string; setStatusBarColor
     * exists only from API 21, so older devices skip the call.
     */
    public void changeTarColor(String color) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(Color.parseColor(color));
        }
    }

    /**
     * Sets the status bar color to 0, which is fully transparent.
     */
    public void changeTarColor1() {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(0);

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("night");
    }

    /**
     * Unregisters myListener and stops location updates; the null check covers a stop that happens
     * before initView has run.
     */
    @Override
    public void onStop() {
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Removes every fragment in mfragments in one transaction before the base recreate runs;
     * commitAllowingStateLoss does not throw if the activity state has already been saved.
     */
    @Override
    public void recreate() {
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();

        for (Fragment fragment : mfragments) {
            mFragmentTransaction.remove(fragment);
            // Logs each fragment's position in mfragments as it is removed.
            Log.e("删除掉fragment", mfragments.indexOf(fragment) + "");
        }
        mFragmentTransaction.commitAllowingStateLoss();
        super.recreate();
    }

    /**
     * Slider touch mode follows the news fragment: 1 while its currentPosition is 0, otherwise 2,
     * the mode every other tab uses.
     */
    private void changeNews() {
        if (newsf.currentPosition == 0) {
            getMenu().setTouchModeAbove(1);
        } else {
            // 主屏幕上方左右滑动禁止adapter
            getMenu().setTouchModeAbove(2);

        }
        // Each switch follows the same pattern: add the target to frame_container only if it is
        // not yet added, hide the other four, show the target and commit. Fragments are therefore
        // added on first use and kept, so switching back shows the same instance.
        ft = fm.beginTransaction();
        if (!mfragments.get(0).isAdded()) {
            ft.add(R.id.frame_container, mfragments.get(0));
        }
        ft.hide(mfragments.get(4));
        ft.hide(mfragments.get(3));
        ft.hide(mfragments.get(1));
        ft.hide(mfragments.get(2));
        ft.show(mfragments.get(0));
        ft.commit();
    }

    // 融媒
    private void changeRongMei() {
        // 主屏幕上方左右滑动禁止adapter
        getMenu().setTouchModeAbove(2);
        ft = fm.beginTransaction();
        // Index 1 is the 融媒 fragment that received the second channel's chnlid.
        if (!mfragments.get(1).isAdded()) {
            ft.add(R.id.frame_container, mfragments.get(1));
        }
        ft.hide(mfragments.get(3));
        ft.hide(mfragments.get(2));
        ft.hide(mfragments.get(4));
        ft.hide(mfragments.get(0));
        ft.show(mfragments.get(1));
        ft.commit();
    }

    // 城市
    private void changeMicroLesson() {
        //  禁止滚动
        getMenu().setTouchModeAbove(2);

        ft = fm.beginTransaction();
        // Index 2 is the city fragment.
        if (!mfragments.get(2).isAdded()) {
            ft.add(R.id.frame_container, mfragments.get(2));
        }
        ft.hide(mfragments.get(4));
        ft.hide(mfragments.get(0));
        ft.hide(mfragments.get(3));
        ft.hide(mfragments.get(1));
        ft.show(mfragments.get(2));

        ft.commit();
    }


    // 服务
    private void changeService() {
        // 禁止滚动
        getMenu().setTouchModeAbove(2);

        ft = fm.beginTransaction();
        // Index 3 is the service fragment.
        if (!mfragments.get(3).isAdded()) {
            ft.add(R.id.frame_container, mfragments.get(3));
        }
        ft.hide(mfragments.get(4));
        ft.hide(mfragments.get(0));
        ft.hide(mfragments.get(1));
        ft.hide(mfragments.get(2));
        ft.show(mfragments.get(3));
        ft.commit();
    }

    // 我的
    private void changeUser() {
        getMenu().setTouchModeAbove(2);
        ft = fm.beginTransaction();
        // Index 4 is the last fragment appended, under "我的".
        if (!mfragments.get(4).isAdded()) {
            ft.add(R.id.frame_container, mfragments.get(4));
        }
        ft.hide(mfragments.get(3));
        ft.hide(mfragments.get(0));
        ft.hide(mfragments.get(1));
        ft.hide(mfragments.get(2));
        ft.show(mfragments.get(4));
        ft.commit();

    }

    /**
     * Returns the sliding menu inherited as sm; the tab switches set its touch mode through this
     * method.
     */
    public SlidingMenu getMenu() {
        return sm;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. If JCVideoPlayer.backPress() returns false, a press more than
        // 2000 ms after the stored time shows the toast and stores the new time, and a press
        // within 2000 ms exits through AppManager. Example: a press at 10000 ms shows the toast; a
        // press at 11500 ms gives 1500, which is not over 2000, so the app exits.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (!JCVideoPlayer.backPress()) {
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toast.makeText(MainActivity.this, R.string.again_tuichu,
                            Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    AppManager.getAppManager().AppExit(this);
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {

            // The menu key is consumed without any action.
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the Umeng share API after the base handling, so share flows started
        // from here get their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public void changeCity(String city) {
        // Called from the location listener; mainCity is the city tab's radio button, so this
        // changes the tab's label.
        mainCity.setText(city);
    }

    /**
     * Created by a field initializer, so it exists before initView hands it to LocationUtil and
     * before onStop unregisters it.
     */
    public BDLocationListener myListener = new MyLocationListener();

    /**
     * Fifteen place names compared with the located city by their first two characters; the index
     * of the first match is stored in locationIndex.
     */
    private String[] name_show = {"长春", "吉林", "四平", "辽源", "通化", "白山", "松原",
            "白城", "延边", "长白山", "梅河口", "公主岭", "珲春", "集安", "农安"};

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Logs the location type, city and city code to standard output.
            System.out.println("getLocType=========" + location.getLocType());
            System.out.println("getCity==========" + location.getCity());
            System.out.println("getCityCode========" + location.getCityCode());

            // For a non-empty city, the loop leaves the city shown if its first two characters
            // match an entry, and "长春" otherwise. Example: "吉林市" gives "吉林", which misses index 0
            // (label set to "长春") and matches index 1, so locationIndex becomes 1 and the label
            // becomes "吉林市".
            String city = location.getCity();
            if (!TextUtils.isEmpty(city)) {
                for (int i = 0; i < name_show.length; i++) {
                    if (city.substring(0, 2).equals(name_show[i].substring(0, 2))) {
                        locationIndex = i;
                        changeCity(city);
                        break;
                    } else {
                        changeCity("长春");
                    }
                }
                // Subscribes to a Xiaomi push topic named by the city code for any non-empty city,
                // whether or not it matched an entry.
                MiPushClient.subscribe(getApplicationContext(), location.getCityCode(), null);
            } else {
                // With no city reported, the tab keeps its generic "城市" label.
                changeCity("城市");
            }
        }
    }
}
