/*
 * Builds the record list page and pages records into it one month at a time. setupViews wires a
 * MyListView with two headers and two footers and creates a RecordLoader; each request passes
 * year, month, categoryId and the shared MonthRecordLoader dateState. onMonthLoaded posts the
 * result to the handler, and showData either appends it or, during a reload, replaces the items.
 * showData also keeps requesting months while the adapter has fewer than 10 rows. Views and loader
 * exist only after setupViews, which runs at once or 800 ms after construction depending on the
 * constructor flag.
 */
package cn.zenrilia.calendar.google.tools.record;

import app.support.StringUtils;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.CalendarItemActions;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.notice.MyListView;
import cn.zenrilia.calendar.google.tools.todo.TodoActivity;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;

import java.util.ArrayList;
import java.util.List;

public class RecordPage implements View.OnClickListener {
    private MyListView listView;
    private LoadingViewBottom loadingView;
    private LinearLayout futureEntry;
    private View loadingContainer;
    private TextView footerView;
    private LinearLayout emptyLayout;
    private View emptyView;
    private RecordListAdapter2 adapter;
    /**
     * Starts at -2; setCategory reloads only when given a different id, and the value goes to
     * every requestLoad and to RecordFutureActivity as "catid".
     */
    private int categoryId = -2;
    private RecordLoader loader;
    /**
     * Set by reloadData until showData consumes the result; while true, further reloadData calls
     * are ignored and showData clears the old items before adding.
     */
    private boolean reloading = false;
    private boolean dataPending = false;//为true时，handler收到消息2会重新加载数据
    /**
     * year and month are the month the next requestLoad asks for; reloadData resets them to
     * defaultYearMonth and onMonthLoaded copies them from dateState.
     */
    private int year;
    private int month;
    /**
     * Computed once at construction; index 0 is used as the year and index 1 as the month.
     */
    private int[] defaultYearMonth = ViewUtils.getCurrentDate();
    private Activity activity = null;
    private View rootView;
    public MainActivity.PageScrollListener listener;
    /**
     * The constructor value decides immediate or delayed setup; onPause and onResume then toggle
     * it, and showData only schedules message 2 while it is true.
     */
    private boolean loadMoreEnabled = false;

    private LinearLayout syncTipLayout;

    /**
     * Passed to every requestLoad; while its cache flag is on, loadNextPage does nothing, and
     * showData turns the flag off after each page.
     */
    private MonthRecordLoader dateState;
    /**
     * 记录列表第一个可见项的位置，用于滑动停止时判断是否加载下一页
     */
    private int firstVisibleItem = -1;
    /**
     * 用于各列表项的点击事件
     */
    private CalendarItemActions actions;
    /**
     * Message codes: 1 loads the next month, 3 forces a reload, and 2 reloads if dataPending is
     * set or otherwise loads more when the list sits at its last row.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadNextPage();
                    break;
                case 2:
                    if (dataPending) {
                        reloadData("handler--2");
                    } else if ((emptyLayout == null || emptyLayout.getVisibility() != View.VISIBLE) && null != adapter && listView.getLastVisiblePosition() == listView.getCount() - 1 && footerView.getVisibility() == View.VISIBLE) {
                        loadNextPage();
                    }
                    break;
                case 3:
                    reloadData("handler--3");
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * With loadMoreEnabled false, setupViews is delayed 800 ms and the field stays false; until
     * then getListView returns null and reloadData requests nothing because loader is null.
     */
    public RecordPage(Activity activity, boolean loadMoreEnabled) {
        this.activity = activity;
        dateState = new MonthRecordLoader(activity);
        ApplicationManager.getInstance();
        rootView = this.activity.getLayoutInflater().inflate(R.layout.record_page, null);
        actions = new CalendarItemActions(this.activity);
        if (loadMoreEnabled) {
            this.loadMoreEnabled = true;
            setupViews();
        } else {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    setupViews();
                }

            }, 800);
        }
    }

    private void setupViews() {
        loader = new RecordLoader(activity.getApplicationContext(), new RecordLoader.LoadCallback() {

            // Runs on the loader's callback and hands the work to the handler, so view updates
            // happen on the handler's thread. year and month take dateState's values so that the
            // next loadNextPage continues from there. The label is built from
            // ViewUtils.getPrevMonth of that month, with the month padded to two digits.
            @Override
            public void onMonthLoaded(final ArrayList<EcalendarTableDataBean> records) {
                handler.post(new Runnable() {
                    public void run() {
                        if (dateState != null) {
                            year = dateState.getYear();
                            month = dateState.getMonth();
                            int[] yearMonth = ViewUtils.getPrevMonth(year, month);
                            loadingView.setText(activity.getString(R.string.strYear) + yearMonth[0] + activity.getString(R.string.strMonth) + StringUtils.padTwo(yearMonth[1]) + activity.getString(R.string.strRecord) + activity.getString(R.string.str_loading));
                            loadingView.setLoadingVisibility(View.GONE);
                        }
                        showData(records);
                    }
                });
            }

            // Only month results drive this page; range and event results are ignored.
            @Override
            public void onRangeLoaded(ArrayList<EcalendarTableDataBean> records) {

            }

            @Override
            public void onEventsLoaded(ArrayList<EcalendarTableDataBean> records) {

            }

        });

        listView = (MyListView) rootView.findViewById(R.id.record_list);
        //去除分割线
        listView.setDividerHeight(0);
        listView.setFastScrollEnabled(false);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setVerticalScrollBarEnabled(false);

        // loadingView is the second footer; tapping it calls loadNextPage through onClick.
        loadingView = new LoadingViewBottom(activity);
        loadingView.setBackgroundColor(activity.getResources().getColor(R.color.base_background));
        loadingView.setOnClickListener(this);
        // This one-pixel footer's visibility also records whether the last page had rows; the
        // scroll listener and message 2 check it before loading more.
        footerView = new TextView(activity);
        footerView.setHeight(1);
        footerView.setBackgroundColor(activity.getResources().getColor(R.color.divider_def));
        listView.addFooterView(footerView);
        footerView.setOnClickListener(this);

        loadingContainer = loadingView.getControlVisiableVG();
        loadingContainer.setVisibility(View.GONE);
        listView.addFooterView(loadingView);

        // The zero-height header and futureView make the list's headers, so every adapter index is
        // the list position minus getHeaderViewsCount.
        TextView placeHoderView = new TextView(activity);
        placeHoderView.setHeight(0);
        listView.addHeaderView(placeHoderView);

        View futureView = activity.getLayoutInflater().inflate(R.layout.record_list_header, null);
        futureEntry = (LinearLayout) futureView.findViewById(R.id.tagNoAdType);
        futureEntry.setOnClickListener(this);

        listView.addHeaderView(futureView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With two headers, position 2 maps to index 0; header and footer taps fall
                // outside the range and are ignored.
                final int dataIndex = position - listView.getHeaderViewsCount();
                if (dataIndex < 0 || dataIndex >= adapter.items.size()) {
                    return;
                }
                EcalendarTableDataBean item = (EcalendarTableDataBean) adapter.getItem(dataIndex);
                //类型3的项不响应点击
                int viewType = item.viewType;
                int glvType = item.lineType;
                if (viewType == 3) {
                    return;
                } else if (viewType == 4) {
                    Intent todo = new Intent(activity, TodoActivity.class);
                    activity.startActivity(todo);
                    return;
                }
                // actions is recreated here if it is null.
                if (actions == null) {
                    actions = new CalendarItemActions(activity);
                }
                actions.showDetail(item);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return onLongClick(position - listView.getHeaderViewsCount());
            }

            // viewType 3 and 4 rows get no menu, and false is returned so the long press is not
            // consumed.
            private boolean onLongClick(final int dataIndex) {

                if (dataIndex < 0 || dataIndex >= adapter.items.size()) {
                    return false;
                }
                EcalendarTableDataBean data = adapter.items.get(dataIndex);
                if (data.viewType == 4
                        || data.viewType == 3) {
                    return false;
                }
                if (actions == null) {
                    actions = new CalendarItemActions(activity);
                }
                actions.showDefaultActionMenu(data, new CalendarItemActions.ItemCallback() {
                    @Override
                    public void onItemAction(EcalendarTableDataBean data) {
                        // lineType 4 results reload the whole list. Otherwise removeDividerAt must
                        // run before the removal, because it reads neighbours by dataIndex in the
                        // unchanged list.
                        if (data.lineType == 4) {
                            reloadData("itemLongClick");
                            return;
                        }
                        removeDividerAt(dataIndex, adapter.items);
                        adapter.items.remove(data);
                        adapter.notifyDataSetChanged();
                        // Shows the empty layout when the last row was removed and hides it if it
                        // was showing, then applies the same sync-tip rule as showData.
                        if (null != emptyLayout && adapter != null && adapter.items.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else if (null != emptyLayout && emptyLayout.getVisibility() == View.VISIBLE) {
                            emptyLayout.setVisibility(View.GONE);
                        }
                        if (adapter != null && adapter.items.size() > 0 &&
                                TextUtils.isEmpty(SyncSettings.getInstance(activity).getUid())) {
                            syncTipLayout.setVisibility(View.VISIBLE);
                        } else {
                            syncTipLayout.setVisibility(View.GONE);
                        }
                    }
                }, RecordListFragment.class.getName());
                return true;
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops and the dateState cache flag is off, message 1 is sent 100
                // ms later if the list is not at the top, the footer is visible and the last row
                // is showing. Any other scroll state removes a pending message 1, so resuming
                // scrolling cancels the load.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && null != dateState && !dateState.isCacheEnabled()) {//静止
                    if (adapter != null && firstVisibleItem != 0 && footerView.getVisibility() == View.VISIBLE && view.getLastVisiblePosition() == view.getCount() - 1 && dateState.isCacheEnabled() == false) {
                        handler.sendEmptyMessageDelayed(1, 100);
                    }
                } else {
                    handler.removeMessages(1);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Saved for the idle check above, which skips loading when the first visible
                // position is 0.
                RecordPage.this.firstVisibleItem = firstVisibleItem;
            }
        });
        // The adapter starts without items; showData fills it.
        if (null == adapter) {
            adapter = new RecordListAdapter2(listView, null, activity);
        }
        listView.setAdapter(adapter);

        year = defaultYearMonth[0];
        month = defaultYearMonth[1];

        // The top image is tinted with StoragePaths.secondaryColor at alpha 128 (about half
        // opacity), and the header with the same color at alpha 26 (about a tenth).
        int notStatusBarColorR = Color.red(StoragePaths.secondaryColor);
        int notStatusBarColorB = Color.blue(StoragePaths.secondaryColor);
        int notStatusBarColorG = Color.green(StoragePaths.secondaryColor);
        syncTipLayout = (LinearLayout) rootView.findViewById(R.id.sync_info_layout);
        LinearLayout header = (LinearLayout) rootView.findViewById(R.id.week_title_container);
        ImageView decorIv = (ImageView) rootView.findViewById(R.id.top_background);
        TextView loginText = (TextView) rootView.findViewById(R.id.tv_login_info);
        decorIv.setBackgroundColor(Color.argb(128, notStatusBarColorR, notStatusBarColorG, notStatusBarColorB));
        header.setBackgroundColor(Color.argb(26, notStatusBarColorR, notStatusBarColorG, notStatusBarColorB));
        ViewUtils.setRoundBackground(loginText, 25);
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, LoginTransActivity.class));
            }
        });
    }

    /**
     * Called from messages 1 and 2, showData's fill loop and loadingView taps; results come back
     * through onMonthLoaded.
     */
    private void loadNextPage() {
        if (dateState.isCacheEnabled()) {
            return;
        }
        loadingView.setLoadingVisibility(View.VISIBLE);
        loader.requestLoad(year, month, categoryId, 1
                , "calAndAddPreMonth", dateState);
    }

    /**
     * Removes the viewType 3 row just before dataIndex when the row at dataIndex is last or
     * followed by another viewType 3 row, so no heading is left without entries. Example: for [D,
     * A, D, B], removing A at index 1 finds D before it and D after it, so index 0 goes and the
     * list is [A, D, B]; the caller then removes A, giving [D, B].
     */
    private boolean removeDividerAt(int dataIndex, ArrayList<EcalendarTableDataBean> items) {
        if (dataIndex - 1 >= 0) {
            EcalendarTableDataBean previousItem = items.get(dataIndex - 1);
            if (previousItem.viewType == 3) {
                if (dataIndex + 1 >= items.size()) {
                    items.remove(previousItem);
                    return true;
                } else {
                    EcalendarTableDataBean nextItem = items.get(dataIndex + 1);
                    if (nextItem.viewType == 3) {
                        items.remove(previousItem);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Marks the first row of the page with showType 0. During a reload the items are cleared even
     * when the page is empty, so an empty result empties the list; otherwise only non-empty pages
     * are appended.
     */
    private void showData(List<EcalendarTableDataBean> pageItems) {
        if (pageItems != null && pageItems.size() > 0) {
            pageItems.get(0).showType = 0;
        }
        if (adapter == null) {
            adapter = new RecordListAdapter2(listView, pageItems, activity);
            listView.setAdapter(adapter);
        } else {
            if (null == listView.getAdapter()) {
                listView.setAdapter(adapter);
            }
            if (null != pageItems && (pageItems.size() != 0 || reloading)) {
                if (reloading) {
                    adapter.items.clear();
                }
                adapter.items.addAll(pageItems);
                adapter.notifyDataSetChanged();
            }
        }
        reloading = false;
        //处理没有加载到数据时的显示
        footerView.setVisibility((null != pageItems && pageItems.size() != 0) ? View.VISIBLE : View.GONE);
        //循环加载
        if (null != pageItems && adapter.getCount() < 10 && pageItems.size() > 0) {
            if (footerView.getVisibility() == View.VISIBLE) {
                loadNextPage();
            }
            if (handler.hasMessages(2)) {
                handler.removeMessages(2);
            }
            if (loadMoreEnabled) {
                handler.sendEmptyMessageDelayed(2, 300);
            }
        } else {
            // The loading row appears only after a non-empty page that did not start another load.
            loadingContainer.setVisibility((null != pageItems && pageItems.size() != 0 ? View.VISIBLE : View.GONE));
        }

        if (null != adapter && adapter.items.size() == 0) {
            // The empty view is built once and added as an extra footer. Its minimum height is
            // StoragePaths.maxCount minus the status bar height minus 99 dp.
            if (null == emptyView) {
                emptyView = activity.getLayoutInflater().inflate(R.layout.writing_empty_item_layout, null);
                ImageView emptyImg = (ImageView) emptyView.findViewById(R.id.iv_empty);
                emptyImg.setImageResource(R.drawable.bg_mine_skk);
                TextView emptyTv = (TextView) emptyView.findViewById(R.id.tv_empty);
                emptyTv.setText(R.string.str_writting_empty);
                emptyView.setOnClickListener(this);
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                int setHight = StoragePaths.maxCount - ViewUtils.getStatusBarHeight(activity) - ViewUtils.dip2px(activity, 99.0f);
                emptyLayout = (LinearLayout) emptyView.findViewById(R.id.empty_layout);
                emptyLayout.setMinimumHeight(setHight);
                listView.addFooterView(emptyView);
            }
            emptyLayout.setVisibility(View.VISIBLE);
        } else if (null != emptyLayout) {
            emptyLayout.setVisibility(View.GONE);
        }
        // Clearing the cache flag lets loadNextPage run again.
        dateState.setCacheEnabled(false);

        // The sync tip shows only when there are records and getUid() is empty.
        if (adapter != null && adapter.items.size() > 0 &&
                TextUtils.isEmpty(SyncSettings.getInstance(activity).getUid())) {
            syncTipLayout.setVisibility(View.VISIBLE);
        } else {
            syncTipLayout.setVisibility(View.GONE);
        }
    }

    // 切换分类并重新加载
    public void setCategory(int catid) {
        // Selecting the current category again does nothing; a new id restarts loading from
        // defaultYearMonth.
        if (catid == categoryId) {
            return;
        }
        categoryId = catid;
        reloadData("changedSelectCat");
    }

    public int getCategory() {
        return categoryId;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Releases dateState's cache.
     */
    public void onDestroy() {
        dateState.releaseCache();
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Stops the loader and disables loadMore, so showData stops scheduling message 2 until
     * onResume.
     */
    public void onPause() {
        if (null != loader) {
            loader.stop();
        }
        setLoadMoreEnabled(false);
    }

    public void onResume() {
        if (null != loader) {
            loader.start();
        }
        setLoadMoreEnabled(true);

        // onResume can only hide the sync tip, once a uid exists; showing it is left to showData
        // and the long-press removal.
        if (null != syncTipLayout && !TextUtils.isEmpty(SyncSettings.getInstance(activity).getUid())) {
            syncTipLayout.setVisibility(View.GONE);
        }
    }

    public void setListener(MainActivity.PageScrollListener listener) {
        this.listener = listener;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    /**
     * 重新加载当月数据；
     *
     * @param tag 调用标记，附加在传给加载器的标识中；
     */
    public void reloadData(String tag) {

        // Ignored while a reload is pending. It resets dateState and dataPending even when loader
        // is null, but reloading is set only when a request is actually made.
        if (reloading) {
            return;
        }
        dateState.reset();
        dataPending = false;
        if (null != loader) {
            reloading = true;
            year = defaultYearMonth[0];
            month = defaultYearMonth[1];
            loader.requestLoad(year, month, categoryId, 1
                    , "reloadData:" + tag, dateState);
        }
    }

    @Override
    public void onClick(View view) {
        // loadingView loads more; futureEntry opens RecordFutureActivity with the current category
        // and logs a click. emptyView forwards to listener.onTouchUp when a listener is set, and
        // otherwise opens UGCDataAddActivity in a new task with fixed extras and logs a click.
        if (loadingView == view) {
            loadNextPage();
        } else if (futureEntry == view) {
            Intent intent = new Intent(activity, RecordFutureActivity.class);
            intent.putExtra("catid", categoryId);
            activity.startActivity(intent);
            AdEventLogger.logEventDetailed("click", -3002L, 22, 0, "", "");
        } else if (emptyView == view) {
            if (null != listener) {
                listener.onTouchUp();
            } else {
                Intent t = new Intent(activity, UGCDataAddActivity.class);
                t.putExtra("only_one_str", true);
                t.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                t.putExtra("page_id", -3);
                t.putExtra("selectType", 1);
                activity.startActivity(t);
                AdEventLogger.logEventDetailed("click", -1103L, 22, 0, "-3", "");
            }
        }
    }

}
