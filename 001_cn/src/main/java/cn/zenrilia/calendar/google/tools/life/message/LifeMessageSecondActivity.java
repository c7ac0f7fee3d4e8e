/*
 * Shows a paged list of stored messages of one kind, chosen by the showType extra. The user can
 * reply to a row, open what it points to, or enter an edit mode to mark selected rows read or
 * delete them. Pages are read from the local database on new threads and returned as message 3
 * (rows), 4 (empty first page) or 8 (no more rows). A network sync runs on a single-thread
 * executor, saves the new rows and sends 7, which reloads the list from page 1. Worker threads
 * share fields such as page, deletedCount, hasNextPage and pendingMessages, and every view change
 * goes through the numbered messages in handlerMessage. The sync broadcast, pull to refresh and
 * PriorityLevel events also start a sync or a reload; onCreate registers these and onDestroy
 * releases them.
 */
package cn.zenrilia.calendar.google.tools.life.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.CommentBean2;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.KeyboardListenRelativeLayout;
import cn.zenrilia.calendar.google.common.customviews.PullToRefreshRelativeLayout;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.module.pgc.ui.TodayMainDetailActivity;
import cn.zenrilia.calendar.google.module.video.ui.VideoDetailActivity;
import cn.zenrilia.calendar.google.night.NightPlayActivity;
import cn.zenrilia.calendar.google.data.holder.PriorityLevel;
import cn.zenrilia.calendar.google.settings.UserInfoCenterActivity;
import cn.zenrilia.calendar.google.push.PushRouter;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.LifeCache;
import cn.zenrilia.calendar.google.tools.life.LifeDetailsActivity;
import cn.zenrilia.calendar.google.tools.notebook.CommunityApi;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * uiHandler is built with this activity as its MessageHandler, and handlerMessage switches on the
 * numbered messages that the worker threads and listeners send.
 */
public class LifeMessageSecondActivity extends EFragmentActivity implements
        View.OnClickListener, MessageHandler {
    private ETIconButtonTextView backButton;
    private TextView titleText;

    private ListView listView;
    private Button toggleButton;
    private LoadingViewBottom loadingFooter;

    private RelativeLayout inputLayout;
    private Button replyTabButton;
    private Button likeTabButton;
    private Button selectAllButton;

    private LinearLayout emptyLayout;
    private TextView emptyText;
    private KeyboardListenRelativeLayout keyboardLayout;
    private EditText inputEdit;
    private Button sendButton;
    private LoadingView loadingView;
    private CommunityApi noteManager;
    private PullToRefreshRelativeLayout refreshLayout;

    private MessageDialog dialog;


    private MessageAdapter adapter;
    /**
     * One past the last visible list position, set by onScroll. The one-pixel header takes
     * position 0, so with n messages the loading footer sits at n + 1. When the footer is the last
     * visible row this value is n + 2, and the idle check n + 2 - 2 >= n loads the next page.
     */
    private int lastVisibleIndex = 0;
    /**
     * Rows on screen. The adapter is handed this same list, so changes show after
     * notifyDataSetChanged. The bulk actions clone it before their worker threads iterate.
     */
    private ArrayList<CommentBean2> messages = new ArrayList<CommentBean2>();
    /**
     * Set through updateEmptyState and cleared by message 7. A tap on the empty layout reloads
     * only while it is true.
     */
    private boolean loadMoreEnabled = false;

    private Context context;

    /**
     * Target of the reply box, replaced by message 2 when a row's reply action is tapped. Until
     * then it is a fresh bean, and its ids go into submitReply as they stand.
     */
    private CommentBean2 currentMessage = new CommentBean2();

    /**
     * True from submitReply until message 6, 3001 or 3002 arrives. While it is set the send button
     * does nothing and a long press delete is refused.
     */
    private boolean requesting = false;

    /**
     * One-based page of the local query. Page 1 replaces the list when its rows arrive, and later
     * pages append. Messages 7, 5 and 15 and the PriorityLevel events reset it to 1.
     */
    private int page = 1;
    /**
     * Cleared when a page comes back empty, and set by message 3 only when a page holds 20 or more
     * rows. Scrolling and deletions load further pages only while it is true.
     */
    private boolean hasNextPage = true;

    private boolean firstLoad = true;

    /**
     * True while the bulk panel is shown. A row tap then flips the row's selection instead of
     * opening it.
     */
    private boolean editMode = false;
    private boolean allSelected = false;
    /**
     * Number of selected rows, kept in step by row taps, selectAll and toggleEditMode. Message 16
     * compares it with messages.size() to label the select all button.
     */
    private int selectedCount = 0;
    /**
     * Rows deleted since page 1 was last read. It is passed with page to both page queries, reset
     * when page 1 loads, and raised by each single or bulk delete.
     */
    private int deletedCount = 0;

    /**
     * The come_from extra. When it is 1, neither startup nor the sync broadcast starts a network
     * sync.
     */
    private int comeFrom = 0;
    /**
     * False after the first page came back empty. The next sync then sends message 10 to show the
     * full screen loading view.
     */
    private boolean hasData = true;
    /**
     * A single thread, so sync tasks run one at a time in order, including the follow-up task that
     * a full batch queues.
     */
    private ExecutorService executor;
    private TextView inputSpacer;
    /**
     * The showType extra read in onCreate. A value of 0 or 1 picks the database query, the title
     * text and which read time message 3 stores.
     */
    private int showType;
    /**
     * Built on first use and then reused, so each animation keeps the target view and height from
     * its first call.
     */
    private Animation showAnimation;
    private Animation hideAnimation;

    private CalendarDatabase messageDao;
    /**
     * Server batches collected across chained sync tasks. They are saved and cleared only when a
     * batch of fewer than 30 arrives.
     */
    private ArrayList<CommentBean2> pendingMessages = new ArrayList<CommentBean2>();

    /**
     * Worker threads post numbered messages here, and handlerMessage acts on them.
     */
    private WeakHandler uiHandler = new WeakHandler(this);

    /**
     * Time of the last exposure report for each statusCode, read and written by shouldReport.
     * Hashtable synchronizes each call.
     */
    private Hashtable<Integer, Long> lastClickTimes =
            new Hashtable<Integer, Long>();

    /**
     * Type 0 asks to mark the selection read and type 1 asks to delete it. Any other value shows
     * the dialog with whatever it last held. The dialog is shared with the long press delete, so
     * the cancel button is set once and the confirm action is replaced on each call.
     */
    private void showOperationDialog(int type) {
        if (dialog == null) {
            dialog = new MessageDialog(context);
            dialog.setSecondButton(getString(R.string.btn_cancel), null);
        }
        if (type == 0) {
            dialog.setTitleText(getString(R.string.mark_all_notes_as_read));
            dialog.setMessage(getString(R.string.dialog_mark_reply_selected));
            dialog.setFirstButton(getString(R.string.confirm), new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    markAllRead();
                }
            });
        } else if (type == 1) {
            dialog.setTitleText(getResources().getString(R.string.deleteHint));
            dialog.setMessage(getString(R.string.dialog_delete_notice_selected));
            dialog.setFirstButton(getString(R.string.confirm), new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteSelected();
                }
            });
        }
        dialog.show();
    }

    /**
     * Deletes every selected row from the database on a worker thread. Each deletion is counted in
     * deletedCount, which the next page query receives.
     */
    private void deleteSelected() {
        // The clone is shallow, so the worker reads the same bean objects, including their
        // selected flags.
        final ArrayList<CommentBean2> temp = (ArrayList<CommentBean2>) messages.clone();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop walks over a clone taken on the UI thread. The selected beans are
                // collected and removed from messages when message 15 arrives.
                final ArrayList<CommentBean2> removed = new ArrayList<CommentBean2>();
                for (int i = 0; i < temp.size(); i++) {
                    CommentBean2 bean = temp.get(i);
                    if (bean.selected) {
                        deletedCount++;
                        // statusCode holds column 0 of the stored row and is the key that every
                        // database call here uses.
                        messageDao.deleteMessage(bean.statusCode);
                        removed.add(bean);
                        trackAction(bean, "delete");
                    }
                }
                // Message 15 removes the beans, leaves edit mode and refills the list if the
                // deletion emptied it or exposed the footer.
                uiHandler.obtainMessage(15, removed).sendToTarget();
            }
        }).start();
    }

    /**
     * Flips edit mode. Entering it hides the keyboard, slides the bulk panel in and relabels the
     * edit button. Leaving it clears all selections, slides the panel out and restores the title.
     * Either way the adapter rebinds each row with the new editMode, and message 16 refreshes the
     * counters.
     */
    private void toggleEditMode() {
        editMode = !editMode;
        if (editMode) {
            ViewUtils.hideKeyboard(inputEdit);
            showViewAnimated(inputLayout);
            inputSpacer.setHeight(ViewUtils.dip2px(context, 44f));
            toggleButton.setText(R.string.cancel);
        } else {
            // selectAll(false) already zeroes the count and sends 16, but 16 does nothing outside
            // edit mode, so updateTitle replaces the selected-count title itself.
            selectAll(false);
            hideViewAnimated(inputLayout);
            inputSpacer.setHeight(0);
            toggleButton.setText(R.string.biaoji_2);
            selectedCount = 0;
            updateTitle();
        }
        if (adapter != null) {
            adapter.setMessages(messages);
            adapter.notifyDataSetChanged();
        }
        uiHandler.sendEmptyMessage(16);
    }

    /**
     * Reads the current page from the local database on a new thread. The rows go back as message
     * 3. An empty result ends paging and sends 4 on page 1 or 8 on a later page.
     */
    private void loadMessages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A fresh first page has no earlier deletions, so the offset starts again from 0.
                if (page == 1)
                    deletedCount = 0;
                // For a showType other than 0 or 1 the cursor stays null, and the empty branch
                // runs.
                Cursor data = null;
                if (showType == 0) {
                    data = messageDao.getMessagePage(page, deletedCount);
                } else if (showType == 1) {
                    data = messageDao.getLikeMessages(page, deletedCount);
                }
                try {
                    ArrayList<CommentBean2> temp = new ArrayList<CommentBean2>();
                    if (data != null && data.moveToFirst()) {
                        hasData = true;
                        do {
                            CommentBean2 bean = new CommentBean2();
                            // Columns are read by position, so their order must match the query.
                            // Column 5 is JSON that fromJson applies after the plain fields are
                            // set. A source id that is not a decimal number makes parseLong throw
                            // and ends this thread, but the finally block still closes the cursor.
                            bean.statusCode = data.getInt(0);
                            bean.sourceId = Long.parseLong(data.getString(1));
                            bean.sourceType = data.getInt(2);
                            bean.timestamp = data.getLong(3);
                            bean.order = data.getInt(4);
                            String json = data.getString(5);
                            bean.msgType = data.getInt(6);
                            bean.actionType = data.getString(7);
                            bean.fromJson(json);
                            bean.extraText = ViewUtils.formatTime(bean.timestamp);
                            temp.add(bean);
                        } while (data.moveToNext());
                        uiHandler.obtainMessage(3, temp).sendToTarget();
                    } else {
                        // An empty page means nothing follows it. On page 1 the whole list is
                        // empty, so hasData drops and message 4 shows the empty state.
                        hasNextPage = false;
                        if (page == 1) {
                            hasData = false;
                            uiHandler.sendEmptyMessage(4);
                        } else {
                            uiHandler.sendEmptyMessage(8);
                        }
                    }
                } finally {
                    if (data != null)
                        data.close();
                }
            }
        }).start();
    }

    /**
     * Registered in onCreate for one action. Each broadcast starts a network sync unless the
     * screen was opened with come_from 1.
     */
    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (comeFrom != 1) {
                fetchNetworkMessages();
            }
        }
    };

    /**
     * Pulls new messages from the server in batches on the executor. Once all batches are in, it
     * saves them to the database and sends message 7 so the list reloads from page 1. Message 9
     * reports no network, 17 no new rows and 1003 a failed request.
     */
    private void fetchNetworkMessages() {
        // execute on an executor that has been shut down throws RejectedExecutionException, so
        // calls that arrive after onDestroy return here instead.
        if (executor.isShutdown()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!ViewUtils.isNetworkAvailable(context)) {
                    uiHandler.sendEmptyMessage(9);
                    return;
                }

                if (!hasData) {
                    uiHandler.sendEmptyMessage(10);
                }

                // The API object is fetched lazily on the executor thread and kept for later
                // syncs.
                if (noteManager == null) {
                    noteManager = CommunityApi.getInstance();
                }

                // The stored sync time goes with the request. Afterwards it is moved forward to
                // the newest timestamp in the batch.
                final String syncTime = wallpaperManager.getMessageSyncTime();
                final ArrayList<CommentBean2> temp =
                        noteManager.fetchMessages(context, syncTime);
                if (temp != null) {
                    if (temp.size() > 0) {
                        // Finds the newest timestamp. For a batch with times 100, 250 and 180, the
                        // stored sync time becomes "250". An empty batch leaves it unchanged.
                        long maxTime = 0;
                        for (int i = 0; i < temp.size(); i++) {
                            if (maxTime < temp.get(i).timestamp) {
                                maxTime = temp.get(i).timestamp;
                            }
                        }

                        wallpaperManager.setMessageSyncTime(maxTime + "");
                    }
                    pendingMessages.addAll(temp);
                    // A full batch means more messages may be waiting on the server
                    if (temp.size() >= 30) {
                        // The follow-up runs as a new task on the same single thread after this
                        // one returns, and pendingMessages keeps the earlier batches. Batches of
                        // 30, 30 and 12 end with 72 rows saved in one pass.
                        fetchNetworkMessages();
                    } else {
                        if (pendingMessages.size() > 0) {
                            final int len = pendingMessages.size();
                            CommentBean2 tBean;
                            for (int i = 0; i < len; i++) {
                                tBean = pendingMessages.get(i);
                                String extra = "";
                                // Only source type 8 stores an extra value: the bean's uid, or an
                                // empty string when uid is 0.
                                if (tBean.sourceType == 8) {
                                    extra = tBean.uid == 0 ? "" : tBean.uid + "";
                                }
                                messageDao.saveMessage(tBean.sourceId + "", tBean.sourceType, tBean.timestamp, tBean.order, tBean.toJson(), tBean.msgType, tBean.actionType, extra);
                            }
                            // Clearing the list before message 7 keeps the next sync from saving
                            // these rows a second time.
                            pendingMessages.clear();
                            uiHandler.sendEmptyMessage(7);
                        } else {
                            // No rows came back across the batches, so message 17 only hides the
                            // progress views.
                            uiHandler.sendEmptyMessage(17);
                        }
                    }
                } else {
                    // A null result counts as a failed request and is shown by message 1003.
                    // Batches already in pendingMessages stay there for the next sync.
                    uiHandler.sendEmptyMessage(1003);
                }
            }
        });
    }

    /**
     * Finds and wires the views. The list gets a one-pixel header and two footers, the loading
     * footer and a spacer, so both footers follow the last message.
     */
    private void initViews() {
        setTheme((RelativeLayout) findViewById(R.id.root));
        refreshLayout = (PullToRefreshRelativeLayout) this
                .findViewById(R.id.pull_refresh_label);

        titleText = (TextView) findViewById(R.id.title);
        updateTitle();

        backButton = (ETIconButtonTextView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        loadingFooter = new LoadingViewBottom(context);
        loadingFooter.setBackgroundResource(R.drawable.background);
        loadingFooter.setLoadingVisibility(View.GONE);

        // The inflated footer wraps loadingFooter, whose spinner message 3 shows only while
        // hasNextPage is true.
        View footerView = LayoutInflater.from(context).inflate(R.layout.loading_view_footer, null);
        LinearLayout layout = (LinearLayout) footerView.findViewById(R.id.footer_view);
        layout.addView(loadingFooter);
        footerView.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listview);
        listView.addFooterView(footerView);



        // Starts at height 0. toggleEditMode sets it to 44dp, the panel's height, so the last row
        // can scroll above the bulk panel.
        inputSpacer = new TextView(context);
        inputSpacer.setHeight(0);
        listView.addFooterView(inputSpacer);

        // This header takes list position 0, which is why the paging checks subtract from visible
        // positions before comparing them with messages.size().
        TextView headerSpace = new TextView(context);
        headerSpace.setHeight(1);
        listView.addHeaderView(headerSpace);

        // Pulling down starts a network sync. The refresh header is hidden later by whichever
        // result message the sync or the reload sends.
        refreshLayout.setOnRefreshListener(new PullToRefreshRelativeLayout.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                fetchNetworkMessages();
            }

            @Override
            public void onRefreshCancel() {

            }
        });
        refreshLayout.setListView(listView);
        refreshLayout.setTextColorType(0);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Loads the next page once scrolling stops with the loading footer or the
                    // spacer in view. See lastVisibleIndex for the numbers.
                    if (lastVisibleIndex - 2 >= messages.size()) {
                        if (hasNextPage) {
                            page++;
                            loadMessages();
                        }
                    }
                    // Every idle stop also reports ad and row exposure for the rows now on screen.
                    reportVisibleItems();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                lastVisibleIndex = firstVisibleItem + visibleItemCount;
            }
        });

        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        emptyLayout.setOnClickListener(this);
        emptyText = (TextView) findViewById(R.id.empty_text);

        keyboardLayout = (KeyboardListenRelativeLayout) findViewById(R.id.keyboard_board);
        // The reply bar stays hidden until message 2 opens it. Message 1 hides it again when the
        // keyboard closes.
        keyboardLayout.setVisibility(View.GONE);

        keyboardLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.KeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                // -2: the soft keyboard was hidden
                if (state == -2) {
                    uiHandler.sendEmptyMessage(1);
                }
            }
        });

        sendButton = (Button) findViewById(R.id.commentButton);
        sendButton.setOnClickListener(this);
        inputEdit = (EditText) findViewById(R.id.commentEditText);

        loadingView = (LoadingView) findViewById(R.id.loadingview);

        toggleButton = (Button) findViewById(R.id.edit_button);
        toggleButton.setOnClickListener(this);
        inputLayout = (RelativeLayout) findViewById(R.id.bottomPanel);
        replyTabButton = (Button) findViewById(R.id.btn_left);
        replyTabButton.setOnClickListener(this);
        likeTabButton = (Button) findViewById(R.id.btn_right);
        likeTabButton.setOnClickListener(this);
        selectAllButton = (Button) findViewById(R.id.btn_2);
        selectAllButton.setOnClickListener(this);

        ViewUtils.applyIconButtonTheme(backButton, this);
        ViewUtils.applyTitleTheme(titleText, this);
        ViewUtils.applyTitleTheme(toggleButton, this);
    }

    /**
     * Any other showType leaves the title as it was.
     */
    private void updateTitle() {
        if (showType == 0) {
            titleText.setText("评论回复");
        } else if (showType == 1) {
            titleText.setText("关注点赞");
        }
    }

    /**
     * The flag becomes loadMoreEnabled, which decides whether a tap on the empty layout reloads.
     * With no rows, the empty layout shows the given text and the edit button is hidden. The
     * adapter is created on first use and redrawn after that.
     */
    private void updateEmptyState(boolean type, String emptyMessage) {
        loadMoreEnabled = type;
        if (messages.size() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(emptyMessage);
            toggleButton.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        if (adapter == null) {
            adapter = new MessageAdapter();
            adapter.setMessages(messages);
            listView.setAdapter(adapter);
        } else {
            adapter.setMessages(messages);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Order matters here. context is set before initViews reads it, and the database and executor
     * exist before the first local load and sync.
     */
    private void initPage() {
        setContentView(R.layout.new_message_list);
        context = this;
        messageDao = CalendarDatabase.getInstance(getApplicationContext());
        executor = Executors.newSingleThreadExecutor();
        initViews();
        loadMessages();
        if (comeFrom != 1) {
            fetchNetworkMessages();
        }
    }

    @Override
    public void onClick(View v) {
        // Back leaves edit mode first. Otherwise it opens the main screen when this screen was not
        // launched from a push and appManager counts no activities, then closes.
        if (v == backButton) {
            if (!editMode) {
                if (!isIntentFromPush && appManager.getActivityCount() <= 0) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
                close();
            } else {
                toggleEditMode();
            }
        } else if (v == emptyLayout) {
            // Retries the current page only when the last result enabled it: a failure, no network
            // or no more rows. After an empty first page or a fresh sync, a tap does nothing.
            if (!loadMoreEnabled) {
                return;
            }
            loadMessages();
        } else if (v == sendButton) {
            // A reply that is still being sent blocks a second send.
            if (requesting) {
                return;
            }

            if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
                ViewUtils.showToast(context, getResources().getString(R.string.changerNull));
                return;
            }
            // baseCommentId is sent only when it is positive; 0 or less goes as an empty string.
            // postId and commentId are always sent as decimal text.
            String baseCommentId = "";
            if (currentMessage.baseCommentId > 0) {
                baseCommentId = currentMessage.baseCommentId + "";
            }
            submitReply(inputEdit.getText().toString().trim(),
                    currentMessage.postId + "", currentMessage.commentId + "",
                    baseCommentId);
        } else if (v == toggleButton) {
            toggleEditMode();
        } else if (v == replyTabButton) {
            if (selectedCount != 0) {
                showOperationDialog(0);
            }
        } else if (v == likeTabButton) {
            if (selectedCount != 0) {
                showOperationDialog(1);
            }
        } else if (v == selectAllButton) {
            // Flips the select all state. Message 16 later sets allSelected again from the real
            // counts.
            allSelected = !allSelected;
            if (allSelected) {
                selectAll(true);
            } else {
                selectAll(false);
            }
        }
    }

    /**
     * Runs each numbered step that worker threads and listeners request, so all list and view
     * changes happen in this one place.
     */
    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            // The sync saved new rows. Hide the progress views, reload from page 1 and leave edit
            // mode.
            case 7: {
                loadMoreEnabled = false;
                loadingView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                if (refreshLayout != null) {
                    refreshLayout.hideRefreshHeader();
                }
                page = 1;
                loadMessages();
                if (editMode) {
                    toggleEditMode();
                }
            }
            break;
            case 1:
                keyboardLayout.setVisibility(View.GONE);
                break;
            // Opens the reply bar for the bean sent by ReplyClickListener. An unread row (order 1)
            // is marked read in the database and set to order 2 before the list redraws.
            case 2:
                currentMessage = (CommentBean2) msg.obj;
                inputEdit.setHint(getResources().getString(
                        R.string.reply_to_sb)
                        + currentMessage.nick);
                keyboardLayout.setVisibility(View.VISIBLE);
                ViewUtils.showKeyboard(inputEdit);
                if (currentMessage.order == 1) {
                    messageDao.markMessageRead(currentMessage.statusCode);
                    currentMessage.order = 2;
                    adapter.setMessages(messages);
                    adapter.notifyDataSetChanged();
                }
                break;
            // The sync failed. The failure text goes into the empty state with retry allowed, and
            // a toast repeats it.
            case 1003:
                loadingView.setVisibility(View.GONE);
                if (refreshLayout != null) {
                    refreshLayout.hideRefreshHeader();
                }
                updateEmptyState(true, getResources().getString(R.string.load_failed));
                ViewUtils.showToast(context, getResources().getString(R.string.load_failed));
                break;
            case 3001:
                requesting = false;
                // A parse error arrives without a status code
                int status = msg.obj instanceof Integer ? (Integer) msg.obj : 0;
                String errorString;
                // Each listed status picks its own string. For example, 4010 shows the frequency
                // error, while the 0 from a parse error falls through to the general send failure
                // text.
                switch (status) {
                    case 4000:
                        errorString = context
                                .getString(R.string.publish_shortcomment_unknown_error);
                        break;
                    case 4001:
                        errorString = context
                                .getString(R.string.publish_shortcomment_read_only);
                        break;
                    case 4002:
                        errorString = context
                                .getString(R.string.publish_shortcomment_pm_only);
                        break;
                    case 4010:
                        errorString = context
                                .getString(R.string.publish_shortcomment_error_frequency);
                        break;
                    case 4011:
                        errorString = context
                                .getString(R.string.publish_shortcomment_error_hour);
                        break;
                    default:
                        errorString = getResources().getString(R.string.sendObstacle);
                        break;
                }
                ViewUtils.showToast(LifeMessageSecondActivity.this, errorString);
                break;
            // publishShortComment returned nothing.
            case 3002:
                requesting = false;
                ViewUtils.showToast(context, getResources().getString(R.string.no_network));
                break;
            // Rows from loadMessages. Message 3 is sent only when the cursor had at least one row,
            // so temp.get(0) exists here.
            case 3:
                toggleButton.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);

                ArrayList<CommentBean2> temp = (ArrayList<CommentBean2>) msg.obj;
                if (page == 1) {
                    messages.clear();
                    // Page 1 replaces the list. Message 18 reports exposure half a second later,
                    // after the new rows are laid out. The first row's time is stored as the read
                    // time for this showType.
                    uiHandler.sendEmptyMessageDelayed(18, 500);
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.hideRefreshHeader();
                    }
                    if (showType == 0) {
                        wallpaperManager.setReplyReadTime(temp.get(0).timestamp);
                    } else if (showType == 1) {
                        wallpaperManager.setLikeReadTime(temp.get(0).timestamp);
                    }
                }

                if (firstLoad) {
                    firstLoad = false;
                }

                // A page of 20 or more rows keeps paging on and shows the footer spinner. A page
                // of 13 rows turns both off.
                if (temp.size() >= 20) {
                    hasNextPage = true;
                } else {
                    hasNextPage = false;
                }
                if (hasNextPage) {
                    loadingFooter.setLoadingVisibility(View.VISIBLE);
                } else {
                    loadingFooter.setLoadingVisibility(View.GONE);
                }

                messages.addAll(temp);
                if (adapter == null) {
                    adapter = new MessageAdapter();
                    adapter.setMessages(messages);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setMessages(messages);
                    adapter.notifyDataSetChanged();
                }

                // New rows change the total, so the select all state is worked out again.
                if (editMode)
                    uiHandler.sendEmptyMessage(16);
                break;
            // The first page is empty. Leave edit mode, hide the edit button and spinner, and show
            // the no more text with retry turned off.
            case 4:
                if (editMode)
                    toggleEditMode();
                toggleButton.setVisibility(View.GONE);
                loadingFooter.setLoadingVisibility(View.GONE);
                updateEmptyState(false, getResources()
                        .getString(R.string.noMore));
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.hideRefreshHeader();
                }
                break;
            // A single delete confirmed from the long press dialog. The bean is looked up again
            // because the list may have been reloaded since; if it is gone, nothing happens.
            case 5:
                int pos = messages.indexOf(msg.obj);
                if (pos < 0) {
                    break;
                }
                CommentBean2 message = messages.get(pos);
                int statusCode = message.statusCode;
                trackAction(messages.get(pos), "delete");
                deletedCount++;
                messageDao.deleteMessage(statusCode);
                messages.remove(pos);
                if (adapter == null) {
                    adapter = new MessageAdapter();
                    adapter.setMessages(messages);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setMessages(messages);
                    adapter.notifyDataSetChanged();
                }
                ViewUtils.showToast(context, getString(R.string.delete_success));

                // An emptied list reloads from page 1. Otherwise, with the header at 0 and n rows
                // left, getLastVisiblePosition() - 1 >= n holds once the loading footer at n + 1
                // is visible, and the next page is fetched to fill the gap.
                if (messages.size() == 0) {
                    page = 1;
                    loadMessages();
                } else {
                    if (listView.getLastVisiblePosition() - 1 >= messages.size()) {
                        if (hasNextPage) {
                            page++;
                            loadMessages();
                        }
                    }
                }
                break;
            // The reply was accepted. Clear the box and hide the keyboard.
            case 6:
                requesting = false;
                ViewUtils.showToast(context, getResources().getString(R.string.sendOut));
                ViewUtils.hideKeyboard(inputEdit);
                inputEdit.setText("");
                break;
            // A later page came back empty. Hide the spinner and redraw; the empty text shows only
            // if the list has no rows.
            case 8: {
                loadingFooter.setLoadingVisibility(View.GONE);
                updateEmptyState(true, getResources()
                        .getString(R.string.noMore));
            }
            break;
            case 9: {
                if (refreshLayout != null) {
                    refreshLayout.hideRefreshHeader();
                }
                updateEmptyState(true, getResources().getString(R.string.no_network));
                ViewUtils.showToast(context, getResources().getString(R.string.no_network));
            }
            break;
            // Sent when a sync starts while the list has no data, so the full screen loading view
            // shows.
            case 10:
                loadingView.setVisibility(View.VISIBLE);
                break;
            // Credits earned by the reply. obj is the task name and arg1 is the credit count,
            // joined with two fixed strings.
            case 11:
                ViewUtils.showToast(context, msg.obj + getString(R.string.task_completed) + msg.arg1 + getString(R.string.credit));
                break;
            // A row was opened outside edit mode while unread. Store it as read and redraw.
            case 13: {
                CommentBean2 bean = (CommentBean2) msg.obj;
                bean.order = 2;
                messageDao.markMessageRead(bean.statusCode);
                if (adapter == null) {
                    adapter = new MessageAdapter();
                    adapter.setMessages(messages);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setMessages(messages);
                    adapter.notifyDataSetChanged();
                }
            }
            break;
            // The bulk mark read finished. The toggle leaves edit mode and rebinds the rows with
            // their new order values.
            case 14: {
                toggleEditMode();
                ViewUtils.showToast(this, getString(R.string.marked_as_read));
            }
            break;
            // The bulk delete finished. removeAll matches the worker's beans by equals. This check
            // uses - 2, so it fires only when the spacer footer at n + 2 is visible.
            case 15: {
                messages.removeAll((ArrayList<?>) msg.obj);
                toggleEditMode();
                ViewUtils.showToast(this, getString(R.string.delete_success));
                if (messages.size() == 0) {
                    page = 1;
                    loadMessages();
                } else {
                    if (listView.getLastVisiblePosition() - 2 >= messages.size()) {
                        if (hasNextPage) {
                            page++;
                            loadMessages();
                        }
                    }
                }
            }
            break;
            // Refreshes the edit mode title and buttons. The two action buttons take black_4 with
            // nothing selected, and black_2 and red otherwise. When every row is selected, the
            // select all button offers to cancel. With an empty list both counts are 0, so it
            // shows that text too.
            case 16:
                if (editMode) {
                    titleText.setText(getString(R.string.has_select_item, selectedCount));
                    if (selectedCount == 0) {
                        replyTabButton.setTextColor(getResources().getColor(R.color.black_4));
                        likeTabButton.setTextColor(getResources().getColor(R.color.black_4));
                    } else {
                        replyTabButton.setTextColor(getResources().getColor(R.color.black_2));
                        likeTabButton.setTextColor(getResources().getColor(R.color.red));
                    }
                    if (selectedCount == messages.size()) {
                        allSelected = true;
                        selectAllButton.setText(R.string.cancel_select_all);
                    } else {
                        allSelected = false;
                        selectAllButton.setText(R.string.select_all);
                    }
                }
                break;
            // The sync found no new rows. Hide the progress views and show the no more text if the
            // list is empty.
            case 17: {
                loadingView.setVisibility(View.GONE);
                if (refreshLayout != null) {
                    refreshLayout.hideRefreshHeader();
                }
                updateEmptyState(true, getResources()
                        .getString(R.string.noMore));
            }
            break;
            // The delayed exposure report that message 3 schedules for page 1.
            case 18: {
                reportVisibleItems();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Sets selected on every row and makes selectedCount match, then refreshes the counters and
     * the rows.
     */
    private void selectAll(boolean flag) {
        for (int i = 0; i < messages.size(); i++) {
            messages.get(i).selected = flag;
        }
        if (flag) {
            selectedCount = messages.size();
        } else {
            selectedCount = 0;
        }
        uiHandler.sendEmptyMessage(16);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the reply on a new thread and reports back. Status 1000 sends message 6, plus 11 when
     * the response grants credits. Any other status sends 3001 with that status. An empty response
     * sends 3002, and bad JSON sends 3001 without a status.
     */
    private void submitReply(final String reply, final String tid,
                             final String pid, final String shortId) {
        // requesting is set before the worker thread starts. The send button and long press
        // check it before a new request is started.
        requesting = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    String json = LifeCache.getInstance()
                            .publishShortComment(context, reply, tid, pid, shortId);
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject j = new JSONObject(json);
                        int status = j.optInt("status");
                        if (status == 1000) {
                            uiHandler.sendEmptyMessage(6);
                            JSONObject data = j.optJSONObject("data");
                            if (data != null) {
                                String taskName = data.optString("task_name");
                                int credits = data.optInt("credits");
                                if (credits > 0)
                                    uiHandler.obtainMessage(11, credits,
                                            credits, taskName).sendToTarget();
                            }
                        } else {
                            uiHandler.obtainMessage(3001, status).sendToTarget();
                        }
                    } else {
                        uiHandler.sendEmptyMessage(3002);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    uiHandler.sendEmptyMessage(3001);
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations from onCreate and stops the sync executor before the base
        // teardown. shutdown still runs tasks already queued but accepts no new ones, which
        // fetchNetworkMessages checks for.
        ViewUtils.hideKeyboard(inputEdit);
        EventBus.getDefault().unregister(this);
        unregisterReceiver(syncReceiver);
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * The extras are read before initPage, because initPage checks comeFrom and initViews sets the
     * title from showType. The receiver and the EventBus subscription are registered last and
     * released in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showType = getIntent().getIntExtra("showType", 0);
        comeFrom = getIntent().getIntExtra("come_from", 0);
        initPage();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.etouch.ecalendar_ACTION_RECEIVE_SYS_FEEDBACK_MSG");
        registerReceiver(syncReceiver, intentFilter);
        EventBus.getDefault().register(this);
    }

    /**
     * Hides the keyboard before the base close logic runs. inputEdit is checked for null because
     * only initViews sets it.
     */
    @Override
    protected void onBeforeClose() {
        super.onBeforeClose();
        if (inputEdit != null)
            ViewUtils.hideKeyboard(inputEdit);
    }

    /**
     * Back works like the title bar's back button and is always consumed. Other keys go to the
     * base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editMode) {
                toggleEditMode();
            } else {
                if (!isIntentFromPush && appManager.getActivityCount() <= 0) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
                close();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Logs a page view event with fixed arguments on each resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdEventLogger.logEventDetailed("page_view", -101L,
                15, 0, "", "");
    }

    /**
     * POSTING mode runs this on the thread that posted the event. A matching PriorityLevel reloads
     * page 1: LEVEL_NONE for showType 0, LEVEL_LOW for showType 1, and LEVEL_MEDIUM for either.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(PriorityLevel priorityLevel) {
        if (showType == 0 && priorityLevel.level == PriorityLevel.LEVEL_NONE) {
            page = 1;
            loadMessages();
        } else if (showType == 1 && priorityLevel.level == PriorityLevel.LEVEL_LOW) {
            page = 1;
            loadMessages();
        } else if (priorityLevel.level == PriorityLevel.LEVEL_MEDIUM) {
            page = 1;
            loadMessages();
        }
    }

    /**
     * Adapter over the activity's message list, which setMessages passes by reference. Rows use
     * two layouts: msgType 8 or 10 gets the simple view, and any other type gets the full view
     * with a reply action.
     */
    public class MessageAdapter extends BaseAdapter {
        private ArrayList<CommentBean2> messages;

        public void setMessages(ArrayList<CommentBean2> messages) {
            this.messages = messages;
        }

        @Override
        public int getCount() {
            return messages == null ? 0 : messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift when rows above are removed.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (messages.size() <= position) {
                // A row past the end of the list is not put into the recycler. This covers the
                // list shrinking before the ListView asks again.
                return IGNORE_ITEM_VIEW_TYPE;
            }

            int type = messages.get(position).msgType;
            if (type == 8 || type == 10) {
                return 0;
            }
            return 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Past the end, the given convertView is returned unchanged. This pairs with
            // IGNORE_ITEM_VIEW_TYPE above.
            if (messages.size() <= position) {
                return convertView;
            }
            View view = convertView;
            CommentBean2 message = messages.get(position);

            // Views are reused through the holder in their tag. Each bind installs fresh listeners
            // that capture this position and bean, so a recycled view never keeps an old row's
            // listeners.
            if (getItemViewType(position) == 1) {
                MessageItemView holder;
                if (view == null) {
                    holder = new MessageItemView(context);
                    view = holder.getRootView();
                    view.setTag(holder);
                } else
                    holder = (MessageItemView) view.getTag();

                holder.bindMessage(message, editMode);
                holder.setActionListener(new ReplyClickListener(position, message));
                holder.setItemListeners(new MessageClickListener(message), new DeleteLongClickListener(position));

            } else if (getItemViewType(position) == 0) {
                MessageSimpleItemView holder;
                if (view == null) {
                    holder = new MessageSimpleItemView(context);
                    view = holder.getRootView();
                    view.setTag(holder);
                } else
                    holder = (MessageSimpleItemView) view.getTag();

                holder.bindMessage(message, editMode);
                holder.setItemListeners(new MessageClickListener(message), new DeleteLongClickListener(position));
            }
            return view;
        }
    }

    /**
     * Offers to delete one row on a long press. It stores the adapter position, and the bean at
     * that position is read when the long press happens.
     */
    public class DeleteLongClickListener implements View.OnLongClickListener {
        private int position;

        public DeleteLongClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns false, leaving the long press unhandled, while a reply is being sent or in
            // edit mode.
            if (requesting) {
                return false;
            }
            if (editMode) {
                return false;
            }
            // Shares the dialog with showOperationDialog. The cancel button is set only when the
            // dialog is first built here.
            if (dialog == null) {
                dialog = new MessageDialog(context);
                dialog.setSecondButton(getResources()
                        .getString(R.string.btn_cancel), null);
            }
            final CommentBean2 target = messages.get(position);
            dialog.setTitleText(getResources().getString(R.string.deleteHint));
            dialog.setMessage(getResources().getString(R.string.deleteMessage));
            dialog.setFirstButton(getResources().getString(R.string.confirm),
                    new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row's message was captured at the long press. Message 5 removes
                            // it from wherever it now sits, on the UI thread.
                            uiHandler.obtainMessage(5, target).sendToTarget();
                        }
                    });
            dialog.show();
            return true;
        }
    }

    /**
     * Handles a row tap. In edit mode it flips the row's selection and the count. Otherwise it
     * marks an unread row read through message 13, opens a screen chosen from the bean's fields,
     * and logs a click.
     */
    public class MessageClickListener implements View.OnClickListener {
        private CommentBean2 message;

        public MessageClickListener(CommentBean2 message) {
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            if (editMode) {
                message.selected = !message.selected;
                if (message.selected) {
                    selectedCount++;
                } else {
                    selectedCount--;
                }
                uiHandler.sendEmptyMessage(16);
                adapter.notifyDataSetChanged();
            } else {
                if (message.order == 1) {
                    uiHandler.obtainMessage(13, message).sendToTarget();
                }

                Intent intent = new Intent();
                // Rows with isLocal 2 route by sourceType. Type 3 opens login when no user id is
                // stored and the user info screen otherwise. Type 4 opens the main screen with two
                // flags. Other types open nothing.
                if (message.isLocal == 2) {
                    if (message.sourceType == 3) {
                        if (TextUtils.isEmpty(AccountPrefs.getInstance(context).getUserUid())) {
                            intent.setClass(context, LoginTransActivity.class);
                            intent.putExtra("isFromSignNotice", true);
                        } else {
                            intent = new Intent(context, UserInfoCenterActivity.class);
                        }
                        startActivity(intent);
                    } else if (message.sourceType == 4) {
                        intent.putExtra("isFromHome", true);
                        intent.putExtra("isFromMsgCenterOrNotification", true);
                        ViewUtils.startMainActivity(context, intent);
                    }
                } else {
                    // Rows with msgType 8 route by actionType. An empty one uses the module jump.
                    // post opens details only when moduleUrl is set, and moduleUrl serves as the
                    // tid. webview lets handleUrl try the link first and opens the web view only
                    // if it declines. personal does nothing.
                    if (message.msgType == 8) {
                        if (TextUtils.isEmpty(message.actionType)) {
                            PushRouter.startActivityForJumpType(context, message.module);
                        } else if (TextUtils.equals(message.actionType, "post") && !TextUtils.isEmpty(message.moduleUrl)) {
                            intent.setClass(context, LifeDetailsActivity.class);
                            intent.putExtra("tid", message.moduleUrl);
                            intent.putExtra("md", 8);
                            intent.putExtra("ad_item_id", message.sourceId);
                            intent.putExtra("extra_from", "news");
                            startActivity(intent);
                        } else if (TextUtils.equals(message.actionType, "webview")) {
                            if (!ViewUtils.handleUrl(context, message.moduleUrl)) {
                                intent.setClass(context, WebViewActivity.class);
                                intent.putExtra("webUrl", message.moduleUrl);
                                intent.putExtra("webTitle", message.title);
                                intent.putExtra("md", 8);
                                intent.putExtra("ad_item_id", message.sourceId);
                                startActivity(intent);
                            }
                        } else if (TextUtils.equals(message.actionType, "personal")) {
                        }
                    } else {
                        // Other rows take the first match: a radio id opens the night player, a
                        // small video the video page, an album video the detail page by postId,
                        // and anything else the post details by postId.
                        if (message.radioId != 0) {
                            intent.setClass(context, NightPlayActivity.class);
                            intent.putExtra("night_radio_id", message.radioId);
                            startActivity(intent);
                        } else if (message.hasSmallVideo) {
                            intent.setClass(context, VideoDetailActivity.class);
                            intent.putExtra("video_id", String.valueOf(message.itemId));
                            intent.putExtra("video_from", 7);
                            context.startActivity(intent);
                        } else if (message.hasAlbumVideo) {
                            intent.setClass(context, TodayMainDetailActivity.class);
                            intent.putExtra("postId", String.valueOf(message.postId));
                            intent.putExtra("extra_play_source", "scheme");
                            context.startActivity(intent);
                        } else {
                            intent.setClass(context, LifeDetailsActivity.class);
                            intent.putExtra("md", 8);
                            intent.putExtra("isFromLifeCircle", true);
                            intent.putExtra("tid", message.postId + "");
                            intent.putExtra("extra_from", "news");
                            startActivity(intent);
                        }
                    }
                }
                // The click is logged after any route, including those that opened nothing.
                trackAction(message, "click");
            }
        }
    }

    /**
     * Collapses the view from 44dp plus one pixel down to 0 over 300 ms, then sets it GONE. If
     * dip2px gives 132 px, targetHeight is 133, and halfway the height is (int) (133 - 66.5) = 66.
     */
    private void hideViewAnimated(final View target) {
        final int targetHeight = ViewUtils.dip2px(context, 44f) + 1;
        if (hideAnimation == null) {
            hideAnimation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime,
                                                   Transformation t) {
                    // On the final frame interpolatedTime is 1, so the view is hidden rather than
                    // left at height 0.
                    if (interpolatedTime == 1) {
                        target.setVisibility(View.GONE);
                    } else {
                        target.getLayoutParams().height =
                                (int) (targetHeight - targetHeight * interpolatedTime);
                        target.requestLayout();
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            hideAnimation.setDuration(300);
        }
        target.startAnimation(hideAnimation);
    }

    /**
     * The reverse of hideViewAnimated. The first frame sets height 0 and makes the view visible,
     * then the height grows to 44dp plus one pixel over 300 ms. The final height stays once the
     * animation ends.
     */
    private void showViewAnimated(final View target) {
        final int targetHeight = ViewUtils.dip2px(context, 44f) + 1;
        if (showAnimation == null) {
            showAnimation = new Animation() {

                @Override
                protected void applyTransformation(float interpolatedTime,
                                                   Transformation t) {
                    if (interpolatedTime == 0) {
                        target.getLayoutParams().height = 0;
                        target.setVisibility(View.VISIBLE);
                        target.requestLayout();
                    } else {
                        target.getLayoutParams().height =
                                (int) (targetHeight * interpolatedTime);
                        target.requestLayout();
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            showAnimation.setDuration(300);
        }
        target.startAnimation(showAnimation);
    }

    /**
     * The reply action on a full row. Message 2 receives the bean and opens the reply bar for it,
     * then the reply is logged.
     */
    public class ReplyClickListener implements View.OnClickListener {
        private int position;
        private CommentBean2 message;

        ReplyClickListener(int position, CommentBean2 message) {
            this.position = position;
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            Message msg = new Message();
            msg.arg1 = position;
            msg.obj = message;
            msg.what = 2;
            uiHandler.sendMessage(msg);
            trackAction(message, "reply");
        }
    }


    /**
     * Reports ad and row exposure for the visible band of the list. The top edge is the status bar
     * plus the 48dp title bar. The bottom edge is StoragePaths.maxCount, less the 44dp panel in
     * edit mode. Any exception is printed and dropped, so scrolling carries on.
     */
    private void reportVisibleItems() {
        try {
            int topMargin = ViewUtils.getStatusBarHeight(context) + ViewUtils.dip2px(context, 48f);
            int bottomMargin =
                    editMode ?
                            StoragePaths.maxCount -
                                    ViewUtils.dip2px(context, 44f) :
                            StoragePaths.maxCount;

            AdLayoutHelper.updateAllAdViews(listView, topMargin, bottomMargin);
            reportExposure(listView, topMargin, bottomMargin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a user action under a category taken from the bean. reply is always logged under
     * lifeCircle. Rows with isLocal 2 use login or unsync for source type 3, depending on whether
     * a user id is stored, weather for type 4, and nothing for other types. Other rows use promote
     * for msgType 8 and lifeCircle otherwise. A null bean logs nothing.
     */
    private void trackAction(CommentBean2 comment, String actionType) {
        if (comment == null) {
            return;
        }

        if (TextUtils.equals(actionType, "reply")) {
            UmengLogger.logMessageEvent(context, "lifeCircle", actionType);
            return;
        }

        if (comment.isLocal == 2) {
            if (comment.sourceType == 3) {
                if (TextUtils.isEmpty(AccountPrefs.getInstance(context).getUserUid())) {
                    UmengLogger.logMessageEvent(context, "login", actionType);
                } else {
                    UmengLogger.logMessageEvent(context, "unsync", actionType);
                }
            } else if (comment.sourceType == 4) {
                UmengLogger.logMessageEvent(context, "weather", actionType);
            }
        } else {
            if (comment.msgType != 8) {
                UmengLogger.logMessageEvent(context, "lifeCircle", actionType);
            } else {
                UmengLogger.logMessageEvent(context, "promote", actionType);
            }
        }
    }

    /**
     * Walks the list's direct child views. Only visible ETADLayout children tagged with a
     * MessageItemBase and inside the band count. shouldReport limits each row to one view event
     * per 10 seconds.
     */
    private void reportExposure(ViewGroup layout, int topMargin, int bottomMargin) {
        if (layout == null) {
            return;
        }
        try {
            int count = layout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = layout.getChildAt(i);
                if (child.getVisibility() != View.VISIBLE) {
                    continue;
                }
                if (child instanceof ViewGroup && child.getTag() != null && child.getTag() instanceof MessageItemBase) {
                    MessageItemBase itemBase = (MessageItemBase) child.getTag();
                    CommentBean2 message = itemBase.getMessage();
                    boolean hasReport = false;
                    if (child instanceof ETADLayout) {
                        if (((ETADLayout) child).isInScreenRange(topMargin, bottomMargin)) {
                            if (shouldReport(message.statusCode)) {
                                hasReport = true;
                            }
                        }
                    }
                    if (hasReport) {
                        trackAction(message, "view");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call for an id returns true. Later calls return true only after more than 10
     * seconds, and then restart the clock. Calls at 0 s, 4 s and 11 s give true, false and true,
     * because the false call leaves the stored time at 0 s.
     */
    private boolean shouldReport(int itemId) {
        if (lastClickTimes.containsKey(itemId)) {
            long lastTime = lastClickTimes.get(itemId);
            long delta = System.currentTimeMillis() - lastTime;
            if (delta > 10 * 1000) {
                lastClickTimes.put(itemId, System.currentTimeMillis());
                return true;
            }
            return false;
        } else {
            lastClickTimes.put(itemId, System.currentTimeMillis());
            return true;
        }
    }

    /**
     * Marks each selected unread row read in the database on a worker thread, sets its order to 2
     * and logs it. It then clears selected on every bean and sends message 14.
     */
    private void markAllRead() {
        final ArrayList<CommentBean2> temp = (ArrayList<CommentBean2>) messages.clone();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < temp.size(); i++) {
                    CommentBean2 bean = temp.get(i);
                    if (bean.selected) {
                        if (bean.order == 1) {
                            messageDao.markMessageRead(bean.statusCode);
                            bean.order = 2;
                            trackAction(bean, "markAsRead");
                        }
                    }
                    bean.selected = false;
                }
                uiHandler.sendEmptyMessage(14);
            }
        }).start();
    }
}
