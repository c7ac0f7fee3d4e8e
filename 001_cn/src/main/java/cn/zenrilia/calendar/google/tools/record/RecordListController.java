/*
 * Drives a ListView of calendar records that starts at today's month and adds one more month each
 * time the user reaches the bottom. RecordLoader fetches a month and calls back. Both of its
 * callbacks post onto uiHandler, where showRecords appends the records, or replaces them during a
 * reload, in RecordListAdapter2 and toggles the loading footer and the empty view. uiHandler also
 * queues the paging triggers: message 1 comes from the scroll listener, message 2 follows a
 * resume, and message 3 asks for a reload. setupViews must run before anything touches pager,
 * listView or bottomLoading; depending on the init flag, it runs during construction or after an
 * 800 ms delay.
 */
package cn.zenrilia.calendar.google.tools.record;

import app.support.StringUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.manager.CalendarItemActions;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class RecordListController implements View.OnClickListener {
	private ListView listView;
	private RecordListAdapter2 adapter;
	/**
	 * Created only in setupViews, so it stays null until then; onResume, onPause and reloadData
	 * check for that.
	 */
	private RecordLoader pager;
	private MonthRecordLoader loader;
	/**
	 * True from reloadData until the next showRecords call; while it is set, further reloadData
	 * calls return at once and showRecords replaces the items instead of appending.
	 */
	private boolean reloading = false;
	private boolean reloadRequested = false;
	/**
	 * Captured once at construction, with the year at index 0 and the month at index 1, so every
	 * reload goes back to the month that was current then.
	 */
	private int[] todayDate = ViewUtils.getCurrentDate();
	private LoadingViewBottom bottomLoading;
	private View bottomLoadingGroup;
	/**
	 * Holds the month last requested, or after onEventsLoaded the month the loader reports;
	 * loadNextMonth steps on from this pair.
	 */
	private int year;
	private int month;
	private int selectedCategory = -2;
	private View rootView;

	private Activity activity = null;
	private boolean resumed = false;
	private LinearLayout emptyContainer;
	private View emptyView;
	/**
	 * Filled by onMonthLoaded and drained by the next onEventsLoaded, which puts these items in
	 * front of its batch.
	 */
	private ArrayList<EcalendarTableDataBean> pendingItems;
	/**
	 * Latest first visible position from onScroll, counting the header; it stays -1 until the
	 * first scroll callback.
	 */
	private int firstVisibleItem = -1;
	private CalendarItemActions recordManager;

	public RecordListController(Activity activity, boolean init,
			int selectedCategory) {
		super();
		this.selectedCategory = selectedCategory;
		init(activity, init);
	}

	private void setupViews() {
		pager = new RecordLoader(activity.getApplicationContext(), new RecordLoader.LoadCallback() {
			@Override
			public void onRangeLoaded(ArrayList<EcalendarTableDataBean> records) {
				// Not used here
			}

			@Override
			public void onMonthLoaded(ArrayList<EcalendarTableDataBean> records) {
				uiHandler.post(new Runnable() {

					@Override
					public void run() {
						// Keeps up to five records whose colorIndex isn't 3, in list order,
						// skipping colorIndex 3 entries without counting them, then puts a
						// colorIndex 3 header bean first. For example, eight records whose second
						// one has colorIndex 3 yield the header plus records 1, 3, 4, 5 and 6. A
						// null or empty list leaves pendingItems as it was.
						if (records != null && records.size() > 0) {
							ArrayList<EcalendarTableDataBean> items = new ArrayList<>();
							int size = records.size();
							int actual = 0;
							int maxCount = 5;
							for (int i = 0; i < size; i++) {
								if (actual >= maxCount) {
									break;
								}
								if (records.get(i).colorIndex != 3) {
									actual++;
									items.add(records.get(i));
								}
							}
							// header entry that opens the upcoming events screen
							EcalendarTableDataBean bean = new EcalendarTableDataBean();
							bean.weight = 0;
							bean.isSynced = true;
							bean.title = activity.getString(R.string.been_upcoming_events);
							bean.colorIndex = 3;
							items.add(0, bean);

							pendingItems = items;
						}
					}
				});
			}

			@Override
			public void onEventsLoaded(ArrayList<EcalendarTableDataBean> records) {
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						// Syncs year and month with the loader so the next loadNextMonth steps
						// from the month it actually reached, and labels the footer with the month
						// ViewUtils.getPrevMonth gives for that pair, the one a further load would
						// request.
						if (loader != null) {
							year = loader.getYear();
							month = loader.getMonth();
							int[] yearAndMonth = ViewUtils.getPrevMonth(year,
									month);
							bottomLoading.setText(activity.getString(R.string.page_select_loading_text)
									+ yearAndMonth[0]
									+ activity.getString(R.string.year)
									+ StringUtils.padTwo(yearAndMonth[1])
									+ activity.getString(R.string.month)
									+ activity
											.getString(R.string.app_name_ecalendar));
						}
						// add pendingItems
						if (pendingItems != null && pendingItems.size() > 0) {
							// Staged items reach the list only if the onMonthLoaded runnable ran
							// before this one on uiHandler; clearing them afterwards keeps them
							// from being prepended a second time.
							records.addAll(0, pendingItems);
							pendingItems.clear();
						}

						bottomLoading.setLoadingVisibility(View.GONE);
						// hasNext is always true here, so the loading footer group is shown and
						// the loader cache is switched off after every load.
						showRecords(records, true);
					}
				});
			}
		});
		loader.setListener(new MonthRecordLoader.OnMonthLoadedListener() {

			@Override
			public void onLoaded() {
			}
		});
		recordManager = new CalendarItemActions(activity);
		listView = (ListView) rootView.findViewById(R.id.list);
		listView.setDividerHeight(0);
		listView.setFastScrollEnabled(false);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setVerticalScrollBarEnabled(false);

		TextView divider = new TextView(activity);
		divider.setHeight(1);
		divider.setBackgroundColor(activity.getResources().getColor(
				R.color.list_container_divide));
		listView.addFooterView(divider);
		divider.setOnClickListener(this);

		// Add footer loading view
		bottomLoading = new LoadingViewBottom(activity);

		bottomLoading.setBackgroundColor(activity.getResources().getColor(R.color.white));
		bottomLoading.setOnClickListener(this);
		bottomLoadingGroup = bottomLoading.getControlVisiableVG();

		listView.addFooterView(bottomLoading);

		// The zero-height header makes getHeaderViewsCount return 1, which the click handlers
		// subtract and which showRecords checks before adding the empty view.
		TextView placeHolder = new TextView(activity);
		placeHolder.setHeight(0);
		listView.addHeaderView(placeHolder);

		// click listeners
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions count the placeholder header, so it is subtracted first; footer rows
				// land at or past items.size() and are ignored. The upcoming-events header is
				// recognised by colorIndex 3 together with its title, and any other colorIndex 3
				// row does nothing.
				position -= listView.getHeaderViewsCount();
				if (position >= 0 && position < adapter.items.size()) {
					EcalendarTableDataBean item = (EcalendarTableDataBean) adapter
							.getItem(position);
					if (item.colorIndex == 3
							&& item.title.equals(activity.getString(R.string.been_upcoming_events))) {
						Intent intent = new Intent(activity, RecordFutureActivity.class);
						activity.startActivity(intent);
					} else if (item.colorIndex != 3) {
						if (recordManager == null) {
							recordManager = new CalendarItemActions(activity);
						}
						recordManager.showDetail(item);
					}
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Uses the same header offset as clicks; an index outside items, such as a
					// footer row, throws, and the catch swallows it and still returns true.
					position -= listView.getHeaderViewsCount();
					EcalendarTableDataBean bean = adapter.items.get(position);
					// Returning false for colorIndex 3 or 4 leaves the long press unconsumed, so
					// those rows get no action menu.
					if (bean.colorIndex == 4
							|| bean.colorIndex == 3) {
						return false;
					}
					if (recordManager == null) {
						recordManager = new CalendarItemActions(activity);
					}
					recordManager.showDefaultActionMenu(bean, new CalendarItemActions.ItemCallback() {
						@Override
						public void onItemAction(EcalendarTableDataBean bean) {
							// An item with lineType 4 triggers a full reload from today's month;
							// any other item is only removed from the adapter's list in place.
							if (bean.lineType == 4) {
								reloadData("itemLongClick");
							} else {
								adapter.items.remove(bean);
								adapter.notifyDataSetChanged();
							}
						}
					},"");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging fires only when scrolling stops, the loader cache is off, the list has
				// been scrolled away from its top, the loading footer group is shown and the last
				// row, footers included, is on screen. The 100 ms delay lets the next scroll
				// cancel it, because every call that fails the outer check removes the pending
				// message 1.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& loader != null && !loader.isCacheEnabled()) {
					if (adapter != null
							&& firstVisibleItem != 0
							&& bottomLoadingGroup.getVisibility() == View.VISIBLE
							&& view.getLastVisiblePosition() == view.getCount() - 1) {
						uiHandler.sendEmptyMessageDelayed(1, 100);
					}
				} else {
					uiHandler.removeMessages(1);
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int count) {
				firstVisibleItem = first;
			}
		});

		// The first load asks for today's month, and later pages step from year and month.
		year = todayDate[0];
		month = todayDate[1];
		pager.requestLoad(year, month, selectedCategory, 0, "Init", loader);
	}

	private void loadNextMonth() {
		// While the loader cache is on, paging is skipped entirely; showRecords switches the cache
		// off after each load.
		if (loader.isCacheEnabled()) {
			return;
		}
		bottomLoading.setLoadingVisibility(View.VISIBLE);
		// Each page stores the pair that ViewUtils.getPrevMonth returns for the current year and
		// month before requesting it, so the following step continues from there.
		int[] next = ViewUtils.getPrevMonth(year, month);
		year = next[0];
		month = next[1];
		pager.requestLoad(year, month, selectedCategory, 0, "calAndAddPreMonth", loader);
	}

	Handler uiHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Message 2 reloads if a reload was requested. Otherwise, unless the empty view is
			// showing, it loads another page when the last row is already on screen, which covers
			// a list too short to scroll.
			switch (msg.what) {
			case 1:
				loadNextMonth();
				break;
			case 2:
				if (reloadRequested) {
					reloadData("handler--2");
				} else if (emptyContainer == null
						|| emptyContainer.getVisibility() != View.VISIBLE) {
					if (adapter != null && listView.getLastVisiblePosition() == listView.getCount() - 1
									&& bottomLoadingGroup.getVisibility() == View.VISIBLE) {
						loadNextMonth();
					}
				}
				break;
			case 3:
				reloadData("handler--3");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void showRecords(List<EcalendarTableDataBean> records,
			boolean hasNext) {
		// The first call builds the adapter around records. Later calls append to its items, and
		// during a reload they clear the items first and jump back to the top. An empty result
		// outside a reload leaves the list untouched, while an empty reload still clears it.
		if (adapter == null) {
			adapter = new RecordListAdapter2(listView,records, activity);
			listView.setAdapter(adapter);
		} else {
			if (listView.getAdapter() == null) {
				listView.setAdapter(adapter);
			}
			if (records != null && (records.size() != 0 || reloading)) {
				if (reloading) {
					adapter.items.clear();
				}
				adapter.items.addAll(records);
				adapter.notifyDataSetChanged();
				if (reloading) {
					listView.setSelection(0);
				}
			}
		}

		bottomLoadingGroup.setVisibility(hasNext ? View.VISIBLE : View.GONE);
		if (adapter != null && adapter.items.size() == 0
				&& listView.getHeaderViewsCount() == 1) {
			// Built only once, when the list has no items and only the placeholder header. Its
			// container gets a minimum height equal to the root view's current height, and it then
			// stays among the footers, only shown or hidden.
			if (emptyView == null) {
				emptyView = activity.getLayoutInflater().inflate(
						R.layout.common_null, null);
				((LinearLayout) emptyView.findViewById(R.id.common_null_container)).setGravity(Gravity.CENTER);
				((LinearLayout) emptyView.findViewById(R.id.common_null_container)).setPadding(0, 0, 0, 0);
				((ImageView) emptyView.findViewById(R.id.null_img)).setImageResource(R.drawable.calendar_google_null_logo);
				((TextView) emptyView.findViewById(R.id.null_text)).setText(R.string.record_manager_null);
				emptyView.setOnClickListener(this);
				DisplayMetrics dm = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				int emptyHeight = rootView.getHeight();
				emptyContainer = (LinearLayout) emptyView
						.findViewById(R.id.common_null_container);
				emptyContainer.setMinimumHeight(emptyHeight);
				listView.addFooterView(emptyView);
				// keep the loading footer below the empty view
				listView.removeFooterView(bottomLoading);
				listView.addFooterView(bottomLoading);
			}
			emptyContainer.setVisibility(View.VISIBLE);
		} else if (emptyContainer != null) {
			emptyContainer.setVisibility(View.GONE);
		}

		if (hasNext) {
			loader.setCacheEnabled(false);
		}

		// Cleared last, so the items.clear above happens only for the batch that answers a reload.
		reloading = false;
	}

	public void setCategory(int category) {
		// An unchanged category is ignored, and a new one triggers a full reload from today's
		// month.
		if (category == selectedCategory) {
			return;
		}
		selectedCategory = category;
		reloadData("changedSelectCat");
	}

	public View getRootView() {
		return rootView;
	}

	public void init(Activity activity, boolean init) {
		this.activity = activity;
		loader = new MonthRecordLoader(activity);
		loader.setLimits(120, 18);
		ApplicationManager.getInstance();
		rootView = this.activity.getLayoutInflater().inflate(R.layout.record_manager_fragment_list, null);
		// With init true, the views are set up now and the controller counts as resumed; otherwise
		// setup waits 800 ms on uiHandler, and an onDestroy before then cancels it.
		if (init) {
			resumed = true;
			setupViews();
		} else {
			uiHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					setupViews();
				}
			}, 800L);
		}
	}

	public void onDestroy() {
		// Drops pending paging and reload messages along with a delayed setupViews.
		uiHandler.removeCallbacksAndMessages(null);
		loader.releaseCache();
	}

	public void onResume() {
		if (pager != null) {
			pager.start();
		}
		setResumed(true);
	}

	public void onPause() {
		if (pager != null) {
			pager.stop();
		}
		setResumed(false);
	}

	public void setResumed(boolean resumed) {
		this.resumed = resumed;
		// At most one message 2 is queued: any pending one is dropped, and if the controller is
		// resumed a fresh one is scheduled 100 ms out.
		if (uiHandler.hasMessages(2)) {
			uiHandler.removeMessages(2);
		}

		if (this.resumed) {
			uiHandler.sendEmptyMessageDelayed(2, 100);
		}
	}

	public void reloadData(String from) {
		if (reloading) {
			return;
		}
		// A reload is refused while another is pending or while the loader cache is on. Otherwise
		// the loader is reset and loading restarts at today's month, with the caller's label
		// appended to the tag passed to requestLoad.
		if (loader != null && loader.isCacheEnabled()) {
			return;
		}
		reloading = true;
		if (loader != null) {
			loader.reset();
		}
		reloadRequested = false;
		if (pager != null) {
			year = todayDate[0];
			month = todayDate[1];
			pager.requestLoad(year, month, selectedCategory, 0, "reloadData:"
					+ from, loader);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the bottom loading footer reacts; the divider and the empty view also register this
		// listener but fall through.
		if (bottomLoading == v) {
			loadNextMonth();
		}
	}
}
