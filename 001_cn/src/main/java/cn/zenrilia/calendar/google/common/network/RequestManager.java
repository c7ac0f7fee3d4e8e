/*
 * Builds one process-wide Volley RequestQueue, preferring an OkHttp-backed stack with long
 * timeouts and falling back to HttpClientStack if building that stack throws. getInstance creates
 * the manager lazily with double-checked locking, and the constructor stores the queue in a static
 * field read through getRequestQueue. Each queue gets a disk cache in a subfolder of the app cache
 * directory and six network dispatcher threads, and is started before it is returned.
 */
package cn.zenrilia.calendar.google.common.network;

import okhttp3.OkHttpClient;

import com.android.volley.RequestQueue;

import android.content.Context;

import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;

import java.io.File;

public class RequestManager {

    private static RequestQueue requestQueue;
    private static RequestManager instance;

    /**
     * isError stays true if building the client throws anything, including an Error. In that case
     * the queue falls back to HttpClientStack using NetworkManager's stack parameter.
     */
    private RequestManager(Context context) {
        OkHttpStack okStack = null;
        // Starts true, so any throw before the last step of the try leaves the fallback selected.
        boolean isError = true;

        try {
            // 尝试初始化 OkHttp
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            
            // 设置较长的超时时间
            builder.connectTimeout(60, java.util.concurrent.TimeUnit.SECONDS); 
            // Reads may wait up to 180 seconds and writes up to 120, after a connect timeout of 60
            // seconds.
            builder.readTimeout(180, java.util.concurrent.TimeUnit.SECONDS);
            builder.writeTimeout(120, java.util.concurrent.TimeUnit.SECONDS);

            OkHttpClient okClient = builder.build();
            okStack = new OkHttpStack(okClient);
            isError = false;

        } catch (Error e) {
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isError || okStack == null) {
            // 回退到默认的 HTTP 栈
            requestQueue = newRequestQueue(context, new HttpClientStack((NetworkManager.getInstance()).getHttpStackParam()));
        } else {
            // 使用 OkHttp
            requestQueue = newRequestQueue(context, okStack);
        }
    }

    public static RequestManager getInstance(Context context) {
        // The manager is rebuilt when either field is null; the constructor sets both together.
        if (instance == null || requestQueue == null) {
            synchronized (RequestManager.class) {
                if (instance == null || requestQueue == null) {
                    // The application context is used, so callers may pass any Context.
                    instance = new RequestManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static RequestQueue newRequestQueue(Context context, HttpStack stack) {
        // The cache lives under the app cache directory, in the StoragePaths.tempDir subfolder.
        File dir = new File(context.getCacheDir(), StoragePaths.tempDir);

        com.android.volley.toolbox.BasicNetwork network =
                new com.android.volley.toolbox.BasicNetwork(stack);

        com.android.volley.toolbox.DiskBasedCache cache =
                new com.android.volley.toolbox.DiskBasedCache(dir);

        RequestQueue queue =
                new RequestQueue(cache, network, 6);

        // start launches the cache and network dispatchers, so the returned queue is ready for
        // requests.
        queue.start();
        return queue;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
