/*
 * Shows one channel's video list in a pull-to-refresh list, with an image header and ads placed
 * inside list items. onAttach reads the channel id and name from the arguments, and initView wires
 * the list, the click and reload handlers, then calls getImageList. getImageList fetches the
 * header data and, on success, calls initDatas for page 1, so the list always loads after the
 * header request. Pulling down calls getRefreshDatas, which replaces vnList; pulling up calls
 * getAddMoreData, which appends while the last page was full. After each load, getAd fetches an ad
 * for every item with an advurl and attaches it to that item; delete removes a row with a collapse
 * animation.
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
import com.calbedor.jike.JC.JCVideoPlayerOtherStandard;
import com.calbedor.jike.R;
import com.calbedor.jike.activity.jike.AdWebActivity;
import com.calbedor.jike.activity.jike.NewsDetailActivity;
import com.calbedor.jike.adapter.jike.AudioListAdapter;
import com.calbedor.jike.base.BaseFragment;
import com.calbedor.jike.base.BaseParse;
import com.calbedor.jike.bean.XinWenTopsLunBoBean;
import com.calbedor.jike.bean.jike.ADBean;
import com.calbedor.jike.bean.jike.Chnl;
import com.calbedor.jike.bean.jike.Result;
import com.calbedor.jike.bean.jike.VideoBean;
import com.calbedor.jike.listener.AdvDeleteListener;
import com.calbedor.jike.utils.CallBackJiKeResponseContent;
import com.calbedor.jike.utils.CallBackResponseContent;
import com.calbedor.jike.utils.PhoneUtil;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.StringUtils;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.XutilsRequestUtil;
import com.calbedor.jike.utils.jk.CancleUtil;
import com.calbedor.jike.view.jk.MyHeadImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频栏目
 *
 */
public class AudioListFragment extends BaseFragment implements AdvDeleteListener  {

    private PullToRefreshListView list_audio;  //刷新布局
//频道名称
	private String chnName;
    private AudioListAdapter adapter; //适配器
//数据集合
    private List<VideoBean> vnList=new ArrayList<>();
    List<XinWenTopsLunBoBean> lbList = new ArrayList<>();
    //频道id
    public String chnid;
    //当前页
    public int page =1;
    //上一页数据数
    public int LastPageListSize=10;
//解析类
    private Result<VideoBean> re;

	/**
	 * Inner ListView of the pull-to-refresh widget; header views are added here, and its header
	 * count offsets click positions.
	 */
	ListView topList;
    /**
     * Current image header, kept so the next header load can remove it before adding a new one.
     */
    MyHeadImageView head;

	/**
	 * Shown when the header request fails; tapping it restarts the whole load chain from page 1.
	 */
	TextView reload;


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    // 当fragment和放fragment的活动绑定的时候调用
    @Override
    public void onAttach(Activity activity) {
        // The creator must supply arguments with keys "id" and "text"; they are read here so they
        // are ready before onCreateView starts any request.
        super.onAttach(activity);
        //获取频道id
        chnid= getArguments().getString("id");
        //获取频道名称
        chnName=getArguments().getString("text");
    }
//创建view时调用
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jike_audio_list_fragment, null);
        initView(view);
        return view;
    }
//从布局文件中获取
    public void initView(View view){
		reload=(TextView)view.findViewById(R.id.iv_reload);
        list_audio = (PullToRefreshListView)view.findViewById(R.id.list_audio);
        // BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh in initRefresh.
        list_audio.setMode(PullToRefreshBase.Mode.BOTH);
		topList = list_audio.getRefreshableView();
        //初始化刷新控件
        initRefresh();
        View emptyView = getActivity().getLayoutInflater().inflate(R.layout.emptyview,null);
        list_audio.setEmptyView(emptyView);
        list_audio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows follow the headers: the refresh header and the head image when there is one.
                int index = position - topList.getHeaderViewsCount();
                // A negative index means a header row was tapped; for example, with two headers,
                // position 2 maps to vnList index 0.
                if(vnList!=null && index>=0){
                    if(vnList.size()>0){
                        if(vnList.get(index).getType()!=null){
                            // Only rows of type "5" whose adbean was already filled in by getAd
                            // react to a click, and the double-click guard keeps one tap from
                            // logging or opening twice.
                            if("5".equals(vnList.get(index).getType()) && vnList.get(index).adbean!=null){
                                //广告
                                if (!CancleUtil.isFastDoubleClick()) {
                                    //广告点击统计
                                    getAdClick(vnList.get(index).adbean.advid);
                                    //广告跳转
                                    jumpNextPage(vnList.get(index));
                                }
                            }
                        }
                    }
                }
            }
        });
		reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reload.setVisibility(View.GONE);
				page =1;
				getImageList();
			}
		});

		// The first load starts as soon as the views exist.
		getImageList();

    }


	/**
	 * Sets the loading flag, then posts the channel id. On success it decrypts the body, parses a
	 * Chnl, tags every news item with chnid, rebuilds the image header from the first item's image
	 * and then calls initDatas. On failure it clears the flag, closes the refresh indicator and
	 * shows the reload button.
	 */
	public  void getImageList(){
		SharePreferences.setJikeLoading(activity,true);
		try {
            JSONObject body=new JSONObject();
            body.put("chnlid",chnid);
			XutilsRequestUtil.requestDataJiKe(activity,body,"AE1007", "http://api.newsportal.example/App/mobile/api", new CallBackJiKeResponseContent() {
				@Override
				public void getResponseContent(JSONObject header) throws Exception {
					reload.setVisibility(View.GONE);
					// The response's "body" field is 3DES-encrypted with a key kept in
					// preferences; the decrypted text is JSON whose own "body" holds the channel
					// data.
					JSONObject jsonObject2=new JSONObject(Utils.decode3DES(header.getString("body"), SharePreferences.getJikePrivate(activity,"")));
					header=new JSONObject(header.getString("header"));
					if(jsonObject2.has("body")){
						JSONObject jo=new JSONObject(jsonObject2.getString("body"));
						Chnl bean=AudioListFragment.this.parserJson(jo.toString());
						ns= bean.news;
						if(ns!=null&&ns.size()>0){
							for (int i=0;i<ns.size();i++){
								ns.get(i).setChnlid(chnid);
							}
							if(ns!=null&&ns.size()>0){
								// Removing the old header first keeps a single image header when
								// the reload button runs this again.
								topList.removeHeaderView(head);
								head=new MyHeadImageView(activity);
								head.initData(ns.get(0).getImg());
								topList.addHeaderView(head);
							}
						}
					}
					//数据初始化
					initDatas(page);
				}
				@Override
				public void getFailContent(String result) {
					// Clears the flag set at the start; on success initDatas clears it instead.
					SharePreferences.setJikeLoading(activity,false);
					list_audio.onRefreshComplete();
					reload.setVisibility(View.VISIBLE);
					Log.e("ERROR：",result);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


    //初始化刷新控件
    private void initRefresh(){
        //刷新监听
        list_audio.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新，重新回到第一页
                page=1;
                // Resetting to 10 lets pull-up paging start again after an earlier short page had
                // stopped it.
                LastPageListSize=10;
                //获取数据
                getRefreshDatas(page);
                //关闭刷新对话框
                list_audio.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        list_audio.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载更多
                page++;
                getAddMoreData(page);
                list_audio.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        list_audio.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }
    /**
     * 初始化数据
     * @param myPage
     */
    private void initDatas(int myPage) {
        // Requests 10 rows of the given page. On a non-empty result it replaces vnList, builds a
        // new adapter every time and starts the ad requests.
        try {
			JSONObject body=new JSONObject();
			body.put("chnlid",chnid);
			body.put("getclick","1");
			body.put("getthumb","1");
			body.put("page",myPage);
			body.put("rows",10);
			XutilsRequestUtil.requestDataJiKe2(activity, body, "AE1004","http://api.newsportal.example/App/mobile/api", new CallBackResponseContent() {
				@Override
				public void getResponseContent(String result) throws Exception {
					SharePreferences.setJikeLoading(activity,false);
					// An empty result leaves the list and the adapter as they were.
					if(!StringUtils.isEquals(result,"")){

						//解析数据
						re=new BaseParse().doParseListOther(result, "news",getActivity(), VideoBean.class);
						// A null parsed list keeps the previous vnList.
						if(re.list!=null){
							vnList=re.list;
						}
						adapter=new AudioListAdapter(vnList,activity,AudioListFragment.this);
						list_audio.setAdapter(adapter);
						//获取广告
						for (int i = 0; i < vnList.size(); i++) {
							if(vnList.get(i).advurl!=null&&!"".equals(vnList.get(i).advurl)){
								getAd(i,vnList.get(i).advurl);
							}

						}
					}
				}
				@Override
				public void getFailContent(String result) {
					SharePreferences.setJikeLoading(activity,false);
					Log.e("ERROR：",result);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    /**
     * 下拉刷新 获取初始数据
     * @param myPage
     */
    private void getRefreshDatas(int myPage) {
        // Same request as initDatas plus the screen and definition fields. It reuses an existing
        // adapter through updateData instead of replacing it.
        try {
			JSONObject body=new JSONObject();
			body.put("chnlid",chnid);
			body.put("page",myPage);
			body.put("rows",10);
			body.put("getclick","1");
			body.put("screen","标清");
			body.put("definition",2);
			body.put("getthumb","1");
			XutilsRequestUtil.requestDataJiKe2(activity, body, "AE1004","http://api.newsportal.example/App/mobile/api", new CallBackResponseContent() {
				@Override
				public void getResponseContent(String result) throws Exception {
					if(!StringUtils.isEquals(result,"")){
						re=new BaseParse().doParseListOther(result, "news",getActivity(), VideoBean.class);
						if(re.list!=null){
							// The old list is emptied before vnList points at the parsed one; any
							// ad response still pending for an old item is then dropped by the
							// contains check in getAd.
							vnList.clear();
							vnList=re.list;
							if(adapter == null){
								adapter = new AudioListAdapter(vnList,
										activity,AudioListFragment.this);
								list_audio.setAdapter(adapter);
							}else{
								adapter.updateData(vnList);
							}
							//获取广告
							for (int i = 0; i < vnList.size(); i++) {
								if(vnList.get(i).advurl!=null&&!"".equals(vnList.get(i).advurl)){
								getAd(i,vnList.get(i).advurl);}
							}
						}
					}
				}
				@Override
				public void getFailContent(String result) {
					// Only the indicator is closed, because the page is already 1.
					list_audio.onRefreshComplete();
					Toast.makeText(getActivity(),"网络不可用",Toast.LENGTH_SHORT).show();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    /**
     * 上拉加载更多
     * @param myPage
     */

    private void getAddMoreData(final int myPage) {
       if(vnList!=null){
           // A full previous page (10 rows) means more may exist. After a short page, for example
           // 7 rows, further pulls only show the toast and send no request.
           if(LastPageListSize>=10){
            try {
			 JSONObject body=new JSONObject();
				body.put("chnlid",chnid);
				body.put("page",myPage);
				body.put("rows",10);
				body.put("getclick","1");
				body.put("screen","标清");
				body.put("definition",2);
				body.put("getthumb","1");
				XutilsRequestUtil.requestDataJiKe2(activity, body, "AE1004","http://api.newsportal.example/App/mobile/api", new CallBackResponseContent() {
					@Override
					public void getResponseContent(String result) throws Exception {
						if(!StringUtils.isEquals(result,"")){
							//解析数据
							re=new BaseParse().doParseListOther(result, "news",getActivity(), VideoBean.class);
							if(re.list!=null){
							// Stores this page's size for the next check above.
							LastPageListSize=re.list.size();
							vnList.addAll(re.list);
								if(adapter == null){
									adapter = new AudioListAdapter(vnList,
											activity,AudioListFragment.this);
									list_audio.setAdapter(adapter);
								}else{
									adapter.updateData(vnList);
								}
							}
							//获取广告
							for (int i = 0; i < vnList.size(); i++) {
								if(vnList.get(i).advurl!=null&&!"".equals(vnList.get(i).advurl)){
									getAd(i,vnList.get(i).advurl);}
							}
						}
					}
					@Override
					public void getFailContent(String result) {
						// Steps back only if no newer pull has changed the page. For example, if
						// page 3 fails while page is still 3, it becomes 2 and the next pull asks
						// for 3 again.
						if (page == myPage) page--;
						list_audio.onRefreshComplete();
						Toast.makeText(getActivity(),"网络不可用",Toast.LENGTH_SHORT).show();
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
         } else {
			Toast.makeText(getActivity(),"没有更多文章",Toast.LENGTH_SHORT).show();
		 }
       }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops every video player when the fragment leaves the foreground.
        JCVideoPlayerOtherStandard.releaseAllVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
        //刷新适配器数据
        if(vnList!=null){
            if(adapter!=null){
                adapter.updateData(vnList);
            }
        }
    }


	List<Chnl.New> ns;


	/**
	 * Gson maps the decrypted JSON onto Chnl; its news list feeds the header and the chnid
	 * tagging.
	 */
	private Chnl parserJson(String json) {
		Gson gson = new Gson();
		Chnl bean = gson.fromJson(json, Chnl.class);

		return bean;
	}

    /**
     * postion 为第几条状态接广告
     */
    private void getAd(final int postion, final String url) {
        // The item object is captured rather than the index, since refresh, paging or delete may
        // replace or shift vnList before the response arrives.
        final VideoBean target = vnList.get(postion);
        try {

            XutilsRequestUtil.requestParamsData(url, new CallBackResponseContent() {
                @Override
                public void getResponseContent(String result) throws Exception {
                    Gson gson = new Gson();
                    ADBean adBean=gson.fromJson(result,ADBean.class);
                    // A null result is ignored, and contains skips items no longer in the current
                    // list, so an ad from an old load is never attached.
                    if(adBean!=null && vnList.contains(target)){
                        //设置此位置广告不为空
                        target.setAdbean(adBean);
                        //刷新适配器
                        adapter.updateData(vnList);
                    }
                    Date requestNesdate=new Date();
                    Log.d("广告加载时间:"+postion,requestNesdate+"");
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
     * 广告点击统计
     * @param advid
     */
    private void getAdClick(int advid){
        // Posts a click record with the system type, ad id, device id and user id; the response is
        // only logged.
        try {
            String uuid= PhoneUtil.getDeviceId(getContext());
            String userid="";
            // A failing user-id lookup leaves userid as "" so the click is still sent.
            try {
                userid=SharePreferences.getUserId(getActivity(),"").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            RequestParams params = new RequestParams();
            params.addBodyParameter("systemType","1");
            params.addBodyParameter("advId",advid+"");
            params.addBodyParameter("phoneCode",uuid);
            params.addBodyParameter("phoneUserId",userid);
            XutilsRequestUtil.requestParamsData(params, "http://ad.newsportal.example/adv/wsController/saveAppAdvLog.do", new CallBackResponseContent() {
                @Override
                public void getResponseContent(String result) throws Exception {
                    Log.d("advclicknumber====",result);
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
     * 页面跳转
     * @param n
     */
    private void jumpNextPage(VideoBean n){
        // Jump type 1 opens AdWebActivity with the ad URL. Type 2 builds a Chnl.New from the ad's
        // document fields and opens NewsDetailActivity. Type 3 opens the store URL with
        // ACTION_VIEW. Any other type opens nothing.
        Intent intent = null;
        if(n!=null){
            switch (n.adbean.adJumpType) {
                case 1:
                    intent = new Intent(getActivity(), AdWebActivity.class);
                    intent.putExtra("adurl", n.adbean.advUrl);
                    break;
                case 2:
                    Chnl.New cn = new Chnl.New();
                    cn.setChnlid(n.adbean.docChnlId);
                    cn.setDocid(n.adbean.docId);
                    // Empty, null or non-numeric docType gives type 0: null skips this check, and
                    // parseInt(null) then throws NumberFormatException. For example, "3" gives 3
                    // and "abc" gives 0.
                    if (!"".equals(n.adbean.docType)) {
                        try {
                            cn.setType(Integer.parseInt(n.adbean.docType));
                        } catch (NumberFormatException e) {
                            cn.setType(0);
                        }
                    } else {
                        cn.setType(0);
                    }
                    cn.setNewtitle(n.adbean.docTitle);
                    intent = new Intent(getActivity(), NewsDetailActivity.class);
                    intent.putExtra("chnlid", n.adbean.docChnlId);
                    intent.putExtra("new", cn);
                    break;
                case 3:
                    // An empty or null store URL falls through with a null intent, so nothing
                    // opens.
                    if (n.adbean.adStoreUrl != null && !"".equals(n.adbean.adStoreUrl)) {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(n.adbean.adStoreUrl);
                        intent.setData(content_url);
                        startActivity(intent);
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
        // Only types 1 and 2 reach here with an intent, started with request code 0.
        if (intent != null) {
            startActivityForResult(intent, 0);
        }
    }


    /**
     * 广告删除
     * @param view
     * @param position
     */
    @Override
    public void delete(final View view, final int position) {
        // The data item is removed at once, but the adapter is told only when the collapse
        // animation ends, so the row shrinks away before the list redraws.
        vnList.remove(position);
        //定义动画监听
        Animation.AnimationListener al =new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation arg0) {
                AudioListAdapter.ViewHolder viewHolder = (AudioListAdapter.ViewHolder)view.getTag();
                // Marks the holder of this row view, which collapse has shrunk and hidden, before
                // the list is refreshed.
                viewHolder.needInflate = true;
                adapter.updateData(vnList);
            }
        };
        collapse(view,al);
    }

    /**
     * 关闭动画
     * @param v
     * @param al
     */
    private void collapse(final View v,Animation.AnimationListener al) {
        // The height from the last measure pass is the start point of the shrink.
        final int initialHeight = v.getMeasuredHeight();
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // Height falls linearly with time; for example, 200 px at 0.25 gives 200 - 50
                    // = 150 px, and at 1 the view is set to GONE instead.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the framework the animation changes layout bounds, so the
                // layout updates each frame.
                return true;
            }
        };
        // 动画监听
        if (al != null) {
            anim.setAnimationListener(al);
        }
        anim.setDuration(300);
        v.startAnimation(anim);
    }
}
