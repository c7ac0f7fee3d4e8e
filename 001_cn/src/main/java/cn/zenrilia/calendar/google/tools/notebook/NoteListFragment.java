/*
 * Shows a paged list of notes for one category inside a UGCDataListActivity host, with a
 * multi-select delete mode and an optional password or gesture lock drawn over the list. fetchData
 * and loadNotes queue requests on a NoteDataLoader, which reports each page back through the
 * handler; message 4 merges the page into noteList, drops a repeated header row and then rebinds
 * or refreshes the adapter. Scrolling to the end asks for pageIndex + 1 until hasNextPage is
 * false. A long press opens the action menu, and its completion callback turns on select mode;
 * after that, taps toggle selectedNotes and update the host's header controls, and deleteSelected
 * deletes the chosen rows in the background. onCreateView and onResume add or remove the lock
 * views in lockContainer and hide or show the list to match.
 */
package cn.zenrilia.calendar.google.tools.notebook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.BaseFragment;
import cn.zenrilia.calendar.google.common.DisplayTextUtils;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.SecurityPanelView;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.data.holder.ItemCell;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.CalendarItemActions;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.locked.CreateGesturePasswordActivity;
import cn.zenrilia.calendar.google.tools.locked.GesturePasswordView;
import cn.zenrilia.calendar.google.tools.notice.MyListView;
import cn.zenrilia.calendar.google.tools.record.EventMessage;
import cn.zenrilia.calendar.google.tools.record.RecordListAdapter2;
import cn.zenrilia.calendar.google.tools.record.RecordListView;
import cn.zenrilia.calendar.google.tools.record.UGCDataListActivity;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;
import cn.zenrilia.calendar.google.tools.upload.param.NoteRefreshEvent;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoteListFragment extends BaseFragment implements View.OnClickListener {
    private Context context;
    private MyListView listView;
    private View rootView;
    private LoadingViewBottom footerLoading = null;
    private RecordListAdapter2 noteAdapter = null;
    /**
     * Category sent to the loader as accountId. -2 is the starting value, the value category
     * events fall back to, and the default when a picker result carries no catid.
     */
    private int catId = -2;
    private ArrayList<EcalendarTableDataBean> noteList = new ArrayList<EcalendarTableDataBean>();
    private NoteDataLoader noteLoader;
    /**
     * Last page number the loader delivered. The scroll listener asks for the page after it.
     */
    private int pageIndex = 1;
    /**
     * Taken from the isHasNextPage flag of each delivered page. It gates both paging and the
     * loading footer.
     */
    private boolean hasNextPage = false;
    private int firstVisibleItem;
    /**
     * Adapter position just past the last visible row. The spacer header and the footer are
     * counted, and it is compared with noteList.size() to decide when to page.
     */
    private int lastVisibleIndex = 0;
    /**
     * Set when a fling asks for a page, so the IDLE state that follows does not ask again. IDLE
     * clears it.
     */
    private boolean isLoadingMore = false;
    /**
     * Mirrors whether footerLoading is showing, so the footer is only toggled when its state
     * actually changes.
     */
    private boolean footerShown = false;
    /**
     * Set when a request is queued and cleared when a page arrives, so paging asks for at most one
     * page at a time.
     */
    private boolean isLoading = false;
    private LinearLayout lockContainer;
    private SecurityPanelView passwordView = null;
    /**
     * Guards against adding a second password panel. Cleared when the panel is removed.
     */
    private boolean passwordShowing = false;
    private SettingsStore passwordStore;
    private LinearLayout addLayout;
    private GesturePasswordView gestureLockView;
    /**
     * Set while gestureLockView is attached to lockContainer. Cleared when it is taken off.
     */
    private boolean lockShowing = false;
    private boolean isSelectMode = false;
    /**
     * True when the host intent's intent_pos is 7. It switches the query type, the add screen's
     * selectType and the title text.
     */
    private boolean isPickMode;
    private boolean ignoreRefreshEvents = false;
    /**
     * Rows chosen in select mode. Header rows (colorIndex 3) are never added, so its size is
     * compared with countNotes().
     */
    private List<EcalendarTableDataBean> selectedNotes = new LinkedList<EcalendarTableDataBean>();
    /**
     * Visibility the bottom login bar should have outside select mode. It is saved on entering
     * select mode and restored by exitSelectMode.
     */
    private int footerVisibility = View.GONE;
    private LinearLayout bottomLayout;
    /**
     * Host activity if it is a RecordListView, otherwise null. Every use is null-checked.
     */
    private RecordListView recordHost;
    CalendarItemActions noteActionManager;
    private UGCDataListActivity.TitleListener selectionListener;
    private UGCDataListActivity.GestureListener visibilityListener;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment. NoteDataLoader is given this handler to post its results.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Ignores results that arrive after the host has gone or is finishing, because every
            // case touches views.
            if (getActivity() != null && !getActivity().isFinishing()) {
                switch (msg.what) {
                    case 2:
                        bindAdapter();
                        break;
                    case 3:
                        refreshList();
                        break;
                    case 4: {
                        isLoading = false;
                        // arg1 is the page number of the delivered rows. It becomes pageIndex, so
                        // the next scroll request asks for arg1 + 1.
                        int no = msg.arg1;
                        pageIndex = no;

                        Bundle data = msg.getData();
                        hasNextPage = data.getBoolean("isHasNextPage");
                        // A null list leaves noteList unchanged, but the flags above and the
                        // rebind below still run.
                        ArrayList<EcalendarTableDataBean> noData = (ArrayList<EcalendarTableDataBean>) msg.obj;
                        if (noData != null) {
                            // Page 1 replaces the list; later pages append to it.
                            if (no <= 1) {
                                noteList.clear();
                            }
                            noteList.addAll(noData);
                        }

                        // Drop a section header that repeats the first one found (e.g. across a page boundary)
                        boolean danglingHeader = true;
                        EcalendarTableDataBean head = null;
                        int pos = 0, count = noteList.size();
                        // Only the first header row found is kept in head for comparison. For
                        // example, with rows [H(a), n1, n2, H(a), n3], the second H(a) matches on
                        // all three fields. So n2 is hidden, the loop stops, and that second H(a)
                        // is removed below. Only the first match is handled per page.
                        while (pos < count && danglingHeader) {
                            EcalendarTableDataBean curr = noteList.get(pos);
                            if (curr.colorIndex == 3) {
                                if (head != null) {
                                    if (head.shareCount == curr.shareCount
                                            && head.viewCount == curr.viewCount
                                            && head.typeCode == curr.typeCode) {
                                        // pos - 1 is never negative here, because a match needs an
                                        // earlier header row.
                                        noteList.get(pos-1).isVisible = false;
                                        danglingHeader = false;
                                        head = curr;
                                    }
                                }else{
                                    head = curr;
                                }
                            }
                            pos += 1;
                        }
                        if(danglingHeader==false){
                            // List.remove(Object) drops the first element that equals head.
                            noteList.remove(head);
                        }
                        // The bottom bar, whose title opens LoginTransActivity, is shown only when
                        // there are rows and getUid is empty. footerVisibility holds the
                        // wanted state so exitSelectMode can restore it.
                        if(noteList.size()>0&& TextUtils.isEmpty(SyncSettings.getInstance(context).getUid())){
                            footerVisibility = View.VISIBLE;
                        } else{
                            footerVisibility = View.GONE;
                        }
                        // In select mode the bar stays hidden; only the saved footerVisibility
                        // changes.
                        if(!isSelectMode) {
                            bottomLayout.setVisibility(footerVisibility);
                        }
                        // Page 1 builds a new adapter, which also resets the add prompt and the
                        // footer. Later pages only push the longer list into the existing adapter.
                        if (no <= 1) {
                            bindAdapter();
                        } else {
                            refreshList();
                        }

                        break;
                    }
                    default:
                        break;
                }

            }
        }
    };

    /**
     * Does nothing to the adapter until bindAdapter has created one. It also drops the loading
     * footer once the last page is in.
     */
    private void refreshList() {
        if (noteAdapter != null) {
            noteAdapter.setSelectMode(false);
            noteAdapter.setItems(noteList);
            noteAdapter.notifyDataSetChanged();
        }
        if (!this.hasNextPage && footerShown == true) {
            footerLoading.setLoadingVisibility(View.GONE);
            footerShown = false;
        }
    }

    /**
     * Deletes a row from the calendar database. A row with no serverId and no stored sid is
     * removed outright. Any other row is kept and marked flag 7 with syncState 0, both in memory
     * and in the database.
     */
    private void deleteNote(EcalendarTableDataBean noteItem, String content) {
        if (noteItem.lineType == 10) {
            EventBus.getDefault().post(new NoteRefreshEvent(0, false));
        }
        CalendarDatabase calendarDb = CalendarDatabase.getInstance(context);
        // Both the bean's serverId and the sid stored for its eventId must be empty before the row
        // is removed outright.
        if ((TextUtils.isEmpty(noteItem.serverId))
                && TextUtils.isEmpty(calendarDb.getSidById(noteItem.eventId))) {
            calendarDb.deleteById(noteItem.eventId);

        } else {
            noteItem.flag = 7;
            noteItem.syncState = 0;
            calendarDb.updateFlagSyncById(noteItem.eventId, 7, 0, true);
        }

    }

    private void setupListView() {
        listView = (MyListView) rootView.findViewById(R.id.listview);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setFastScrollEnabled(true);
        listView.setDivider(null);
        // A 1px invisible, non-selectable header. It shifts every adapter position by one, which
        // is why the click handlers subtract getHeaderViewsCount().
        TextView spacer = new TextView(ApplicationManager.appContext);
        spacer.setHeight(1);
        spacer.setVisibility(View.INVISIBLE);
        listView.addHeaderView(spacer, null, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // These fields are saved so onScrollStateChanged can decide on paging once
                // scrolling settles.
                NoteListFragment.this.firstVisibleItem = firstVisibleItem;
                lastVisibleIndex = firstVisibleItem + visibleItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // No paging while rows are being selected, so the list under the selection stays
                // fixed.
                if(isSelectMode) {
                    footerLoading.setLoadingVisibility(View.GONE);
                    return;
                }
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                    // Example: with 20 rows, a first visible position of 12 and 8 visible rows
                    // give lastVisibleIndex 20. That is not below noteList.size(), so page
                    // pageIndex + 1 is requested.
                    if (hasNextPage && lastVisibleIndex >= noteList.size() && !isLoadingMore) {
                        loadNotes(pageIndex + 1);
                    }
                    // Reset on every IDLE, so a fling's block on a second request lasts only until
                    // scrolling stops.
                    isLoadingMore = false;
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
                        && hasNextPage && lastVisibleIndex >= noteList.size()) {
                    // A fling that reaches the end loads early and marks isLoadingMore, so the
                    // following IDLE does not send a duplicate request.
                    loadNotes(pageIndex + 1);
                    isLoadingMore = true;
                }

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions of the spacer header and the footer map outside 0..size-1 and are
                // ignored.
                int dataIndex = position - listView.getHeaderViewsCount();
                if (dataIndex >= 0 && noteList.size() != 0 && dataIndex < noteList.size()) {
                    EcalendarTableDataBean item = noteList.get(dataIndex);
                    if (item.colorIndex == 3) {
                        return; // Ignore every action
                    }
                    if(isSelectMode) {
                        // Tapping toggles the row in and out of the selection. The row's checkbox
                        // is set directly, so the adapter is not redrawn.
                        boolean alreadyInList = selectedNotes.contains(item);
                        if (alreadyInList) {
                            selectedNotes.remove(item);
                        } else {
                            selectedNotes.add(item);
                        }
                        CheckBox checkBox = (CheckBox) view.findViewById(R.id.item_checkbox);
                        checkBox.setChecked(!alreadyInList);
                        UGCDataListActivity activity = (UGCDataListActivity) getActivity();
                        if (activity != null) {
                            TextView selectAll = activity.getHeaderText();
                            if (selectAll != null) {
                                int selected = selectedNotes.size();
                                selectAll.setText(selected == 0 ?
                                        getResources().getString(R.string.select_to_delete) :
                                        getResources().getString(R.string.selected_to_delete, selected));
                            }
                            TextView toggleAll = activity.getActionText();
                            if (toggleAll != null) {
                                // The Select All label flips to its cancel form when every
                                // non-header row is selected.
                                int totalNotes = countNotes();
                                if (selectedNotes.size() == totalNotes) {
                                    toggleAll.setText(R.string.SelectAll_Cancel);
                                } else {
                                    toggleAll.setText(R.string.SelectAll);
                                }
                            }
                            TextView delete = activity.getSelectText();
                            if (delete != null) {
                                if (selectedNotes.size() != 0) {
                                    delete.setTextColor(getResources().getColor(R.color.red_text));
                                }else{
                                    delete.setTextColor(getResources().getColor(R.color.gray_text_color));
                                }
                            }
                            CheckBox selectAllCheckBox = activity.getSelectAllCheckBox();
                            if( selectAllCheckBox != null){
                                int totalNotes = countNotes();
                                selectAllCheckBox.setChecked(selectedNotes.size() == totalNotes);
                            }
                        }
                        return;
                    }
                    noteActionManager.showDetail(item);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View rootView, int position,
                                           long id) {
                int dataIndex = position - listView.getHeaderViewsCount();
                if (dataIndex >= 0 && noteList.size() != 0 && dataIndex < noteList.size()) {
                    // Inside this listener, rootView is the pressed row view, not the fragment's
                    // layout, so the checkbox found below belongs to that row.
                    final EcalendarTableDataBean noteItem = noteList.get(dataIndex);
                    if (noteItem.colorIndex == 3) {
                        return true; // Ignore and consume the event
                    }
                    // Returning false in select mode lets the press fall through to a normal item
                    // click, which toggles the row.
                    if (isSelectMode) {
                        return false; // Pass along the event
                    }
                    // Select mode starts only when the action menu reports completion, and it
                    // starts with the pressed row already selected.
                    noteActionManager.showActionMenu(noteItem, null, NoteListFragment.class.getName(), new CalendarItemActions.CompletionCallback() {
                        @Override
                        public void onDone() {
                            isSelectMode = true;
                            // The bar's visibility is saved before it is hidden, so exitSelectMode
                            // can bring it back.
                            footerVisibility = bottomLayout.getVisibility();
                            if (footerVisibility == View.VISIBLE) {
                                bottomLayout.setVisibility(View.GONE);
                            }
                            noteAdapter.setEditMode(isSelectMode);
                            if (recordHost != null) {
                                // Pull-to-refresh is turned off while selecting, so a reload
                                // cannot replace rows that are checked.
                                recordHost.getRefreshLayout().setIsCanPullToRefresh(false);
                            }
                            selectedNotes.add(noteItem);
                            CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.item_checkbox);
                            checkBox.setChecked(true);
                            UGCDataListActivity activity = (UGCDataListActivity) getActivity();
                            if (activity != null) {
                                activity.showNormalLayout();
                                TextView selectAll = activity.getHeaderText();
                                if( selectAll != null){
                                    selectAll.setText(getResources().getString(R.string.selected_to_delete, 1));
                                }
                                TextView deleteItem = activity.getSelectText();
                                if( deleteItem != null){
                                    deleteItem.setTextColor(getResources().getColor(R.color.red_text));
                                }
                                // If the pressed row is the only note, one selection already
                                // covers everything, so the Select All controls switch to their
                                // selected state.
                                if(selectedNotes.size()==countNotes()){
                                    TextView toggleAll = activity.getActionText();
                                    if( toggleAll != null) {
                                        toggleAll.setText(R.string.SelectAll_Cancel);
                                    }
                                    CheckBox selectAllCheckBox = activity.getSelectAllCheckBox();
                                    if( selectAllCheckBox != null){
                                        selectAllCheckBox.setChecked(true);
                                    }
                                }
                            }

                        }
                    });
                    return true;
                }
                return true; // Consume the event
            }
        });
        // The header and the footer are both added before bindAdapter calls setAdapter.
        listView.addFooterView(footerLoading);
        if (recordHost != null) {
            recordHost.setListView(listView);
        }
    }

    /**
     * isLoading allows one request at a time, except that page 1 is always requested. It is
     * cleared only when a page arrives in case 4. Page 1 resets the loader before loading.
     */
    private void loadNotes(int pageIndex) {
        // Page 1 gets through even while a request is pending, so a refresh is never dropped.
        // Later pages wait for isLoading to clear.
        if (isLoading && pageIndex != 1) {
            return;
        }
        isLoading = true;
        NoteDataLoader.LoadRequest req = new NoteDataLoader.LoadRequest();
        req.accountId = catId;
        req.loadMode = pageIndex;
        // queryType 10 is used in pick mode, 1 otherwise.
        if(isPickMode){
            req.queryType = 10;
        }else {
            req.queryType = 1;
        }

        // The loader can be null if this runs before initView; it is created lazily with the same
        // handler.
        if (noteLoader == null) {
            noteLoader = new NoteDataLoader(getActivity().getApplicationContext(), handler);
        }
        // The loader's cache is reset for a fresh first page.
        if (pageIndex == 1) {
            noteLoader.resetDateCache();
        }
        noteLoader.enqueueRequest(req);
    }

    public static NoteListFragment newInstance(boolean isPick) {

        NoteListFragment f = new NoteListFragment();

        Bundle args = new Bundle();
        args.putBoolean("isSelect", isPick);
        f.setArguments(args);

        return f;
    }
    /**
     * The title comes from the current catId and pick mode, and only reaches the host if a
     * listener was set.
     */
    private void publishSelection(){
        if (selectionListener != null) {
            String title = DisplayTextUtils.getStatusTextWithFlag(context, getCatId(), true, isPickMode);
            selectionListener.onTitleChanged(title);
        }
    }

    @SuppressLint("NewApi")
    private void bindAdapter() {
        // An empty list shows the add prompt in place of rows.
        if (noteList.size() > 0 ) {
            addLayout.setVisibility(View.GONE);
        } else {
            addLayout.setVisibility(View.VISIBLE);
        }
        // The footer shows only while more pages exist. footerShown prevents repeated show or hide
        // calls.
        if (hasNextPage==true && !footerShown) {
            footerLoading.setLoadingVisibility(View.VISIBLE);
            footerShown = true;
        }else if (!hasNextPage && footerShown) {
            footerShown=false;
            footerLoading.setLoadingVisibility(View.GONE);
        }

        // A new adapter is built over the live noteList and selectedNotes lists, and setSelectMode
        // is turned off before it is attached.
        noteAdapter = new RecordListAdapter2(listView,noteList, selectedNotes,getActivity());
        noteAdapter.setSelectMode3(true);
        noteAdapter.setSelectMode(false);
        noteAdapter.notifyDataSetChanged();
        listView.setAdapter(noteAdapter);
    }

    // Number of notes, not counting section headers
    private int countNotes(){
        // Example: rows [H, n1, n2, H, n3] give 5 - 2 = 3.
        int totalNotes = noteList.size();
        for(EcalendarTableDataBean e2 : noteList){
            if(e2.colorIndex == 3){
                totalNotes--;
            }
        }
        return totalNotes;
    }

    @Override
    public void initView() {
        // The application context is kept, so the fragment holds no reference to the activity
        // through it.
        context = getActivity().getApplicationContext();
        // Pick mode comes from the host activity's intent; 2 is used when the extra is absent.
        isPickMode =  getActivity().getIntent().getIntExtra("intent_pos", 2) == 7;
        noteActionManager = new CalendarItemActions(getActivity());
        passwordStore = SettingsStore.getInstance(getActivity().getApplicationContext());
        noteLoader = new NoteDataLoader(getActivity().getApplicationContext(), handler);
        rootView = getActivity().getLayoutInflater().inflate(R.layout.layout_note_list, null);
        addLayout = (LinearLayout) rootView.findViewById(R.id.diary_write);
        addLayout.setOnClickListener(this);
        footerLoading = new LoadingViewBottom(getActivity());
        footerLoading.setBackgroundColor(getResources().getColor(R.color.white));
        footerLoading.setTextColor(getResources().getColor(R.color.black_text));
        footerLoading.setLoadingVisibility(View.GONE);

        lockContainer = (LinearLayout) rootView.findViewById(R.id.lock_container);

        // The channels of the theme's secondary color are split out so they can be redrawn at
        // other alphas.
        int r = Color.red(StoragePaths.secondaryColor);
        int g = Color.green(StoragePaths.secondaryColor);
        int b = Color.blue(StoragePaths.secondaryColor);

        bottomLayout = (LinearLayout) rootView.findViewById(R.id.board_diary_pic_bottom);
        LinearLayout include = (LinearLayout) rootView.findViewById(R.id.board_rich_gallery_diary);
        ImageView deleteIcon = (ImageView) rootView.findViewById(R.id.delete_icon_diary_fav);
        TextView deleteTitle = (TextView) rootView.findViewById(R.id.delete_title);

        // Alpha 128 of 255 gives the icon about half opacity; alpha 26 gives the strip about a
        // tenth.
        deleteIcon.setBackgroundColor(Color.argb(128, r, g, b));
        include.setBackgroundColor(Color.argb(26, r, g, b));
        ViewUtils.adjustTextSize(deleteTitle,25);

        deleteTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getActivity();
                // The bottom bar's title opens the login screen.
                Intent i = new Intent(context, LoginTransActivity.class);
                getActivity().startActivity(i);
            }
        });

        setupListView();
        publishSelection();
    }

    @Override
    public void fetchData() {
        // Every refresh starts again from page 1; the handler clears noteList when that page
        // arrives.
        this.pageIndex = 1;
        loadNotes(1);
    }

    @Override
    public void handleEvent(ItemCell ee) {
        // Event types 1, 3, 9 and 11 always reload. Type 0 reloads only for column 1 or layer
        // 8002.
        switch (ee.type) {
            case 1:
            case 3:
            case 9:
            case 11:
                fetchData();
                break;
            case 0:
                if (ee.column == 1 || ee.layer == 8002) {
                    fetchData();
                }
                break;
        }
    }

    public void setCatId(int catId) {
        this.catId = catId;
        // Changing the category reloads from page 1 right away.
        fetchData();
    }

    public int getCatId() {
        return this.catId;
    }

    public boolean isSelectMode(){
        return isSelectMode;
    }

    /**
     * Walks backward, so removing a row does not shift the rows still to be checked, and emptied
     * headers cascade. For example, [H1, n1, H2, H3] drops H3, because it is last, and then H2,
     * because it is last once H3 is gone. Each removed header is also deleted through deleteNote.
     */
    public void removeDanglingHeaders(ArrayList<EcalendarTableDataBean> noteList){
        for(int pos = noteList.size()-1; pos>=0; --pos){
            EcalendarTableDataBean note = noteList.get(pos);
            if(note.colorIndex == 3) {
                // A header is dangling when it is the last row or the next row is another header;
                // either way no note sits under it.
                if(pos == noteList.size()-1 || noteList.get(pos+1).colorIndex == 3) {
                    deleteNote(note, "");
                    noteList.remove(note);
                }
            }
        }
    }

    /**
     * Uses noteAdapter directly, so bindAdapter must already have created it.
     */
    public void exitSelectMode(){
        isSelectMode = false;
        selectedNotes.clear();
        noteAdapter.setEditMode(isSelectMode);
        if (recordHost != null) {
            recordHost.getRefreshLayout().setIsCanPullToRefresh(true);
        }
        // The bar comes back only if it was wanted; onResume sets footerVisibility to GONE once a
        // uid is present.
        if(footerVisibility == View.VISIBLE) {
            bottomLayout.setVisibility(footerVisibility);
        }
    }

    /**
     * Asks for confirmation, then deletes the selected rows off the UI thread and updates the list
     * on the UI thread. An empty selection or a missing host does nothing.
     */
    public void deleteSelected(){
        final NoteListFragment self = this;
        if(self.selectedNotes.size() == 0){
            return;
        }
        final UGCDataListActivity activity = (UGCDataListActivity) getActivity();
        if(  activity == null){
            return;
        }
        final MessageDialog dlg = new MessageDialog(activity);
        dlg.setTitleId(R.string.delete_diary);
        dlg.setMessageId(R.string.fav_delete_message);
        dlg.setSecondButton(R.string.Cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
        dlg.setFirstButton(R.string.delete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                activity.resetSelectionMode();
                // Copied before the background task starts, because exitSelectMode later clears
                // selectedNotes.
                final List<EcalendarTableDataBean> toDelete = new ArrayList<EcalendarTableDataBean>(self.selectedNotes);
                // The database deletes run in the background; the list and the adapter change only
                // afterwards, inside runOnUiThread.
                ApplicationManager.getInstance().executeBackground(new Runnable() {
                    @Override
                    public void run() {
                        for(final EcalendarTableDataBean note : toDelete){
                            self.deleteNote(note, "");
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // removeAll also removes every other element equal to a deleted
                                // row.
                                noteList.removeAll(toDelete);
                                // Headers left with no notes are cleaned up; this runs on the UI
                                // thread and also deletes them from the database.
                                self.removeDanglingHeaders(noteList);
                                NoticeManager noticeManager = NoticeManager.getInstance(context);
                                noticeManager.updateNoticeWithText(-1, 7, 1, 8002, false, "");
                                // noteList and the notice are already updated by this point; the
                                // adapter and views are touched only while the fragment is still
                                // attached.
                                if(!self.isAdded()) {
                                    return;
                                }
                                noteAdapter.setItems(self.noteList);
                                noteAdapter.notifyDataSetChanged();
                                // The add prompt appears once no note is left, even if header rows
                                // remain.
                                if(countNotes() == 0){
                                    addLayout.setVisibility(View.VISIBLE);
                                }
                                self.exitSelectMode();
                            }
                        });
                    }
                });
            }
        });
        dlg.show();
    }
    /**
     * Toggles between selecting every non-header row and selecting none, and sets the host's
     * label, counter, delete color and checkbox to match.
     */
    public void toggleSelectAll(){
        UGCDataListActivity activity = (UGCDataListActivity) getActivity();
        TextView toggleAll = null;
        TextView selectAll = null;
        CheckBox selectAllCheckBox = null;
        TextView delete = null;
        if(activity != null) {
            toggleAll = activity.getActionText();
            selectAll = activity.getHeaderText();
            selectAllCheckBox = activity.getSelectAllCheckBox();
            delete = activity.getSelectText();
        }
        int totalNotes = countNotes();
        // The selection is full when its size equals countNotes(), not noteList.size(), because
        // header rows are never selectable.
        if (selectedNotes.size() == totalNotes) {
            selectedNotes.clear();
            if(toggleAll != null) {
                toggleAll.setText(R.string.SelectAll);
            }
            if(delete != null) {
                delete.setTextColor(getResources().getColor(R.color.gray_text_color));
            }
            if(selectAll != null){
                selectAll.setText(R.string.select_to_delete);
            }
            if( selectAllCheckBox != null){
                selectAllCheckBox.setChecked(false);
            }
        } else {
            // The selection is rebuilt from scratch, so rows picked earlier are not added twice.
            selectedNotes.clear();
            for (EcalendarTableDataBean note : noteList) {
                if (note.colorIndex != 3) {
                    selectedNotes.add(note);
                }
            }
            if(toggleAll != null) {
                toggleAll.setText(R.string.SelectAll_Cancel);
            }
            if(delete != null) {
                delete.setTextColor(getResources().getColor(R.color.red_text));
            }
            if(selectAll != null){
                // The counter shows countNotes(), which equals the number just selected.
                selectAll.setText(context.getString(R.string.selected_to_delete, countNotes()));
            }
            if( selectAllCheckBox != null){
                selectAllCheckBox.setChecked(true);
            }
        }
        // The adapter reads the shared selectedNotes list, so a redraw is enough to show the new
        // checkboxes.
        noteAdapter.notifyDataSetChanged();
    }
    /**
     * Shows or hides the list and tells the host whether the list is visible, which is how the
     * lock views report being open or closed.
     */
    public void setListVisibility(int visibility){
        listView.setVisibility(visibility);
        if(visibilityListener != null){
            visibilityListener.onGestureChanged(visibility == View.VISIBLE);
        }
    }
    public void setSelectionListener(UGCDataListActivity.TitleListener selectionListener){
        this.selectionListener = selectionListener;
    }
    public void setVisibilityListener(UGCDataListActivity.GestureListener visibilityListener){
        this.visibilityListener = visibilityListener;
    }
    @Override
    public boolean shouldHandleEvent(ItemCell ee) {
        // Accepts the same event types as handleEvent. For type 0 it also refuses while
        // ignoreRefreshEvents is set.
        switch (ee.type) {
            case 0:
                if( ignoreRefreshEvents){
                    return false;
                }
                return ee.column == 1 || ee.layer == 8002;

            case 1:
            case 3:
            case 9:
            case 11:
                return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; super is called in every case.
        if (resultCode == Activity.RESULT_OK) {
            // A returned uid resets the gesture lock only if it matches the stored getUid. An
            // empty uid never matches.
            if (10000 == requestCode) {
                String uuid = data.getStringExtra("uid");
                SyncSettings settings = SyncSettings.getInstance(ApplicationManager.appContext);
                String uuid1 = settings.getUid();
                if (!TextUtils.isEmpty(uuid) && uuid.equals(uuid1)) {
                    ApplicationManager.getInstance().getLockScreenHelper().clearPattern();
                    // Clears the saved gesture pattern and posts ItemCell(2) on the EventBus.
                    EventBus.getDefault().post(new ItemCell(2));
                }
            } else if (10010 == requestCode) {
                // After this result, the gesture-password creation screen opens for result 10020.
                Intent intent = new Intent(getActivity(), CreateGesturePasswordActivity.class);
                getActivity().startActivityForResult(intent, 10020);
            } else if (10020 == requestCode) {
                // Clearing the theme name stops onCreateView and onResume from showing the
                // password panel.
                passwordStore.setThemeName("");
                appManager.firstRun = false;
            }else if (requestCode == 100 && data != null) {
                // The picked category defaults to -2. Picking the category already shown skips the
                // reload.
                int pickedId = data.getIntExtra("catid",-2);
                if(getCatId() == pickedId) {
                    return;
                }
                setCatId(pickedId);
                publishSelection();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        View addView = addLayout;
        if (v ==  addView) {
            Intent intent = new Intent(context, UGCDataAddActivity.class);
            intent.putExtra("only_one_str", true);
            // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("page_id", -2);
            if(isPickMode) {
                intent.putExtra("selectType", 4);
            }else{
                intent.putExtra("selectType", 0);
            }
            context.startActivity(intent);
            // The tap on the add prompt is also logged as a click event.
            AdEventLogger.logEventDetailed("click",
                    -1104L,
                    22,
                    0,
                    "-2",
                    "");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A host that is not a RecordListView makes the cast throw; the exception is swallowed and
        // recordHost stays null.
        try {
            recordHost = (RecordListView) getActivity();
        }catch(Exception e){

        }
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is built once and reused. On view recreation it is detached from its old
        // parent, because a view cannot be added to a second parent.
        if (rootView != null && rootView.getParent() != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
        // A non-empty theme name means a password is set. The panel then covers the list until the
        // right password is entered.
        if (!TextUtils.isEmpty(passwordStore.getThemeName())
                && !passwordShowing) {// show password view
            passwordView = new SecurityPanelView(getActivity(), null);
            passwordView.setPwdRightCallBack(new SecurityPanelView.PwdRightCallback() {
                @Override
                public void onPwdRight() {
                    if (passwordView != null) {
                        appManager.firstRun = false;
                        ViewGroup parent = (ViewGroup) passwordView.getParent();

                        setListVisibility(View.VISIBLE);
                        parent.removeView(passwordView);
                        passwordView = null;
                        passwordShowing = false;
                        EventBus.getDefault().post(new ItemCell(2));
                        if (recordHost != null) {
                            recordHost.setRefreshing(false);
                        }
                    }
                }
            });
            // The list is hidden and the host shows refreshing until the callback above removes
            // the panel.
            passwordShowing = true;
            setListVisibility(View.INVISIBLE);
            lockContainer.addView(passwordView, FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT);
            if (recordHost != null) {
                recordHost.setRefreshing(true);
            }

        } else if (appManager.firstRun
                && ApplicationManager.getInstance().getLockScreenHelper().isPatternSet()
                && !lockShowing) {
            // The gesture lock shows on first run when a pattern is set, and only if it is not
            // already attached.
            lockShowing = true;
            gestureLockView = new GesturePasswordView(getActivity(), null);
            gestureLockView.hintText.setText(R.string.verify_gesture_password);
            gestureLockView.setPwdRightCallBack(new GesturePasswordView.PasswordRightListener() {
                @Override
                public void onPasswordRight() {
                    appManager.firstRun = false;
                    if (gestureLockView != null) {
                        ViewGroup parent = (ViewGroup) gestureLockView.getParent();

                        if (parent != null) {
                            setListVisibility(View.VISIBLE);
                            parent.removeView(gestureLockView);
                            EventBus.getDefault().post(new ItemCell(2));
                        }
                        if (recordHost != null) {
                            recordHost.setRefreshing(false);
                        }
                    }
                    lockShowing = false;
                }
            });
            // As with the password panel, the list stays invisible until the right pattern is
            // drawn.
            setListVisibility(View.INVISIBLE);
            lockContainer.addView(gestureLockView, FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT);
            if (recordHost != null) {
                recordHost.setRefreshing(true);
            }
        }else if(gestureLockView !=null && lockShowing) {
            // The lock is still attached but the pattern has since been cleared, so the view is
            // taken down without asking for it.
            if(!ApplicationManager.getInstance().getLockScreenHelper().isPatternSet()) {
                appManager.firstRun = false;
                ViewGroup parent = (ViewGroup) gestureLockView.getParent();
                setListVisibility(View.VISIBLE);
                parent.removeView(gestureLockView);
                lockShowing = false;
                if (recordHost != null) {
                    recordHost.setRefreshing(false);
                }
            }
        }
        return rootView;
    }
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(NoteRefreshEvent event) {
        // POSTING delivers on the poster's thread, so the reset is moved to the UI thread. Only
        // enabled events cause it.
        if(getActivity()!=null && event!=null && event.isEnabled()==true)
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setCatId(-2);
                publishSelection();
            }
        });
    }
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage event) {

        if(event != null){
            // When the event is type 2 for the category shown, the list falls back to category -2.
            // The title is republished for any event that is not null.
            if(event.categoryId == getCatId() && event.type == 2){
                setCatId(-2);
            }
            publishSelection();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Stopped here and started again in onResume, which keeps the loader's active time matched
        // to the visible lifecycle.
        noteLoader.stopLoader();
        MobclickAgent.onPageEnd("main.recordView.record.note");
        super.onPause();
    }

    @Override
    public void onResume() {

        // The password was cleared while the fragment was away, so the panel still showing is
        // removed.
        if (TextUtils.isEmpty(passwordStore.getThemeName())
                && passwordView != null && passwordShowing) {

            appManager.firstRun = false;
            ViewGroup parent = (ViewGroup) passwordView.getParent();
            setListVisibility(View.VISIBLE);
            parent.removeView(passwordView);
            passwordView = null;
            passwordShowing = false;
        }

        boolean lockEnabled = ApplicationManager.getInstance().getLockScreenHelper().isPatternSet();
        // The gesture view is dropped if the lock was disabled or firstRun was cleared.
        if ( lockShowing && (!lockEnabled || !appManager.firstRun)) {
            if (gestureLockView != null) {
                ViewGroup parent = (ViewGroup) gestureLockView.getParent();
                if( parent != null){
                    setListVisibility(View.VISIBLE);
                    parent.removeView(gestureLockView);
                }
            }
            lockShowing = false;
        }
        // gestureLockView is kept after being taken down, so it can be attached again when the
        // lock is still due. The hint is hidden in that case.
        if( lockEnabled && !lockShowing && appManager.firstRun && gestureLockView != null ) {
            lockShowing = true;
            gestureLockView.hintText.setVisibility(View.INVISIBLE);
            lockContainer.addView(gestureLockView, FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT);
            setListVisibility(View.INVISIBLE);
        }

        // The page name matches the one used in onPause, so the analytics start and end calls pair
        // up.
        noteLoader.startLoader();
        MobclickAgent.onPageStart("main.recordView.record.note");
        // A non-empty getUid hides the bar and records GONE, so exitSelectMode does not bring
        // it back.
        if(!TextUtils.isEmpty(SyncSettings.getInstance(context).getUid())){
            bottomLayout.setVisibility(View.GONE);
            footerVisibility = View.GONE;
        }
        super.onResume();
    }
}
