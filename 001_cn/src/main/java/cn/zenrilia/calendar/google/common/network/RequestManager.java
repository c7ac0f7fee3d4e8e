package cn.zenrilia.calendar.google.common.network;

import OooO0o.o0ooOOo;

import OooO0OO.OooO00o.OooO00o.o000oOoO;

import android.content.Context;

import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import com.android.volley.toolbox.OooOO0_2;
import com.android.volley.toolbox.OooOOO;

import java.io.File;

public class RequestManager {

    private static o000oOoO requestQueue;
    private static RequestManager instance;

    /**
     * isError stays true if building the client throws anything, including an Error. In that case
     * the queue falls back to OooOO0_2 using NetworkManager's stack parameter.
     */
    private RequestManager(Context context) {
        OkHttpStack okStack = null;
        boolean isError = true;

        try {
            // 尝试初始化 OkHttp
            o0ooOOo.OooO0O0_2 builder = new o0ooOOo.OooO0O0_2();
            
            // 设置较长的超时时间
            builder.OooO0o0(60, java.util.concurrent.TimeUnit.SECONDS); 
            builder.OooOOO0(180, java.util.concurrent.TimeUnit.SECONDS);
            builder.OooOOOO(120, java.util.concurrent.TimeUnit.SECONDS);

            o0ooOOo okClient = builder.OooO0O0();
            okStack = new OkHttpStack(okClient);
            isError = false;

        } catch (Error e) {
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isError || okStack == null) {
            // 回退到默认的 HTTP 栈
            requestQueue = newRequestQueue(context, new OooOO0_2((NetworkManager.getInstance()).getHttpStackParam()));
        } else {
            // 使用 OkHttp
            requestQueue = newRequestQueue(context, okStack);
        }
    }

    /**
     * A new instance is also built when requestQueue is null. Only the application context is
     * passed on, so the Context argument itself is never held.
     */
    public static RequestManager getInstance(Context context) {
        if (instance == null || requestQueue == null) {
            synchronized (RequestManager.class) {
                if (instance == null || requestQueue == null) {
                    instance = new RequestManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Every call builds a new cache and queue. The cache files go under
     * cacheDir/StoragePaths.tempDir.
     */
    public static o000oOoO newRequestQueue(Context context, OooOOO stack) {
        File dir = new File(context.getCacheDir(), StoragePaths.tempDir);

        com.android.volley.toolbox.OooO0OO_2 network =
                new com.android.volley.toolbox.OooO0OO_2(stack);

        com.android.volley.toolbox.OooO_2 cache =
                new com.android.volley.toolbox.OooO_2(dir);

        o000oOoO queue =
                new o000oOoO(cache, network, 6);

        queue.OooO0o();
        return queue;
    }

    /**
     * requestQueue is static, so every instance returns the same queue.
     */
    public o000oOoO getRequestQueue() {
        return requestQueue;
    }
}
