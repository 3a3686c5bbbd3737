/*
 * Sends this app's HTTP requests through one shared HttpUtils client. Some calls are plain POST or
 * GET requests that hand back the raw response text; others wrap the data in a JSON envelope with
 * a "header" object and a 3DES-encrypted "body". requestNewData builds that envelope from the
 * token and key stored in SharePreferences. When the reply header carries error "0020", it calls
 * TokenRequest, which fetches a new token and key and then resends the original request; if that
 * fails, handRequest tries once more with a different header. Both refresh paths send through
 * requestHandDataJiKe. Every method returns at once, and results arrive only through the callback.
 */
package com.calbedor.jike.utils;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.calbedor.jike.app.AppApplication;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class XutilsRequestUtil {

    /**
     * Every method configures this one client before sending, so the cache and timeout settings
     * belong to the shared instance rather than to a single request.
     */
    private final static HttpUtils httpUtils = AppApplication.getHttpUtils();

    /**
     * Ten seconds in milliseconds, used for the cache expiry, the connect timeout and the socket
     * timeout alike.
     */
    private final static int TIMEOUT = 10 * 1000;

    private static String FLAG = "one";

    // 集客和公共接口的请求组建方法
    public static void requestHandDataJiKe(JSONObject json, String url,
                                           final CallBackJiKeResponseContent callBack) {
        // The JSON is sent exactly as given, with no header or encryption added, so callers must
        // build the envelope first, as TokenRequest and handRequest do. If building the request
        // throws, the exception is only printed and the callback is never called.
        try {
            RequestParams params = new RequestParams();
            params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
            params.setContentType("application/json");
            httpUtils.configCurrentHttpCacheExpiry(TIMEOUT);
            httpUtils.configTimeout(TIMEOUT);
            httpUtils.configSoTimeout(TIMEOUT);
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                // A reply that is not valid JSON goes to getFailContent. So does
                                // any exception thrown by the caller's own getResponseContent,
                                // which is how the refresh callbacks below turn decode errors into
                                // failures.
                                JSONObject res = new JSONObject(responseInfo.result);
                                callBack.getResponseContent(res);
                            } catch (Exception e) {
                                e.printStackTrace();
                                callBack.getFailContent(e.toString());
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            error.printStackTrace();
                            callBack.getFailContent(msg);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 最新的集客接口统一请求方法
    public static void requestDataJiKe(final Context context, final JSONObject body, final String num, final String url,
                                       final CallBackJiKeResponseContent callBack) {
        // Only delegates, so both names behave the same way.
        requestNewData(context, body, num, url, callBack);
    }

    public static void requestNewData(final Context context, final JSONObject body, final String num, final String url,
                                      final CallBackJiKeResponseContent callBack) {
        System.out.println("num===========" + num);
        System.out.println("param===========" + body.toString());
        try {
            JSONObject header = new JSONObject();
            // The md5 and length fields are computed over the plain JSON text before encryption;
            // the length is its character count, for example 7 for {"a":1}.
            header.put("md5", Utils.encode(body.toString()));
            header.put("version", "1.4.0");
            header.put("length", String.valueOf(body.toString().length()));
            header.put("encrypt", "true");
            header.put("num", num);
            header.put("token", SharePreferences.getJikeToken(context, ""));
            header.put("cc", "1");// 0 = private , 1 = token

            JSONObject mainJson = new JSONObject();
            mainJson.put("header", header);
            // The body is encrypted with the key cached by an earlier TokenRequest or handRequest,
            // read from SharePreferences.
            mainJson.put("body", Utils.encode3DES(body.toString(), SharePreferences.getJikePrivate(context, "")));

            RequestParams params = new RequestParams();
            params.setBodyEntity(new StringEntity(mainJson.toString(), "utf-8"));
            params.setContentType("application/json");
            httpUtils.configCurrentHttpCacheExpiry(TIMEOUT);
            httpUtils.configTimeout(TIMEOUT);
            httpUtils.configSoTimeout(TIMEOUT);
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Set just before the caller is answered, so that an exception thrown inside
                    // the caller's own handler does not lead to a second call through
                    // getFailContent.
                    boolean answered = false;
                    try {
                        JSONObject res = new JSONObject(responseInfo.result);
                        JSONObject header = new JSONObject(res.getString("header"));
                        System.out.println("header===========" + header.toString());
                        String error = header.getString("error");
                        // The original body, num, url and callback are passed on so the same
                        // request can be resent once new credentials are stored; the callback is
                        // not called on this path.
                        if ("0020".equals(error)) {
                            TokenRequest(context, body, num, url, callBack);
                        } else if (res.has("body")) {
                            // The body is decrypted only to read and store the token. The caller
                            // receives the whole outer reply, with its body still encrypted, and
                            // must decrypt it itself.
                            JSONObject body = new JSONObject(Utils.decode3DES(res.getString("body"), SharePreferences.getJikePrivate(context, "")));
                            SharePreferences.setJikeToken(context, body.getString("token"));
                            answered = true;
                            callBack.getResponseContent(res);
                        } else {
                            // With no body in the reply, the header's error code becomes the
                            // failure text.
                            answered = true;
                            callBack.getFailContent(error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // This path is reached before any answer on bad JSON, a missing header,
                        // error or token field, or a decrypt failure.
                        if (!answered) {
                            callBack.getFailContent(e.toString());
                        }
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    error.printStackTrace();
                    callBack.getFailContent(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 重新请求Token
    public static void TokenRequest(final Context context, final JSONObject body, final String num, final String url,
                                    final CallBackJiKeResponseContent callBack) {

        // The refresh request carries the device model, device id and os 1, along with a fixed num
        // and a fixed token in place of the stored one.
        try {
            JSONObject mainJson = new JSONObject();
            JSONObject tokeBody = new JSONObject();
            tokeBody.put("type", PhoneUtil.getDeviceModel());
            tokeBody.put("code", PhoneUtil.getDeviceId(context));
            tokeBody.put("os", 1);

            JSONObject header = new JSONObject();
            header.put("md5", Utils.encode(tokeBody.toString()));
            header.put("version", "1.4.0");
            header.put("length", String.valueOf(tokeBody.toString().length()));
            header.put("encrypt", "true");
            header.put("num", "AA1003");
            header.put("token", "00000000000000000000000000000000");
            header.put("cc", "1");

            mainJson.put("header", header);
            // This uses the one-argument encode3DES, not the stored key, so the refresh works even
            // when no key has been cached yet.
            mainJson.put("body", Utils.encode3DES(tokeBody.toString()));

            requestHandDataJiKe(mainJson, "http://api.newsapp.example/App/mobile/api", new CallBackJiKeResponseContent() {

                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    // Any exception thrown here goes back to requestHandDataJiKe, which calls this
                    // callback's getFailContent, and that forwards the exception text to the
                    // original caller.
                    JSONObject resBody = new JSONObject(Utils.decode3DES(json.getString("body")));
                    String error = new JSONObject(json.getString("header")).getString("error");
                    if (error.equals("0000")) {
                        // 缓存的token和密匙
                        SharePreferences.setJikeToken(context, resBody.getString("token"));
                        String key = resBody.getString("body");
                        // The key is cut from a quoted pair by skipping the colon and the quote
                        // after it and dropping the last two characters. For example, {"k":"abcd"}
                        // has its colon at index 4, giving substring(6, 10), which is "abcd".
                        String privateKey = key.substring(key.indexOf(":") + 2, key.length() - 2);
                        SharePreferences.setJikePrivate(context, privateKey);
                        // The original request is resent with the new token and key, through the
                        // full path again, including the "0020" check.
                        requestNewData(context, body, num, url, callBack);
                    } else {
                        // Any error other than "0000" falls back to the fuller handshake in
                        // handRequest, which receives the same original request.
                        handRequest(context, body, num, url, callBack);
                    }
                }

                @Override
                public void getFailContent(String result) {
                    Log.e("ERROR：", result);
                    callBack.getFailContent(result);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 重新请求密匙和令牌
    public static void handRequest(final Context context, final JSONObject body, final String num, final String url,
                                   final CallBackJiKeResponseContent callBack) {
        // The body has the same fields as in TokenRequest, plus the app version and the OS
        // version. The header uses cc "0" and a different fixed num.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", PhoneUtil.getDeviceModel());
            jsonObject.put("code", PhoneUtil.getDeviceId(context));
            jsonObject.put("os", 1);
            jsonObject.put("appver", PhoneUtil.getVersionName(context));
            jsonObject.put("ver", PhoneUtil.getOSVersion(context));

            JSONObject header = new JSONObject();
            header.put("version", "1.4.0");
            header.put("num", "AA0000");

            header.put("md5", Utils.encode(jsonObject.toString()));
            header.put("token", "00000000000000000000000000000000");
            header.put("encrypt", "true");
            header.put("length", String.valueOf(jsonObject.toString().length()));
            header.put("cc", "0");// 0 = private , 1 = token

            JSONObject mainJson = new JSONObject();
            mainJson.put("header", header);
            mainJson.put("body", Utils.encode3DES(jsonObject.toString()));

            requestHandDataJiKe(mainJson, "http://api.newsapp.example/App/mobile/api", new CallBackJiKeResponseContent() {

                @Override
                public void getResponseContent(JSONObject json) throws Exception {
                    JSONObject resBody = new JSONObject(Utils.decode3DES(json.getString("body")));
                    String error = new JSONObject(json.getString("header")).getString("error");
                    if (error.equals("0000")) {
                        // 缓存的token和密匙
                        SharePreferences.setJikeToken(context, resBody.getString("token"));
                        String key = resBody.getString("body");
                        String privateKey = key.substring(key.indexOf(":") + 2, key.length() - 2);
                        SharePreferences.setJikePrivate(context, privateKey);
                        // Unlike TokenRequest, this success path also sets the stored login flag
                        // to false before resending the original request.
                        SharePreferences.setIsLoginApp(context, "isLogin", false);
                        requestNewData(context, body, num, url, callBack);
                    } else {
                        // There is no further fallback here; the header's error code goes straight
                        // to the caller.
                        callBack.getFailContent(error);
                    }
                }

                @Override
                public void getFailContent(String result) {
                    Log.e("ERROR：", result);
                    callBack.getFailContent(result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---------------老的集客接口统一请求方法,加密                       ---------
    public static void requestDataJiKe2(final Context context, final JSONObject body, final String num, final String url,
                                        final CallBackResponseContent callBack) {
        // Builds the same encrypted envelope as requestNewData but has no "0020" refresh path. The
        // reply is handed over as its raw string to a CallBackResponseContent.
        try {
            JSONObject header = new JSONObject();
            header.put("md5", Utils.encode(body.toString()));
            header.put("version", "1.4.0");
            header.put("length", String.valueOf(body.toString().length()));
            header.put("encrypt", "true");
            header.put("num", num);
            header.put("token", SharePreferences.getJikeToken(context, ""));
            header.put("cc", "1");// 0 = private , 1 = token

            JSONObject mainJson = new JSONObject();
            mainJson.put("header", header);
            mainJson.put("body", Utils.encode3DES(body.toString(), SharePreferences.getJikePrivate(context, "")));

            RequestParams params = new RequestParams();
            params.setBodyEntity(new StringEntity(mainJson.toString(), "utf-8"));
            params.setContentType("application/json");

            httpUtils.configCurrentHttpCacheExpiry(TIMEOUT);
            httpUtils.configTimeout(TIMEOUT);
            httpUtils.configSoTimeout(TIMEOUT);
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    boolean answered = false;
                    try {
                        // A reply missing its header, its body or the token inside the decrypted
                        // body ends in getFailContent with the exception text.
                        JSONObject res = new JSONObject(responseInfo.result);
                        JSONObject header = new JSONObject(res.getString("header"));
                        JSONObject body = new JSONObject(Utils.decode3DES(res.getString("body"), SharePreferences.getJikePrivate(context, "")));
                        // 缓存的token
                        SharePreferences.setJikeToken(context, body.getString("token"));
                        answered = true;
                        // The caller gets the unparsed response string, with its body still
                        // encrypted.
                        callBack.getResponseContent(responseInfo.result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!answered) {
                            callBack.getFailContent(e.toString());
                        }
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    error.printStackTrace();
                    callBack.getFailContent(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // --------------------------老的统一请求方法,未加密------------------------//
    public static void requestParamsData(RequestParams params, String url, final CallBackResponseContent callBack) {

        // The params are sent unchanged, with no envelope. An exception in the caller's handler is
        // only printed and is never reported through getFailContent.
        httpUtils.configCurrentHttpCacheExpiry(TIMEOUT);
        httpUtils.configTimeout(TIMEOUT);
        httpUtils.configSoTimeout(TIMEOUT);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    callBack.getResponseContent(responseInfo.result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                error.printStackTrace();
                callBack.getFailContent(msg);
            }
        });
    }

    public static void requestWeatherParamsData(String url, final CallBackResponseContent callBack) {
        httpUtils.configCurrentHttpCacheExpiry(TIMEOUT);
        httpUtils.configTimeout(TIMEOUT);
        httpUtils.configSoTimeout(TIMEOUT);
        // A GET request with no params, so any query has to be part of the url already.
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    callBack.getResponseContent(responseInfo.result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                e.printStackTrace();
                callBack.getFailContent(msg);
            }
        });

    }

    public static void requestParamsData(String url, final CallBackResponseContent callBack) {

        httpUtils.configCurrentHttpCacheExpiry(TIMEOUT);
        httpUtils.configTimeout(TIMEOUT);
        httpUtils.configSoTimeout(TIMEOUT);
        // A POST request with no body; success and failure are handled as in the params overload.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    callBack.getResponseContent(responseInfo.result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                e.printStackTrace();
                callBack.getFailContent(msg);

            }
        });
    }

}
