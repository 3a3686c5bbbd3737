/*
 * Shows a live-room entry list for the item whose id arrives in the host activity's intent, in a
 * pull-to-refresh list that loads pages of 20 rows from one HTTP endpoint. initDatas builds the
 * list and adapter from page 1. Pull-down reloads page count, reset to 1, into the same list.
 * Pull-up asks for page count + 1, appending rows and advancing count only when the list grew. All
 * three parse each reply's data array into ZhiboZBJListBean rows the same way, and tapping a row
 * opens an image viewer when it has pictures, otherwise a video screen when it has a link.
 */
package com.calbedor.jike.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;
import com.calbedor.jike.R;
import com.calbedor.jike.activity.XinWenImageShowActivity;
import com.calbedor.jike.activity.ZBJListVideoActivity;
import com.calbedor.jike.adapter.ZhiBoZBJAdapter;
import com.calbedor.jike.bean.ZhiboZBJListBean;
import com.calbedor.jike.utils.CallBackResponseContent;
import com.calbedor.jike.utils.XutilsRequestUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @className:直播间直播框架fragment
 */
public class ZhiBoZBJFragment extends Fragment {
	private PullToRefreshListView zhibo_ls_zbj;
	
	private List<ZhiboZBJListBean> mList;
	private ZhiBoZBJAdapter mAdapter;

	/**
	 * News id read from the activity's "id" extra in onCreateView and sent as the "id" body
	 * parameter of every request.
	 */
	private String docId = "";
	/**
	 * Last page index known to be loaded. Pull-down resets it to 1, and pull-up requests count +
	 * 1, incrementing count only when that page added rows.
	 */
	private int count = 1;
	/**
	 * Row count taken before a load-more request, compared with nowSize in the reply to tell
	 * whether the page brought anything.
	 */
	private int lastSize;
	public static int nowSize;
	/**
	 * Share link taken from the reply's shareUrl on first load and on pull-down refresh. Being
	 * static, it holds the last value set by any instance.
	 */
	public static String ZBShareUrl = "";
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zhibo_fragment_zbj, null, false);
        //接收新闻的id
		docId = getActivity().getIntent().getStringExtra("id");
		zhibo_ls_zbj = (PullToRefreshListView) view
				.findViewById(R.id.zhibo_ls_zbj);
		// BOTH enables the pull-down header and the pull-up footer, each handled by the listener
		// below.
		zhibo_ls_zbj.setMode(PullToRefreshBase.Mode.BOTH);
		initIndicaters();
//		实现PullToRefreshListview的刷新和加载更多
		zhibo_ls_zbj.setOnRefreshListener(new  PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				count=1;
				// Before the first load has made the list, a pull-down makes that first load.
				if (mList == null) {
					initDatas();
				} else {
					getRefreshDatas();
				}
				// The header is closed after one second whether or not the request has answered,
				// since neither initDatas nor getRefreshDatas calls onRefreshComplete itself.
				zhibo_ls_zbj.postDelayed(new Runnable() {

					@Override
					public void run() {

						zhibo_ls_zbj.onRefreshComplete();

					}
				}, 1 * 1000);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getAddMoreDatas();
			}

		});
		
		zhibo_ls_zbj.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("null")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are offset by one from mList: tapping the first entry (position 1)
				// reads mList.get(0). A row with pictures always opens the image viewer, even if
				// it also has a link.
				if (mList.get(position - 1).getCimgslist().size() > 0) {
					Intent ZhiboDaLImagePick = new Intent(getActivity(),
							XinWenImageShowActivity.class);
					ZhiboDaLImagePick.putStringArrayListExtra("infos", mList
							.get(position - 1).getCimgslist());
					ZhiboDaLImagePick.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(ZhiboDaLImagePick);
				} else if (mList.get(position - 1).getLink()!=null&&!mList
						.get(position - 1).getLink().equals("null")) {
					// Reached only for rows without pictures. The link check also rejects the text
					// "null", which org.json's getString yields for a JSON null value.
					Intent ZhiBosp = new Intent(getActivity(),
							ZBJListVideoActivity.class);
					ZhiBosp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ZhiBosp.putExtra("bigPic", mList.get(position - 1).getBigPic());
					ZhiBosp.putExtra("videoUrl", mList.get(position - 1).getLink());
					startActivity(ZhiBosp);
				}
			}
		});
		// Initial page 1 load. Until its reply arrives, mList and mAdapter stay null.
		initDatas();
		return view;
	}
	//	下拉刷新
	private void getRefreshDatas() {
		// Requests page count, which the pull-down handler has just set to 1, so this fetches the
		// first 20 rows and replaces the list with them.
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", docId);
		params.addBodyParameter("pageSize", "20");
		params.addBodyParameter("pageIndex", String.valueOf(count));
		XutilsRequestUtil.requestParamsData(
				params,
				"http://dw.liveroom.example/api/newsLiveRoom?",
				new CallBackResponseContent() {

					@Override
					public  void getResponseContent(String result) throws Exception {
						// The list is cleared inside the callback rather than before the request,
						// and only once the reply holds a data array, so the old rows stay visible
						// until then. initDatas has already created mList and mAdapter (see
						// onPullDownToRefresh).
						
						JSONObject obj = new JSONObject(result);
						JSONArray array = obj.getJSONArray("data");
						mList.clear();
						ZBShareUrl = obj.getString("shareUrl");
						for (int i = 0; i < array.length(); i++) {
							ZhiboZBJListBean entity = new ZhiboZBJListBean();
							ArrayList<String> cimgslist = new ArrayList<String>();
							JSONObject object = (JSONObject) array.get(i);
							entity.setSummary(object.getString("summary"));
							entity.setImg(object.getString("img"));
							entity.setName(object.getString("name"));
							entity.setPicCount(object.getString("picCount"));
							entity.setTitle(object.getString("title"));
							entity.setLink(object.getString("link"));
							entity.setBigPic(object.getString("bigPic"));
							entity.setPubtime(object.getString("pubtime"));
							entity.setIsTop(object.getString("isTop"));
							JSONArray arr = new JSONArray(object
									.getString("dataPics"));
							// Takes the first picCount entries of dataPics. With picCount "0" the
							// row gets an empty list and is treated as a video or plain row on
							// tap.
							for (int j = 0; j < Integer.parseInt(object
									.getString("picCount")); j++) {
								cimgslist.add(arr.get(j).toString());
							}
							entity.setCimgslist(cimgslist);
							mList.add(entity);
						}
						// mList is the same instance the adapter was built with, so notifying is
						// enough and no new adapter is set.
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void getFailContent(String result) {
						Log.e("请求失败", "result");
					}
				});

	}
//	上拉加载更多
	private void getAddMoreDatas() {

		// mList is only created once the first load succeeds; until then a pull-up only closes
		// the loading footer.
		if (mList != null) {
			// Snapshot for the growth check in the reply, e.g. 20 before a page-2 request.
			lastSize = mList.size();
			RequestParams params = new RequestParams();
			params.addBodyParameter("id", docId);
			params.addBodyParameter("pageSize", "20");
			// count + 1 is the next page not yet confirmed. count advances only when the list
			// grows, so a page that failed or brought nothing is asked for again on the next
			// pull-up.
			params.addBodyParameter("pageIndex", String.valueOf(count + 1));
			XutilsRequestUtil.requestParamsData(
					params,
					"http://dw.liveroom.example/api/newsLiveRoom?",
					new CallBackResponseContent() {

						@Override
					public	void getResponseContent(String result) throws Exception {
							JSONObject obj = new JSONObject(result);
							
							// A msgcode of "-1" marks the end of the data: the user is told, the
							// footer closes at once and count is left unchanged.
							if ("-1".equals(obj.getString("msgcode"))) {
								Toast.makeText(getActivity(), "没有更多内容了",
										Toast.LENGTH_SHORT).show();
								zhibo_ls_zbj.postDelayed(new Runnable() {

									@Override
									public void run() {

										zhibo_ls_zbj.onRefreshComplete();
									}
								}, 0);

							} else {
								
								JSONArray array = obj.getJSONArray("data");
								for (int i = 0; i < array.length(); i++) {
									ZhiboZBJListBean entity = new ZhiboZBJListBean();
									ArrayList<String> cimgslist = new ArrayList<String>();
									JSONObject object = (JSONObject) array.get(i);
									entity.setSummary(object.getString("summary"));
									entity.setImg(object.getString("img"));
									entity.setName(object.getString("name"));
									entity.setPicCount(object.getString("picCount"));
									entity.setTitle(object.getString("title"));
									entity.setLink(object.getString("link"));
									entity.setBigPic(object.getString("bigPic"));
									entity.setPubtime(object.getString("pubtime"));
									entity.setIsTop(object.getString("isTop"));
									JSONArray arr = new JSONArray(object
											.getString("dataPics"));
									for (int j = 0; j < Integer.parseInt(object
											.getString("picCount")); j++) {
										cimgslist.add(arr.get(j).toString());
									}
									entity.setCimgslist(cimgslist);
									mList.add(entity);
								}
								// Worked case: lastSize is 20 and page 2 returns 20 rows, so
								// nowSize is 40 > 20. The adapter is notified and count goes from
								// 1 to 2, making the next pull-up request page 3. An empty data
								// array leaves nowSize equal to lastSize and takes the else
								// branch.
								nowSize = mList.size();
								if (nowSize > lastSize) {
									mAdapter.notifyDataSetChanged();

									count++;
									zhibo_ls_zbj.postDelayed(new Runnable() {

										@Override
										public void run() {
											zhibo_ls_zbj.onRefreshComplete();
										}
									}, 1 * 1000);
								} else {
									Toast.makeText(getActivity(), "没有更多内容了",
											Toast.LENGTH_SHORT).show();

									zhibo_ls_zbj.postDelayed(new Runnable() {

										@Override
										public void run() {

											zhibo_ls_zbj.onRefreshComplete();

										}
									}, 1 * 1000);
								}
							}
						}

						@Override
						public void getFailContent(String result) {
							Log.e("请求失败", "result");
							// Closes the footer right away so it does not stay in its loading
							// state after a failed request.
							zhibo_ls_zbj.onRefreshComplete();
						}
					});

		} else {
			zhibo_ls_zbj.postDelayed(new Runnable() {

				@Override
				public void run() {
					zhibo_ls_zbj.onRefreshComplete();
				}
			}, 0);
		}

	}
//	设置上拉加载更多和下拉刷新的标记
	private void initIndicaters() {
		// The last-updated label is set once, with the time this view was created, and no later
		// load updates it.
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		String time = dateFormat.format(new Date());
		zhibo_ls_zbj.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新:"
				+ time);
		// (true, false) addresses only the pull-down header; (false, true) below addresses only
		// the pull-up footer.
		ILoadingLayout startLabels = zhibo_ls_zbj.getLoadingLayoutProxy(
				true, false);// 获取下拉刷新标签
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在加载");// 刷新时
		startLabels.setReleaseLabel("释放刷新");// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = zhibo_ls_zbj.getLoadingLayoutProxy(false,
				true); // 获得上拉加载布局
		endLabels.setPullLabel("上拉获取更多");
		endLabels.setRefreshingLabel("正在加载更多");
		endLabels.setReleaseLabel("松开载入更多");
	}
//	数据
	private void initDatas() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", docId);
		params.addBodyParameter("pageSize", "20");
		params.addBodyParameter("pageIndex", "1");
		XutilsRequestUtil.requestParamsData(
				params,
				"http://dw.liveroom.example/api/newsLiveRoom?",
				new CallBackResponseContent() {

					@Override
					public void getResponseContent(String result) throws Exception {
						// A fresh list is made on every successful call, and a new adapter bound
						// to it below, so any rows shown before are replaced.
						mList = new ArrayList<ZhiboZBJListBean>();
						JSONObject obj = new JSONObject(result);
						JSONArray array = obj.getJSONArray("data");
						ZBShareUrl = obj.getString("shareUrl");

							for (int i = 0; i < array.length(); i++) {
								ZhiboZBJListBean entity = new ZhiboZBJListBean();
								ArrayList<String> cimgslist = new ArrayList<String>();
								JSONObject object = (JSONObject) array.get(i);
								entity.setSummary(object.getString("summary"));
								entity.setImg(object.getString("img"));
								entity.setName(object.getString("name"));
								entity.setPicCount(object.getString("picCount"));
								entity.setTitle(object.getString("title"));
								entity.setLink(object.getString("link"));
								entity.setBigPic(object.getString("bigPic"));
								entity.setPubtime(object.getString("pubtime"));
								entity.setIsTop(object.getString("isTop"));
								JSONArray arr = new JSONArray(object.getString("dataPics"));
								for (int j = 0; j < Integer.parseInt(object
										.getString("picCount")); j++) {
									cimgslist.add(arr.get(j).toString());
								}
								entity.setCimgslist(cimgslist);
								mList.add(entity);
							}
							mAdapter = new ZhiBoZBJAdapter(mList, getActivity());
							zhibo_ls_zbj.setAdapter(mAdapter);
					}

					@Override
					public void getFailContent(String result) {
						// On failure only a log entry is written. mList stays as it was, null on
						// the first load, and a later pull-down then calls initDatas again.
						Log.e("请求失败", "result");
					}
				});

	}


}
