package cn.zenrilia.calendar.google.common.callback;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import app.support.StringUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.network.GsonBodyRequest;
import cn.zenrilia.calendar.google.common.network.GsonRequest;
import cn.zenrilia.calendar.google.common.network.JsonStringRequest;
import cn.zenrilia.calendar.google.common.network.RequestManager;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class HttpRequests {

    /**
     * Holds the User-Agent header value once getUserAgent has built it; an empty string means not
     * built yet, so a build that yields an empty result is simply redone on the next call.
     */
    private static String userAgentCache = "";

    /**
     * Gives true only when a non-null reply's status equals 1004; a null reply gives false.
     */
    private static <T extends BaseResponse> boolean isSessionExpired(T response) {
        if (response == null)
            return false;
        return response.status == 1004;
    }

    /**
     * ================   API请求封装 START     ===================
     */

    public abstract static class JsonCallback<T extends BaseResponse> {
        /**
         * Runs synchronously on the calling thread before the connectivity check, so it fires even
         * when the request is then refused for lack of network.
         */
        public void onStart() {
        }

        public void onCache(T response) {
        }

        /**
         * The default body checks the reply's status against 1004 through isSessionExpired; an
         * override that does not call super skips that check.
         */
        public void onSuccess(T response) {
            isSessionExpired(response);
        }

        /**
         * With no network this arrives through a main-looper post carrying the message "No
         * NetWork"; asset-path failures arrive with a generic VolleyError.
         */
        public void onError(VolleyError error) {
        }

        /**
         * Called after onSuccess or onError, whichever ends the request (getJson and
         * requestJsonWithCache).
         */
        public void onFinish() {
        }
    }

    /**
     * Callbacks for requestString: onResponse gets the raw text (from JsonStringRequest's
     * ResponseCallback, or the asset text on the background thread), while onSuccess or onError
     * ends the request.
     */
    public abstract static class StringCallback {
        public abstract void onResponse(String response);

        public abstract void onError(VolleyError error);

        public abstract void onSuccess(String response);

    }

    /**
     * @param tag      the Tag used for easy cancellation
     * @param context
     * @param url
     * @param params
     * @param shouldCache 是否需要缓存
     * @param clazz
     * @param callback
     * @param <T>
     * @return
     */
    @Deprecated
    public static <T extends BaseResponse> Request<T> requestJson(final String tag, final Context context, String url, HashMap<String, String> params, final boolean shouldCache, final Class<T> clazz, final JsonCallback<T> callback) {
        // Every later lookup uses the application context, so the queue and background work keep
        // no reference to the passed-in context.
        final Context applicationContext = context.getApplicationContext();
        if (callback != null) {
            callback.onStart();
        }

        // The error is posted to the main looper rather than called directly, so onError runs
        // after this method has already returned null, even when the caller is on another thread.
        if (!NetworkManager.isNetworkAvailable(applicationContext)) {
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(new VolleyError("No NetWork"));
                    }
                });
            }
            return null;
        }
        // A null map is replaced by a fresh one, but a caller's non-null map is written to
        // directly, so it keeps its app_sign entry afterwards and a later call with the same map
        // skips re-signing.
        if (params == null) {
            params = new HashMap<>();
        }

        if (!params.containsKey("app_sign")) {
            // The sign is computed from the params before app_sign itself is added to them.
            String app_sign = ViewUtils.generateSign(params);
            params.put("app_sign", app_sign);
        }

        // In debug builds a "?" is appended to a URL that has none before logging, and that
        // changed URL is also the one sent. The query string is only logged, since this POST path
        // hands params to GsonRequest instead of the URL.
        if (ViewUtils.isDebug) {
            String queryString = buildQueryString(params);
            if (!StringUtils.isEmpty(url) && !url.contains("?")) {
                url += "?";
            }
            MLog.d(url + queryString);
        }

        /** 如果是测试版本，则读取本地json数据 */
        if (url.startsWith("test://") && ViewUtils.isDebug) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            String page = uri.getQueryParameter("page");
            if (!TextUtils.isEmpty(page) && !page.equals("0") && !page.equals("1"))
                host += page;
            // new Handler() binds to the calling thread's looper, so the caller must be on a
            // thread with a Looper, and onSuccess or onError come back on that thread.
            final Handler handler = new Handler();
            final String finalUrl = host;
            ApplicationManager.getInstance().executeBackground(new Runnable() {
                @Override
                public void run() {
                    // Delays the asset reply by 300 ms on the background thread before reading.
                    SystemClock.sleep(300);
                    try {
                        String asset = readAssetJson(applicationContext, finalUrl);
                        // A missing asset throws IOException and malformed JSON makes Gson throw;
                        // both land in the catch and give onError. A null result, as Gson gives
                        // for empty input, takes the else branch.
                        final T response = new Gson().fromJson(asset, clazz);
                        if (response != null) {
                            if (callback != null) {
                                callback.onCache(response);
                            }

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onSuccess(response);
                                    }
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null)
                                        callback.onError(new VolleyError("失败"));
                                }
                            });
                        }
                    } catch (Exception e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null)
                                    callback.onError(new VolleyError("失败"));
                            }
                        });
                        e.printStackTrace();
                    }
                }
            });

            // The asset path returns null, so there is no Request object to cancel and the tag
            // plays no part.
            return null;
        } else {

            // On this path Cache-Control no-cache is sent whatever shouldCache says; shouldCache
            // only drives Volley's own cache flag below.
            HashMap<String, String> headers = new HashMap<>();
            // 记录设备的User-Agent
            headers.put("User-Agent", getUserAgent(applicationContext));
            // 禁止缓存
            headers.put("Cache-Control", "no-cache");
            // POST with params handed to GsonRequest. The three listeners map Volley's success,
            // error and cached-reply paths to onSuccess, onError and onCache, and none of them
            // calls onFinish.
            final GsonRequest<T> request = new GsonRequest<T>(Request.Method.POST, headers
                    , url, clazz, params
                    , new Response.Listener<T>() {
                @Override
                public void onResponse(T response) {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            }, new GsonRequest.SuccessCallback<T>() {
                @Override
                public void onResponse(T response) {
                    if (callback != null) {
                        callback.onCache(response);
                    }
                }
            });

            // An empty tag leaves the request untagged, so cancelRequest cannot reach it and only
            // the returned Request can cancel it.
            if (!TextUtils.isEmpty(tag)) {
                request.setTag(tag);
            }
            // Set to false here, whereas requestWithMethod sets true on the same GsonRequest type.
            request.setJsonBody(false);
            request.setShouldCache(shouldCache);
            request.setRetryPolicy(createRetryPolicy());

            // The returned Request lets the caller cancel this one request directly; the
            // no-network and asset paths return null instead.
            RequestManager.getInstance(applicationContext).getRequestQueue().add(request);
            return request;
        }
    }

    /**
     * 取消请求
     *
     * @param tag
     * @param context
     */
    public static void cancelRequest(String tag, Context context) {
        // An empty tag is ignored rather than passed to cancelAll; otherwise requests in the
        // shared queue carrying this tag are cancelled.
        if (!TextUtils.isEmpty(tag)) {
            RequestManager.getInstance(context.getApplicationContext()).getRequestQueue().cancelAll(tag);
        }
    }

    /**
     * @param tag 可按照特定标志/标签取消请求
     * @param context
     * @param url
     * @param params
     * @param autoSign 是否需要app_sign
     * @param shouldCache 是否需要缓存
     * @param clazz
     * @param callback
     * @param <T>
     * @return
     */
    public static <T extends BaseResponse> Request<T> requestJsonWithCache(final String tag, final Context context, String url, HashMap<String, String> params,final boolean autoSign, final boolean shouldCache, final Class<T> clazz, final JsonCallback<T> callback) {
        // Follows the same flow as requestJson, but as a GET whose params are appended to the URL,
        // and each path that ends the request calls onFinish right after onSuccess or onError.
        final Context applicationContext = context.getApplicationContext();
        if (callback != null) {
            callback.onStart();
        }

        if (!NetworkManager.isNetworkAvailable(applicationContext)) {
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(new VolleyError("No NetWork"));
                        callback.onFinish();
                    }
                });
            }
            return null;
        }

        // "?" is added only when the URL has none. An existing query that doesn't end in "?" or
        // "&" gets an "&" before the new pairs.
        if (!StringUtils.isEmpty(url) && !url.contains("?")) {
            url += "?";
        } else if (!StringUtils.isEmpty(url) && !url.endsWith("?") && !url.endsWith("&")) {
            url += "&";
        }

        if (params == null) {
            params = new HashMap<>();
        }

        // With autoSign false no app_sign is added, and a caller-supplied app_sign is kept as it
        // is in either case.
        if (autoSign && !params.containsKey("app_sign")) {
            String app_sign = ViewUtils.generateSign(params);
            params.put("app_sign", app_sign);
        }

        // buildQueryString always leaves a trailing "&". For example, "h/list" with autoSign false
        // and params {page=2} becomes "h/list?page=2&".
        String queryString = buildQueryString(params);
        url += queryString;

        if (ViewUtils.isDebug) {
            MLog.d(url);
        }

        /** 如果是测试版本，则读取本地json数据 */
        if (url.startsWith("test://") && ViewUtils.isDebug) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            String page = uri.getQueryParameter("page");
            if (!TextUtils.isEmpty(page) && !page.equals("0") && !page.equals("1"))
                host += page;
            // As in requestJson, the caller's thread must have a Looper, because results are
            // posted back to it.
            final Handler handler = new Handler();
            final String finalUrl = host;
            ApplicationManager.getInstance().executeBackground(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(300);
                    try {
                        String asset = readAssetJson(applicationContext, finalUrl);
                        final T response = new Gson().fromJson(asset, clazz);
                        if (response != null) {
                            if (callback != null) {
                                callback.onCache(response);
                            }

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onSuccess(response);
                                        // onFinish runs in the same posted runnable right after
                                        // onSuccess, so both happen on the handler's thread in
                                        // that order.
                                        callback.onFinish();
                                    }
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onError(new VolleyError("失败"));
                                        callback.onFinish();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onError(new VolleyError("失败"));
                                    callback.onFinish();
                                }
                            }
                        });
                        e.printStackTrace();
                    }
                }
            });

            // No Request exists on the asset path, so null is returned even though the callbacks
            // will still fire.
            return null;
        } else {

            HashMap<String, String> headers = new HashMap<>();
            // 记录设备的User-Agent
            headers.put("User-Agent", getUserAgent(applicationContext));

            // Unlike requestJson, the no-cache header is added only when caching is off, so a
            // cached GET carries no Cache-Control header from here.
            if (!shouldCache) {
                // 非缓存，禁止缓存
                headers.put("Cache-Control", "no-cache");
            }
            // GET with params already in the URL, so no params map is passed to GsonRequest on
            // this path.
            final GsonRequest<T> request = new GsonRequest<T>(Request.Method.GET, headers
                    , url, clazz
                    , new Response.Listener<T>() {
                @Override
                public void onResponse(T response) {
                    if (callback != null) {
                        callback.onSuccess(response);
                        callback.onFinish();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The stack trace is printed before the callbacks, even when the callback is
                    // null.
                    error.printStackTrace();
                    if (callback != null) {
                        callback.onError(error);
                        callback.onFinish();
                    }
                }
            }, new GsonRequest.SuccessCallback<T>() {
                @Override
                public void onResponse(T response) {
                    if (callback != null) {
                        callback.onCache(response);
                    }
                }
            });

            if (!TextUtils.isEmpty(tag)) {
                request.setTag(tag);
            }
            // shouldCache drives Volley's cache flag directly, paired with the header choice
            // above.
            request.setShouldCache(shouldCache);
            request.setJsonBody(false);
            request.setRetryPolicy(createRetryPolicy());

            RequestManager.getInstance(applicationContext).getRequestQueue().add(request);
            return request;
        }
    }

    /**
     * A signed, cached GET through requestJsonWithCache, so callers also receive onFinish after
     * the result.
     */
    public static <T extends BaseResponse> Request<T> getJson(final String tag, final Context context, String url, HashMap<String, String> params, final Class<T> clazz, final JsonCallback<T> callback) {
        return requestJsonWithCache(tag, context, url, params, true, true, clazz, callback);
    }

    /**
     * 如果也同时包含签名，则不手动盛情签名参数。否则自动加上签名
     *
     * @param tag
     * @param context
     * @param url
     * @param params
     * @param callback
     */
    public static void requestString(String tag, final Context context, String url, HashMap<String, String> params, final StringCallback callback) {
        // Unlike the JSON entry points there is no onStart call and no connectivity check; with no
        // network the failure comes back through Volley's error listener.
        final Context appContext = context.getApplicationContext();

        // URL joining follows the same rule as requestJsonWithCache, so the query always lands
        // after a "?" or "&".
        if (!StringUtils.isEmpty(url) && !url.contains("?")) {
            url += "?";
        } else if (!StringUtils.isEmpty(url) && !url.endsWith("?") && !url.endsWith("&")) {
            url += "&";
        }

        if (params == null) {
            params = new HashMap<>();
        }

        // Signing happens every time unless the caller already put an app_sign into params.
        if (!params.containsKey("app_sign")) {
            String app_sign = ViewUtils.generateSign(params);
            params.put("app_sign", app_sign);
        }

        String queryString = buildQueryString(params);
        url += queryString;

        if (ViewUtils.isDebug) {
            MLog.d(url);
        }
        /** 如果是测试版本，则读取本地json数据 */
        if (url.startsWith("test://") && ViewUtils.isDebug) {
            // The same asset naming as the JSON paths applies: host plus a page other than empty,
            // 0 or 1.
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            String page = uri.getQueryParameter("page");
            if (!TextUtils.isEmpty(page) && !page.equals("0") && !page.equals("1"))
                host += page;
            final Handler handler = new Handler();
            final String finalUrl = host;
            ApplicationManager.getInstance().executeBackground(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(300);
                    try {
                        final String asset = readAssetJson(appContext, finalUrl);
                        // The asset text is passed on without parsing, and an empty file goes to
                        // onError.
                        if (!TextUtils.isEmpty(asset)) {
                            if (callback != null) {
                                // onResponse runs here on the background thread; onSuccess is then
                                // posted to the handler's thread.
                                callback.onResponse(asset);
                            }

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onSuccess(asset);
                                    }
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null)
                                        callback.onError(new VolleyError("失败"));
                                }
                            });
                        }
                    } catch (Exception e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null)
                                    callback.onError(new VolleyError("失败"));
                            }
                        });
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Only User-Agent is sent, with no Cache-Control header and no setShouldCache call, so
            // Volley's default cache setting applies.
            HashMap<String, String> headers = new HashMap<>();
            // 记录设备的User-Agent
            headers.put("User-Agent", getUserAgent(appContext));

            // GET with a null fourth argument; ResponseCallback feeds onResponse while the success
            // listener feeds onSuccess.
            final JsonStringRequest request = new JsonStringRequest(Request.Method.GET, headers,
                    url, null, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            }, new JsonStringRequest.ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    if (callback != null) {
                        callback.onResponse(response);
                    }
                }
            });
            if (!TextUtils.isEmpty(tag)) {
                request.setTag(tag);
            }

            // The request is not returned, so only its tag can cancel it later through
            // cancelRequest.
            request.setRetryPolicy(createRetryPolicy());

            RequestManager.getInstance(appContext).getRequestQueue().add(request);
        }
    }

    /**
     * @param tag
     * @param context
     * @param url
     * @param params
     * @param clazz
     * @param callback
     * @param <T>
     * @return
     */
    public static <T extends BaseResponse> Request<T> getJsonUnsigned(final String tag, final Context context, String url, HashMap<String, String> params, final Class<T> clazz, final JsonCallback<T> callback) {
        // Delegates to the POST-based requestJson with shouldCache false, and requestJson still
        // adds app_sign when params lack one.
        return requestJson(tag, context, url, params, false, clazz, callback);
    }

    /**
     * @param tag
     * @param context
     * @param url
     * @param params
     * @param shouldCache 该请求是否需要缓存。默认仅Get请求支持缓存参数，其他请求都不缓存
     * @param clazz
     * @param callback
     * @param <T>
     * @return
     */
    public static <T extends BaseResponse> Request<T> requestWithMethod(String tag, final Context context, int method, String url, HashMap<String, String> params, boolean shouldCache, final Class<T> clazz, final JsonCallback<T> callback) {
        final Context applicationContext = context.getApplicationContext();
        if (callback != null) {
            callback.onStart();
        }

        /** 查询是否有网络，无网络，则直接提示 */

        if (!NetworkManager.isNetworkAvailable(applicationContext)) {
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(new VolleyError("No NetWork"));
                    }
                });
            }
            return null;
        }


        // localParams feeds only the URL query, while the untouched params map goes to
        // GsonRequest; for GET and DELETE the caller's params appear in both places.
        HashMap<String, String> localParams = new HashMap<>();
        if (params == null) {
            params = new HashMap<>();
        }

        /** GET 和 DELETE 请求的 PARAMS 拼接到 URL */
        switch (method) {
            case Request.Method.GET:
            case Request.Method.DELETE:
                localParams.putAll(params);
                break;
        }

        // Common params go into localParams for every method, so POST and PUT URLs carry only
        // them. For example, a POST with {id=5} leaves id out of the URL, and id reaches
        // GsonRequest only through params.
        NetworkManager.addCommonParams(applicationContext, localParams);

        String queryString = buildQueryString(localParams);

        // Appends "?" when the URL has none. Otherwise appends "&" unless the URL already ends
        // with "?" or "&". For example, "h/p" becomes "h/p?", "h/p?a=1&b=2" becomes
        // "h/p?a=1&b=2&", and "h/p?a=1&" stays as is.
        if (!StringUtils.isEmpty(url)) {
            if (!url.contains("?")) {
                url += "?";
            } else if (!url.endsWith("?")) {
                if (url.lastIndexOf("&") != url.length() - 1) {
                    url += "&";
                }
            }
        }
        // With an empty url no separator is added, and the URL becomes the bare query string.
        url += queryString;

        int innerMethod;
        // Any method other than GET, POST, PUT or DELETE throws here, after onStart has already
        // run and before anything is queued.
        switch (method) {
            case Request.Method.GET:
                innerMethod = Request.Method.GET;
                break;
            case Request.Method.POST:
                innerMethod = Request.Method.POST;
                break;
            case Request.Method.PUT:
                innerMethod = Request.Method.PUT;
                break;
            case Request.Method.DELETE:
                innerMethod = Request.Method.DELETE;
                break;
            default:
                throw new RuntimeException("Http Method Error! ");
        }

        // Caching is honoured only for GET: a DELETE with shouldCache true still gets useCache
        // false and the no-cache header.
        boolean useCache = method == Request.Method.GET && shouldCache;


        // The logged URL already includes the query string, common params among it.
        logRequestUrl(method, url);

        HashMap<String, String> headers = new HashMap<>();
        // 记录设备的User-Agent
        headers.put("User-Agent", getUserAgent(applicationContext));
        if (!useCache) {
            // 非缓存，禁止缓存
            headers.put("Cache-Control", "no-cache");
        }

        final GsonRequest<T> request = new GsonRequest<T>(innerMethod, headers
                , url, clazz, params
                , new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        }, new GsonRequest.SuccessCallback<T>() {
            @Override
            public void onResponse(T response) {
                if (callback != null) {
                    callback.onCache(response);
                }
            }
        });

        // 设置标签
        if (!TextUtils.isEmpty(tag)) {
            request.setTag(tag);
        }
        // Set to true here, whereas requestJson sets false on the same GsonRequest type.
        request.setJsonBody(true);
        request.setShouldCache(useCache);
        request.setRetryPolicy(createRetryPolicy());
        // 添加
        RequestManager.getInstance(applicationContext).getRequestQueue().add(request);
        return request;
    }

    /**
     * @param tag
     * @param context
     * @param url
     * @param params 自动压缩成URL编码格式，拼接到QueryString末尾
     * @param shouldCache 该请求是否需要缓存。
     *                    默认仅Get请求支持缓存参数，其他请求都不缓存
     * @param clazz
     * @param callback
     * @param <T>
     * @return
     */
    public static <T extends BaseResponse> Request<T> requestWithBody(String tag, final Context context, int method, String url, HashMap<String, String> params,
                                                                     String bodyParams, boolean shouldCache,
                                                                     final Class<T> clazz, final JsonCallback<T> callback) {
        final Context applicationContext = context.getApplicationContext();
        if (callback != null) {
            callback.onStart();
        }

        /** 查询是否有网络，无网络，则直接提示 */

        if (!NetworkManager.isNetworkAvailable(applicationContext)) {
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(new VolleyError("No NetWork"));
                    }
                });
            }
            return null;
        }
        if (params == null) {
            params = new HashMap<>();
        }

        // Common params are added to the params map itself (the caller's map when one was given),
        // and the whole map goes into the URL, unlike requestWithMethod.
        NetworkManager.addCommonParams(applicationContext, params);

        String queryString = buildQueryString(params);

        if (!StringUtils.isEmpty(url)) {
            if (!url.contains("?")) {
                url += "?";
            } else if (!url.endsWith("?")) {
                if (url.lastIndexOf("&") != url.length() - 1) {
                    url += "&";
                }
            }
        }
        url += queryString;

        int innerMethod;
        switch (method) {
            case Request.Method.GET:
                innerMethod = Request.Method.GET;
                break;
            case Request.Method.POST:
                innerMethod = Request.Method.POST;
                break;
            case Request.Method.PUT:
                innerMethod = Request.Method.PUT;
                break;
            case Request.Method.DELETE:
                innerMethod = Request.Method.DELETE;
                break;
            default:
                throw new RuntimeException("Http Method Error! ");
        }

        // As in requestWithMethod, only a GET can use the cache; every other method gets the
        // no-cache header.
        boolean useCache = method == Request.Method.GET && shouldCache;

        logRequestUrl(method, url);

        HashMap<String, String> headers = new HashMap<>();
        // 记录设备的User-Agent
        headers.put("User-Agent", getUserAgent(applicationContext));
        if (!useCache) {
            // 非缓存，禁止缓存
            headers.put("Cache-Control", "no-cache");
        }
        // bodyParams is handed to GsonBodyRequest as a single string, and the query params never
        // go into the body here.
        final GsonBodyRequest<T> request = new GsonBodyRequest<T>(innerMethod, headers
                , url, clazz, bodyParams
                , new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        }, new GsonBodyRequest.SuccessCallback<T>() {
            @Override
            public void onResponse(T response) {
                if (callback != null) {
                    callback.onCache(response);
                }
            }
        });

        // 设置标签
        if (!TextUtils.isEmpty(tag)) {
            request.setTag(tag);
        }
        // Unlike requestWithMethod, no setJsonBody call is made on this request type.
        request.setShouldCache(useCache);
        request.setRetryPolicy(createRetryPolicy());
        // 添加
        RequestManager.getInstance(applicationContext).getRequestQueue().add(request);
        return request;
    }

    /**
     * 超时时间为60秒的重试策略
     *
     * @return
     */
    public static RetryPolicy createRetryPolicy() {
        // Only getCurrentTimeout is overridden, so each attempt uses 60 * 1000 = 60000 ms. The
        // timeout growth that DefaultRetryPolicy tracks between retries never shows, because the
        // override ignores it.
        return new DefaultRetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                int seconds = 60;
                return (int) TimeUnit.SECONDS.toMillis(seconds);
            }
        };
    }


    /**
     * SAMPLE request : test://[service_name]
     * 读取assets中对应的json文件
     *
     * @return
     */
    private static String readAssetJson(Context context, String url) throws IOException {
        // Opens the asset named by the host plus ".json", so "news2" reads news2.json. An
        // IOException for a missing file propagates to the caller's catch, which turns it into
        // onError.
        InputStream is = context.getAssets().open(url + ".json");
        return MLog.convertStreamToString(is);
    }

    /**
     * 对键值进行编码后拼接成QueryString格式
     * key1=value1&key2=value2
     *
     * @param params
     * @return
     */
    public static String buildQueryString(HashMap<String, String> params) {
        // Iterates the HashMap's keys, so pair order is not tied to insertion order.
        Iterator<String> it = params.keySet().iterator();
        StringBuffer sbBuffer = new StringBuffer();
        try {
            while (it.hasNext()) {
                String key = it.next();
                // Only values are URL-encoded as UTF-8; keys are appended raw and every pair ends
                // with "&", so {q="a b"} gives "q=a+b&" and an empty map gives "". A null value
                // makes encode throw, and the catch then stops the loop and returns the pairs
                // built so far.
                sbBuffer.append(key).append("=").append(
                        URLEncoder.encode(params.get(key), "UTF-8"))
                        .append("&");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sbBuffer.toString();
    }

    private static String getUserAgent(Context context) {

        // The string is built only while the cache is empty, so later settings changes do not
        // reach it.
        if (TextUtils.isEmpty(userAgentCache)) {

            String ap = "";
            try {
                // Concatenating "" turns a null from getUserAgent into the text "null", and any
                // exception leaves the prefix empty.
                ap = AppSettings.getInstance(context).getUserAgent() + "";
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The suffix is built from ApplicationManager.appContext, not from the context passed
            // in.
            String ua = ap
                    + NetworkManager.getUserAgentInfo(ApplicationManager.appContext, false, true);

            userAgentCache = ua;
        }
        return userAgentCache;
    }

    /**
     * Methods other than the four listed log nothing.
     */
    private static void logRequestUrl(int method, String url) {
        switch (method) {
            case Request.Method.GET:
                MLog.i("API GET request_url：" + url);
                break;
            case Request.Method.POST:
                MLog.i("API POST request_url：" + url);
                break;
            case Request.Method.PUT:
                MLog.i("API PUT request_url：" + url);
                break;
            case Request.Method.DELETE:
                MLog.i("API DEL request_url：" + url);
                break;
        }
    }
}
