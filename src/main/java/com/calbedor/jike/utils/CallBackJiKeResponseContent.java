/*
 * Callback pair that takes a parsed JSONObject on success, which may throw, or a failure message.
 */
package com.calbedor.jike.utils;

import org.json.JSONObject;

public interface CallBackJiKeResponseContent {
	public void getResponseContent(JSONObject jsonobject) throws Exception;

	public void getFailContent(String responseMsg);
}
