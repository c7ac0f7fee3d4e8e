/*
 * Shows app ads two per row in a ListView under a swipeable banner header, both filled from a JSON
 * layout whose modules are picked by key. setAdData parses a full response on a worker thread into
 * pending lists and posts message 0, whose handler moves them into the live lists, rebuilds the
 * adapter and adds or removes the header and loading footer. When scrolling stops at the end of
 * the list, loadListPage fetches the next page the same way and posts message 1 to append it.
 * Worker threads and the handler share the pending lists, paging counters and loadingMore flag.
 */
package cn.zenrilia.calendar.google.settings;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.AppBean;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.SelectableAdapter;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import jallalor.mobi.market.download.DownloadMarketService;

public class AdsListPanel {

	private View contentView;
	private ListView listView;

	/**
	 * Banner pager inside headerView; indicatorLayout holds one dot per banner item and is rebuilt
	 * by updateBanner.
	 */
	private BannerAppsView bannerView;
	private LinearLayout indicatorLayout;
	private AdRowAdapter adapter;
	private View headerView;
	private PeacockManager peacockManager = null;
	private Activity activity;
	/**
	 * Single worker thread handed to the banner's loadAds; one is created per panel.
	 */
	private ExecutorService executor;
	private ViewGroup parentGroup;
	/**
	 * Set true as soon as setAdData is called, before its parsing finishes, and not reset anywhere
	 * here.
	 */
	private boolean loaded = false;

	/**
	 * Live banner list; updateBanner only appends to it, so each setAdData call adds its banners
	 * after those already present.
	 */
	private ArrayList<AppBean> bannerItems = new ArrayList<AppBean>();
	/**
	 * Filled by setAdData's worker thread and drained into bannerItems by updateBanner on the
	 * handler's thread.
	 */
	private ArrayList<AppBean> pendingBannerItems = new ArrayList<AppBean>();

	/**
	 * Matched against each layout module's key to find the banner ads; listKey does the same for
	 * the paged list.
	 */
	private String bannerKey = "choice_banner";
	/**
	 * Paging counters come from the list module's page and total_page; while currentPage is below
	 * totalPages the loading footer stays and scrolling may request page currentPage + 1.
	 */
	private int currentPage = 0;
	private int totalPages = 1;

	private ArrayList<AppBean> listItems = new ArrayList<AppBean>();
	/**
	 * Holds parsed list ads until the handler moves them into listItems, replacing the list for
	 * message 0 and appending for message 1.
	 */
	private ArrayList<AppBean> pendingListItems = new ArrayList<AppBean>();

	private String listKey = "choice_list";

	private View footerView;
	/**
	 * Guards against overlapping page loads; set true by each worker thread and cleared only by
	 * the handler after messages 0 and 1.
	 */
	private boolean loadingMore = false;
	/**
	 * Last visible ListView position, with header and footer counted as positions.
	 */
	private int lastVisibleItem = 0;

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// For example, first visible 3 with 5 visible items gives 3 + 5 - 1 = 7.
			lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// Re-checks the ad views in the list each time scrolling settles.
				applyBannerPadding(listView);
				// getCount counts rows while ListView positions include the header, so with a
				// header and 4 rows the check passes once position 4, the last row, is visible;
				// without a header it passes at the footer.
				if (adapter != null && lastVisibleItem >= adapter.getCount()) {
					// Skips while a load is running or once the last page has been reached.
					if (!loadingMore && currentPage < totalPages)
						loadListPage(currentPage + 1);
				}
			}
		}
	};

	/**
	 * Created without a Looper, so it handles messages on the thread that constructed the panel;
	 * worker threads post here to get list and view changes onto that thread.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Full load from setAdData: banners are updated and the list is replaced rather than
			// appended.
			case 0:
				updateBanner();
				listItems.clear();
				listItems.addAll(pendingListItems);
				pendingListItems.clear();

				// The banner header is kept only while there are banner items, and added at most
				// once.
				int numHeaders = listView.getHeaderViewsCount();
				if (bannerItems.size() > 0) {
					if (numHeaders < 1)
						listView.addHeaderView(headerView);
				} else {
					if (numHeaders > 0)
						listView.removeHeaderView(headerView);
				}

				// A fresh adapter per full load; message 1, resume and resetImpressions all use
				// this instance.
				adapter = new AdRowAdapter();
				listView.setAdapter(adapter);
				// The footer stays only while more pages remain, e.g. page 1 of 3; at page 3 of 3
				// it is removed.
				if (currentPage < totalPages) {
					if (listView.getFooterViewsCount() < 1)
						listView.addFooterView(footerView);
				} else {
					if (listView.getFooterViewsCount() > 0)
						listView.removeFooterView(footerView);
				}
				// After 300 ms, message 2 re-checks the ad views once the new rows are laid out.
				handler.sendEmptyMessageDelayed(2, 300);
				loadingMore = false;
				break;
			case 1:
				// Appends the next page; relies on the adapter created by an earlier message 0,
				// since adapter is null until then.
				listItems.addAll(pendingListItems);
				pendingListItems.clear();

				adapter.notifyDataSetChanged();
				if (currentPage < totalPages) {
					if (listView.getFooterViewsCount() < 1)
						listView.addFooterView(footerView);
				} else {
					if (listView.getFooterViewsCount() > 0)
						listView.removeFooterView(footerView);
				}
				loadingMore = false;
				break;
			case 2:
				applyBannerPadding(listView);
				break;
			}
		}
	};

	/**
	 * Cleared by pause and by resetImpressions.
	 */
	private HashMap<Integer, Boolean> shownPositions = new HashMap<Integer, Boolean>();

	/**
	 * Builds all views at once; list and banner data arrive later through setAdData.
	 */
	public AdsListPanel(Activity activity, PeacockManager pm, ViewGroup parentGroup) {
		this.activity = activity;
		this.peacockManager = pm;
		this.parentGroup = parentGroup;
		executor = Executors.newSingleThreadExecutor();
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(activity);
		contentView = inflater.inflate(R.layout.es_gameview, null);
		listView = (ListView) contentView.findViewById(R.id.gamelist);

		// Banner header
		LayoutInflater headerinflater = LayoutInflater.from(activity.getApplicationContext());
		headerView = headerinflater.inflate(R.layout.es_header_view, null);
		// The banner header is half the screen width tall, e.g. 540 px on a 1080 px wide screen.
		headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, activity.getResources().getDisplayMetrics().widthPixels / 2));

		bannerView = (BannerAppsView) headerView.findViewById(R.id.bavBannerview);
		indicatorLayout = (LinearLayout) headerView.findViewById(R.id.indicator);

		bannerView.showDefaultImage();
		// Each banner page stays 6000 ms before auto-scrolling on.
		bannerView.setADLongTime(6 * 1000);
		bannerView.setScrollParents(parentGroup, listView);
		bannerView.setIndicatorListener(new BannerAppsView.PageListener() {

			@Override
			public void onPageSelected(int position) {
				int size = bannerItems.size();
				// Ignores pages beyond the current banner items.
				if (position >= size)
					return;

				for (int i = 0; i < size; i++) {
					ImageView image = (ImageView) indicatorLayout.getChildAt(i);
					// Stops at the first missing dot, as when a single banner leaves the indicator
					// empty.
					if (image == null)
						return;
					if (i == position)
						image.setImageResource(R.drawable.banner_indicator_current);
					else
						image.setImageResource(R.drawable.banner_indicator);
				}
				reportBannerExposure(position);
			}

			@Override
			public void onPageClicked(int index) {
				if (index >= bannerItems.size())
					return;

				AppBean ai = bannerItems.get(index);
				String actionUrl = ai.actionUrl.trim();
				if (TextUtils.isEmpty(actionUrl))
					return;

				// URLs ending in .apk go straight to the download queue; others are offered to
				// ViewUtils.handleUrl first and open in WebViewActivity only if it returns false.
				if (actionUrl.endsWith(".apk")) {
					actionUrl = actionUrl.trim();
					DownloadMarketService.queueDownloadTask(activity, ai.appId, "", ai.title, actionUrl);
				} else {
					if (!ViewUtils.handleUrl(activity, actionUrl)) {
						final Intent intent = new Intent(activity, WebViewActivity.class);
						intent.putExtra("webUrl", actionUrl);
						// md 9 is the same value bindAd passes to setAdBase for list ads.
						intent.putExtra("md", 9);
						intent.putExtra("ad_item_id", ai.appId);
						intent.putExtra("requireUserid", 0);
						activity.startActivity(intent);
					}
				}
			}
		});

		// Header and footer are added before any data, so the list first shows the banner
		// placeholder and loading row; message 0 later removes either when not needed.
		listView.addHeaderView(headerView);
		footerView = new LoadingViewBottom(activity);
		footerView.setVisibility(View.VISIBLE);
		listView.addFooterView(footerView);
		listView.setOnScrollListener(scrollListener);
	}

	/**
	 * Reports exposure of the banner page at the given position.
	 */
	private void reportBannerExposure(int position) {
		// Returns unless the page exists, the panel is not paused, the header is on screen and tab
		// 0 is current.
		if (bannerItems == null || position >= bannerItems.size())
			return;
		if (!visible) {
			return;
		}

		// Ensure banner is in viewport + current tab
		if (!isBannerVisible())
			return;

		// Requires the activity to be an AppsAndGameActivity; any other type fails this cast.
		if (((AppsAndGameActivity) activity).getCurrentTab() != 0)
			return;

		// Treats the banner's child at the page position as that page's view and re-checks its ad
		// views.
		View view = (View) bannerView.getChildAt(position);
		applyBannerPadding((ViewGroup) view);
	}

	private boolean isBannerVisible() {
		// True when the header row is the first visible position, and also when the activity is
		// finishing or the list is not built.
		return activity.isFinishing() || listView == null || listView.getFirstVisiblePosition() == 0;
	}

	// Checks the ad views in the group against the visible area below the title bar.
	private void applyBannerPadding(ViewGroup view) {
		// The visible area starts below the status bar plus 48 dp, e.g. 72 px + 144 px = 216 px at
		// density 3; StoragePaths.maxCount is passed through unchanged.
		AdLayoutHelper.updateAllAdViews(view, ViewUtils.getStatusBarHeight(activity) + ViewUtils.dip2px(activity, 48), StoragePaths.maxCount);
	}

	/**
	 * Fetches one page synchronously on a new thread and reads only the listKey module, appending
	 * its ads to pendingListItems and taking its paging values.
	 */
	public void loadListPage(final int page) {
		new Thread() {
			public void run() {
				// Set inside the thread, so it becomes true only once the thread runs.
				loadingMore = true;
				try {
					// The page number is sent as a string, e.g. 2 becomes "2".
					String tileData = peacockManager.getGameCenterDataByPage(listKey, page + "");
					JSONObject jsonObject = new JSONObject(tileData);
					if (jsonObject.has("data")) {
						JSONObject jData = jsonObject.getJSONObject("data");
						if (jData.has("layout")) {
							JSONArray jLayout = jData.getJSONArray("layout");
							for (int i = 0, s = jLayout.length(); i < s; i++) {
								JSONObject module = jLayout.getJSONObject(i);
								if (module.has("key")) {
									String moduleKey = module.getString("key");
									if (moduleKey.equals(listKey)) {
										if (module.has("ads")) {
											JSONArray tiles = module.getJSONArray("ads");
											for (int t = 0, ts = tiles.length(); t < ts; t++) {
												AppBean app = new AppBean();
												app.updateFromJson(activity, tiles.getJSONObject(t));
												pendingListItems.add(app);
											}
										}
										if (module.has("total_page")) {
											totalPages = module.getInt("total_page");
										}
										if (module.has("page")) {
											currentPage = module.getInt("page");
										}
									}
								}
							}
						}
					}
					// Posted even when no list module matched, so the handler just refreshes; on
					// an exception only the stack trace is printed, no message is sent and
					// loadingMore stays true.
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		.start();
	}

	public View getContentView() {
		return contentView;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** Clears exposure tracking and refreshes the list. */
	public void resetImpressions() {
		// Does nothing before the first full load has created an adapter.
		if (adapter != null) {
			shownPositions.clear();
			adapter.notifyDataSetChanged();
		}
	}

	public void setAdData(final JSONObject data) {
		// Marked loaded before parsing, even if data is null.
		loaded = true;
		new Thread() {
			public void run() {
				loadingMore = true;
				try {
					// Null data returns without posting a message, leaving loadingMore true.
					if (data == null)
						return;
					if (data.has("data")) {
						// Pending lists and paging restart at zero, so a response without a list
						// module leaves currentPage equal to totalPages and the footer is removed.
						pendingBannerItems.clear();
						pendingListItems.clear();
						totalPages = 0;
						currentPage = 0;

						JSONObject jResult = data.getJSONObject("data");
						if (jResult.has("layout")) {
							JSONArray jLayout = jResult.getJSONArray("layout");
							for (int i = 0, s = jLayout.length(); i < s; i++) {
								JSONObject module = jLayout.getJSONObject(i);
								if (module.has("key")) {
									String key = module.getString("key");
									// Only the banner and list modules are read; modules with
									// other keys are skipped.
									if (key.equals(bannerKey)) {
										if (module.has("ads")) {
											JSONArray adArray = module.getJSONArray("ads");
											for (int a = 0, as = adArray.length(); a < as; a++) {
												AppBean app = new AppBean();
												app.updateFromJson(activity, adArray.getJSONObject(a));
												pendingBannerItems.add(app);
											}
										}
									} else if (key.equals(listKey)) {
										if (module.has("ads")) {
											JSONArray tiles = module.getJSONArray("ads");
											for (int t = 0, ts = tiles.length(); t < ts; t++) {
												AppBean app = new AppBean();
												app.updateFromJson(activity, tiles.getJSONObject(t));
												pendingListItems.add(app);
											}
										}
										if (module.has("total_page")) {
											totalPages = module.getInt("total_page");
										}
										if (module.has("page")) {
											currentPage = module.getInt("page");
										}
									}
								}
							}
						}
					}
					// Also posted when data has no data object; the handler then replaces
					// listItems with whatever is pending, and paging keeps its old values.
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		.start();
	}

	/**
	 * Cleared by pause and set by resume; reportBannerExposure returns while it is false.
	 */
	private boolean visible = true;

	/**
	 * Stops banner auto-scroll, clears the exposure positions and forwards the pause to
	 * peacockManager.
	 */
	public void pause() {
		visible = false;
		if (bannerView != null)
			bannerView.stopAutoScroll();
		shownPositions.clear();

		if (peacockManager != null)
			peacockManager.onPause();
	}

	public void resume() {
		visible = true;
		if (bannerView != null)
			bannerView.startAutoScroll();

		// Rebinds the visible rows so their ad views are bound again.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Views of the two cells in one row, cached in the row's tag so recycled rows skip the
	 * findViewById lookups.
	 */
	class AdRowHolder {
		ETNetworkImageView firstIcon;
		ETNetworkImageView secondIcon;
		TextView firstName;
		TextView secondName;
		TextView firstDesc;
		TextView secondDesc;
		TextView infoText;
		TextView secondInfo;
		Button firstButton;
		Button secondButton;
		ETADLayout firstAdLayout;
		ETADLayout secondAdLayout;
	}

	class AdRowAdapter extends SelectableAdapter {

		private AdRowHolder rowHolder;

		@Override
		public int getCount() {
			int r = listItems.size();
			// Rows round up: 5 ads give 5 / 2 + 1 = 3 rows, the last with one empty cell.
			return r / 2 + (r % 2 == 0 ? 0 : 1);
		}

		@Override
		public Object getItem(int position) {
			// Returns the row position itself; cell data is read from listItems by index instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				rowHolder = new AdRowHolder();
				convertView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.es_itemcell, null);
				rowHolder.firstIcon = (ETNetworkImageView) convertView.findViewById(R.id.ivGameicon);
				rowHolder.firstName = (TextView) convertView.findViewById(R.id.mGamename);
				rowHolder.firstButton = (Button) convertView.findViewById(R.id.mGamedown);
				rowHolder.firstDesc = (TextView) convertView.findViewById(R.id.mGamedesc);
				rowHolder.infoText = (TextView) convertView.findViewById(R.id.tvInfo);
				rowHolder.firstAdLayout = (ETADLayout) convertView.findViewById(R.id.ad_layout);

				rowHolder.secondIcon = (ETNetworkImageView) convertView.findViewById(R.id.ivGameicon2);
				rowHolder.secondName = (TextView) convertView.findViewById(R.id.mGamename2);
				rowHolder.secondButton = (Button) convertView.findViewById(R.id.mGamedown2);
				rowHolder.secondDesc = (TextView) convertView.findViewById(R.id.mGamedesc2);
				rowHolder.secondInfo = (TextView) convertView.findViewById(R.id.tvInfo2);
				rowHolder.secondAdLayout = (ETADLayout) convertView.findViewById(R.id.ad_layout2);

				convertView.setTag(rowHolder);
			} else {
				rowHolder = (AdRowHolder) convertView.getTag();
			}

			// Row 2 shows ads 4 and 5.
			int index = position * 2;
			bindAd(index, rowHolder.firstAdLayout, rowHolder.firstIcon, rowHolder.firstName, rowHolder.firstDesc, rowHolder.infoText, rowHolder.firstButton);
			bindAd(index + 1, rowHolder.secondAdLayout, rowHolder.secondIcon, rowHolder.secondName, rowHolder.secondDesc, rowHolder.secondInfo, rowHolder.secondButton);

			return convertView;
		}

		/**
		 * The fourth view gets the description and the fifth the size, so the callers' firstDesc
		 * shows desc and infoText shows size.
		 */
		private void bindAd(int index, final ETADLayout adLayout, ETNetworkImageView icon, TextView name, TextView info, TextView size, Button button) {
			if (index < listItems.size()) {
				// Restores visibility, since a recycled cell may have been hidden for a shorter
				// list.
				adLayout.setVisibility(View.VISIBLE);
				final AppBean ai = listItems.get(index);
				adLayout.setAdBase(ai.appId, 9, 0);
				icon.loadUrl(ai.icon, -1);
				name.setText(ai.title);
				size.setText(ai.size);
				info.setText(ai.desc);

				boolean isDownload = true;
				// A missing launch intent means the package cannot be started, so the button
				// offers a download.
				final Intent startIntent = activity.getPackageManager().getLaunchIntentForPackage(ai.pkg);
				if (startIntent == null) {
					button.setText(R.string.es_apkdown);
					isDownload = true;
				} else {
					try {
						int v = activity.getPackageManager().getPackageInfo(ai.pkg, 0).versionCode;
						// An installed version at or above the ad's versionCode means open; a
						// lower one means update, which downloads like a fresh install.
						if (v >= ai.versionCode) {
							button.setText(R.string.es_apkstart);
							isDownload = false;
						} else {
							button.setText(R.string.es_apkupdate);
							isDownload = true;
						}
					} catch (Exception e) {
						// If the version lookup throws, the app is treated as installed and
						// opened.
						isDownload = false;
						button.setText(R.string.es_apkstart);
						e.printStackTrace();
					}
				}

				if (isDownload) {
					// A new listener per bind replaces the previous item's listener on a recycled
					// row.
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String contentUrl = ai.actionUrl;
							// Queues the trimmed actionUrl only with a network connection,
							// otherwise shows a toast; the pending ad event is reported either
							// way.
							if (NetworkManager.isNetworkAvailable(activity)) {
								contentUrl = contentUrl.trim();
								DownloadMarketService.queueDownloadTask(activity, ai.appId, "", ai.title, contentUrl);
							} else {
								ViewUtils.showToast(activity, R.string.e0022);
							}
							adLayout.reportPendingEvent();
						}
					});
				} else {
					button.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							activity.startActivity(startIntent);
							adLayout.reportPendingEvent();
						}
					});
				}
			} else {
				// INVISIBLE keeps the empty cell's space in the row.
				adLayout.setVisibility(View.INVISIBLE);
			}
		}

		public void unregisterDataSetObserver(DataSetObserver observer) {
			// Passes only non-null observers on to the superclass.
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}
	}

	/**
	 * Called by message 0 on the handler's thread.
	 */
	public void updateBanner() {
		bannerItems.addAll(pendingBannerItems);
		pendingBannerItems.clear();

		// Passes the whole accumulated list, not only the newly added items.
		bannerView.loadAds(bannerItems, executor);
		indicatorLayout.setVisibility(View.VISIBLE);
		int size = bannerItems.size();
		indicatorLayout.removeAllViews();
		// A single banner gets no dots, and the indicator is hidden when that banner has no title.
		if (size == 1) {
			AppBean app = bannerItems.get(0);
			if (TextUtils.isEmpty(app.title))
				indicatorLayout.setVisibility(View.GONE);
			return;
		}

		// One dot per banner with 2 px side padding; the first starts as current to match the
		// first page.
		for (int i = 0; i < size; i++) {
			ImageView image = new ImageView(activity);
			if (i == 0)
				image.setImageResource(R.drawable.banner_indicator_current);
			else
				image.setImageResource(R.drawable.banner_indicator);
			image.setPadding(2, 0, 2, 0);
			indicatorLayout.addView(image);
		}
	}
}
