/*
 * Wraps a push message's title, description and a string map of custom content, and reads values
 * out of that map through the fixed key constants. The map readers return null when the map itself
 * is null or the key is absent, rather than throwing.
 */
package com.calbedor.jike.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * 百度推送消息的详细内容
 */
public class BDPushMessage implements Serializable{
	//踢出的设备id
	public static final String K_KICK_USER_ID = "id";
	//token
	public static final String K_KICK_TOKEN = "token";
	
	public static final String K_MSG_TYPE = "type";
	//全部消息用户id的key值
	public static final String K_USER_IDS = "userid";
	// 0-踢出消息(dialog)
	public static final String V_KICK_MSG = "0";
	// 1普通通知消息
	public static final String V_NORMAL_MSG = "1";
	private String title;
	private String description;
	private Map<String, String> custom_content;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Map<String, String> getCustom_content() {
		return custom_content;
	}
	public void setCustom_content(Map<String, String> custom_content) {
		this.custom_content = custom_content;
	}


	/**
	 * Splits the userid entry on commas, so "12,34" gives {"12","34"}. A null map, or a missing or
	 * empty entry, yields null rather than an empty array, so callers must check for null.
	 */
	public String[] getUserIds() {
		String[] userIds = null;
		try {
			if(custom_content != null){
				String u = custom_content.get(K_USER_IDS);
				if(!TextUtils.isEmpty(u)){
					userIds = u.split(",");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userIds;
	}
	// 返回消息的类型
	public String getMsgType() {
		if (custom_content != null) {
			return custom_content.get(K_MSG_TYPE);
		}
		return null;
	}

	// 踢出用户的userid
	public String getKickUserId() {
		if (custom_content != null) {
			return custom_content.get(K_KICK_USER_ID);
		}
		return null;
	}

	// 踢出用户的token
	public String getKickToken() {
		if (custom_content != null) {
			return custom_content.get(K_KICK_TOKEN);
		}
		return null;
	}
}
