/*
 * Paged list of calendar records for the lineType and lineTypeTemp pair taken from the launching
 * intent. startLoading runs queryData on a new thread, which reads one page from CalendarDatabase,
 * turns each row into a bean and posts message 4 to the main-thread handler. The handler merges
 * the page into items, then chains to message 2 for page 1 (footer and adapter setup) or message 3
 * for later pages. Scrolling to the footer requests the next page while hasMore is set and no load
 * is running. Launching another activity marks the list for a page-1 reload on resume. Taps open a
 * detail view, and long presses open an action menu that can remove the row.
 */
package cn.zenrilia.calendar.google;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.RepeatCalculator;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.CalendarItemActions;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;
import cn.zenrilia.calendar.google.tools.record.RecordListAdapter2;

import java.util.ArrayList;

public class ShowNotSyncDataActivity extends EFragmentActivity {

    private LinearLayout headerLayout;
    private ListView listView;

    /**
     * LoadingViewBottom instance that is reused for each add and remove; it stays attached only
     * while more pages may follow.
     */
    private View footerView = null;

    /**
     * One-based number of the last page read, set by queryData only when the cursor is not null.
     */
    private int currentPage = 1;
    /**
     * True when the last page returned at least 20 rows; this decides the footer and whether
     * scrolling requests another page.
     */
    private boolean hasMore = false;

    /**
     * Set each time this activity launches another one, so onResume reloads page 1. It is cleared
     * only when a load changes the item count from sizeBeforeLaunch.
     */
    private boolean needRefresh = false;
    private int sizeBeforeLaunch = 0;

    /**
     * Item count after the latest merge, compared with sizeBeforeLaunch in the handler.
     */
    private int newItemCount = 0;

    /**
     * List shown by the adapter and changed only on the main thread; queryData fills its own local
     * list and hands it over in the message.
     */
    private ArrayList<EcalendarTableDataBean> items = new ArrayList<EcalendarTableDataBean>();

    private RecordListAdapter2 adapter = null;

    private CalendarItemActions recordOperator;

    /**
     * Both default to -1 when the intent lacks the extra, and both are passed unchanged to every
     * query.
     */
    private int lineType = -1, lineTypeTemp = -1;
    /**
     * Set by startLoading and cleared by queryData before it posts; the scroll listener reads it
     * to avoid starting a second next-page load.
     */
    private boolean loading = false;

    /**
     * Records the list size before leaving, so onResume reloads and the handler can tell whether
     * the reload changed the count.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        needRefresh = true;
        sizeBeforeLaunch = items.size();
        newItemCount = 0;
    }

    /**
     * Same bookkeeping as startActivity, for launches that expect a result.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        needRefresh = true;
        sizeBeforeLaunch = items.size();
        newItemCount = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_sync_state_details_activity);

        lineType = getIntent().getIntExtra("lineType", -1);
        lineTypeTemp = getIntent().getIntExtra("lineTypeTemp", -1);

        recordOperator = new CalendarItemActions(ShowNotSyncDataActivity.this);

        initViews();

        // The first load uses page 1, which makes the handler clear items before adding rows.
        startLoading(lineType, lineTypeTemp, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload starts again from page 1, so it replaces the list instead of appending to it.
        if (needRefresh) {
            startLoading(lineType, lineTypeTemp, 1);
        }
    }

    @Override
    protected void onBeforeClose() {
        super.onBeforeClose();
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * every case below runs on the main thread. Message 4 carries the page list in obj and the
     * page number in arg1.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 4: {
                    //结束加载
                    int page = msg.arg1;

                    // obj is always the local list built by queryData, so the unchecked cast
                    // matches what was sent.
                    @SuppressWarnings("unchecked")
                    ArrayList<EcalendarTableDataBean> result = (ArrayList<EcalendarTableDataBean>) msg.obj;

                    if (result != null) {
                        // Page 1 or lower replaces the contents, and later pages append. A null
                        // result leaves items unchanged but still triggers the UI refresh below.
                        if (page <= 1) {
                            items.clear();
                        }
                        items.addAll(result);
                    }

                    // Example: with 5 items before a launch, a reload that returns 6 clears
                    // needRefresh; one that returns 5 leaves it set, so the next onResume reloads
                    // again.
                    newItemCount = items.size();
                    if (newItemCount != sizeBeforeLaunch) {
                        //有新内容添加
                        if (needRefresh == true) {
                            needRefresh = false;
                        }
                    }

                    // sendEmptyMessage queues the UI step, so it runs after this message has
                    // finished merging.
                    if (page <= 1) {
                        //如果是第一页，在加载之后再刷新界面
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                    break;
                }

                // The footer is added only when missing and removed only when present, so repeated
                // page-1 loads never stack footers.
                case 2: {
                    //更新尾部
                    if (hasMore && (listView.getFooterViewsCount() < 1)) {
                        listView.addFooterView(footerView);
                    } else if (!hasMore && (listView.getFooterViewsCount() > 0)) {
                        listView.removeFooterView(footerView);
                    }

                    // The adapter is normally created in initViews; the null branch builds and
                    // attaches one if it does not yet exist.
                    if (adapter == null) {
                        adapter = new RecordListAdapter2(listView, items, ShowNotSyncDataActivity.this);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.setItems(items);
                    }
                    break;
                }

                // Later pages only refresh the adapter and drop the footer once the last page has
                // arrived; this case never adds the footer.
                case 3: {
                    if (adapter != null) {
                        adapter.setItems(items);
                    }
                    if (!hasMore && (listView.getFooterViewsCount() > 0)) {
                        listView.removeFooterView(footerView);
                    }
                    break;
                }

            }
        }

    };

    /**
     * loading is set on the calling thread before the worker starts, so the scroll listener sees
     * it at once. Each call starts a new thread.
     */
    private void startLoading(int lineType, int lineTypeTemp, int page) {
        loading = true;
        new Thread(new Runnable() {
            public void run() {
                queryData(ShowNotSyncDataActivity.this, lineType, lineTypeTemp, page);
            }
        }).start();
    }

    //先查询数据列表
    private synchronized void queryData(Context context, int lineType, int lineTypeTemp, int page) {
        // synchronized so that loads from onResume and from scrolling run one at a time. The
        // loading flag is already set by startLoading before this thread starts.
        loading = true;
        // Runs on the worker thread; the method's lock serialises overlapping calls.
        Cursor result;
        CalendarDatabase cDatabase = CalendarDatabase.getInstance(context);
        ArrayList<EcalendarTableDataBean> items = new ArrayList<EcalendarTableDataBean>();
        // A null cursor means no page was read; hasMore is then cleared and currentPage keeps its
        // old value.
        result = cDatabase.getEventsByCatPage(lineType, lineTypeTemp, page);
        if (result != null) {
            // The count is taken before any rows are skipped, so hasMore reflects the rows the
            // database returned, not the rows kept.
            int count = result.getCount();

            ApplicationManager manager = ApplicationManager.getInstance();
            boolean filterSpecial = ApplicationManager.getInstance().getLockScreenHelper().isPatternSet();

            // islockwhole is true only when a lock pattern is set and manager.firstRun is true; in
            // that case every row of a lineType 1 list is skipped, giving an empty page.
            boolean islockwhole = manager.firstRun;
            if (!filterSpecial) {
                islockwhole = false;
            }

            if (result.moveToFirst()) {
                do {
                    int type = result.getInt(5);
                    int categoryId = result.getInt(8);
                    if (islockwhole && lineType == 1) {
                        // continue in a do-while jumps to the moveToNext condition, so the cursor
                        // still advances past the skipped row.
                        continue;
                    } else {
                        // The bean subtype is chosen from the type and category; the cast below
                        // requires a record bean for types 1 and 8.
                        EcalendarTableDataBean item = RepeatCalculator.createBeanByType(type, categoryId);

                        // The column indexes are positional and must match the column order of the
                        // cursor returned by getEventsByCatPage.
                        item.eventId = result.getInt(0);
                        item.serverId = result.getString(1);
                        item.flag = result.getInt(2);
                        item.syncState = result.getInt(3);
                        item.lineType = result.getInt(5);
                        item.title = result.getString(6);
                        item.location = result.getString(6);
                        item.note = result.getString(7);
                        item.categoryId = result.getInt(8);
                        item.subCatId = result.getInt(28);
                        // An empty title falls back to the category name for categoryId.
                        item.title = TextUtils.isEmpty(item.title) ? ViewUtils.getCategoryName(context, item.categoryId)
                                : item.title;
                        item.ringFlag = result.getInt(9);

                        item.calendarType = result.getInt(11);
                        item.startYear = result.getInt(12);
                        item.startMonth = result.getInt(13);
                        item.startDay = result.getInt(14);
                        item.startHour = result.getInt(15);
                        item.startMinute = result.getInt(16);
                        item.cycle = result.getInt(23);
                        item.cycleWeek = result.getInt(24);

                        item.data = result.getString(25);

                        // colorIndex is 0 for lineType 4 and 1 for every other line type.
                        if (item.lineType == 4) {
                            item.colorIndex = 0;
                        } else {
                            item.colorIndex = 1;
                        }

                        if (type == 1 || type == 8) {
                            ((EcalendarTableDataRecordBean) item).prepareShortDisplayText();
                        }

                        // The raw data string is also kept as the bean's tag.
                        item.setTag(item.data);

                        item.priority = 1;
                        items.add(item);
                    }
                } while (result.moveToNext());
            }

            // currentPage advances only on a successful query, so after a null cursor the next
            // scroll asks for the same next page again.
            currentPage = page;
            // Example: a page of 20 rows sets hasMore, and 13 rows clears it. A final page of
            // exactly 20 therefore leads to one more request, which returns fewer rows.
            hasMore = (count >= 20) ? true : false;
            result.close();
        } else {
            hasMore = false;
        }

        loading = false;
        // The local list and the page number travel to the main thread; this thread never touches
        // the items field.
        Message msg = handler.obtainMessage();
        msg.what = 4;
        msg.obj = items;
        msg.arg1 = page;
        handler.sendMessage(msg);
    }

    private void initViews() {

        // The header layout gets the current theme.
        headerLayout = (LinearLayout) findViewById(R.id.r_layout);
        setTheme(headerLayout);

        listView = (ListView) findViewById(R.id.listview);
        footerView = new LoadingViewBottom(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position at or past items.size() is the footer row and is ignored.
                if (position >= items.size()) {
                    return;
                }
                EcalendarTableDataBean item = items.get(position);
                // Items with flag 7 do not open a detail view.
                if (item.flag == 7) {
                    return;
                }
                recordOperator.showDetail(item);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final EcalendarTableDataBean item = items.get(position);
                // The action menu is told which activity opened it, so it can tell this screen
                // apart from other callers.
                recordOperator.showDefaultActionMenu(item, new CalendarItemActions.ItemCallback() {

                    @Override
                    public void onItemAction(EcalendarTableDataBean item) {
                        // The row is removed by the position captured at long-press time, and the
                        // adapter is then given the shortened list.
                        items.remove(position);
                        adapter.setItems(items);
                    }
                }, ShowNotSyncDataActivity.class.getName());

                return true;
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // With N adapter rows and no header, the footer sits at position N. Example: 20
                // items put the footer at 20, and once it becomes the last visible row, page
                // currentPage + 1 is requested.
                int lastItemPosition = adapter == null ? 0 : adapter.getCount();

                if (lastItemPosition == listView.getLastVisiblePosition()) {
                    //拉到底了，立刻更新后续内容
                    if (hasMore && (loading == false)) {
                        startLoading(lineType, lineTypeTemp, (currentPage + 1));
                    }
                }
            }
        });

        // Adding the footer before setAdapter makes ListView wrap the adapter so that footers can
        // be added later; older Android versions reject addFooterView after setAdapter. Removing
        // it right away keeps the footer hidden until the first page sets hasMore.
        adapter = new RecordListAdapter2(listView, items, this);

        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.removeFooterView(footerView);
    }

}
