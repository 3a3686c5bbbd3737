/*
 * Holds static placeholders for a comment service. getTopic_id only logs its arguments, the login
 * and comment-list methods do nothing, and the shared fields are never written here.
 */
package com.calbedor.jike.utils;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 畅言评论工具，接口暂未实现
 */
public class CySDKUtil {

	public static long TOPIC_ID;

	public static void getTopic_id(final Context context, String docId, String docUrl) {
		// The appended asterisks keep empty or null values visible in the log.
		Log.e("docId", docId + "****");
		Log.e("docUrl", docUrl + "****");
	}

	public static void ssLogin(Context context, String userId, String nikeName, String headImage) {
	}

	public static List<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();

	public static void CommentList(final Context context, final int curPageNo) {
	}

	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
}
