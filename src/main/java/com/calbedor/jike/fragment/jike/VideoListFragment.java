/*
 * A fragment that shows one channel's videos as a paged list with pull-to-refresh and ads mixed
 * into the rows. initView reads the channel id and name from the arguments, wires the click and
 * refresh listeners, then loads page 1 through initDatas. Pulling down reloads page 1 through
 * getRefreshDatas, and pulling up appends the next page through getAddMoreData; all three share
 * vnList, adapter, page and LastPageListSize. After each load, every item with an advurl gets its
 * ad fetched by getAd, which attaches the ad to that item and refreshes the adapter. The adapter
 * calls delete to remove an ad row with a collapse animation.
 */
package com.calbedor.jike.fragment.jike;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;
import com.calbedor.jike.JC.JCVideoPlayerStandard;
import com.calbedor.jike.R;
import com.calbedor.jike.activity.jike.AdWebActivity;
import com.calbedor.jike.activity.jike.NewsDetailActivity;
import com.calbedor.jike.activity.jike.VideoDetailActivity;
import com.calbedor.jike.adapter.jike.VideoListAdapter;
import com.calbedor.jike.base.BaseFragment;
import com.calbedor.jike.base.BaseParse;
import com.calbedor.jike.bean.jike.ADBean;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.bean.jike.Result;
import com.calbedor.jike.bean.jike.VideoBean;
import com.calbedor.jike.listener.AdvDeleteListener;
import com.calbedor.jike.utils.CallBackResponseContent;
import com.calbedor.jike.utils.PhoneUtil;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.StringUtils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.utils.jk.CancleUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoListFragment extends BaseFragment implements AdvDeleteListener{

	public PullToRefreshListView listView;
	public VideoListAdapter adapter;
	/**
	 * Holds the last parsed response; every load callback overwrites it.
	 */
	private Result<VideoBean> re;
	private String chnid;
	private String chnName;
	public List<VideoBean> vnList;
	/**
	 * The 1-based page last requested; pull-down and reload reset it to 1, pull-up raises it
	 * before requesting, and a failed pull-up lowers it again.
	 */
	public int page = 1;
	/**
	 * The vnList index of the last clicked item; onActivityResult writes the returned count to
	 * this item.
	 */
	public int NOW_POSITION = 0;//当前选择位置
	/**
	 * The size of the last appended page, compared against the page size of 10 to decide whether
	 * more pages exist.
	 */
	public int LastPageListSize=10;//每次加载后的数据量，用于对比是否有更多数据，默认加载出一页
	TextView reload ;
	private int playCounts = 0;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.jk_video_list_fragment, null);
		initView(view);
		return view;
	}

	View emptyView;
	public void initView(View view) {
		chnid = getArguments().getString("id");
		chnName = getArguments().getString("text");
		reload = (TextView) view.findViewById(R.id.iv_reload);
		listView =	 (PullToRefreshListView) view.findViewById(R.id.lv_yx_video);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		initRefresh();
		emptyView = getActivity().getLayoutInflater().inflate(R.layout.emptyview, null);
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one ahead of vnList indexes, so position 3 maps to item 2.
				NOW_POSITION = position - 1;
				if (vnList != null && vnList.size() > 0) {
					// Type "5" marks an ad row; it neither counts a click nor opens the video
					// detail, even when the ad is not loaded yet.
					if(vnList.get(position - 1).getType()!=null&&"5".equals(vnList.get(position - 1).getType()))
					{
						// 避免快速点击, 打开两个广告
						if (vnList.get(position - 1).adbean != null && !CancleUtil.isFastDoubleClick())
						{
							// The click is logged to the ad server before navigating, and both
							// steps need adbean to be non-null.
							getAdClick(vnList.get(position - 1).adbean.advid);
							jumpNextPage(vnList.get(position - 1));
						}	
						return;
					}
					// 增加点击量；
					vnList.get(position-1).setClicknum(
							String.valueOf(Integer.parseInt(vnList.get(position-1).getClicknum())+1));
					// Request code 0 ties the returned result to onActivityResult and
					// NOW_POSITION.
					Intent intent = new Intent(activity,
							VideoDetailActivity.class);
					intent.putExtra("chnlid", chnid);
					intent.putExtra("newid", vnList.get(position - 1)
							.getDocid());
					startActivityForResult(intent, 0);
				}
			}
		});
		reload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The button is hidden and paging restarts at 1 before the retry, so a failed
				// retry shows it again.
				reload.setVisibility(View.GONE);
				page = 1;
				initDatas(page);
			}

		});
		initDatas(page);
	}
	/**
	 * Chooses the target by adJumpType: 1 opens the ad URL in a web screen, 2 opens a news detail
	 * built from the ad's doc fields, and 3 hands the store URL to any app that accepts
	 * ACTION_VIEW. Any other value returns without navigating. The caller must ensure doc.adbean
	 * is not null.
	 */
	private void jumpNextPage(VideoBean doc)
	{
		Intent intent = null;
		
		if (doc != null)
		{
			switch (doc.adbean.adJumpType)
			{
				// 1:网页
				case 1:
					intent = new Intent(getActivity(),
							AdWebActivity.class);
					intent.putExtra("adurl", doc.adbean.advUrl);
					break;
				// 2：详情
				case 2:
					Chnl.New cn=new Chnl.New();
					cn.setChnlid(doc.adbean.docChnlId);
					cn.setDocid(doc.adbean.docId);
					// An empty or non-numeric docType falls back to type 0; for example "3" gives
					// 3 and "abc" gives 0.
					if(!"".equals(doc.adbean.docType))
					{
						try
						{
							cn.setType(Integer.parseInt(doc.adbean.docType));
						}
						catch (NumberFormatException e)
						{
							cn.setType(0);
						}
					}
					else
					{
						cn.setType(0);
					}
					cn.setNewtitle(doc.adbean.docTitle);
					intent = new Intent(getActivity(),
							NewsDetailActivity.class);
					// 传入频道id
					intent.putExtra("chnlid", doc.adbean.docChnlId);
					// 传入new
					intent.putExtra("new", cn);
					break;
				//3：下载
				case 3:
					// The store link is opened directly, and only when it is non-empty. The case
					// returns, so the startActivityForResult below is never reached for downloads.
					if(doc.adbean.adStoreUrl != null && !"".equals(doc.adbean.adStoreUrl))
					{
						intent = new Intent();
						intent.setAction("android.intent.action.VIEW");    
						Uri content_url = Uri.parse(doc.adbean.adStoreUrl);   
						intent.setData(content_url);  
						startActivity(intent);
					}
					return;
					default:
						return;
			}
		}
		
		// The intent stays null only when doc is null.
		if (intent != null)
			startActivityForResult(intent, 0);
	}
	private void initRefresh() {
		// 为ListView设置上拉或下拉刷新监听器
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() 
		{

			public void onPullDownToRefresh(
					final PullToRefreshBase<ListView> refreshView) 
			{
				// 更新数据
				page=1;
				// Resetting LastPageListSize lets pull-up load again after an earlier pull reached
				// the end.
				LastPageListSize=10;
				// The spinner closes after a fixed 1 s whether or not the response has arrived.
				getRefreshDatas(page);
				// 延迟调用 onRefreshComplete 方法停止刷新
				listView.postDelayed(new Runnable() {
					@Override
					public void run()
					{
						listView.onRefreshComplete();// 关闭刷新
					}
				}, 1000); // duration 1s
			}

			// 滑到底部时加载下一页
			public void onPullUpToRefresh(
					final PullToRefreshBase<ListView> refreshView) 
			{
				// The page is raised before the request; the failure callback restores it.
				page++;
				getAddMoreData(page);
				listView.postDelayed(new Runnable() 
				{
					@Override
					public void run()
					{

						listView.onRefreshComplete();// 关闭刷新
					}
				}, 1000); // duration 1s

			}

		});

	}
	//下拉刷新
	private void getRefreshDatas(int myPage) {

		// 获取参数
		JSONObject obj;
		// Apart from the page number, these parameters are the same as in initDatas and
		// getAddMoreData.
		obj = new JSONObject();
		try {
			obj.put("chnlid", chnid);
			obj.put("page", myPage);
			obj.put("rows", 10);
			obj.put("getclick", "1");
			obj.put("screen", "标清");
			obj.put("definition", 2);
			obj.put("getthumb", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		XutilsRequestUtil.requestDataJiKe2(activity, obj,
				"AE1004", "http://app.newsportal.example/App/mobile/api",
				new CallBackResponseContent() {

					@Override
					public void getResponseContent(String response)
							throws Exception {
						if (!StringUtils.isEquals(response, "")) {
							re=new BaseParse().doParseListOther(response,"news",getActivity(),VideoBean.class);
							
							// The list is replaced only when the parsed list differs from the
							// current one; List.equals compares the elements in order.
							if(re.list!=null && (vnList==null || !vnList.equals(re.list)))
							{
								vnList=re.list;
								// An adapter is created here only if no earlier load made one.
								if(adapter==null){
									adapter=new VideoListAdapter(vnList, activity,VideoListFragment.this);
									listView.setAdapter(adapter);
								}else{
									adapter.updateData(vnList);
								}
								// Ads are requested again for every item that has an advurl, so
								// one refresh sends one request per ad row.
								for (int i = 0; i < vnList.size(); i++) {
									if(vnList.get(i).advurl!=null&&!"".equals(vnList.get(i).advurl)){
									getAd(i,vnList.get(i).advurl);
									}
								}
							}
						}
					}

					@Override
					public void getFailContent(String result) {
						Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
					}
				});
	

	}
	//上拉加载更多数据
	private void getAddMoreData(final int myPage) {
		// 上拉加载更多操作：
		JSONObject obj;
		// 判断如果上一次加载的数据量小于10 更多也一定小于10 就不需要再次加载
		if(vnList!=null){
		// A short last page means the end is reached; for example, 7 items blocks the next
		// request. When vnList is null, nothing is requested.
		if (LastPageListSize < 10) {
			Toast.makeText(getActivity(), "没有更多文章",
					Toast.LENGTH_SHORT).show();
		} else {
		// 获取参数
		 obj = new JSONObject();
			try {
				obj.put("chnlid", chnid);
				obj.put("page", myPage);
				obj.put("rows", 10);
				obj.put("getclick", "1");
				obj.put("screen", "标清");
				obj.put("definition", 2);
				obj.put("getthumb", "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
			XutilsRequestUtil.requestDataJiKe2(activity, obj,
					"AE1004", "http://app.newsportal.example/App/mobile/api",
					new CallBackResponseContent() {

						@Override
						public void getResponseContent(String response)
								throws Exception {
							if (!StringUtils.isEquals(response,
									"")) {

								re=new BaseParse().doParseListOther(response,"news",getActivity(),VideoBean.class);
								
								if(re.list!=null){
									// Records this page's size; 10 allows another pull-up, and
									// anything less stops paging.
									LastPageListSize=re.list.size();
									vnList.addAll(re.list);
									if(adapter==null){
										adapter=new VideoListAdapter(vnList, activity,VideoListFragment.this);
										listView.setAdapter(adapter);
									}else{
										adapter.updateData(vnList);
									}
									// The loop covers the whole list, so ads from earlier pages
									// are requested again on each append.
									for (int i = 0; i < vnList.size(); i++) {
										if(vnList.get(i).advurl!=null&&!"".equals(vnList.get(i).advurl)){
										getAd(i,vnList.get(i).advurl);
										}
									}
								}
							}
						}

						@Override
						public void getFailContent(String result) {
							// The page is rolled back only if no later pull has changed it; for
							// example, a failed request for page 3 while page is still 3 sets it
							// to 2.
							if (page == myPage) page--;
							listView.onRefreshComplete();
							Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
						}

					});
		}

		}
	}

	public void onPause() {
		super.onPause();
		// Stops any playing video when the fragment leaves the foreground.
		JCVideoPlayerStandard.releaseAllVideos();
	}

	public void onStop() {
		super.onStop();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void onDestroyView() {
		super.onDestroyView();
	}

	public void onResume() {
		super.onResume();
		// Redraws the rows on return, picking up click and thumb counts changed while away.
		if(vnList!=null && adapter != null){
			adapter.updateData(vnList);
		}
	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		System.out.println("isVisibleToUser======="+isVisibleToUser);
	}

	// 频道首页，获取数据
	private void initDatas(int myPage) {

		// 获取参数
		JSONObject obj;
		obj = new JSONObject();
		try {
			obj.put("chnlid", chnid);
			obj.put("page", myPage);
			obj.put("rows", 10);
			obj.put("getclick", "1");
			obj.put("screen", "标清");
			obj.put("definition", 2);
			obj.put("getthumb", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		XutilsRequestUtil.requestDataJiKe2(activity, obj,
				"AE1004", "http://app.newsportal.example/App/mobile/api",
				new CallBackResponseContent() {

					@Override
					public void getResponseContent(String response)
							throws Exception {
						// The reload button is hidden on any successful response, even an empty
						// one.
						reload.setVisibility(View.GONE);
						if (!StringUtils.isEquals(response, "")) 
						{
							re=new BaseParse().doParseListOther(response,"news",getActivity(),VideoBean.class);
							if(re.list!=null)
							{
								vnList=re.list;
								vnList=re.list;
							}
							// Unlike the refresh path, this always builds a new adapter and sets
							// it on the list.
							adapter=new VideoListAdapter(vnList, activity,VideoListFragment.this);
							listView.setAdapter(adapter);
							for (int i = 0; i < vnList.size(); i++) {
								if(vnList.get(i).advurl!=null&&!"".equals(vnList.get(i).advurl)){
								getAd(i,vnList.get(i).advurl);
								}
							}
							} 
						}
					

					@Override
					public void getFailContent(String result) {
						listView.onRefreshComplete();
						// On failure the reload button is shown, and its click retries page 1.
						reload.setVisibility(View.VISIBLE);
						Log.e("ERROR：", result);
					}

				});

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the video detail and the ad screens use request code 0. The "num" extra defaults to
		// 0 and becomes the thumb count of the item at NOW_POSITION.
		if (data != null && requestCode == 0) {
			int agreeNum = data.getIntExtra("num", 0);
			vnList.get(NOW_POSITION).setThumbnum(agreeNum + "");
			adapter.updateData(vnList);
		}
	}
	
	private void getAd(final int postion,String url){
		// The item is captured before the request, so the ad is attached to that object rather
		// than to whatever sits at postion when the response arrives.
		final VideoBean bean = vnList.get(postion);
		try{
			XutilsRequestUtil.requestParamsData(url, new CallBackResponseContent() {
				
				@Override
				public void getResponseContent(String result) throws Exception{

					Gson gson = new Gson();
					// A null parse result leaves the item without an ad and skips the refresh.
					ADBean adBean = gson.fromJson(result, ADBean.class);
					if(adBean != null){
						bean.setAdbean(adBean);
						adapter.updateData(vnList);
					}
					Date requestNesdate = new Date();
					Log.d("广告加载时间:"+postion, requestNesdate+"");
				}
				
				@Override
				public void getFailContent(String result) {
					
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 广告点击量统计
	 * @param advid
	 */
	private void getAdClick(int advid)
	{
		try{
			// The log sends system type 1, the ad id, the device id and the stored user id; the
			// user id stays empty if reading it throws.
			String uuid = PhoneUtil.getDeviceId(this.getContext());
			

			String userid="";
			
			try
			{
				userid = SharePreferences.getUserId(this.getActivity(),"").toString();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			RequestParams params = new RequestParams();
			params.addBodyParameter("systemType", "1");
			params.addBodyParameter("advId", advid + "");
			params.addBodyParameter("phoneCode", uuid);
			params.addBodyParameter("phoneUserId", userid);

			XutilsRequestUtil.requestParamsData(params, "http://gg.newsportal.example/adv/wsController/saveAppAdvLog.do", new CallBackResponseContent() {
					
					@Override
					public void getResponseContent(String result) throws Exception{
						Log.d("advclicknumber====",result);
					}
					
					@Override
					public void getFailContent(String result) {
						
					}
				});
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	//广告删除的收起动画
	@Override
	public void delete(final View view, int position) {
		// The item leaves the data at once, but the adapter is refreshed only when the animation
		// ends, so the row stays visible while it collapses.
		vnList.remove(position);
		Animation.AnimationListener al = new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// 获取到当前被点击的View 的ViewHoler对象
				VideoListAdapter.ViewHolder viewHolder = (VideoListAdapter.ViewHolder) view.getTag();
				// 将缓存中标志位重新初始化为true
				viewHolder.needInflate = true;
				// 更新数据，刷新listView,进行布局的重新计算
				adapter.updateData(vnList);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		};
		collapse(view, al);
	}

	/**
	 *
	 * 进行操作过渡动画
	 * @param view 动画执行的View
	 * @param al   动画监听，可为空
	 */
	private void collapse(final View view, Animation.AnimationListener al) {

		// The height is measured once at the start; each frame sets it to initial × (1 − t), so
		// 200 px at t = 0.25 gives 150 px.
		final int initialHeight = view.getMeasuredHeight();

		// 补间动画类 ， 逐帧收起高度
		Animation anim = new Animation() {
			/**
			 * 补间动画执行的过程，
			 * @param interpolatedTime 代表补间动画执行的时间点， 0-1
			 * @param t
			 */
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// On the last frame the view is hidden instead of being set to height 0.
				if (interpolatedTime == 1) {
					view.setVisibility(View.GONE);
				} else {
					view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
					view.requestLayout();
				}
			}
			@Override
			public boolean willChangeBounds() {
				// Returning true tells the framework that the animation changes the view's layout
				// bounds.
				return true;
			}
		};
		if (al != null) {
			anim.setAnimationListener(al);
		}
		// The collapse runs for 300 ms before the listener refreshes the adapter.
		anim.setDuration(300);
		view.startAnimation(anim);
	}

}
