/*
 * Shows one news article in a WebView and, around it, the like count, a recommended list and the
 * comments, with bars for liking, commenting, sharing and reporting. initData picks the source
 * from the launch extras: a URL loads straight into the WebView, the isZT path calls requestZT,
 * and otherwise requestNe fetches the body by channel id, article id and type. On the requestZT
 * path, each successful reply starts the next request, running requestAgreeNum (only when praise
 * is "1"), then getRecommend, then getComment. Every server reply is parsed the same way: the
 * "body" string goes through Utils.decode3DES with the stored key, its inner "body" field is
 * parsed again, and the header "error" must equal "0000". Sharing goes through ShareSDK, whose
 * callbacks post to a main-thread Handler and report the chosen platform code to the server.
 */
package com.calbedor.jike.activity.jike;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.calbedor.jike.R;
import com.calbedor.jike.adapter.jike.NewCommentAdapter;
import com.calbedor.jike.adapter.jike.RecommendAdapter;
import com.calbedor.jike.adapter.jike.ShareAdapter;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.bean.jike.Comment;
import com.calbedor.jike.bean.jike.CommentBean;
import com.calbedor.jike.bean.jike.ServiceBean;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.DateUtil;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.utils.jk.MyTextWatcher;
import com.calbedor.jike.view.jk.MyListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BigVDetailActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {
	MyListView recommendLv;
	MyListView commentLv;
	TextView newTitle;
	TextView newNum;
	TextView newDate;
	TextView edittor;
	TextView jubao;
	PullToRefreshScrollView scv;
	RecommendAdapter recommendAdapter;
	NewCommentAdapter adapter;
	/**
	 * Recommended articles shown in recommendLv; replaced by the list parsed in getRecommend and
	 * read by position in the item click listener, so both must refer to the same list.
	 */
	List<Chnl.New> recommes = new ArrayList<>();
	/**
	 * Comments shown in commentLv; replaced by each getComment reply, and doComment appends
	 * locally posted comments to it.
	 */
	List<Comment> comments = new ArrayList<>();
	/**
	 * Paging cursor sent with getComment; it stays empty in this class, so each request asks for a
	 * first-page view.
	 */
	String pagetime = "";
	int page = 1;
    /**
     * Guards the like button so only one like request is in flight; set before requestAgreeClick
     * and cleared in both of its callbacks.
     */
    boolean isClickRequest=false;
	ProgressBar progressbar;
	LinearLayout mainLayout;
	LinearLayout bottom;
	//加载条
	ProgressBar pb;
	TextView head;
	TextView agreeNum;
	WebView mWebView;
	RelativeLayout agree;
	RelativeLayout share;
	RelativeLayout comment;
	ImageView agreePic;
	ImageView recommendLine;
	TextView tvRecommend;
	TextView commentTv;
	/**
	 * Parsed article from requestNe or requestZT; stays null until a reply arrives, and commenting
	 * and sharing both check it before using its title, links and images.
	 */
	ServiceBean bean;
	com.calbedor.jike.bean.jike.Chnl.New nn;
	/**
	 * Holds either the URL passed in the extras or, once content arrives, the full HTML page built
	 * around the article body.
	 */
	public String urlRequest = "";
	public String title = "";
	boolean isZT = false;
	String chnlid = "";
	/**
	 * Article id sent with the like, recommend, comment, report and share requests; taken from the
	 * "newid" extra, from Chnl.resumecid, or from the New's newid or docid.
	 */
	String nid = "";
	int type = 0;
	String loginName = "";
	String newid = "";
	/**
	 * Like count shown in agreeNum; set from the "agree" field in requestAgreeNum, then moved up
	 * or down by one after each like or unlike reply.
	 */
	int num = 0;
	int isok = 0;
	int esc = 0;
	PopupWindow commentWindow;
	boolean isHide = false;
	/**分享的位置*/
	int third=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views, and initView must run before
		// initData, which uses the views it finds.
		setContentView(R.layout.activity_big_v);
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reread on every resume so that a login done in LoginActivity is in place when the user
		// returns here.
		loginName = activity.getSharedPreferences("test", activity.MODE_PRIVATE).getString("name", "");
	}

	/**
	 * Binds the views from activity_big_v to fields, sets up the WebView and wires the report
	 * link; the other click listeners are set in initData.
	 */
	public void initView() {
		recommendLine = (ImageView) findViewById(R.id.iv_recommend_line);
		tvRecommend = (TextView) findViewById(R.id.tv_recommend);
		newTitle = (TextView) findViewById(R.id.tv_new_title);
		newNum = (TextView) findViewById(R.id.tv_new_num);
		newDate = (TextView) findViewById(R.id.tv_new_date);
		edittor = (TextView) findViewById(R.id.tv_edittor);
		jubao = (TextView) findViewById(R.id.tv_jubao);
		scv = (PullToRefreshScrollView) findViewById(R.id.prsv);
		commentLv = (MyListView) findViewById(R.id.lv_comment);
		recommendLv = (MyListView) findViewById(R.id.lv_recommend);
		progressbar = (ProgressBar) findViewById(R.id.pb);
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		bottom = (LinearLayout) findViewById(R.id.ll_detail_bottom);
		head = (TextView) findViewById(R.id.tv_usual_activity_head);
		agreeNum = (TextView) findViewById(R.id.tv_agree_num);
		agree = (RelativeLayout) findViewById(R.id.rl_agree);
		share = (RelativeLayout) findViewById(R.id.rl_share);
		agreePic = (ImageView) findViewById(R.id.iv_agree);
		comment = (RelativeLayout) findViewById(R.id.rl_comment);
		commentTv = (TextView) findViewById(R.id.tv_comment);
		initWebView();
		jubao.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	public void initWebView() {
		// Configures the WebView for page-width display with pinch zoom and no zoom buttons, turns
		// on JavaScript, and exposes a JavascriptInterface under the name "imagelistner" so the
		// injected script can open images.
		mWebView = (WebView) findViewById(R.id.web_view);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDisplayZoomControls(false);
		mWebView.setHorizontalScrollBarEnabled(false);//水平不显示  
		mWebView.setVerticalScrollBarEnabled(false); //垂直不显示  
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		// This second setLayoutAlgorithm call replaces the NORMAL value set above, so
		// SINGLE_COLUMN is what applies.
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The image handlers can only be attached once the page's img elements exist, so
				// the script is injected after each page finishes loading.
				addImageClickListner();
			}
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
	}

	/**
	 * Injects a script that builds one comma-joined string of all image sources and gives every
	 * img an onclick that passes that string and its own src to openImage.
	 */
	private void addImageClickListner() {
		// For example, with two images a.jpg and b.jpg the string is "a.jpg,b.jpg," with a
		// trailing comma, and tapping b.jpg calls openImage("a.jpg,b.jpg,", "b.jpg").
		mWebView.loadUrl("javascript:(function(){" +
				"var objs = document.getElementsByTagName(\"img\");" +
				"var imgurl=''; " +
				"for(var i=0;i<objs.length;i++) " +
				" "+"{imgurl+=objs[i].src+',';"+
				"    objs[i].onclick=function()  " +
				"    {  " +
				"        imagelistner.openImage(imgurl,this.src);  " +
				"    }  " +
				"}" +
				"})()");
	}

	/**
	 * Wires the bottom bar, reads the launch extras, starts loading the content, and creates the
	 * two list adapters over the empty lists so later replies only need updateData.
	 */
	public void initData() {
		comment.setOnClickListener(this);
		agree.setOnClickListener(this);
		share.setOnClickListener(this);
		//设置上啦下拉样式
		scv.setMode(PullToRefreshBase.Mode.DISABLED);
		loginName = activity.getSharedPreferences("test",
				activity.MODE_PRIVATE).getString("name", "");
		// getExtras() is dereferenced directly, so this screen expects to be started with a
		// non-empty extras bundle.
		isZT = getIntent().getExtras().getBoolean("isZT");
		chnlid = getIntent().getStringExtra("chnlid");
		nid = getIntent().getStringExtra("newid");
		title = getIntent().getExtras().getString("title");
		head.setText(title);
		urlRequest = getIntent().getExtras().getString("url");
		// A non-empty "url" extra wins over the other paths; in that case none of the requests
		// run, so the like count, recommendations and comments are not loaded.
		if (!TextUtils.isEmpty(urlRequest)) {
			mWebView.loadUrl(urlRequest);
		} else if (isZT) {
			requestZT();
		} else {
			// If a "chnl" extra is present, its resume id and type select the article; otherwise
			// the "new" extra is read, and its newid is used when set, falling back to docid.
			Chnl chnl = (Chnl) getIntent().getSerializableExtra("chnl");
			if (chnl != null) {
				chnlid = chnl.chnlid;
				nid = chnl.resumecid;
				type = chnl.resumectype;
			} else {
				chnlid = getIntent().getStringExtra("chnlid");
				nn = (Chnl.New) getIntent().getSerializableExtra("new");
				if (nn.newid != null && !TextUtils.isEmpty(nn.newid)) {
					nid = nn.newid;
				} else {
					nid = nn.docid;
				}
				type = nn.type;
			}
			requestNe();
		}
		if (recommendAdapter == null) {
			recommendAdapter = new RecommendAdapter(recommes, activity);
			recommendLv.setAdapter(recommendAdapter);
		} else {
			recommendAdapter.updateData(recommes);
		}
		recommendLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a recommendation first records the click on the server; recordClick only
				// opens the article if that request succeeds.
				Chnl.New ne = recommes.get(position);
				recordClick(ne);
			}
		});
		if (adapter == null) {
			adapter = new NewCommentAdapter(comments, activity);
			commentLv.setAdapter(adapter);
		} else {
			adapter.updateData(comments);
		}

	}

	/**
	 * 记录点击数，跳入新闻正文H5时触发
	 *
	 * @param n
	 */
	public void recordClick(final Chnl.New n) {
		// This local id shadows the nid field, so the article id of the current screen stays
		// unchanged.
		String nid;
		if (TextUtils.isEmpty(n.newid)) {
			nid = n.docid;
		} else {
			nid = n.newid;
		}
		String name = activity.getSharedPreferences("test",
				activity.MODE_PRIVATE).getString("name", "");
		try {
			JSONObject body = new JSONObject();
			body.put("newid", nid);
			body.put("chnlid", n.chnlid);
			body.put("loginname", name);
			// Sends request code AM1001 with the article id, channel id and login name; jumpAsType
			// runs only in the success callback.
			XutilsRequestUtil.requestDataJiKe(activity, body, "AM1001", "http://app.news-portal.example/App/mobile/api", new CallBackJiKeResponseContent() {
				@Override
				public void getResponseContent(JSONObject json) throws Exception {
					jumpAsType(n);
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
	/**
	 * 根据点击的新闻类型，进行跳转
	 *
	 * @param n
	 */
	public void jumpAsType(Chnl.New n) {
		// Each type chooses a detail screen: 1 and unknown types go to NewsDetailActivity, 2 to
		// the image pager, 3 to ZhuanTiDetailActivity, 4 to 6 to H5DetailActivity, 7 to video and
		// 8 to audio.
		Intent intent;
		if (n.type == 1) {
			intent = new Intent(activity, NewsDetailActivity.class);
			intent.putExtra("chnlid", n.chnlid);
			intent.putExtra("new", n);
		} else if (n.type == 2) {
			// The comma-separated image list is passed whole, and its length is passed as
			// image_msg; for example, img "a,b,c" gives three urls and image_msg 3.
			String[] strs = n.img.split(",");
			intent = new Intent(activity, XinWenImagePagerActivity.class);
			intent.putExtra("chnlid", n.chnlid);
			intent.putExtra("new", n);
			intent.putExtra("image_urls", strs);
			intent.putExtra("image_title", "");
			intent.putExtra("image_time", "");
			intent.putExtra("image_msg", (strs.length));
		} else if (n.type == 3) {
			intent = new Intent(activity, ZhuanTiDetailActivity.class);
			intent.putExtra("chnlid", n.chnlid);
			intent.putExtra("new", n);
		} else if (n.type == 4 || n.type == 5 || n.type == 6) {
			intent = new Intent(activity, H5DetailActivity.class);
			intent.putExtra("chnlid", n.chnlid);
			intent.putExtra("new", n);
		} else if (n.type == 7) {
			// The video and audio screens take an id instead of the whole New: docid when both
			// newsid and newid are empty, newid when both newsid and docid are empty, and newsid
			// in every other case.
			if (TextUtils.isEmpty(n.newsid) && TextUtils.isEmpty(n.newid)) {
				newid = n.docid;
			} else if (TextUtils.isEmpty(n.newsid) && TextUtils.isEmpty(n.docid)) {
				newid = n.newid;
			} else {
				newid = n.newsid;
			}
			intent = new Intent(activity, VideoDetailActivity.class);
			intent.putExtra("chnlid", n.chnlid);
			intent.putExtra("newid", newid);
		} else if (n.type == 8) {
			if (TextUtils.isEmpty(n.newsid) && TextUtils.isEmpty(n.newid)) {
				newid = n.docid;
			} else if (TextUtils.isEmpty(n.newsid) && TextUtils.isEmpty(n.docid)) {
				newid = n.newid;
			} else {
				newid = n.newsid;
			}
			intent = new Intent(activity, AudioDetailActivity.class);
			intent.putExtra("chnlid", n.chnlid);
			intent.putExtra("newid", newid);
		} else {
			intent = new Intent(activity, NewsDetailActivity.class);
			intent.putExtra("chnlid", n.chnlid);
			intent.putExtra("new", n);
		}

		startActivity(intent);
	}

	/**
	 * Fetches the article with request code AE1002 using the channel id, article id and type, then
	 * renders its content in the WebView. Unlike requestZT, it fills no header fields and starts
	 * no follow-on requests.
	 */
	public void requestNe() {
		try {
			JSONObject body = new JSONObject();
			body.put("chnlid", chnlid);
			body.put("newid", nid);
			body.put("type", type);
			XutilsRequestUtil.requestDataJiKe(this, body, "AE1002", "http://app.news-portal.example/App/mobile/api", new CallBackJiKeResponseContent() {
				@Override
				public void getResponseContent(JSONObject json) throws Exception {
					JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(BigVDetailActivity.this, "")));
					// The header is parsed only so that a malformed reply throws; no field from it
					// is checked here.
					new JSONObject(json.getString("header"));
					JSONObject jo = new JSONObject(body.getString("body"));
					bean = parserJson(jo.toString());
					// The head sets a fixed viewport, limits images to the screen width and sizes
					// the #videoArea block and its iframe, and the foot script removes inline
					// styles from that block and its first child so the CSS applies.
					String headHtml = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\"><style type=\"text/css\"> #videoArea { width: 100%;height: 200px;padding: 0px; margin: 0px auto 0px; border: 0px;  position: relative; text-align: center;} #videoArea iframe{width: 100%;height: 200px;background:#fff;=marginwidth=0; padding: 0px; margin: 0px; border-width: 0px;  position: absolute; left: 0px; top: 0px; z-index: 999;} body{max-width:100%;background:#0f0; background-color:transparent;line-height:28px} img{max-width:100%;overflow:hidden; height:auto!important;}</style></head><body style=\"font-size:17px;font-family: helvetica;color: #3C3C3C;\">";
					String footHtml = "</body> <script type=\"text/javascript\"> var data = document.getElementById('videoArea'); data.removeAttribute('style'); var ifs = data.children; ifs[0].removeAttribute('style'); </script></html>";
					urlRequest = headHtml + bean.content + footHtml;
					// Loaded with a null base URL, so the HTML is shown as data and relative links
					// are not resolved against the article's site.
					mWebView.loadDataWithBaseURL(null, urlRequest, "text/html", "UTF-8", null);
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

	/**
	 * Fetches the article by the "newlink" extra with request code AE1010, fills the title, date
	 * and source line, renders the body, then starts the request chain that loads likes,
	 * recommendations and comments.
	 */
	public void requestZT() {
		String link = getIntent().getExtras().getString("newlink");
		try {
			JSONObject body = new JSONObject();
			body.put("newlink", link);
			XutilsRequestUtil.requestDataJiKe(this, body, "AE1010", "http://app.news-portal.example/App/mobile/api", new CallBackJiKeResponseContent() {
				@Override
				public void getResponseContent(JSONObject json) throws Exception {
					JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(BigVDetailActivity.this, "")));
					new JSONObject(json.getString("header"));
					JSONObject jo = new JSONObject(body.getString("body"));
					bean = parserJson(jo.toString());
					newTitle.setText(bean.title);
					newDate.setText(bean.pubtime);
					String headHtml = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\"><style type=\"text/css\"> #videoArea { width: 100%;height: 200px;padding: 0px; margin: 0px auto 0px; border: 0px;  position: relative; text-align: center;} #videoArea iframe{width: 100%;height: 200px;background:#fff;=marginwidth=0; padding: 0px; margin: 0px; border-width: 0px;  position: absolute; left: 0px; top: 0px; z-index: 999;} body{max-width:100%;background:#0f0; background-color:transparent;line-height:28px} img{max-width:100%;overflow:hidden; height:auto!important;}</style></head><body style=\"font-size:17px;font-family: helvetica;color: #3C3C3C;\">";
					String footHtml = "</body> <script type=\"text/javascript\"> var data = document.getElementById('videoArea'); data.removeAttribute('style'); var ifs = data.children; ifs[0].removeAttribute('style'); </script></html>";
					urlRequest = headHtml + bean.content + footHtml;
					mWebView.loadDataWithBaseURL(null, urlRequest, "text/html", "UTF-8", null);
					edittor.setText("据" + bean.source + "  ,  " + "原文标题：《" + bean.originaltitle + "》。" + "\n编辑：" + bean.editor);
					// When praise is "1" the like bar is shown and the like count is fetched
					// first, and requestAgreeNum then calls getRecommend. Otherwise the bar is
					// hidden and getRecommend is called directly, so recommendations load on
					// either path.
					if ("1".equals(bean.praise)) {
						bottom.setVisibility(View.VISIBLE);
						requestAgreeNum();
					} else {
						bottom.setVisibility(View.GONE);
						getRecommend();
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

	/**
	 * 请求新闻阅读数
	 */
	public void requestReadNum() {
		try {
			JSONObject body = new JSONObject();
			body.put("chnlid", chnlid);
			body.put("newid", nid);
			XutilsRequestUtil.requestDataJiKe(this, body, "AM1002", "http://app.news-portal.example/App/mobile/api", new CallBackJiKeResponseContent() {
				@Override
				public void getResponseContent(JSONObject json) throws Exception {
					JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(BigVDetailActivity.this, "")));
					JSONObject header = new JSONObject(json.getString("header"));
					JSONObject jo = new JSONObject(body.getString("body"));
					String error = header.getString("error");
					if ("0000".equals(error)) {
						newNum.setText(jo.getString("num"));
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

	/**
	 * Maps the decoded article JSON onto ServiceBean through Gson.
	 */
	private ServiceBean parserJson(String json) {
		Gson gson = new Gson();
		ServiceBean bean = gson.fromJson(json, ServiceBean.class);
		return bean;
	}

	public void backClick(View view) {
		finish();
	}

	/**
	 * Requests the like state and count with code AL1001. An "up" of 1 shows the filled icon, 0
	 * shows the outline icon, and -1 leaves the icon unchanged.
	 */
	public void requestAgreeNum() {
		try {
			JSONObject body = new JSONObject();
			body.put("newid", nid);
			body.put("chnlid", chnlid);
			XutilsRequestUtil.requestDataJiKe(this, body, "AL1001",
					"http://app.news-portal.example/App/mobile/api", new CallBackJiKeResponseContent() {
						@Override
						public void getResponseContent(JSONObject json)
								throws Exception {
							JSONObject body = new JSONObject(Utils.decode3DES(
									json.getString("body"), SharePreferences.getJikePrivate(
											BigVDetailActivity.this, "")));
							JSONObject header = new JSONObject(
									json.getString("header"));
							JSONObject jo = new JSONObject(
									body.getString("body"));
							String error = header.getString("error");
							if ("0000".equals(error)) {
								if(jo.getInt("up")==1){
									agreePic.setImageResource(R.mipmap.icon_content_like_pre_news);
								}
								if(jo.getInt("up")==-1){

								}
								if(jo.getInt("up")==0){
									agreePic.setImageResource(R.mipmap.icon_content_like_nor_news);
								}
								// "agree" arrives as a string and is parsed into num, so later
								// likes can add or subtract one; for example, "12" followed by a
								// like shows 13.
								num = Integer.parseInt(jo.getString("agree"));
								agreeNum.setText(num+"");
							}
							// Runs even when the error code is not "0000", so a failed like query
							// still lets recommendations and comments load.
							getRecommend();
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

	/**
	 * Requests recommendations with code AE1013 and empty page and rows values, then always goes
	 * on to getComment. The header and title line are shown only when the returned list has items.
	 */
	public void getRecommend() {
		try {
			JSONObject body = new JSONObject();
			body.put("newid", nid);
			body.put("page", "");
			body.put("rows", "");
			XutilsRequestUtil.requestDataJiKe(this, body, "AE1013",
					"http://app.news-portal.example/App/mobile/api", new CallBackJiKeResponseContent() {
						@Override
						public void getResponseContent(JSONObject json)
								throws Exception {
							JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(BigVDetailActivity.this, "")));
							JSONObject header = new JSONObject(
									json.getString("header"));
							JSONObject jo = new JSONObject(body.getString("body"));
							String error = header.getString("error");
							if ("0000".equals(error)) {
								Chnl bean = parserRecommendJson(jo.toString());
								// The field is replaced by the new list before it goes to the
								// adapter, so the item click listener reads the same positions the
								// user sees.
								recommes = bean.news;
								if (recommes != null && recommes.size() > 0) {
									recommendLine.setVisibility(View.VISIBLE);
									tvRecommend.setVisibility(View.VISIBLE);
									recommendAdapter.updateData(recommes);
								}else{
									recommendLine.setVisibility(View.GONE);
									tvRecommend.setVisibility(View.GONE);
								}
							}
							getComment();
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

	private Chnl parserRecommendJson(String json) {
		Gson gson = new Gson();
		Chnl bean = gson.fromJson(json, Chnl.class);
		return bean;
	}

	/**
	 * Requests one page of comments with code AI1007, ten rows per page, and hides the progress
	 * bar whether the request succeeds or fails.
	 */
	public void getComment() {
		try {
			JSONObject body = new JSONObject();
			body.put("newid", nid);
			body.put("page", page);
			body.put("rows", "10");
			body.put("pagetime", pagetime);
			XutilsRequestUtil.requestDataJiKe(this, body, "AI1007",
					"http://app.news-portal.example/App/mobile/api", new CallBackJiKeResponseContent() {
						@Override
						public void getResponseContent(JSONObject json)
								throws Exception {
							progressbar.setVisibility(View.GONE);
							JSONObject body = new JSONObject(Utils.decode3DES(
									json.getString("body"), SharePreferences.getJikePrivate(
											BigVDetailActivity.this, "")));
							JSONObject header = new JSONObject(
									json.getString("header"));
							JSONObject jo = new JSONObject(body.getString("body"));
							CommentBean bean = parserCommentJson(jo.toString());
							// The list is replaced even when the error is not "0000", but the
							// adapter is refreshed only on success.
							comments = bean.replys;
							String error = header.getString("error");
							if ("0000".equals(error)) {
								adapter.updateData(comments);
							}
						}

						@Override
						public void getFailContent(String result) {
							progressbar.setVisibility(View.GONE);
							Log.e("ERROR：", result);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发表评论
	 *
	 * @param text
	 */
	private void doComment(String newtitle, final String text) {
		try {
			JSONObject body = new JSONObject();
			body.put("newid", nid);
			body.put("newtitle", newtitle);
			body.put("text", text);
			body.put("loginname", loginName);
			body.put("chnlId", chnlid);
			XutilsRequestUtil.requestDataJiKe(this, body, "AI1003", "http://app.news-portal.example/App/mobile/api", new CallBackJiKeResponseContent() {
				@Override
				public void getResponseContent(JSONObject json) throws Exception {
					progressbar.setVisibility(View.GONE);
					new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(BigVDetailActivity.this, "")));
					JSONObject header = new JSONObject(json.getString("header"));
					String error = header.getString("error");
					if ("0000".equals(error)) {
						Toast.makeText(BigVDetailActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
						commentTv.setText("");
						Comment comm = new Comment();
						comm.isLocal = true;
						comm.uname = SharePreferences.getNickName(BigVDetailActivity.this, "");
						comm.text = text;
						comm.time = DateUtil.getYMD();
						comm.img = SharePreferences.getUserPic(BigVDetailActivity.this, "");
						comments.add(comm);
						adapter.updateData(comments);
						// The scroll is posted rather than run directly so that it runs after the
						// list has laid out the new row; otherwise fullScroll would stop short of
						// it.
						handler.post(new Runnable() {
							public void run() {
								scv.getRefreshableView().fullScroll(ScrollView.FOCUS_DOWN);
							}
						});
					}
				}

				@Override
				public void getFailContent(String result) {
					progressbar.setVisibility(View.GONE);
					Log.e("ERROR：", result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Toggles the like with code AL1003. The reply's thumbs value decides the change: "1" adds one
	 * and shows the filled icon, and "-1" takes one away and shows the outline icon.
	 */
	public void requestAgreeClick() {
		try {
			JSONObject body = new JSONObject();
			body.put("chnlid", chnlid);
			body.put("newid", nid);
			body.put("isok", isok);
			body.put("esc", esc);
			XutilsRequestUtil.requestDataJiKe(this, body, "AL1003",
					"http://app.news-portal.example/App/mobile/api", new CallBackJiKeResponseContent() {
						@Override
						public void getResponseContent(JSONObject json)
								throws Exception {
							isClickRequest=false;
							JSONObject body = new JSONObject(Utils.decode3DES(
									json.getString("body"), SharePreferences.getJikePrivate(
											BigVDetailActivity.this, "")));
							JSONObject header = new JSONObject(
									json.getString("header"));
							JSONObject jo = new JSONObject(
									body.getString("body"));
							String error = header.getString("error");
							if ("0000".equals(error)) {
								if("1".equals(jo.getString("thumbs"))){
									Toast.makeText(BigVDetailActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
									num++;
									agreeNum.setText(num+"");
									agreePic.setImageResource(R.mipmap.icon_content_like_pre_news);
								}
								if("-1".equals(jo.getString("thumbs"))){
									Toast.makeText(BigVDetailActivity.this,"取消赞成功", Toast.LENGTH_SHORT).show();
									num--;
									agreeNum.setText(num + "");
									agreePic.setImageResource(R.mipmap.icon_content_like_nor_news);
								}
							}
						}

						@Override
						public void getFailContent(String result) {
							isClickRequest=false;
							Log.e("ERROR：", result);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports a finished share to the server with code AK1004, sending the platform code in third
	 * and the article title. It reads bean.title, so it depends on the share having started with a
	 * loaded bean.
	 */
	public void shareComplete() {
		try {
			JSONObject body = new JSONObject();
			body.put("loginname", loginName);
			body.put("chnlid", chnlid);
			body.put("newid", nid);
			body.put("newtitle", bean.title);
			body.put("type", 1);
			body.put("rpid", "");
			body.put("third", third);
			XutilsRequestUtil.requestDataJiKe(this, body, "AK1004", "http://app.news-portal.example/App/mobile/api", new CallBackJiKeResponseContent() {
				@Override
				public void getResponseContent(JSONObject json) throws Exception {
					new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(BigVDetailActivity.this, "")));
					JSONObject header = new JSONObject(json.getString("header"));
					String error = header.getString("error");
					if ("0000".equals(error)) {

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

	private CommentBean parserCommentJson(String json) {
		Gson gson = new Gson();
		CommentBean bean = gson.fromJson(json, CommentBean.class);
		return bean;
	}
	/**
	 * Builds a new comment popup each time it is opened and shows it at the bottom of mainLayout
	 * with the keyboard toggled. Any draft in commentTv is copied into the edit box, and the text
	 * goes back to commentTv on cancel and on dismiss, so unsent text is kept between openings.
	 */
	private void initPopupWindow() {
		View v = LayoutInflater.from(this).inflate(R.layout.pop_comment, null);
		commentWindow = new PopupWindow(v, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, false);
		commentWindow.setFocusable(true);
		// A background drawable is set so that taps outside the popup and the back key can dismiss
		// it.
		commentWindow.setBackgroundDrawable(new BitmapDrawable());
		commentWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		// Only this last soft input mode stays in effect; ADJUST_RESIZE lets the popup move up
		// above the keyboard.
		commentWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		commentWindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
		if (!isHide) {
			InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
		final EditText editText = (EditText) v.findViewById(R.id.commentEdit);
		TextView cancel = (TextView) v.findViewById(R.id.cannel);
		TextView ok = (TextView) v.findViewById(R.id.ok);
		editText.addTextChangedListener(new MyTextWatcher(editText, this));
		// Long-press joins the text of every clipboard item and inserts it at the cursor. Math.max
		// guards against getSelectionStart returning -1 when the field has no selection.
		editText.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				ClipboardManager mClipboard = null;
				if (mClipboard == null) {
					mClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				}
				String resultString = "";
				if (!(mClipboard.hasPrimaryClip())) {
					// 粘贴板中无数据，toast提示
					Toast.makeText(BigVDetailActivity.this, "粘贴板是空的", Toast.LENGTH_SHORT).show();
				} else {
					// 粘贴板中有数据，获得文本数据
					ClipData clipData = mClipboard.getPrimaryClip();
					int count = clipData.getItemCount();
					for (int i = 0; i < count; ++i) {
						ClipData.Item item = clipData.getItemAt(i);
						CharSequence str = item.coerceToText(BigVDetailActivity.this);
						resultString += str;
					}
					Toast.makeText(BigVDetailActivity.this, "粘贴成功", Toast.LENGTH_SHORT).show();
					editText.getText().insert(Math.max(editText.getSelectionStart(), 0), resultString);
				}
				return true;
			}
		});
		if (!TextUtils.isEmpty(commentTv.getText().toString())) {
			editText.setText(commentTv.getText().toString());
			// 设置光标
			editText.setSelection(commentTv.getText().toString().length());
		}
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(editText.getText().toString())) {
					commentTv.setText(editText.getText().toString());
				} else {
					commentTv.setText("");
				}
				commentWindow.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(editText.getText().toString())) {
					Toast.makeText(BigVDetailActivity.this, "请填写评论内容", Toast.LENGTH_SHORT).show();
				} else if (bean != null) {
					progressbar.setVisibility(View.VISIBLE);

					System.out.println("getText===========================" + editText.getText().toString());
					//发布评论
					doComment(bean.title, editText.getText().toString());
					commentWindow.dismiss();
				}
			}
		});
		commentWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (!TextUtils.isEmpty(editText.getText().toString())) {
					commentTv.setText(editText.getText().toString());
				} else {
					commentTv.setText("");
				}
			}
		});
	}

	/**
	 * Shows the share sheet as a focusable popup. Each grid position indexes the plats array, so
	 * the labels in names must be added in the same order as plats, or a tap will share to a
	 * different platform than the one shown.
	 */
	public void doShare() {
		View view = LayoutInflater.from(this).inflate(R.layout.show_popupwindow_share, null);
		final PopupWindow popupWindow = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
		pb = (ProgressBar) view.findViewById(R.id.share_pb);
		GridView gv = (GridView) view.findViewById(R.id.gv_share);
		TextView cancle = (TextView) view.findViewById(R.id.tv_cancle);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The progress bar is shown for every platform except Email and ShortMessage; the
				// Handler hides it after the share callback.
				if (!Email.NAME.equals(plats[position]) && !ShortMessage.NAME.equals(plats[position])) {
					pb.setVisibility(View.VISIBLE);
				}
				if (bean != null) {
					String img;
					// The share image is the first entry of the comma-separated imgs when there is
					// one, otherwise outlinepic.
					if (!TextUtils.isEmpty(bean.imgs)) {
						String[] images = bean.imgs.split(",");
						img = images[0];
					} else {
						img = bean.outlinepic;
					}
					// SinaWeibo is sent to sinaShare with code 5 set here; every other platform
					// goes through shareAtPosition.
					if (SinaWeibo.NAME.equals(plats[position])) {
						third = 5;
						sinaShare(bean.title, bean.docpuburl, bean.summary, img,
								plats[position], BigVDetailActivity.this);
					} else {
						shareAtPosition(bean.title, bean.docpuburl, bean.summary, img, plats[position]);
					}
				}
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		names.clear();
		names.add("微信好友");
		names.add("微信朋友圈");
		names.add("微信收藏");
		names.add("QQ好友");
		names.add("QQ空间");
		names.add("新浪微博");
		names.add("支付宝好友");
		names.add("短信");
		ShareAdapter adapter = new ShareAdapter(this, names);
		gv.setAdapter(adapter);
		popupWindow.setTouchable(true);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Sets third to the server's code for the platform (WechatMoments 1, Wechat 2, QQ 3, QZone 4,
	 * SinaWeibo 5, Alipay 6, ShortMessage 7, WechatFavorite 8) and leaves the previous value for
	 * any other platform. It then builds ShareParams and starts the share with this activity as
	 * listener.
	 */
	public void shareAtPosition(String title, String url, String txt, String imageUrl, String platform) {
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
		//微信分享
		if (Wechat.NAME.equals(platform)
				|| WechatMoments.NAME.equals(platform)
				|| Alipay.NAME.equals(platform)) {
			// Only Wechat, WechatMoments and Alipay are marked as webpage shares; the other
			// platforms use the ShareSDK default type.
			sp.setShareType(Platform.SHARE_WEBPAGE);
		}
		sp.setTitle(title);
		sp.setTitleUrl(url);
		sp.setUrl(url);
		//微博分享
		if (SinaWeibo.NAME.equals(platform) || ShortMessage.NAME.equals(platform)) {
			// SinaWeibo and ShortMessage get the URL appended to the summary text, since they
			// receive the link only through the text.
			sp.setText(txt + url);
		} else {
			sp.setText(txt);
		}
		if (!SinaWeibo.NAME.equals(platform)) {
			if (TextUtils.isEmpty(imageUrl)) {
				// With no image URL, the app's launcher icon bitmap is attached; SinaWeibo skips
				// images entirely.
				sp.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.icon));
			} else {
				sp.setImageUrl(imageUrl);
			}
		}
		Platform plat = ShareSDK.getPlatform(platform);
		plat.setPlatformActionListener(this);
		plat.share(sp);
	}

	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		// The completion is reported to the server, then handled on the main thread through a
		// message with what 1.
		shareComplete();
		Message message = new Message();
		message.what = 1;
		handler.sendMessage(message);
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		System.out.println("throwable=====================" + throwable);
		Message message = new Message();
		message.what = 2;
		message.obj = throwable;
		handler.sendMessage(message);
		throwable.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int i) {
		System.out.println("onCancel=====================");
		Message message = new Message();
		message.what = 3;
		handler.sendMessage(message);
	}

	/**
	 * Created during field setup on the main thread, so its messages run there and the Toasts and
	 * view changes it makes are allowed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Toast.makeText(BigVDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2){
				// Only a missing Wechat client gets a specific Toast; the other listed errors show
				// nothing.
				if (msg.obj instanceof WechatClientNotExistException) {//判断分享的异常
					Toast.makeText(BigVDetailActivity.this, "没有安装微信客户端", Toast.LENGTH_SHORT).show();
				} else if (msg.obj instanceof WechatTimelineNotSupportedException) {
				} else if (msg.obj instanceof NoSuchMethodError) {

				}
			}

			else if (msg.what != 3) {
				finish();
			}
			// pb is set only once doShare has run, hence the null check; it is hidden after
			// success, error and cancel.
			if (pb != null) {
				pb.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Bridge called by the injected image script. The annotation on openImage lets JavaScript call
	 * it on API 17 and later.
	 */
	public class JavascriptInterface {
		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		@android.webkit.JavascriptInterface
		public void openImage(String allImg, String img) {
			// split drops the trailing empty entry left by the script's final comma, so
			// "a.jpg,b.jpg," gives two urls. indexOf then gives the tapped image's start index, or
			// -1 if its src is not in the list.
			String[] imgs = allImg.split(",");
			Intent intent = new Intent(context, WebImagePagerActivity.class);
			intent.putExtra("image_urls", imgs);
			intent.putExtra("image_index", Arrays.asList(imgs).indexOf(img));
			context.startActivity(intent);
		}
	}

	/**
	 * Opens ReportActivity for this article with commentType "1".
	 */
	public void jumpJuBao() {
		Intent report = new Intent(this, ReportActivity.class);
		report.putExtra("newid", nid);
		report.putExtra("commentType", "1");
		startActivity(report);
	}

	@Override
	public void onClick(View v) {
		// Report, comment and like first check the stored login flag and send logged-out users to
		// LoginActivity instead; share needs no login.
		switch (v.getId()) {
			case R.id.tv_jubao:
				boolean isLogin = SharePreferences.getIsLoginApp(this, "isLogin", false);
				if (isLogin) {
					jumpJuBao();
				} else {
					startActivity(new Intent(this, LoginActivity.class));
				}
				break;
			case R.id.rl_comment:
				boolean isLogin1 = SharePreferences.getIsLoginApp(this, "isLogin", false);
				if (isLogin1) {
					initPopupWindow();
				} else {
					startActivity(new Intent(this, LoginActivity.class));
				}
				break;
			case R.id.rl_agree:
				boolean isLogin2 = SharePreferences.getIsLoginApp(this, "isLogin", false);
				if (isLogin2) {
					// A second tap while a like request is pending is ignored, so one tap cannot
					// change the count twice.
					if(!isClickRequest) {
						isClickRequest = true;
						requestAgreeClick();
					}
				} else {
					startActivity(new Intent(this, LoginActivity.class));
				}
				break;
			case R.id.rl_share:
				doShare();
				break;
		}
	}
}
