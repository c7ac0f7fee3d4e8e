/*
 * Runs HTTP GET requests for an Android app and returns response bodies as text, through one
 * shared instance that holds the application context. The doGetAsString overloads add query
 * parameters to the URL and hand it to doGetWithUrlAsString, which opens the connection built by
 * getHttpURLConnection and reads the body as UTF-8. getHttpClient builds a pooled Apache client
 * instead, routed through the system proxy when the active network is not Wi-Fi. Both builders
 * fill the static APPID from manifest metadata while it is empty and, once it is set, send a
 * User-Agent carrying it and the app's version code.
 */
package cn.fenvilix.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class NetManagerApache {

	/**
	 * Created on the first getInstance call and returned by every later one.
	 */
	private static NetManagerApache instance = null;
	/**
	 * Application context from the first caller; getHttpClient and getHttpURLConnection use it to
	 * read the package metadata and version code, and getHttpClient also passes it to
	 * isWiFiActive.
	 */
	private Context appContext;
	/**
	 * Empty means not yet known: the connection builders then look up the manifest metadata key
	 * "APPID" and store the result here. Setting it before the first request skips that lookup,
	 * and the value is shared across the whole process.
	 */
	public static String APPID="";

	/**
	 * 单例模式
	 */
	private NetManagerApache() {}

	/**
	 * 获取单例对象 <br>
	 * 
	 * @param context
	 *            上下文<br>
	 * @return 返回实例<br>
	 */
	public static NetManagerApache getInstance(Context context) {
		// Only the first caller's context is kept; contexts passed on later calls are ignored.
		if (instance == null) {
			instance = new NetManagerApache();
			instance.appContext = context.getApplicationContext();
		}
		return instance;
	}

	

	/**
	 * Returns the body only for status 200; any other status yields "". The body is decoded by its
	 * gzip or deflate content encoding, or read as is when it has none.
	 */
	private String doGetWithUrlAsString(String url) throws Exception{
		
		// Stays empty unless the status is exactly 200, so a 204 or a 404 both return "" rather
		// than throwing.
		String ret = "";
		HttpURLConnection conn = null;
		BufferedReader is = null;
		InputStream in = null;
        GZIPInputStream gzipStream=null;
		try {

			conn = getHttpURLConnection(url);
			conn.setRequestMethod("GET");
			conn.connect();
			if (conn.getResponseCode() == 200) {
				in = conn.getInputStream();
				String encoding = conn.getContentEncoding();
				InputStream body = in;
				// Calling equalsIgnoreCase on the constant keeps a missing Content-Encoding header
				// (null) from throwing; the raw stream is then read as is.
				if ("gzip".equalsIgnoreCase(encoding)) {
					gzipStream = new java.util.zip.GZIPInputStream(in);
					body = gzipStream;
				} else if ("deflate".equalsIgnoreCase(encoding)) {
					body = new java.util.zip.InflaterInputStream(in);
				}
				is = new BufferedReader(new InputStreamReader(body, "utf-8"));
				StringBuffer sb = new StringBuffer();
				String line = "";
				// readLine strips line terminators, so a body of two lines "a" and "b" comes back
				// as "ab".
				while ((line = is.readLine()) != null) {
					sb.append(line);
				}
				Utils.logi("sb:" + sb.toString());
				ret = sb.toString();
			}
		} catch (Exception e) {
			// Any failure, including a connect or read timeout, surfaces as one generic exception
			// with the original as its cause.
			throw new Exception("Net Exception", e);
		} finally {
			// Closing the reader also closes the streams it wraps; the other closes cover cases
			// where the reader was never created.
			if (is != null)
				is.close();
			if (gzipStream != null)
				gzipStream.close();
			else if (in != null)
				in.close();
		}
		return ret;
    	
    }
    /**
     * The string from params.getParamsAsString is appended unchanged, after a "?" only when the
     * URL has none yet; the final URL is logged before the request.
     */
    public String doGetAsString(String url,NetParams params) throws Exception {
    	
		try{
			if(url.contains("?"))
				url=url+params.getParamsAsString();
			else
			    url=url+"?"+ params.getParamsAsString();
			Utils.logi(url);
			return doGetWithUrlAsString(url);
		}catch (Exception e) {
			throw new Exception("Net Exception", e);
		}
	}
    /**
     * Each entry becomes "&key=value" with only the value URL-encoded as UTF-8, so "/p" with a =
     * "x y" gives "/p?&a=x+y". A null map leaves the URL unchanged, and a null value makes
     * URLEncoder throw, which is rethrown as Net Exception.
     */
    public String doGetAsString(String url,Map<String,String> params) throws Exception {
		try{
				if(params!=null){
					StringBuffer sb=new StringBuffer();
					Iterator<String> it=params.keySet().iterator();
					String key;
					while(it.hasNext()){
						key=it.next();
						sb.append("&"+key+"="+ URLEncoder.encode(params.get(key),"utf-8"));
					}
					if(url.contains("?"))
						url=url+sb.toString();
					else
					    url=url+"?"+sb.toString();
				}
				Utils.logi(url);
			return doGetWithUrlAsString(url);
		}catch (Exception e) {
			throw new Exception("Net Exception", e);
		}
	}

	/**
	 * 获取连接客户端 <br>
	 * 
	 * @return 返回连接对象 <br>
	 * @throws Exception
	 */
	@SuppressWarnings("deprecation")
	public HttpClient getHttpClient() throws Exception {
		HttpClient base = null;

		try {
			HttpParams params = new BasicHttpParams();
			// Timeouts in milliseconds: 2 s to get a pooled connection, 10 s to connect and 20 s
			// between reads.
			ConnManagerParams.setTimeout(params, 2000);
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 20000);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpClientParams.setRedirecting(params, true);
			HttpConnectionParams.setTcpNoDelay(params, true);
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			// Only plain http on port 80 is registered with the pooled connection manager.
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			// 基于连接池
			ClientConnectionManager manager = new ThreadSafeClientConnManager(
					params, schemeRegistry);

			base = new DefaultHttpClient(manager, params);
		} catch (Exception e) {
			// If building the configured client throws, a default client is returned at once,
			// without the proxy and User-Agent set below.
			return new DefaultHttpClient();
		}

		// Off Wi-Fi, requests go through the system default proxy when one is set; a null or empty
		// host means a direct connection.
		if (!isWiFiActive(appContext)) {
			String proxyHost = Proxy.getDefaultHost();
			if (proxyHost != null && !proxyHost.equals("")) {
				HttpHost proxy = new HttpHost(proxyHost, Proxy
						.getDefaultPort());

				base.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
						proxy);
			}
		}
		
		try {
			// The lookup runs only while APPID is empty, so a manifest without the key repeats it
			// on every call.
			if (TextUtils.isEmpty(APPID)) {
				ApplicationInfo applicationInfo = appContext
						.getPackageManager().getApplicationInfo(appContext.getPackageName(),
								PackageManager.GET_META_DATA);
				Object appId = applicationInfo.metaData.get("APPID");
				APPID = appId != null ? String.valueOf(appId) : "";
			}
			
			// The User-Agent is set only with a non-empty APPID; APPID 123 with version code 7
			// ends it in "(123 7)". A missing package is caught and the client is returned without
			// it.
			if (!TextUtils.isEmpty(APPID)) {
				PackageInfo packageInfo = appContext.getPackageManager()
						.getPackageInfo(appContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
				int versionCode = packageInfo.versionCode;
				
				HttpProtocolParams.setUserAgent(base.getParams(),
							"Apache-HttpClient/Example Peacock dexver("+APPID+" "+versionCode+")");
			}
		} catch (PackageManager.NameNotFoundException e1) {
			
		}

		return base;
	}

	/**
	 * 获得联网状态 <br>
	 * 
	 * @return 返回联网状态
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Counts a network that is still connecting as available; no active network gives false.
		NetworkInfo info = connManager.getActiveNetworkInfo();
		return info != null && info.isConnectedOrConnecting();
	}
	
	
	/**
	 * Uses shorter timeouts than getHttpClient: 2 s to connect and 10 s per read. It always asks
	 * for gzip or deflate, which doGetWithUrlAsString decodes.
	 */
	public HttpURLConnection getHttpURLConnection(String url) throws Exception{

		URL siteUrl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) siteUrl.openConnection();
		conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
		conn.setInstanceFollowRedirects(true);
		conn.setConnectTimeout(2000);
		conn.setReadTimeout(10000);// 超时设置
		// Bypasses the response cache so each GET reaches the server.
		conn.setUseCaches(false);
		conn.setDoInput(true);// 设置输入流
		try {
			if (TextUtils.isEmpty(APPID)) {
				ApplicationInfo applicationInfo = appContext
						.getPackageManager().getApplicationInfo(appContext.getPackageName(),
								PackageManager.GET_META_DATA);
				// A manifest with no meta-data block yields a null bundle, treated here like a
				// missing key.
				Object appId = applicationInfo.metaData != null ? applicationInfo.metaData.get("APPID") : null;
				APPID = appId != null ? String.valueOf(appId) : "";
			}
			
			
			if (!TextUtils.isEmpty(APPID)) {
				PackageInfo packageInfo = appContext.getPackageManager()
						.getPackageInfo(appContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
				int versionCode = packageInfo.versionCode;
				
				// Same User-Agent format as getHttpClient; HTTP header names are case-insensitive,
				// so "User-agent" acts as the standard header.
				conn.setRequestProperty("User-agent",
							"Apache-HttpClient/Example Peacock dexver("+APPID+" "+versionCode+")");
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package is only logged; the connection is still returned, without the
			// User-Agent.
			e.printStackTrace();
		}
		return conn;
	}
	

	/**
	 * Reports true only when the active network's type name is "WIFI"; no connectivity service or
	 * no active network gives false.
	 */
	public static boolean isWiFiActive(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			// The array holds just the active network, so the loop checks one entry at most.
			NetworkInfo[] info = new NetworkInfo[] { connectivity
					.getActiveNetworkInfo() };
			if (info != null) {
				for (NetworkInfo netWorkItem : info) {
					if (netWorkItem != null && netWorkItem.getTypeName().equals("WIFI")) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
