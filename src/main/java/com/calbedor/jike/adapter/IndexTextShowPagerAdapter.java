/*
 * Pages through a fixed list of prepared views, each holding a headline, and opens a list screen
 * for the tapped headline with its URL and id. Views and beans are index-aligned; the constructor
 * only stores them, so bindViewData must run before any text or tap handling appears.
 */
package com.calbedor.jike.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.jike.R;
import com.calbedor.jike.bean.LunBoViewBean;
import com.calbedor.jike.fragment.XinWenListFragment;

import java.util.List;

//显示文字的ViewPager的适配器
public class IndexTextShowPagerAdapter extends PagerAdapter{

	private Context mContext;
	private List<LunBoViewBean> mNewsBean;
	private List<View> mViewList;
	
	public IndexTextShowPagerAdapter(Context context,List<LunBoViewBean> newsBean,List<View> viewList)
	{
		mContext = context;
		mNewsBean = newsBean;
		mViewList = viewList;
	}
	
	/**
	 * Needs at least as many beans as views, since bean i is fetched for view i; the text view is
	 * looked up inside each page by its id.
	 */
	public void bindViewData()
	{
		for(int i=0;i<mViewList.size();i++)
		{
			final TextView txtViewPager = (TextView)mViewList.get(i).findViewById(R.id.text_index_show_viewpager);
			final LunBoViewBean newsItemShowCommonBean = mNewsBean.get(i);//得到每条新闻的封装信息类
			txtViewPager.setText(newsItemShowCommonBean.getTitle());//显示文字
			//点击事件
			txtViewPager.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//点击一条新闻获取信息的url地址
					String listUrl = newsItemShowCommonBean.getUrl();
					String id = newsItemShowCommonBean.getId();;//所点击的消息的id
					
					Intent intent;
					String s = "";
					// The suffix is the last three characters only when the URL is longer than
					// three, e.g. ".../list.xml" yields "xml"; a URL of exactly three characters
					// leaves it empty.
					if(!TextUtils.isEmpty(listUrl))
					{
						if(listUrl.length()>3)
						{
							//後缀
							s = listUrl.substring(listUrl.length()-3, listUrl.length());
						}
					}
					// Both suffix cases build an Intent for the same target class, so the suffix
					// does not change where the tap leads.
					if("xml".equals(s)){
						//如果接口为xml接口
						intent = new Intent(mContext,XinWenListFragment.class);
					}else{
						//如果接口为json接口
						intent = new Intent(mContext,XinWenListFragment.class);
					}
					intent.putExtra("url", listUrl);
					intent.putExtra("id", id);
					mContext.startActivity(intent);
				}
			});
			
		}
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {//是否有对应的object
		return view == object;
	}

	@Override
	public int getCount() {//设置viewpager中的view的数量
		return mViewList == null?0:mViewList.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Positions are wrapped modulo the view count; with getCount equal to that count, each
		// in-range position maps to itself, e.g. 2 of 3 stays 2.
		container.removeView(mViewList.get(position % mViewList.size()));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view goes in at child index 0 and is also returned as the page key, which
		// isViewFromObject compares by identity.
		container.addView(mViewList.get(position % mViewList.size()),0);
		return mViewList.get(position % mViewList.size());
	}

	
}
