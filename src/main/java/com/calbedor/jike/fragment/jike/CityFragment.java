/*
 * Shows a local news feed for one of fifteen selectable cities, with a weather header and three
 * channel shortcuts above a pull-to-refresh list. At start the city index comes from MainActivity,
 * and weather and channels are both requested. A weather success calls requestChnl again, and each
 * channel success resets the page to 1 and loads the first news page. Pull-up loads further pages
 * into the shared news list, and each item that has an advurl then fetches its ad. Taps route by
 * item type to detail screens, and their results update the last tapped item.
 */
package com.calbedor.jike.fragment.jike;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;
import com.calbedor.jike.R;
import com.calbedor.jike.activity.MainActivity;
import com.calbedor.jike.activity.jike.AdWebActivity;
import com.calbedor.jike.activity.jike.AudioDetailActivity;
import com.calbedor.jike.activity.jike.EnterChangChunCityActivity;
import com.calbedor.jike.activity.jike.EnterLeaderActivity;
import com.calbedor.jike.activity.jike.H5DetailActivity;
import com.calbedor.jike.activity.jike.NewsDetailActivity;
import com.calbedor.jike.activity.jike.PartHotActivity;
import com.calbedor.jike.activity.jike.VideoDetailActivity;
import com.calbedor.jike.activity.jike.XinWenImagePagerActivity;
import com.calbedor.jike.activity.jike.ZhuanTiDetailActivity;
import com.calbedor.jike.adapter.ChooseCityAdapter;
import com.calbedor.jike.adapter.jike.NewsAdapter;
import com.calbedor.jike.base.BaseFragment;
import com.calbedor.jike.bean.WeatherBean;
import com.calbedor.jike.bean.WeatherTypeBean;
import com.calbedor.jike.bean.jike.ADBean;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.bean.jike.EvnetNews;
import com.calbedor.jike.bean.jike.ServiceBean;
import com.calbedor.jike.listener.AdvDeleteListener;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.CallBackResponseContent;
import com.calbedor.jike.utils.PhoneUtil;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.StringUtils;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.WeatherUtils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.utils.jk.SPUtils;
import com.calbedor.jike.view.jk.MyGiftView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Fragment that also receives list row taps and ad-row deletions from NewsAdapter, which is given
 * this fragment as its delete listener.
 */
public class CityFragment extends BaseFragment implements View.OnClickListener ,AdapterView.OnItemClickListener,AdvDeleteListener{

	TextView cityName;
	TextView nextTime;
	PullToRefreshListView lv;
	TextView cityEnter;
	TextView cityLeader;
	TextView cityHot;
	TextView typeToday;
	TextView typeNext;
	TextView temperatureToday;
	TextView temperatureNext;
	ImageView today;
	ImageView nextDay;
	WeatherTypeBean weatherType;
	RelativeLayout bg;

	/**
	 * Index i in citys, cityweathers, citysid and cityImgs all refer to the same city, so the
	 * arrays must be edited together. cityImgs has one more trailing entry than the other three.
	 */
	private String[] citys = { "长春市", "吉林市", "四平市", "辽源市", "通化市", "白山市", "松原市", "白城市", "延边州",
			"长白山保护开发区", "梅河口市", "公主岭市", "珲春市", "集安市", "农安县" };
	/**
	 * Weather city keys, appended to the weather_mini URL by index.
	 */
	private String[] cityweathers = { "101060101", "101060201", "101060401",
			"101060701", "101060501", "101060901", "101060801", "101060601",
			"101060301", "101060303", "101060502", "101060404", "101060308",
			"101060505", "101060102" };
	/**
	 * Zone codes sent as "zone" in the channel and news requests.
	 */
	private String[] citysid = { "220100", "220200", "220300", "220400",
			"220500", "220600", "220700", "220800", "222400", "220900",
			"220581", "220381", "222404", "220582", "220122" };
	
	private int[] cityImgs = {R.mipmap.city_bg_changchun,R.mipmap.city_bg_jilin,R.mipmap.city_bg_siping,
			R.mipmap.city_bg_liaoyuan,R.mipmap.city_bg_tonghua,R.mipmap.city_bg_baishan,R.mipmap.city_bg_songyuan,
			R.mipmap.city_bg_baicheng,R.mipmap.city_bg_yanbian,R.mipmap.city_bg_changbaishan,R.mipmap.city_bg_meihekou,
			R.mipmap.city_bg_gongzhuling,R.mipmap.city_bg_hunchun,R.mipmap.city_bg_jian,R.mipmap.city_bg_nongan,R.mipmap.city_bg_changchun
			};
	/**
	 * Header row holding city name, weather and channel labels; added to the list as a header
	 * view, so list positions are shifted.
	 */
	View topView;
	MyGiftView loading;

	PopupWindow popupWindow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_city, container, false);
		initView(view);
		EventBus.getDefault().register(this);
		return view;
	}

	/**
	 * Handles only events with index 2, which carry a font setting in getName. Values other than
	 * "1", "2" or "3" are not saved, but the adapter is still reattached.
	 */
	@Subscribe
	public void onEvent(EvnetNews event) {
		if (event != null) {
			int index = event.getIndex();
			switch (index) {

			case 2:
				if (event.getName() != null && !StringUtils.isEquals(event.getName(), "")) {
					String font = event.getName();
					if (StringUtils.isEquals(font, "1")) {
						SPUtils.put(getActivity(), "font", "1");
					} else if (StringUtils.isEquals(font, "2")) {
						SPUtils.put(getActivity(), "font", "2");
					} else if (StringUtils.isEquals(font, "3")) {
						SPUtils.put(getActivity(), "font", "3");
					}

					// Setting the same adapter again makes the list rebuild its rows so they
					// reflect the new stored font value.
					if(adapter != null){
						lv.setAdapter(adapter);
					}
				}
				
				break;
			}
		}
	}

	public void initView(View view) {
		lv = (PullToRefreshListView) view.findViewById(R.id.city_lv);
		loading = (MyGiftView) view.findViewById(R.id.mgv_loading);
		// Inflated with no parent because it is attached later through addHeaderView in initData.
		topView = LayoutInflater.from(getActivity()).inflate(
				R.layout.local_header, null);
		nextTime = (TextView) topView.findViewById(R.id.tv_next_time_local);
		cityName = (TextView) topView.findViewById(R.id.tv_city_name);
		cityEnter = (TextView) topView.findViewById(R.id.tv_city_enter);
		cityLeader = (TextView) topView.findViewById(R.id.tv_city_leader);
		cityHot = (TextView) topView.findViewById(R.id.tv_city_hot);
		typeToday = (TextView) topView.findViewById(R.id.tv_type_today);
		typeNext = (TextView) topView.findViewById(R.id.tv_type_next);
		temperatureToday = (TextView) topView.findViewById(R.id.tv_temperature_today);
		temperatureNext = (TextView) topView.findViewById(R.id.tv_temperature_next);
		today = (ImageView) topView.findViewById(R.id.iv_weather_sign_today);
		nextDay = (ImageView) topView.findViewById(R.id.iv_weather_sign_next);
		bg = (RelativeLayout) topView.findViewById(R.id.rl_bg);
		Button change = (Button) topView.findViewById(R.id.but_change_city);
		change.setOnClickListener(this);
		cityEnter.setOnClickListener(this);
		cityLeader.setOnClickListener(this);
		cityHot.setOnClickListener(this);
		lv.setOnItemClickListener(this);

		// Pull-down refreshes weather only, but a weather success chains to requestChnl, which
		// reloads news page 1. Pull-up asks for the next page of the current city.
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				requestWeather("http://wthrcdn.etouch.cn/weather_mini?citykey="
						+ cityweathers[chnlPosition]);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Incremented before the request; getFailContent rolls it back if this page fails.
				page++;
				initData(chnlPosition, page);

			}
		});
		initData();
	}

	/**
	 * Sets up the list header, mode and local weather icon table, then loads data for the city
	 * index from MainActivity, or 0 when hosted elsewhere.
	 */
	public void initData() {
		loading.setMovieResource(R.raw.loading_home03);
		citylist = new ArrayList(Arrays.asList(citys));

		// Added before any adapter is set, so the list starts with the pull-to-refresh header plus
		// this one. That is why onItemClick subtracts 2.
		lv.getRefreshableView().addHeaderView(topView);
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		// Maps weather type text to mipmap image names, read from a locally stored string.
		// requestWeather loops over it.
		weatherType = parserWeather(WeatherUtils.getString(activity));
		
		int index = getActivity() instanceof MainActivity ? ((MainActivity) getActivity()).locationIndex : 0;
		chnlPosition = index;
		cityName.setText((String) citylist.get(index));
		requestWeather("http://wthrcdn.etouch.cn/weather_mini?citykey="+cityweathers[index]);
		requestChnl(index);
	}

	/**
	 * Builds and shows the city chooser each time it is called. The popup is focusable and sized
	 * to a fraction of screen width.
	 */
	private void  initPopWindow() {
		View popupWindowView = LayoutInflater.from(getActivity())
				.inflate(R.layout.city_popupwindow, null);
		// Integer division runs first: a width of 1080 gives 1080 / 5 = 216, then 216 * 3 = 648.
		popupWindow = new PopupWindow(popupWindowView, Utils.getWindowsWidth(activity) / 5 * 3,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationLeftFade);
		popupWindow.showAtLocation(getView(), Gravity.LEFT, 0, 500);
		popupWindow.setOutsideTouchable(true);
		ListView citylistview = (ListView) popupWindowView
				.findViewById(R.id.lv_city_lv);
		ChooseCityAdapter cityAdapter = new ChooseCityAdapter(citylist,
				activity);

		citylistview.setAdapter(cityAdapter);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		citylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The short name goes to MainActivity while the full name is shown here. For
				// example, "吉林市" becomes "吉林", and the one long name maps to a fixed short form.
				String city = (String) citylist.get(position);
				// drop the trailing administrative suffix from the city name
				if ("长白山保护开发区".equals(city)) {
					city = "长白山";
				} else {
					city = city.substring(0, city.length() - 1);
				}
				if (getActivity() instanceof MainActivity) {
					((MainActivity) getActivity()).changeCity(city);
				}
				cityName.setText((String) citylist.get(position));
				
				// Uses the same position as citys, so only positions 0 to 14 are reachable from
				// this list.
				bg.setBackgroundResource(cityImgs[position]);

				requestWeather("http://wthrcdn.etouch.cn/weather_mini?citykey="
						+ cityweathers[position]);
				// Updated before requestChnl so the weather chain and later pull-ups use the newly
				// chosen city.
				chnlPosition = position;
				requestChnl(chnlPosition);
				popupWindow.dismiss();
			}
		});
		// Any touch reaching the popup root closes it and clears the field, so the next
		// change-city button press builds a new popup. Returning false leaves the event
		// unconsumed.
		popupWindowView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}

		});
	}

	/**
	 * Loads one page of ten news items for the city at index sid. The page parameter is the page
	 * requested, which can differ from the field by the time the reply arrives.
	 */
	private void initData(int sid, int page) {
		try {
			JSONObject body = new JSONObject();
			body.put("zone", citysid[sid]);
			body.put("type", 9);
			body.put("page", page);
			body.put("rows", 10);
			body.put("getclick", "1");
			body.put("getthumb", "1");
			 XutilsRequestUtil.requestDataJiKe(activity, body, "AE1008",
					 "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {
				 
				 @Override
				 public void getResponseContent(JSONObject json) throws Exception {
					 loading.setVisibility(View.GONE);
					 lv.onRefreshComplete();
					 // The reply body is 3DES-decoded with a key from preferences and holds
					 // another JSON object whose own "body" field is the Chnl data.
					 JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(activity, "")));
					 new JSONObject(json.getString("header"));
					 JSONObject jo = new JSONObject(body.getString("body"));
					 Chnl sb = parserJson(jo.toString());
					 // Page 1 replaces the list reference with the new page, and later pages
					 // append to it. Clearing first empties the old list object, which the adapter
					 // may still hold.
					 if (page == 1) {
						 news.clear();
						 news = sb.news;
					 } else {
						 news.addAll(sb.news);
					 }
					 // An empty page means no more items; the page counter is not rolled back in
					 // that case.
					 if(sb.news.size() == 0){
						 Toast.makeText(activity,"已经全部加载完毕",Toast.LENGTH_SHORT).show();
					 }
					 // The adapter is created once, on the first successful load, and later only
					 // gets updateData calls.
					 if (adapter == null) {
						 adapter = new NewsAdapter(news, activity, "city",CityFragment.this);
						 lv.setAdapter(adapter);
					 } else {
						 adapter.updateData(news);
					 }
					 // Every item in the list is checked after every page, so items from earlier
					 // pages with an advurl are fetched again.
					 for (int i = 0; i < news.size(); i++) {
						 if (news.get(i).advurl != null && !"".equals(news.get(i).advurl)) {
							 getAd(i, news.get(i).advurl);
						 }
					 }
					 
				 }
				 
				 @Override
				 public void getFailContent(String result) {
					 lv.onRefreshComplete();
					 loading.setVisibility(View.GONE);
					 lv.onRefreshComplete();
					 // Rolls the field back only when it still equals the failed page, so a newer
					 // pull-up is not undone. For example, page 3 fails while the field is 3, so
					 // it becomes 2 and the next pull-up retries page 3.
					 if (page > 1 && CityFragment.this.page == page) {
						 CityFragment.this.page = page - 1;
					 }
					 Log.e("ERROR：", result);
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

	private ServiceBean parserChnlJson(String json) {
		Gson gson = new Gson();
		ServiceBean bean = gson.fromJson(json, ServiceBean.class);
		return bean;
	}

	private WeatherBean parserWeatherJson(String json) {
		Gson gson = new Gson();
		WeatherBean bean = gson.fromJson(json, WeatherBean.class);
		return bean;
	}

	private WeatherTypeBean parserWeather(String json) {
		Gson gson = new Gson();
		WeatherTypeBean bean = gson.fromJson(json, WeatherTypeBean.class);
		return bean;
	}

	/**
	 * Fetches the channel list for the city and fills the three header labels from entries 0, 1
	 * and 2. The reply is expected to hold at least three channels.
	 */
	public void requestChnl(final int sid) {
		try {
			JSONObject body = new JSONObject();
			body.put("zone", citysid[sid]);
			body.put("type", 9);
			
			 XutilsRequestUtil.requestDataJiKe(activity, body, "AD1003",
					 "http://app.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {
				 
				 @Override
				 public void getResponseContent(JSONObject json) throws Exception {
					 JSONObject body = new JSONObject(Utils.decode3DES(json.getString("body"), SharePreferences.getJikePrivate(activity, "")));
					 new JSONObject(json.getString("header"));
					 JSONObject jo = new JSONObject(body.getString("body"));
					 // Kept in the field so enterCity, enterLeader and enterHot can read each
					 // channel's rid and name; until then those methods return early.
					 chnl = parserChnlJson(jo.toString());
					 cityEnter.setText(chnl.chnls.get(0).name);
					 cityLeader.setText(chnl.chnls.get(1).name);
					 cityHot.setText(chnl.chnls.get(2).name);
					 // Resets paging so the following load and later pull-ups start from page 1
					 // for this city.
					 page = 1;
					 initData(sid, 1);
				 }
				 
				 @Override
				 public void getFailContent(String result) {
					 lv.onRefreshComplete();
					 loading.setVisibility(View.GONE);
					 Log.e("ERROR：", result);
				 }
			 });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forecast entry 0 fills the today views and entry 1 the next-day views. On success it chains
	 * to requestChnl for the current city.
	 */
	public void requestWeather(String url) {
		XutilsRequestUtil.requestWeatherParamsData(url,
				new CallBackResponseContent() {
					@Override
					public void getResponseContent(String result)
							throws Exception {
						WeatherBean weather = parserWeatherJson(result);
						// Shows only the text after the first "日" in the next day's date. Without
						// that character, the whole date is shown.
						String[] datasnext = weather.data.forecast.get(1).date.split("日");
						if (datasnext.length > 1) {
							nextTime.setText(datasnext[1]);
						} else {
							nextTime.setText(weather.data.forecast.get(1).date);
						}
						// Sets an icon for each day whose type text matches a table entry; a day
						// with no match keeps its previous icon.
						for (int i = 0; i < weatherType.imageString.size(); i++) {
							if (weather.data.forecast.get(0).type
									.equals(weatherType.imageString.get(i).type)) {
								today.setImageResource(activity.getResources().getIdentifier(weatherType.imageString.get(i).image, "mipmap", activity.getPackageName()));
							}
							if (weather.data.forecast.get(1).type
									.equals(weatherType.imageString.get(i).type)) {
								nextDay.setImageResource(activity.getResources().getIdentifier(weatherType.imageString.get(i).image, "mipmap", activity.getPackageName()));
							}
							typeToday.setText(weather.data.forecast.get(0).type);
							typeNext.setText(weather.data.forecast.get(1).type);
							// Strips the "高温 " and "低温 " prefixes and joins high and low with "~",
							// so values "高温 30℃" and "低温 18℃" give "30℃~18℃".
							temperatureToday
									.setText(weather.data.forecast.get(0).high
											.replace("高温 ", "")
											+ "~"
											+ weather.data.forecast.get(0).low
													.replace(
															"低温 ",
															""));
							temperatureNext
									.setText(weather.data.forecast.get(1).high
											.replace("高温 ", "")
											+ "~"
											+ weather.data.forecast.get(1).low
													.replace(
															"低温 ",
															""));
						}
						requestChnl(chnlPosition);
					}

					@Override
					public void getFailContent(String result) {
						lv.onRefreshComplete();
					}
				});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the register call in onCreateView, so events stop once the view is gone.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Opens the channel at index 0, passing its rid under the extra key "pid". The other two
	 * shortcuts use "rid".
	 */
	public void enterCity() {
		if (chnl == null) {
			return;
		}
		Intent intent = new Intent(getActivity(),
				EnterChangChunCityActivity.class);
		intent.putExtra("pid", chnl.chnls.get(0).rid);
		intent.putExtra("name",chnl.chnls.get(0).name);
		startActivity(intent);
	}

	public void enterLeader() {
		if (chnl == null) {
			return;
		}
		Intent intent = new Intent(getActivity(), EnterLeaderActivity.class);
		intent.putExtra("rid", chnl.chnls.get(1).rid);
		intent.putExtra("name",chnl.chnls.get(1).name);
		startActivity(intent);
	}

	public void enterHot() {
		if (chnl == null) {
			return;
		}
		Intent intent = new Intent(getActivity(), PartHotActivity.class);
		intent.putExtra("rid", chnl.chnls.get(2).rid);
		intent.putExtra("name",chnl.chnls.get(2).name);
		startActivity(intent);
	}

	/**
	 * The change-city button toggles the popup: it dismisses a showing popup, otherwise it builds
	 * a new one.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.but_change_city:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			} else {
				initPopWindow();
			}
			break;
		case R.id.tv_city_enter:
			enterCity();
			break;
		case R.id.tv_city_leader:
			enterLeader();
			break;
		case R.id.tv_city_hot:
			enterHot();
			break;

		default:
			break;
		}

	}
	/**
	 * Reports a click on an item, using newid when it is non-empty and docid otherwise. The login
	 * name comes from the "test" preferences and defaults to empty; a successful reply is ignored.
	 */
	public void recordClick(final Chnl.New n){
		String nid;
		if(n.newid!=null&&!TextUtils.isEmpty(n.newid)){
			nid=n.newid;
		}else{
			nid=n.docid;
		}
		SharedPreferences sp=activity.getSharedPreferences("test",Context.MODE_PRIVATE);
		String name=sp.getString("name","");
		try {
			JSONObject body=new JSONObject();
			body.put("newid",nid);
			body.put("chnlid",n.chnlid);
			body.put("loginname", name);
			XutilsRequestUtil.requestDataJiKe(activity,body,"AM1001","http://app.newsportal.example/App/mobile/api",new CallBackJiKeResponseContent() {


				@Override
				public void getResponseContent(JSONObject json) throws Exception {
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
	/**
	 * Index into the city arrays for the city currently shown; read by pull-down, pull-up and the
	 * weather-to-channel chain.
	 */
	int chnlPosition = 0;
	/**
	 * Shared by the adapter, the paging code, ad loading and row deletion; item indexes in it are
	 * list positions minus 2.
	 */
	List<Chnl.New> news = new ArrayList<Chnl.New>();
	int page = 1;
	ServiceBean chnl;
	List citylist;
	NewsAdapter adapter;
	/**
	 * Item most recently opened from the list; onActivityResult updates its counts when the detail
	 * screen returns.
	 */
	Chnl.New nCity;

	String newid = "";
	int clickPos = 0;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			if (requestCode == 0) {
				if(nCity != null) {
					nCity.setClicknum(nCity.clicknum + 1);
					// Replaces the thumb count with the returned "num" extra, or 0 when it is
					// missing, while the click count goes up by one.
					int agreeNum = data.getIntExtra("num", 0);
					nCity.thumbnum= agreeNum+"";
					adapter.updateData(news);
				}
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Positions 0 and 1 are the pull-to-refresh header and topView, so only positions from 2
		// up map to news items.
		if (position < 2 || position - 2 >= news.size()) {
			return;
		}
		nCity = news.get(position-2);
		clickPos = position - 2;
		// Stores the title under a key made from the item index in the "city" group.
		SharePreferences.set(activity,"city",clickPos+"",nCity.title);
		//记录点击
		if (news.get(clickPos).type == 5 && news.get(clickPos).adbean != null) {
			// Ad items with a loaded ad bean also send a click log before opening.
			getAdClick(news.get(clickPos).adbean.advid);
		}
		jumpAsType(nCity);
	}

	/**
	 * Chooses a detail screen by item type. Types 1 and unknown types go to the article screen, 2
	 * to the image pager, 3 to the topic screen, 4 and 6 to the web screen, 5 to an ad target, 7
	 * to video and 8 to audio.
	 */
	public void jumpAsType(Chnl.New n) {
		Intent intent = null;
		if (n.type == 1) {
			intent = new Intent(activity, NewsDetailActivity.class);
			intent.putExtra("chnlid", n.chnlid);
			intent.putExtra("new", n);
		} else if (n.type == 2) {
			// The image field is a comma-separated URL list, and its length is passed as the image
			// count.
			String[] strs = n.img.split(",");
			intent = new Intent(activity, XinWenImagePagerActivity.class);
			intent.putExtra("chnlid", n.chnlid);
			intent.putExtra("new", n);
			intent.putExtra("image_urls", strs);
			intent.putExtra("image_title", "");
			intent.putExtra("image_time", "");
			intent.putExtra("image_msg", strs.length);
		} else if (n.type == 3) {
			intent = new Intent(activity, ZhuanTiDetailActivity.class);
			intent.putExtra("chnlid", n.chnlid);
			intent.putExtra("new", n);
		} else if (n.type == 4||n.type==6) {
			intent=new Intent(getActivity(),H5DetailActivity.class);
			intent.putExtra("chnlid", n.chnlid);
			intent.putExtra("new", n);
		}else if (n.type == 5) {
			// An ad item without a loaded ad bean leaves intent null, so nothing is opened.
			if(n.adbean != null){
				// ad jump type: 1 web page, 2 article, 3 store link
				switch (n.adbean.adJumpType){
					case 1:
						intent = new Intent(getActivity(), AdWebActivity.class);
						intent.putExtra("adurl", n.adbean.advUrl);
						break;
					case 2 :

						// Builds an article item from the ad's document fields. A docType that is
						// empty or not a number becomes type 0.
						Chnl.New cn = new Chnl.New();
						cn.setChnlid(n.adbean.docChnlId);
						cn.setDocid(n.adbean.docId);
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

						intent = new Intent(getActivity(), NewsDetailActivity.class);
						intent.putExtra("chnlid", n.adbean.docChnlId);
						intent.putExtra("new", cn);
						break;
					case 3 :
						// Store links open through a system VIEW intent; an empty or null URL
						// opens nothing.
						if(n.adbean.adStoreUrl == null || "".equals(n.adbean.adStoreUrl)){
							return;
						}
						intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(n.adbean.adStoreUrl);
						intent.setData(content_url);
						break;
					default:
						return;
				}

			}
		} else if (n.type == 7) {
			// Uses docid when newsid and newid are both empty, newid when newsid and docid are
			// both empty, and newsid in every other case.
			if (TextUtils.isEmpty(n.newsid) && TextUtils.isEmpty(n.newid)) {
				newid=n.docid;
			}else if (TextUtils.isEmpty(n.newsid) && TextUtils.isEmpty(n.docid)) {
				newid = n.newid;
			}else{
				newid = n.newsid;
			}
			intent = new Intent(getActivity(), VideoDetailActivity.class);
			intent.putExtra("chnlid", n.chnlid);
			intent.putExtra("newid", newid);
		}else if (n.type == 8) {
			if (TextUtils.isEmpty(n.newsid) && TextUtils.isEmpty(n.newid)) {
				newid=n.docid;
			}else if (TextUtils.isEmpty(n.newsid) && TextUtils.isEmpty(n.docid)) {
				newid = n.newid;
			}else{
				newid = n.newsid;
			}
			intent = new Intent(getActivity(), AudioDetailActivity.class);
			intent.putExtra("chnlid", n.chnlid);
			intent.putExtra("newid", newid);
		}else {
			intent = new Intent(activity, NewsDetailActivity.class);
			intent.putExtra("chnlid", n.chnlid);
			intent.putExtra("new", n);
		}
		if (intent == null) {
			return;
		}
		startActivityForResult(intent,0);
	}

	/**
	 * Loads the ad for the item at this index and attaches it to that item object. Capturing the
	 * object rather than the index keeps the ad on the same item even if the list changes before
	 * the reply. Failures are ignored.
	 */
	private void getAd(final int postion,String url) {
		try {
			final Chnl.New item = news.get(postion);
 			XutilsRequestUtil.requestParamsData(url, new CallBackResponseContent() {
				@Override
				public void getResponseContent(String result) throws Exception {
					Gson gson = new Gson();
					ADBean adBean = gson.fromJson(result, ADBean.class);
					if(adBean!=null){
						item.setAdbean(adBean);
						adapter.updateData(news);
					}
					Date requestNesdate = new Date();
					Log.d("广告加载时间:"+postion,""+requestNesdate);


				}

				@Override
				public void getFailContent(String result) {
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Logs an ad click with device id and user id. The user id is empty when looking it up throws.
	 */
	private void getAdClick(int advid) {
		try {
			String uuid = PhoneUtil.getDeviceId(getContext());// 唯一识别号
			String userid = "";// 用户id（未登录则为空）
			try {
				userid = SharePreferences.getUserId(getActivity(), "").toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("systemType", "1");
			params.addBodyParameter("advId", advid+"");
			params.addBodyParameter("phoneCode", uuid);
			params.addBodyParameter("phoneUserId", userid);
			XutilsRequestUtil.requestParamsData(params, "http://gg.newsportal.example/adv/wsController/saveAppAdvLog.do", new CallBackResponseContent() {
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

	@Override
	public void delete(View view, int position) {
		news.remove(position);
		Animation.AnimationListener listener = new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation animation) {

			}
			@Override public void onAnimationRepeat(Animation animation) {

			}
			@Override public void onAnimationEnd(Animation animation) {
				NewsAdapter.ViewHolder viewHolder = (NewsAdapter.ViewHolder) view.getTag();
				viewHolder.needInflate = true;
				adapter.updateData(news);
			}
		};
		collapse(view,listener);
	}
	/**
	 * Shrinks the view's height linearly over 300 ms. For example, with a start height of 200 and
	 * interpolated time 0.25, the height is 200 - 50 = 150. At the end the view is hidden instead
	 * of set to height 0.
	 */
	private void collapse(final View v,Animation.AnimationListener listener) {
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
				// Tells the animation system that layout bounds change during the animation, as
				// the height is edited each frame.
				return true;
			}
		};

		if(listener != null){
			anim.setAnimationListener(listener);
		}
		anim.setDuration(300);
		v.startAnimation(anim);
	}
}
