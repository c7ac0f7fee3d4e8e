package cn.zenrilia.calendar.google.tools.record;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.EcalendarNoticeLightBean;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.IconInfo;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.BaseFragment;
import cn.zenrilia.calendar.google.common.ETBaseListView;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.common.customviews.PullToRefreshRelativeLayout;
import cn.zenrilia.calendar.google.data.holder.CushionStub;
import cn.zenrilia.calendar.google.data.holder.ItemCell;
import cn.zenrilia.calendar.google.data.holder.ItemHolder;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.search.SearchBarView;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.dialog.LoginPromptDialog;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.notebook.NoteBookGroupActivity;
import cn.zenrilia.calendar.google.tools.notebook.NoteDataLoader;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordFragment extends BaseFragment implements View.OnClickListener {

    /**
     * app
     */
    protected ApplicationManager appManager = null;
    /**
     * pull 2 refresh
     */
    private PullToRefreshRelativeLayout refreshLayout;
    /**
     * login dialog
     */
    private LoginPromptDialog loginDialog;
    /**
     * builds the notice list
     */
    private NoticeListBuilder noteStore;
    /**
     * title
     */
    private TextView titleView;
    /**
     * Checked for null before each use; when set, its onTouchDown runs on pull-to-refresh for a
     * signed-in user and when a page enter finds a different non-empty sync uid.
     */
    private MainActivity.PageScrollListener mainCallback;
    private View rootView;

    /**
     * top banner
     */
    private NoticeBannerHolder headerView;
    /**
     * Added once as a list header in initView and filled by refreshNoticeTypes.
     */
    private RecordTypePanel noticeTypeView;
    /**
     * Shown by onScroll only after the notes header row has reached the top of the list; clicks
     * open the notebook or UGC list screen.
     */
    private LinearLayout filterBar;
    /**
     * list
     */
    private ETBaseListView listView;
    /**
     * Adapter position just past the last visible row, header rows included; compared with
     * noteItems.size() to decide when to load more.
     */
    private int scrollY;
    /**
     * search
     */
    private RelativeLayout searchMask;
    private SearchBarView searchBar;
    /**
     * last synced account
     */
    private String lastSyncAccount = "";

    /**
     * Delegates the themed title styling to ViewUtils for the current context.
     */
    private void applyTitleSkin() {
        ViewUtils.applyTitleTheme(titleView, getContext());
    }

    /**
     * Called at the end of initView; each step returns early if its view has not been created yet.
     */
    private void refreshContent() {
        refreshNoticeHeader();
        refreshNoticeTypes();
        applyTitleSkin();
    }

    /**
     * page
     */
    private boolean pageEntered = false;
    /**
     * pageViewReported makes page_view logged once per visible span: reportPageEnter sets it, and
     * reportPageExit clears it together with pageEntered.
     */
    private boolean pageViewReported = false;
    /**
     * Last value passed to onHiddenChanged; onPause and onResume skip their reports while hidden,
     * because hiding already reported the exit.
     */
    private boolean hidden = false;
    /**
     * store
     */
    private SelectedRecordManager noticeSource;
    /**
     * all record
     */
    private ArrayList<RecordSelection> noteItems = new ArrayList<RecordSelection>();
    private RecordListAdapter adapter;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * results posted from executor threads are applied on that thread.
     */
    private RecordHandler uiHandler = new RecordHandler();
    /**
     * Adapter position, headers included, of the notes header row (type 9, index 2), recorded when
     * that row is first visible; -1 until then.
     */
    private int noteHeaderPos = -1;
    private TextView filterText;
    private String selectedNoteBook = "";
    /**
     * Starts at -2 and is reset to -2 when the selected notebook is removed; it is passed to every
     * notebook page request.
     */
    private int selectedNoteBookId = -2;
    private boolean hasMore = false;
    /**
     * Page of notes last applied: reset to 1 before a full reload and advanced only when a
     * load-more page actually returns rows.
     */
    private int pageIndex = 1;
    /**
     * Stops a second load-more request from starting while one is pending; cleared by the
     * REFRESH_MORE_NOTE handler.
     */
    private boolean loadingMore = false;
    /**
     * Footer loading view whose visibility is set to 0 (VISIBLE) or 8 (GONE) according to hasMore.
     */
    private LoadingViewBottom footerView = null;

    /**
     * Logs an enter event each time, but the page_view event, the account check and banner start
     * only once until reportPageExit re-arms pageViewReported.
     */
    private void reportPageEnter() {
        JSONObject args = new JSONObject();
        try {
            args.put("path", "cn.etouch.ecalendar.tools.record.NoticeManagerFragment");
            args.put("action", "enter");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ViewUtils.log("peacock---->args:" + args);

        PeacockManager.getInstance(getActivity(), StoragePaths.exitPageDir).onEvent(getActivity(), "act-access", args);
        if (!pageViewReported) {
            AdEventLogger.logEventDetailed("page_view", -1L, 22, 0, "", "");
            pageEntered = false;
            pageViewReported = true;
            // When the sync uid differs from the last one seen, notify mainCallback only for a
            // non-empty uid, then remember it. Example: lastSyncAccount "" and uid "u1" triggers
            // onTouchDown once and stores "u1"; a later enter with "u1" skips this block.
            if (!lastSyncAccount.equals(SyncSettings.getInstance(getActivity()).getUid())) {
                if (!TextUtils.isEmpty(SyncSettings.getInstance(getActivity()).getUid()) && mainCallback != null) {
                    mainCallback.onTouchDown();
                }
                lastSyncAccount = SyncSettings.getInstance(getActivity()).getUid();
            }
            if (headerView != null) {
                headerView.startBanner();
            }
        }
        MobclickAgent.onPageStart("main.recordView");
        setUserVisible(true);
    }

    private synchronized void loadNotes() {
        final ArrayList<RecordSelection> selections = new ArrayList<RecordSelection>();
        noteStore.loadTodos(selections);
        noteStore.loadUpcomingEvents(selections);
        //load notes
        noteStore.loadNoticeItemsWithHeader(selections);

        // When isNoteAvailable is false, the current notebook page is loaded asynchronously and
        // the message is sent from the loader callback; otherwise placeholder rows are posted at
        // once.
        if (!isNoteAvailable()) {
            noteStore.updateNotebookPage(pageIndex, selectedNoteBookId, new NoteDataLoader.DataLoadListener() {

                @Override
                public void onDataLoaded(ArrayList<EcalendarTableDataBean> datas, boolean hasMore) {
                    // The type 9 / index 2 pair marks the notes header; onScroll and the rename
                    // event find this row by that pair, and its label is the selected notebook
                    // name.
                    RecordSelection noteHead = new RecordSelection();
                    noteHead.type = 9;
                    noteHead.index = 2;
                    noteHead.checked = true;
                    noteHead.label = selectedNoteBook;
                    selections.add(noteHead);
                    // On this first page only entries with colorIndex 6 become rows (type 2);
                    // colorIndex 3 and any other value add nothing here.
                    if (datas.size() > 0) {

                        for (int i = 0; i < datas.size(); i++) {
                            EcalendarTableDataBean data = datas.get(i);
                            if (data.colorIndex == 3) {
                            } else if (data.colorIndex == 6) {
                                RecordSelection ns = new RecordSelection();
                                ns.type = 2;
                                ns.payload = datas.get(i);
                                selections.add(ns);
                            }

                        }
                    } else {
                        // An empty page still gets a type 6 row, carrying the selected notebook id
                        // in count.
                        RecordSelection empty = new RecordSelection();
                        empty.type = 6;
                        empty.index = 2;
                        empty.count = selectedNoteBookId;
                        selections.add(empty);
                    }

                    // arg1 encodes hasMore as 1 or 0 for the handler, which also sets the footer
                    // from it.
                    Message msg = Message.obtain();
                    msg.what = REFRESH_NOTE;
                    msg.obj = selections;
                    msg.arg1 = hasMore ? 1 : 0;
                    uiHandler.sendMessage(msg);
                }
            });

        } else {
            // Placeholder branch: an expanded header with an empty label plus one type 7 row, with
            // arg1 0 so load-more never starts from this state.
            RecordSelection noteHead = new RecordSelection();
            noteHead.type = 9;
            noteHead.index = 2;
            noteHead.checked = true;
            noteHead.label = "";
            noteHead.expanded = true;
            selections.add(noteHead);
            RecordSelection note = new RecordSelection();
            note.type = 7;
            selections.add(note);
            Message msg = Message.obtain();
            msg.what = REFRESH_NOTE;
            msg.obj = selections;
            msg.arg1 = 0;
            uiHandler.sendMessage(msg);
        }

    }

    /**
     * && binds tighter than ||: true when a theme name is set, or when firstRun is set and a lock
     * pattern exists. Example: no theme, firstRun true, pattern set gives true; firstRun false
     * gives false.
     */
    private boolean isNoteAvailable() {
        return !TextUtils.isEmpty(SettingsStore.getInstance(getActivity()).getThemeName()) || appManager.firstRun && ApplicationManager.getInstance().getLockScreenHelper().isPatternSet();
    }

    /**
     * Login notice first, then the items of the current selection; with neither, the banner is
     * hidden instead of being given an empty list.
     */
    private void refreshNoticeHeader() {
        if (headerView == null) return;
        if (noticeSource == null) {
            noticeSource = SelectedRecordManager.getInstance();
        }

        ArrayList<AdDexBean> source = new ArrayList<AdDexBean>();

        AdDexBean notice = buildLoginNotice();
        if (notice != null) {
            source.add(notice);
        }
        if (noticeSource.getCurrent() != null && noticeSource.getCurrent().items.size() > 0) {
            source.addAll(noticeSource.getCurrent().items);
        }
        if (source.size() > 0) {
            headerView.setShown(true);
            headerView.setItems(source);
        } else {
            headerView.setShown(false);
        }
    }

    /**
     * Builds the same six entries on every call and hands them to the panel; the numeric and
     * boolean arguments go to IconInfo as given.
     */
    private void refreshNoticeTypes() {
        if (noticeTypeView == null) return;
        ArrayList<IconInfo> items = new ArrayList<IconInfo>();
        items.add(new IconInfo("记事", "", R.drawable.ico_record_notes, 2, 0,
                true, "skin_ico_remind_record.png"));
        items.add(new IconInfo("生日", "", R.drawable.ico_record_birthday, 5, 2,
                false, "skin_ico_remind_birthday.png"));
        items.add(new IconInfo("日程", "", R.drawable.ico_record_calendar, 1, 1,
                false, "skin_ico_remind_calendar.png"));
        items.add(new IconInfo("待办事项", "", R.drawable.ico_record_todo, 0, 4,
                false, "skin_ico_remind_schedule.png"));
        items.add(new IconInfo("闹钟", "", R.drawable.ico_record_alarm, 4, 3,
                true, "skin_ico_remind_alarm.png"));
        items.add(new IconInfo("节日节气", "", R.drawable.ico_record_festival, 3, -1,
                false, "skin_ico_remind_festival.png"));
        noticeTypeView.bindItems(items);
    }

    /**
     * Requests pageIndex + 1 but leaves pageIndex to the handler. Example: pageIndex 1 requests
     * page 2; if 5 rows come back, the handler sets pageIndex to 2; if none, pageIndex stays 1 and
     * the next call asks for page 2 again.
     */
    private synchronized void loadMoreNotes() {
        if (!hasMore) return;
        if (loadingMore) return;
        loadingMore = true;
        final ArrayList<RecordSelection> selections = new ArrayList<RecordSelection>();
        noteStore.updateNotebookPage(pageIndex + 1, selectedNoteBookId, new NoteDataLoader.DataLoadListener() {

            @Override
            public void onDataLoaded(ArrayList<EcalendarTableDataBean> datas, boolean hasMore) {
                // Unlike the first page, colorIndex 3 entries become type 8 rows here; colorIndex
                // 6 gives type 2 and other values are dropped.
                if (datas.size() > 0) {

                    for (int i = 0; i < datas.size(); i++) {
                        EcalendarTableDataBean data = datas.get(i);
                        if (data.colorIndex == 3) {
                            RecordSelection ns = new RecordSelection();
                            ns.type = 8;
                            ns.payload = datas.get(i);
                            selections.add(ns);
                        } else if (data.colorIndex == 6) {
                            RecordSelection ns = new RecordSelection();
                            ns.type = 2;
                            ns.payload = datas.get(i);
                            selections.add(ns);
                        }

                    }
                }

                // Sent even when no rows arrived, so the handler always clears loadingMore and
                // updates hasMore.
                Message msg = Message.obtain();
                msg.what = REFRESH_MORE_NOTE;
                msg.obj = selections;
                msg.arg1 = hasMore ? 1 : 0;
                uiHandler.sendMessage(msg);
            }
        });
    }

    /**
     * page
     */
    private void reportPageExit() {
        JSONObject args = new JSONObject();
        try {
            args.put("path", "cn.etouch.ecalendar.tools.record.NoticeManagerFragment");
            args.put("action", "exit");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ViewUtils.log("peacock---->args:" + args);

        PeacockManager.getInstance(getActivity(), StoragePaths.exitPageDir).onEvent(getActivity(), "act-access", args);
        if (!pageEntered) {
            pageEntered = true;
            pageViewReported = false;
        }

        if (headerView != null) {
            headerView.stopBanner();
        }
        MobclickAgent.onPageEnd("main.recordView");
        setUserVisible(false);
    }

    /**
     * Wraps the loaded light notice in an AdDexBean flagged as a notice so the banner can mix it
     * with regular items; returns null when there is no notice.
     */
    private AdDexBean buildLoginNotice() {
        EcalendarNoticeLightBean bean = new NoticeLoader().getNotice(getActivity());
        AdDexBean notice = null;
        if (bean != null) {
            notice = new AdDexBean();
            notice.isNotice = true;
            notice.noticeLight = bean;
        }
        return notice;
    }

    @Override
    public void initView() {
        appManager = ApplicationManager.getInstance();
        noteStore = new NoticeListBuilder(getActivity());

        rootView = getActivity().getLayoutInflater().inflate(R.layout.tab2_notice_manager, null);
        titleView = (TextView) rootView.findViewById(R.id.title);
        noticeSource = SelectedRecordManager.getInstance();
        lastSyncAccount = SyncSettings.getInstance(getActivity()).getUid();
        refreshLayout = (PullToRefreshRelativeLayout) rootView.findViewById(R.id.pull_refresh_root);
        refreshLayout.setRefreshTexts(getResources().getString(R.string.str_pull_to_refresh), getResources().getString(R.string.str_release_to_refresh), getResources().getString(R.string.str_updating));
        refreshLayout.setTextColorType(0);
        refreshLayout.setOnRefreshListener(refreshListener);

        RelativeLayout topLayout = (RelativeLayout) rootView.findViewById(R.id.top_layout);
        // On API 19 and above the top layout is pushed below the status bar; its height is then
        // set to 0.
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= 19)
            statusBarHeight = ViewUtils.getStatusBarHeight(getActivity());

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        params.topMargin = statusBarHeight;
        params.height = 0;
        searchMask = (RelativeLayout) rootView.findViewById(R.id.rl_mask);
        // Passing null still marks the view clickable, so the mask takes taps without acting on
        // them.
        searchMask.setOnClickListener(null);
        searchBar = (SearchBarView) rootView.findViewById(R.id.asv_content);
        searchBar.initView(getActivity(), 1);
        searchBar.setSearchBarCallBack(searchListener);
        filterBar = (LinearLayout) rootView.findViewById(R.id.filter_bar);
        filterText = (TextView) rootView.findViewById(R.id.filter_text);

        filterBar.setOnClickListener(this);
        filterText.setOnClickListener(this);

        listView = (ETBaseListView) rootView.findViewById(R.id.gtdf);
        listView.setOnUpDownScrollListener(new ETBaseListView.OnUpDownScrollListener() {
            @Override
            public void onScrollDirection(int state) {
                JSONObject args = new JSONObject();
                try {
                    args.put("path", "cn.etouch.ecalendar.tools.record.NoticeManagerFragment");
                    // Direction state 0 is reported as orient 4, any other state as 3.
                    args.put("orient", state == 0 ? 4 : 3);
                    args.put("components", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ViewUtils.log("peacock---->args:" + args);

                PeacockManager.getInstance(getActivity(), StoragePaths.exitPageDir).onEvent(getActivity(), "scr-swipe", args);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // On coming to rest, ad views are re-laid, and if more pages exist and the last
                // visible position has reached noteItems.size(), the next page loads off the main
                // thread. Since scrollY counts the three header rows, with 20 rows the load starts
                // when position 19 is visible, three rows before the last item.
                if (scrollState == SCROLL_STATE_IDLE) {
                    updateListPadding();
                    if (hasMore) {
                        if (scrollY >= noteItems.size()) {//load more
                            appManager.ensureCachedExecutor();
                            appManager.cachedExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        loadMoreNotes();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                scrollY = firstVisibleItem + visibleItemCount;
                RecordSelection holder = null;
                // Header views come first in adapter positions, so subtracting their count maps
                // the top position to an index in noteItems.
                int realPos = firstVisibleItem - listView.getHeaderViewsCount();
                if (realPos >= 0 && realPos < noteItems.size()) {
                    holder = noteItems.get(realPos);
                    if (holder.type == 9) {
                        if (holder.index == 2) {
                            noteHeaderPos = firstVisibleItem;
                        }
                    }
                }
                // Keeps the filter bar visible once the notes header has been seen at or above the
                // current top position.
                if (noteHeaderPos != -1 && noteHeaderPos <= firstVisibleItem) {
                    filterBar.setVisibility(View.VISIBLE);
                } else {
                    filterBar.setVisibility(View.GONE);
                }
            }
        });
        // A one-pixel TextView is the first header, ahead of the banner and type panel; realPos in
        // onScroll subtracts all of them.
        TextView mfirstHeaderView = new TextView(getActivity());
        mfirstHeaderView.setHeight(1);
        listView.addHeaderView(mfirstHeaderView);
        refreshLayout.setListView(listView);
        // The null checks keep the banner and type panel from being added as headers twice.
        if (headerView == null) {
            headerView = new NoticeBannerHolder(getActivity());
            headerView.bindScrollView(null, listView);
            listView.addHeaderView(headerView.getView());
        }

        if (noticeTypeView == null) {
            noticeTypeView = new RecordTypePanel(getActivity());
            listView.addHeaderView(noticeTypeView.getContentView());
        }

        footerView = new LoadingViewBottom(getActivity());
        footerView.setBackgroundColor(getResources().getColor(R.color.card_background));
        footerView.setTextColor(getResources().getColor(R.color.text_common_title_2));
        footerView.setLoadingVisibility(8);
        listView.addFooterView(footerView);

        // The adapter is given the same noteItems list that the handler clears and refills.
        adapter = new RecordListAdapter(getActivity());
        adapter.setItems(noteItems);
        listView.setAdapter(adapter);
        listView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.card_background));
        refreshContent();
    }

    /**
     * Without a sync uid, the refresh header is hidden and a login dialog, created once and
     * reused, is shown; with a uid, the work goes to mainCallback, or the header is hidden when
     * there is none. The refresh event is logged either way.
     */
    private PullToRefreshRelativeLayout.PullToRefreshListener refreshListener = new PullToRefreshRelativeLayout.PullToRefreshListener() {

        @Override
        public void onRefreshCancel() {
        }

        @Override
        public void onRefresh() {
            if (TextUtils.isEmpty(SyncSettings.getInstance(getActivity().getApplicationContext()).getUid())) {
                refreshLayout.hideRefreshHeader();
                if (loginDialog == null) {
                    loginDialog = new LoginPromptDialog(getActivity());
                    loginDialog.setLoginListener(new LoginPromptDialog.OnLoginClickListener() {
                        @Override
                        public void onLogin() {
                            UmengLogger.logAccountEvent(getActivity(), "login", "fromSyncLoginClick");
                        }
                    });
                    loginDialog.setCloseListener(new LoginPromptDialog.OnCloseListener() {
                        @Override
                        public void onClose() {
                            UmengLogger.logAccountEvent(getActivity(), "login", "fromSyncCancelClick");
                        }
                    });
                }
                loginDialog.show();
            } else {
                if (mainCallback != null) {
                    mainCallback.onTouchDown();
                } else {
                    refreshLayout.hideRefreshHeader();
                }
            }

            JSONObject args = new JSONObject();
            try {
                args.put("path", "cn.etouch.ecalendar.tools.record.NoticeManagerFragment");
                args.put("action", "refresh");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ViewUtils.log("peacock---->args:" + args);

            PeacockManager.getInstance(getActivity(), StoragePaths.exitPageDir).onEvent(getActivity(), "act-access", args);
        }

    };

    /**
     * eventType comes from BaseFragment; value 2 also rebuilds the banner. pageIndex is reset
     * before the background reload so the list starts again from page 1.
     */
    @Override
    public void fetchData() {
        if (eventType == 2) {
            refreshNoticeHeader();
        }
        pageIndex = 1;
        appManager.ensureCachedExecutor();
        appManager.cachedExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    loadNotes();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void handleEvent(ItemCell item) {
        switch (item.type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 11:
                fetchData();
                break;
            default:
                break;
        }
    }

    /**
     * The offset is the status bar height plus 46dp. Example: a 72px status bar at density 3 gives
     * 72 + 138 = 210px. Any exception is caught and printed.
     */
    protected void updateListPadding() {
        try {
            int topOffset = ViewUtils.getStatusBarHeight(getActivity()) + ViewUtils.dip2px(getActivity(), 46.0F);
            AdLayoutHelper.updateAllAdViews(listView, topOffset, StoragePaths.maxCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean shouldHandleEvent(ItemCell item) {
        switch (item.type) {
            case 0:
            case 1:
            case 3:
            case 8:
            case 9:
            case 5:
            case 6:
            case 2:
            case 11:
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Filter clicks open the UGC list for notes when isNoteAvailable is true, otherwise the
     * notebook group screen; both pass "NOTE" under different extra keys.
     */
    @Override
    public void onClick(View view) {
        if (view == filterText || view == filterBar) {//filter
            if (isNoteAvailable()) {
                Intent i = new Intent(getActivity(), UGCDataListActivity.class);
                i.putExtra("intent_pos", "NOTE");
                startActivity(i);
            } else {
                Intent i = new Intent(getActivity(), NoteBookGroupActivity.class);
                i.putExtra("type", "NOTE");
                startActivity(i);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (headerView != null) {
            headerView.refresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (searchBar != null) {
            searchBar.unregisterEventBus();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(CushionStub event) {
        if (event == null) return;
        if (isSelected) {
            pendingRefresh = false;
            fetchData();
        } else {
            pendingRefresh = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ItemHolder item) {
        if (selectedNoteBookId == item.item.id) return;
        pageIndex = 1;
        selectedNoteBookId = item.item.id;
        selectedNoteBook = item.item.labelName;
        if (TextUtils.isEmpty(selectedNoteBook)) {
            filterText.setText("全部记事");
        } else {
            filterText.setText(selectedNoteBook);
        }
        appManager.ensureCachedExecutor();
        appManager.cachedExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    loadNotes();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Counter event) {
        if (event.count == 0) {
            refreshNoticeHeader();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage msg) {
        if (msg == null) return;
        if (msg.categoryId != selectedNoteBookId) return;
        if (msg.type == 2) {
            pageIndex = 1;
            selectedNoteBookId = -2;
            selectedNoteBook = "";
            if (TextUtils.isEmpty(selectedNoteBook)) {
                filterText.setText("全部记事");
            } else {
                filterText.setText(selectedNoteBook);
            }
            appManager.ensureCachedExecutor();
            appManager.cachedExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadNotes();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (msg.type == 1) {
            selectedNoteBook = msg.content;
            if (TextUtils.isEmpty(selectedNoteBook)) {
                filterText.setText("全部记事");
            } else {
                filterText.setText(selectedNoteBook);
            }
            // Only the first notes header row (type 9, index 2) is relabeled before the loop
            // stops.
            for (int i = 0; i < noteItems.size(); i++) {
                RecordSelection ri = noteItems.get(i);
                if (ri.type == 9 && ri.index == 2) {
                    ri.label = selectedNoteBook;
                    //update
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
            }

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (hidden) {
            reportPageExit();
        } else {
            reportPageEnter();
        }
    }

    @Override
    public void onPause() {
        if (!hidden) {
            reportPageExit();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hidden) {
            reportPageEnter();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * onAdd opens the add screen with page_id -1; onOpen hides the mask and turns off
     * pull-to-refresh, and onClose restores both.
     */
    private SearchBarView.SearchCallback searchListener = new SearchBarView.SearchCallback() {

        @Override
        public void onAdd() {
            if (getActivity() != null) {
                AdEventLogger.logEventDetailed("click", -1102L, 22, 0, "-1", "");
                Intent i = new Intent(getActivity(), UGCDataAddActivity.class);
                i.putExtra("page_id", -1);
                startActivity(i);
            }
        }

        @Override
        public void onClose() {
            searchMask.setVisibility(View.VISIBLE);
            refreshLayout.setIsCanPullToRefresh(true);
        }

        @Override
        public void onOpen() {
            searchMask.setVisibility(View.INVISIBLE);
            refreshLayout.setIsCanPullToRefresh(false);
            UmengLogger.logEventsEvent(ApplicationManager.appContext, "search", "iconClick");
            AdEventLogger.logEventDetailed("click", -1101L, 22, 0, "", "");
        }
    };

    /**
     * Message codes used only within uiHandler.
     */
    private static final int REFRESH_NOTE = 7;
    private static final int REFRESH_MORE_NOTE = 8;
    private static final int DELAY_REFRESH = 9;

    /**
     * Applies loader results on the Handler's thread so noteItems and the adapter change in one
     * place.
     */
    class RecordHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_NOTE: {
                    ArrayList<RecordSelection> result = (ArrayList<RecordSelection>) msg.obj;
                    // The list is refilled rather than replaced, so the adapter and onScroll keep
                    // reading the same instance.
                    noteItems.clear();
                    noteItems.addAll(result);
                    adapter.setItems(noteItems);
                    hasMore = msg.arg1 == 1;
                    footerView.setLoadingVisibility(hasMore ? 0 : 8);
                    // Each full refresh cancels any pending DELAY_REFRESH and schedules a new one
                    // 500 ms later. Example: refreshes at 0 ms and 300 ms lead to one
                    // updateListPadding at about 800 ms.
                    if (uiHandler.hasMessages(DELAY_REFRESH)) {
                        uiHandler.removeMessages(DELAY_REFRESH);
                    }
                    uiHandler.sendEmptyMessageDelayed(DELAY_REFRESH, 500);
                }
                break;
                case REFRESH_MORE_NOTE: {
                    // Cleared before anything else so a later scroll can request the next page.
                    loadingMore = false;
                    ArrayList<RecordSelection> result = (ArrayList<RecordSelection>) msg.obj;
                    // pageIndex advances only when rows came back; an empty page leaves it so the
                    // same page number is requested next time.
                    if (result.size() > 0) {
                        pageIndex++;
                        noteItems.addAll(result);
                        adapter.setItems(noteItems);
                    }
                    hasMore = msg.arg1 == 1;
                    footerView.setLoadingVisibility(hasMore ? 0 : 8);
                }
                break;
                case DELAY_REFRESH:
                    updateListPadding();
                    break;
                default:
                    break;
            }
        }
    }
}
