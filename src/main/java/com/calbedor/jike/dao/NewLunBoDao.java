/*
 * Stores carousel news lists in a SnappyDB store under the channel name plus the suffix "lunbo".
 * For example, "tech" becomes "techlunbo", which keeps the carousel list apart from a plain list
 * stored under "tech" in the same store. Reading returns an empty list when the key is missing or
 * the read fails.
 */
package com.calbedor.jike.dao;

import com.snappydb.DB;
import com.calbedor.jike.bean.jike.Chnl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewLunBoDao {
	public DB snappydb;
	public String LUNBO_KEY = "lunbo";

	public NewLunBoDao(DB sqlHelper) {
		snappydb = sqlHelper;
	}

	/**
	 * 读取缓存的轮播新闻列表，没有或出错时返回空列表
	 */
	public List<Chnl.New> getBeans(String channel) {
		List<Chnl.New> beans = null;
		channel = channel + LUNBO_KEY;
		try {
			if (snappydb.exists(channel)) {
				beans = new ArrayList<Chnl.New>();
				beans.addAll(Arrays.asList(snappydb.getArray(channel,
						Chnl.New.class)));
			} else {
				beans = new ArrayList<Chnl.New>();
			}
		} catch (Exception e) {
			e.printStackTrace();
			beans = new ArrayList<Chnl.New>();
		}
		return beans;
	}

	public void saveDb(String channel, List<Chnl.New> newsBeans) {
		channel = channel + LUNBO_KEY;
		try {
			snappydb.put(channel, newsBeans.toArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
