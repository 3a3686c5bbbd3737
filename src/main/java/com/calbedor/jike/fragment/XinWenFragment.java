/*
 * Runs the news tab of MainActivity: a scrolling row of channel tabs above a ViewPager with one
 * fragment per channel, plus a slide-down panel where the user reorders channels and moves them
 * between a "my channels" DragGrid and an "other channels" grid. Channels are read first from the
 * local ChannelManage database, and the server (request AD1001) is used when either stored list is
 * null. initTabColumn rebuilds the tab views and then calls initFragment, which builds the pages
 * and keeps them in step through selectTab. Closing the panel with a changed list rebuilds the
 * tabs from the adapters' lists and posts saveChannel, which stores the order locally and sends it
 * with request AD1002. The grids, adapters, panel view and flags such as isFirst, ISUserChange and
 * ISPush are static, so one copy is shared by every instance.
 */
package com.calbedor.jike.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calbedor.jike.R;
import com.calbedor.jike.activity.MainActivity;
import com.calbedor.jike.activity.jike.BookNewsActivity;
import com.calbedor.jike.activity.jike.LoginActivity;
import com.calbedor.jike.activity.jike.SearchActivity;
import com.calbedor.jike.adapter.XinWenFragmentTabChangeAdapter;
import com.calbedor.jike.adapter.jike.ChannelOtherAdapter;
import com.calbedor.jike.adapter.jike.DragAdapter;
import com.calbedor.jike.app.AppApplication;
import com.calbedor.jike.base.BaseFragment;
import com.calbedor.jike.base.BaseParse;
import com.calbedor.jike.bean.jike.ChannelItem;
import com.calbedor.jike.bean.jike.ChnnelItemBean;
import com.calbedor.jike.dao.ChannelManage;
import com.calbedor.jike.fragment.jike.AudioListFragment;
import com.calbedor.jike.fragment.jike.LeaderFragment;
import com.calbedor.jike.fragment.jike.NewsCityFragment;
import com.calbedor.jike.fragment.jike.ReadFragment;
import com.calbedor.jike.fragment.jike.VideoListFragment;
import com.calbedor.jike.fragment.jike.VideoListOtherFragment;
import com.calbedor.jike.fragment.jike.XinWenImgFragment;
import com.calbedor.jike.fragment.jike.XinWenTTFragment;
import com.calbedor.jike.fragment.jike.ZBListFragment;
import com.calbedor.jike.receiver.ConnectionReceiver;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.StringUtils;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.utils.jk.BaseUtil;
import com.calbedor.jike.utils.jk.CancleUtil;
import com.calbedor.jike.utils.jk.SPUtils;
import com.calbedor.jike.view.ColumnHorizontalScrollView;
import com.calbedor.jike.view.jk.DragGrid;
import com.calbedor.jike.view.jk.OtherGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnItemClickListener so that both channel grids send clicks to onItemClick, which
 * tells the two grids apart by the parent view id.
 */
public class XinWenFragment extends BaseFragment  implements AdapterView.OnItemClickListener{
    /**
     * Display names indexed by the integer stored under "area_num"; initTabColumn uses one in
     * place of the name of the channel called 城市. For example, area_num "2" selects the third
     * entry. A stored value outside 0..14 throws ArrayIndexOutOfBoundsException, and a value that
     * is not a number throws NumberFormatException.
     */
    private String[] name_show = {"长春", "吉林", "四平", "辽源", "通化", "白山", "松原", "白城", "延边", "长白山", "梅河口", "公主岭", "珲春", "集安", "农安"};
    private ImageView baoliao;
    public static String TAG = "ChannelActivity";
    private ImageView newsMenu;
    private ImageView news_top_search;
    // 为true时onResume重新请求频道
    public static boolean ISUserChange = false;
    /**
     * onResume uses this flag once, setting it back to false before it refetches. ISUserChange is
     * cleared only in initData's success callback, so after a failed request it stays set and the
     * next resume tries again.
     */
    public static boolean ISPush = false;
    /*请求CODE*/
    public final static int CHANNELREQUEST = 1;

    /**
     * True while the channel panel is closed; button_more_columns uses it to choose between
     * opening and closing the panel. Every close path (back, done, tapping a channel in
     * my-channels) sets it back to true.
     */
    public static boolean isFirst = true;
    /*调整频道后返回CODE*/
    public final static int CHANNELRESULT = 10;

    public ViewPager mViewPager;
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    private LinearLayout mRadioGroup_content;
    private LinearLayout ll_more_columns;
    private RelativeLayout rl_column;
    public static ImageView button_more_columns;
    /*  顶部已选频道列表*/
    private List<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
    private ArrayList<ChannelItem> userChangeList = new ArrayList<>();

    /**
     * Filled by saveChannel with id/order/uad beans that Gson serialises for the server;
     * chnnelList1 is the user list followed by the other list, and the orders are computed from
     * it.
     */
    private ArrayList<ChnnelItemBean> chnnelList = new ArrayList<>();
    private List<ChannelItem> chnnelList1 = new ArrayList<>();
    //    其它频道列表
    List<ChannelItem> otherChannelList = new ArrayList<ChannelItem>();
    ArrayList<ChannelItem> otherChangeList = new ArrayList<>();
    /*  当前选中的栏目*/
    private int columnSelectIndex = 0;
    /**
     * Panel container that holds both grids. It is hidden at first, made visible by
     * channel_bt_rotate_45, and slid by setting its translationY in verticalRun and
     * verticalRunDown.
     */
    public static RelativeLayout root_view;
    XinWenFragmentTabChangeAdapter mAdapetr;
    public static DragGrid userGridView;
    public static OtherGridView otherGridView;
    /**
     * True while a MoveAnim animation runs; onItemClick returns at once in that state, so a second
     * move cannot start before the first one finishes.
     */
    boolean isMove = false;
    /*其它栏目Adapter*/
    public static ChannelOtherAdapter otherAdapter;
    /*用户栏目Adapter*/
    public static DragAdapter userAdapter;
    /* 返回按钮*/
    public static ImageView mBack;
    /**
     * Window width in pixels, set in onAttach; selectTab uses it to centre the selected tab and
     * initTabColumn passes it to the scroll view.
     */
    private int mScreenWidth = 0;
    /**
     * A seventh of the screen width by integer division, for example 1080 / 7 = 154.
     */
    private int mItemWidth = 0;
    /**
     * One fragment per user channel, in the same order as the tab views, so a tab's index is also
     * its page index; initFragment clears and refills it.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private TextView channel_change_finish;

    /**
     * Runs before onCreateView, so mScreenWidth is already set when initView ends up calling
     * initTabColumn.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //items的暂定宽度
        mScreenWidth = BaseUtil.getWindowsWidth(getActivity());
        mItemWidth = mScreenWidth / 7;// 一个item宽度
    }

    String loginName = "";

    public int currentPosition = 0;

    /**
     * Casts the host to MainActivity to hide its loading view, so this fragment only works when
     * attached to MainActivity; otherwise a ClassCastException is thrown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).loading.setVisibility(View.GONE);
        View root = inflater.inflate(R.layout.xinwen_fragment, container, false);
        initView(root);
        // Paired with the unregister call in onDestroy.
        registerConnectionReceiver();
        return root;
    }


    private ConnectionReceiver connectionReceiver;

    /**
     * Registers a ConnectionReceiver for connectivity broadcasts on the host activity; the
     * instance is kept in a field so onDestroy can unregister the same object.
     */
    public void registerConnectionReceiver() {
        connectionReceiver = new ConnectionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(connectionReceiver, intentFilter);

    }

    /**
     * Static display height in pixels, set in initView; verticalRun and verticalRunDown slide the
     * panel by exactly this distance.
     */
    public static int height;
    private int width;
    private boolean isFirstLogins = false;

    /**
     * ShowView
     */
    @SuppressLint("NewApi")
    private void initView(View root) {
        // Binds all views and click listeners, then ends with setChangelView to load channels. The
        // listeners use the static userAdapter and otherAdapter, which exist only after
        // initDataFirst or the initData callback has created them.
        WindowManager wm = getActivity().getWindowManager();

        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();

        // The login name comes from the "test" preferences file and is an empty string when none
        // is stored; saveChannel sends it as "loginname".
        SharedPreferences share = getActivity().getSharedPreferences("test", Context.MODE_PRIVATE);

        loginName = share.getString("name", "");
        connected = (TextView) root.findViewById(R.id.connected);
        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) root.findViewById(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = (LinearLayout) root.findViewById(R.id.mRadioGroup_content);
        ll_more_columns = (LinearLayout) root.findViewById(R.id.ll_more_columns);
        rl_column = (RelativeLayout) root.findViewById(R.id.rl_column);
        button_more_columns = (ImageView) root.findViewById(R.id.button_more_columns);
        mViewPager = (ViewPager) root.findViewById(R.id.mViewPager);
        userGridView = (DragGrid) root.findViewById(R.id.userGridView);
        otherGridView = (OtherGridView) root.findViewById(R.id.otherGridView);
        root_view = (RelativeLayout) root.findViewById(R.id.root_view);
        // The panel starts hidden and is only made visible when channel_bt_rotate_45 runs.
        root_view.setVisibility(View.GONE);
        mBack = (ImageView) root.findViewById(R.id.back);

        // Closes the panel: leaves delete mode, rotates the more button back and slides the panel
        // up. Only when the user adapter reports a changed list does it rebuild tabs and pages,
        // select the first tab and post LOAD_DATA.
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                userAdapter.isShowDelete = false;
                button_more_columns.setVisibility(View.VISIBLE);
                isFirst = true;
                channel_change_finish.setText("编辑");
                channel_bt_rotate_0();
                verticalRun();
                if (userAdapter.isListChanged()) {
                    setChangelView2();
                    selectTab(0);
                    // saveChannel runs 500 ms later on the main thread, after setChangelView2 has
                    // already taken the adapters' lists and rebuilt the view.
                    handler.postDelayed(LOAD_DATA, 500);
                }
            }
        });
        channel_change_finish = (TextView) root.findViewById(R.id.channel_change_finish);
        // Toggles edit mode based on the button's current text: "编辑" switches to "完成" and shows
        // delete marks. Any other text leaves edit mode and closes the panel the same way back
        // does, and also restores the tab row and hides mBack.
        channel_change_finish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appending "" turns the CharSequence from getText into a String so that equals
                // compares the text.
                if ("编辑".equals(channel_change_finish.getText() + "")) {
                    channel_change_finish.setText("完成");
                    userAdapter.isShowDelete = true;
                    userAdapter.notifyDataSetChanged();
                } else {
                    userAdapter.isShowDelete = false;
                    channel_change_finish.setText("编辑");
                    userAdapter.icon_delete.setVisibility(View.GONE);
                    button_more_columns.setVisibility(View.VISIBLE);
                    rl_column.setVisibility(View.VISIBLE);
                    mBack.setVisibility(View.GONE);
                    verticalRun();
                    channel_bt_rotate_0();
                    if (userAdapter.isListChanged()) {
                        setChangelView2();
                        selectTab(0);
                        handler.postDelayed(LOAD_DATA, 500);
                    }
                    isFirst = true;
                }
            }
        });
        // Opens the panel when isFirst is true. It rotates the button to 45°, slides the panel
        // down, hides the tab row and loads the current lists into both adapters; when the panel
        // is already open it runs mBack's click logic instead.
        button_more_columns.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View paramView) {
                if (isFirst) {
                    isFirst = false;
                    userAdapter.setListChanged();
                    channel_bt_rotate_45();
                    verticalRunDown();
                    mBack.setVisibility(View.GONE);
                    rl_column.setVisibility(View.INVISIBLE);
                    userAdapter.update(userChannelList);
                    otherAdapter.update(otherChannelList);
                } else {
                    // performClick runs mBack's listener synchronously, so closing from here
                    // follows exactly the same path as the back button.
                    mBack.performClick();
                    rl_column.setVisibility(View.VISIBLE);
                }
            }
        });
        news_top_search = (ImageView) root.findViewById(R.id.news_top_search);
        news_top_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SearchActivity.class);
                startActivity(intent);
            }
        });

        baoliao = (ImageView) root.findViewById(R.id.iv_baoliao);
        // Reads the login flag, defaulting to false. A logged-in user goes to BookNewsActivity;
        // anyone else is sent to LoginActivity first.
        baoliao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
             Boolean isLogin=SharePreferences.getIsLoginApp(activity, "isLogin", false);
                if(isLogin){
                    startActivity(new Intent(activity, BookNewsActivity.class));
                }else{
                    startActivity(new Intent(activity, LoginActivity.class));
                }

            }
        });

        newsMenu = (ImageView) root.findViewById(R.id.news_menu);
        // Opens or closes MainActivity's side menu.
        newsMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).getMenu().toggle();
            }
        });
        // Called last, once every view is bound, because initDataFirst sets adapters on both grids
        // and initTabColumn fills mRadioGroup_content.
        setChangelView();
    }

    /**
     * Main-thread Handler used only to post LOAD_DATA with a delay; handleMessage adds nothing to
     * the default behaviour.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Posted with a 500 ms delay by both close paths once the channel list has changed.
     */
    private Runnable LOAD_DATA = new Runnable() {
        public void run() {
            saveChannel();
        }
    };

    /**
     * 保存频道
     */
    public void saveChannel() {
        // Both lists are cleared first, so repeated saves rebuild the request instead of adding to
        // it. The source is the adapters' current lists, not the fields.
        chnnelList.clear();
        chnnelList1.clear();
        List<ChannelItem> chaneList = userAdapter.getChannnelLst();

        List<ChannelItem> otherChaneList = otherAdapter.getChannnelLst();

        // Stores the lists in the local database before the request is built, so the new order is
        // kept locally even if the network call fails.
        ChannelManage.getManage(AppApplication.getApp().getSQLHelper()).saveChannels(chaneList, otherChaneList);
        chnnelList1.addAll(chaneList);
        chnnelList1.addAll(otherChaneList);

        for (int i = 0; i < chnnelList1.size(); i++) {
            ChnnelItemBean bean = new ChnnelItemBean();
            bean.id = chnnelList1.get(i).rid;
            // Orders count down from the front of the combined list. For example, with 3 user and
            // 2 other channels the orders are 4, 3, 2, 1, 0, so every user channel ranks above
            // every other channel. uad travels with each entry to mark which list it belongs to.
            bean.order = chnnelList1.size() - 1 - i;
            bean.uad = chnnelList1.get(i).getUad();
            chnnelList.add(bean);
        }


        try {
            JSONObject jo = new JSONObject();
            jo.put("loginname", loginName);
            // The list is sent as a Gson-produced JSON string inside the "list" field, not as a
            // nested JSON array.
            jo.put("list", new Gson().toJson(chnnelList));
            // The response body is decrypted with the key stored through SharePreferences before
            // it is parsed.
            XutilsRequestUtil.requestDataJiKe(activity, jo, "AD1002", "http://app.newsapp.example/App/mobile/api", new CallBackJiKeResponseContent() {
                        @Override
                        public void getResponseContent(JSONObject reponseJsonObject) throws Exception {
                            String content2 = Utils.decode3DES(reponseJsonObject.getString("body"), SharePreferences.getJikePrivate(getActivity(), ""));
                            JSONObject jo = new JSONObject(content2);
                            JSONObject header = new JSONObject(reponseJsonObject.getString("header"));
                        }

                        @Override
                        public void getFailContent(String error) {
                            // A failure is only logged; the local database already holds the new
                            // order.
                            Log.e("ERROR：", error);
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Replaces userChannelList with the user channels stored in the database; the cast requires
     * getUserChannel to return an ArrayList.
     */
    private void initColumnData() {
        userChannelList = (ArrayList<ChannelItem>) ChannelManage.getManage(AppApplication.getApp().getSQLHelper()).getUserChannel();
    }

    /**
     * Also called from onActivityResult, so returning from the channel screen reloads everything
     * from the database.
     */
    private void setChangelView() {
        initDataFirst();
    }

    /**
     * Treats the adapters' lists as the source of truth after panel edits, pushes them back into
     * the adapters and rebuilds tabs and pages through initTabColumn.
     */
    private void setChangelView2() {
        userChannelList = userAdapter.getChannnelLst();
        otherChannelList = otherAdapter.getChannnelLst();
        userAdapter.update(userChannelList);
        otherAdapter.update(otherChannelList);
        initTabColumn();
    }

    /**
     * Uses the database lists when both are non-null and otherwise fetches from the server. An
     * empty list still counts as cached, so zero stored user channels gives an empty tab row and
     * pager. The item listeners are set in both cases, even though in the network case the
     * adapters arrive later.
     */
    private void initDataFirst() {
        userChannelList = ChannelManage.getManage(AppApplication.getApp().getSQLHelper()).getUserChannel();
        otherChannelList = ChannelManage.getManage(AppApplication.getApp().getSQLHelper()).getOtherChannel();

        if (userChannelList != null && otherChannelList != null) {
            Log.e("userChannelList", userChannelList.size() + "");
            userAdapter = new DragAdapter(getContext(), userChannelList);
            userGridView.setAdapter(userAdapter);
            otherAdapter = new ChannelOtherAdapter(getContext(), otherChannelList);
            otherGridView.setAdapter(otherAdapter);
            initTabColumn();
        } else {
            initData();
        }

        otherGridView.setOnItemClickListener(this);
        userGridView.setOnItemClickListener(this);
    }

    /**
     * 获取频道接口

     */
    private void initData() {

        // Asks the server for all channels (AD1001). The login name is read again from
        // preferences, and pid and isbom are sent empty.
        try {
            JSONObject jo = new JSONObject();
            loginName = activity.getSharedPreferences("test", Context.MODE_PRIVATE).getString("name", "");
            jo.put("loginname", loginName);
            jo.put("pid", "");
            jo.put("isbom", "");

            XutilsRequestUtil.requestDataJiKe(activity, jo, "AD1001", "http://app.newsapp.example/App/mobile/api", new CallBackJiKeResponseContent() {
                        @Override
                        public void getResponseContent(JSONObject reponseJsonObject) throws Exception {

                            // The flag is cleared only after a successful response, so a failed
                            // fetch leaves ISUserChange set for the next onResume.
                            ISUserChange = false;
                            //为接口新接收的数据
                            userChannelList = new ArrayList<ChannelItem>();
                            otherChannelList = new ArrayList<ChannelItem>();

                            List<ChannelItem> list = new BaseParse().doParseList(reponseJsonObject, "chnls", getActivity(), ChannelItem.class);
                            // A channel goes to my channels when uad is 1 or ischange is 2. For
                            // example, uad 0 with ischange 2 goes to my channels, and uad 0 with
                            // ischange 1 goes to other channels. onItemClick later refuses to move
                            // ischange 2 channels out of my channels.
                            for (int i = 0; i < list.size(); i++) {
                                ChannelItem bean = list.get(i);
                                // uad为1或ischange为2的放入我的频道，其余放入其它频道
                                if (bean.uad == 1 || bean.ischange == 2) {
                                    userChannelList.add(bean);
                                } else {
                                    otherChannelList.add(bean);
                                }
                                // When chnlurl is reported empty or null it is set to "", so
                                // initFragment later puts a non-null url into the Bundle.
                                if (!StringUtils.isEmptyOrNull(bean.getChnlurl())) {
                                }else{
                                    bean.setChnlurl("");
                                }
                            }

                            // The parsed lists are saved so that the next initDataFirst finds them
                            // in the database and skips the network.
                            ChannelManage.getManage(AppApplication.getApp().getSQLHelper()).saveChannels(userChannelList, otherChannelList);
                            // New adapters replace any earlier ones; because the adapter fields
                            // are static, the listeners and saveChannel pick up these instances.
                            userAdapter = new DragAdapter(activity, userChannelList);
                            userGridView.setAdapter(userAdapter);
                            otherAdapter = new ChannelOtherAdapter(activity, otherChannelList);
                            otherGridView.setAdapter(otherAdapter);
                            initTabColumn();
                        }

                        @Override
                        public void getFailContent(String error) {
                            Log.e("ERROR：", error);
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static TextView connected;

    /**
     * 初始化Column栏目项
     */
    private void initTabColumn() {
        // Appending "" turns the stored value into a String; the city label logic below uses it
        // together with isFirstLogins.
        String cityNames = SPUtils.get(this.getActivity(), "area_num", "") + "";
        isFirstLogins = (boolean) SPUtils.get(this.getActivity(), "isFirstLogins", false);
        // Removing all views first lets this method be called again after edits without
        // duplicating tabs.
        mRadioGroup_content.removeAllViews();
        int count = userChannelList.size();

        mColumnHorizontalScrollView.setParam(activity, mScreenWidth, mRadioGroup_content, null, null, ll_more_columns, rl_column);
        for (int i = 0; i < count; i++) {
            // Each tab wraps its text and has 15 px of margin on each side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 15;
            params.rightMargin = 15;
            TextView columnTextView = new TextView(AppApplication.getApp());
            columnTextView.setBackgroundResource(R.color.transparent);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(5, 5, 5, 5);
            // The view id is the tab index, 0 to count - 1.
            columnTextView.setId(i);
            // The tab of the channel named 城市 shows name_show[area_num] only when area_num is
            // non-empty and isFirstLogins is true; otherwise it keeps the channel's own name. For
            // example, area_num "0" with isFirstLogins true shows the first entry.
            if (userChannelList.get(i).getName().equals("城市")){
                if(!TextUtils.isEmpty(cityNames)){
                    if (isFirstLogins)
                        columnTextView.setText(name_show[Integer.valueOf(cityNames)]);
                    else
                        columnTextView.setText(userChannelList.get(i).getName());
                }else{
                    columnTextView.setText(userChannelList.get(i).getName());
                }
            }else{
                columnTextView.setText(userChannelList.get(i).getName());
            }
            columnTextView.setTextSize(16);
            columnTextView.setTextColor(columnTextView.getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
            // Marks the tab at columnSelectIndex in advance; initFragment then calls selectTab(0),
            // which sets the final selection.
            if (columnSelectIndex == i) {
                columnTextView.setSelected(true);
                columnTextView.setTextSize(17);
            }

            columnTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the clicked tab can become selected. CancleUtil.isFastDoubleClick is
                    // asked only when the clicked tab is reached, and when it reports a fast
                    // repeat the tab is deselected and the pager is left where it was.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View localView = mRadioGroup_content.getChildAt(i);
                        if (localView != v)
                            localView.setSelected(false);
                        else if (!CancleUtil.isFastDoubleClick()) {
                            localView.setSelected(true);
                            mViewPager.setCurrentItem(i);
                        } else {
                            localView.setSelected(false);
                        }

                    }
                }
            });
            mRadioGroup_content.addView(columnTextView, i, params);
        }

        // Pages are built after the tabs, from the same userChannelList, so tab i and page i
        // always refer to the same channel.
        initFragment();
    }

    private void selectTab(int tab_postion) {
        columnSelectIndex = tab_postion;
        // Scrolls so the centre of the chosen tab lines up with the centre of the screen: x = left
        // + width / 2 - screenWidth / 2. For example, left 600, width 120 and screen 1080 give 600
        // + 60 - 540 = 120. tab_postion must be below the child count, because getChildAt returns
        // null past the end.
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView = mRadioGroup_content.getChildAt(tab_postion);
            int k = checkView.getMeasuredWidth();
            int l = checkView.getLeft();
            int i2 = l + k / 2 - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(i2, 0);

        }
        //判断是否选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            // The selected tab gets size 17 and every other tab size 16, matching the sizes used
            // in initTabColumn.
            TextView checkView = (TextView) mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            if (j == tab_postion) {
                ischeck = true;
                checkView.setTextSize(17);
            } else {
                ischeck = false;
                checkView.setTextSize(16);
            }
            checkView.setSelected(ischeck);
        }
    }

    /**
     * Refetches channels from the server when the user-change flag is set or a push flag is
     * pending. Both checks can trigger, which gives two requests.
     */
    @Override
    public void onResume() {
        if (ISUserChange) {
            initData();
        }
        if (ISPush) {
            ISPush = false;
            initData();
        }
        super.onResume();
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        // Maps channel type to page class. Types 1, 5, 6, 8 and any unlisted type use
        // XinWenTTFragment; 2 NewsCityFragment; 3 XinWenImgFragment; 4 VideoListFragment; 7
        // LeaderFragment; 13 VideoListOtherFragment; 14 ZBListFragment; 15 AudioListFragment.
        // Every page receives the channel name as "text" and rid as "id".
        fragments.clear();
        int count = userChannelList.size();
        for (int i = 0; i < count; i++) {

            int type = userChannelList.get(i).type;

            Bundle data = new Bundle();
            data.putString("text", userChannelList.get(i).getName());
            data.putString("id", userChannelList.get(i).rid);
            Log.e("HHH",userChannelList.get(i).getName());
            Log.e("HHH",type+"");
            if (type == 1) {
                XinWenTTFragment TTFragment = new XinWenTTFragment();
                TTFragment.setArguments(data);
                fragments.add(TTFragment);
            }else if (type == 2) {
                NewsCityFragment TTFragment = new NewsCityFragment();
                TTFragment.setArguments(data);
                fragments.add(TTFragment);
            }else if (type == 3) {
                XinWenImgFragment TTFragment = new XinWenImgFragment();
                TTFragment.setArguments(data);
                fragments.add(TTFragment);
            }else if (type == 4) {
                VideoListFragment vdFragment = new VideoListFragment();
                vdFragment.setArguments(data);
                fragments.add(vdFragment);
            }else if (type == 5) {
                XinWenTTFragment TTFragment = new XinWenTTFragment();
                TTFragment.setArguments(data);
                fragments.add(TTFragment);
            }
            else if (type == 6) {
                XinWenTTFragment TTFragment = new XinWenTTFragment();
                TTFragment.setArguments(data);
                fragments.add(TTFragment);
            }
            else if (type == 7) {
                LeaderFragment TTFragment = new LeaderFragment();
                TTFragment.setArguments(data);
                fragments.add(TTFragment);
            }
            else if (type == 8) {
                XinWenTTFragment TTFragment = new XinWenTTFragment();
                TTFragment.setArguments(data);
                fragments.add(TTFragment);
            }
            else if (type == 11||type==12) {
                // Types 11 and 12 are split by channel name: "早晚儿" gets an audio list with the
                // channel url, "直播" gets the live list, and any other name gets a ReadFragment
                // with both the url and the type.
                if(userChannelList.get(i).getName().equals("早晚儿")){
                    AudioListFragment audioListFragment = new AudioListFragment();
                    data.putString("url",userChannelList.get(i).chnlurl);
                    audioListFragment.setArguments(data);
                    fragments.add(audioListFragment);
                }else if(userChannelList.get(i).getName().equals("直播")){
                    Log.e("MMK",userChannelList.get(i).getRid()+"???"+i);
                    ZBListFragment TTFragments = new ZBListFragment();
                    TTFragments.setArguments(data);
                    fragments.add(TTFragments);
                }else{
                    ReadFragment H5Fragment = new ReadFragment();
                    data.putString("url",userChannelList.get(i).chnlurl);
                    data.putInt("type",type);
                    H5Fragment.setArguments(data);
                    fragments.add(H5Fragment);
                }

            }
            else if (type == 13) {
                VideoListOtherFragment vdFragment = new VideoListOtherFragment();
                vdFragment.setArguments(data);
                fragments.add(vdFragment);
            }
            else if (type == 14) {
                ZBListFragment TTFragments = new ZBListFragment();
                TTFragments.setArguments(data);
                fragments.add(TTFragments);
            } else if (type == 15) {
                AudioListFragment audioListFragment = new AudioListFragment();
                data.putString("url",userChannelList.get(i).chnlurl);
                audioListFragment.setArguments(data);
                fragments.add(audioListFragment);
            }
            else {
                XinWenTTFragment TTFragments = new XinWenTTFragment();
                TTFragments.setArguments(data);
                fragments.add(TTFragments);
            }

        }
        // An existing adapter is notified before a new one is built over the same pager and
        // fragment list.
        if (mAdapetr != null) {
            mAdapetr.notifyDataSetChanged();
        }
        mAdapetr = new XinWenFragmentTabChangeAdapter(getChildFragmentManager(), mViewPager, fragments);

        // After every rebuild the first tab is selected, whatever was selected before.
        selectTab(0);

        // On each page change the pager, tab highlight and currentPosition are kept in step. The
        // side menu's touch mode is 1 on the first page and 2 on any other page.
        mAdapetr.setOnExtraPageChangeListener(new XinWenFragmentTabChangeAdapter.OnExtraPageChangeListener() {
            @Override
            public void onExtraPageSelected(int i) {
                mViewPager.setCurrentItem(i);
                selectTab(i);
                currentPosition = i;
                if(i==0){
                    ((MainActivity)getActivity()).getMenu().setTouchModeAbove(1);
                }else{
                    ((MainActivity)getActivity()).getMenu().setTouchModeAbove(2);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only a CHANNELRESULT reply to CHANNELREQUEST reloads channels; other results fall
            // through to the superclass.
            case CHANNELREQUEST:
                if (resultCode == CHANNELRESULT) {
                    setChangelView();
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void channel_bt_rotate_45() {
        // Rotates the more button 45° about its centre over 500 ms, and setFillAfter keeps it at
        // 45°. It also makes the panel visible, which verticalRunDown then slides into view.
        RotateAnimation myAnimation_Alpha = new RotateAnimation(0f, 45f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        myAnimation_Alpha.setDuration(500);
        myAnimation_Alpha.setFillBefore(false);
        myAnimation_Alpha.setFillAfter(true);
        button_more_columns.startAnimation(myAnimation_Alpha);
        root_view.setVisibility(View.VISIBLE);
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    public void channel_bt_rotate_0() {
        // The reverse of channel_bt_rotate_45, from 45° back to 0°; it does not hide root_view.
        RotateAnimation myAnimation_Alpha = new RotateAnimation(45f, 0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        myAnimation_Alpha.setDuration(500);
        myAnimation_Alpha.setFillBefore(false);
        myAnimation_Alpha.setFillAfter(true);
        button_more_columns.startAnimation(myAnimation_Alpha);
    }

    /**
     * Moves the panel from its current translationY up to -500 px and back to the start over 2
     * seconds.
     */
    private void startPropertyAnimThreeUp() {
        //获取当前translationY
        float translationY = root_view.getTranslationY();
        //从当前位置上移到-500，再回到原位置
        ObjectAnimator anim = ObjectAnimator.ofFloat(root_view, "translationY", translationY, -500, translationY);
        anim.setDuration(2000);
        anim.start();
    }

    public void verticalRun() {
        // Slides the panel from 0 to -height over 500 ms, moving it up by the full screen height,
        // and shows MainActivity's bottom radio group again.
        ValueAnimator animator = ValueAnimator.ofFloat(0, -height);
        animator.setTarget(root_view);
        animator.setDuration(500).start();
        // Adding the listener right after start still catches every frame, because animation
        // updates are delivered on later main-thread frames.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationY = (Float) animation.getAnimatedValue();
                root_view.setTranslationY(translationY);
            }
        });
        MainActivity.main_radiogroup.setVisibility(View.VISIBLE);


    }

    public void verticalRunDown() {
        // The opposite of verticalRun: slides the panel from -height down to 0 and hides the
        // bottom radio group.
        ValueAnimator animator = ValueAnimator.ofFloat(-height, 0);
        animator.setTarget(root_view);
        animator.setDuration(500).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationY = (Float) animation.getAnimatedValue();
                root_view.setTranslationY(translationY);
            }
        });
        MainActivity.main_radiogroup.setVisibility(View.GONE);
    }

    /**
     * 提交频道排序
     */
    private void updateItem() {

        // Builds copies of the user channels followed by the other channels, keeping rid, uad,
        // name and ischange, and then sends their order with request AD1002.
        List<ChannelItem> list = new ArrayList<ChannelItem>();
        int count = userAdapter.getChannnelLst().size();
        for (int i = 0; i < count; i++) {
            ChannelItem userChanneBean = (ChannelItem) userAdapter.getChannnelLst().get(i);
            ChannelItem bean = new ChannelItem();
            bean.setRid(userChanneBean.getRid());
            bean.setUad(userChanneBean.getUad());
            bean.setName(userChanneBean.getName());
            bean.setIschange(userChanneBean.getIschange());
            list.add(bean);
        }
        int length = otherAdapter.getChannnelLst().size();
        for (int i = 0; i < length; i++) {
            ChannelItem otherList = (ChannelItem) otherAdapter.getChannnelLst().get(i);
            ChannelItem bean = new ChannelItem();
            bean.setRid(otherList.getRid());
            bean.setUad(otherList.getUad());
            bean.setName(otherList.getName());
            bean.setIschange(otherList.getIschange());
            list.add(bean);
        }

        try {
            JSONObject jo = new JSONObject();
            JSONArray jArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                // Entries with ischange 2 are left out of the array, but they still take up an
                // index, so the order numbers of the other entries are unchanged.
                if (!(list.get(i).getIschange() == 2)) {
                    JSONObject jsobJect = new JSONObject();
                    jsobJect.put("id", list.get(i).rid);
                    // Reverse order again: with 5 entries the orders are 5, 4, 3, 2, 1. Unlike
                    // saveChannel, the numbering starts at size rather than size - 1.
                    jsobJect.put("order", list.size() - i);// 倒序排序
                    jsobJect.put("uad", list.get(i).uad);
                    jArray.put(jsobJect);
                }
                // This login name comes from the "admin" key through SPUtils with "0" as default,
                // not from the "test" preferences used elsewhere.
                jo.put("loginname", SPUtils.get(activity, "admin", "0"));
                Log.e("loginname", SPUtils.get(activity, "admin", "0") + "");
                //用户确认的频道排放次序
                jo.put("list", jArray);
                XutilsRequestUtil.requestDataJiKe(activity, jo, "AD1002", "http://app.newsapp.example/App/mobile/api", new CallBackJiKeResponseContent() {
                            @Override
                            public void getResponseContent(JSONObject reponseJsonObject) throws Exception {
                                Log.e("YYYYYYY", reponseJsonObject.toString());
                                JSONObject header = new JSONObject(reponseJsonObject.getString("header"));
                                Log.e("YYYYYYYheader", header.toString());
                                // The decrypted body holds another "body" string that is parsed a
                                // second time.
                                JSONObject body = new JSONObject(Utils.decode3DES(reponseJsonObject.getString("body"), SharePreferences.getJikePrivate(activity, "")));
                                Log.e("YYYYYYYbody", body.toString());
                                JSONObject jo = new JSONObject(body.getString("body"));
                                Log.e("YYYYYYYjo", jo.toString());
                            }

                            @Override
                            public void getFailContent(String error) {
                                Log.e("ERROR：", error);
                            }
                        }
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("YYYY6666", "OOOOOOOO");
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // Any click during a move animation is ignored.
        if (isMove) {
            return;
        }
        switch (parent.getId()) {
            case R.id.userGridView:
                // In delete mode a tap moves the channel to other channels unless its ischange is
                // 2. Outside delete mode a tap selects that channel's tab and page and closes the
                // panel.
                if (userAdapter.isShowDelete) {
                    // item点击后从我的频道移到其它频道
                    /*我的频道的<item不可移动>*/
                    if (userChannelList.get(position).getIschange() == 2) {

                    } else {
                        // A bitmap snapshot of the tapped cell serves as the flying view.
                        final ImageView moveImageView = getView(view);
                        if (moveImageView != null) {
                            TextView newTextView = (TextView) view.findViewById(R.id.text_item);
                            final int[] startLocation = new int[2];
                            newTextView.getLocationInWindow(startLocation);
                            // The channel is appended to the other adapter while it is hidden, so
                            // the new cell shows only when the animation ends. uad 2 marks it as
                            // an other channel for saveChannel.
                            final ChannelItem channel = ((DragAdapter) parent.getAdapter()).getItem(position);//获取点击的频道内容
                            otherAdapter.setVisible(false);
                            //添加到最后一个
                            otherAdapter.addItem(channel);
                            channel.setUad(2);
                            //放到其它里面去
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    // The 50 ms delay gives the grid time to lay out its new last
                                    // cell, whose window position becomes the end point. Any
                                    // exception, such as a missing child, skips both the animation
                                    // and setRemove without notice.
                                    try {
                                        int[] endLocation = new int[2];
                                        otherGridView.getChildAt(otherGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
                                        MoveAnim(moveImageView, startLocation, endLocation, channel, userGridView);
                                        userAdapter.setRemove(position);
                                    } catch (Exception localException) {
                                    }
                                }
                            }, 50L);
                        }
                    }
                } else {
                        // Tab, pager and panel are updated together so the tab row reappears on
                        // the chosen channel.
                        selectTab(position);
                        isFirst = true;
                        channel_bt_rotate_0();
                        rl_column.setVisibility(View.VISIBLE);
                        mViewPager.setCurrentItem(position);
                        verticalRun();
                }
                break;
            case R.id.otherGridView:
                // Other-channel taps only act in delete mode. They append the channel to my
                // channels, hidden until the animation ends, and mark it with uad 1.
                if (userAdapter.isShowDelete) {
                    final ImageView moveImageView = getView(view);
                    if (null != moveImageView) {
                        TextView newTextView = (TextView) view.findViewById(R.id.text_item);
                        final int[] startLocation = new int[2];
                        newTextView.getLocationInWindow(startLocation);
                        final ChannelItem channel = ((ChannelOtherAdapter) parent.getAdapter()).getItem(position);
                        userAdapter.setVisible(false);
                        //添加到最后一个
                        userAdapter.addItem(channel);
                        channel.setUad(1);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    int[] endLocation = new int[2];
                                    userGridView.getChildAt(userGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
                                    MoveAnim(moveImageView, startLocation, endLocation, channel, otherGridView);
                                    otherAdapter.setRemove(position);

                                } catch (Exception localException) {
                                }
                            }
                        }, 50L);

                    }
                }
                break;
        }

    }

    /**
     * 点击ITEM移动动画
     *
     * @param moveView
     * @param startLocation
     * @param endLocation
     * @param moveChannel
     */
    private void MoveAnim(View moveView, int[] startLocation, int[] endLocation, final ChannelItem moveChannel, final GridView clickGridView) {
        // Places the snapshot on a new overlay layer at its window position and translates it from
        // start to end over 300 ms. onAnimationEnd removes the pending item from the source
        // adapter, shows the target adapter again and clears isMove.
        int[] initLocation = new int[2];
        //获取传递过来的VIEW的坐标
        moveView.getLocationInWindow(initLocation);
        //得到要移动的VIEW,并放入对应的容器中
        final ViewGroup moveViewGroup = getMoveViewGroup();
        // getMoveView adds the snapshot to the overlay and returns it, positioned by margins.
        final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
        //创建移动动画
        TranslateAnimation moveAnimation = new TranslateAnimation(
                startLocation[0], endLocation[0], startLocation[1],
                endLocation[1]);
        moveAnimation.setDuration(300L);//动画时间
        //动画配置
        AnimationSet moveAnimationSet = new AnimationSet(true);
        moveAnimationSet.setFillAfter(false);//动画效果执行完毕后，View对象不保留在终止的位置
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // isMove is set at the start so that clicks are blocked for the whole flight.
                isMove = true;
                moveViewGroup.removeView(mMoveView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 判断点击的是DragGrid还是OtherGridView
                if (clickGridView instanceof DragGrid) {
                    // The grid type decides which way the channel moved: a DragGrid source means
                    // my channels to other channels.
                    userAdapter.remove();
                    otherAdapter.setVisible(true);
                    otherAdapter.notifyDataSetChanged();
                } else {
                    otherAdapter.remove();
                    userAdapter.setVisible(true);
                    userAdapter.notifyDataSetChanged();
                }
                isMove = false;
            }
        });

    }

    /**
     * 得到移动动画view
     *
     * @param viewGroup
     * @param view
     * @param initLocation
     * @return
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        // Places the view inside the overlay by setting its left and top margins to the window
        // coordinates it was given.
        int x = initLocation[0];
        int y = initLocation[1];
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }


    /**
     * 创建动画层
     *
     * @return
     */
    private ViewGroup getMoveViewGroup() {
        // Adds a new full-size LinearLayout to the window's decor view on every call and returns
        // it as the layer for the moving view.
        ViewGroup moveViewGroup = (ViewGroup) activity.getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(activity);
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }

    /**
     * 获取点击的Item的对应View，
     *
     * @param view
     * @return
     */
    private ImageView getView(View view) {
        // Destroying the cache first makes the snapshot show the cell's current look; the bitmap
        // is copied with createBitmap before the cache is disabled.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(activity);
        iv.setImageBitmap(cache);
        return iv;
    }

    /**
     * The null check covers a fragment destroyed before onCreateView registered the receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (connectionReceiver != null) {
            activity.unregisterReceiver(connectionReceiver);
        }
    }
}
