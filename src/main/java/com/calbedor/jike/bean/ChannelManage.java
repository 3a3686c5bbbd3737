/*
 * Keeps the channel lists. A static initializer requests the default list from a server and splits
 * it into user and other lists. The methods read the local cache through a shared ChannelDao and
 * fall back to those defaults when the cache holds nothing. getManage must run before any static
 * method that touches the DAO, since only the constructor assigns it. getUserChannel should run
 * before getOtherChannel, because it sets the flag that decides the other list's fallback.
 */
package com.calbedor.jike.bean;

import android.content.ContentValues;
import android.database.SQLException;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.calbedor.jike.activity.MainActivity;
import com.calbedor.jike.dao.ChannelDao;
import com.calbedor.jike.db.SQLHelper;
import com.calbedor.jike.utils.CallBackResponseContent;
import com.calbedor.jike.utils.XutilsRequestUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 頻道管理類
 * 
 * 1.對頻道的增刪
 * 
 * **/
public class ChannelManage {
	private static ChannelDao channelDao;
	/** 默认的用户选择频道列表 **/
	public static List<XinWenChannelItem> defaultUserChannels = new ArrayList<>();
	/** 默认的其他频道列表 **/
	public static List<XinWenChannelItem> defaultOtherChannels= new ArrayList<>();
	/**
	 * Set to true once getUserChannel finds cached selected channels; nothing here sets it back to
	 * false.
	 */
	private static boolean userExist = false;
	public static ChannelManage channelManage;
	static MainActivity activity = new MainActivity();

	private static String userid;

	// 从网络加载默认频道列表,isShow为"Y"或空的放入用户频道,"N"放入其他频道
	static {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user", "2");
		XutilsRequestUtil.requestParamsData(params, "http://news-host.example/app/channelList.json", new CallBackResponseContent() {
			@Override
			public void getResponseContent(String result) throws Exception {
				JSONArray array = new JSONObject(result).getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					// Each entry's id and orderId are its position plus one, so the third entry
					// gets 3 for both. Every entry starts with selected 1, whichever list it
					// joins.
					XinWenChannelItem entity = new XinWenChannelItem();
					entity.setName(object.getString("name"));
					entity.setType(object.getString("isShow"));
					entity.setId(i + 1);
					entity.setOrderId(i + 1);
					entity.setSelected(1);
					// An isShow value outside "Y", "" and "N", such as "X", puts the entry in
					// neither list.
					if (!"Y".equals(entity.getType()) && !"".equals(entity.getType())) {
						if ("N".equals(entity.getType())) {
							defaultOtherChannels.add(entity);
						}
					} else {
						defaultUserChannels.add(entity);
					}
				}
			}

			@Override
			public void getFailContent(String result) {
				Log.e("ERROR", "请求没有成功");
			}
		});
	}

	private ChannelManage(SQLHelper paramDBHelper) throws SQLException {
		if (channelDao == null)
			channelDao = new ChannelDao(paramDBHelper.getContext());
		return;
	}


	/**
	 * 获取频道
	 *
	 * @param paramDBHelper
	 * @return
	 * @throws SQLException
	 */
	public static ChannelManage getManage(SQLHelper paramDBHelper)
			throws SQLException {
		// Creates the instance only on the first call; later calls return that instance and ignore
		// their paramDBHelper.
		if (channelManage == null)
			channelManage = new ChannelManage(paramDBHelper);
		return channelManage;
	}
	/**
	 * 删除所有用户频道
	 */
	public static void deleteAllChannel() {
		channelDao.clearFeedTable();
	}
	/**
	 * 获取用户频道
	 * @return 本地缓存的用户频道,无缓存时返回默认用户频道
	 */
	public static List<XinWenChannelItem> getUserChannel() {
		final List<XinWenChannelItem> items;
		List cacheList = channelDao.listCache("selected= ?",new String[]{"1"});

		if (cacheList != null && !cacheList.isEmpty()) {
			userExist = true;
			List<Map<String, String>> maplist = cacheList;
			int count = maplist.size();
			items = new ArrayList<>();
			for (int i = 0; i < count; i++) {
				XinWenChannelItem navigate = new XinWenChannelItem();
				// Integer.valueOf throws NumberFormatException if id, orderId or selected is
				// missing or not numeric, which aborts the whole call.
				navigate.setId(Integer.valueOf(maplist.get(i).get("id")));
				navigate.setName(maplist.get(i).get("name"));
				navigate.setOrderId(Integer.valueOf(maplist.get(i).get("orderId")));
				navigate.setSelected(Integer
						.valueOf(maplist.get(i).get("selected")));
				navigate.setUrl(maplist.get(i).get("channel_url"));
				navigate.setCid(maplist.get(i).get("channel_cid"));
				navigate.setType(maplist.get(i).get("channel_type"));
				items.add(navigate);
			}
		} else {
			// The fallback is the shared static list itself, filled only by the startup request
			// callback, so it is empty until that callback runs. initDefaultChannel then renumbers
			// it in place to zero-based orderIds. Callers that change the returned list also
			// change the defaults.
			items = defaultUserChannels;
			if (items != null) {
				initDefaultChannel();

			}
		}

			return items;

	}
	/**
	 * 获取其他的频道
	 *
	 * @return
	 */
	public List<XinWenChannelItem> getOtherChannel() {
		// Rows with selected "0" are the other channels. When none are cached, the defaults are
		// returned only if getUserChannel has not found cached user channels; otherwise the result
		// is an empty list.
		List items = channelDao.listCache("selected= ?",new String[]{"0"});
		List<XinWenChannelItem> list = new ArrayList<XinWenChannelItem>();
		if (items != null && !items.isEmpty()) {
			List<Map<String, String>> maplist = items;
			int count = maplist.size()  ;
			for (int i = 0; i < count; i++) {
				XinWenChannelItem navigate = new XinWenChannelItem();
				navigate.setId(Integer.valueOf(maplist.get(i).get("id")));
				navigate.setName(maplist.get(i).get("name"));
				navigate.setOrderId(Integer.valueOf(maplist.get(i).get("orderId")));
				navigate.setSelected(Integer.valueOf(maplist.get(i).get("selected")));
				navigate.setUrl(maplist.get(i).get("channel_url"));
				navigate.setCid(maplist.get(i).get("channel_cid"));
				navigate.setType(maplist.get(i).get("channel_type"));
				list.add(navigate);
			}
			return list;
		} else  if (!userExist){
			return items = defaultOtherChannels;

		}
		return list;
	}

	/**
	 * 设置用户频道的顺序和选中状态
	 *
	 */
	public static void saveUserChannel(List<XinWenChannelItem> userList) {
		// Only updates each item in memory: orderId becomes the zero-based position, so a
		// three-item list gets 0, 1 and 2, and selected becomes 1.
		for (int i = 0; i < userList.size(); i++) {
			XinWenChannelItem channelItem = (XinWenChannelItem) userList.get(i);
			channelItem.setOrderId(i);
			channelItem.setSelected(1);
		}
	}

	/**
	 * 设置其他频道的顺序和未选中状态
	 */
	public static void saveOtherChannel(List<XinWenChannelItem> otherList) {
		// Same renumbering as saveUserChannel, but marks each item with selected 0.
		for (int i = 0; i < otherList.size(); i++) {
			XinWenChannelItem channelItem = (XinWenChannelItem) otherList.get(i);
			channelItem.setOrderId(i);
			channelItem.setSelected(0);
		}
	}

	/**
	 * 初始化频道
	 */
	private static void initDefaultChannel() {
		Log.d("deleteAll", "deleteAll");
		deleteAllChannel();
		saveUserChannel(defaultUserChannels);
		saveOtherChannel(defaultOtherChannels);
	}

	/**
	 * 更新栏目数据库
	 **/
	public void updateChannelLocation(String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		// Renames only the row whose id is "2". With the default numbering from the static block,
		// that is the second entry of the server list.
		channelDao.updateCache(values, "id=?", new String[]{"2"});
	}
}
