/*
 * Turns server response strings into error texts, saved tokens and typed beans. A response is an
 * outer envelope whose "body" is, on most paths, run through decode3DES with a key that is either
 * passed in or read from SharePreferences.getJikePrivate. The decoded JSON holds a "body" string
 * that is itself JSON, and may hold a "token". Array elements in that inner body are converted one
 * at a time through GsonUtil into the caller's class. Each method that reads a token writes it to
 * SPUtils under "token", so later calls can read it back.
 */
package com.calbedor.jike.base;

import android.content.Context;
import android.util.Log;

import com.calbedor.jike.bean.jike.MainBean;
import com.calbedor.jike.bean.jike.Result;
import com.calbedor.jike.utils.SharePreferences;
import com.calbedor.jike.utils.StringUtils;
import com.calbedor.jike.utils.Utils;
import com.calbedor.jike.utils.jk.GsonUtil;
import com.calbedor.jike.utils.jk.SPUtils;
import com.calbedor.jike.utils.jk.SecurityUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so every method depends only on its arguments and the stored preferences.
 */
public class BaseParse {

	/**
	 * 获取错误码对应的描述
	 * 
	 * @param error
	 *            错误码
	 * @return 错误描述，未知错误码返回空串
	 */
	public String ErrorDesc(String error) {
		// Any code not listed, null included, leaves this empty string, because each comparison
		// calls equals on the literal.
		String errorDesc = "";
		if ("0000".equals(error)) {
			errorDesc = "请求成功";
		} else if ("9999".equals(error)) {
			errorDesc = "网络异常";
		} else if ("0001".equals(error)) {
			errorDesc = "请求消息异常";
		} else if ("0002".equals(error)) {
			errorDesc = "请求消息消息头异常";
		} else if ("0003".equals(error)) {
			errorDesc = "请求消息消息体异常";
		} else if ("0004".equals(error)) {
			errorDesc = "请求消息头部版本异常";
		} else if ("0005".equals(error)) {
			errorDesc = "请求消息头部MD5异常  ";
		} else if ("0006".equals(error)) {
			errorDesc = "请求消息头部长度异常";
		} else if ("0007".equals(error)) {
			errorDesc = "请求消息头部加密异常";
		} else if ("0008".equals(error)) {
			errorDesc = "请求消息头部会话异常";
		} else if ("0010".equals(error)) {
			errorDesc = "参数中的header或body部分丢失";
		} else if ("0011".equals(error)) {
			errorDesc = "注册方法与实际方法不匹配";
		} else if ("0012".equals(error)) {
			errorDesc = "用户名被占用";
		} else if ("0013".equals(error)) {
			errorDesc = "邮箱被占用";
		} else if ("0014".equals(error)) {
			errorDesc = "电话被占用";
		} else if ("0015".equals(error)) {
			errorDesc = "验证码输入错误";
		} else if ("0016".equals(error)) {
			errorDesc = "账号密码不匹配";
		} else if ("0017".equals(error)) {
			errorDesc = "用户名不存在";
		} else if ("0018".equals(error)) {
			errorDesc = "参数丢失";
		} else if ("0019".equals(error)) {
			errorDesc = "请求编码异常";
		} else if ("0020".equals(error)) {
			errorDesc = "未知token值";
		} else if ("0021".equals(error)) {
			errorDesc = "加解密异常";
		} else if ("0022".equals(error)) {
			errorDesc = "body计算MD5不同";
		} else if ("0023".equals(error)) {
			errorDesc = "body长度异常";
		} else if ("0024".equals(error)) {
			errorDesc = "其他异常";
		} else if ("0025".equals(error)) {
			errorDesc = "参数长度不匹配";
		} else if ("0026".equals(error)) {
			errorDesc = "邮箱格式不正确";
		} else if ("0027".equals(error)) {
			errorDesc = "手机格式不正确";
		} else if ("0028".equals(error)) {
			errorDesc = "用户被禁用";
		} else if ("0029".equals(error)) {
			errorDesc = "用户被删除";
		} else if ("1001".equals(error)) {
			errorDesc = "用户未登录";
		} else if ("1002".equals(error)) {
			errorDesc = "上传失败";
		} else if ("7777".equals(error)) {
			errorDesc = "非法请求 强制重启";
		} else if ("0034".equals(error)) {
			errorDesc = "目标新闻不存在";
		} else if ("0033".equals(error)) {
			errorDesc = "目标评论不存在";
		}

		return errorDesc;
	}

	/**
	 * 登录错误信息提示
	 * 
	 * @param error
	 *            错误码
	 * @return 提示信息，未知错误码返回"登录异常"
	 */
	public String ErrorHint(String error) {
		// Unlike ErrorDesc, unknown codes fall back to a login message; for example
		// ErrorHint("0000") gives "登录异常" where ErrorDesc("0000") gives "请求成功".
		String errorDesc;
		if ("9999".equals(error)) {
			errorDesc = "网络异常";
		} else if ("0012".equals(error)) {
			errorDesc = "用户名被占用";
		} else if ("0013".equals(error)) {
			errorDesc = "邮箱被占用";
		} else if ("0014".equals(error)) {
			errorDesc = "该手机号已被占用";
		} else if ("0015".equals(error)) {
			errorDesc = "验证码输入错误";
		} else if ("0016".equals(error)) {
			errorDesc = "账号密码不匹配";
		} else if ("0017".equals(error)) {
			errorDesc = "用户名不存在";
		} else if ("0027".equals(error)) {
			errorDesc = "手机格式不正确";
		} else if ("0028".equals(error)) {
			errorDesc = "用户被禁用";
		} else if ("0029".equals(error)) {
			errorDesc = "用户被删除";
		} else if ("1001".equals(error)) {
			errorDesc = "用户未登录";
		} else if ("1002".equals(error)) {
			errorDesc = "上传失败";
		} else {
			errorDesc = "登录异常";
		}

		return errorDesc;
	}

	/**
	 * Json数据解析：list<对象>，读取body中的"chnls"数组
	 * 
	 * @param arr
	 *            要解析的数据
	 * @param context
	 * @param tClass
	 *            列表元素类型
	 * @return
	 * @throws JSONException
	 */
	public <T> ArrayList<T> getList(String arr, Context context, Class<T> tClass)
			throws JSONException {
		ArrayList<T> list = new ArrayList<T>();
		try {
			// The input is parsed as is, with no decoding, and the array key is fixed to "chnls"
			// rather than passed in.
			JSONObject mainObject = new JSONObject(arr);
			if (mainObject.has("body")) {
				String body = mainObject.getString("body");
				JSONObject object = new JSONObject(body);

				if (object.has("chnls")) {
					JSONArray array = object.getJSONArray("chnls");
					for (int i = 0; i < array.length(); i++) {
						JSONObject ibj = array.getJSONObject(i);
						// Each element is turned back into a string so GsonUtil can map it; a body
						// of {"chnls":[{...},{...}]} yields a list of two beans.
						T detailsBean = GsonUtil.GsonToBean(ibj.toString(),
								tClass);
						list.add(detailsBean);
					}
				}
			}
			if (mainObject.has("token")) {
				// The token is stored only when it differs from this fixed constant, so that value
				// never overwrites a saved token.
				if (!StringUtils.isEquals(mainObject.get("token").toString(), "00000000000000000000000000000000")) {
					SPUtils.put(context, "token", mainObject.getString("token"));
				}
			}
		} catch (JSONException e) {
			// Beans added before the failure stay in the list; if the third element is not an
			// object, two beans are returned and the token step is skipped.
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Json数据解析：列表 返回带总数：
	 * 
	 * @param res
	 *            要解析的数据，body经3DES加密
	 * @param key
	 *            列表数组的字段名
	 * @param context
	 * @param tClass
	 *            列表元素类型
	 * @return 无数据时返回null
	 */
	public <T> Result<T> doParseListOther(String res, String key,
			Context context, Class<T> tClass) {
		// The list is created up front, so any non-null result returned has a non-null list, even
		// if the array key is missing.
		Result<T> result = new Result<T>();
		result.list = new ArrayList<T>();
		MainBean mainBean = GsonUtil.GsonToBean(res, MainBean.class);
		// Null means the envelope could not be mapped or its body was empty; callers must check
		// for it.
		if (mainBean == null) {
			result = null;
		} else if (StringUtils.isEquals(mainBean.body, "")) {
			result = null;
		} else {
			// The key comes from getJikePrivate with an empty default, not from a parameter as in
			// doParseBean.
			String canshu = SecurityUtil
					.decode3DES(
							mainBean.body,
							SharePreferences.getJikePrivate(context, ""));
			try {
				JSONObject mainObject = new JSONObject(canshu);
				if (mainObject.has("body")) {
					String body = mainObject.getString("body");

					JSONObject object = new JSONObject(body);

					// total and chnlimg are copied as strings and left unset when absent.
					if (object.has("total")) {
						result.total = object.getString("total");
					}
					if (object.has("chnlimg")) {
						result.chnlimg = object.getString("chnlimg");
					}
					if (object.has(key)) {
						JSONArray array = object.getJSONArray(key);
						for (int i = 0; i < array.length(); i++) {
							JSONObject ibj = array.getJSONObject(i);
							T contentBean = GsonUtil.GsonToBean(ibj.toString(),
									tClass);
							result.list.add(contentBean);
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Json数据解析：保存返回的token，返回错误码
	 * 
	 * @param res
	 *            要解析的数据
	 * @param key
	 *            解密密钥
	 * @param context
	 * @return 错误码
	 */
	public String doParseBean(String res, String key, Context context) {

		// "9999" is the code ErrorDesc and ErrorHint map to the network-error text, so an
		// unreadable envelope reads as a network failure.
		MainBean mainBean = GsonUtil.GsonToBean(res, MainBean.class);
		if (mainBean == null || mainBean.header == null) {
			return "9999";
		}
		String canshu = SecurityUtil.decode3DES(mainBean.body, key);
		// The header error is read before the body is parsed, so it is returned whether or not the
		// decoded text is valid JSON.
		Log.e("canshu", "error:" + mainBean.header.error);
		String error = mainBean.header.error;
		try {
			JSONObject mainObject = new JSONObject(canshu);
			// get("token") throws when the key is absent; the exception is caught here, so saving
			// the token is a side effect and the error is still returned.
			if (!StringUtils.isEquals(mainObject.get("token").toString(), "00000000000000000000000000000000")) {
				SPUtils.put(context, "token", mainObject.getString("token"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return error;
	}

	/**
	 * Json数据解析： 返回对象内容
	 * 
	 * @param res
	 *            要解析的数据
	 * @param key
	 *            解密密钥
	 * @param context
	 * @param tClass
	 *            内容类型
	 * @return 无数据时返回null
	 */
	public <T> Result<T> doParseNewsContent(String res, String key,
			Context context, Class<T> tClass) {
		Result<T> result = new Result<T>();
		result.mainBean = GsonUtil.GsonToBean(res, MainBean.class);
		if (result.mainBean == null) {
			result = null;
		} else {
			// The error is copied before decoding, so a caller sees it even when the decoded body
			// cannot be parsed.
			result.error = result.mainBean.header.error;
			String canshu = SecurityUtil.decode3DES(result.mainBean.body, key);
			Log.e("canshu", "error:" + result.mainBean.header.error);
			try {
				JSONObject mainObject = new JSONObject(canshu);
				// The content bean is set only for "0000"; for other codes the result keeps
				// mainBean and error with no content, but the token is still saved.
				if (StringUtils.isEquals(result.error, "0000")) {
					if (mainObject.has("body")) {
						T contentBean = GsonUtil.GsonToBean(mainObject
								.getString("body").toString(), tClass);
						result.setT(contentBean);
					}
				}
				if (!StringUtils.isEquals(mainObject.get("token").toString(), "00000000000000000000000000000000")) {
					SPUtils.put(context, "token", mainObject.getString("token"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * 列表数据解析，body经3DES加密
	 * 
	 * @param json
	 *            要解析的数据
	 * @param arr
	 *            列表数组的字段名
	 * @param context
	 * @param tClass
	 *            列表元素类型
	 * @return
	 * @throws JSONException
	 */
	public <T> ArrayList<T> doParseList(JSONObject json, String arr,
			Context context, Class<T> tClass) throws JSONException {
		ArrayList<T> list = new ArrayList<T>();
		// Decoding and the first parse sit outside the try, so a missing outer "body" or
		// undecodable text throws JSONException to the caller, while failures inside the try are
		// only printed.
		JSONObject mainObject = new JSONObject(Utils.decode3DES(
				json.getString("body"),
				SharePreferences.getJikePrivate(context, "")));
		try {
			if (mainObject.has("body")) {
				String body = mainObject.getString("body");
				JSONObject object = new JSONObject(body);
				// arr names the array field inside the inner body; if that field is absent, an
				// empty list is returned.
				if (object.has(arr)) {
					JSONArray array = object.getJSONArray(arr);
					for (int i = 0; i < array.length(); i++) {
						JSONObject ibj = array.getJSONObject(i);
						T detailsBean = GsonUtil.GsonToBean(ibj.toString(),
								tClass);
						list.add(detailsBean);
					}
				}
			}
			// The has check means a decoded body with no token skips this step instead of throwing
			// and printing an exception.
			if (mainObject.has("token")) {
				if (!StringUtils.isEquals(mainObject.get("token").toString(), "00000000000000000000000000000000")) {
					SPUtils.put(context, "token", mainObject.getString("token"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

}
