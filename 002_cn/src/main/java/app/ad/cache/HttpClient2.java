/*
 * Wraps one shared OkHttpClient for ad traffic: getInstance builds it once from the application
 * context, with a User-Agent that carries the APPID manifest value when one is found. Callers pass
 * a map or FormParams, which is encoded into a query and then either appended to the URL for a GET
 * or sent as a form body for a POST. The request methods marked SneakyThrows wrap any failure in
 * an Exception named "Net Exception" and rethrow it without declaring it. reportAppEvent links the
 * client to the ad cache by requesting a stored item's tracking URL.
 */
package app.ad.cache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import app.content.ContentItem;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

public class HttpClient2 {
	/**
	 * Form bodies carry encoded pairs; the JSON type is used only by postBody when a body string
	 * is given.
	 */
	public static final MediaType formMediaType =
			MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
	public static final MediaType jsonMediaType =
			MediaType.parse("application/json; charset=utf-8");
	/**
	 * Created lazily by getInstance and never cleared here, so it lasts as long as the class is
	 * loaded.
	 */
	private static HttpClient2 instance = null;
	private OkHttpClient httpClient = null;
	private Context context;
	/**
	 * Stays empty unless an app id is known when the constructor runs; every request method sends
	 * it as the User-Agent header.
	 */
	private String userAgent = "";
	/**
	 * Because this field is static and public, a value set before the first getInstance call skips
	 * the manifest lookup.
	 */
	public static String appId = "";

	
	@SneakyThrows
	public InputStream openStream(String url, Map<String, String> params) {

		InputStream in;
		try {
			FormParams formParams = new FormParams();
			if (params != null) {
				Set<String> keySet = params.keySet();
				for (String k : keySet) {
					formParams.addParam(k, params.get(k));
				}
			}
			// A null or empty map gives an empty query, so the URL gets no trailing "?".
			if (!TextUtils.isEmpty(formParams.toQueryString())) {
				if (url.contains("?")) {
					url = url+ "&" + formParams.toQueryString();
				} else {
					url = url + "?" + formParams.toQueryString();
				}
			}
			AppLogger.debug("url=" + url);
			Request.Builder builder = new Request.Builder();
			builder.header("User-Agent",userAgent);
			builder.url(url);
			Request request = builder.build();
			// The response is left open because its body stream is handed back to the caller.
			Response okResponse = httpClient.newCall(request).execute();
			in = okResponse.body().source().inputStream();
		} catch (Exception e) {
			throw new Exception("Net Exception", e);
		} 

		return in;
	}


	/**
	 * Sends params as a form-encoded POST and returns only the HTTP status, closing the body at
	 * once.
	 */
	@SneakyThrows
	public int postForCode(String url, Map<String, String> params) {
		int resultCode = 0;
		try {
			FormParams formParams = new FormParams();
			if (params != null) {
				Set<String> keySet = params.keySet();
				for (String k : keySet) {
					formParams.addParam(k, params.get(k));
				}
			}
			
			AppLogger.debug("url=" + url+"\ndata="+formParams.toQueryString());
			RequestBody body = RequestBody.create(formMediaType,formParams.toQueryString());
			Request.Builder builder = new Request.Builder();
			builder.url(url);
			builder.method("POST", body);
			builder.header("User-Agent",userAgent);
			Request request = builder.build();
			Response okResponse = httpClient.newCall(request).execute();
			resultCode = okResponse.code();
			okResponse.body().close();
		} catch (Exception e) {
			throw new Exception("Net Exception", e);
		} 
		return resultCode;
	}
	
	
	/**
	 * Sends params as a form POST body through postBody with no JSON body, and returns the
	 * response text.
	 */
	@SneakyThrows
	public String getText(String url, Map<String, String> params) {
		StringBuffer result = new StringBuffer();

		try {
			FormParams formParams = new FormParams();
			if (params != null) {
				Set<String> keySet = params.keySet();
				for (String k : keySet) {
					formParams.addParam(k, params.get(k));
				}
			}
			result.append(postBody(url,formParams.toQueryString(),""));
		} catch (Exception e) {
			throw new Exception("Net Exception", e);
		} 

		return result.toString();
	}

	
	// Posts the data as a form; with a body, the data goes into the query and the body is sent as JSON.
	private String postBody(String url,String data,String body) throws IOException {
		AppLogger.debug("url=" + url+"\ndata="+data);
		AppLogger.debug("body="+body);
		RequestBody bodyData;
		if (TextUtils.isEmpty(body)) {
           bodyData = RequestBody.create(formMediaType, data);
		} else {
			if (!TextUtils.isEmpty(data)) {
				if (url.contains("?")) {
					url += "&" + data;
				} else {
					url += "?" + data;
				}
			}
			bodyData = RequestBody.create(jsonMediaType, body);
		}
		Request.Builder builder = new Request.Builder();
		builder.url(url);
		builder.method("POST", bodyData);
		builder.header("User-Agent",userAgent);
		Request request = builder.build();
		Response okResponse = httpClient.newCall(request).execute();
		String result = "";

			// string() reads the whole body into memory and closes it.
			result = okResponse.body().string();
		
		return result;
	}


	/**
	 * Looks up cached ad adid and takes its view URL for actionType 0 or its click URL for 1, then
	 * requests it and closes the stream unread; other action types, a missing row or an empty URL
	 * send nothing, and every failure is only printed.
	 */
	public void reportAppEvent(int adid, int actionType) {
		String url = "";
		try {
			ContentItem adItem = null;
			Cursor cursor = AdDatabase.getInstance(context).queryCacheById(
					adid);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						adItem = new ContentItem();
						// Column index 22 is read as the item's data before loadData is called; if
						// several rows match, the last one wins.
						adItem.data = cursor.getString(22);
						adItem.loadData();
					} while (cursor.moveToNext());
				}
				cursor.close();
			}

			if (adItem != null) {
				if (actionType == 0) {
					url = adItem.viewOther;
				} else if (actionType == 1) {
					url = adItem.clickOther;
				}

			}
			
			if (!TextUtils.isEmpty(url)) {
				// Runs synchronously on the calling thread, and openStream's Net Exception is
				// caught below.
				openStream(url, null).close();
			}
			

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private HttpClient2(Context context) {
		this.context = context;
		try {

			httpClient = new OkHttpClient();
			// timeouts of the underlying client, in seconds
			httpClient.setConnectTimeout(60, TimeUnit.SECONDS);
			httpClient.setReadTimeout(180, TimeUnit.SECONDS);
			httpClient.setWriteTimeout(120, TimeUnit.SECONDS);

			try {
				// With an APPID of 7, for example, the agent becomes "Apache-HttpClient/Example
				// Client (7 v121)"; a missing meta-data bundle throws and the outer handler leaves
				// userAgent empty.
				if (TextUtils.isEmpty(appId)) {
					ApplicationInfo applicationInfo = context
							.getPackageManager().getApplicationInfo(
									context.getPackageName(),
									PackageManager.GET_META_DATA);

					Object metaAppId = applicationInfo.metaData.get("APPID");
					appId = metaAppId == null ? "" : String.valueOf(metaAppId);

				}

				if (!TextUtils.isEmpty(appId)) {
					userAgent = "Apache-HttpClient/Example Client (" + appId
							+ " v121)";
				}

			} catch (PackageManager.NameNotFoundException nnfe) {
			}

		} catch (Error e) {

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Later calls return the first instance whatever context they pass.
	 */
	public static HttpClient2 getInstance(Context context) {
		if (instance == null) {
			instance = new HttpClient2(context.getApplicationContext());
		}

		return instance;
	}
	
	
	/**
	 * A failed call is printed and yields an empty string, while a failure reading the body
	 * propagates as IOException.
	 */
	private String fetchText(String url) throws IOException {
		AppLogger.debug("url=" + url);
        Request.Builder builder = new Request.Builder();
        builder.header("User-Agent",userAgent);
        builder.url(url);
        Request request = builder.build();
        Response response = null;
        try {
			response = httpClient.newCall(request).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
        String body = "";
        if (response == null) {
        	return body;
        }
        body = response.body().string();
		return body;
	}
	
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// A network that is still connecting also counts as available.
		return networkInfo != null && networkInfo.isConnectedOrConnecting();
	}

	public static boolean isWifiConnected(Context context) {

		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr != null) {
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null) {
				// Only an active network whose type name is exactly "WIFI" counts.
				if (networkInfo.getTypeName().equals("WIFI")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Appends params to the URL as openStream does and GETs the text through fetchText, so a
	 * failed call returns an empty string rather than throwing.
	 */
	@SneakyThrows
	public String getTextWithParams(String url, FormParams params) {
		StringBuffer result = new StringBuffer();

		try {
			if (params != null && !TextUtils.isEmpty(params.toQueryString())) {
				if (url.contains("?")) {
					url += "&" + params.toQueryString();
				} else {
					url += "?" + params.toQueryString();
				}
			}
			result.append(fetchText(url));
		} catch (Exception e) {
			throw new Exception("Net Exception", e);
		} 

		return result.toString();
	}
	
	/**
	 * An empty URL is ignored; otherwise a new CallbackThread is started and this method returns
	 * at once.
	 */
	public void requestAsync(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Thread thread = new CallbackThread(this,url);
		thread.start();
	}
	
	/**
	 * Builds FormParams from the map and delegates to getTextWithParams, so a Net Exception from
	 * there is wrapped a second time here.
	 */
	@SneakyThrows
	public String getTextWithMap(String url, Map<String, String> params) {

		try {
			FormParams formParams = new FormParams();
			if (params != null) {
				Set<String> keySet = params.keySet();
				for (String k : keySet) {
					formParams.addParam(k, params.get(k));
				}
			}
			return getTextWithParams(url, formParams);
		} catch (Exception e) {
			throw new Exception("Net Exception", e);
		}
	}
	
}
