package cn.torralor.exitpage.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import app.ad.cache.AppLogger;
import app.content.ContentItem;
import app.content.ContentPage;
import app.content.StatRecord;
import cn.torralor.exitpage.common.AdPreferences;
import cn.torralor.exitpage.common.ExitPageConstants;
import cn.torralor.exitpage.common.StatsRecorder;
import res.bundle.drawable.preset.DefaultImages;

/**
 * The exit page with three tabs (games, apps, must-haves), one ad list each, side by side in a
 * ScrollLayout. Page 1 comes from the cache or the ad server; more pages load as a list is
 * scrolled to its end.
 */
public class ExitPageContainer extends LinearLayout {
	private static final String[] TAB_TITLES = {"游戏", "应用", "必备"};

	Activity activity;
	Handler handler;
	AdPreferences settings;
	StatsRecorder statReporter;
	ImageLoader imageLoader;
	String pageKey;
	View.OnClickListener clickListener;

	ContentPage contentPage = new ContentPage();
	SparseArray<StatRecord> recordsById = new SparseArray<StatRecord>();
	HashMap<String, StatRecord> recordsByKey = new HashMap<String, StatRecord>();

	AdListAdapter gamesAdapter;
	AdListAdapter appListAdapter;
	AdListAdapter mustAdapter;
	ListView gamesGrid;
	ListView appListGrid;
	ListView mustGrid;
	int gamesPage = 1;
	int appListPage = 1;
	int mustPage = 1;
	boolean hasNextGames;
	boolean hasNextAppList;
	boolean hasNextMust;
	boolean isLoading;

	View[] tabButtons = new View[3];
	View[] tabViews = new View[3];
	TextView[] tabTitles = new TextView[3];
	ScrollLayout scrollLayout;
	View errorView;
	private ProgressBar loadingView;

	public ExitPageContainer(Activity activity, String pageKey) {
		super(activity);
		this.activity = activity;
		this.pageKey = pageKey;
		this.handler = new AdLoadHandler(this);
		this.settings = AdPreferences.getInstance(activity);
		this.statReporter = StatsRecorder.getInstance(activity);
		this.imageLoader = new ImageLoader(activity, true);
		DefaultImages.load();
		ExitPageConstants.category = "games";
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);

		LinearLayout tabBar = new LinearLayout(activity);
		tabBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppLogger.dpToPx(activity, 44.0f)));
		View.OnClickListener tabClickListener = new TabClickListener(this);
		for (int i = 0; i < 3; i++) {
			LinearLayout tab = new LinearLayout(activity);
			tab.setOrientation(VERTICAL);
			tab.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
			tab.setOnClickListener(tabClickListener);
			TextView title = new TextView(activity);
			title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
			title.setGravity(Gravity.CENTER);
			title.setTextSize(15.0f);
			title.setText(TAB_TITLES[i]);
			tab.addView(title);
			// the line under the tab title; red under the chosen tab
			View indicator = new View(activity);
			indicator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppLogger.dpToPx(activity, 3.0f)));
			tab.addView(indicator);
			tabButtons[i] = tab;
			tabTitles[i] = title;
			tabViews[i] = indicator;
			tabBar.addView(tab);
		}
		addView(tabBar);

		FrameLayout body = new FrameLayout(activity);
		body.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
		scrollLayout = new ScrollLayout(activity, null);
		scrollLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		gamesGrid = createList();
		appListGrid = createList();
		mustGrid = createList();
		scrollLayout.addView(gamesGrid);
		scrollLayout.addView(appListGrid);
		scrollLayout.addView(mustGrid);
		scrollLayout.setOnViewSwitchListener(new TabSwitchListener(this));
		body.addView(scrollLayout);

		TextView error = new TextView(activity);
		error.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		error.setGravity(Gravity.CENTER);
		error.setBackgroundColor(Color.WHITE);
		error.setTextColor(Color.GRAY);
		error.setText("加载失败，点击重试");
		error.setVisibility(View.GONE);
		error.setOnClickListener(new RefreshClickListener(this));
		errorView = error;
		body.addView(errorView);

		loadingView = new ProgressBar(activity);
		loadingView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		loadingView.setVisibility(View.GONE);
		body.addView(loadingView);
		addView(body);

		new TabSwitchListener(this).onTabSelected(0);
		new CacheLoadThread(this).start();
		new Thread(new InitialAdLoader(this)).start();
	}

	private ListView createList() {
		ListView list = new ListView(activity);
		list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		list.setCacheColorHint(Color.TRANSPARENT);
		list.setOnScrollListener(new ListScrollListener(this));
		list.setOnItemClickListener(new ListItemClickListener(this));
		return list;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Loads a page for a category key (null: all three) on a new thread.
	 */
	public void loadPage(String key, int page) {
		new Thread(new PageAdLoader(this, key, page)).start();
	}

	/**
	 * The items of one category of a loaded page.
	 */
	ArrayList<ContentItem> buildItems(ContentPage page, String category) {
		if ("appList".equals(category)) {
			return page.cached;
		} else if ("must".equals(category)) {
			return page.favorites;
		}
		return page.items;
	}

	void finishLoading() {
		isLoading = false;
	}

	void setLoadingVisibility(int visibility) {
		loadingView.setVisibility(visibility);
	}

	/**
	 * An apk link opens the detail dialog; its download button reports a landing through
	 * DownloadCallback.
	 */
	void downloadApk(StatRecord record, ContentItem item) {
		int size = AppLogger.dpToPx(activity, 300.0f);
		AppDetailDialog dialog = new AppDetailDialog(activity, item, pageKey, imageLoader);
		dialog.setListeners(clickListener, new DownloadCallback(this, record));
		dialog.show();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		attributes.width = size;
		attributes.height = size;
		window.setAttributes(attributes);
	}

	/**
	 * Reloads the stored statistics of the ads after a page has loaded.
	 */
	static void access$400(ExitPageContainer container, int page) {
		new CacheLoadThread(container).run();
	}

	@Override
	protected void onDetachedFromWindow() {
		imageLoader.release();
		handler.removeCallbacksAndMessages(null);
		statReporter.flush();
		super.onDetachedFromWindow();
	}
}
