/*
 * Callback pair that takes the raw response string or a failure message.
 */
package com.calbedor.jike.utils;

public interface CallBackResponseContent {
	public void getResponseContent(String responseMsg) throws Exception;

	public void getFailContent(String responseMsg);
}
