/*
 * A search bar view that, after initView is given an activity and a mode, inflates its layout,
 * wires its buttons and searches calendar items while the user types. Text changes are debounced
 * through the handler as message 1 after 300 ms. search starts a worker thread running doSearch,
 * which fills pendingResults from system calendar events, twelve months of notices and one page of
 * a database query, then posts message 4. Message 4 moves the batch into results and either shows
 * page one (2) or refreshes the adapter (3). The loading flag, shared across threads, holds back
 * new queries and extra pages while a load runs, and scrolling to the footer loads the next page
 * when hasMore is set.
 */
package cn.zenrilia.calendar.google.search;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarNoticeLightBean;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.CalendarDataManager;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.common.RepeatCalculator;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.CalendarItemActions;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.HolidayManager;
import cn.zenrilia.calendar.google.data.holder.ItemCell;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;
import cn.zenrilia.calendar.google.tools.notice.MyListView;
import cn.zenrilia.calendar.google.tools.record.RecordListAdapter2;
import cn.zenrilia.calendar.google.tools.systemcalendar.CalendarEvent;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchBarView extends LinearLayout implements View.OnClickListener {
    private LinearLayout searchLayout;

    private ETIconButtonTextView closeButton, searchButton;

    public EditText searchEditText;

    private ETIconButtonTextView addButton;

    private MyListView resultListView;

    private Activity activity;

    /**
     * Latest text from the watcher, kept so that scroll paging fetches the next page for the same
     * query.
     */
    private StringBuffer queryText = new StringBuffer();

    /**
     * Set before a worker starts and again inside doSearch, and cleared only by message 4 on the
     * handler thread; while it is true, typed queries are re-posted and scroll paging does
     * nothing.
     */
    private boolean loading = false;

    /**
     * Page of the last database query that returned a cursor; scroll paging asks for currentPage +
     * 1.
     */
    private int currentPage = 1;

    /**
     * True when the last database page returned at least 20 rows, counted before filtering; false
     * after a null cursor or an empty query.
     */
    private boolean hasMore = false;

    /**
     * Items the adapter shows; changed only by message 4 and by search when the query is blank.
     */
    private ArrayList<EcalendarTableDataBean> results = new ArrayList<EcalendarTableDataBean>();

    private RecordListAdapter2 adapter = null;

    /**
     * Mode from initView: 1 shows the search button, 2 keeps the bar open with no buttons, and 3
     * skips notices and skips system events unless posType is 1.
     */
    private int searchType = 0;

    /**
     * Set by setPOS_TYPE and also passed to the database query; with mode 3, value 1 adds system
     * events, 3 hides both buttons and 7 right-aligns the search button and hides add.
     */
    private int posType = -1;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // What codes mean: 1 is a debounced query, 2 shows a first page, 3 redraws after a
            // later page, and 4 marks a finished load.
            switch (msg.what) {
                case 1:// 输入改变，开始找。
                    // A query arriving during a load is re-posted 300 ms later with the same text
                    // rather than dropped, so the last typed text still runs once the load ends.
                    if (loading) {
                        Message message = obtainMessage(1);
                        message.obj = msg.obj;
                        handler.sendMessageDelayed(message, 300);
                    } else {
                        // msg.obj may be the live Editable from the watcher, so toString reads the
                        // text as it is now.
                        search(msg.obj.toString());
                    }
                    break;
                case 2: // 展出结果.
                    ApplicationManager.searchShowing = true;
                    resultListView.setVisibility(VISIBLE);
                    // The adapter is built on the first display and reused afterwards.
                    if (adapter == null) {
                        adapter = new RecordListAdapter2(resultListView, results, activity);
                        resultListView.setAdapter(adapter);
                    } else {
                        adapter.setItems(results);
                    }
                    // An empty result set hides the list and clears the shared flag; a blank query
                    // reaches this through search.
                    if (results.size() == 0) {
                        resultListView.setVisibility(GONE);
                        ApplicationManager.searchShowing = false;
                    }
                    break;
                case 3: // 重刷当前页。
                    if (adapter != null) {
                        adapter.setItems(results);
                    }
                    break;
                case 4:// 加载完成。
                    int page = msg.arg1;
                    // Page 1 replaces the shown items and later pages append to them; the buffer
                    // is emptied after copying, so the next doSearch starts from nothing.
                    if (pendingResults != null) {
                        if (page <= 1) {
                            results.clear();
                        }
                        results.addAll(pendingResults);
                        pendingResults.clear();
                    }
                    loading = false;
                    // Only the first page goes through the full display path; later pages just
                    // redraw the existing adapter.
                    if (page <= 1) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                    break;
            }
        }
    };

    /**
     * Filled on a worker thread by doSearch and drained on the handler thread by message 4.
     */
    private ArrayList<EcalendarTableDataBean> pendingResults = new ArrayList<EcalendarTableDataBean>();
    /**
     * Notices for the current month and the next eleven, rebuilt on every first-page search
     * outside mode 3.
     */
    private ArrayList<EcalendarTableDataBean> noticeCache = new ArrayList<EcalendarTableDataBean>();
    private PeacockManager analytics;
    private CalendarItemActions actionManager;

    public SearchBarView(Context context) {
        super(context);
    }

    public SearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 这方法只支持API11以上，所以如果要在旧版本用到这个方法则不能加
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SearchBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds a blank 49 dp footer row to the list. Its position equals the item count, which is what
     * the scroll listener watches for.
     */
    private void addFooter(Context context, ListView listView, OnClickListener footListener) {
        LinearLayout linearLayout = new LinearLayout(ApplicationManager.appContext);
        TextView textView = new TextView(context);
        textView.setHeight(ViewUtils.dip2px(context, 49));
        linearLayout.addView(textView);
        listView.addFooterView(linearLayout);
        linearLayout.setOnClickListener(footListener);
    }

    /**
     * Runs on a worker thread and is synchronized, so two loads cannot interleave their fills of
     * pendingResults. Page 1 first adds matching system events and notices. Every page then adds
     * filtered database rows and hands the batch to the handler with the page number.
     */
    private synchronized void doSearch(Context context, String text, int page) {
        loading = true;
        CalendarDatabase dh = CalendarDatabase.getInstance(context);
        Cursor c = null;
        pendingResults.clear();

        if (page == 1) {
            if (searchType != 3 || posType == 1) {
                // 先从系统日程里查询
                for (CalendarEvent calendarEvent : CalendarDataManager.getInstance(context).searchEvents(text.trim())) {
                    EcalendarTableDataBean record = ViewUtils.toRecordBean(calendarEvent, context);
                    record.sourceFlag = 1;
                    pendingResults.add(record);
                }
            }
            if (searchType != 3) {
                noticeCache.clear();

                // 取本月起十二个月的提醒
                Calendar noticeCal = Calendar.getInstance();

                // The first call covers the current month and the loop adds eleven more, twelve in
                // all. MONTH is zero based, hence the + 1. A search made in month 11 reads months
                // 11 and 12 of this year and 1 to 10 of next year.
                noticeCal.set(Calendar.DAY_OF_MONTH, 1);
                ArrayList<EcalendarNoticeLightBean> temp = HolidayManager.getNoticeEvents(ApplicationManager.appContext, noticeCal.get(Calendar.YEAR),
                        noticeCal.get(Calendar.MONTH) + 1);
                if (temp != null) {
                    noticeCache.addAll(temp);
                }
                for (int i = 0; i < 11; i++) {
                    noticeCal.add(Calendar.MONTH, 1);
                    temp = HolidayManager.getNoticeEvents(ApplicationManager.appContext, noticeCal.get(Calendar.YEAR),
                            noticeCal.get(Calendar.MONTH) + 1);
                    if (temp != null) {
                        noticeCache.addAll(temp);
                    }
                }

                // Notices are matched by title in memory and shown at their computed start date.
                for (EcalendarTableDataBean notice : noticeCache) {// 不走数据库了。
                    if (notice.title.contains(text)) {
                        // 直接显示我们算出来的新的日期，不去在意原始日期。
                        notice.showYear = notice.startYear;
                        notice.showMonth = notice.startMonth;
                        notice.showDay = notice.startDay;
                        notice.colorIndex = 1;
                        notice.isSearchResult = true;
                        notice.sourceFlag = 1;
                        pendingResults.add(notice);
                    }
                }
            }
        }
        // Runs for every page, so on page 1 database rows come after the system events and
        // notices.
        c = dh.searchEvents(text.trim(), page, posType);
        // When a lock pattern is set and firstRun is true, rows with typeExt 8002 or type 1 or 10
        // are skipped.
        boolean filterEnabled = ApplicationManager.getInstance().getLockScreenHelper().isPatternSet() && ApplicationManager.getInstance().firstRun;
        if (c != null) {
            // This is the raw row count before any filtering, which is what decides hasMore below.
            int count = c.getCount();
            if (c.moveToFirst()) {
                do {
                    // Column indexes are fixed (0 id, 5 type, 6 title, 7 note, 28 typeExt and so
                    // on), so the cursor from searchEvents must keep this column order.
                    int type = c.getInt(5);
                    int typeExt = c.getInt(28);
                    if (!filterEnabled || (8002 != typeExt && 1 != type && 10 != type)) {
                        EcalendarTableDataBean bean = RepeatCalculator.createBeanByType(type, typeExt);
                        bean.subCatId = typeExt;
                        bean.eventId = c.getInt(0);
                        bean.serverId = c.getString(1);
                        bean.flag = c.getInt(2);
                        bean.syncState = c.getInt(3);
                        bean.lineType = c.getInt(5);
                        bean.title = c.getString(6);
                        // A blank title is shown as the category name for subCatId, while rawTitle
                        // keeps the stored column value.
                        if (TextUtils.isEmpty(bean.title.trim())) {// 给一个默认的。
                            bean.title = ViewUtils.getCategoryName(context, bean.subCatId);
                        }
                        bean.rawTitle = c.getString(6);
                        bean.note = c.getString(7);

                        // A row is kept if its title contains the text, or, for typeExt other than
                        // 998 and 999, if its note contains it or its type is 10. For example, a
                        // type 10 row with typeExt 5 is kept even when neither title nor note
                        // match.
                        if (bean.title.contains(text)
                                || (typeExt != 998 && typeExt != 999 && (bean.note.contains(text) || 10 == type))) {

                            bean.categoryId = c.getInt(8);
                            bean.ringFlag = c.getInt(9);
                            bean.calendarType = c.getInt(11);
                            bean.startYear = c.getInt(12);
                            bean.startMonth = c.getInt(13);
                            bean.startDay = c.getInt(14);
                            bean.startHour = c.getInt(15);
                            bean.startMinute = c.getInt(16);
                            bean.cycle = c.getInt(23);
                            bean.cycleWeek = c.getInt(24);
                            bean.data = c.getString(25);
                            bean.otherData = c.getString(26);

                            // lineType 4 is displayed with colorIndex 0 and every other lineType
                            // with colorIndex 1, at its start date (priority 1).
                            if (bean.lineType == 4) {
                                bean.colorIndex = 0;
                            } else {
                                bean.colorIndex = 1;
                            }
                            bean.priority = 1;

                            // This cast relies on createBeanByType returning a record bean for
                            // types 1 and 8.
                            if (type == 1 || type == 8) {
                                ((EcalendarTableDataRecordBean) bean).prepareDisplayText();
                            }
                            bean.setTag(bean.data);
                            bean.sourceFlag = 1;
                            bean.isSearchResult = true;
                            pendingResults.add(bean);
                        }
                    }
                } while (c.moveToNext());
            }
            currentPage = page;
            // Pages hold 20 rows, so a full page suggests another. For example, 20 rows gives
            // hasMore true, and 13 rows gives false.
            hasMore = count < 20 ? false : true;
            c.close();
        } else {
            hasMore = false;
        }
        // The handler clears loading and merges pendingResults on its own thread.
        Message msg = handler.obtainMessage();
        msg.what = 4;
        msg.arg1 = page;
        handler.sendMessage(msg);
    }


    private void setupListeners() {
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

                // Footer clicks and any position past the items are ignored.
                if (position >= 0 && position < results.size()) {
                    if (searchType == 1) {
                        UmengLogger.logEventsEvent(activity, "search", "resultClick");
                    } else {
                        UmengLogger.logEventsEvent(activity, "search", "resultClick");
                    }
                    EcalendarTableDataBean bean = results.get(position);
                    actionManager.showDetail(bean);
                    // The analytics payload carries the current search text and type "1", and is
                    // sent only when analytics was created.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        String content = "" + searchEditText.getText().toString();
                        jsonObject.put("s_content",  content);
                        jsonObject.put("type", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (analytics != null) {
                        analytics.onEvent(activity, "remind-search", jsonObject);
                    }
                }
            }
        });
        resultListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                if (position >= 0 && position < results.size()) {
                    EcalendarTableDataBean bean = results.get(position);
                    // After an action from the long-press menu, the bean is removed from the
                    // adapter's item list and the list is redrawn.
                    actionManager.showDefaultActionMenu(bean, new CalendarItemActions.ItemCallback() {

                        @Override
                        public void onItemAction(EcalendarTableDataBean bean) {
                            adapter.items.remove(bean);
                            adapter.notifyDataSetChanged();
                        }
                    }, "");

                }
                return true;
            }
        });

        resultListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last visible position equals the item count, which is the footer
                // row. With 20 items the footer sits at 20, so showing it requests page 2.
                int adaptercount = adapter == null ? 0 : adapter.getCount();
                if (adaptercount == resultListView.getLastVisiblePosition()) {
                    if (hasMore && !loading) {
                        // loading is set before the thread starts, so the many onScroll calls
                        // during one scroll start only one load.
                        loading = true;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                doSearch(activity, queryText.toString(), currentPage + 1);
                            }
                        }).start();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Touch scrolling or flinging hides the keyboard; idle does nothing.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {

                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                }

            }
        });
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Must be called once before any other use. It registers with EventBus, so unregisterEventBus
     * must follow when the view is done. It reads posType, so setPOS_TYPE must come first. The
     * layout is inflated without a parent and added at the end to fill this view.
     */
    public void initView(Activity activity, int type) {
        EventBus.getDefault().register(this);
        this.actionManager = new CalendarItemActions(activity);
        analytics = PeacockManager.getInstance(activity, StoragePaths.exitPageDir);
        this.activity = activity;
        searchType = type;
        LayoutInflater inflater = activity.getLayoutInflater();
        View searchBarView = inflater.inflate(R.layout.search_bar_layout, null);
        searchLayout = (LinearLayout) searchBarView.findViewById(R.id.search_layout);
        closeButton = (ETIconButtonTextView) searchBarView.findViewById(R.id.quit_search_button);
        searchButton = (ETIconButtonTextView) searchBarView.findViewById(R.id.btn_search);
        searchEditText = (EditText) searchBarView.findViewById(R.id.edt_keyword);
        searchEditText.addTextChangedListener(new SearchTextWatcher());
        addButton = (ETIconButtonTextView) searchBarView.findViewById(R.id.search_bar_add_button);
        searchEditText.setOnClickListener(this);
        resultListView = (MyListView) searchBarView.findViewById(R.id.lv_search);
        resultListView.setDividerHeight(0);

        resultListView.setFastScrollEnabled(false);

        addFooter(ApplicationManager.appContext, resultListView, this);

        resultListView.setVisibility(GONE);
        closeButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        searchEditText.setOnClickListener(this);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key with blank text closes the search. Any other action returns false
                // so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                        resetSearch();

                        return true;
                    }
                }
                return false;
            }
        });
        setupListeners();

        // Mode 2 keeps the bar open with no search, close or add buttons.
        if (searchType == 2) {
            closeButton.setVisibility(GONE);
            searchLayout.setVisibility(VISIBLE);
            searchButton.setVisibility(GONE);
            addButton.setVisibility(GONE);
        } else {
            searchLayout.setVisibility(GONE);
            if (searchType == 1) {
                searchButton.setVisibility(VISIBLE);
            } else {
                searchButton.setVisibility(GONE);
            }

            if (searchType == 3) {

                if (posType == 3) {
                    searchButton.setVisibility(GONE);
                    addButton.setVisibility(GONE);
                } else if (posType == 7) {
                    ((RelativeLayout.LayoutParams) searchButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    searchButton.setVisibility(VISIBLE);
                    addButton.setVisibility(GONE);
                } else {
                    ((RelativeLayout.LayoutParams) searchButton.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, R.id.search_bar_add_button);
                    searchButton.setVisibility(VISIBLE);
                }
            }
        }
        addView(searchBarView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The theme is applied after the inflated views are attached.
        refreshButtons();
    }

    /**
     * Hides the keyboard at once, then closes the bar 20 ms later on the handler. Clearing the
     * text fires the watcher, and the resulting blank query empties the results and hides the
     * list.
     */
    public void resetSearch() {
        ViewUtils.hideKeyboard(searchEditText);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ApplicationManager.searchShowing = false;
                if (resultListView != null) {
                    // A cancel event ends any press or scroll still in progress on the list before
                    // it is hidden.
                    resultListView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_CANCEL, 0, 0, 0));
                }
                searchEditText.setText("");
                searching = false;
                if (callback != null) {
                    callback.onClose();
                }
                searchLayout.setVisibility(GONE);
                searchButton.setVisibility(VISIBLE);

                // This matches the posType 7 layout from initView: search button on the right, add
                // hidden.
                if (posType == 7) {
                    ((RelativeLayout.LayoutParams) searchButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    addButton.setVisibility(GONE);
                } else {
                    addButton.setVisibility(VISIBLE);
                }

            }
        }, 20);

    }

    public void refreshButtons() {
        ViewUtils.applyIconButtonTheme(addButton, activity);
        ViewUtils.applyIconButtonTheme(searchButton, activity);
        ViewUtils.applyIconButtonTheme(closeButton, activity);

    }

    /**
     * Re-runs the current trimmed text through the same 300 ms debounce as typing.
     */
    public void searchDelayed() {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = searchEditText.getText().toString().trim();
        handler.sendMessageDelayed(msg, 300);
    }

    /**
     * A blank query is handled at once on the calling thread and hides the list. Any other query
     * marks loading and fetches page 1 on a new thread.
     */
    public void search(final String query) {
        if (query.trim().equals("")) {
            results.clear();
            hasMore = false;
            currentPage = 1;
            handler.sendEmptyMessage(2);
        } else {
            loading = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    doSearch(activity, query, 1);
                }
            }).start();
        }
    }

    public boolean searching;
    private SearchCallback callback;

    public static interface SearchCallback {
        public void onClose();

        public void onOpen();

        public void onAdd();
    }

    public void setSearchBarCallBack(SearchCallback callback) {
        this.callback = callback;
    }

    /**
     * True while the bar is open, so a caller can close the search first.
     */
    public boolean getIsNeedQuitSearch() {
        return searchLayout.getVisibility() == VISIBLE;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edt_keyword:
                ViewUtils.showKeyboard(searchEditText);
                break;
            case R.id.btn_search:
                // Opens the bar, hides both buttons, notifies the callback and brings up the
                // keyboard.
                searchLayout.setVisibility(VISIBLE);
                searchButton.setVisibility(GONE);
                addButton.setVisibility(GONE);
                if (callback != null) {
                    callback.onOpen();
                }
                ViewUtils.showKeyboard(searchEditText);
                break;
            case R.id.quit_search_button:
                resetSearch();
                break;

            case R.id.search_bar_add_button:
                if (callback != null) {
                    callback.onAdd();
                }
                break;
        }
    }

    /**
     * afterTextChanged在输入后调用
     * onTextChanged：输入在改变调用
     * beforeTextChanged在输入前调用
     **/
    class SearchTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // queryText is refreshed for paging. removeMessages drops any pending query, so text
            // typed within 300 ms runs only once, as its final value.
            queryText.delete(0, queryText.length());
            queryText.append(s.toString());
            handler.removeMessages(1);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = s;
            handler.sendMessageDelayed(msg, 300);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * POSTING runs on the poster's thread. An ItemCell event re-runs the query only while results
     * are showing and the bar is open.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ItemCell bean) {
        if (ApplicationManager.searchShowing && searchLayout != null && searchLayout.getVisibility() == VISIBLE) {
            searchDelayed();
        }
    }

    public void setAddSearchVisibility(int visibility) {
        addButton.setVisibility(visibility);
        searchButton.setVisibility(visibility);
    }

    public void setAddVisible(int addVisible) {
        if (addButton != null) {
            addButton.setVisibility(addVisible);
        }
    }

    /**
     * Used by initView, resetSearch and every database query, so it must be set before initView.
     */
    public void setPOS_TYPE(int posType) {
        this.posType = posType;
    }
}
