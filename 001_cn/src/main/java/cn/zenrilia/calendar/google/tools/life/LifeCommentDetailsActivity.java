/*
 * Shows one comment with its paged replies: the main comment is drawn as a list header, and the
 * replies fill the ListView below it. Pages are fetched on a single background thread and parsed
 * into a CommentBean. The result goes to uiHandler as message 102, or as 103 on failure; 102 swaps
 * the whole bean for page one and appends replies for later pages. Praise, delete, report, copy
 * and reply actions come from the header, the list rows and CommentOperateDialog, and are carried
 * out by NetActionManager, whose callbacks reach the UI thread through runOnUiThread or uiHandler.
 * Main-comment praise, deletions and new publications set RESULT_OK so the caller can refresh.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;

import java.util.Hashtable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class LifeCommentDetailsActivity extends EFragmentActivity
        implements View.OnClickListener, CommentOperateDialog.OperateListener,
        View.OnLongClickListener {
    /**
     * 0x3E9 equals 1001, the same value as REQUEST_PUBLISH, so replies started with this code also
     * reach the REQUEST_PUBLISH branch of onActivityResult and reload the list.
     */
    private static final int REQUEST_COMMENT = 0x3E9;

    private Activity context;
    private ListView commentListView;
    private LoadingView loadingView;
    private RelativeLayout emptyView;
    private LoadingViewBottom footerLoadingView;
    private CommentItemView headerHelper;
    private CommentListAdapter commentAdapter;
    private CommentOperateDialog operateDialog;
    /**
     * Starts as an empty bean so listeners have an object before any load; message 102 replaces
     * the whole instance when a first page arrives.
     */
    private CommentBean commentBean = new CommentBean();
    /**
     * Becomes true once a first page has been shown and stays true, so a later failed load
     * (message 103) leaves the displayed content in place instead of switching to the empty view.
     */
    private boolean contentLoaded = false;
    private RelativeLayout contentView;
    private String userKey;
    /**
     * Defaults to an empty string, but onCreate overwrites it with the raw extra, which may be
     * null; its readers test it with TextUtils.isEmpty, which accepts both.
     */
    private String passInUserKey = "";
    /**
     * When showFishpool is true, the header gets the share info and the reply screens receive the
     * share link and user key; all three values come from the intent.
     */
    private boolean showFishpool = false;
    private String shareLink = "";
    private int headlineCategoryId = -1;

    /**
     * Id of the base comment from the "comment_id" extra, -1 if absent; it is sent as
     * base_comment_id with every page request and given to the adapter as its mode.
     */
    private int commentId = -1;

    /**
     * 执行网络访问请求的线程
     */
    private Executor networkExecutor;

    /**
     * Singleton from NetActionManager.getInstance() that runs the praise, delete and report
     * requests; results come back through its callbacks.
     */
    private NetActionManager commentRepository;

    /**
     * Callbacks can arrive off the UI thread, so the toast is posted with runOnUiThread; the
     * isFinishing check runs on the caller's thread before posting, and a finishing activity shows
     * nothing.
     */
    private void showToast(final String message) {
        if (isFinishing()) {
            return;
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewUtils.showToast(context, message);
            }
        });
    }

    /**
     * Sends the chosen report reason through the repository and shows whatever status message it
     * returns.
     */
    private void reportComment(final String reason) {
        commentRepository.fetchStatusMessage(
                context,
                reason,
                new NetActionManager.MessageCallback() {
                    @Override
                    public void onMessage(String message) {
                        showToast(message);
                    }
                }
        );
    }

    /**
     * index is -1 for the main comment, otherwise a position in subList. It travels in arg1 to
     * message 100, and the id in arg2.
     */
    private void deleteComment(final int id, final int index) {
        // Success only posts message 100, so the list change or the closing of the screen happens
        // on the UI thread; failure shows a toast straight from the callback through showToast.
        commentRepository.checkStatus(
                context,
                id,
                new NetActionManager.BooleanCallback() {
                    @Override
                    public void onResult(boolean success) {
                        Message msg = uiHandler.obtainMessage();
                        if (success) {
                            msg.what = 100;
                            msg.arg1 = index;
                            msg.arg2 = id;
                            uiHandler.sendMessage(msg);
                        } else {
                            showToast(context.getString(2131755498));
                        }
                    }
                }
        );
    }

    /**
     * index is read against commentBean.subList at call time; the bean captured here is the one
     * updated when the response arrives, even if rows have moved meanwhile.
     */
    private void praiseSubComment(final int index) {
        final CommentBean comment = commentBean.subList.get(index);
        commentRepository.togglePraise(
                context,
                comment,
                new NetActionManager.PraiseCallback() {
                    @Override
                    public void onResult(final boolean success, final boolean prised) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The prised flag gives the new state: true adds one praise and
                                // sets has_praised to 1, so 5 praises become 6; false removes one
                                // and sets it to 0. The adapter is refreshed directly, and unlike
                                // the main comment no RESULT_OK is set.
                                if (success) {
                                    if (prised) {
                                        comment.has_praised = 1;
                                        comment.praise_num++;
                                    } else {
                                        comment.has_praised = 0;
                                        comment.praise_num--;
                                    }
                                    commentAdapter.notifyDataSetChanged();
                                } else {
                                    // On failure the message depends on which direction the toggle
                                    // was attempted.
                                    showToast(prised ? context.getString(2131756474) : context.getString(2131757109));
                                }
                            }
                        });
                    }
                }
        );
    }

    /**
     * The counters are changed on the UI thread. The header is redrawn only through
     * MSG_PRAISE_SUCCESS on the UI thread.
     */
    private void praiseMainComment() {
        commentRepository.togglePraise(
                context,
                commentBean,
                new NetActionManager.PraiseCallback() {
                    @Override
                    public void onResult(final boolean success, final boolean prised) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    if (prised) {
                                        commentBean.has_praised = 1;
                                        commentBean.praise_num++;
                                    } else {
                                        commentBean.has_praised = 0;
                                        commentBean.praise_num--;
                                    }
                                    // Message 101 also sets RESULT_OK, so the caller learns of the
                                    // main comment's praise change.
                                    uiHandler.sendEmptyMessage(MSG_PRAISE_SUCCESS);
                                } else {
                                    showToast(prised ? context.getString(2131756474) : context.getString(2131757109));
                                }
                            }
                        });
                    }
                }
        );
    }

    /**
     * The adapter attaches this listener to reply rows; each clicked view carries its subList
     * position as a tag string. A non-numeric tag or a position past the list throws inside the
     * try and is only printed, so the click does nothing.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.comment_praise_ll:
                        int position = Integer.valueOf(v.getTag().toString());
                        praiseSubComment(position);
                        break;
                    case R.id.comment_icon_img:
                        int index = Integer.valueOf(v.getTag().toString());
                        // The row's index goes to the dialog with the bean; the main comment is
                        // bound with -1 elsewhere in this class.
                        operateDialog.bindComment(commentBean.subList.get(index), index, commentBean.post_id);

                        if (!isFinishing()) {
                            operateDialog.show();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private static final int MSG_PRAISE_SUCCESS = 101; //点赞成功后的UI更新

    /**
     * Built while the activity is constructed on the main thread, so every message runs on the UI
     * thread. Codes: 100 deletion done, 101 main praise done, 102 page loaded, 103 load failed,
     * 104 show loading.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 100:

                    int index = msg.arg1;
                    // -1 means the main comment itself was deleted, so the screen has nothing left
                    // to show and closes with RESULT_OK after a toast.
                    if (index == -1) {
                        showToast(getString(2131755500));
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        setResult(RESULT_OK);
                        // Removes by id, since an earlier deletion may have shifted the positions.
                        for (int i = 0; i < commentBean.subList.size(); i++) {
                            if (commentBean.subList.get(i).id == msg.arg2) {
                                commentBean.subList.remove(i);
                                break;
                            }
                        }
                        commentAdapter.notifyDataSetChanged();
                    }
                    break;

                case MSG_PRAISE_SUCCESS:
                    setResult(RESULT_OK);
                    refreshHeader();
                    break;

                case 102:
                    try {
                        CommentBean loaded = (CommentBean) msg.obj;
                        // arg1 is 1 when the response reported page 1 or 0; the whole bean, main
                        // comment included, is then replaced. Otherwise only the new replies are
                        // appended to the current list.
                        if (msg.arg1 == 1) {
                            commentBean = loaded;
                        } else {
                            commentBean.subList.addAll(loaded.subList);
                        }
                    } catch (Exception e) {
                        // A wrong object in msg.obj or a missing subList throws above, and this
                        // break skips every view update for the message.
                        break;
                    }
                    commentListView.setVisibility(View.VISIBLE);

                    // currentPage holds the page the server reported, and 0 is what optInt yields
                    // when "page" is absent, so both count as the first page; only then are the
                    // content views revealed and the header rebound.
                    if (currentPage == 1 || currentPage == 0) {
                        contentLoaded = true;
                        contentView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        refreshHeader();
                    }
                    // The adapter is handed the list again because a first page replaces
                    // commentBean and with it the subList.
                    commentAdapter.setComments(commentBean.subList);
                    commentAdapter.notifyDataSetChanged();
                    // The footer spinner shows while more pages remain: total 3 with current 2
                    // shows it, total 3 with current 3 hides it.
                    if (totalPages > currentPage) {
                        footerLoadingView.setLoadingVisibility(View.VISIBLE);
                    } else {
                        footerLoadingView.setLoadingVisibility(View.GONE);
                    }
                    break;
                case 103:
                    // A failed first load with nothing shown yet switches to the empty view, which
                    // retries on tap; failures after content exists only hide the spinners.
                    if ((currentPage == 1 || currentPage == 0)
                            && !contentLoaded) {
                        contentView.setVisibility(View.GONE);
                        commentListView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    loadingView.setVisibility(View.GONE);
                    footerLoadingView.setLoadingVisibility(View.GONE);
                    break;

                case 104:
                    // Sent by loadComments only for page 1.
                    loadingView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Overwritten from the server's "total" on each successful response; compared with currentPage
     * to decide on the footer spinner and on further loads.
     */
    private int totalPages = 1;// 总页数

    /**
     * Incremented by the scroll listener before a load and reset to 1 by a publish result; the
     * executor thread then overwrites it from the response's "page" field.
     */
    private int currentPage = 1;   //当前页,默认已显示一页

    /**
     * 判断是否正在加载, true为是,false为否
     */
    private volatile boolean isLoading = false;

    /**
     * Taken from onScroll's raw positions, so header and footer rows are included in it.
     */
    private int lastVisibleIndex; // 当前 ListView 最后可见Item 的索引

    private void initViews() {
        // In immersive mode on KitKat and later, the bar extends under the status bar, so its
        // height becomes the status bar height plus a dimension resource.
        ViewGroup topBar = (ViewGroup) findViewById(2131300816);
        if (isImmersiveStatusBarEnabled()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topBar.getLayoutParams().height = ViewUtils.getStatusBarHeight(this)
                    + getResources().getDimensionPixelSize(2131166082);
        }

        findViewById(R.id.title_close).setOnClickListener(this);

        commentListView = (ListView) findViewById(R.id.lv_reply);
        loadingView = (LoadingView) findViewById(R.id.loading);
        emptyView = (RelativeLayout) findViewById(2131300052);
        emptyView.setOnClickListener(this);
        contentView = (RelativeLayout) findViewById(2131300029);

        findViewById(2131300015).setOnClickListener(this);

        // It starts hidden; message 102 shows it only while more pages remain.
        footerLoadingView = new LoadingViewBottom(context);
        footerLoadingView.setLoadingVisibility(View.GONE);
        commentListView.addFooterView(footerLoadingView);

        // The adapter gets the base comment id as its mode and the user key as its source tag; of
        // its action callbacks only onDeleted acts here, marking RESULT_OK for the caller.
        commentAdapter = new CommentListAdapter(context, true);
        commentAdapter.setMode(commentId);
        commentAdapter.setSourceTag(userKey);
        commentAdapter.setClickListener(itemClickListener);
        commentAdapter.setActionListener(new CommentListAdapter.CommentActionListener() {
            @Override
            public void onItemClick(int mode, int commentId) {
                // do nothing
            }

            @Override
            public void onDeleted(int mode, int commentId) {
                setResult(Activity.RESULT_OK);
            }

            @Override
            public void onPraised(int mode, int commentId, boolean praised) {
                // do nothing
            }

            @Override
            public void onListEmpty() {
                // do nothing
            }
        });
        commentListView.setAdapter(commentAdapter);

        // The main comment is drawn by a CommentItemView used as the first list header, without
        // sub-comments, since the replies fill the list itself; long-pressing its root reaches
        // onLongClick.
        headerHelper = new CommentItemView(context);
        headerHelper.setShowSubComments(false);
        if (showFishpool) {
            headerHelper.setShareInfo(shareLink, headlineCategoryId, passInUserKey);
        }
        headerHelper.setCompactMode(true);
        headerHelper.setUserKey(userKey);
        headerHelper.getRootView().setOnLongClickListener(this);
        commentListView.addHeaderView(headerHelper.getRootView());

        LayoutInflater inflater = LayoutInflater.from(context);
        // A separator becomes the second header, so getHeaderViewsCount() is 2 for the position
        // arithmetic in the item listeners.
        View seperator = inflater.inflate(2131493960, null);
        commentListView.addHeaderView(seperator);

        commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page when scrolling stops near the bottom. Because
                // lastVisibleIndex counts the two header rows, with 20 replies it passes 20 once
                // the 19th reply is on screen. isLoading keeps a second fetch from starting.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastVisibleIndex > commentBean.subList.size()
                        && totalPages > currentPage
                        && !isLoading) {
                    currentPage++;
                    loadComments();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                lastVisibleIndex = firstVisibleItem + visibleItemCount;
            }
        });

        commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Replies need a signed-in account; otherwise the login screen opens with a toast
                // and nothing else happens.
                if (!SinaLoginChecker.isLoggedIn(context)) {
                    LoginTransActivity.launchLoginWithToast(context, getResources().getString(2131756463));
                    return;
                }

                position = position - commentListView.getHeaderViewsCount();//去掉头部
                // Positions outside subList are the header rows and the footers, and clicks on
                // them are ignored.
                if (position >= 0
                        && position < commentBean.subList.size()) {   // 点击了正常的评论
                    CommentBean subComment = commentBean.subList.get(position);

                    Intent intent = new Intent(context, LifePublishActivity.class);

                    intent.putExtra("Show_Fishpool", showFishpool);
                    if (showFishpool) {
                        if (!TextUtils.isEmpty(shareLink)) {
                            intent.putExtra("share_link", shareLink);
                        }
                        if (!TextUtils.isEmpty(passInUserKey)) {
                            intent.putExtra("userKey", passInUserKey);
                        }
                    }

                    // The extras describe the reply: the post, the row being answered with its
                    // nick, and the thread's base comment. All ids travel as strings.
                    intent.putExtra("flag", 3);
                    intent.putExtra("post_id", "" + commentBean.post_id);
                    intent.putExtra("reply_to_comment_id", "" + subComment.id);
                    intent.putExtra("reply_to_nick", subComment.user_nick);
                    intent.putExtra("base_comment_id", "" + commentBean.id);

                    startActivityForResult(intent, REQUEST_COMMENT);
                }
            }
        });

        commentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                position = position - commentListView.getHeaderViewsCount();    //去掉头部
                if (position >= 0
                        && position < commentBean.subList.size()) {    // 点击了正常的评论
                    operateDialog.bindComment(commentBean.subList.get(position), position, commentBean.post_id);

                    if (!isFinishing()) {
                        operateDialog.show();
                    }
                }
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }

        });

        //给ListView绘制底部空白区域
        TextView finalView = new TextView(context);
        finalView.setHeight(ViewUtils.dip2px(context, 48f));
        commentListView.addFooterView(finalView);

        // The first page is requested only after every view and listener exists, since message 102
        // touches them.
        loadComments();

        ViewUtils.applyIconButtonTheme((ETIconButtonTextView) findViewById(R.id.title_close), this);
        ViewUtils.applyTitleTheme((TextView) findViewById(R.id.tv_title), this);
    }

    private void refreshHeader() {
        // Passes this activity, whose onClick treats comment_icon_img and comment_praise_ll as
        // actions on the main comment, together with -1, the index used for the main comment.
        headerHelper.bind(commentBean, -1, this);
    }

    private void loadComments() {
        // Drops the call while a fetch is in flight. The flag is set here and cleared on the
        // executor thread.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Later pages show only the footer spinner.
        if (currentPage == 1) {
            uiHandler.sendEmptyMessage(104);    // 换页不显示,只有第一次过程显示
        }
        networkExecutor.execute(new Runnable() {

            @Override
            public void run() {

                // Records whether a parsed page was posted; if not, message 103 reports the
                // failure.
                boolean flag = false;
                isLoading = true;

                Hashtable<String, String> params = new Hashtable<String, String>();
                // The base comment id and page number select the slice; NetworkManager then adds
                // its common parameters to the same table.
                params.put("base_comment_id", "" + commentId);
                params.put("page", "" + currentPage);

                NetworkManager.addCommonParams(context, params);

                String response = NetworkManager
                        .getInstance()
                        .request(ApiUrls.commentListUrl,
                                params);

                if (!TextUtils.isEmpty(response)) {
                    CommentBean items = null;
                    try {
                        JSONObject data = new JSONObject(response);
                        // Only status 1000 counts as success; any other status, an unparsable body
                        // or an empty "data" array leaves items null and ends in message 103.
                        if (data.optInt("status") == 1000) {
                            totalPages = data.optInt("total");

                            // 当前页容错
                            currentPage = data.optInt("page");

                            JSONArray dataArray = data.optJSONArray("data");

                            if (dataArray != null && dataArray.length() > 0) {
                                // Only the first element of "data" is read; the handler uses it as
                                // the main comment and takes this page's replies from its subList.
                                JSONObject item = dataArray.optJSONObject(0);
                                if (item != null) {
                                    items = new CommentBean();
                                    items.jsonToBean(item);
                                }
                            }
                        }
                    } catch (Exception e) {
                        items = null;
                    }

                    if (items != null) {
                        flag = true;
                        try {
                            Message msg = uiHandler.obtainMessage(102, items);
                            // Page 1 or 0 marks the result as a first page, so the handler
                            // replaces the bean rather than appending.
                            msg.arg1 = (currentPage == 1 || currentPage == 0) ? 1 : 0;
                            uiHandler.sendMessage(msg);
                        } catch (Exception e) {
                            // parsed data is kept as loaded
                        }
                    }
                }

                if (!flag) {
                    uiHandler.sendEmptyMessage(103);
                }

                // Cleared only after the result is posted, so a scroll that ends meanwhile cannot
                // start an overlapping fetch.
                isLoading = false;
            }
        });
    }

    @Override
    public void reply(long postId, int replyCommentId, String nick, int index) {

        if (!SinaLoginChecker.isLoggedIn(this)) {
            LoginTransActivity.launchLoginWithToast(this, getResources().getString(2131756463));
            return;
        }

        Intent intent = new Intent(context, LifePublishActivity.class);

        intent.putExtra("Show_Fishpool", showFishpool);
        if (showFishpool) {
            if (!TextUtils.isEmpty(shareLink)) {
                intent.putExtra("share_link", shareLink);
            }
            if (!TextUtils.isEmpty(passInUserKey)) {
                intent.putExtra("userKey", passInUserKey);
            }
        }

        intent.putExtra("flag", 3);
        intent.putExtra("post_id", "" + postId);
        intent.putExtra("reply_to_comment_id", "" + replyCommentId);
        intent.putExtra("reply_to_nick", nick);
        intent.putExtra("base_comment_id", "" + commentBean.id);
        startActivityForResult(intent, REQUEST_COMMENT);
    }

    @Override
    public void copy(String content) {
        // The clipboard comes from the application context; the clip has an empty label, and the
        // toast appears only when the service is available.
        ClipboardManager clipManager = (ClipboardManager) ApplicationManager.appContext
                .getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipManager != null) {
            clipManager.setPrimaryClip(ClipData.newPlainText("", content));
            ViewUtils.showToast(this, getResources().getString(2131755466));
        }
    }

    @Override
    public void delete2(final int id, final int index) {
        MessageDialog dialog = new MessageDialog(LifeCommentDetailsActivity.this);
        dialog.setMessageId(2131755496);
        dialog.setFirstButton(
                2131755282, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteComment(id, index);
                    }
                });
        dialog.setSecondButton(2131755280, null);

        dialog.show();
    }

    @Override
    public void report(String reason) {
        reportComment(reason);
    }

    /**
     * 跳转到发表的的界面
     **/
    private static final int REQUEST_PUBLISH = 1001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_PUBLISH:
                // REQUEST_COMMENT has the same value, so both publish and reply results land here;
                // on success the list restarts from page 1 and RESULT_OK is passed on. If a fetch
                // is still running, loadComments drops this call.
                if (resultCode == RESULT_OK) {
                    currentPage = 1;
                    loadComments();
                    setResult(RESULT_OK);
                }
                break;
            default:
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_close:
                finish();
                break;
            case R.id.comment_icon_img:

                operateDialog.bindComment(commentBean, -1, commentBean.post_id);
                if (!isFinishing()) {
                    operateDialog.show();
                }
                break;
            case R.id.comment_praise_ll:
                praiseMainComment();
                break;
            // Opens the reply screen aimed at the main comment, which serves as both reply target
            // and base comment; unlike reply, no share link or user key is added.
            case 2131300015:
                {
                    Intent intent = new Intent(context, LifePublishActivity.class);
                    intent.putExtra("flag", 3);
                    intent.putExtra("Show_Fishpool", showFishpool);
                    intent.putExtra("post_id", "" + commentBean.post_id);
                    intent.putExtra("reply_to_comment_id", "" + commentBean.id);
                    intent.putExtra("reply_to_nick", commentBean.user_nick);
                    intent.putExtra("base_comment_id", "" + commentBean.id);

                    startActivityForResult(intent, REQUEST_PUBLISH);

                }
                break;
            // Same id as the empty view registered in initViews, so tapping it retries the load
            // with the current page number.
            case 2131300052:
                loadComments();
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492920);

        context = this;

        // The extras are read before initViews because the adapter, the header and the first
        // request use commentId, userKey and the share settings; the dialog, executor and
        // repository must also exist before that first load.
        commentId = getIntent().getIntExtra("comment_id", -1);
        userKey = getIntent().getStringExtra("userKey");
        passInUserKey = getIntent().getStringExtra("passInUserKey");
        showFishpool = getIntent().getBooleanExtra("Show_Fishpool", false);
        shareLink = ViewUtils.getBundleString(getIntent().getExtras(), "share_link");
        headlineCategoryId = getIntent().getIntExtra("headline_category_id", -1);

        operateDialog = new CommentOperateDialog(LifeCommentDetailsActivity.this);
        operateDialog.setListener(this);
        // One thread runs the page fetches one after another.
        networkExecutor = Executors.newSingleThreadExecutor();
        commentRepository = NetActionManager.getInstance();

        initViews();
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on the header root opens the operate dialog for the main comment, with
        // index -1.
        operateDialog.bindComment(commentBean, -1, commentBean.post_id);

        if (!isFinishing()) {
            operateDialog.show();
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        // shutdown stops new fetches from being accepted but lets one that is already running
        // finish.
        if (networkExecutor instanceof ExecutorService) {
            ((ExecutorService) networkExecutor).shutdown();
        }
        super.onDestroy();
    }
}
