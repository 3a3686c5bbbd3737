/*
 * Shows a pull-to-refresh list of items for channel ZBNewsActivity.CID, fetched ten rows per page
 * from a remote API in two orders, held in the static lists vnList (request sort 1) and reList
 * (request sort 2). On view creation both lists load page 1 and the adapter is bound to reList.
 * After that the static sort string decides which list pull-down reloads, pull-up appends to and
 * item clicks read. Paging state lives in the static page and LastPageListSize, so all instances
 * share it; it is reset in initView and on pull-down. Tapping a row with an image but no video
 * path opens the image pager, and pausing releases all videos.
 */
package com.calbedor.jike.fragment.jike;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calbedor.jike.JC.JCVideoPlayerStandard;
import com.calbedor.jike.R;
import com.calbedor.jike.activity.jike.WebImagePagerActivity;
import com.calbedor.jike.activity.jike.ZBNewsActivity;
import com.calbedor.jike.adapter.jike.ZBSubitemAdapter;
import com.calbedor.jike.base.BaseParse;
import com.calbedor.jike.bean.jike.Result;
import com.calbedor.jike.bean.jike.ZBSubitemBean;
import com.calbedor.jike.utils.CallBackResponseContent;
import com.calbedor.jike.utils.StringUtils;
import com.calbedor.jike.utils.XutilsRequestUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZBSubitemFragment extends Fragment {

	private PullToRefreshListView zb_subitem_list;
	/**
	 * Holds the latest parsed response from whichever of the six request callbacks ran last; each
	 * callback overwrites it before reading its list.
	 */
	private Result<ZBSubitemBean> re;
	// 顺序的listview集合
	public static List<ZBSubitemBean> vnList;
	// 倒序的listview集合
	public static List<ZBSubitemBean> reList;
	/**
	 * One adapter serves both orders and is re-pointed with updateData; only initDatas replaces it
	 * unconditionally, the other callbacks create it only when it is null.
	 */
	public static ZBSubitemAdapter adapter;

	// 当前页码
	public static int page = 1;
	/**
	 * Row count of the last appended page. It starts at 10 so the first pull-up sends a request; a
	 * partial page (e.g. 4 rows) makes later pull-ups show the no-more toast instead.
	 */
	public static int LastPageListSize = 10;
	/**
	 * Only the exact strings 时间正序 and 时间倒序 are matched: for any other value, pull-down and pull-up
	 * take the reList branch while item clicks do nothing.
	 */
	public static String sort = "时间倒序";

	public static int nowSize;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root, the layout_ attributes of the inflated root are not resolved against
		// the container.
		View view = inflater.inflate(R.layout.jk_zb_subitem_fragment, null,
				false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		zb_subitem_list = (PullToRefreshListView) view
				.findViewById(R.id.zb_subitem_list);
		zb_subitem_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Picks the list matching the current sort so that row positions line up with what
				// the adapter currently shows.
				List<ZBSubitemBean> zbList = null;
				if ("时间正序".equals(sort)) {

					zbList = vnList;

				} else if ("时间倒序".equals(sort)) {

					zbList = reList;

				}

				if (zbList != null) {
					// The bean index is position - 1, one less than the row position the
					// pull-to-refresh list reports; e.g. position 1 reads the first bean.
					if (zbList.get(position - 1).getVideoimg() != null
							&& !zbList.get(position - 1).getVideoimg()
									.isEmpty()) {
						// Only rows with an image and no video path open the pager; rows with a
						// video path are left to the adapter's own views.
						if (zbList.get(position - 1).getVideopath() == null
								|| zbList.get(position - 1).getVideopath()
										.isEmpty()) {
							// The pager receives a one-element array, so image_index 0 is the only
							// valid start.
							String[] imgs = new String[] { zbList.get(position
									- 1).getVideoimg() };

							Intent intent = new Intent(getActivity(),
									WebImagePagerActivity.class);
							intent.putExtra("image_urls", imgs);
							intent.putExtra("image_index", 0);
							getActivity().startActivity(intent);
						}
					}
				}

			}
		});
		// BOTH enables pulling from either end, which is what triggers both callbacks of the
		// listener below.
		zb_subitem_list.setMode(Mode.BOTH);
		initRefresh();
		// Reset because these fields are static and an earlier instance may have left page
		// advanced or LastPageListSize below 10.
		page = 1;
		LastPageListSize = 10;
		// The two requests run concurrently and may finish in either order; only initDatas binds
		// the adapter, while initDatasOther just fills vnList for a later switch to 时间正序.
		initDatas(page);
		initDatasOther(page);
	}

	private void initRefresh() {
		zb_subitem_list.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
				// 当重新刷新时所有参数还原
				page = 1;
				LastPageListSize = 10;

				// 判断是哪种处理方式的数据
				if (sort.equals("时间正序")) {
					getRefreshDatas(page);
				} else {
					getRefreshDatasOther(page);
				}

				// The indicator closes after a fixed 1000 ms whether or not the response has
				// arrived yet.
				zb_subitem_list.postDelayed(new Runnable() {
					@Override
					public void run() {
						zb_subitem_list.onRefreshComplete();
					}
				}, 1000);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
				// page is raised before the request and lowered again if that request fails; it is not
				// lowered when no more rows exist, so a later pull-up asks for a higher page.
				page++;

				if (sort.equals("时间正序")) {
					getAddMoreData(page);
				} else {
					getAddMoreDataOther(page);
				}

				zb_subitem_list.postDelayed(new Runnable() {
					@Override
					public void run() {
						zb_subitem_list.onRefreshComplete();
					}
				}, 1000);
			}
		});
	}

	private void initDatas(int page) {

		try {
			JSONObject body = new JSONObject();
			body.put("chnlid", ZBNewsActivity.CID);
			body.put("page", page);
			body.put("rows", 10);
			body.put("pagetime", "");
			body.put("sort", 2);

			XutilsRequestUtil.requestDataJiKe2(
					ZBSubitemFragment.this.getActivity(), body, "AE1015",
					"http://app.news-portal.example/App/mobile/api", new CallBackResponseContent() {

						@Override
						public void getResponseContent(String result)
								throws Exception {
							if (!StringUtils.isEquals(result, "")) {
								BaseParse base = new BaseParse();

								re = base
										.doParseListOther(result, "news",
												ZBSubitemFragment.this
														.getActivity(),
												ZBSubitemBean.class);
								// If the response has no list, reList keeps whatever it held
								// before, possibly from an earlier instance.
								if(re.list!=null){
									reList = re.list;
								}
								// A new adapter is built on every call and replaces the shared
								// one.
								adapter = new ZBSubitemAdapter(reList,
										getActivity());
								zb_subitem_list.setAdapter(adapter);
							}

						}

						@Override
						public void getFailContent(String result) {
							Log.e("ERROR：", result);
						}

					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gson maps one JSON object onto a single ZBSubitemBean.
	 */
	private ZBSubitemBean parserJson(String json) {

		Gson gson = new Gson();

		ZBSubitemBean bean = gson.fromJson(json, ZBSubitemBean.class);

		return bean;
	}

	private void initDatasOther(int page) {

		try {
			JSONObject body = new JSONObject();
			body.put("chnlid", ZBNewsActivity.CID);
			body.put("page", page);
			body.put("rows", 10);
			body.put("pagetime", "");
			body.put("sort", 1);

			XutilsRequestUtil.requestDataJiKe2(
					ZBSubitemFragment.this.getActivity(), body, "AE1015",
					"http://app.news-portal.example/App/mobile/api", new CallBackResponseContent() {

						@Override
						public void getResponseContent(String result)
								throws Exception {
							if (!StringUtils.isEquals(result, "")) {
								BaseParse base = new BaseParse();

								re = base
										.doParseListOther(result, "news",
												ZBSubitemFragment.this
														.getActivity(),
												ZBSubitemBean.class);
								if (re.list != null) {
									vnList = re.list;
								}
							}

						}

						@Override
						public void getFailContent(String result) {
							Log.e("ERROR：", result);
						}

					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces vnList with page 1 of the sort 1 order, then refreshes the display in place.
	 */
	private void getRefreshDatas(int page) {
		try {
			JSONObject body = new JSONObject();
			body.put("chnlid", ZBNewsActivity.CID);
			body.put("page", page);
			body.put("rows", 10);
			body.put("pagetime", "");
			body.put("sort", 1);

			XutilsRequestUtil.requestDataJiKe2(
					ZBSubitemFragment.this.getActivity(), body, "AE1015",
					"http://app.news-portal.example/App/mobile/api", new CallBackResponseContent() {

						@Override
						public void getResponseContent(String result)
								throws Exception {
							if (!StringUtils.isEquals(result, "")) {
								BaseParse base = new BaseParse();

								re = base
										.doParseListOther(result, "news",
												ZBSubitemFragment.this
														.getActivity(),
												ZBSubitemBean.class);
								if (re.list != null) {
									vnList = re.list;
								}
								// The list is stored before this check, so a detached fragment
								// still gets fresh data for its next view.
								if (getActivity() == null) {
									return;
								}
								if (adapter == null) {
									adapter = new ZBSubitemAdapter(vnList,
											getActivity());
									zb_subitem_list.setAdapter(adapter);
								} else {
									adapter.updateData(vnList);
								}
								
							}
						}

						@Override
						public void getFailContent(String result) {
							if (getActivity() == null) {
								return;
							}
							Toast.makeText(getActivity(), "网络不可用",
									Toast.LENGTH_SHORT).show();
						}

					});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Mirror of getRefreshDatas for the sort 2 order, replacing reList.
	 */
	private void getRefreshDatasOther(int page) {

		try {
			JSONObject body = new JSONObject();
			body.put("chnlid", ZBNewsActivity.CID);
			body.put("page", page);
			body.put("rows", 10);
			body.put("pagetime", "");
			body.put("sort", 2);

			XutilsRequestUtil.requestDataJiKe2(
					ZBSubitemFragment.this.getActivity(), body, "AE1015",
					"http://app.news-portal.example/App/mobile/api", new CallBackResponseContent() {

						@Override
						public void getResponseContent(String result)
								throws Exception {
							if (!StringUtils.isEquals(result, "")) {
								BaseParse base = new BaseParse();

								re = base
										.doParseListOther(result, "news",
												ZBSubitemFragment.this
														.getActivity(),
												ZBSubitemBean.class);
								if (re.list != null) {
									reList = re.list;
								}
								if (adapter == null) {
									adapter = new ZBSubitemAdapter(reList,
											getActivity());
									zb_subitem_list.setAdapter(adapter);
								} else {
									adapter.updateData(reList);
								}
								
							}
						}

						@Override
						public void getFailContent(String result) {
							if (getActivity() == null) {
								return;
							}
							Toast.makeText(getActivity(), "网络不可用",
									Toast.LENGTH_SHORT).show();
						}

					});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Appends page to vnList. It sends nothing while vnList is still null, e.g. before
	 * initDatasOther's response arrives, although page has already been increased.
	 */
	private void getAddMoreData(int page) {
		if (vnList != null) {
			if (LastPageListSize < 10) {
				Toast.makeText(getActivity(), "没有更多文章", Toast.LENGTH_SHORT)
						.show();
			} else {
				try {
					JSONObject body = new JSONObject();
					body.put("chnlid", ZBNewsActivity.CID);
					body.put("page", page);
					body.put("rows", 10);
					body.put("pagetime", "");
					body.put("sort", 1);

					XutilsRequestUtil.requestDataJiKe2(
							ZBSubitemFragment.this.getActivity(), body,
							"AE1015", "http://app.news-portal.example/App/mobile/api",
							new CallBackResponseContent() {

								@Override
								public void getResponseContent(String result)
										throws Exception {
									if (!StringUtils.isEquals(result, "")) {
										BaseParse base = new BaseParse();

										re = base
												.doParseListOther(
														result,
														"news",
														ZBSubitemFragment.this
																.getActivity(),
														ZBSubitemBean.class);
										if (re.list != null) {
											// Recorded before appending; a 10-row reply keeps
											// paging open, while e.g. 6 rows makes the next
											// pull-up stop.
											LastPageListSize = re.list.size();
											// Rows are added to the same list object the adapter
											// already holds, and updateData is then passed that
											// same list.
											vnList.addAll(re.list);
											if (adapter == null) {
												adapter = new ZBSubitemAdapter(
														vnList, getActivity());
												zb_subitem_list
														.setAdapter(adapter);
											} else {
												adapter.updateData(vnList);
											}
											
										}
									}

								}

								@Override
								public void getFailContent(String result) {
									// The parameter shadows the field, hence the qualified name.
									// The rollback only happens if no other pull changed page
									// meanwhile: a failed page 3 with page still 3 sets it to 2,
									// but after a pull-down reset to 1 it stays 1.
									if (ZBSubitemFragment.page == page) ZBSubitemFragment.page = page - 1;
									if (getActivity() == null) {
										return;
									}
									Toast.makeText(getActivity(), "网络不可用",
											Toast.LENGTH_SHORT).show();
								}

							});
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Mirror of getAddMoreData for reList and the sort 2 order.
	 */
	private void getAddMoreDataOther(int page) {
		if (reList != null) {
			if (LastPageListSize < 10) {
				Toast.makeText(getActivity(), "没有更多文章", Toast.LENGTH_SHORT)
						.show();
			} else {
				try {
					JSONObject body = new JSONObject();
					body.put("chnlid", ZBNewsActivity.CID);
					body.put("page", page);
					body.put("rows", 10);
					body.put("pagetime", "");
					body.put("sort", 2);

					XutilsRequestUtil.requestDataJiKe2(
							ZBSubitemFragment.this.getActivity(), body,
							"AE1015", "http://app.news-portal.example/App/mobile/api",
							new CallBackResponseContent() {

								@Override
								public void getResponseContent(String result)
										throws Exception {
									if (!StringUtils.isEquals(result, "")) {
										BaseParse base = new BaseParse();

										re = base
												.doParseListOther(
														result,
														"news",
														ZBSubitemFragment.this
																.getActivity(),
														ZBSubitemBean.class);
										if (re.list != null) {
											LastPageListSize = re.list.size();
											reList.addAll(re.list);
											if (adapter == null) {
												adapter = new ZBSubitemAdapter(
														reList, getActivity());
												zb_subitem_list
														.setAdapter(adapter);
											} else {
												adapter.updateData(reList);
											}
										}

									}

								}

								@Override
								public void getFailContent(String result) {
									// Same guarded rollback as in getAddMoreData.
									if (ZBSubitemFragment.page == page) ZBSubitemFragment.page = page - 1;
									if (getActivity() == null) {
										return;
									}
									Toast.makeText(getActivity(), "网络不可用",
											Toast.LENGTH_SHORT).show();
								}

							});
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Runs on every pause, after the required super call, so players started from list rows
		// are released when the fragment leaves the foreground.
		JCVideoPlayerStandard.releaseAllVideos();
	}

}
