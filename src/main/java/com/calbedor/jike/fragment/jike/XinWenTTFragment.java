/*
 * Shows one news channel as a pull-to-refresh list with an optional auto-scrolling headline
 * carousel. Cached carousel and list items are read from a SnappyDB store first. The network chain
 * then fetches headlines (AE1007) and then a page of list items (AE1001), decrypting each response
 * body with 3DES before Gson turns it into a Chnl. Fetched data is written back to the DAOs, ad
 * rows load their ad payload one by one, and taps open a detail screen chosen by item type.
 * Loading starts from onResume after a one-second delay and needs the "id" and "text" arguments.
 */
package com.calbedor.jike.fragment.jike;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.calbedor.jike.R;
import com.calbedor.jike.activity.jike.AdWebActivity;
import com.calbedor.jike.activity.jike.AudioDetailActivity;
import com.calbedor.jike.activity.jike.H5DetailActivity;
import com.calbedor.jike.activity.jike.NewsDetailActivity;
import com.calbedor.jike.activity.jike.VideoDetailActivity;
import com.calbedor.jike.activity.jike.XinWenImagePagerActivity;
import com.calbedor.jike.activity.jike.ZhuanTiDetailActivity;
import com.calbedor.jike.adapter.jike.NewsAdapter;
import com.calbedor.jike.base.BaseFragment;
import com.calbedor.jike.bean.jike.ADBean;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.bean.jike.EvnetNews;
import com.calbedor.jike.dao.NewDao;
import com.calbedor.jike.dao.NewLunBoDao;
import com.calbedor.jike.listener.AdvDeleteListener;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.CallBackResponseContent;
import com.calbedor.jike.utils.PhoneUtil;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.StringUtils;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.utils.jk.CancleUtil;
import com.calbedor.jike.utils.jk.SPUtils;
import com.calbedor.jike.view.jk.JiKeHeadlinesView;
import com.calbedor.jike.view.jk.MyGiftView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class XinWenTTFragment extends BaseFragment implements AdapterView.OnItemClickListener , AdvDeleteListener{
	NewsAdapter adapter;
	View rootView;
	PullToRefreshListView lv;
	TextView reload;
	TextView hint;
	MyGiftView loading;
	/**
	 * Carousel header view. It stays null until a non-empty headline list arrives, and onItemClick
	 * reads its nullness to choose the position offset.
	 */
	JiKeHeadlinesView head;
	
	ListView topList;
	List<Chnl.New> headlineNews;
	/**
	 * Backing list for the adapter. On page 1 it is replaced by the response's list rather than
	 * refilled, and later pages append to it.
	 */
	List<Chnl.New> news = new ArrayList<Chnl.New>();
	/**
	 * Next page to request. Pull-down and reload set it to 1, pull-up increments it, and a failed
	 * later page rolls it back.
	 */
	int page = 1;
	View emptyView;
	
	/**
	 * Both are read from the fragment arguments in initData. The value of text is the key for the
	 * DAO caches and for the saved click titles.
	 */
	String chnid = "";
	String text = "";
	/**
	 * Set in onActivityResult when returning from a detail or ad screen so onResume does not
	 * reload; onPause clears it again.
	 */
	boolean isJumpDetail = false;
	/**
	 * Set once LOAD_DATA has run, so later resumes never repeat the initial load.
	 */
	boolean isLoadedData = false;
	
	
	/**
	 * Any message hides the "new items" hint; doRequest sends one a second after showing it. The
	 * same handler also posts LOAD_DATA.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hint.setVisibility(View.GONE);
		}

	};
	private Runnable LOAD_DATA = new Runnable() {
		@Override
		public void run() {
			isLoadedData = true;
			initData();
		}
	};
	
	public NewLunBoDao lunBoDao;
	public NewDao newDao;
	public DB snappydb;
	@Override
	public void onResume() {
		super.onResume();
		// Loads only on the first page, only if this resume is not a return from a detail screen,
		// and only once. The one-second delay lets onPause cancel the load when the fragment is
		// left quickly.
		if (!isJumpDetail&&page == 1&&!isLoadedData) {
			handler.postDelayed(LOAD_DATA, 1000);
		}
	}
	public void onPause() {
		super.onPause();
		handler.removeCallbacks(LOAD_DATA);
		isJumpDetail = false;
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated once and kept across view recreation. It is detached from its
		// previous parent so it can be returned again without the "child already has a parent"
		// error.
		if(rootView==null){
			rootView = inflater.inflate(R.layout.xinwen_toutiao_fragment, null);
			/**
			 * 初始化布局
			 */
			initView(rootView);
		}
		ViewGroup p = (ViewGroup) rootView.getParent();
		if (p != null) {
			p.removeView(rootView);
		}
		// Registration here is paired with unregistration in onDestroyView, so each recreated view
		// registers exactly once.
		EventBus.getDefault().register(this);
		return rootView;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
	public void initView(View view){
		lv = (PullToRefreshListView) view.findViewById(R.id.lv_toutiao);
		// BOTH enables pull-down (reload page 1) and pull-up (next page).
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		reload = (TextView) view.findViewById(R.id.iv_reload);
		hint = (TextView) view.findViewById(R.id.tv_hint);
		loading = (MyGiftView) view.findViewById(R.id.mgv_loading);
		loading.setMovieResource(R.raw.loading_home03);

		// The inner ListView; headers such as the carousel are added to it.
		topList = lv.getRefreshableView();
		emptyView = getActivity().getLayoutInflater().inflate(R.layout.emptyview, null);
		lv.setEmptyView(emptyView);
		
	}
	public void initData(){
		// getArguments() must be non-null and carry "id" and "text"; otherwise this throws before
		// anything loads.
		chnid =getArguments().getString("id");
		text =getArguments().getString("text");
		// Cached data is shown before the listeners are set and the network chain starts.
		initDataBase();
		reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reload.setVisibility(View.GONE);
				// Resets paging and reruns the whole chain: headlines, then page 1.
				page=1;
				getImageList();
			}
		});

		lv.setOnItemClickListener(XinWenTTFragment.this);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page=1;	
				getImageList();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				doRequest(page);
				
			}
		});	
		getImageList();
	}
	public void initDataBase(){
		try{
			// The database is opened on every call, but each DAO is created only once and keeps
			// the first handle.
			snappydb = DBFactory.open(getActivity());
			if(lunBoDao==null){
				lunBoDao = new NewLunBoDao(snappydb);
			}
			if(newDao ==null){
				newDao = new NewDao(snappydb);
			}
			List<Chnl.New> cns =lunBoDao.getBeans(text);
			if (cns != null&&cns.size()>0) {
				// The old carousel is removed before a new one is added, so at most one header
				// stays in the list.
				topList.removeHeaderView(head); 
				head =  new JiKeHeadlinesView(getActivity());
				head.initData(chnid, cns,getActivity());
				topList.addHeaderView(head);
				head.startAutoScroll();
			}	
			
			// The adapter is created once; repeat calls only swap its data.
			if(adapter==null){
				adapter = new NewsAdapter(newDao.getBeans(text), getActivity(),text,XinWenTTFragment.this);
				lv.setAdapter(adapter);
			}else{
				adapter.updateData(newDao.getBeans(text));
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void getImageList(){
		try {
			JSONObject body = new JSONObject();
			body.put("chnlid", chnid);
			// Headline request for this channel. On success it always continues with doRequest, so
			// the list is fetched only after this request answers.
			XutilsRequestUtil.requestDataJiKe(getActivity(), body, "AE1007", "http://app.news.example/App/mobile/api", new CallBackJiKeResponseContent() {
				@Override
				public void getResponseContent(JSONObject json) throws Exception {
						reload.setVisibility(View.GONE);
						// The body is 3DES-encrypted with a key kept in SharePreferences; the
						// header is parsed but not read.
						JSONObject j_body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(getActivity(), "")));
						JSONObject j_head = new JSONObject(json.getString("header"));
						if (j_body.has("body")) {
							JSONObject jo = new JSONObject(j_body.getString("body"));
							Chnl bean = parserJson(jo.toString());
							headlineNews = bean.news;
							if (headlineNews != null&&headlineNews.size()>0) {
								for (int i = 0; i < headlineNews.size(); i++) {
									// Each headline is stamped with the channel id before it is
									// cached, so items reloaded from the cache carry it.
									headlineNews.get(i).setChnlid(chnid);
								}
								lunBoDao.saveDb(text, headlineNews);
								if(headlineNews!=null&&headlineNews.size()>0){
									topList.removeHeaderView(head); 
									head = new JiKeHeadlinesView(getActivity());
									head.initData(chnid, headlineNews,getActivity());
									topList.addHeaderView(head);
									head.startAutoScroll();
								}
							}	
						}
						doRequest(page);

				}
				@Override
				public void getFailContent(String result) {
					lv.onRefreshComplete();
					// The reload button appears only when this channel has no cached list items to
					// fall back on.
					if (newDao.getBeans(text).size()>0) {
						reload.setVisibility(View.GONE);
					}else{
						reload.setVisibility(View.VISIBLE);
					}
					loading.setVisibility(View.GONE);
					Log.e("ERROR：", result);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The parameter shadows the page field. Callbacks compare the two to detect whether paging
	 * moved on meanwhile.
	 */
	public void doRequest(int page){
		try {
			JSONObject body = new JSONObject();
			body.put("chnlid", chnid);
			body.put("getclick", "1");
			body.put("getthumb", "1");
			// The page time returned by the previous response for this channel is sent back with
			// each request and replaced on success.
			body.put("pagetime", newDao.getPageTime(text));
			body.put("page", page);
			body.put("rows", 10);

			XutilsRequestUtil.requestDataJiKe(getActivity(), body, "AE1001", "http://app.news.example/App/mobile/api", new CallBackJiKeResponseContent() {
				@Override
				public void getResponseContent(JSONObject json) throws Exception {
				    loading.setVisibility(View.GONE);
					lv.onRefreshComplete();	
					JSONObject j_body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(getActivity(), "")));
					JSONObject j_head = new JSONObject(json.getString("header"));
					JSONObject jo = new JSONObject(j_body.getString("body"));
					Chnl bean = parserJson(jo.toString());					
					// An empty page only shows the "all loaded" toast; the list below is still
					// saved and redrawn.
					if(bean.news.size()==0){
						Toast.makeText(getActivity(), "已经全部加载完毕", Toast.LENGTH_SHORT).show();
					}
					// With rows fixed at 10, page 1 replaces the list, and page 2 appends to it:
					// 10 existing plus 10 new gives 20 items, all saved together.
					if (page == 1) {
						news.clear();
						news = bean.news;
						// A non-zero update count shows "refreshed N new items" for about one
						// second before the handler hides it.
						if( bean.updatetotal !=0 ){
							hint.setText("刷新了"+ bean.updatetotal + "条新内容");
							hint.setVisibility(View.VISIBLE);
							handler.sendEmptyMessageDelayed(0, 1000);
						}
						
					} else{
						news.addAll(bean.news);										
					}	
					
					newDao.setPageTime(text, bean.pagetime);
					newDao.saveDb(text, news);
					adapter.updateData(news);
					
					/**
					 * 加载广告条数据
					 */
					for(int i=0; i<news.size(); i++){
						if(news.get(i).advurl != null && !"".equals(news.get(i).advurl)){
							getAd(i ,news.get(i).advurl);
						
						}
					}
				}
				@Override
					public void getFailContent(String result) {
					lv.onRefreshComplete();
					loading.setVisibility(View.GONE);
					lv.onRefreshComplete();	
					// Rolls back only the failed page's increment. A failed page 3 resets the
					// field to 2, but if another pull has already moved it to 4, it is left alone.
					if (page > 1 && XinWenTTFragment.this.page == page) {
						XinWenTTFragment.this.page = page - 1;
					}
					Log.e("ERROR：", result);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 加载广告数据
	 */
	private void getAd(final int postion ,String url) {
		try {
			// The item is taken when the request starts, so the ad is attached to that object even
			// if rows shift before the reply arrives.
			final Chnl.New item = news.get(postion);
			XutilsRequestUtil.requestParamsData(url, new CallBackResponseContent() {
				@Override
				public void getResponseContent(String result) throws Exception {
					Gson gson = new Gson();
					ADBean adBean = gson.fromJson(result, ADBean.class);
					// A null parse result leaves the row without ad data and skips the redraw.
					if(adBean!=null){
						item.setAdbean(adBean);
						adapter.updateData(news);
					}
					Date requestNesdate = new Date();
					Log.d("广告加载时间:"+postion, ""+requestNesdate);
					
				}
				@Override
				public void getFailContent(String result) {
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 广告点击
	 */
	private void getAdClick(int advid) {
		try {
			// Sends the device id and the saved user id with the ad id to the ad log service. A
			// failed user id lookup leaves the id empty, and the reply is only logged.
			String uuid = PhoneUtil.getDeviceId(getContext());
			String userid = "";
			try {
				userid = SharePreferences.getUserId(getActivity(), "").toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			RequestParams params = new RequestParams(); 
			params.addBodyParameter("systemType","1");
			params.addBodyParameter("advId","" + advid);
			params.addBodyParameter("phoneCode", uuid);
			params.addBodyParameter("phoneUserId",userid);
			
			XutilsRequestUtil.requestParamsData(
					params,
					"http://ads.news.example/adv/wsController/saveAppAdvLog.do",
					new CallBackResponseContent() {
						
						@Override
						public void getResponseContent(String result) throws Exception {
							Log.d("advclicknumber====", result);
							
						}
						
						@Override
						public void getFailContent(String result) {
							
						}
					});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private Chnl parserJson(String json) {
		Gson gson = new Gson();
		Chnl bean = gson.fromJson(json, Chnl.class);
		return bean;
	}
	
	public void recordClick(Chnl.New n) {
		String nid = "";
		// Prefers newid and falls back to docid when newid is empty.
		if (TextUtils.isEmpty(n.newid)) {
			nid = n.docid;
		} else {
			nid = n.newid;
		}
		// The login name comes from the "test" preferences, or is empty when none is stored.
		SharedPreferences sp =getActivity().getSharedPreferences("test",Context.MODE_PRIVATE);
		String name =sp.getString("name","");
		try {
			JSONObject body = new JSONObject();
			body.put("newid", nid);
			body.put("chnlid", chnid);
			body.put("loginname", name);
			XutilsRequestUtil.requestDataJiKe(getActivity(), body, "AM1001", "http://app.news.example/App/mobile/api",new CallBackJiKeResponseContent() {
				@Override
				public void getResponseContent(JSONObject json)
						throws Exception {
					// On success this opens neee, the item last chosen in onItemClick, rather than
					// the argument n.
					jumpAsType(neee);
		}
			@Override
			public void getFailContent(String result) {
				lv.onRefreshComplete();
				Log.e("ERROR：", result);
			}
		});
	} catch (Exception e) {
		e.printStackTrace();
  }
}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result from request 5 (ad screens) only marks the return. A request 0 result with
		// data bumps the item's click count and sets its thumb count from the "num" extra, which
		// defaults to 0.
		if(data == null){
			if(requestCode==5){
				isJumpDetail = true;
			}
		}else if(requestCode == 0){
			isJumpDetail = true;
			if(neee!=null){
				neee.setClicknum(neee.clicknum + 1);
				int agreeNum = data.getIntExtra("num", 0);
				neee.thumbnum = "" + agreeNum;
				adapter.updateData(news);
			}
		}
	}
	int clickPos = 0;
	String newid = "";
    /**
     * The item last tapped, kept so onActivityResult can update its counts after the detail screen
     * closes.
     */
    Chnl.New neee;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, 
			int position, long id) {
	 List<Chnl.New> nssss=   adapter.getData();
	 if(nssss==null||nssss.size()<=0){
		return;
	 }		
	 if(head!=null){
		 // List positions include header rows, so a position maps to data index position minus 2
		 // when the carousel exists, and minus 1 otherwise. With a carousel, position 3 maps to
		 // index 1.
		 clickPos = position - 2;
		 neee= nssss.get(position - 2);
	 }else{
		 clickPos = position - 1;
		 neee= nssss.get(position - 1);
	 }
	 // Saves the tapped title under the channel key and the row index.
	 SharePreferences.set(getActivity(), text, "" + clickPos, neee.title);
	 //广告点击量
		if (nssss.get(clickPos).type == 5) {
			if (nssss.get(clickPos).adbean != null) {
				getAdClick(nssss.get(clickPos).adbean.advid);
			}
		}
	 // Rapid repeat taps are dropped, while the title save and ad logging above still run for each
	 // tap.
	 if (!CancleUtil.isFastDoubleClick()) {
			jumpAsType(neee);
	}
  }
	/**
	 * Routes by type: 1 to news detail, 2 to the image pager, 3 to the topic screen, 4 and 6 to
	 * the H5 screen, 7 to video, 8 to audio, 5 to the ad target, and anything else to news detail.
	 * Every non-ad screen uses request code 0.
	 */
	public void jumpAsType(final Chnl.New n) {
	if(n.type == 1){
		Intent intent = new Intent(getActivity(),NewsDetailActivity.class);
		intent.putExtra("chnlid", chnid);
		intent.putExtra("new", n);	
		startActivityForResult(intent,0);
	}else if(n.type == 2){
		// The img field holds comma-separated URLs; "a.jpg,b.jpg" gives two pages and an image_msg
		// of 2.
		String[] strs = n.img.split(",");
		Intent intent = new Intent(getActivity(),XinWenImagePagerActivity.class);
		intent.putExtra("chnlid", chnid);
		intent.putExtra("new",n);
		intent.putExtra("image_urls", strs);
		intent.putExtra("image_title","");
		intent.putExtra("image_time","");
		intent.putExtra("image_msg", strs.length);
		startActivityForResult(intent,0);
    }else if(n.type == 3){
		Intent intent = new Intent(getActivity(),ZhuanTiDetailActivity.class);
		intent.putExtra("chnlid", chnid);
		intent.putExtra("new",n);
		startActivityForResult(intent,0);
    }else if(n.type == 4||n.type==6){
		Intent intent = new Intent(getActivity(),H5DetailActivity.class);
		intent.putExtra("chnlid", chnid);
		intent.putExtra("new",n);
		startActivityForResult(intent,0);
	}else if(n.type == 7){
  		// docid is used when both newsid and newid are empty, and newid when both newsid and docid
  		// are empty. Any other combination takes newsid.
  		if (TextUtils.isEmpty(n.newsid)&&TextUtils.isEmpty(n.newid)) {
  			newid = n.docid;
		} else if(TextUtils.isEmpty(n.newsid)&&TextUtils.isEmpty(n.docid)){
  			newid = n.newid;
		}else{
			newid = n.newsid;
		}
		Intent intent1 = new Intent(getActivity(),VideoDetailActivity.class);
		intent1.putExtra("chnlid", chnid);
		intent1.putExtra("newid",newid);
		startActivityForResult(intent1,0);
   }else if(n.type == 8){
  	if (TextUtils.isEmpty(n.newsid)&&TextUtils.isEmpty(n.newid)) {
		newid = n.docid;
	} else if(TextUtils.isEmpty(n.newsid)&&TextUtils.isEmpty(n.docid)){
		newid = n.newid;
	}else{
		newid = n.newsid;
	}
   	Intent intent = new Intent(getActivity(),AudioDetailActivity.class);
  	intent.putExtra("chnlid", chnid);
  	intent.putExtra("newid",newid);
  	startActivityForResult(intent,0);
   }else if(n.type == 5){
   	 Intent intent = null;
   	 // 广告跳转使用请求码 5
   	 boolean intentflag=true;
   	 if(n.adbean != null){
   	 // Without an ad payload, no intent is built and nothing opens. Jump types other than 1, 2 and
   	 // 3 return without opening anything.
   	 switch (n.adbean.adJumpType) {
		case 1:
			// 网页
			 intent = new Intent(getActivity(),AdWebActivity.class);
		     intent.putExtra("adurl", n.adbean.advUrl);
			break;
		case 2:
			// 新闻详情
			Chnl.New cn = new Chnl.New();
			cn.setChnlid(n.adbean.docChnlId);
			cn.setDocid(n.adbean.docId);
			// A non-numeric or empty docType gives type 0; "abc" becomes 0.
			if(!"".equals(n.adbean.docType)){
				try {
					cn.setType(Integer.parseInt(n.adbean.docType));
				} catch (NumberFormatException e) {
					cn.setType(0);
				}
			}else{
				cn.setType(0);
			}
			cn.setNewtitle(n.adbean.docTitle);
			intent = new Intent(getActivity(),NewsDetailActivity.class);
	   		intent.putExtra("chnlid", n.adbean.docChnlId);
	   		intent.putExtra("new",cn);
			break;
		case 3:
			// A store jump with no URL returns without opening anything.
			if(n.adbean.adStoreUrl==null||"".equals(n.adbean.adStoreUrl)){
				return;
			}
			// 应用商店
			intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(n.adbean.adStoreUrl);
			intent.setData(content_url);
			break;
			default:
				return;
		}}
   	   	if (intent != null) {
   	   	if(intentflag){
   			startActivityForResult(intent,5);
   	   	}else{
   			startActivityForResult(intent,0);
   	   	}
   		
	}
   }else{
		Intent intent = new Intent(getActivity(),NewsDetailActivity.class);
		intent.putExtra("chnlid", chnid);
		intent.putExtra("new", n);
		startActivityForResult(intent,0);
	}
} 
	
	@SuppressWarnings("deprecation")
	@Subscribe
	public void onEvent(EvnetNews event) {
		if (event != null) {
			int index = event.getIndex();
			switch (index) {
			case 2:
				// 设置字体
				if (event.getName() != null && !StringUtils.isEquals(event.getName(), "")) {
					String font = event.getName();
					if (StringUtils.isEquals(font, "1")) {
						SPUtils.put(getActivity(), "font", "1");
					} else if (StringUtils.isEquals(font, "2")) {
						SPUtils.put(getActivity(), "font", "2");
					} else if (StringUtils.isEquals(font, "3")) {
						SPUtils.put(getActivity(), "font", "3");
					}
					if (adapter != null) {
						lv.setAdapter(adapter);
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void delete(View view, int position) {
		// The item is removed from the data at once, but the adapter is refreshed only when the
		// collapse animation ends, so the row stays on screen while it shrinks.
		news.remove(position);
		Animation.AnimationListener al = new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				NewsAdapter.ViewHolder holder2 = (NewsAdapter.ViewHolder)view.getTag();
				
				// Marks the shrunken row's holder with needInflate before the data refresh.
				holder2.needInflate = true;
				adapter.updateData(news);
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
	
	private void collapse(final View v, Animation.AnimationListener al) {  
	    // Height shrinks linearly from the measured height over 300 ms. For a 200 px row,
	    // interpolatedTime 0.25 gives 150 px. At 1 the view is set GONE instead of being left at
	    // zero height.
	    final int initialHeight = v.getMeasuredHeight();  
	    Animation anim = new Animation() {  
	      @Override  
	      protected void applyTransformation(float interpolatedTime, Transformation t) {  
	        if (interpolatedTime == 1) {  
	          v.setVisibility(View.GONE);  
	        } else {  
	          v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);  
	          v.requestLayout();  
	        }  
	      }  

	      @Override  
	      public boolean willChangeBounds() {  
	        return true;  
	      }  
	    }; 
	    if (al!=null) {  
	      anim.setAnimationListener(al);  
	    }  
	    anim.setDuration(300);  
	    v.startAnimation(anim);  
	  } 
}
