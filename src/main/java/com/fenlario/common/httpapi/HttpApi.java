/*
 * Sends GET and form POST requests synchronously through the application's shared OkHttp client
 * and turns each JSON reply into a class the caller passes in. Each request carries a millisecond
 * timestamp st and a signature, which is the MD5 of a fixed prefix, st and a token. GETs carry
 * these in the URL and POSTs carry them in the form. Replies that contain httpErrorCode, or that
 * come with an unsuccessful status, go through handleResponseBody, which shows toasts on the UI
 * thread when the context is an Activity. When the cache flag is set, parsed results are stored in
 * CacheTable and read back when a request or parse fails.
 */
package com.fenlario.common.httpapi;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fenlario.Global;
import com.fenlario.TApplication;
import com.fenlario.common.entity.CacheTable;
import com.fenlario.common.entity.TokenErrorEntity;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.dao.DBHelper;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.utils.StringUtil;
import com.valvanor.ccplus.utils.ToastUtil;

import timber.log.Timber;

/**
 * http请求api，所有的数据请求都是访问服务器（不管是访问缓存数据库还是服务器）
 */
public class HttpApi {

    private Context context;

    private static HttpApi instance;

    /**
     * Later calls ignore their context argument and get the instance built with the first one, so
     * only that first context decides whether toasts can be shown.
     */
    public static HttpApi getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpApi.class) {
                if (instance == null) {
                    instance = new HttpApi(context);
                }
            }
        }

        return instance;
    }

    private HttpApi(Context context) {
        super();
        this.context = context;
    }

    /**
     * Any exception here, including a network failure, is printed and null is returned, which
     * parseResponse treats the same as having no reply.
     */
    private Response executeRequest(String url, CCPlusAPI.Method method, RequestBody formBody) {
        Request okRequest = null;
        Response response = null;
        Request.Builder okReqBuilder = new Request.Builder();
        try {
            if (CCPlusAPI.Method.GET == method) {
                okRequest = okReqBuilder.url(url).build();
            } else if (CCPlusAPI.Method.POST == method) {
                if (null != formBody) {
                    okReqBuilder.header("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                    okRequest = okReqBuilder.url(url).post(formBody).build();
                    Timber.d(okRequest.headers().toString());
                }
            }
            // execute() blocks until the reply arrives, so every request method of this class must
            // run off the main thread; HttpApiHelper uses an executor for that.
            response = TApplication.getInstance().okHttpClient.newCall(okRequest).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * First reads the body as a TokenErrorEntity. An httpErrorCode of 401 shows a login-expired
     * toast and returns null, even when caching is on. Otherwise a result of error shows the
     * server message and falls back to the cache, and any other result is parsed as cls and
     * cached. When the first parse gives null, the method returns null.
     */
    private <T> T handleResponseBody(final String url, String responseBody, boolean hasToCacheData, Class<T> cls) {
        final TokenErrorEntity tokenError = JSonUtils.fromJson(responseBody, TokenErrorEntity.class);
        if (null != tokenError) {
            String errorCode = TextUtils.isEmpty(tokenError.getHttpErrorCode()) ? "" : tokenError.getHttpErrorCode();
            if (!"401".equals(errorCode)) {
                if ("error".equals(tokenError.getResult())) {
                    // Auth失败 错误
                    if (context instanceof Activity && !TextUtils.isEmpty(tokenError.getErrormsg())) {
                        ((Activity) context).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Posted to the Activity's UI thread because this method runs on
                                // the request thread; the toast is skipped when the message is
                                // empty.
                                ToastUtil.showToast(tokenError.getErrormsg());
                            }
                        });
                    }
                    if (hasToCacheData) {
                        return getCachedData(url, cls);
                    }
                } else {
                    // For example, a body with httpErrorCode 500 and result ok is parsed as cls
                    // and returned like a normal reply.
                    T ret = JSonUtils.fromJson(responseBody, cls);
                    if (hasToCacheData) {
                        cacheData(url, cls, ret);
                    }
                    return ret;
                }
            } else {
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("登录已过期,请退出后重新登录!");
                        }
                    });
                }
            }
        }
        return null;
    }

    private static String currentTimestamp() {
        return Long.toString(System.currentTimeMillis());
    }

    /**
     * 通过signature和accessToken得到服务器通信地址
     */
    public static String appendAccessToken(String url) {
        // Adds access_token, st, signature and ccapp_id as query parameters, starting with ? or &
        // depending on whether the URL already has a query. For example, list.json becomes
        // list.json?access_token=T&st=S&signature=M&ccapp_id=CC001_301. Nothing is added when no
        // token is set or when the URL is the token endpoint itself.
        if (!TextUtils.isEmpty(Global.getAccessToken()) && !url.contains("auth/token.json")) {
            String st = HttpApi.currentTimestamp();
            String sundryName = HttpApi.signWithAccessToken(st);
            if (!url.contains("?")) {
                url = url + "?access_token=" + Global.getAccessToken() + "&st=" + st + "&signature="
                        + sundryName + "&ccapp_id=CC001_301";
            } else {
                url = url + "&access_token=" + Global.getAccessToken() + "&st=" + st + "&signature="
                        + sundryName + "&ccapp_id=CC001_301";
            }

        }
        return url;
    }

    /**
     * Gives an empty string instead of null, so the signature input never contains the text null.
     */
    private static String getAccessToken() {
        String accessToken = "";
        if (!TextUtils.isEmpty(Global.getAccessToken())) {
            accessToken = Global.getAccessToken();
        }
        return accessToken;
    }

    /**
     * 通过signature和groupToken得到服务器通信地址
     */
    public static String appendGroupAccessToken(String url) {
        if (!TextUtils.isEmpty(Global.getTempToken()) && !url.contains("auth/token.json")) {

            String st = HttpApi.currentTimestamp();
            String sundryName = HttpApi.signWithGroupToken(st);
            if (!url.contains("?")) {
                url = url + "?access_token=" + Global.getTempToken() + "&st=" + st + "&signature="
                        + sundryName + "&ccapp_id=CC001_301";
            } else {
                url = url + "&access_token=" + Global.getTempToken() + "&st=" + st + "&signature="
                        + sundryName + "&ccapp_id=CC001_301";
            }

        }
        return url;
    }

    // 缓存键：去掉"&st"及其后的签名参数
    private String stripSignature(String url) {
        // Because st always follows access_token, a signed URL such as
        // list.json?access_token=T&st=S&signature=M is keyed as list.json?access_token=T. The key
        // therefore stays the same between calls but changes when the token changes.
        return url.contains("&st=") ? url.substring(0, url.lastIndexOf("&st=")) : url;
    }

    /**
     * st must be the same value that is sent with the request, since the signature is computed
     * over it.
     */
    private static String signWithAccessToken(String st) {
        String sundry_before_md5 = "smartiABC" + st + getAccessToken();

        String sundry_after_md5 = StringUtil.md5(sundry_before_md5);

        return sundry_after_md5;
    }

    /**
     * 用groupToken计算签名
     */
    private static String signWithGroupToken(String st) {
        String sundry_before_md5 = "smartiABC" + st + Global.getTempToken();
        String sundry_after_md5 = StringUtil.md5(sundry_before_md5);

        return sundry_after_md5;
    }

    /**
     * The body is read only once in each branch because an OkHttp body can be consumed only once.
     * A successful reply is checked for the text httpErrorCode with a plain substring test, so any
     * body containing those characters takes the error path; an unsuccessful status always takes
     * it.
     */
    public <T> T parseResponse(Response response, String url, Class<T> cls, boolean hasToCacheData) {
        if (response != null && response.body() != null) {
            try {
                if (response.isSuccessful()) {
                    String responseBody = response.body().string();
                    if (responseBody.contains("httpErrorCode")) {
                        return handleResponseBody(url, responseBody, hasToCacheData, cls);
                    }
                    T ret = JSonUtils.fromJson(responseBody, cls);
                    if (hasToCacheData) {
                        cacheData(url, cls, ret);
                    }
                    return ret;
                } else {
                    String responseBody = response.body().string();
                    return handleResponseBody(url, responseBody, hasToCacheData, cls);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when there is no response or no body, or when reading or parsing threw, so the
        // stored copy is returned if caching is on.
        if (hasToCacheData) {
            return getCachedData(url, cls);
        }
        return null;
    }

    /**
     * Returns the cached copy for url when the flag is set, else null.
     */
    public <T> T fallbackToCache(Exception e, String url, Class<T> cls, boolean hasToCacheData) {
        T data = null;
        if (hasToCacheData) {
            data = getCachedData(url, cls);
        }
        return data;
    }

    /**
     * Only etHasToCacheData controls caching and fallback. The signing fields go into the form
     * rather than the URL, so the unchanged URL is the cache key for both storing and fallback.
     */
    public <T> T doPostRequest(String url, FormEncodingBuilder form, Class<T> cls, boolean postHasToCacheData,
                               boolean etHasToCacheData, Object... objsToDecrypt) {
        try {
            Timber.d("ec-doPostRequest: " + url);
            String st = currentTimestamp();
            String sundryName = signWithAccessToken(st);

            form.add("access_token", Global.getAccessToken());
            form.add("st", st);
            form.add("signature", sundryName);
            form.add("ccapp_id", "CC001_301");
            Response response = executeRequest(url, CCPlusAPI.Method.POST, form.build());

            return parseResponse(response, url, cls, etHasToCacheData);
        } catch (Exception exception) {
            exception.printStackTrace();
            return fallbackToCache(exception, url, cls, etHasToCacheData);
        }
    }

    public <T> T getCachedData(String url, Class<T> cls) {
        T ret = null;
        try {
            // Looks up by the stripped URL so that the changing st and signature do not make every
            // key unique; any failure is printed and null is returned.
            ret = DBHelper.getInstance().createDao(CacheTable.class).getCachedObject(stripSignature(url), cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The signed URL is used for parsing and caching, while the log line shows the URL before the
     * token is added. If signing throws, formatUrl is still the plain url, so the cache lookup
     * uses that.
     */
    public <T> T doGetRequest(final String url, final Class<T> cls, boolean postHasToCacheData,
                              boolean etHasToCacheData, Object... objsToDecrypt) {
        String formatUrl = url;
        try {
            formatUrl = HttpApi.appendAccessToken(url);
            Timber.i("doGetRequest: " + url);
            Response response = executeRequest(formatUrl, CCPlusAPI.Method.GET, null);
            return parseResponse(response, formatUrl, cls, etHasToCacheData);
        } catch (Exception e) {
            e.printStackTrace();
            return fallbackToCache(e, formatUrl, cls, etHasToCacheData);
        }
    }

    /**
     * isLocalGroup chooses the temporary group token instead of the access token;
     * ignoreExceptionData acts as the cache flag for both parsing and fallback.
     */
    public <T> T doGetAddressRequest(String url, boolean isLocalGroup, Class<T> cls, boolean ignoreErrorData,
                                     boolean ignoreExceptionData, Object... objsToDecrypt) {
        String formatUrl = url;
        try {
            if (isLocalGroup) {
                formatUrl = HttpApi.appendGroupAccessToken(url);
            } else {
                formatUrl = HttpApi.appendAccessToken(url);
            }
            Timber.i("doGetAddressRequest: " + url);
            Response response = executeRequest(formatUrl, CCPlusAPI.Method.GET, null);
            return parseResponse(response, formatUrl, cls, ignoreExceptionData);
        } catch (Exception e) {
            e.printStackTrace();
            return fallbackToCache(e, formatUrl, cls, ignoreExceptionData);
        }
    }

    /**
     * Stores ret under the stripped URL; failures are printed and the caller gets no sign of them.
     */
    public <T> void cacheData(String url, Class<T> cls, T ret) {
        try {
            DBHelper.getInstance().createDao(CacheTable.class).putCachedObject(stripSignature(url), cls, ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as doGetRequest, but signed with the temporary group token from Global.
     */
    public <T> T doGetGroupRequest(String url, Class<T> cls, boolean postHasToCacheData,
                                   boolean etHasToCacheData, Object... objsToDecrypt) {
        String formatUrl = url;
        try {
            formatUrl = HttpApi.appendGroupAccessToken(url);
            Timber.i("doGetGroupRequest: " + url);
            Response response = executeRequest(formatUrl, CCPlusAPI.Method.GET, null);

            return parseResponse(response, formatUrl, cls, etHasToCacheData);
        } catch (Exception e) {
            e.printStackTrace();
            return fallbackToCache(e, formatUrl, cls, etHasToCacheData);
        }
    }
}
