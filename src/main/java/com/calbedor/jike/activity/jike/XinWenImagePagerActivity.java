/*
 * Shows a news item's pictures in a swipeable pager with a page and caption indicator, plus a
 * footer for like, collect, share and save. onCreate calls recordClick. With no news object it
 * shows the image addresses passed in the intent. Otherwise it posts a click record and then loads
 * the gallery through requestZT or requestNe. Each loader chains into requestAgreeNum and then
 * requestIsCollectClick to fill the like count and the icons. Loading fills shared fields (nid,
 * chnlid, bean, files, msgs, num) that the click actions read later. Sharing goes from the popup
 * through shareAtPosition to the platform callbacks, which post to handler and report the share
 * with shareComplete.
 */
package com.calbedor.jike.activity.jike;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.alipay.share.Alipay;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.google.gson.Gson;
import com.calbedor.jike.R;
import com.calbedor.jike.adapter.jike.ShareAdapter;
import com.calbedor.jike.adapter.jike.XinWenDetailImageAdapter;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.bean.jike.ImageBean;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.CySDKUtil;
import com.calbedor.jike.utils.SaveImageUtils;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.StatusBarUtil;
import com.calbedor.jike.utils.ToastFactory;
import com.calbedor.jike.utils.UniversalImageLoadTool;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.view.jk.MyViewPager;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 简述：看图详情页面
 */

public class XinWenImagePagerActivity extends BaseActivity implements
        View.OnClickListener, PlatformActionListener, UMShareListener {

    /**
     * Bundle key under which onSaveInstanceState stores the current pager page; onCreate reads it
     * back into pagerPosition when the activity is recreated.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    /**
     * Intent extra keys read in onCreate and showImages: the first page index, the array of image
     * addresses used when no news object is passed, and the title and time strings.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_TITLE = "image_title";
    public static final String EXTRA_IMAGE_TIME = "image_time";
    public static final String EXTRA_IMAGE_MSG = "image_msg";
    public static long topic_id;
    private ImageView onback;
    private MyViewPager mPager;
    /**
     * Page to open first: the EXTRA_IMAGE_INDEX extra (default 0), replaced by the saved
     * STATE_POSITION value on recreation; showImages and both loaders jump to it right after
     * setting the adapter.
     */
    private int pagerPosition;
    private TextView more_pinglun; // 更多评论
    private TextView indicator;

    /**
     * Built in onCreate as the "classify" and "id" extras joined by a dash, so classify "pic" with
     * id "42" gives "pic-42"; a missing extra becomes the text "null" through string
     * concatenation.
     */
    private String docId = "";
    private String docUrl = "";
    private String uid;
    private TextView write_comment;// 写评论
    /**
     * Footer holding the action buttons; showImages hides it, and requestZT shows or hides it from
     * bean.praise.
     */
    LinearLayout bottom;
    public TextView save;
    //三个图标
    public TextView agreeNum;
    public ImageView collectPic;
    public ImageView agreePic;
    public RelativeLayout agree;//点赞整体布局
    public RelativeLayout collect1;//收藏整体布局
    public RelativeLayout share;//分享
    /**
     * Gallery payload parsed by requestZT or requestNe; it stays null until one of them succeeds,
     * and while it is null a tap on a share platform shares nothing.
     */
    ImageBean bean;
    /**
     * Image addresses in page order; savePic indexes it with the pager's current item, so its
     * order must match the adapter's pages.
     */
    String[] files;

    ProgressBar pb;
    private TextView m_title;
    private TextView m_mag;
    /**
     * Captions parallel to files, with the same length and order, taken from each content entry's
     * appdesc; the indicator uses its length as the page total.
     */
    String[] msgs;
    /**
     * News object from the "new" extra; null means the activity was opened with bare image
     * addresses. requestNe, requestCollectClick and shareComplete dereference it, so they rely on
     * the non-null path.
     */
    Chnl.New nn;
    String title,time;
    // 看图的参数  点赞  分享
    String loginName="";
    /**
     * Guard shared by like and collect. onClick sets it before a request, and that request's
     * success or failure callback clears it. At most one of the two requests is outstanding, and
     * taps in between are dropped.
     */
    boolean isClickRequest = false;
    boolean isDynamic = false;//是否动态标签;默认否
    boolean isZT=false;
    /**
     * News id sent by every request; recordClick and requestNe each pick it from nn with their own
     * order of preference, and it stays empty on the showImages path.
     */
    String nid = "";
    int type = 0;
    /**
     * Related count copied from bean.relnum and handed to the image adapter.
     */
    int rel = 0;
    String chnlid = "";
    /**
     * Like count shown in agreeNum. It is set from the server's "agree" value, moved by one on
     * each confirmed like or unlike, and returned to the caller as the "num" extra when the back
     * icon is tapped.
     */
    int num=0;
    /**
     * isok and esc are sent with every like request; they start at 0 and are not reassigned in
     * this class.
     */
    int isok = 0;
    int esc = 0;
    /**
     * Code of the chosen share platform, set by shareAtPosition or the grid click and sent by
     * shareComplete; a platform with no code, such as Email, leaves the previous value in place.
     */
    int third = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏变黑
        StatusBarUtil.setWindowStatusBarColor(this, R.color.black);

        setContentView(R.layout.kantu_image_detail_pager);
        // User id from preferences, empty by default, placed in docUrl next to docId before both
        // go to CySDKUtil.getTopic_id.
        uid = SharePreferences.getUserId(this, "");
        docId = getIntent().getStringExtra("classify") + "-" + getIntent().getStringExtra("id");
        docUrl = "http://dw.news-service.example/news/newsPicture.json?id=" + docId + "&user=" + uid;
        CySDKUtil.getTopic_id(this, docId, docUrl);


//------------------------------------以下是收藏 点赞 分享 的部分代码---------------------------------------------------
        bottom = (LinearLayout) findViewById(R.id.detail_foot_layout);
        // Views are looked up before recordClick runs, because recordClick may call showImages at
        // once, and showImages uses bottom and mPager immediately.
        save = (TextView) findViewById(R.id.saveImage);
        agreeNum = (TextView) findViewById(R.id.tv_agree_num);
        collectPic = (ImageView) findViewById(R.id.iv_collect);
        agreePic = (ImageView) findViewById(R.id.iv_agree);
        agree = (RelativeLayout) findViewById(R.id.rl_agree);
        collect1 = (RelativeLayout) findViewById(R.id.rl_collect);
        share = (RelativeLayout) findViewById(R.id.rl_share);
        write_comment = (TextView) findViewById(R.id.write_comment);
        more_pinglun = (TextView) findViewById(R.id.more_pinglun);
        mPager = (MyViewPager) findViewById(R.id.pager);
        write_comment.setOnClickListener(this);
        more_pinglun.setOnClickListener(this);
        save.setOnClickListener(this);
        agree.setOnClickListener(this);
        collect1.setOnClickListener(this);
        share.setOnClickListener(this);
        onback = (ImageView) findViewById(R.id.onback);
        onback.setOnClickListener(this);
        // The intent index and the dynamic flag are read before recordClick, because showImages
        // and requestNe use them as soon as they run.
        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        isDynamic = getIntent().getBooleanExtra("dynamic", false);       //是否有动态标签
        // This runs before the indicator field is assigned below, which is why showImages looks
        // the indicator view up itself.
        recordClick();
        // A saved position from a recreated activity overrides the intent index for every later
        // read of pagerPosition, including the ones in the loaders' callbacks.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        title = getIntent().getStringExtra(EXTRA_IMAGE_TITLE);
        time = getIntent().getStringExtra(EXTRA_IMAGE_TIME);
        indicator = (TextView) findViewById(R.id.indicator);
        m_title = (TextView) findViewById(R.id.kantu_title);
        //加载本地用户名
        loginName = activity.getSharedPreferences("test",
                Context.MODE_PRIVATE).getString("name", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read each time the activity returns to the foreground. After a login completed in
        // LoginActivity, the collect and share-report requests therefore send the new name.
        loginName = getSharedPreferences("test", Context.MODE_PRIVATE).getString("name", "");
    }
//------------------以下是收藏 点赞 分享 的代码-----------------------
    //收藏 点赞 分享

    // 记录点击，成功后加载图集内容
    public void recordClick() {
        // Without a news object there is nothing to record or fetch, so the bare image addresses
        // are shown and no request is sent.
        nn = (Chnl.New) getIntent().getSerializableExtra("new");
        chnlid = getIntent().getStringExtra("chnlid");
        if (nn == null) {
            showImages();
            return;
        }

        // Prefers newid and falls back to docid when newid is null or empty; requestNe later picks
        // again with newsid first, so nid can change between the two.
        if (TextUtils.isEmpty(nn.newid)) {
            nid = nn.docid;
        } else {
            nid = nn.newid;
        }
        SharedPreferences sp = activity.getSharedPreferences("test",
                Context.MODE_PRIVATE);
        String name = sp.getString("name", "");
        // Records the click with request code "AM1001". The success and failure callbacks both go
        // on to load the gallery, so a failed record never keeps the pictures from showing.
        try {
            JSONObject body = new JSONObject();
            body.put("newid", nid);
            body.put("chnlid", chnlid);
            body.put("loginname", name);
            XutilsRequestUtil.requestDataJiKe(activity, body, "AM1001",
                    "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {

                        @Override
                        public void getResponseContent(JSONObject json)
                                throws Exception {
                            // The "isZT" extra picks the loader: requestZT fetches by the
                            // "newlink" extra, requestNe by channel, id and type. getExtras()
                            // cannot be null here because this path is reached only when the "new"
                            // extra exists.
                            isZT=getIntent().getExtras().getBoolean("isZT");
                            if (isZT) {
                                requestZT();
                            } else {
                                requestNe();
                            }


                        }

                        @Override
                        public void getFailContent(String result) {
                            Log.e("ERROR：", result);
                            isZT=getIntent().getExtras().getBoolean("isZT");
                            if (isZT) {
                                requestZT();
                            } else {
                                requestNe();
                            }
                        }
                    });
        } catch (Exception e) {
            // An exception while building the body is only printed; no gallery loads in that case.
            e.printStackTrace();
        }

    }

    // 只带图片地址（无新闻对象）打开时，直接浏览这些图片
    private void showImages() {
        // Fills the pager straight from EXTRA_IMAGE_URLS and hides the footer, since there is no
        // news id for like, collect or share. files must be non-null because its length is read
        // right away. With three addresses the indicator reads "1/3", and selecting index 1 shows
        // "2/3".
        files = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
        indicator = (TextView) findViewById(R.id.indicator);
        bottom.setVisibility(View.GONE);
        mPager.setAdapter(new XinWenDetailImageAdapter(this, files, nid, 0, chnlid));
        indicator.setText("1/" + files.length);
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                indicator.setText(arg0 + 1 + "/" + files.length);
            }
        });
        mPager.setCurrentItem(pagerPosition);
    }

    /**
     * Loads the gallery for the "newlink" extra with request code "AE1010". It fills bean, files
     * and msgs, sets up the pager and indicator, and then starts the like and collect status
     * chain.
     */
    public void requestZT() {
        String link = getIntent().getExtras().getString("newlink");
        try {
            JSONObject body = new JSONObject();
            body.put("newlink", link);
            XutilsRequestUtil.requestDataJiKe(this, body, "AE1010",
                    "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {

                        @Override
                        public void getResponseContent(JSONObject json)
                                throws Exception {
                            // Response layout shared by every request here: the outer JSON has a
                            // "header" and an encoded "body" string. The body is decoded with
                            // Utils.decode3DES using the key from SharePreferences.getJikePrivate,
                            // and the decoded object's own "body" field holds the payload.
                            JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(XinWenImagePagerActivity.this, "")));
                            JSONObject header = new JSONObject(
                                    json.getString("header"));
                            JSONObject jo = new JSONObject(
                                    body.getString("body"));
                            // Gson maps the payload onto ImageBean by field name and ignores keys
                            // that ImageBean lacks.
                            bean = parserJson(jo.toString());
                            // The footer is shown only when praise is exactly "1"; any other
                            // value, or null, hides it.
                            if ("1".equals(bean.praise)) {
                                bottom.setVisibility(View.VISIBLE);
                            } else {
                                bottom.setVisibility(View.GONE);
                            }
                            rel = bean.relnum;
                            // Flattens the content entries into parallel arrays: entry i gives
                            // files[i] from appfile and msgs[i] from appdesc. Two entries give two
                            // pages and two captions.
                            files = new String[bean.content.size()];
                            for (int i = 0; i < bean.content.size(); i++) {
                                files[i] = bean.content.get(i).appfile;
                            }
                            String msgg[] = new String[bean.content.size()];
                            for (int i = 0; i < bean.content.size(); i++) {
                                msgg[i] = bean.content.get(i).appdesc;
                            }
                            msgs = msgg;
                            XinWenDetailImageAdapter mAdapter = new XinWenDetailImageAdapter(XinWenImagePagerActivity.this,
                                    files, nid, rel, chnlid);
                            mPager.setAdapter(mAdapter);
                            // msgs was just allocated, so only its length decides the branch. With
                            // four captions the indicator reads "1/4", two spaces, then the first
                            // caption; with none it shows only the count.
                            if (msgs!=null&&msgs.length>0){
                                indicator.setText("1/" + msgs.length + "  "+msgs[0]);
                            }else{
                                indicator.setText("1/" + msgs.length);
                            }
                            mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int arg0, float arg1, int arg2) {}
                                @Override
                                public void onPageScrollStateChanged(int arg0) {}

                                @Override
                                public void onPageSelected(int arg0) {
                                    // Page indices at or past the caption count hide the indicator
                                    // instead of reading msgs out of range. With three captions,
                                    // index 2 shows "3/3" followed by msgs[2].
                                    if (arg0 < msgs.length) {
                                        indicator.setVisibility(View.VISIBLE);
                                        mPager.setCurrentItem(arg0);
                                        indicator.setText(arg0 + 1 + "/" + msgs.length + "  " + msgs[arg0]);
                                    } else {
                                        indicator.setVisibility(View.GONE);
                                    }
                                }
                            });
                            // The adapter is in place before this call, so the jump to the start
                            // page has pages to land on.
                            mPager.setCurrentItem(pagerPosition);
                            // Starts the status chain: like state first, then collect state from
                            // inside its callback, so the footer icons fill only after the gallery
                            // loads.
                            requestAgreeNum();
                        }

                        @Override
                        public void getFailContent(String result) {
                            // A failed load is only logged; the pager keeps no adapter.
                            Log.e("ERROR：", result);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestNe() {
        // Re-reads the extras instead of trusting recordClick's fields. nn must be non-null, which
        // holds because this is only reached from recordClick's callbacks.
        chnlid = getIntent().getStringExtra("chnlid");
        nn = (Chnl.New) getIntent().getSerializableExtra("new");
        // Order of preference is newsid, then newid, then docid. For example, an empty newsid with
        // newid "n1" gives "n1".
        if (!TextUtils.isEmpty(nn.newsid)) {
            nid = nn.newsid;
        } else if (!TextUtils.isEmpty(nn.newid)) {
            nid = nn.newid;
        } else {
            nid = nn.docid;
        }


        // A nonzero nn.type wins over newtype, and the dynamic flag forces newtype. Example: type
        // 0 with newtype 5 gives 5; type 3 with newtype 5 gives 3, or 5 when isDynamic is true.
        if (nn.type == 0) {
            type = nn.newtype;
        } else {
            type = nn.type;
        }
        if (isDynamic){
            type = nn.newtype;
        }

        try {
            JSONObject body = new JSONObject();
            body.put("chnlid", chnlid);
            body.put("newid", nid);
            body.put("type", type);
            // Fetches the gallery with request code "AE1002" for the chosen channel, id and type.
            XutilsRequestUtil.requestDataJiKe(this, body, "AE1002",
                    "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {

                        @Override
                        public void getResponseContent(JSONObject json)
                                throws Exception {
                            JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(XinWenImagePagerActivity.this, "")));
                            JSONObject header = new JSONObject(
                                    json.getString("header"));
                            // Header error "0034" only shows a toast and builds no gallery; every
                            // other code, "0000" or not, goes on to parse the payload.
                            if ("0034".equals(header.getString("error"))) {
                                Toast.makeText(XinWenImagePagerActivity.this, "新闻栏目不存在", Toast.LENGTH_SHORT).show();
                            } else {
                                JSONObject jo = new JSONObject(
                                        body.getString("body"));
                                bean = parserJson(jo.toString());
                                // The same flattening as in requestZT, except that footer
                                // visibility is not touched here, so the footer keeps whatever
                                // state the layout gave it.
                                rel = bean.relnum;
                                files = new String[bean.content.size()];
                                for (int i = 0; i < bean.content.size(); i++) {
                                    files[i] = bean.content.get(i).appfile;
                                }
                                String msgg[] = new String[bean.content.size()];
                                for (int i = 0; i < bean.content.size(); i++) {
                                    msgg[i] = bean.content.get(i).appdesc;
                                }
                                msgs = msgg;
                                XinWenDetailImageAdapter mAdapter = new XinWenDetailImageAdapter(XinWenImagePagerActivity.this,
                                        files, nid, rel, chnlid);
                                mPager.setAdapter(mAdapter);

                                if (msgs != null && msgs.length > 0) {
                                    indicator.setText("1/" + msgs.length + "  " + msgs[0]);
                                } else {
                                    indicator.setText("1/" + msgs.length);
                                }
                                mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                                    }
                                    @Override
                                    public void onPageScrollStateChanged(int arg0) {
                                    }
                                    @Override
                                    public void onPageSelected(int arg0) {
                                        if (arg0 < msgs.length) {
                                            indicator.setVisibility(View.VISIBLE);
                                            mPager.setCurrentItem(arg0);
                                            indicator.setText(arg0 + 1 + "/" + msgs.length + "  " + msgs[arg0]);
                                        } else {
                                            indicator.setVisibility(View.GONE);
                                        }
                                    }
                                });
                                // Jumps to the start page once the adapter exists, then starts the
                                // like and collect status chain.
                                mPager.setCurrentItem(pagerPosition);
                                requestAgreeNum();
                            }
                        }

                        @Override
                        public void getFailContent(String result) {
                            Log.e("ERROR：", result);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //是否点赞
    public void requestAgreeNum() {
        // Fetches the like state with request code "AL1001" for chnlid and nid; the icon and count
        // change only when the header error is "0000".
        try {
            JSONObject body = new JSONObject();
            body.put("chnlid", chnlid);
            body.put("newid", nid);
            XutilsRequestUtil.requestDataJiKe(this, body, "AL1001",
                    "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {

                        @Override
                        public void getResponseContent(JSONObject json)
                                throws Exception {
                            JSONObject body = new JSONObject(Utils
                                    .decode3DES(
                                            json.getString("body"),
                                            SharePreferences
                                                    .getJikePrivate(XinWenImagePagerActivity.this, "")));
                            JSONObject header = new JSONObject(
                                    json.getString("header"));
                            JSONObject jo = new JSONObject(
                                    body.getString("body"));
                            if ("0000".equals(header.getString("error"))) {
                                // "up" 1 sets the pressed like icon and 0 sets the normal one; -1
                                // leaves the current icon as it is.
                                if (jo.getInt("up") == 1) {
                                    agreePic.setImageResource(R.mipmap.icon_content_like_pre_img);
                                }
                                if (jo.getInt("up") == -1) {
                                }
                                if (jo.getInt("up") == 0) {
                                    agreePic.setImageResource(R.mipmap.icon_content_like_nor_img);
                                }
                                // "agree" is read as a string and parsed, so a non-numeric value
                                // throws NumberFormatException out of this callback before the
                                // collect request starts.
                                num = Integer.parseInt(jo.getString("agree"));
                                agreeNum.setText(num + "");
                            }
                            // Runs whatever the header code was, so the collect icon is queried
                            // even when the like state was rejected.
                            requestIsCollectClick();
                        }

                        @Override
                        public void getFailContent(String result) {
                            Log.e("ERROR：", result);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestIsCollectClick() {
        // Fetches the collect state for loginName and nid with request code "AJ1005". A "collect"
        // value of "0" sets the normal icon, "1" the filled icon, and anything else leaves the
        // icon unchanged.
        try {
            JSONObject body = new JSONObject();
            body.put("loginname", loginName);
            body.put("newid", nid);
            XutilsRequestUtil.requestDataJiKe(this, body, "AJ1005",
                    "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {

                        @Override
                        public void getResponseContent(JSONObject json)
                                throws Exception {
                            JSONObject body = new JSONObject(Utils
                                    .decode3DES(
                                            json.getString("body"),
                                            SharePreferences
                                                    .getJikePrivate(XinWenImagePagerActivity.this, "")));
                            JSONObject header = new JSONObject(
                                    json.getString("header"));
                            JSONObject jo = new JSONObject(
                                    body.getString("body"));
                            if ("0000".equals(header.getString("error"))) {
                                if ("0".equals(jo.getString("collect"))) {
                                    collectPic.setImageResource(R.mipmap.icon_content_collection_nor_img);
                                }
                                if ("1".equals(jo.getString("collect"))) {
                                    collectPic.setImageResource(R.mipmap.icon_content_collection_pre_img);
                                }
                            }
                        }

                        @Override
                        public void getFailContent(String result) {
                            Log.e("ERROR：", result);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 解析返回的json数据
    private ImageBean parserJson(String json) {
        // Field names in the payload must match ImageBean's fields for Gson to fill them; a
        // missing key leaves that field at its default.
        Gson gson = new Gson();
        ImageBean bean = gson.fromJson(json, ImageBean.class);
        return bean;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current page so a recreated activity reopens on it through pagerPosition in
        // onCreate.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    public void requestAgreeClick() {
        // Toggles the like with request code "AL1003"; the server's "thumbs" value sets the
        // direction. Starting from num 7, a "1" shows 8 with the pressed icon, and a later "-1"
        // goes back to 7 with the normal icon.
        try {
            JSONObject body = new JSONObject();
            body.put("chnlid", chnlid);
            body.put("newid", nid);
            body.put("isok", isok);
            body.put("esc", esc);
            XutilsRequestUtil.requestDataJiKe(this, body, "AL1003",
                    "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {

                        @Override
                        public void getResponseContent(JSONObject json)
                                throws Exception {
                            // The guard is cleared before parsing, so a malformed reply still lets
                            // the user tap again; the failure callback clears it as well.
                            isClickRequest = false;
                            JSONObject body = new JSONObject(Utils
                                    .decode3DES(
                                            json.getString("body"),
                                            SharePreferences
                                                    .getJikePrivate(XinWenImagePagerActivity.this, "")));
                            JSONObject header = new JSONObject(
                                    json.getString("header"));
                            JSONObject jo = new JSONObject(
                                    body.getString("body"));
                            if ("0000".equals(header.getString("error"))) {
                                if ("1".equals(jo.getString("thumbs"))) {
                                    Toast.makeText(XinWenImagePagerActivity.this, "点赞成功",
                                            Toast.LENGTH_SHORT).show();
                                    num++;
                                    agreeNum.setText(num + "");
                                    agreePic.setImageResource(R.mipmap.icon_content_like_pre_img);
                                }
                                if ("-1".equals(jo.getString("thumbs"))) {
                                    Toast.makeText(XinWenImagePagerActivity.this, "取消赞成功",
                                            Toast.LENGTH_SHORT).show();
                                    num--;
                                    agreeNum.setText(num + "");
                                    agreePic.setImageResource(R.mipmap.icon_content_like_nor_img);
                                }
                            }
                        }

                        @Override
                        public void getFailContent(String result) {
                            isClickRequest = false;
                            Log.e("ERROR：", result);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestCollectClick() {
        // Toggles the collect with request code "AJ1003". It sends nn.newtitle, so nn must be
        // non-null. A reply "collect" of "0" shows the cancelled toast and the normal icon; "1"
        // shows the collected toast and the filled icon.
        try {
            JSONObject body = new JSONObject();
            body.put("loginname", loginName);
            body.put("newid", nid);
            body.put("chnlid", chnlid);
            body.put("newtitle", nn.newtitle);
            XutilsRequestUtil.requestDataJiKe(this, body, "AJ1003",
                    "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {

                        @Override
                        public void getResponseContent(JSONObject json)
                                throws Exception {
                            // Cleared first for the same reason as in requestAgreeClick, keeping
                            // the shared guard from sticking after a bad reply.
                            isClickRequest = false;
                            JSONObject body = new JSONObject(Utils
                                    .decode3DES(
                                            json.getString("body"),
                                            SharePreferences
                                                    .getJikePrivate(XinWenImagePagerActivity.this, "")));
                            JSONObject header = new JSONObject(
                                    json.getString("header"));
                            JSONObject jo = new JSONObject(
                                    body.getString("body"));
                            if ("0000".equals(header.getString("error"))) {
                                if ("0".equals(jo.getString("collect"))) {
                                    Toast.makeText(XinWenImagePagerActivity.this, "已取消收藏",
                                            Toast.LENGTH_SHORT).show();
                                    collectPic.setImageResource(R.mipmap.icon_content_collection_nor_img);
                                }
                                if ("1".equals(jo.getString("collect"))) {
                                    Toast.makeText(XinWenImagePagerActivity.this, "已收藏",
                                            Toast.LENGTH_SHORT).show();
                                    collectPic.setImageResource(R.mipmap.icon_content_collection_pre_img);
                                }
                            }
                        }

                        @Override
                        public void getFailContent(String result) {
                            isClickRequest = false;
                            Log.e("ERROR：", result);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 分享完成后上报分享记录
    public void shareComplete() {
        // Reports a finished share with request code "AK1004", sending type 1, an empty rpid and
        // the third code set when the platform was chosen. The reply is decoded, but no screen
        // change follows, and nn must be non-null.
        try {
            JSONObject body = new JSONObject();
            body.put("loginname", loginName);
            body.put("chnlid", chnlid);
            body.put("newid", nid);
            body.put("newtitle", nn.newtitle);
            body.put("type", 1);
            body.put("rpid", "");
            body.put("third", third);
            XutilsRequestUtil.requestDataJiKe(this, body, "AK1004",
                    "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {

                        @Override
                        public void getResponseContent(JSONObject json)
                                throws Exception {
                            JSONObject body = new JSONObject(Utils
                                    .decode3DES(
                                            json.getString("body"),
                                            SharePreferences
                                                    .getJikePrivate(XinWenImagePagerActivity.this, "")));
                            JSONObject header = new JSONObject(
                                    json.getString("header"));
                            if ("0000".equals(header.getString("error"))) {
                            }
                        }

                        @Override
                        public void getFailContent(String result) {
                            Log.e("ERROR：", result);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 弹出分享平台选择窗口
    public void share() {
        View view = LayoutInflater.from(this).inflate(R.layout.show_popupwindow_share, null);
        // The popup is focusable, so it takes touch and key input while shown; it spans the full
        // width and wraps its height.
        final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // Kept in a field so handler can hide the progress bar when a share callback arrives.
        pb = (ProgressBar) view.findViewById(R.id.share_pb);
        final GridView gv = (GridView) view.findViewById(R.id.gv_share);
        TextView cancle = (TextView) view.findViewById(R.id.tv_cancle);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, final int i, long l) {
                // The progress bar appears for every platform except Email and ShortMessage.
                if (!Email.NAME.equals(plats[i]) && !ShortMessage.NAME.equals(plats[i])) {
                    pb.setVisibility(View.VISIBLE);
                }

                if (bean != null) {
                    String img;
                    // Uses the first entry of the comma-separated imgs, so "a.jpg,b.jpg" gives
                    // "a.jpg"; an empty imgs falls back to outlinepic.
                    if (!TextUtils.isEmpty(bean.imgs)) {
                        String[] images = bean.imgs.split(",");
                        img = images[0];
                    } else {
                        img = bean.outlinepic;
                    }
                    // SinaWeibo sets third to 5 here and goes through sinaShare with this
                    // activity; every other platform goes through shareAtPosition, which sets
                    // third itself.
                    if (SinaWeibo.NAME.equals(plats[i])) {
                        third = 5;
                        sinaShare(bean.title, bean.docpuburl, bean.summary, img, plats[i], XinWenImagePagerActivity.this);
                    } else {

                        shareAtPosition(bean.title, bean.docpuburl, bean.summary, img, plats[i]);
                    }
                }
            }
        });
        //点击popupwindow外让其消失
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {  //点击popupwindow外让其消失
                popupWindow.dismiss();
            }
        });
        //放弃
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        //分享所用的平台名称

        names.clear();
        // Grid labels in cell order; a tap on cell i shares to plats[i], so the labels must stay
        // in the same order and count as that array.
        names.add("微信好友");
        names.add("微信朋友圈");
        names.add("微信收藏");
        names.add("QQ好友");
        names.add("QQ空间");
        names.add("新浪微博");
        names.add("支付宝好友");
        names.add("短信");


//自定义适配器
        ShareAdapter adapter = new ShareAdapter(XinWenImagePagerActivity.this, names);
        gv.setAdapter(adapter);

        popupWindow.setTouchable(true);
        // Shown at the bottom of the window with no offset, after the adapter is set so the grid
        // is filled on first display.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Share-success callback: reports the share through shareComplete, then posts what = 1 so the
     * toast and progress-bar change run on handler's thread.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        //分享成功后上报分享记录
        shareComplete();
        System.out.println("onComplete=====================");
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

    /**
     * Posts what = 2 with the throwable as obj, so handler can pick a message by the exception's
     * type.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        System.out.println("throwable=====================" + throwable);
        Message message = new Message();
        message.what = 2;
        message.obj = throwable;
        handler.sendMessage(message);
        throwable.printStackTrace();
    }

    /**
     * Posts what = 3; handler only hides the progress bar for it.
     */
    @Override
    public void onCancel(Platform platform, int i) {
        System.out.println("onCancel=====================");
        Message message = new Message();
        message.what = 3;
        handler.sendMessage(message);
    }


    /**
     * Created as a field during activity construction, so it runs messages on the main thread's
     * looper. Code 1 shows the success toast; code 2 shows a toast only for
     * WechatClientNotExistException; code 3 does nothing; any other code finishes the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Toast.makeText(XinWenImagePagerActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 2) {
                if (msg.obj instanceof WechatClientNotExistException) {
                    Toast.makeText(XinWenImagePagerActivity.this, "没有安装微信客户端", Toast.LENGTH_SHORT).show();
                } else if (msg.obj instanceof WechatTimelineNotSupportedException) {

                } else if (msg.obj instanceof NoSuchMethodError) {

                }
            } else if (msg.what == 3) {

            } else {
                finish();
            }


            // pb stays null until share() has opened the popup once; after that it is hidden for
            // every message code.
            if (pb != null) {
                pb.setVisibility(View.GONE);
            }
        }
    };

    //分享的平台的 id
    public void shareAtPosition(String title, String url,
                                String txt, String imageUrl, String platform) {

        // Platform codes sent by shareComplete: WechatMoments 1, Wechat 2, QQ 3, QZone 4,
        // SinaWeibo 5, Alipay 6, ShortMessage 7, WechatFavorite 8.
        if (WechatMoments.NAME.equals(platform)) {
            third = 1;
        }
        if (Wechat.NAME.equals(platform)) {
            third = 2;
        }
        if (QQ.NAME.equals(platform)) {
            third = 3;
        }
        if (QZone.NAME.equals(platform)) {
            third = 4;
        }
        if (SinaWeibo.NAME.equals(platform)) {
            third = 5;
        }
        if (Alipay.NAME.equals(platform)) {
            third = 6;
        }
        if (ShortMessage.NAME.equals(platform)) {
            third = 7;
        }
        if (WechatFavorite.NAME.equals(platform)) {
            third = 8;
        }
        Platform.ShareParams sp = new Platform.ShareParams();
        // These four platforms share as a web page; the rest keep the library's default share
        // type.
        if (Wechat.NAME.equals(platform)
                || WechatMoments.NAME.equals(platform)
                || Alipay.NAME.equals(platform)
                || WechatFavorite.NAME.equals(platform)) {
            sp.setShareType(Platform.SHARE_WEBPAGE);
        }
        sp.setTitle(title);
        sp.setTitleUrl(url);
        sp.setUrl(url);

        //   分享到微博或短信时，在分享的文字后加上分享的url
        if (SinaWeibo.NAME.equals(platform) || ShortMessage.NAME.equals(platform)) {

            // The address is appended directly after the text, with no separator.
            sp.setText(txt + url);
        } else {

            sp.setText(txt);

        }

        // 非微博平台设置分享图片
        if (!SinaWeibo.NAME.equals(platform)) {
            // With no image address, the app's R.mipmap.icon bitmap is attached instead, so every
            // platform except SinaWeibo always gets an image.
            if (TextUtils.isEmpty(imageUrl)) {
                sp.setImageData(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.icon));
            } else {
                sp.setImageUrl(imageUrl);
            }
        }
        Platform plat = ShareSDK.getPlatform(platform);
        // Registers this activity as the listener, so the result comes back through onComplete,
        // onError or onCancel.
        plat.setPlatformActionListener(this);
        plat.share(sp);

    }


    /**
     * Callbacks for the UMShareListener path only show a toast; unlike onComplete they report
     * nothing to the server.
     */
    @Override
    public void onResult(SHARE_MEDIA platform) {
        ToastFactory.getToast(this, "分享成功").show();
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        ToastFactory.getToast(this, "分享失败").show();
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        ToastFactory.getToast(this, "分享取消").show();
    }

    /**
     * Reused by savePic's result runnable, which assigns and shows it on the main thread.
     */
    Toast toast;

    // 看图的保存
    public void savePic() {
        if (files != null) {
            // The page index is read on the main thread before the worker starts, so a swipe
            // during the save doesn't change which image is stored.
            final int currentItem = mPager.getCurrentItem();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Decoding and saving run off the main thread; result 0 means saved, 1 an
                        // error, and 2 file not found, each mapped to a toast below.
                        int i = SaveImageUtils.saveImageToGallerys(XinWenImagePagerActivity.this, UniversalImageLoadTool.disBitmap(files[currentItem]));
                        // The toast is built and shown through runOnUiThread because the worker
                        // thread must not touch the UI.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (i == 0) {
                                    toast = Toast.makeText(XinWenImagePagerActivity.this, "保存成功", Toast.LENGTH_SHORT);
                                }
                                if (i == 1) {
                                    toast = Toast.makeText(XinWenImagePagerActivity.this, "保存出错了...", Toast.LENGTH_SHORT);
                                }
                                if (i == 2) {
                                    toast = Toast.makeText(XinWenImagePagerActivity.this, "文件未发现", Toast.LENGTH_SHORT);
                                }
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_agree://点赞
                // Like needs a login, checked through SharePreferences.getIsLoginApp; without one
                // LoginActivity opens, and onResume picks up the name on return.
                if (SharePreferences.getIsLoginApp(this, "isLogin", false)) {
                    // A tap while a like or collect request is outstanding is ignored.
                    if (!isClickRequest) {
                        isClickRequest = true;
                        requestAgreeClick();
                    }
                } else {
                    startActivity(new Intent(this,
                            LoginActivity.class));
                }
                break;
            case R.id.rl_collect:
                if (SharePreferences.getIsLoginApp(this, "isLogin", false)) {
                    if (!isClickRequest) {
                        isClickRequest = true;
                        requestCollectClick();
                    }
                } else {
                    startActivity(new Intent(this,
                            LoginActivity.class));
                }
                break;
            // Sharing needs no login and opens the platform popup every time.
            case R.id.rl_share:
                share();
                break;
            case R.id.onback://返回
                // Hands the current like count back to the caller as "num" with result code 0
                // before closing.
                Intent agreeNumResult = new Intent();
                agreeNumResult.putExtra("num", num);
                setResult(0, agreeNumResult);
                finish();
                break;
            case R.id.saveImage: //保存
                savePic();
                break;
            default:
                break;
        }
    }
}
