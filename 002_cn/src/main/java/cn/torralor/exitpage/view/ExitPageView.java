/*
 * Builds the exit page: a vertical layout holding a ListView with a header ad view and a progress
 * footer, then starts a background task to load the first page. Each loaded page goes through
 * parseAds, which picks the list and paging state for the current ExitPageConstants.category and
 * messages the handler. Stored ad statistics for a page are kept in adsById and adsByName, so row
 * binding and clicks can record views and clicks. Visibility changes and detaching time how long
 * the page is shown, add that time to AdPreferences and flush the stats recorder.
 */
package cn.torralor.exitpage.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

import cn.torralor.exitpage.common.AdPreferences;
import cn.torralor.exitpage.common.ExitPageConstants;
import cn.torralor.exitpage.common.StatsRecorder;
import res.bundle.drawable.preset.DefaultImages;
import app.content.ContentItem;
import app.content.ContentPage;
import app.content.StatRecord;
import app.ad.cache.AdDatabase;
import app.ad.cache.AppLogger;
import app.ad.cache.DeviceInfoCollector;

public class ExitPageView extends LinearLayout {
	/**
	 * parseAds sends this handler message 3 or 2, and onDetachedFromWindow removes messages 0 to 3
	 * from it.
	 */
	Handler handler;
	Activity activity;
	AdAdapter adapter;
	StatsRecorder statsRecorder;
	DisplayMetrics metrics;

	int lastPage;
	/**
	 * Page number of the shown category, taken from the matching page field of the last parsed
	 * result; starts at 1.
	 */
	int currentPage;
	/**
	 * Set by parseAds; true leads to message 3, false to message 2.
	 */
	boolean hasNext;
	boolean isLoading;
	/**
	 * Optional; when set, it receives non-apk clicks with the URL in this view's tag, and no
	 * browser is started.
	 */
	View.OnClickListener clickListener;
	ImageLoader imageLoader;
	ListView listView;
	LinearLayout footer;
	String pageKey = "";

	AdPreferences settings;
	ContentPage adResult = new ContentPage();
	/**
	 * Keyed by package name; null until a page with stored records is read, then replaced by a new
	 * map on each such read, while adsById keeps accumulating entries.
	 */
	HashMap adsByName;
	/**
	 * Records keyed by ad id; the adapter reads them to log one view per record.
	 */
	SparseArray<StatRecord> adsById = new SparseArray<StatRecord>();

	/**
	 * Size of the detail dialog for apk ads, both 300 dp in pixels.
	 */
	int adWidth;
	int adHeight;
	/**
	 * True until this view's first visibility change arrives, which is skipped.
	 */
	boolean ignoreFirstVisibility;
	/**
	 * Start of the current visible period in milliseconds; 0 means no timer is running.
	 */
	private long visibleStartTime;
	private AbsListView.OnScrollListener scrollListener = new ScrollListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener2(this);

	CategoryListener headerListener = new CategoryChangeHandler(this);
	ViewCallback footerListener = new ViewCallbackHolder(this);

	private HeaderAdView header;

	public ExitPageView(final Activity context, String pageKey) {
		super(context);
		this.currentPage = 1;
		this.lastPage = 0;
		this.ignoreFirstVisibility = true;
		this.handler = new LoadResultHandler(this);
		long t = System.currentTimeMillis();
		this.activity = context;
		this.metrics = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(this.metrics);
		// densityDpi / 160 is the dp scale, so at 480 dpi 300 dp gives 900 pixels; the dialog is
		// square.
		this.adWidth = ((int) (300.0f * this.metrics.densityDpi / 160.0f));
		this.adHeight = this.adWidth;
		int overWayHeight = this.metrics.widthPixels;
		this.statsRecorder = StatsRecorder.getInstance(this.activity);
		this.pageKey = pageKey;
		this.settings = AdPreferences.getInstance(context);
		DeviceInfoCollector.getInstance(context);
		this.imageLoader = new ImageLoader(context, true);
		setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.listView = new ListView(this.activity);
		this.listView.setCacheColorHint(Color.parseColor("#00000000"));
		this.listView.setDivider(new ColorDrawable(Color.parseColor("#dddddd")));
		this.listView.setDividerHeight(1);
		// The presets must be loaded before index 6 is read; onDetachedFromWindow clears them
		// again.
		DefaultImages.load();
		// Falls back to a transparent selector when the preset at index 6 is null.
		StateListDrawable selector = (StateListDrawable) DefaultImages.drawables.get(6);
		if (selector != null) {
			this.listView.setSelector(selector);
		}else{
			this.listView.setSelector(new ColorDrawable(Color.parseColor("#00000000")));
		}
		this.listView.setBackgroundColor(Color.parseColor("#00000000"));
		// Weight 1 lets the list take the remaining height of this vertical layout.
		this.listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		this.listView.setScrollingCacheEnabled(true);
		this.listView.setVerticalFadingEdgeEnabled(false);
		this.listView.setVerticalScrollBarEnabled(false);
		this.listView.setOnItemClickListener(this.itemClickListener);
		this.listView.setOnScrollListener(this.scrollListener);
		this.header = new HeaderAdView(this.activity, pageKey, this.statsRecorder, this.imageLoader);
		this.header.setCategoryListener(this.headerListener);
		this.header.setViewCallback(this.footerListener);
		// On older Android versions, header views must be added before the list gets an adapter.
		this.listView.addHeaderView(this.header);
		addView(this.listView);
		this.footer = new LinearLayout(this.activity);
		this.footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		this.footer.setGravity(Gravity.CENTER);
		ProgressBar progress = new ProgressBar(this.activity);
		progress.setLayoutParams(params);
		progress.setIndeterminate(false);
		this.footer.addView(progress);
		this.listView.addFooterView(this.footer);
		AppLogger.debug("初始化及添加布局总耗时：" + (System.currentTimeMillis() - t));

		// Loading runs on a new thread so the constructor returns without waiting; all layout is
		// in place before the thread starts.
		new Thread(new InitialLoadTask(this)).start();
	}

	// Handles a click on an ad: apk links open a detail dialog, others go to the click listener or a browser.
	static void access$300(ExitPageView view, StatRecord record, ContentItem item) {
		// The click is recorded as type 1 before any navigation, so it counts even if opening the
		// link fails.
		view.statsRecorder.record(record, 1);
		if (item.actionUrl.endsWith(".apk")) {
			// Links ending in .apk open a centred dialog; its size is applied after show(), once
			// the dialog window exists.
			AppDetailDialog dialog = new AppDetailDialog(view.activity, item, view.pageKey, view.imageLoader);
			// The action callback records type 2 for this same record when the network is
			// available.
			dialog.setListeners(view.clickListener, new ActionCallbackImpl(view, record));
			dialog.show();
			Window window = dialog.getWindow();
			WindowManager.LayoutParams attributes = window.getAttributes();
			window.setGravity(Gravity.CENTER);
			attributes.width = view.adWidth;
			attributes.height = view.adHeight;
			window.setAttributes(attributes);
		} else if (view.clickListener != null) {
			// The URL reaches the listener through this view's tag, replacing any earlier tag.
			view.setTag(item.actionUrl);
			view.clickListener.onClick(view);
		} else {
			// A bad URL or a missing activity to handle it only prints the stack trace; the click
			// is already recorded.
			try {
				Uri uri = Uri.parse(item.actionUrl);
				Intent intent = new Intent("android.intent.action.VIEW", uri);
				view.activity.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		AppLogger.debug("onDetachedFromWindow回调！");
		this.imageLoader.release();
		DefaultImages.loaded = false;
		DefaultImages.drawables.clear();
		// Drops pending messages 0 to 3 so none of them is handled after detaching.
		this.handler.removeMessages(1);
		this.handler.removeMessages(0);
		this.handler.removeMessages(3);
		this.handler.removeMessages(2);
		// If the timer is running, time since its start is added to the stay time, and pending
		// stats are flushed.
		if (this.visibleStartTime != 0) {
			// Elapsed milliseconds are cast to int, which holds up to about 24.8 days.
			AdPreferences.getInstance(this.activity).accumulateStayTime((int) (System.currentTimeMillis() - this.visibleStartTime));
			this.visibleStartTime = 0;
		}
		this.statsRecorder.flush();
		super.onDetachedFromWindow();
	}

	// Loads the stored ad statistics of a page into the lookup tables.
	static void access$400(ExitPageView view, int page) {
		// Columns are read by index: 1 id, 2 pkg, 7 times, 8 is_upload, 9 page, 10 key, 11 time. The
		// query's column order must match.
		Cursor cursor = AdDatabase.getInstance(view.activity).queryUgcByKeyPage("list", page);
		// A null cursor or an empty result leaves both tables as they were.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				view.adsByName = new HashMap();
				do {
					StatRecord record = new StatRecord();
					record.id = cursor.getInt(1);
					record.pkg = cursor.getString(2);
					record.times = cursor.getInt(7);
					record.isUpload = cursor.getInt(8);
					record.page = cursor.getInt(9);
					record.key = cursor.getString(10);
					record.time = cursor.getLong(11);
					// A repeated id or package replaces the earlier record in that table.
					view.adsById.put(record.id, record);
					view.adsByName.put(record.pkg, record);
				} while (cursor.moveToNext());
			}
			cursor.close();
			AppLogger.debug("稀疏数组size:" + view.adsById.size());
		}
	}

	private ArrayList parseAds(ContentPage result) {
		ArrayList ads;
		// The shared static category chooses which page number, more-pages check and list of the
		// result are used; for example, categoryGames uses subPage, hasMoreSub and cached. Any
		// other value falls back to the main page fields.
		if (ExitPageConstants.categoryAll.equals(ExitPageConstants.category)) {
			this.currentPage = result.page;
			this.hasNext = result.hasMorePages();
			ads = result.items;
		} else if (ExitPageConstants.categoryGames.equals(ExitPageConstants.category)) {
			this.currentPage = result.subPage;
			this.hasNext = result.hasMoreSub();
			ads = result.cached;
		} else if (ExitPageConstants.categoryAppList.equals(ExitPageConstants.category)) {
			this.currentPage = result.tailPage;
			this.hasNext = result.hasMoreTail();
			ads = result.favorites;
		} else if (ExitPageConstants.categoryMust.equals(ExitPageConstants.category)) {
			this.currentPage = result.extraPage;
			this.hasNext = result.hasMoreExtra();
			ads = result.history;
		} else {
			this.currentPage = result.page;
			this.hasNext = result.hasMorePages();
			ads = result.items;
		}
		// Exactly one of messages 3 or 2 is sent per parse, telling the handler whether more pages
		// remain.
		if (this.hasNext) {
			this.handler.sendEmptyMessage(3);
		} else {
			this.handler.sendEmptyMessage(2);
		}
		return ads;
	}

	static ArrayList access$700(ExitPageView view, ContentPage result) {
		return view.parseAds(result);
	}

	static int access$1000(ExitPageView view, int value) {
		return value;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void loadPage(String key, int page) {
		// Each call starts its own thread running PageLoadTask with the given key and page.
		new Thread(new PageLoadTask(this, key, page)).start();
	}

	@Override
	protected void onAttachedToWindow() {
		AppLogger.debug("onAttachedToWindow回调！");
		super.onAttachedToWindow();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// For this view itself: the first change is ignored. After that, VISIBLE starts the timer,
		// and any other state stops it, adds the elapsed time if it was running and flushes stats.
		if (changedView instanceof ExitPageView) {
			AppLogger.debug("curView---->" + getVisibility());
			AppLogger.debug("onVisibilityChanged------->" + changedView + ",this visible:" + changedView.getVisibility());
			if (this.ignoreFirstVisibility) {
				this.ignoreFirstVisibility = false;
				return;
			}
			if (!(changedView instanceof ExitPageView)) {
				return;
			}

			// Decides by this view's own visibility, not by the visibility argument.
			if(getVisibility()==View.VISIBLE){
				AppLogger.debug("ExitPageView开始计时");
				this.visibleStartTime = System.currentTimeMillis();
			}else{
				AppLogger.debug("ExitPageView停止计时");
				// Without a running timer nothing is added, but the stats are still flushed.
				if (this.visibleStartTime != 0) {
					AdPreferences.getInstance(this.activity).accumulateStayTime((int) (System.currentTimeMillis() - this.visibleStartTime));
				}
				this.visibleStartTime = 0;
				this.statsRecorder.flush();
			}
		} else {
			// Changes on LinearLayouts are ignored, the footer among them.
			if (changedView instanceof LinearLayout) {
				return;
			}
			AppLogger.debug("onVisibilityChanged-DectorView------>" + changedView + ",this visible:" + changedView.getVisibility());
			if (getVisibility() != View.VISIBLE) {
				return;
			}

			// Here the visibility argument decides, so a changed view becoming VISIBLE restarts
			// the timer while this view is shown.
			if (visibility == View.VISIBLE) {
				AppLogger.debug("DectorView开始计时");
				this.visibleStartTime = System.currentTimeMillis();
			} else {
				AppLogger.debug("DectorView停止计时");
				if (this.visibleStartTime != 0) {
					AdPreferences.getInstance(this.activity).accumulateStayTime((int) (System.currentTimeMillis() - this.visibleStartTime));
				}
				this.visibleStartTime = 0;
				this.statsRecorder.flush();
			}
		}
	}
}
