/*
 * Caches news lists and a page-time string per channel in a SnappyDB key-value store that the
 * caller supplies. Lists are stored as an array under the channel name and read back into a new
 * ArrayList. Page times go under TIME_KEY plus the channel, so "tech" stores its time under
 * "pagtime_tech" and does not overwrite its list.
 */
package com.calbedor.jike.dao;

import com.snappydb.DB;
import com.calbedor.jike.bean.jike.Chnl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewDao {

	public DB snappydb;
	public String TIME_KEY = "pagtime_";

	public NewDao(DB snappydb) {
		this.snappydb = snappydb;
	}

	/**
	 * 读取缓存的新闻列表，没有或出错时返回空列表
	 */
	public List<Chnl.New> getBeans(String channel) {
		// Every path, including a missing key or a read failure, leaves a fresh list here, so
		// callers never get null.
		List<Chnl.New> beans = null;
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
		try {
			snappydb.put(channel, newsBeans.toArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setPageTime(String channel, String pagetime) {
		try {
			snappydb.put(TIME_KEY + channel, pagetime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns "" when no time was saved or when the read throws.
	 */
	public String getPageTime(String channel) {
		String time = "";
		try {
			if (snappydb.exists(TIME_KEY + channel)) {
				time = snappydb.get(TIME_KEY + channel);
			} else {
				time = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			time = "";
		}
		return time;
	}

}
