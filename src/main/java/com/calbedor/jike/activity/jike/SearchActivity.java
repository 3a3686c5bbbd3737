/*
 * Runs a keyword search, keeps a history of queries and opens a detail screen for a result the
 * user taps. Each submitted query is prepended to a semicolon-joined string in preferences, and
 * the results page is loaded into the WebView. Tapping the edit box shows a popup of up to five
 * distinct recent queries; picking one runs that search again. Links tapped inside the results
 * page are not loaded: each is sent to the backend API, and the decrypted reply supplies the
 * channel id, type and news id that jumpAsType uses to pick the target activity.
 */
package com.calbedor.jike.activity.jike;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.calbedor.jike.R;
import com.calbedor.jike.adapter.jike.SearchHisAdapter;
import com.calbedor.jike.base.BaseActivity;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.PhoneUtil;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.StringUtils;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.utils.jk.DialogUtilsToast;
import com.calbedor.jike.utils.jk.SPUtils;
import com.calbedor.jike.utils.jk.ToastUtils;
import com.calbedor.jike.view.jk.ClearEditText;
import com.calbedor.jike.view.jk.ProgressWebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity {

	@ViewInject(R.id.search_etv)
	// 搜索的EditText
	ClearEditText searchEtv;

	@ViewInject(R.id.search_tv_search)
	// 搜索TextView
	TextView searchTvSearch;

	@ViewInject(R.id.listview_search)
	ListView listviewSearch;

	@ViewInject(R.id.search_lv_record)
	// 搜索结果的WebView
	ProgressWebView searchLvRecord;

	@ViewInject(R.id.search_ll_record_no)
	// 无搜索结果的LinearLayout
	LinearLayout searchLlRecordNo;

	@ViewInject(R.id.liner_title)
	// 标题的LinearLayout
	LinearLayout linerTitle;

	@ViewInject(R.id.search_rl_net_error)
	RelativeLayout searchRlNetError;
	// 搜索历史弹窗
	public PopupWindow window;
	/**
	 * Holds the queries shown in the popup; it is a field because the popup's item listener reads
	 * it by position after the builder returns.
	 */
	private List<String> list = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jk_activity_search);
		ViewUtils.inject(SearchActivity.this);
		initView();
		initClickListener();
	}

	private void initClickListener() {
		searchTvSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The query is trimmed, so input made only of spaces is rejected by the toast and
				// nothing is stored.
				String str = searchEtv.getText().toString().trim();
				if (StringUtils.isEquals(str, "")) {
					ToastUtils.toastS("请输入你想要的内容", SearchActivity.this);
				} else {
					// The first query is stored alone; later ones are prepended with a semicolon
					// so the newest comes first, e.g. history "b;a" plus query "c" gives "c;b;a".
					// Repeated queries are kept here and are only removed when the popup is built.
					if (!SPUtils.contains(SearchActivity.this, "his_search") && StringUtils.isEquals(
							SPUtils.get(SearchActivity.this, "his_search", "").toString(), "")) {
						Log.e("历史记录空", "Yes");
						SPUtils.put(SearchActivity.this, "his_search", str);
					} else {
						String history = SPUtils.get(SearchActivity.this, "his_search", "").toString();
						SPUtils.put(SearchActivity.this, "his_search", str + ";" + history);
						Log.e("history", SPUtils.get(SearchActivity.this, "his_search", "").toString());
					}
					// The no-results layout is hidden and the WebView shown before loading, so a
					// new search always replaces whatever was visible.
					searchLlRecordNo.setVisibility(View.GONE);
					searchLvRecord.setVisibility(View.VISIBLE);
					search_view(str);
				}
			}
		});

		searchEtv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 有非空的历史记录时才弹出历史列表
				if ((SPUtils.contains(SearchActivity.this, "his_search") || !StringUtils.isEquals(
						SPUtils.get(SearchActivity.this, "his_search", "").toString(), ""))
						&& (!SPUtils.contains(SearchActivity.this, "his_search") || !StringUtils.isEquals(
						SPUtils.get(SearchActivity.this, "his_search", "").toString(), ""))) {
					// The two clauses of the condition above reduce to one test: the history read
					// with default "" is not empty, whether or not the key exists. A cleared
					// history therefore shows no popup.
					final String strHis = SPUtils.get(SearchActivity.this, "his_search", "").toString();
					Log.e("strHis=====", strHis);
					// 获取布局文件
					View view_dialog = LayoutInflater.from(SearchActivity.this).inflate(R.layout.jk_layout_search_view, null);
					ListView listview_search_view = (ListView) view_dialog.findViewById(R.id.listview_search_view);
					TextView text_clear_his_record = (TextView) view_dialog.findViewById(R.id.text_clear_his_record);
					// Entries come out newest first because new queries are prepended.
					String[] strList = strHis.split(";");
					Log.e("strList=======", strList.toString());
					List<String> listData = new ArrayList<>();
					for (int i = 0; i < strList.length; i++) {
						listData.add(strList[i]);
					}
					// Removes later copies of each entry and keeps the first, newest occurrence; j
					// runs downward so a removal never shifts an index still to be checked.
					// Example: [c, a, c, b, a] becomes [c, a, b].
					for (int i = 0; i < listData.size() - 1; i++) {
						for (int j = listData.size() - 1; j > i; j--) {
							if (listData.get(j).equals(listData.get(i))) {
								listData.remove(j);
							}
						}
					}
					// Only the first five distinct entries are shown, i.e. the five most recent
					// queries.
					list.clear();
					if (listData.size() > 5) {
						for (int i = 0; i < 5; i++) {
							list.add(listData.get(i));
						}
					} else {
						list.addAll(listData);
					}
					SearchHisAdapter adapter = new SearchHisAdapter(SearchActivity.this, list);
					listview_search_view.setAdapter(adapter);
					// The focusable flag passed here is overridden by setFocusable(false) below,
					// so the popup does not take focus from the activity window.
					window = new PopupWindow(view_dialog, WindowManager.LayoutParams.MATCH_PARENT,
							WindowManager.LayoutParams.WRAP_CONTENT, true);// 自定义大小
					window.setAnimationStyle(R.style.AnimationFade);// 设置动画
					window.setOutsideTouchable(true);
					// The background drawable is set together with setOutsideTouchable so that a
					// touch outside the popup can dismiss it.
					window.setBackgroundDrawable(new BitmapDrawable());
					window.setFocusable(false);
					// The height is fixed at half the screen height, whatever the number of
					// entries.
					window.setHeight(PhoneUtil.getPhoneHeight() / 2);
					// 显示在标题栏下方
					window.showAsDropDown(linerTitle);

					text_clear_his_record.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DialogUtilsToast.dialog_show(SearchActivity.this, "提示", "确定清空历史", "确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Clearing stores "" rather than removing the key. The
											// next search then takes the else branch above and
											// stores e.g. "c;"; split drops the trailing empty
											// entry, so the popup still shows just "c".
											SPUtils.put(SearchActivity.this, "his_search", "");
											window.dismiss();
										}
									},
									"取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}, -1).show();
						}
					});

					listview_search_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Picking an entry runs the search and also copies the query into the
							// edit box. It reads the shared list, which still holds the entries
							// this popup was built from.
							searchLlRecordNo.setVisibility(View.GONE);
							searchLvRecord.setVisibility(View.VISIBLE);
							Log.e("list.get(position)", list.get(position));
							search_view(list.get(position));
							searchEtv.setText(list.get(position));
							window.dismiss();
						}
					});
				}
			}
		});
	}

	private void search_view(String searchword) {
		// The query is percent-encoded with Uri.encode, and the channel id and doctitle scope are
		// fixed. The settings below take effect for this load as well, because loading is
		// asynchronous.
		searchLvRecord.loadUrl("http://s.portal.example:8080/was5/web/search?searchword=" + Uri.encode(searchword) + "&channelid=" + "260886"
				+ "&&searchscope=doctitle");
		WebSettings settings = searchLvRecord.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setLoadWithOverviewMode(true);
		// A new client is installed on every search; each instance has no state of its own.
		searchLvRecord.setWebViewClient(new MyWebViewClient());
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation from the results page is handed to doRequest, and returning true
			// stops the WebView from loading the target itself.
			doRequest(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			Log.e("开始加载", "=================");
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	private void doRequest(String url) {
		// Builds a copy of the URL with every '/' removed, e.g. "a/b/c" becomes "abc". This is
		// sent as newlink.
		String oradd = "";
		for (int i = 0; i < url.length(); i++) {
			if ('/' != url.charAt(i)) {
				oradd = oradd + url.charAt(i);
			}
		}
		try {
			JSONObject body = new JSONObject();
			body.put("newlink", oradd);
			XutilsRequestUtil.requestDataJiKe(activity, body, "AE1011", "http://app.portal.example/App/mobile/api", new CallBackJiKeResponseContent() {

				@Override
				public void getResponseContent(JSONObject json) throws Exception {
					// The reply body is 3DES-decrypted with the key stored in preferences, and the
					// header stays plain JSON. Error "0034" only shows a toast, with no
					// navigation.
					JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences
							.getJikePrivate(activity, "")));
					JSONObject head = new JSONObject(json.getString("header")); // 头
					String error = head.getString("error");
					if ("0034".equals(error)) {
						Toast.makeText(activity, "目标新闻不存在", Toast.LENGTH_SHORT).show();
					} else {
						// The decrypted object wraps another JSON string under "body", which is
						// parsed a second time. An empty chnlid falls back to the original URL,
						// slashes included.
						JSONObject jo = new JSONObject(body.getString("body"));
						Chnl.New bean = new Chnl.New();
						if (TextUtils.isEmpty(jo.getString("chnlid"))) {
							bean.setChnlid(url);
						} else {
							bean.setChnlid(jo.getString("chnlid"));
						}
						bean.setType(jo.getInt("type"));
						bean.setNewid(jo.getString("newid"));
						 jumpAsType(bean);
					}
				}

				@Override
				public void getFailContent(String result) {
					Log.e("ERROR：", result);
				}
			});
		} catch (Exception e) {
			// Covers building the request body and issuing the request.
			e.printStackTrace();
		}
	}

	/**
	 * Opens the screen for the type: 1 single-image news, 2 image pager, 3 topic, 4 to 6 H5 page,
	 * 7 video. The video screen receives only newid, while the others receive the whole bean. Any
	 * other type falls back to the news detail screen. All are started with request code 0.
	 */
	public void jumpAsType(Chnl.New n) {
		Intent intent;
		if (n.type == 1) {// 单图新闻
			intent = new Intent(activity, NewsDetailActivity.class);
			intent.putExtra("chnlid", n.chnlid);
			intent.putExtra("new", n);
		} else if (n.type == 2) {// 多图新闻
			intent = new Intent(activity, XinWenImagePagerActivity.class);
			intent.putExtra("chnlid", n.chnlid);
			intent.putExtra("new", n);
		} else if (n.type == 3) {// 专题
			intent = new Intent(activity, ZhuanTiDetailActivity.class);
			intent.putExtra("chnlid", n.chnlid);
			intent.putExtra("new", n);
		} else if (n.type == 4 || n.type == 5 || n.type == 6) {// 线上活动/线下活动/h5 外部连接
			intent = new Intent(activity, H5DetailActivity.class);
			intent.putExtra("chnlid", n.chnlid);
			intent.putExtra("new", n);
		} else if (n.type == 7) {// 视频
			intent = new Intent(activity, VideoDetailActivity.class);
			intent.putExtra("chnlid", n.chnlid);
			intent.putExtra("newid", n.newid);
		} else {
			intent = new Intent(activity, NewsDetailActivity.class);
			intent.putExtra("chnlid", n.chnlid);
			intent.putExtra("new", n);
		}
		startActivityForResult(intent, 0);
	}

	private void initView() {
		searchEtv.addTextChangedListener(watcher);
	}

	/**
	 * Has the public (View) signature that an android:onClick layout attribute requires.
	 */
	public void back_newsfragment(View view) {
		finish();
	}

	/**
	 * All three callbacks are empty, so typing in the search box triggers nothing.
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
}
