/*
 * Shows a pull-to-refresh list of related reading cards for one category and post, loading them
 * page by page from a server on a background thread. loadPage builds a signed request, parses the
 * reply into LifeCard objects and hands the results to ReadHandler as numbered messages.
 * ReadHandler then updates the shared items list, the adapter and the empty, loading and footer
 * views on the UI thread. onCreate must read the intent extras and the session before initViews,
 * because initViews starts loading page 1. Reminder ids arriving as EventBus TimedValue events are
 * written into matching cards and the list is redrawn.
 */
package cn.zenrilia.calendar.google.tools.life;

import app.support.Md5Utils;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.TokenEncoder;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.appinfo.AppInfo;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.PullToRefreshRelativeLayout;
import cn.zenrilia.calendar.google.common.customviews.PullToRefreshRelativeLayout.PullToRefreshListener;
import cn.zenrilia.calendar.google.data.holder.TimedValue;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;

import java.util.ArrayList;
import java.util.Hashtable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class LifeRelatedReadActivity extends EFragmentActivity implements OnClickListener {

	private Activity activity;

	private PullToRefreshRelativeLayout refreshLayout;
	private ListView listView;
	private ItemListAdapter adapter;
	private RelativeLayout emptyLayout;
	private TextView emptyText;
	private LoadingView loadingView;
	private LoadingViewBottom bottomLoading;
	private SyncSettings accountSession;

	private ArrayList<LifeCard> items = new ArrayList<LifeCard>();
	/**
	 * 1 while the server reports more pages. Each reply overwrites it from data.hasMore, and the
	 * scroll listener only asks for the next page while it is 1.
	 */
	private int hasMore = 1;
	/**
	 * Set while a request is in flight, so a second loadPage call for a later page returns
	 * without sending anything.
	 */
	private boolean loading = false;
	/**
	 * lastVisibleItem is one past the last visible list position, header included. pageNumber is
	 * the page most recently requested, and it moves back by one when a later page fails.
	 */
	private int lastVisibleItem = 0, firstVisibleItem, pageNumber = 1;

	private int moldId;
	private String postId;
	private String moldName;

	/**
	 * Created with the activity, so its messages are handled on the main thread, where every view
	 * update in ReadHandler runs.
	 */
	private ReadHandler handler = new ReadHandler();
	private ETIconButtonTextView closeButton;

	private long adItemId;
	private String sourceTag;
	private int index;

	/**
	 * Runs one request on a new thread. Page 1 bypasses the loading guard so a pull-to-refresh
	 * always goes out, while later pages are skipped if a request is in flight. Results reach
	 * handler as message 1 (page 1), 2 (later page, arg1 = page), 3 (failure, arg1 = page) or 6
	 * (status 1000 with no data object).
	 */
	private void loadPage(final int pageNo) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (loading && pageNo != 1)
						return;
					loading = true;

					// The auth token is the session's access token and device id wrapped in JSON,
					// then encoded with TokenEncoder.
					JSONObject accountInfo = new JSONObject();
					accountInfo.put("acctk",
							accountSession.getAccessToken());
					accountInfo.put("up", "ANDROID");
					accountInfo.put("device",
							accountSession.getDeviceId());
					String acctk = TokenEncoder.encode(accountInfo
							.toString().getBytes());

					String deviceInfo = themeManager.getDeviceId()
							+ themeManager.getMac()
							+ themeManager.getAndroidId();
					// devid is the MD5 hex digest of the device id, MAC and Android id strings
					// joined with no separator.
					String deviceIDStr = Md5Utils.md5Hex(deviceInfo
							.getBytes());

					String localServiceVersion = ""
							+ activity.getPackageManager()
							.getPackageInfo(
									activity.getPackageName(),
									0).versionCode;

					/* 请求数据 */
					Hashtable<String, String> data = new Hashtable<String, String>();
					data.put("app_key", "YOUR_APP_KEY");
					data.put("app_ts", "" + System.currentTimeMillis());
					data.put("devid", deviceIDStr);
					data.put("local_svc_version",
							localServiceVersion);
					data.put("auth_token", acctk);
					data.put("uid",
							accountSession.getUid());
					// An ad item id of 0, the intent default, is sent as an empty item_id rather
					// than "0".
					if (adItemId != 0) {
						data.put("item_id", adItemId + "");
					} else {
						data.put("item_id", "");
					}
					data.put("post_id", postId);

					data.put("page", pageNo + "");
					data.put("channel",
							AppInfo.getUmengChannel(ApplicationManager.appContext));
					data.put("platform", "ANDROID");
					data.put("locale", "zh_CN");
					data.put("vercode",
							"" + new AppInfo(activity.getApplicationContext()).getVersionCode());
					data.put("os_version",
							"" + ViewUtils.getOsVersion());

					data.put("mold_id", "" + moldId);

					NetworkManager.addCommonParams(ApplicationManager.appContext, data);

					// Blocks this worker thread. An empty reply, a status other than 1000 or any
					// exception is reported as message 3 for this page.
					String resultStr = NetworkManager.getInstance()
							.request(ApiUrls.relatedReadMoreUrl,
									data);

					/* 解析返回结果 */
					if (!TextUtils.isEmpty(resultStr)) {
						JSONObject result = new JSONObject(resultStr);
						int status = result.optInt("status");
						if (status == 1000) {
							JSONObject dataObj = result.optJSONObject("data");
							if (dataObj != null) {
								// hasMore is written before the message is sent, so the handler's
								// footer logic reads the new value.
								hasMore = dataObj.optInt("hasMore");
								JSONArray array = dataObj.optJSONArray("list");
								ArrayList<LifeCard> tempItems = new ArrayList<LifeCard>();
								if (array != null && array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject item = array
												.optJSONObject(i);
										LifeCard card = new LifeCard();
										card.parse(item);
										card.viewType = 0;
										// Cards whose sdkType is "gdt" are dropped, so a page can
										// yield fewer cards than the server listed, or none.
										if (!card.sdkType
												.equals("gdt")) {
											tempItems.add(card);
										}
									}
								}
								// Page 1 replaces the list and later pages append. An empty
								// tempItems is still sent, and for page 1 it shows the empty text.
								if (pageNo == 1) {
									handler.obtainMessage(1, tempItems).sendToTarget();
								} else {
									handler.obtainMessage(2, pageNo, 0, tempItems).sendToTarget();
								}
							} else {
								handler.obtainMessage(6).sendToTarget();
							}
						} else {
							handler.obtainMessage(3, pageNo, 0).sendToTarget();
						}
					} else {
						handler.obtainMessage(3, pageNo, 0).sendToTarget();
					}
					loading = false;
				} catch (Exception e) {
					e.printStackTrace();
					// The flag is cleared on failure too; otherwise later pages could never be
					// requested again.
					handler.obtainMessage(3, pageNo, 0).sendToTarget();
					loading = false;
				}
			}
		});
		thread.start();
	}

	private void initViews() {
		setTheme((RelativeLayout) findViewById(R.id.top_layout));
		closeButton = (ETIconButtonTextView) findViewById(R.id.close_button);
		closeButton.setOnClickListener(this);

		TextView headerTittle = (TextView) findViewById(R.id.header_tittle);
		headerTittle.setText(moldName);

		refreshLayout = (PullToRefreshRelativeLayout) findViewById(R.id.refresh_list);
		emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
		emptyText = (TextView) findViewById(R.id.empty_text);
		loadingView = (LoadingView) findViewById(R.id.loading_layout);
		listView = (ListView) findViewById(R.id.items_list);
		// This 1px view is added as a header, so it takes list position 0 and each item's position
		// is its index plus one.
		TextView footView = new TextView(activity);
		footView.setHeight(1);
		listView.addHeaderView(footView);
		refreshLayout.setListView(listView);
		refreshLayout
				.setOnRefreshListener(new PullToRefreshListener() {

					@Override
					public void onRefreshCancel() {

					}

					@Override
					public void onRefresh() {
						// Refresh restarts at page 1. A later page still in flight is then ignored
						// by ReadHandler because its arg1 no longer equals pageNumber.
						pageNumber = 1;
						loadPage(pageNumber);
					}
				});
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstIndex, int totalIndex,
					int rest) {
				firstVisibleItem = firstIndex;
				// The third argument is the visible row count, so this sum is one past the last
				// visible position.
				lastVisibleItem = firstIndex + totalIndex;

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case OnScrollListener.SCROLL_STATE_IDLE:
						/* 滑动停止时，重新定义一个高度。 */
						resizeList();
						// Example: with 20 items, a first visible position of 11 and 10 rows shown
						// give 21 ≥ 20, so the next page is requested once scrolling stops.
						if (lastVisibleItem >= items.size()) {
							if (hasMore == 1 && !loading) {
								pageNumber = pageNumber + 1;
								loadPage(pageNumber);
							}
						}
						break;
					case OnScrollListener.SCROLL_STATE_FLING:
						break;
					case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						break;
					default:
						break;
				}
			}
		});
		bottomLoading = new LoadingViewBottom(this.activity);
		bottomLoading.setLoadingVisibility(View.GONE);
		listView.addFooterView(bottomLoading);
		adapter = new ItemListAdapter(activity, postId, index, moldId, adItemId);
		listView.setAdapter(adapter);
		// The list stays hidden behind loadingView until the first reply, and ReadHandler then
		// shows either it or the empty layout.
		listView.setVisibility(View.GONE);
		loadPage(pageNumber);
		ViewUtils.applyIconButtonTheme(closeButton, this);
		ViewUtils.applyTitleTheme(headerTittle, this);
	}

	@SuppressWarnings("deprecation")
	public void resizeList() {
		try {
			int mAdHeight = ViewUtils.getStatusBarHeight(activity)
					+ ViewUtils.dip2px(activity, 48);
			AdLayoutHelper.updateAllAdViews(listView, mAdHeight, StoragePaths.maxCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private class ReadHandler extends Handler {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					// This local shadows the field, hence the qualified
					// LifeRelatedReadActivity.this.items below.
					ArrayList<LifeCard> items = (ArrayList<LifeCard>) msg.obj;
					LifeRelatedReadActivity.this.items.clear();
					LifeRelatedReadActivity.this.items.addAll(items);
					if (refreshLayout.isRefreshing()) {
						refreshLayout.hideRefreshHeader();
					}
					loadingView.setVisibility(View.GONE);
					if (LifeRelatedReadActivity.this.items.size() > 0) {
						emptyLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						adapter.setItems(
								LifeRelatedReadActivity.this.items);
						adapter.notifyDataSetChanged();
						// The bottom loading footer stays visible only while more pages exist.
						if (hasMore == 1) {
							bottomLoading
									.setLoadingVisibility(View.VISIBLE);
						} else {
							bottomLoading.setLoadingVisibility(View.GONE);
						}
					} else {
						emptyText.setText(R.string.empty_text);
						emptyLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
					// Message 4 calls resizeList half a second after the adapter change.
					sendEmptyMessageDelayed(4, 500);
					break;
				case 2:
					// Drops a page that is no longer current, e.g. page 3 arriving after a refresh
					// has reset pageNumber to 1.
					if (msg.arg1 != pageNumber)
						break;
					ArrayList<LifeCard> itemsMore = (ArrayList<LifeCard>) msg.obj;
					LifeRelatedReadActivity.this.items.addAll(itemsMore);
					adapter.setItems(
							LifeRelatedReadActivity.this.items);
					adapter.notifyDataSetChanged();
					if (hasMore == 1) {
						bottomLoading.setLoadingVisibility(View.VISIBLE);
					} else {
						bottomLoading.setLoadingVisibility(View.GONE);
					}
					break;
				case 3:
					if (msg.arg1 != pageNumber)
						break;
					if (refreshLayout.isRefreshing()) {
						refreshLayout.hideRefreshHeader();
					}
					loadingView.setVisibility(View.GONE);
					// A failure on page 1 shows the error text in place of the list. On a later
					// page the counter steps back so the next idle scroll asks for the same page
					// again: a failed page 3 leaves pageNumber at 2, and the retry requests 3.
					if (pageNumber == 1) {
						emptyText.setText(R.string.error_text);
						emptyLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					} else {
						pageNumber = pageNumber - 1;
						ViewUtils.showToast(activity, getString(R.string.toast_network_no_more));
					}
					break;
				case 4:
					resizeList();
					break;
				case 5:
					// Sent by onEvent, which may run off the UI thread, so the adapter is
					// refreshed here instead.
					adapter.notifyDataSetChanged();
					break;
				case 6:
					// Reached when status is 1000 but no data object came back; it replaces the
					// list with the empty text.
					if (refreshLayout.isRefreshing()) {
						refreshLayout.hideRefreshHeader();
					}
					loadingView.setVisibility(View.GONE);
					emptyText.setText(R.string.empty_text);
					emptyLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			close();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		setContentView(R.layout.life_read_layout);
		adItemId = getIntent().getLongExtra("ad_item_id", 0);
		postId = getIntent().getStringExtra("tid");
		moldId = getIntent().getIntExtra("mold_id", -1);
		moldName = getIntent().getStringExtra("mold_name");
		index = getIntent().getIntExtra("index", -1);
		sourceTag = getIntent().getStringExtra("c_m");
		accountSession = SyncSettings.getInstance(activity);
		// Registered before initViews and removed in onDestroy, so reminder events arrive for the
		// activity's whole lifetime.
		EventBus.getDefault().register(this);
		// Must follow the extras and session reads: initViews uses moldName, postId, index, moldId
		// and adItemId and starts page 1, whose request reads accountSession.
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(final TimedValue event) {
		try {
			// -1 targets the card currently open in LifeDetailsActivity
			long postId = event.endMillis;
			LifeCard card = null;
			if (postId == -1) {
				for (int i = 0; i < items.size(); i++) {
					card = items.get(i);
					if (card.itemId == LifeDetailsActivity.currentDetailId) {
						card.remindId = event.startMillis;
						handler.sendEmptyMessage(5);
						break;
					}
				}
			} else {
				for (int i = 0; i < items.size(); i++) {
					card = items.get(i);
					if (card.itemId == event.endMillis) {
						card.remindId = event.startMillis;
						handler.sendEmptyMessage(5);
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Logs a page view tagged with the c_m extra on every resume; logging errors are
			// ignored.
			AdEventLogger.logEventWithCm("page_view", -2, 12, 0, "", "", sourceTag + "");
		} catch (Exception e) {
		}
	}
}
