/*
 * Keeps one lazily created loader holding a bitmap cache and, through getInstance, a fixed pool of
 * five threads. getInstance stores the application context rather than the caller's. clearCache
 * asks the cache to recycle all its bitmaps; release shuts the pool down and clears the instance,
 * so the next getInstance builds a fresh loader.
 */
package cn.zenrilia.calendar.google.tools.notebook.imagelvjing;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;

import cn.zenrilia.calendar.google.manager.BitmapCache;

import java.util.Collections;
import java.util.HashMap;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	private ExecutorService executor;
	private BitmapCache cache = new BitmapCache();
	private Context appContext;
	public static ImageLoader instance;

	private ImageLoader(Context context, boolean needThread) {
		new Handler();

		if (needThread) {
			executor = Executors.newFixedThreadPool(5);
		}

		appContext = context;
		appContext.getContentResolver();
		cache = new BitmapCache();
		Collections.synchronizedMap(new HashMap());
		Collections.synchronizedMap(new HashMap());
		new WeakHashMap();
		DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;
	}

	public static ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context.getApplicationContext(), true);
		}

		return instance;
	}

	private void shutdownExecutor(ExecutorService executorService) {
		// shutdown stops new tasks; shutdownNow then also interrupts running ones and drops queued
		// ones.
		executorService.shutdown();
		executorService.shutdownNow();
	}

	public void clearCache() {
		cache.recycleAll();
	}

	public void release() {
		shutdownExecutor(executor);
		// Clearing the instance lets getInstance build a new loader, since this one's pool no
		// longer accepts work.
		instance = null;
	}
}
