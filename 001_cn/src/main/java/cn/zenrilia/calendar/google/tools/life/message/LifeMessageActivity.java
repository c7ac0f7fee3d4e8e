/*
 * Shows the user's message list. It reads pages of stored messages from a local database on worker
 * threads and, on a single-thread executor, fetches newer messages from the server, saves them,
 * then reloads page one. Workers never touch views; they post numbered messages through a
 * WeakHandler to handlerMessage, which updates the list, footer, empty view and edit bar on the UI
 * thread. Shared fields such as page, hasNextPage, deletedCount and messages link the paging,
 * delete and refresh paths. An edit mode allows batch mark-read or delete, and a reply box posts
 * short comments.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.CommentBean2;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.KeyboardListenRelativeLayout;
import cn.zenrilia.calendar.google.common.customviews.PullToRefreshRelativeLayout;
import cn.zenrilia.calendar.google.data.holder.PhantomStub;
import cn.zenrilia.calendar.google.data.holder.PriorityLevel;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.module.video.ui.VideoDetailActivity;
import cn.zenrilia.calendar.google.push.PushRouter;
import cn.zenrilia.calendar.google.settings.UserInfoCenterActivity;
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
 * Implements MessageHandler so the WeakHandler built with this instance can hand every posted
 * message to handlerMessage on the UI thread.
 */
public class LifeMessageActivity extends EFragmentActivity implements View.OnClickListener, MessageHandler {
    /**
     * Set to the activity itself in initialize, before initView, because the views built in
     * initView need it.
     */
    private Context mContext;
    /**
     * One past the last visible list position, header rows included; updated in onScroll and read
     * when scrolling stops to decide whether to load the next page.
     */
    private int visibleItemEnd = 0;
    // 基本控件
    private ETIconButtonTextView backButton;
    private PullToRefreshRelativeLayout refreshLayout;
    private ListView listView;
    //编辑模式
    private RelativeLayout editBar;
    private Button editButton, selectAllButton, markReadButton, deleteButton;
    private TextView selectCountText;
    private LoadingViewBottom loadingViewBottom;
    private LinearLayout systemMsgLayout, replyMsgLayout;
    private ImageView systemRedDot, replyRedDot;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private TextView footerSpacer;

    //回复框
    private KeyboardListenRelativeLayout keyboardLayout;
    private EditText replyEdit;
    private Button sendButton;

    // 数据相关
    private MessageAdapter adapter;
    private ArrayList<CommentBean2> messages = new ArrayList<>();
    /**
     * Set by updateEmptyView and cleared in case 7. Tapping the empty layout retries loadData only
     * while this is true.
     */
    private boolean footerEnabled = false;
    /**
     * Created on first use inside loadData on the executor thread.
     */
    private CommunityApi messageLoader;
    /**
     * The message being replied to. Case 2 replaces it, and sendReply takes its postId, commentId
     * and baseCommentId.
     */
    private CommentBean2 replyTarget = new CommentBean2();
    /**
     * Set true on the reply thread and back to false in cases 6, 3001 and 3002. While true, the
     * send button is ignored and long-press delete is refused.
     */
    private boolean sending = false;
    private LoadingView loadingView;
    /**
     * 1-based page of the local query. Page 1 replaces the shown list in case 3; higher pages are
     * appended.
     */
    private int page = 1;
    /**
     * Cleared when a local page comes back empty. Set from the row count in case 3, where 20 or
     * more rows means another page may follow.
     */
    private boolean hasNextPage = true;
    /**
     * Suppresses the empty tip the first time page 1 comes back empty, because the server fetch
     * started in initialize may still fill the database.
     */
    private boolean firstLoad = true;
    /**
     * False after page 1 reads no rows. loadData then posts 10 to show the loading view while it
     * fetches.
     */
    private boolean hasLocalData = true;
    private CalendarDatabase messageDb;
    /**
     * Collects every batch of one fetch chain. A batch of 30 or more triggers another fetch, and
     * all collected rows are saved together once a shorter batch arrives, then cleared.
     */
    private ArrayList<CommentBean2> pendingMessages = new ArrayList<>();

    //编辑模式选择数据
    private boolean editMode = false;
    private boolean allSelected = false;
    /**
     * Counted up and down by item taps in edit mode. setAllSelected sets it to the list size or 0,
     * and toggleEditMode zeroes it. Case 16 compares it with messages.size() to label the
     * select-all button.
     */
    private int selectedCount = 0;
    /**
     * Raised by each single or batch delete, reset when page 1 is read, and passed with page to
     * getPersonalMessages.
     */
    private int deletedCount = 0;
    /**
     * Each animation is built once, on the first call, and keeps the view it captured then. Later
     * calls replay it on that same view.
     */
    private Animation showAnimation, hideAnimation;

    /**
     * The first onResume skips the delayed visibility check; case 3 schedules one once page 1 is
     * shown.
     */
    private boolean skipFirstResume = true;
    /**
     * A single thread, so loadData and loadLatestTimes tasks run one at a time in submission
     * order, and a recursive loadData call waits behind the task that queued it.
     */
    private ExecutorService executor;
    private MessageDialog dialog;
    private WeakHandler handler = new WeakHandler(this);
    /**
     * Set by a LEVEL_HIGH PriorityLevel event and consumed in onResume, which reloads page 1.
     */
    private boolean needRefresh = false;
    /**
     * On this broadcast the activity fetches from the server with checkNotice true, so a
     * successful save also posts a PriorityLevel event.
     */
    private BroadcastReceiver feedbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData(true);
        }
    };

    // 保存消息曝光上报的时间
    private Hashtable<Integer, Long> clickTimes = new Hashtable<>();
    /**
     * Timestamps of the first row from each of the two header categories, written by
     * loadLatestTimes and compared with the stored read times to show or hide the red dots.
     */
    private long systemLatestTime = 0;
    private long replyLatestTime = 0;

    /**
     * 从数据库分页加载消息
     */
    private void loadMessages() {
        // Each call starts a new thread. Its result reaches the UI through message 3 (rows found),
        // 4 (page 1 empty after the first load) or 8 (a later page empty).
        new Thread(new Runnable() {

            @Override
            public void run() {
                // When this flag is set, every stored row is read, parsed and written back once,
                // so the row's sourceType, actionType and, for msgType 8, uid columns are filled
                // from the parsed bean. The flag is cleared before the rewrite starts.
                if (wallpaperManager.isMessageUpgradeNeeded()) { // 重新保存本地已有的消息
                    wallpaperManager.setMessageUpgradeNeeded(false);
                    final ArrayList<CommentBean2> messages = new ArrayList<>();
                    Cursor c = messageDb.getMessageCursor();
                    if (c != null) {
                        while (c.moveToNext()) {
                            final CommentBean2 message = new CommentBean2();
                            // Column layout used by both readers: 0 id, 1 itemId as text, 2
                            // msgType, 3 timestamp, 4 readStatus, 5 JSON body, which fromJson
                            // expands into the remaining fields.
                            message.id = c.getInt(0);
                            // Long.parseLong throws NumberFormatException if column 1 is not a
                            // decimal number, which ends this thread.
                            message.itemId = Long.parseLong(c.getString(1));
                            message.msgType = c.getInt(2);
                            message.timestamp = c.getLong(3);
                            message.readStatus = c.getInt(4);
                            message.fromJson(c.getString(5));
                            messages.add(message);
                        }
                        c.close();
                        // Rows are rewritten only after the cursor is closed, so reading and
                        // updating never overlap on the same cursor.
                        for (CommentBean2 message : messages) {
                            if (message.msgType == 8) { // 私信保存对方uid
                                messageDb.updateMessageById(message.id, message.msgType, message.timestamp, message.readStatus,
                                    message.toJson(), message.sourceType, message.actionType, "" + message.uid);
                            } else {
                                messageDb.updateMessageById(message.id, message.msgType, message.timestamp, message.readStatus,
                                    message.toJson(), message.sourceType, message.actionType, "");
                            }
                        }
                    }
                }
                if (page == 1) {// 取第一页消息时，重置已删除数据的数量
                    deletedCount = 0;
                }
                // Reads one page of the main list. The current page and deletedCount go to
                // getPersonalMessages.
                final Cursor c = messageDb.getPersonalMessages(page, deletedCount);
                try {
                    final ArrayList<CommentBean2> messages = new ArrayList<>();
                    // An empty or null cursor skips straight to the branch that ends paging.
                    if (c != null && c.moveToFirst()) {
                        hasLocalData = true;
                        do {
                            CommentBean2 message = new CommentBean2();
                            message.id = c.getInt(0);
                            message.itemId = Long.parseLong(c.getString(1));
                            message.msgType = c.getInt(2);
                            message.timestamp = c.getLong(3);
                            message.readStatus = c.getInt(4);
                            message.fromJson(c.getString(5));
                            // The display time is formatted here on the worker, so the adapter
                            // does not format it while binding.
                            message.timeText = ViewUtils.formatTime(message.timestamp);
                            messages.add(message);
                        } while (c.moveToNext());

                        // Case 3 clears the list first when page is 1 and otherwise appends these
                        // rows.
                        handler.obtainMessage(3, messages).sendToTarget();
                    } else {
                        // Any empty page ends paging, whichever page was asked for.
                        hasNextPage = false;
                        if (page == 1) {
                            hasLocalData = false;
                            if (firstLoad) { // 首次加载消息不显示界面内容
                                firstLoad = false;
                            } else { // 无消息时显示空白提示
                                handler.sendEmptyMessage(4);
                            }
                        } else { // 加载下一页无数据
                            handler.sendEmptyMessage(8);
                        }
                    }
                } finally {
                    // The finally block closes the cursor even when parsing a row throws.
                    if (c != null) {
                        c.close();
                    }
                }
            }
        }).start();
    }

    /**
     * 切换编辑模式
     */
    private void toggleEditMode() {
        // Opening hides the keyboard and slides the edit bar in. Closing clears every selection
        // through setAllSelected and slides the bar out. Both end by rebinding the adapter,
        // because items are bound with the editMode flag.
        editMode = !editMode;
        if (editMode) { // 打开编辑模式，列表多出44dp
            ViewUtils.hideKeyboard(replyEdit);
            expandView(editBar);
            // The extra footer height lets the last row scroll above the 44dp edit bar instead of
            // sitting under it.
            footerSpacer.setHeight(ViewUtils.dip2px(mContext, 44f));
            editButton.setText(2131755596);
        } else { // 关闭编辑模式，列表恢复
            // 取消全部选择
            setAllSelected(false);
            collapseView(editBar);
            footerSpacer.setHeight(0);
            editButton.setText(2131755284);
            selectedCount = 0;
            selectCountText.setText(2131756021);
        }
        if (adapter != null) {
            // Rebinding redraws every visible row so selection controls appear or vanish at once.
            adapter.setData(messages);
            adapter.notifyDataSetChanged();
        }
        // Refreshes the count label and button colours. Case 16 acts only while editMode is true,
        // so after closing it changes nothing.
        handler.sendEmptyMessage(16);
    }

    /**
     * Limits exposure reports to one per message id every 10 seconds. Example: id 5 first seen at
     * 0 ms reports and stores 0; at 8000 ms the gap is not over 10000, so it returns false and
     * keeps 0; at 10001 ms it reports and stores 10001. A gap of exactly 10000 ms does not report.
     */
    private boolean shouldReport(int id) {
        if (clickTimes.containsKey(id)) {
            long lastTime = clickTimes.get(id);
            if (System.currentTimeMillis() - lastTime > 10 * 1000L) {
                clickTimes.put(id, System.currentTimeMillis());
                return true;
            }
        } else {
            clickTimes.put(id, System.currentTimeMillis());
            return true;
        }
        return false;
    }

    /**
     * 删除选中的消息
     */
    private void deleteSelected() {
        // The copy is taken here on the UI thread. The thread only deletes the rows from the
        // database; case 15 takes them out of messages on the UI thread, where the adapter reads it.
        final ArrayList<CommentBean2> oldList = (ArrayList<CommentBean2>) messages.clone();
        // Filled on the worker thread and handed to case 15 as the message object once the loop
        // ends.
        final ArrayList<CommentBean2> deleted = new ArrayList<>();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Each selected row is deleted from the database, counted in deletedCount and
                // reported. Unselected rows are skipped.
                for (int i = 0; i < oldList.size(); i++){
                    CommentBean2 time = oldList.get(i);
                    if (time.selected) {
                        deletedCount++;
                        messageDb.deleteMessage(time.id);
                        deleted.add(time);
                        reportMessageAction(time, "delete");
                    }
                }
                // Posted even when nothing was selected. The delete button only opens the dialog
                // when selectedCount is not 0.
                handler.obtainMessage(15, deleted).sendToTarget();
            }
        }).start();
    }

    /**
     * 检测界面上可见的条目，更新广告视图并上报展现
     */
    private void checkVisibleItems() {
        try {
            // The visible band starts below the status bar plus 48dp. Example: a 72px status bar
            // at density 3 gives 72 + 144 = 216px.
            int screenTop = ViewUtils.getStatusBarHeight(mContext) + ViewUtils.dip2px(mContext, 48.0f);
            int screenBottom = 0;
            if (editMode) {
                // In edit mode the bottom edge moves up by the 44dp edit bar, so rows hidden
                // behind it do not count as shown.
                screenBottom = StoragePaths.maxCount - ViewUtils.dip2px(mContext, 44.0f);
            } else {
                screenBottom = StoragePaths.maxCount;
            }

            // Ad views are refreshed first, then message rows in the same band are checked for
            // exposure reports.
            AdLayoutHelper.updateAllAdViews(listView, screenTop, screenBottom);
            checkChildExpose(listView, screenTop, screenBottom);
        } catch (Exception e) {
            // Any exception is printed and swallowed, so a scroll or resume check never ends the
            // activity.
            e.printStackTrace();
        }
    }

    /**
     * 从服务端拉取新消息并保存到数据库
     *
     * @param checkNotice 是否发送新消息事件
     */
    private void loadData(final boolean checkNotice) {
        // Runs on the single-thread executor, so overlapping refresh requests are handled one
        // after another.
        executor.execute(new Runnable() {

            @Override
            public void run() {
                // Without a network nothing is fetched, and message 9 hides the refresh header and
                // shows the no-network tip.
                if (!ViewUtils.isNetworkAvailable(LifeMessageActivity.this)) {
                    handler.sendEmptyMessage(9);
                    return;
                }
                if (!hasLocalData) {
                    handler.sendEmptyMessage(10);
                }
                if (messageLoader == null) {
                    messageLoader = CommunityApi.getInstance();
                }
                // The stored last-message time is sent as a cursor. After a non-empty batch it
                // moves to the newest timestamp in that batch. Example: timestamps 100, 300 and
                // 200 store "300".
                String lastTime = wallpaperManager.getLastMessageTime();
                ArrayList<CommentBean2> newMessages = messageLoader.fetchMessages(LifeMessageActivity.this, lastTime);
                if (newMessages != null) {
                    if (newMessages.size() > 0) {
                        long latestTime = 0L;
                        for (int i = 0; i < newMessages.size(); i++) {
                            if (latestTime < newMessages.get(i).timestamp) {
                                latestTime = newMessages.get(i).timestamp;
                            }
                        }
                        wallpaperManager.setLastMessageTime(String.valueOf(latestTime));
                    }
                    pendingMessages.addAll(newMessages);
                    // A batch of 30 or more is taken to mean more remain. The recursive call
                    // queues a new task behind this one. Example: batches of 30, 30 and 12 make
                    // three requests and save 72 rows at once.
                    if (newMessages.size() >= 30) { // 还有更多数据，继续拉取
                        loadData(checkNotice);
                    } else if (pendingMessages.size() > 0) {
                        int size = pendingMessages.size();
                        boolean hasLifeMessage = false;
                        boolean hasPersonalMessage = false;
                        for (int i = 0; i < size; i++) {
                            CommentBean2 message = pendingMessages.get(i);
                            // The uid column holds the uid as text only for msgType 8 with a
                            // non-zero uid; every other row gets an empty string.
                            String uid = message.msgType == 8 ? message.uid == 0L ? "" : "" + message.uid : "";
                            messageDb.saveMessage("" + message.itemId, message.msgType, message.timestamp,
                                message.readStatus, message.toJson(), message.sourceType, message.actionType, uid);
                            if (checkNotice) {
                                if (!hasLifeMessage) {
                                    // Once a flag is set, later rows are not tested for it.
                                    if (message.sourceType == 1 || message.sourceType == 6) {
                                        hasLifeMessage = true;
                                    }
                                }
                                if (!hasPersonalMessage) {
                                    // && binds tighter than ||, so this reads as sourceType 2, or
                                    // sourceType 8 with actionType "personal".
                                    if (message.sourceType == 2 || message.sourceType == 8
                                        && TextUtils.equals(message.actionType, "personal")) {
                                        hasPersonalMessage = true;
                                    }
                                }
                            }
                        }
                        pendingMessages.clear();
                        // Message 7 reloads page 1 from the database, so the screen shows stored
                        // rows in query order rather than merging the fetched list.
                        handler.sendEmptyMessage(7);
                        // Both kinds post LEVEL_MEDIUM, life messages alone LEVEL_NONE and personal
                        // ones alone LEVEL_LOW. If neither kind is present, no event is posted.
                        if (hasLifeMessage) {
                            if (hasPersonalMessage) {
                                EventBus.getDefault().post(new PriorityLevel(PriorityLevel.LEVEL_MEDIUM));
                            } else {
                                EventBus.getDefault().post(new PriorityLevel(PriorityLevel.LEVEL_NONE));
                            }
                        } else if (hasPersonalMessage) {
                            EventBus.getDefault().post(new PriorityLevel(PriorityLevel.LEVEL_LOW));
                        }
                    } else {
                        // The fetch worked but no batch in the chain held anything new.
                        handler.sendEmptyMessage(17);
                    }
                } else {
                    // A null result from fetchMessages is treated as a failed request and shown as
                    // message 1003.
                    handler.sendEmptyMessage(1003);
                }
            }
        });
    }

    /**
     * 收缩view
     */
    private void collapseView(final View view) {
        // Both slide animations target 44dp plus one pixel. At density 3 that is 133px.
        final int initialHeight = ViewUtils.dip2px(mContext, 44.0f) + 1;
        if (hideAnimation == null) {
            hideAnimation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // On the last frame the bar is set to GONE instead of height 0. Example at
                    // 133px: halfway, height is (int)(133 - 66.5) = 66.
                    if (interpolatedTime == 1) {
                        view.setVisibility(View.GONE);
                    } else {
                        ViewGroup.LayoutParams params = view.getLayoutParams();
                        params.height = (int) (initialHeight - initialHeight * interpolatedTime);
                        view.requestLayout();
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    // Tells the framework the view's bounds change on every frame, so the layout
                    // around it follows.
                    return true;
                }
            };

            hideAnimation.setDuration(300);
        }
        view.startAnimation(hideAnimation);
    }

    /**
     * 发送回复
     *
     * @param content  回复内容
     * @param ptid   帖子的id
     * @param pid    楼层id
     * @param ppid   回复id
     * */
    private void sendReply(final String content, final String ptid, final String pid, final String ppid) {
        // Runs on its own thread. sending is raised inside the thread, and every outcome posts a
        // message that clears it.
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    sending = true;
                    String json = LifeCache.getInstance().publishShortComment(mContext, content, ptid, pid, ppid);
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject obj = new JSONObject(json);
                        // Status 1000 means success: 6 clears the box, and a positive credits
                        // value also posts 11 with the task name as obj and the credits in both
                        // args.
                        if (obj.optInt("status") == 1000) {
                            handler.sendEmptyMessage(6);
                            JSONObject data = obj.optJSONObject("data");
                            if (data != null) {
                                String taskName = data.optString("task_name");
                                int credits = data.optInt("credits");
                                if (credits > 0) {
                                    handler.obtainMessage(11, credits, credits, taskName).sendToTarget();
                                }
                            }
                        } else {
                            // Any other status travels to case 3001 as an Integer, which maps
                            // known codes to messages.
                            handler.obtainMessage(3001, obj.optInt("status")).sendToTarget();
                        }
                    } else {
                        handler.sendEmptyMessage(3002);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure posts 3001 with no object, so case 3001 falls back to -1 and
                    // the default message.
                    handler.sendEmptyMessage(3001);
                }
            }
        };
        t.start();
    }

    /**
     * 设置全部消息的选中状态
     */
    private void setAllSelected(boolean isAllSelected) {
        // Only pages already loaded into memory are marked, so "all" counts messages.size(), not
        // every stored row.
        for (int i = 0; i < messages.size(); i++){
            CommentBean2 message = messages.get(i);
            message.selected = isAllSelected;
        }
        if (isAllSelected) {
            selectedCount = messages.size();
        } else {
            selectedCount = 0;
        }
        handler.sendEmptyMessage(16);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * One dialog is shared with ItemLongClickListener. The second button is set once when the
     * dialog is created, while the title, message and first button are reset on each call.
     * Operation 0 confirms markAllRead and 1 confirms deleteSelected; any other value shows
     * whatever contents were set last.
     */
    private void showBatchDialog(int operation) {
        if (dialog == null) {
            dialog = new MessageDialog(mContext);
            dialog.setSecondButton(getString(2131755280), null);
        }
        if (operation == 0) {// 一键已读
            dialog.setTitleText(getString(2131756253));
            dialog.setMessage(getString(2131756250));
            dialog.setFirstButton(getString(2131755289), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    markAllRead();
                }
            });
        } else if (operation == 1) {// 批量删除
            dialog.setTitleText(getString(2131755282));
            dialog.setMessage(getString(2131756249));
            dialog.setFirstButton(getString(2131755289), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    deleteSelected();
                }
            });
        }
        dialog.show();
    }

    /**
     * 更新空白提示View
     */
    private void updateEmptyView(boolean enable, String emptyTips) {
        // enable decides whether a tap on the empty layout retries the fetch.
        footerEnabled = enable;
        // The empty tip shows only when both the loaded list and the database count are zero, so a
        // failed fetch over stored rows leaves the list in place.
        if (messages.size() <= 0 && messageDb.countMessages() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(emptyTips);
            editButton.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        // Creates and attaches the adapter the first time any path needs it; later calls rebind
        // and notify.
        if(adapter == null){
            adapter = new MessageAdapter();
            adapter.setData(messages);
            listView.setAdapter(adapter);
        }else {
            adapter.setData(messages);
            adapter.notifyDataSetChanged();
        }
    }

    private void loadLatestTimes() {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                // Takes column 3, the timestamp, from the first row of page 1 of each header
                // query, or 0 when the query returns nothing.
                Cursor c = messageDb.getMessagePage(1, 0);
                long systemTime = 0;
                if (c != null && c.moveToFirst()) {
                    systemTime = c.getLong(3);
                }
                if (c != null) {
                    c.close();
                }

                c = messageDb.getLikeMessages(1, 0);
                long replyTime = 0;
                if (c != null && c.moveToFirst()) {
                    replyTime = c.getLong(3);
                }
                if (c != null) {
                    c.close();
                }

                systemLatestTime = systemTime;
                replyLatestTime = replyTime;

                // The comparisons run on the UI thread because they change view visibility.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (systemLatestTime != 0) {
                            // A dot shows only when the stored read time is older than the latest
                            // time. Example: read at 1000, latest 1500, dot visible; a latest time
                            // of 0 always hides it.
                            if (wallpaperManager.getSystemMessageReadTime() < systemLatestTime) {
                                systemRedDot.setVisibility(View.VISIBLE);
                            } else {
                                systemRedDot.setVisibility(View.GONE);
                            }
                        } else {
                            systemRedDot.setVisibility(View.GONE);
                        }

                        if (replyLatestTime != 0) {
                            if (wallpaperManager.getReplyMessageReadTime() < replyLatestTime) {
                                replyRedDot.setVisibility(View.VISIBLE);
                            } else {
                                replyRedDot.setVisibility(View.GONE);
                            }
                        } else {
                            replyRedDot.setVisibility(View.GONE);
                        }

                    }
                });
            }
        });
    }

    /**
     * 上报消息相关操作
     *
     * @param action 操作事件
     * */
    private void reportMessageAction(CommentBean2 message, String action) {
        // A null message is skipped.
        if (message == null)
            return;
        // A "reply" action is always logged under "lifeCircle". Other actions are classed by
        // module, msgType and sourceType. Module 2 rows log only msgType 3 and 4; msgType 3 splits
        // into "login" when no user uid is stored and "unsync" otherwise.
        if (TextUtils.equals(action, "reply")) {
            UmengLogger.logMessageEvent(mContext, "lifeCircle", action);
        } else {
            if (message.module == 2) {
                if (message.msgType == 3) {
                    if (TextUtils.isEmpty(AccountPrefs.getInstance(mContext).getUserUid())) {
                        UmengLogger.logMessageEvent(mContext, "login", action);
                    } else {
                        UmengLogger.logMessageEvent(mContext, "unsync", action);
                    }
                } else if (message.msgType == 4) {// 天气信息
                    UmengLogger.logMessageEvent(mContext, "weather", action);
                }
            } else {
                if (message.sourceType == 8) {
                    UmengLogger.logMessageEvent(mContext, "promote", action);
                } else {
                    UmengLogger.logMessageEvent(mContext, "lifeCircle", action);
                }
            }
        }
    }

    /**
     * Walks only the direct children of the list. A child counts when it is visible, a ViewGroup
     * whose tag is a MessageItemBase, an ETADLayout, and inside the band; its report then still
     * passes through shouldReport.
     */
    private void checkChildExpose(ViewGroup parent, int screenTop, int screenBottom) {
        if (parent == null) {
            return;
        }
        try {
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    if (child instanceof ViewGroup) {
                        if (child.getTag() != null) {
                            Object tag = child.getTag();
                            if (tag instanceof MessageItemBase) {
                                CommentBean2 message = ((MessageItemBase) tag).getMessage();
                                if (child instanceof ETADLayout) {
                                    ETADLayout layout = (ETADLayout) child;
                                    if (layout.isInScreenRange(screenTop, screenBottom)) {
                                        if (shouldReport(message.id)) {
                                            reportMessageAction(message, "view");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将选中的消息设置为已读
     */
    private void markAllRead() {
        // Only rows that are both selected and unread (readStatus 1) are changed, to 2 in the
        // database and in memory. Every row's selection is cleared. Message 14 then leaves edit
        // mode.
        new Thread(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < messages.size(); i++){
                    CommentBean2 time = messages.get(i);
                    if (time.selected && time.readStatus == 1) {
                        messageDb.markMessageRead(time.id);
                        time.readStatus = 2;
                        reportMessageAction(time, "markAsRead");
                    }
                    time.selected = false;
                }

                handler.sendEmptyMessage(14);
            }
        }).start();
    }

    /**
     * On the first frame the bar is set to height 0 and made visible, then it grows linearly.
     * Example at density 2: 89px target, about 44px halfway.
     */
    private void expandView(final View view) {
        final int initialHeight = ViewUtils.dip2px(mContext, 44.0f) + 1;
        if (showAnimation == null) {
            showAnimation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    if (interpolatedTime == 0) {
                        view.getLayoutParams().height = 0;
                        view.setVisibility(View.VISIBLE);
                        view.requestLayout();
                    } else {
                        view.getLayoutParams().height = (int) (initialHeight * interpolatedTime);
                        view.requestLayout();
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            showAnimation.setDuration(300);
        }
        view.startAnimation(showAnimation);
    }

    private void initView() {
        // The list gets two header rows (a 1px spacer, then the category header) and two footer
        // rows (the loading footer, then the edit-mode spacer). Message index i therefore sits at
        // list position i + 2.
        setTheme((RelativeLayout) findViewById(R.id.rl));
        refreshLayout = (PullToRefreshRelativeLayout) findViewById(R.id.ptrRelativeLayout);
        selectCountText = (TextView) findViewById(R.id.select_count_text);
        backButton = (ETIconButtonTextView) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        loadingViewBottom = new LoadingViewBottom(mContext);
        loadingViewBottom.setBackgroundResource(2131230996);
        loadingViewBottom.setLoadingVisibility(View.GONE);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        LinearLayout footerLayout;
        View footer = inflater.inflate(2131493226, null);
        footerLayout = (LinearLayout) footer.findViewById(R.id.loadingContainer);
        footerLayout.addView(loadingViewBottom);
        footer.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listView);
        // The loading footer is added before the spacer, so it stays directly under the last
        // message.
        listView.addFooterView(footer);
        footerSpacer = new TextView(mContext);
        footerSpacer.setHeight(0);
        listView.addFooterView(footerSpacer);
        TextView headerSpacer = new TextView(mContext);
        headerSpacer.setHeight(1);
        listView.addHeaderView(headerSpacer);
        View header = inflater.inflate(2131494007, null);
        systemMsgLayout = (LinearLayout) header.findViewById(R.id.systemMsgLayout);
        systemMsgLayout.setOnClickListener(this);
        systemRedDot = (ImageView) header.findViewById(R.id.system_red_dot);
        replyMsgLayout = (LinearLayout) header.findViewById(R.id.replyMsgLayout);
        replyMsgLayout.setOnClickListener(this);
        replyRedDot = (ImageView) header.findViewById(R.id.reply_red_dot);
        listView.addHeaderView(header);
        // Pull-to-refresh fetches with checkNotice false, so it posts no PriorityLevel event.
        refreshLayout.setOnRefreshListener(new PullToRefreshRelativeLayout.PullToRefreshListener() {
            @Override
            public void onRefreshCancel() {

            }

            @Override
            public void onRefresh() {
                loadData(false);
            }
        });
        refreshLayout.setListView(listView);
        refreshLayout.setTextColorType(0);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // With two header rows, the condition holds once the first footer scrolls
                        // into view. Example: 20 messages fill positions 2 to 21; when the footer
                        // at 22 is visible, visibleItemEnd is at least 23 and 23 - 2 >= 20, so
                        // page 2 loads.
                        if (visibleItemEnd - 2 >= messages.size() && hasNextPage) {
                            page++;
                            loadMessages();
                        }
                        // Runs on every stop, whether or not a page was loaded.
                        checkVisibleItems();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                visibleItemEnd = firstVisibleItem + visibleItemCount;
            }
        });

        emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
        emptyLayout.setOnClickListener(this);
        emptyText = (TextView) findViewById(R.id.emptyText);

        // 底部回复框
        keyboardLayout = (KeyboardListenRelativeLayout) findViewById(R.id.keyboardLayout);
        // The reply box stays hidden until a reply tap posts message 2.
        keyboardLayout.setVisibility(View.GONE);
        keyboardLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.KeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                if (state == -2) { // 键盘收起
                    // Hiding the keyboard also hides the reply box through message 1.
                    handler.sendEmptyMessage(1);
                }
            }
        });
        sendButton = (Button) findViewById(R.id.sendButton);
        sendButton.setOnClickListener(this);
        replyEdit = (EditText) findViewById(R.id.replyEdit);
        loadingView = (LoadingView) findViewById(R.id.loadingView);

        // 底部编辑功能栏
        editButton = (Button) findViewById(R.id.editButton);
        editButton.setOnClickListener(this);
        editBar = (RelativeLayout) findViewById(R.id.editBar);
        markReadButton = (Button) findViewById(R.id.markReadButton);
        markReadButton.setOnClickListener(this);
        deleteButton = (Button) findViewById(R.id.deleteButton);
        deleteButton.setOnClickListener(this);
        selectAllButton = (Button) findViewById(R.id.selectAllButton);
        selectAllButton.setOnClickListener(this);

        ViewUtils.applyIconButtonTheme(backButton, this);
        ViewUtils.applyTitleTheme(selectCountText, this);
        ViewUtils.applyTitleTheme(editButton, this);
    }

    private void initialize() {
        // The layout must be set before initView looks up views. messageDb and executor must exist
        // before the first local read and server fetch, which start together.
        setContentView(2131492959);
        mContext = this;
        messageDb = CalendarDatabase.getInstance(getApplicationContext());
        executor = Executors.newSingleThreadExecutor();
        initView();
        loadMessages();
        loadData(false);
    }

    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            case 3001: // 回复失败
                sending = false;
                // 3001 carries the server status as an Integer, or nothing after a parse failure,
                // which maps to -1 and the default text.
                int resultCode = msg.obj instanceof Integer ? (Integer) msg.obj : -1;
                String errorMsg = "";
                switch (resultCode) {
                    case 4010:
                        errorMsg = mContext.getString(2131756034);
                        break;
                    case 4011:
                        errorMsg = mContext.getString(2131756035);
                        break;
                    case 4000:
                        errorMsg = mContext.getString(2131756033);
                        break;
                    case 4001:
                        errorMsg = mContext.getString(2131756031);
                        break;
                    case 4002:
                        errorMsg = mContext.getString(2131756032);
                        break;
                    default:
                        errorMsg = getResources().getString(2131756018);
                        break;
                }
                ViewUtils.showToast(this, errorMsg);
                break;
            case 6: // 回复成功
                sending = false;
                ViewUtils.showToast(mContext, getResources().getString(2131756019));
                ViewUtils.hideKeyboard(replyEdit);
                replyEdit.setText("");
                break;
            case 2: // 显示回复框
                // The hint appends the target's nick to a fixed prefix.
                replyTarget = (CommentBean2) msg.obj;
                replyEdit.setHint(getResources().getString(2131756017) + replyTarget.nick);
                keyboardLayout.setVisibility(View.VISIBLE);
                ViewUtils.showKeyboard(replyEdit);
                // An unread message is marked read both in the database and on the bean the list
                // holds, then the list is redrawn.
                if (replyTarget.readStatus == 1) {// 未读取消息在调起回复时设置为已读
                    messageDb.markMessageRead(replyTarget.id);
                    replyTarget.readStatus = 2;
                    adapter.setData(messages);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 1: // 隐藏回复框
                keyboardLayout.setVisibility(View.GONE);
                break;
            case 5: // 删除单条消息
                // The position is the adapter index captured when the row was bound. The row is
                // removed from the database and the list at once on the UI thread.
                final int position = (Integer) msg.obj;
                final int id = messages.get(position).id;
                reportMessageAction(messages.get(position), "delete");
                deletedCount++;
                messageDb.deleteMessage(id);
                messages.remove(position);
                if(adapter == null){
                    adapter = new MessageAdapter();
                    adapter.setData(messages);
                    listView.setAdapter(adapter);
                }else {
                    adapter.setData(messages);
                    adapter.notifyDataSetChanged();
                }
                ViewUtils.showToast(mContext, getString(2131755500));
                // An empty list reloads page 1, which also resets deletedCount. Otherwise the next
                // page loads if the footer is in view. Example: 19 messages fill positions 2 to
                // 20; a last visible position of 21 gives 20 >= 19.
                if (messages.size() == 0) {
                    page = 1;
                    loadMessages();
                } else if (listView.getLastVisiblePosition() - 1 >= messages.size() && hasNextPage) {
                    page++;
                    loadMessages();
                }
                break;
            case 10: // 显示加载中
                loadingView.setVisibility(View.VISIBLE);
                break;
            case 7: // 拉取新消息成功
                // After a successful save the list is rebuilt from page 1, and edit mode is left
                // because the selections belonged to the old list.
                footerEnabled = false;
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
                break;
            case 4: // 本地无消息
                if (editMode) {
                    toggleEditMode();
                }
                editButton.setVisibility(View.GONE);
                loadingViewBottom.setLoadingVisibility(View.GONE);
                updateEmptyView(false, getResources().getString(2131756028));
                break;
            case 3: // 显示本地消息
                editButton.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                // Page 1 replaces the list, schedules an exposure check 500 ms later and refreshes
                // the red dots; later pages append.
                final ArrayList<CommentBean2> newMessages = (ArrayList<CommentBean2>) msg.obj;
                if (page == 1) {
                    messages.clear();
                    handler.sendEmptyMessageDelayed(18, 500);
                    loadLatestTimes();
                }
                if (firstLoad) {
                    firstLoad = false;
                }
                // 20 rows are taken as a full page. Example: 20 then 7 rows end paging after page
                // 2; exactly 20 stored rows lead to one more read that comes back empty and posts
                // 8.
                if (newMessages.size() >= 20) {
                    hasNextPage = true;
                } else {
                    hasNextPage = false;
                }
                if (hasNextPage) {
                    loadingViewBottom.setLoadingVisibility(View.VISIBLE);
                } else {
                    loadingViewBottom.setLoadingVisibility(View.GONE);
                }
                messages.addAll(newMessages);

                if(adapter == null){
                    adapter = new MessageAdapter();
                    adapter.setData(messages);
                    listView.setAdapter(adapter);
                }else {
                    adapter.setData(messages);
                    adapter.notifyDataSetChanged();
                }

                // 编辑模式下更新选中数量
                if (editMode) {
                    // A new page changes messages.size(), so the select-all label must be checked
                    // again.
                    handler.sendEmptyMessage(16);
                }
                break;
            case 3002: // 网络异常
                sending = false;
                ViewUtils.showToast(mContext, getResources().getString(2131756315));
                break;
            // Posted with a 500 ms delay after page 1 loads and on later resumes, giving rows time
            // to lay out before the band check.
            case 18:
                checkVisibleItems();
                break;
            case 8:// 加载下一页无数据
                // Sent when a later page reads nothing. updateEmptyView still shows the tip only
                // if the list and database are both empty.
                loadingViewBottom.setLoadingVisibility(View.GONE);
                updateEmptyView(true, getResources().getString(2131756028));
                break;
            case 15: // 批量删除完成
                // Rows already dropped by a reload are simply not found.
                messages.removeAll((ArrayList<CommentBean2>) msg.obj);
                // Leaves edit mode after a batch delete. The follow-up load works as in case 5,
                // with a footer threshold of two.
                toggleEditMode();
                ViewUtils.showToast(mContext, getString(2131755500));
                if (messages.size() == 0) {
                    page = 1;
                    loadMessages();
                } else if (listView.getLastVisiblePosition() - 2 >= messages.size() && hasNextPage) {
                    page++;
                    loadMessages();
                }
                break;
            case 9: // 无网络
                if (refreshLayout != null) {
                    refreshLayout.hideRefreshHeader();
                }
                // No network keeps the list if anything is stored and enables a retry tap on the
                // empty tip.
                updateEmptyView(true, getResources().getString(2131756315));
                ViewUtils.showToast(mContext, getResources().getString(2131756315));
                break;
            case 17: // 无新消息
                loadingView.setVisibility(View.GONE);
                if (refreshLayout != null) {
                    refreshLayout.hideRefreshHeader();
                }
                updateEmptyView(true, getResources().getString(2131756028));
                break;
            case 1003: // 拉取新消息失败
                loadingView.setVisibility(View.GONE);
                if (refreshLayout != null) {
                    refreshLayout.hideRefreshHeader();
                }
                // A failed request also enables retry through the empty layout.
                updateEmptyView(true, getResources().getString(2131756027));
                ViewUtils.showToast(mContext, getResources().getString(2131756027));
                break;
            case 16: // 更新选中数量
                // Ignored outside edit mode. Both buttons are greyed while nothing is selected.
                // The select-all label flips when the counts match, which includes 0 of 0.
                if (editMode) {
                    selectCountText.setText(getString(2131756251, selectedCount));
                    if (selectedCount == 0) {
                        markReadButton.setTextColor(getResources().getColor(2131100317));
                        deleteButton.setTextColor(getResources().getColor(2131100317));
                    } else {
                        markReadButton.setTextColor(getResources().getColor(2131100314));
                        deleteButton.setTextColor(getResources().getColor(2131100233));
                    }
                    if (selectedCount == messages.size()) {
                        allSelected = true;
                        selectAllButton.setText(2131756255);
                    } else {
                        allSelected = false;
                        selectAllButton.setText(2131756254);
                    }
                }
                break;
            case 14: // 标记已读完成
                toggleEditMode();
                ViewUtils.showToast(mContext, getString(2131756264));
                break;
            case 11: // 获得积分
                // obj is the task name and arg1 the credits from sendReply, joined around two
                // fixed strings.
                ViewUtils.showToast(mContext, msg.obj + getString(2131756784) + msg.arg1 + getString(2131756782));
                break;
            case 13: // 点击未读消息时设置为已读
                // Posted by an item tap on an unread message just before it navigates.
                CommentBean2 item = (CommentBean2) msg.obj;
                item.readStatus = 2;
                messageDb.markMessageRead(item.id);
                if(adapter == null){
                    adapter = new MessageAdapter();
                    adapter.setData(messages);
                    listView.setAdapter(adapter);
                }else {
                    adapter.setData(messages);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onBeforeClose() {
        super.onBeforeClose();
        // replyEdit is checked because this may run before the views exist.
        if (replyEdit != null) {
            ViewUtils.hideKeyboard(replyEdit);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            if (!editMode) {
                // Back outside edit mode starts MainActivity first when the activity was not
                // opened from a push and ApplicationManager's activity count is zero or less. In edit mode, back
                // only leaves edit mode.
                if (!isIntentFromPush && ApplicationManager.getInstance().getActivityCount() <= 0) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
                close();
            } else {
                toggleEditMode();
            }
        } else if (v == emptyLayout) {
            // Retry is allowed only after a failure or an empty result set footerEnabled.
            if (!footerEnabled) {
                return;
            }
            loadData(false);
        } else if (v == sendButton) {
            // Repeated taps are ignored until the pending reply finishes.
            if (sending) {
                return;
            }
            if (TextUtils.isEmpty(replyEdit.getText().toString().trim())) {
                ViewUtils.showToast(mContext, getResources().getString(2131756020));
            } else {
                String ppid = "";
                // ppid stays empty unless the target has a positive baseCommentId. All ids are
                // sent as strings.
                if (replyTarget.baseCommentId > 0) {
                    ppid = replyTarget.baseCommentId + "";
                }
                sendReply(replyEdit.getText().toString().trim(), replyTarget.postId + "", replyTarget.commentId + "", ppid);
            }
        } else if (v == editButton) {
            toggleEditMode();
        } else if (v == markReadButton) {
            if (selectedCount != 0) {
                showBatchDialog(0);
            }
        } else if (v == deleteButton) {
            if (selectedCount != 0) {
                showBatchDialog(1);
            }
        } else if (v == selectAllButton) {
            // The flag is flipped here and case 16 then resyncs it with the real counts.
            allSelected = !allSelected;
            if (allSelected) {
                setAllSelected(true);
            } else {
                setAllSelected(false);
            }
        } else if (v == systemMsgLayout) {// 系统消息
            // Category screens open only outside edit mode. The dot is hidden at once; its
            // visibility is recomputed when page 1 loads again.
            if (!editMode) {
                Intent intent = new Intent(mContext, LifeMessageSecondActivity.class);
                intent.putExtra("showType", 0);
                intent.putExtra("come_from", 1);
                startActivity(intent);
                systemRedDot.setVisibility(View.GONE);
            }
        } else if (v == replyMsgLayout) {// 回复消息
            if (!editMode) {
                Intent intent = new Intent(mContext, LifeMessageSecondActivity.class);
                intent.putExtra("showType", 1);
                intent.putExtra("come_from", 1);
                startActivity(intent);
                replyRedDot.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
        // The receiver and EventBus are registered after initialize and released in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.etouch.ecalendar_ACTION_RECEIVE_SYS_FEEDBACK_MSG");
        registerReceiver(feedbackReceiver, filter);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        ViewUtils.hideKeyboard(replyEdit);
        // Posted while still registered. This class subscribes only to PriorityLevel, so it does
        // not receive the PhantomStub itself.
        EventBus.getDefault().post(new PhantomStub());
        unregisterReceiver(feedbackReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * POSTING runs on the poster's thread, so this only sets a flag. loadData here posts MEDIUM,
     * NONE or LOW, never HIGH, so its own events do not set needRefresh.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(final PriorityLevel level) {
        if (level.level == PriorityLevel.LEVEL_HIGH) {
            needRefresh = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back repeats the back button's rules and always returns true, so the default back
        // handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editMode) {
                toggleEditMode();
            } else {
                if (!isIntentFromPush && ApplicationManager.getInstance().getActivityCount() <= 0) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
                close();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logged on every resume, the first included.
        AdEventLogger.logEventDetailed("page_view", -111L, 15, 0, "", "");
        // A reload requested by an event while the screen was away happens here, once.
        if (needRefresh) {
            needRefresh = false;
            page = 1;
            loadMessages();
        }
        if (skipFirstResume) {
            skipFirstResume = false;
        } else {
            handler.sendEmptyMessageDelayed(18, 500);
        }
    }

    /**
     * 消息item点击事件类
     * */
    public class ItemClickListener implements View.OnClickListener {
        /**
         * Holds the bean rather than a position, so the tap stays tied to the same message after
         * the list shifts.
         */
        private CommentBean2 message;

        public ItemClickListener(CommentBean2 message) {
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            // Routes in this order: module 2 by msgType, then sourceType 8 by actionType, then
            // msgType 8 private chat, then small video, else post detail. Every non-edit tap is
            // reported as "click", even when no branch navigates.
            if (!editMode) {
                if (message.readStatus == 1) {
                    handler.obtainMessage(13, message).sendToTarget();
                }
                Intent intent = new Intent();
                if (message.module == 2) {
                    if (message.msgType == 3) {
                        if (!TextUtils.isEmpty(AccountPrefs.getInstance(mContext).getUserUid())) {
                            intent = new Intent(mContext, UserInfoCenterActivity.class);
                        } else {
                            intent.setClass(mContext, LoginTransActivity.class);
                            intent.putExtra("isFromSignNotice", true);
                        }
                        startActivity(intent);
                    } else if (message.msgType == 4) {// 天气信息
                        intent.putExtra("isFromHome", true);
                        intent.putExtra("isFromMsgCenterOrNotification", true);
                        ViewUtils.startMainActivity(mContext, intent);
                    }
                } else if (message.sourceType == 8) {
                    if (TextUtils.isEmpty(message.actionType)) {
                        ViewUtils.handleUrl(mContext, message.moduleUrl);
                    } else if (TextUtils.equals(message.actionType, "post") && !TextUtils.isEmpty(message.moduleUrl)) {// 跳转到帖子详情
                        intent.setClass(mContext, LifeDetailsActivity.class);
                        intent.putExtra("tid", message.moduleUrl);
                        intent.putExtra("md", 8);
                        intent.putExtra("ad_item_id", message.itemId);
                        startActivity(intent);
                    } else if (TextUtils.equals(message.actionType, "webview") && !ViewUtils.handleUrl(mContext, message.moduleUrl)) {
                        // 跳转到网页
                        intent.setClass(mContext, WebViewActivity.class);
                        intent.putExtra("webUrl", message.moduleUrl);
                        intent.putExtra("webTitle", message.title);
                        intent.putExtra("md", 8);
                        intent.putExtra("ad_item_id", message.itemId);
                        startActivity(intent);
                    }
                } else if (message.msgType == 8) {// 私信
                    intent.setClass(mContext, LifePrivateMessageChatActivity.class);
                    intent.putExtra("uid", message.uid + "");// 对话方uid
                    intent.putExtra("name", message.nick);
                    intent.putExtra("avatar", message.avatar);
                    intent.putExtra("userKey", message.userKey);
                    startActivity(intent);
                } else if (message.hasSmallVideo) {// 跳转到视频详情
                    intent.setClass(mContext, VideoDetailActivity.class);
                    intent.putExtra("video_id", String.valueOf(message.radioId));
                    intent.putExtra("video_from", 7);
                    mContext.startActivity(intent);
                } else {// 跳转到内部帖子详情
                    intent.setClass(mContext, LifeDetailsActivity.class);
                    intent.putExtra("md", 8);
                    intent.putExtra("tid", message.postId + "");
                    startActivity(intent);
                }
                reportMessageAction(message, "click");
            } else {
                // In edit mode a tap toggles selection and moves selectedCount by one, then case
                // 16 updates the bar.
                message.selected = !message.selected;
                if (message.selected) {
                    selectedCount++;
                } else {
                    selectedCount--;
                }
                handler.sendEmptyMessage(16);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 点击回复点击事件类
     * */
    public class ReplyClickListener implements View.OnClickListener {
        private int position;
        private CommentBean2 message;

        public ReplyClickListener(int position, CommentBean2 message) {
            this.position = position;
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            // Case 2 reads only obj; arg1 carries the position but is not read there.
            Message msg = new Message();
            msg.arg1 = position;
            msg.obj = message;
            msg.what = 2;
            handler.sendMessage(msg);
            reportMessageAction(message, "reply");
        }
    }

    /**
     * 适配器
     * */
    public class MessageAdapter extends BaseAdapter {
        /**
         * setData is always given the activity's own list, so the adapter sees every change to
         * messages once notified.
         */
        private ArrayList<CommentBean2> messages;

        public void setData(ArrayList<CommentBean2> messages) {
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
            // The id is the position, so it changes whenever rows are removed or pages replace the
            // list.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (messages.size() <= position) return -1;
            // sourceType 8 and 10 use the simple row; every other row uses the full row with a
            // reply action.
            if (messages.get(position).sourceType == 8
                || messages.get(position).sourceType == 10) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // An out-of-range position returns the recycled view unchanged.
            if (messages.size() <= position) return convertView;
            View view;
            final CommentBean2 time = messages.get(position);
            int itemType = getItemViewType(position);
            if (itemType == 0) {
                MessageSimpleItemView holder;
                // A recycled view keeps its holder in the tag, which checkChildExpose also reads
                // to find the message.
                if (convertView == null) {
                    holder = new MessageSimpleItemView(mContext);
                    view = holder.getRootView();
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (MessageSimpleItemView) view.getTag();
                }
                holder.bindMessage(time, editMode);
                // New listeners are built on every bind, so recycled rows never keep an old row's
                // message or position.
                holder.setItemListeners(new ItemClickListener(time), new ItemLongClickListener(position));
                return view;
            } else if (itemType == 1) {
                MessageItemView holder;
                if (convertView == null) {
                    holder = new MessageItemView(mContext);
                    view = holder.getRootView();
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (MessageItemView) view.getTag();
                }
                holder.bindMessage(time, editMode);
                holder.setActionListener(new ReplyClickListener(position, time));
                holder.setItemListeners(new ItemClickListener(time), new ItemLongClickListener(position));
                return view;
            }
            return convertView;
        }
    }

    /**
     * item长按点击事件类，长按后删除选中的消息项
     * */
    public class ItemLongClickListener implements View.OnLongClickListener {
        /**
         * The adapter index at bind time. Confirming posts it as message 5, which deletes that
         * index from messages.
         */
        private int position;

        public ItemLongClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            // 编辑模式中不能删除，发送回复时不能删除
            if (sending || editMode) {
                return false;
            }
            // The shared dialog's contents are reset each time, since the batch dialog may have
            // changed them.
            if (dialog == null) {
                dialog = new MessageDialog(mContext);
                dialog.setSecondButton(getResources().getString(2131755280), null);
            }
            dialog.setTitleText(getResources().getString(2131755282));
            dialog.setMessage(getResources().getString(2131756026));
            dialog.setFirstButton(getResources().getString(2131755289), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    handler.obtainMessage(5, position).sendToTarget();
                }
            });
            dialog.show();
            return true;
        }
    }
}
