/*
 * Runs a one-to-one private chat screen with a single peer whose uid comes from the launching
 * intent. Older history arrives page by page from a list request that fills the shared messageInfo
 * object; its callbacks turn the returned list into rows with time separators and put them at the
 * top, and scrolling to rest near the top asks for the next page with the stored cursor. Outgoing
 * text and image messages are appended at once as pending rows keyed by a local id, then marked
 * sent or failed when the send request or image upload reports back. Image work, uploads and
 * reports run on executors and hand their results to uiHandler as numbered codes that
 * handlerMessage dispatches; incoming pushes reach a broadcast receiver and use the same path. The
 * menu toggles blocking of the peer or submits a report.
 */
package cn.zenrilia.calendar.google.tools.life.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.support.StringUtils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.PrivateMessageInfoBean;
import cn.zenrilia.calendar.google.bean.net.PrivateMessageItemBean;
import cn.zenrilia.calendar.google.bean.net.PrivateMessageResponseBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.ImageUtils;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.StringPopupMenu;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.data.holder.PriorityLevel;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ImageUploader;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.push.PushHelper;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.tools.life.circle.ReportSubmitter;
import cn.zenrilia.calendar.google.tools.life.message.views.HeadLoadingView;
import cn.zenrilia.calendar.google.tools.life.message.views.PrivateMessageItemView;
import cn.zenrilia.calendar.google.tools.notebook.imagelvjing.DealImageActivity;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Implements MessageHandler so that uiHandler, which is built with this activity, can deliver its
 * numbered messages to handlerMessage.
 */
public class LifePrivateMessageChatActivity extends EFragmentActivity implements View.OnClickListener, MessageHandler {

    /**
     * Starts at 1 for the first request, goes up by one before each older-page request, and goes
     * back to 1 when onNewIntent switches peer.
     */
    private int pageNumber = 1;
    private PrivateMessageListRequest loader; // 消息列表加载器
    private PrivateMessageSender messageApi; // 消息发送API
    private PrivateMessageShieldRequest blockManager; // 屏蔽管理器
    /**
     * Filled by the list loader, which receives this instance in initLoader; the loader callbacks
     * read shield, hasMore, list, otherInfo, page and nextCursor from it.
     */
    private PrivateMessageInfoBean messageInfo = new PrivateMessageInfoBean(); // 消息信息对象
    /**
     * Rows in display order, oldest at index 0. viewType 0 is a time separator, 1 a tip line, 2 a
     * message from this user and 3 a message from the peer. Each change here is followed by
     * refreshAdapter.
     */
    private ArrayList<MessageItem> messageItems = new ArrayList<>(); // 消息列表数据
    /**
     * This user's messages that are not yet confirmed, keyed by localMsgId. An entry is removed
     * only when the server result is 1, so failed or refused messages stay here and can be resent
     * from the long-press dialog.
     */
    private HashMap<String, MessageItem> pendingMessages = new HashMap<>(); // 待处理消息映射
    /**
     * True when the server reports shield == 2 or after a successful block; it picks the first
     * label of the menu.
     */
    private boolean isShielded = false; // 是否屏蔽对方
    private boolean hasMoreHistory = false; // 是否有更多历史消息
    /**
     * Stays false until 400 ms after the first page has been positioned at the bottom; until then
     * the scroll listener loads no older pages.
     */
    private boolean scrollReady = false; // 滚动是否准备就绪
    /**
     * Unbounded pool used for image compression and report submission.
     */
    private Executor cachedExecutor; // 缓存线程池
    /**
     * Single-thread executor used for uploads, so uploads and the sends that follow them run one
     * at a time in the order they were queued.
     */
    private Executor backgroundExecutor; // 后台线程池
    private Activity hostActivity; // 宿主Activity
    private String peerAvatar = ""; // 对方头像
    private String peerName; // 对方名称
    private String peerUserKey; // 对方用户Key
    private long peerUid; // 对方用户ID
    /**
     * Lets onDestroy unregister the push receiver only after onCreate has registered it.
     */
    private boolean receiverRegistered = false; // 接收器是否已注册
    private boolean isVip = false; // 是否VIP
    private boolean isExpert = false; // 是否专家
    /**
     * Set by loadMessages and cleared only in the loader's onComplete. While it is set, further
     * page requests are ignored.
     */
    private boolean loadingHistory = false; // 是否正在加载历史消息
    /**
     * Starts true so that the setSendEnabled(false) call at the end of initViews is not skipped by
     * that method's early return.
     */
    private boolean inputEnabled = true; // 输入是否可用
    private boolean blockInProgress = false; // 屏蔽操作是否进行中
    private MessageAdapter adapter; // 消息列表适配器

    // 消息列表
    private ListView messageList;
    // 头部加载视图
    private HeadLoadingView headLoadingView;
    // 第一个可见项索引
    private int firstVisibleItem;
    // 最后一个可见项索引
    private int lastVisibleItem;
    // 输入框
    private EditText inputEditText;
    // 发送按钮
    private TextView sendButton;
    // 返回按钮
    private ETIconButtonTextView backButton;
    // 标题文本视图
    private TextView titleView;
    // 更多按钮
    private ETIconButtonTextView moreButton;
    // 加载视图
    private LoadingView loadingView;
    // 头部横幅布局
    private RelativeLayout bannerLayout;
    // 提示布局
    private RelativeLayout tipLayout;
    // 专家标识
    private ImageView expertBadge;
    // VIP标识
    private GifImageView vipBadge;
    // 图片按钮
    private ImageView pictureButton;
    // 用户账户
    private AccountPrefs userAccount;
    // 动作面板
    private StringPopupMenu actionSheet;
    // UI线程Handler
    private WeakHandler uiHandler = new WeakHandler(this);
    // 上次消息时间
    private long lastMessageTime = 0L;

    // 推送消息接收器
    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {

        // Runs for each push broadcast. The JSON extra is parsed into a bean, dropped if the same
        // messageId already sits among the last ten peer rows, and otherwise passed to handler
        // code 7 as a peer row. Any exception while parsing or checking, for example a missing
        // extra, is caught and the push is dropped.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String messageJson = intent.getStringExtra("privateMessage");
                try {
                    Gson gson = new Gson();
                    PrivateMessageItemBean messageBean = gson.fromJson(messageJson, PrivateMessageItemBean.class);
                    boolean isDuplicate = false;
                    // Limits the duplicate scan. With 25 rows the count is 10 and i runs from 24
                    // down to 15; with 3 rows i runs from 2 down to 0.
                    int count = Math.min(10, messageItems.size());
                    // 检查最近10条消息中是否有重复的ID
                    for (int i = messageItems.size() - 1; i >= messageItems.size() - count; i--) {
                        if (messageItems.get(i).viewType == 3 && messageItems.get(i).bean != null
                                && messageItems.get(i).bean.messageId == messageBean.messageId) {
                            isDuplicate = true;
                            break;
                        }
                    }
                    if (isDuplicate) {
                        return;
                    }

                    // Status 1 is the value the rest of this class treats as delivered, so the
                    // long-press handler will not offer a resend for this row.
                    messageBean.status = 1;
                    MessageItem item = new MessageItem();
                    item.bean = messageBean;
                    item.viewType = 3;
                    item.time = messageBean.sendTime;
                    uiHandler.obtainMessage(7, item).sendToTarget();
                } catch (Exception e) {
                }

            }
        }
    };
    // 项点击监听器
    private PrivateMessageItemView.OnItemLongClickListener itemClickListener = new PrivateMessageItemView.OnItemLongClickListener() {

        // When the item view reports position 0 for a bean whose status is neither 100 (sending)
        // nor 1 (sent), a resend is offered. Otherwise, if the pressed view is a TextView, its
        // text goes to the clipboard and a toast confirms it.
        @Override
        public void onItemLongClick(View v, int position, PrivateMessageItemBean bean) {
            // 如果是失败消息，显示重发对话框
            if (position == 0 && bean != null && bean.status != 100 && bean.status != 1) {
                showResendDialog(bean);
            } else if (v instanceof TextView) {
                // 复制文本到剪贴板
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboardManager.setText(((TextView) v).getText());
                } else {
                    android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) getSystemService(
                            CLIPBOARD_SERVICE);
                    clipboardManager.setText(((TextView) v).getText());
                }
                ViewUtils.showToast(hostActivity, getString(R.string.copy_text_ok));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. readIntentExtras sets peerName before initViews shows it, the
        // executors exist before any image or upload work, and initViews creates the list and
        // header view that the loader callbacks touch, before initLoader and the first
        // loadMessages call.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        hostActivity = this;
        readIntentExtras();
        userAccount = AccountPrefs.getInstance(hostActivity);
        cachedExecutor = Executors.newCachedThreadPool();
        backgroundExecutor = Executors.newSingleThreadScheduledExecutor();
        initViews();
        initLoader();
        // 加载第一页消息
        loadMessages(pageNumber, -1);
        // From Android 13 on, RECEIVER_NOT_EXPORTED keeps other apps from delivering this action;
        // older versions register without that flag.
        IntentFilter intentFilter = new IntentFilter("cn.etouch.ecalendar_ACTION_RECEIVE_PRIVATE_MESSAGE_PUSH");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(pushReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(pushReceiver, intentFilter);
        }
        receiverRegistered = true;
        // After 200 ms, passes the peer uid to PushHelper.cancelBySender.
        uiHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                PushHelper.cancelBySender(hostActivity, peerUid);
            }
        }, 200);

        disableGestureViewWhenIdle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the peer uid that readIntentExtras stored in MessageIdHolder.
        MessageIdHolder.lastMessageId = 0;
        if (receiverRegistered) {
            unregisterReceiver(pushReceiver);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent for the peer already shown returns early and keeps the screen as it is. A
        // different uid resets badges, rows, input and paging, then loads page 1 again. If the uid
        // does not parse, currentUid stays 0.
        super.onNewIntent(intent);
        setIntent(intent);
        String uidStr = getIntent().getStringExtra("uid");
        long currentUid = 0;
        try {
            currentUid = Long.parseLong(uidStr);
        } catch (Exception e) {
        }
        if (peerUid == currentUid) {
            return;
        }

        // 重新读取Intent参数
        readIntentExtras();

        // 重置专家和VIP标识
        isVip = false;
        isExpert = false;
        updateHeader();

        // 清空消息列表并重新加载
        messageItems.clear();
        refreshAdapter();

        loadingView.showLoading();
        inputEditText.setText("");
        pageNumber = 1;
        loadMessages(pageNumber, -1);
        uiHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                PushHelper.cancelBySender(hostActivity, peerUid);
            }
        }, 200);
    }

    /**
     * 从Intent读取参数
     */
    private void readIntentExtras() {
        // A missing or unparsable uid leaves peerUid at its previous value, which is 0 on first
        // launch. In that case the screen is closed and the holder is not updated.
        String uid = getIntent().getStringExtra("uid");
        peerName = getIntent().getStringExtra("name");
        peerAvatar = getIntent().getStringExtra("avatar");
        peerUserKey = getIntent().getStringExtra("userKey");
        try {
            peerUid = Long.parseLong(uid);
        } catch (Exception e) {
        }

        if (peerUid == 0) {
            close();
            return;
        }
        MessageIdHolder.lastMessageId = peerUid;
    }

    /**
     * 加载消息列表
     */
    private void loadMessages(int pageNum, long cursor) {
        if (loadingHistory) {
            return;
        }
        loadingHistory = true;
        loader.loadPage(pageNum, peerUid, cursor);
    }

    /**
     * 初始化消息列表加载器
     */
    private void initLoader() {
        // The loader writes each response into messageInfo before its callbacks run. The callbacks
        // read state from that object, not from their data argument.
        loader = new PrivateMessageListRequest(hostActivity, messageInfo);
        loader.setCallback(new BaseCallbacks.FullListener() {

            @Override
            public void onNext(Object data) {
            }

            // The only place loadingHistory is cleared. It also hides the header spinner and the
            // full-screen loading view.
            @Override
            public void onComplete() {
                loadingHistory = false;
                headLoadingView.setVisibility(View.GONE);
                loadingView.hideLoading();
            }

            // Refreshes the block and more-pages flags. On page 1 it also puts a tip row at index
            // 0 and reads the expert and VIP flags for the header.
            @Override
            public void onProgress(Object data) {
                isShielded = messageInfo.data.shield == 2;
                hasMoreHistory = messageInfo.data.hasMore == 1;
                // 如果是第一页，添加"可以开始发送消息"提示
                if (messageInfo.page == 1) {
                    MessageItem item = new MessageItem();
                    item.viewType = 1;
                    item.bean = null;
                    item.time = System.currentTimeMillis();
                    item.text = "可以开始发送消息了";
                    messageItems.add(0, item);
                    refreshAdapter();
                    // 更新UI状态标识
                    if (messageInfo.data.otherInfo != null) {
                        isExpert = messageInfo.data.otherInfo.expert == 1;
                        isVip = messageInfo.data.otherInfo.vip == 1;
                        updateHeader();
                    }
                }
            }

            @Override
            public void onProgressDetail(Object data) {
            }

            @Override
            public void onCancel(Object data) {
                MLog.e("加载私信消息列表失败");
            }

            // Converts the returned page into rows. The response list is walked from its last
            // index down to 0, so list index 0 becomes the bottom row of the page. A time
            // separator is always placed before the first row processed, and before any row whose
            // sendTime is more than 1,800,000 ms (30 min) after the previous row. For processed
            // times of 0, 600000 and 3000000 ms, separators come before the first and third rows,
            // since the gaps are 600000 and 2400000.
            @Override
            public void onError(Object data) {
                isShielded = messageInfo.data.shield == 2;
                hasMoreHistory = messageInfo.data.hasMore == 1;
                // 处理消息列表数据，添加时间分隔符
                ArrayList<MessageItem> tempItems = new ArrayList<>();
                long lastTimestamp = 0;
                // 从后往前处理，确保最新的消息在最底部
                for (int i = messageInfo.data.list.size() - 1; i >= 0; --i) {
                    if (i == messageInfo.data.list.size() - 1) {
                        tempItems.add(createTimeMessage(messageInfo.data.list.get(i).sendTime));
                    } else if (lastTimestamp != 0 && messageInfo.data.list.get(i).sendTime - lastTimestamp > 1800000) {
                        tempItems.add(createTimeMessage(messageInfo.data.list.get(i).sendTime));
                    }
                    MessageItem item = new MessageItem();
                    item.bean = messageInfo.data.list.get(i);
                    // A row whose sender equals the peer uid is drawn as a peer message (3); any
                    // other sender counts as this user (2).
                    item.viewType = item.bean.userInfo.sender == peerUid ? 3 : 2;
                    item.time = item.bean.sendTime;
                    lastTimestamp = item.time;
                    tempItems.add(item);
                }
                // Inserting at index 0 puts an older page above the rows already shown.
                messageItems.addAll(0, tempItems);
                refreshAdapter();
                if (messageInfo.page == 1) {
                    if (messageInfo.data.otherInfo != null) {
                        isExpert = messageInfo.data.otherInfo.expert == 1;
                        isVip = messageInfo.data.otherInfo.vip == 1;
                        // An empty userKey in the response keeps the key read from the intent.
                        if (!TextUtils.isEmpty(messageInfo.data.otherInfo.userKey)) {
                            peerUserKey = messageInfo.data.otherInfo.userKey;
                        }
                        updateHeader();
                    }
                    // On page 1, jumps toward the end of the list, then enables history paging 400
                    // ms later.
                    messageList.setSelection(messageItems.size() - 1);
                    uiHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            scrollReady = true;
                        }
                    }, 400);
                } else {
                    // With the header at position 0 and n new rows at positions 1..n, selecting
                    // position n puts the last new row at the top. For 12 new rows that is
                    // position 12, so the rows read before the load sit just below.
                    messageList.setSelection(tempItems.size());
                }
            }
        });
        messageApi = new PrivateMessageSender(hostActivity);
        blockManager = new PrivateMessageShieldRequest(hostActivity);
    }

    /**
     * 初始化视图组件
     */
    private void initViews() {
        // setTheme receives the root container, and every later findViewById assumes activity_chat
        // has been set in onCreate.
        setTheme((LinearLayout) findViewById(R.id.ll_container));
        bannerLayout = (RelativeLayout) findViewById(R.id.rl_banner);
        bannerLayout.setOnClickListener(this);
        tipLayout = (RelativeLayout) findViewById(R.id.rl_tip);
        backButton = (ETIconButtonTextView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(peerName);
        moreButton = (ETIconButtonTextView) findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this);
        ViewUtils.applyIconButtonTheme(backButton, this);
        ViewUtils.applyIconButtonTheme(moreButton, this);
        expertBadge = (ImageView) findViewById(R.id.iv_flower);
        vipBadge = (GifImageView) findViewById(R.id.iv_svip_role);
        messageList = (ListView) findViewById(R.id.lv);
        headLoadingView = new HeadLoadingView(hostActivity);
        // The header is added here, before refreshAdapter first calls setAdapter; on Android
        // versions before 4.4 a ListView header must be added before its adapter.
        messageList.addHeaderView(headLoadingView);
        headLoadingView.setVisibility(View.GONE);
        messageList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Asks for the next older page only when scrolling has stopped, the first page is
                // settled, the server reported more, no request is running and the first visible
                // position is 2 or less. The header view counts as position 0.
                if (scrollState == SCROLL_STATE_IDLE && scrollReady && hasMoreHistory && !loadingHistory
                        && firstVisibleItem <= 2) {
                    headLoadingView.setVisibility(View.VISIBLE);
                    pageNumber++;
                    loadMessages(pageNumber, messageInfo.data.nextCursor);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Qualified with the class name because the parameter shadows the field of the
                // same name.
                LifePrivateMessageChatActivity.this.firstVisibleItem = firstVisibleItem;
                LifePrivateMessageChatActivity.this.lastVisibleItem = firstVisibleItem + visibleItemCount;
            }
        });
        loadingView = (LoadingView) findViewById(R.id.loadingview);
        inputEditText = (EditText) findViewById(R.id.et_input);
        inputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextUtils.isEmpty checks only length, so input made only of spaces still enables
                // sending.
                if (TextUtils.isEmpty(s.toString())) {
                    setSendEnabled(false);
                } else {
                    setSendEnabled(true);
                }
            }
        });
        inputEditText.setOnClickListener(this);
        pictureButton = (ImageView) findViewById(R.id.iv_pic);
        pictureButton.setOnClickListener(this);
        sendButton = (TextView) findViewById(R.id.tv_send);
        sendButton.setOnClickListener(this);
        setSendEnabled(false);
        // Hides the keyboard on any touch on the list and returns false, so the list still scrolls
        // and handles clicks.
        messageList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (inputEditText != null) {
                    ViewUtils.hideKeyboard(inputEditText);
                }
                return false;
            }
        });
    }

    /**
     * 刷新消息列表适配器
     */
    private void refreshAdapter() {
        // The adapter is made on the first call and gets owner id, listener and row list once.
        // Every later call only notifies it, so all row changes must go through messageItems
        // itself.
        if (adapter == null) {
            adapter = new MessageAdapter(hostActivity);
            adapter.setOwnerId(peerUserKey);
            adapter.setListener(itemClickListener);
            adapter.setItems(messageItems);
            messageList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新头部区域显示
     */
    private void updateHeader() {
        // The title width budget is StoragePaths.minCount minus the dip2px result for 88. The
        // dip2px result for 66 is also taken off when the expert badge shows, and the one for 46
        // when the VIP flag is set.
        int titleMaxWidth = StoragePaths.minCount - ViewUtils.dip2px(hostActivity, 88);
        if (isExpert) {
            expertBadge.setVisibility(View.VISIBLE);
            titleMaxWidth -= ViewUtils.dip2px(hostActivity, 66);
        } else {
            expertBadge.setVisibility(View.GONE);
        }
        if (isVip) {
            vipBadge.setVisibility(View.GONE);
            titleMaxWidth -= ViewUtils.dip2px(hostActivity, 46);
        } else {
            vipBadge.setVisibility(View.GONE);
        }
        titleView.setText(peerName);
        titleView.setMaxWidth(titleMaxWidth);
    }

    /**
     * 信息发送后写入数据库
     */
    private void persistMessage(MessageItem item) {
        // Saves a session summary for the peer: the text content for type 1, a fixed picture label
        // for type 2, and nothing for other types or a null item. A true result from
        // saveChatSession posts a high PriorityLevel event on the default EventBus.
        CalendarDatabase calendarDb = CalendarDatabase.getInstance(hostActivity);
        if (item == null || item.bean == null) {
            return;
        }

        String content = null;
        if (item.bean.type == 1) {
            content = item.bean.message.content;
        } else if (item.bean.type == 2) {
            content = "[图片]";
        } else {
            return;
        }

        if (calendarDb.saveChatSession(peerUid, peerAvatar, peerName, content, item.time, peerUserKey)) {
            EventBus.getDefault().post(new PriorityLevel(PriorityLevel.LEVEL_HIGH));
        }
    }

    /**
     * 添加待发送图片消息
     */
    private String addPendingImage(String imagePath, int width, int height) {
        // Builds a pending image row on the UI thread and returns its local id for uploadImage.
        // The id joins the peer uid digits with the current millis: peer 42 at 5000 ms gives
        // "425000". Status 100 marks the row as sending.
        PrivateMessageItemBean messageBean = new PrivateMessageItemBean();
        messageBean.localMsgId = "" + peerUid + System.currentTimeMillis();
        messageBean.type = 2;
        messageBean.status = 100;
        messageBean.sendTime = System.currentTimeMillis();

        PrivateMessageItemBean.UserInfo userInfo = new PrivateMessageItemBean.UserInfo();
        userInfo.avatar = userAccount.getUserLogo();
        userInfo.name = userAccount.getUserNick();
        try {
            // If the stored user uid does not parse, sender stays at its default and the row is
            // still drawn as this user's, since it is not equal to peerUid.
            userInfo.sender = Long.parseLong(userAccount.getUserUid());
        } catch (Exception e) {
        }

        messageBean.userInfo = userInfo;
        PrivateMessageItemBean.Message msgContent = new PrivateMessageItemBean.Message();
        // Content holds the local file path here. sendImageMessage sends the uploaded URL but
        // never overwrites it, so a resend uploads the same file again.
        msgContent.content = imagePath;
        msgContent.width = "" + width;
        msgContent.height = "" + height;
        messageBean.message = msgContent;

        MessageItem item = new MessageItem();
        item.viewType = 2;
        item.bean = messageBean;
        item.time = messageBean.sendTime;
        appendMessage(item);

        pendingMessages.put(messageBean.localMsgId, item);
        refreshAdapter();
        // Code 5 scrolls to the last row after 200 ms.
        uiHandler.sendEmptyMessageDelayed(5, 200);
        return messageBean.localMsgId;
    }

    /**
     * 创建提示消息
     */
    private MessageItem createTipMessage(String content) {
        MessageItem item = new MessageItem();
        item.viewType = 1;
        item.text = content;
        item.time = System.currentTimeMillis();
        return item;
    }

    /**
     * 添加消息到列表，自动添加时间分隔
     */
    private void appendMessage(MessageItem item) {
        // When the last message time is unknown, the list is scanned from the end for the last
        // type 2 or 3 row. If there is none, or the new row is more than 30 minutes later, a
        // separator goes first. With the last message at 10:00, a row at 10:31 gets a separator
        // and a row at 10:29 does not.
        if (lastMessageTime == 0) {
            for (int i = messageItems.size() - 1; i >= 0; --i) {
                if (messageItems.get(i).viewType == 2 || messageItems.get(i).viewType == 3) {
                    lastMessageTime = messageItems.get(i).time;
                    break;
                }
            }
        }
        // 如果时间间隔超过30分钟，添加时间分隔符
        if (lastMessageTime == 0 || item.time - lastMessageTime > 1800000) {
            MessageItem timeItem = createTimeMessage(item.time);
            messageItems.add(timeItem);
        }
        messageItems.add(item);
        lastMessageTime = item.time;
    }

    /**
     * 创建时间消息项
     */
    private MessageItem createTimeMessage(long timestamp) {
        MessageItem item = new MessageItem();
        item.viewType = 0;
        item.time = timestamp;
        return item;
    }

    /**
     * 显示重发消息对话框
     */
    private void showResendDialog(final PrivateMessageItemBean item) {
        // Only rows still in pendingMessages can be resent, so rows from history or pushes never
        // open the dialog. Confirming sets the bean back to 100 (sending) and repeats the original
        // path with the same local id.
        final MessageItem messageItem = pendingMessages.get(item.localMsgId);
        if (messageItem == null) {
            return;
        }

        MessageDialog dialog = new MessageDialog(hostActivity);
        dialog.setTitleText(getString(R.string.tips));
        dialog.setMessage(getString(R.string.message_send_failed));
        dialog.setSecondButton(getString(R.string.btn_cancel), null);
        dialog.setFirstButton(getString(R.string.btn_ok), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                item.status = 100;
                refreshAdapter();
                if (item.type == 1) {
                    sendTextMessage(peerUid, item.type, item.message.content, item.message.height, item.message.width,
                            item.localMsgId);
                } else if (item.type == 2) {
                    uploadImage(item.message.content, item.localMsgId);
                }
            }
        });
        dialog.show();
    }

    /**
     * 上传图片
     */
    private void uploadImage(final String imagePath, final String msgId) {
        // Runs on the single background thread. A response with status "1000" and a non-empty url
        // leads to sendImageMessage on this same thread; any other response, and any exception
        // caught inside, posts code 4 to mark the row failed.
        backgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    boolean success = false;
                    try {
                        JSONObject response = new ImageUploader(hostActivity).upload(imagePath);
                        if (response != null && response.has("status")
                                && TextUtils.equals(response.optString("status"), "1000")) {
                            String imageUrl = response.optString("url");
                            if (!TextUtils.isEmpty(imageUrl)) {
                                // 上传成功，发送图片消息
                                sendImageMessage(imageUrl, msgId);
                                success = true;
                            }
                        }
                        if (success) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Throwable t) {
                    // Reached only by a Throwable that the inner catch does not take. The row is
                    // still marked failed before it is rethrown.
                    uiHandler.obtainMessage(4, msgId).sendToTarget();
                    throw t;
                }
                // 上传失败，通知UI更新状态
                uiHandler.obtainMessage(4, msgId).sendToTarget();
            }
        });
    }

    /**
     * 发送图片消息
     */
    private void sendImageMessage(final String imageUrl, final String localMsgId) {
        // Runs on the upload thread and blocks on the send. The pending entry is read again after
        // the network call because it may have been removed in the meantime. The adapter is
        // refreshed through code 8, and tip rows are added through runOnUiThread.
        MessageItem item = pendingMessages.get(localMsgId);
        if (item == null || item.bean == null || item.bean.message == null) {
            return;
        }
        PrivateMessageItemBean.Message msgContent = item.bean.message;
        final PrivateMessageResponseBean response = messageApi.sendMessageSync(peerUid, 2, imageUrl,
                msgContent.height, msgContent.width, localMsgId);
        item = pendingMessages.get(localMsgId);
        if (item == null) {
            return;
        }
        // Any response status other than 1000 marks the row failed (101) and shows the server's
        // desc through code 9.
        if (response.status != 1000) {
            // 发送失败
            item.bean.status = 101;
            uiHandler.sendEmptyMessage(8);
            uiHandler.obtainMessage(9, response.desc).sendToTarget();
        } else {
            // 发送成功
            item.bean.status = response.data.result;
            if (item.bean.status == 1) {
                item.bean.status = 1;
                persistMessage(pendingMessages.get(response.data.localMsgId));
                pendingMessages.remove(response.data.localMsgId);
                uiHandler.sendEmptyMessage(8);
            } else if (item.bean.status == 4 || item.bean.status == 3 || item.bean.status == 2) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        MessageItem tip = createTipMessage(response.data.message);
                        messageItems.add(tip);
                        refreshAdapter();
                        uiHandler.sendEmptyMessage(5);
                    }
                });
            }
        }
    }

    /**
     * 举报用户
     */
    private void reportUser() {
        // 记录点击事件
        AdEventLogger.logEventDetailed("click", -2L, 66, 0, "", "");
        // The report runs on the cached pool, and its raw result string is parsed by handler code
        // 6.
        cachedExecutor.execute(new Runnable() {

            @Override
            public void run() {
                ReportSubmitter reportSubmitter = new ReportSubmitter();
                String result = reportSubmitter.submit(hostActivity, peerUid + "");

                uiHandler.obtainMessage(6, result).sendToTarget();
            }
        });
    }

    /**
     * 设置发送按钮是否可用
     */
    private void setSendEnabled(boolean enabled) {
        // Repeated calls with the current state return early. When disabled, the button is drawn
        // grey and send taps are ignored through the inputEnabled check.
        if (enabled == inputEnabled) {
            return;
        }
        inputEnabled = enabled;
        if (enabled) {
            ViewUtils.setShapeBackground(sendButton, 0, getResources().getColor(R.color.white), getResources().getColor(
                    R.color.white), getResources().getColor(R.color.color_596693), getResources().getColor(
                    R.color.down_code_color_e44f5e), ViewUtils.dip2px(this, 2));
        } else {
            ViewUtils.setShapeBackground(sendButton, 0, getResources().getColor(R.color.white), getResources().getColor(
                    R.color.white), getResources().getColor(R.color.color_c7c6ca), getResources().getColor(
                    R.color.color_c7c6ca), ViewUtils.dip2px(this, 2));
        }
    }

    /**
     * 发送文本消息
     */
    private void sendTextMessage(long peerUid, int type, String content, String height, String width,
            String localMsgId) {
        // Sends asynchronously. onCancel with a response object shows its desc and marks the row
        // failed (101); with anything else the row stays at 100 (sending). onError receives the
        // server's reply and applies its result the same way sendImageMessage does.
        messageApi.sendMessage(peerUid, type, content, height, width, localMsgId,
                new BaseCallbacks.FullListener() {

                    @Override
                    public void onNext(Object o) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onProgress(Object o) {
                    }

                    @Override
                    public void onProgressDetail(Object o) {
                    }

                    @Override
                    public void onCancel(Object o) {
                        if (o != null && o instanceof PrivateMessageResponseBean) {
                            PrivateMessageResponseBean response = (PrivateMessageResponseBean) o;
                            uiHandler.obtainMessage(9, response.desc).sendToTarget();
                            MessageItem item = pendingMessages.get(response.data.localMsgId);
                            if (item == null) {
                                return;
                            }
                            item.bean.status = 101;
                            refreshAdapter();
                        }
                    }

                    @Override
                    public void onError(Object o) {
                        PrivateMessageResponseBean response = (PrivateMessageResponseBean) o;
                        MessageItem item = pendingMessages.get(response.data.localMsgId);
                        if (item == null) {
                            return;
                        }
                        item.bean.status = response.data.result;
                        if (item.bean.status == 1) {
                            item.bean.status = 1;
                            persistMessage(pendingMessages.get(response.data.localMsgId));
                            pendingMessages.remove(response.data.localMsgId);
                            refreshAdapter();
                        } else if (item.bean.status == 4 || item.bean.status == 3 || item.bean.status == 2) {
                            MessageItem tip = createTipMessage(response.data.message);
                            messageItems.add(tip);
                            refreshAdapter();
                            uiHandler.sendEmptyMessage(5);
                        }
                    }
                });
    }

    /**
     * 处理Handler消息
     */
    @Override
    public void handlerMessage(Message msg) {
        // Codes: 3 adds and uploads a processed picture, 4 marks an upload failed, 5 scrolls to
        // the last row, 6 shows the report result, 7 adds an incoming peer row, 8 repaints, and 9
        // shows a centered toast.
        switch (msg.what) {
            case 3:
                // 开始上传图片
                String imagePath = (String) msg.obj;
                // arg1 and arg2 carry the width and height read from the file bounds in
                // onActivityResult.
                String msgId = addPendingImage(imagePath, msg.arg1, msg.arg2);
                uploadImage(imagePath, msgId);
                break;
            case 4:
                // 图片上传失败
                String localMsgId = (String) msg.obj;
                MessageItem item = pendingMessages.get(localMsgId);
                if (item != null) {
                    item.bean.status = 101;
                }
                refreshAdapter();
                break;
            case 5:
                // 滚动到底部
                messageList.smoothScrollToPosition(messageList.getHeaderViewsCount() + messageItems.size() - 1);
                break;
            case 6:
                // 举报结果回调
                String reportResult = (String) msg.obj;
                try {
                    JSONObject response = new JSONObject(reportResult);
                    int status = response.optInt("status");
                    // Status 1000 means reported, 1005 means already reported. Any other status,
                    // or text that is not JSON, shows the failure toast.
                    if (status == 1000) {
                        ViewUtils.showToast(hostActivity, getString(R.string.contentReport_success2));
                    } else if (status == 1005) {
                        ViewUtils.showToast(hostActivity, getString(R.string.contentReport_alreadyReported));
                    } else {
                        ViewUtils.showToast(hostActivity, getString(R.string.contentReport_fail));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ViewUtils.showToast(hostActivity, getString(R.string.contentReport_fail));
                }
                break;
            case 7:
                // 接收新消息
                int visibleCount = lastVisibleItem;
                boolean shouldScroll = false;
                if (visibleCount >= messageItems.size() - 1 + messageList.getHeaderViewsCount()) {
                    shouldScroll = true;
                }
                MessageItem messageItem = (MessageItem) msg.obj;
                // An empty list gets a separator first. Unlike appendMessage, no 30-minute check
                // is made and lastMessageTime is not updated.
                if (messageItems.size() == 0) {
                    messageItems.add(createTimeMessage(messageItem.time));
                }
                messageItems.add(messageItem);
                refreshAdapter();
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                // The pattern waits 200 ms, vibrates 200 ms, waits 200 ms and vibrates 200 ms
                // again. The index -1 means it does not repeat.
                vibrator.vibrate(new long[] { 200, 200, 200, 200 }, -1);
                if (shouldScroll) {
                    uiHandler.sendEmptyMessageDelayed(5, 100);
                }
                break;
            case 8:
                // 刷新适配器
                refreshAdapter();
                break;
            case 9:
                // 显示Toast提示
                String toastText = (String) msg.obj;
                if (!StringUtils.isBlank(toastText)) {
                    Toast toast = Toast.makeText(this, toastText, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
        }
    }

    /**
     * Activity关闭前的回调
     */
    @Override
    protected void onBeforeClose() {
        if (inputEditText != null) {
            ViewUtils.hideKeyboard(inputEditText);
        }
    }

    /**
     * Activity结果回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the picker started from the picture button. Each picture is compressed on
        // the cached pool and sent to handler code 3 with its decoded size.
        if (resultCode == RESULT_OK && requestCode == 100 && data != null) {
            final ArrayList<String> pictures = data.getStringArrayListExtra("pictures");
            final ArrayList<Integer> orientations = data.getIntegerArrayListExtra("orientation");
            final int actionType = data.getIntExtra("actionType", 0);
            if (pictures != null && pictures.size() > 0) {
                cachedExecutor.execute(new Runnable() {

                    @Override
                    public void run() {
                        ImageUtils imageUtils = new ImageUtils();
                        int orientation = 0;
                        for (int i = 0; i < pictures.size(); i++) {
                            // orientation is declared outside the loop, so a shorter orientation
                            // list carries its last value forward. With three pictures and [90],
                            // all three use 90.
                            if (orientations != null && i < orientations.size()) {
                                orientation = orientations.get(i);
                            }
                            String picturePath = pictures.get(i);
                            long startTime = System.currentTimeMillis();
                            String processedPath = imageUtils.compressAndSaveImage(picturePath, orientation,
                                    actionType == 3);
                            long duration = System.currentTimeMillis() - startTime;
                            // 确保处理时间至少150毫秒
                            if (duration < 150) {
                                SystemClock.sleep(150 - duration);
                            }
                            if (!TextUtils.isEmpty(processedPath)) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // Reads only the width and height of the file; no pixels are
                                // loaded.
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(processedPath, options);
                                Message message = uiHandler.obtainMessage();
                                message.arg1 = options.outWidth;
                                message.arg2 = options.outHeight;
                                message.what = 3;
                                message.obj = processedPath;
                                uiHandler.sendMessage(message);
                            }
                            // 处理完成后删除临时文件
                            if (actionType == 1 || actionType == 4) {
                                File tempFile = new File(picturePath);
                                if (tempFile.isFile() && tempFile.exists()) {
                                    tempFile.delete();
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                close();
                break;
            case R.id.iv_more:
                // 构建菜单项
                String[] menuItems = isShielded ? new String[] { getString(R.string.cancel_shield_user),
                        getString(R.string.report) } : new String[] { getString(R.string.shield_user),
                        getString(R.string.report) };
                actionSheet = new StringPopupMenu(hostActivity, menuItems, new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {
                            // 屏蔽/取消屏蔽
                            toggleShield();
                        } else if (position == 1) {
                            // 举报
                            reportUser();
                        }
                    }
                });
                actionSheet.showAsDropDown(moreButton);
                break;
            case R.id.iv_pic:
                // 选择图片
                Intent intent = new Intent(hostActivity, DealImageActivity.class);
                // Opens the picker with actionType 2 and at most 9 pictures. The result returns
                // through onActivityResult with request code 100.
                intent.putExtra("actionType", 2);
                intent.putExtra("canselectPicNums", 9);
                startActivityForResult(intent, 100);
                ViewUtils.hideKeyboard(inputEditText);
                break;
            case R.id.tv_send:
                // A disabled button means the input is empty, so nothing is sent.
                if (!inputEnabled) {
                    return;
                }
                // 记录发送点击事件
                AdEventLogger.logEventDetailed("click", -1L, 66, 0, "", "");
                PrivateMessageItemBean messageBean = new PrivateMessageItemBean();
                messageBean.localMsgId = "" + peerUid + System.currentTimeMillis();
                messageBean.type = 1;
                messageBean.status = 100;
                messageBean.sendTime = System.currentTimeMillis();
                PrivateMessageItemBean.UserInfo userInfo = new PrivateMessageItemBean.UserInfo();
                userInfo.avatar = userAccount.getUserLogo();
                userInfo.name = userAccount.getUserNick();
                try {
                    userInfo.sender = Long.parseLong(userAccount.getUserUid());
                } catch (Exception e) {
                }
                messageBean.userInfo = userInfo;
                PrivateMessageItemBean.Message msgContent = new PrivateMessageItemBean.Message();
                msgContent.content = inputEditText.getText().toString();
                messageBean.message = msgContent;
                MessageItem item = new MessageItem();
                item.viewType = 2;
                item.bean = messageBean;
                item.time = messageBean.sendTime;
                appendMessage(item);
                // The pending entry is stored before the request goes out, so callbacks that look
                // up the local id can find it.
                pendingMessages.put(messageBean.localMsgId, item);
                refreshAdapter();
                uiHandler.sendEmptyMessageDelayed(5, 200);
                sendTextMessage(peerUid, 1, msgContent.content, "0", "0", messageBean.localMsgId);
                // Clearing the input runs afterTextChanged, which disables the send button again.
                // The content was already copied into the bean above.
                inputEditText.setText("");
                break;
            case R.id.et_input:
                // After 200 ms, jumps toward the end of the list.
                uiHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        messageList.setSelection(messageItems.size() - 1);
                    }
                }, 200);
                break;
            case R.id.rl_banner:
                tipLayout.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * 切换屏蔽状态
     */
    private void toggleShield() {
        // A second tap is ignored while a block or unblock request is running; both callbacks
        // clear the flag.
        if (blockInProgress) {
            return;
        }
        // 记录点击事件
        AdEventLogger.logEventDetailed("click", -3L, 66, 0, "", "");
        blockInProgress = true;
        // Asks for the opposite of the current state. onCancel words its failure toast from the
        // unchanged state. onError flips the flag, shows success and adds a tip row that says
        // whether the talk is ended or can start again.
        blockManager.changeShieldStatus("" + peerUid, !isShielded, new BaseCallbacks.SimpleListener() {

            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onCancel(Object o) {
                ViewUtils.showToast(hostActivity, isShielded ? "取消屏蔽失败,请重试" : "屏蔽失败,请重试");
                blockInProgress = false;
            }

            @Override
            public void onError(Object o) {
                isShielded = !isShielded;
                ViewUtils.showToast(hostActivity, isShielded ? "屏蔽成功" : "取消屏蔽成功");
                MessageItem item = createTipMessage(isShielded ? "已屏蔽对方私信,终止对话" : "已取消屏蔽对方私信,可以开始对话了");
                messageItems.add(item);
                refreshAdapter();
                uiHandler.sendEmptyMessageDelayed(5, 200);
                blockInProgress = false;
            }
        });
    }

    /**
     * 恢复界面时记录浏览事件
     */
    @Override
    protected void onResume() {
        // Logs a view event each time the screen resumes.
        super.onResume();
        AdEventLogger.logEventDetailed("view", -1L, 66, 0, "", "");
    }
}
