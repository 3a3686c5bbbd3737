/*
 * Shows the signed-in user's saved items in a pull-to-refresh list and lets a long press remove
 * one. initData posts the stored token and user id to the favorites list endpoint, parses the
 * reply with Gson and replaces the list the adapter reads; a pull refresh repeats the same call. A
 * long press opens a confirm dialog whose positive button posts a cancel request and, on success,
 * drops that row locally without refetching. Load-more is turned off and its callback does
 * nothing.
 */
package com.calbedor.jike.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.http.RequestParams;
import com.calbedor.jike.R;
import com.calbedor.jike.bean.MineColletBean;
import com.calbedor.jike.utils.CallBackResponseContent;
import com.calbedor.jike.utils.CustomDialog;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的收藏界面
 */
public class UserMineCollectActivity extends Activity implements
		MyListView.IXListViewListener, AdapterView.OnItemLongClickListener {
	private MyListView lvCollect;
	/**
	 * Backing data for the adapter; null until the first successful reply, and the adapter reports
	 * null as zero rows.
	 */
	public List<MineColletBean.CollectBean> list;
	private Gson gson;
	private boolean isFirstEnter = true;
	ProgressDialog dialog = null;
	/**
	 * Reads list directly, so every change to list must be followed by notifyDataSetChanged, as
	 * processData and clearRequest do.
	 */
	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows reuse recycled views; each shows the title on the first line and the publisher
			// on the second.
			if (convertView == null) {
				convertView = View.inflate(UserMineCollectActivity.this, android.R.layout.simple_list_item_2, null);
			}
			MineColletBean.CollectBean bean = list.get(position);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(bean.getTitle());
			((TextView) convertView.findViewById(android.R.id.text2)).setText(bean.getPublisher());
			return convertView;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_mine_collect);
		initView();
		initData();
	}

	// 显示加载框
	private ProgressDialog getProgressBar() {
		// 得到等待提示框初始化
		ProgressDialog mypDialog = new ProgressDialog(this);
		// 设置进度条风格，风格为圆形，旋转的
		mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置ProgressDialog提示信息
		mypDialog.setMessage("页面加载中，请稍后..");
		// 设置ProgressDialog的进度条是否不明确
		mypDialog.setIndeterminate(false);
		// 设置ProgressDialog是否可以按退回键取消
		mypDialog.setCancelable(true);

		return mypDialog;
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		gson = new GsonBuilder().setDateFormat("yyyy-MM-dd hh:mm:ss").create();
		// 设置标题
		((TextView) findViewById(R.id.tv_usual_activity_head)).setText("我的收藏");
		lvCollect = (MyListView) findViewById(R.id.mlv_collect);
		// Pull-to-refresh calls onRefresh; the load-more footer is turned off.
		lvCollect.setPullLoadEnable(false);
		lvCollect.setPullRefreshEnable(true);
		lvCollect.setXListViewListener(this);
		lvCollect.setAdapter(adapter);
		lvCollect.setOnItemLongClickListener(this);
	}

	public void initData() {
		// The blocking dialog appears only until the first reply or failure; later pull refreshes
		// rely on the list's own refresh indicator.
		if (isFirstEnter) {
			if (dialog == null) {
				dialog = getProgressBar();
			}
			dialog.show();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", SharePreferences.getToken(this, ""));
		params.addBodyParameter("uid", SharePreferences.getUserId(this, ""));
		XutilsRequestUtil.requestParamsData(params,
				"http://favorite.example/app.php?s=/Favorite/getlist/",
				new CallBackResponseContent() {

					@Override
					public void getResponseContent(String result)
							throws Exception {
						isFirstEnter = false;
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						// Stops the refresh header before parsing, so an exception thrown from
						// processData still leaves the list out of its refreshing state.
						onLoad();
						processData(result.toString());

					}

					@Override
					public void getFailContent(String result) {
						isFirstEnter = false;
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						onLoad();
					}
				});

	}

	/**
	 * 处理我的收藏数据
	 */
	protected void processData(String result) {
		// 解析网络请求到的数据
		MineColletBean bean = parserJson(result);
		// The new data replaces the old list wholesale; a reply with null data leaves the adapter
		// showing no rows.
		list = bean.data;
		adapter.notifyDataSetChanged();
	}

	/**
	 * 解析json数据
	 * 
	 * @param json
	 * @return
	 */
	private MineColletBean parserJson(String json) {
		// 创建Gson实例
		Gson gson = new Gson();
		// 将json数据转换为javabean对象
		MineColletBean collectBean = gson.fromJson(json,
				MineColletBean.class);
		return collectBean;
	}

	/**
	 * 返回点击事件
	 * 
	 * @param v
	 */
	public void backClick(View v) {
		super.onBackPressed();
	}

	@Override
	public void onRefresh() {
		System.out.println("isFirstEnter---------------" + isFirstEnter);
		initData();
	}

	@Override
	public void onLoadMore() {

	}

	private void onLoad() {
		lvCollect.stopRefresh();
		lvCollect.stopLoadMore();
		// The refresh label uses 24-hour time, for example "14:05:09".
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		String time = dateFormat.format(new Date());
		lvCollect.setRefreshTime(time);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		clearDialog(position);
		// Returning true consumes the long press so no ordinary item click follows.
		return true;
	}

	private void clearRequest(final int position) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", SharePreferences.getToken(this, ""));
		params.addBodyParameter("uid", SharePreferences.getUserId(this, ""));
		// The clicked position is one above the data index: position 1 maps to list entry 0. The
		// same offset is used when removing the row after success.
		params.addBodyParameter("docid", list.get(position - 1).getDocid());
		XutilsRequestUtil.requestParamsData(params,
				"http://favorite.example/app.php?s=/Favorite/cancel/",
				new CallBackResponseContent() {

					@Override
					public void getResponseContent(String result)
							throws Exception {
						JSONObject object = new JSONObject(result);
						// On a true "result" the row is removed locally instead of reloading;
						// otherwise the server's "msg" text is shown.
						if (object.getBoolean("result") == true) {
							list.remove(position - 1);
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(UserMineCollectActivity.this,
									object.getString("msg"), Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void getFailContent(String result) {
						Toast.makeText(UserMineCollectActivity.this, "failed",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void clearDialog(int position) {
		// Copied into a final local so the anonymous button listener can capture it.
		final int p = position;
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("收藏").setMessage("取消收藏？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				clearRequest(p);
				dialog.dismiss();
			}

		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});
		CustomDialog dialog = builder.create();
		// Outside taps do not close the dialog; only the buttons or a key press do.
		dialog.setCanceledOnTouchOutside(false);
		// Any key event, Back included, closes the dialog without sending a cancel request and is
		// consumed.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				dialog.dismiss();
				return true;
			}
		});
		dialog.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
