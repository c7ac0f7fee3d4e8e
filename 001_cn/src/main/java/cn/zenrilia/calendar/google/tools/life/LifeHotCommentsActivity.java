/*
 * Shows a paged list of comments for one post and lets the user reply to any of them. loadComments
 * runs the network request on a single-thread executor, and messageHandler applies the results to
 * the views. They share currentPage, totalPages, isRequesting and comments. Pull-to-refresh,
 * tapping the empty layout and a successful reply all restart at page 1, while scrolling to the
 * footer requests the next page. Adapter events and replies call setResult(RESULT_OK), so the
 * calling screen can tell that comments changed.
 */
package cn.zenrilia.calendar.google.tools.life;

import app.support.Md5Utils;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import cn.zenrilia.calendar.google.common.TokenEncoder;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.PullToRefreshRelativeLayout;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.sync.SyncSettings;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class LifeHotCommentsActivity extends EFragmentActivity implements View.OnClickListener{
    /**
     * Set to this in onCreate, and used as the Context for views, the adapter, intents and the
     * package lookup.
     */
    private Activity hostActivity;
    /**
     * Only changed inside messageHandler: page 1 replaces the contents, and later pages are
     * appended.
     */
    private ArrayList<CommentBean> comments = new ArrayList<CommentBean>();
    /**
     * Becomes true after the first successful page-1 load, so a later failed refresh keeps the
     * list visible instead of showing the empty layout.
     */
    private boolean dataLoaded = false;
    private String shareLink = "";
    private boolean showFishpool = false;
    private PullToRefreshRelativeLayout refreshLayout;
    private ListView commentList;
    private CommentListAdapter commentAdapter;
    private Executor networkExecutor;
    private String postId;

    private String userKey;

    /**
     * Volatile because the executor thread clears it while the main thread reads it in
     * loadComments and the scroll listener.
     */
    private volatile boolean isRequesting = false;
    /**
     * Reset to 1 by the refresh paths, raised by the scroll listener, replaced by the server's
     * page value, and rolled back when a request fails.
     */
    private int currentPage = 1;
    /**
     * Taken from the response's "total"; while it is larger than currentPage, more pages remain.
     */
    private int totalPages = 1;
    private LoadingViewBottom footerLoading;
    private LoadingView loadingView;
    private RelativeLayout emptyLayout;
    /**
     * A Handler built without a Looper binds to the thread that constructs the activity, so these
     * view updates run on that thread. Code 1000 carries the parsed list in obj, 1001 signals
     * failure, and 1002 only shows the loading view.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000: // 数据加载成功
                    ArrayList<CommentBean> loadedData = (ArrayList<CommentBean>) msg.obj;
                    // The request thread stores the server's page into currentPage before posting,
                    // so a page-1 result clears the old rows instead of appending to them.
                    if (currentPage == 1) {
                        comments.clear();
                        dataLoaded = true;
                        commentList.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    }
                    comments.addAll(loadedData);
                    commentAdapter.setComments(comments);
                    commentAdapter.notifyDataSetChanged();
                    // With total 3, the footer stays visible after page 2 and is hidden after page
                    // 3.
                    footerLoading.setLoadingVisibility(totalPages > currentPage ? View.VISIBLE : View.GONE);
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.hideRefreshHeader();
                    }
                    loadingView.setVisibility(View.GONE);
                    break;
                case 1001: // 数据加载失败
                    // Once any load has succeeded, a later failure leaves the existing rows on
                    // screen.
                    if (currentPage == 1 && !dataLoaded) {
                        // 首次加载失败则显示空布局
                        commentList.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.hideRefreshHeader();
                    }
                    loadingView.setVisibility(View.GONE);
                    break;
                case 1002: // 显示加载中
                    loadingView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    private SyncSettings userSession;
    /**
     * Index one past the last visible row, header and footer rows included, updated on every
     * scroll.
     */
    private int lastVisibleItem;

    /**
     * Requests currentPage using signed parameters and parses the "data" array into CommentBeans.
     * It posts 1000 with the list on success, or 1001 on any other status or exception.
     */
    private void loadComments() {
        // The flag is checked and set here on the caller's thread before the task is queued, so
        // a second call returns until the running load has finished.
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        // The page is copied at call time, so the request and any rollback use the same number
        // even if currentPage changes meanwhile.
        final int requestedPage = currentPage;
        networkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean requestSuccess = false;
                ArrayList<CommentBean> resultList = new ArrayList<CommentBean>();
                try {
                    // The access token, platform and device id go into a JSON object that
                    // TokenEncoder turns into auth_token.
                    JSONObject sessionData = new JSONObject();
                    sessionData.put("acctk", userSession.getAccessToken());
                    sessionData.put("up", "ANDROID");
                    sessionData.put("device", userSession.getDeviceId());
                    String authToken = TokenEncoder.encode(sessionData.toString().getBytes());
                    String appToken = Md5Utils.md5Hex(
                            (themeManager.getDeviceId()
                                    + themeManager.getSerialNumber()
                                    + themeManager.getMac()).getBytes());
                    // getPackageInfo can throw for an unknown package name; the catch below then
                    // turns this into a failed load.
                    String versionCode = String.valueOf(hostActivity.getPackageManager().getPackageInfo(
                            hostActivity.getPackageName(), 0).versionCode);

                    Hashtable<String, String> params = new Hashtable<String, String>();
                    params.put("app_key", "YOUR_APP_KEY");
                    params.put("app_ts", System.currentTimeMillis() + "");
                    params.put("auth_token", authToken);
                    params.put("uid", userSession.getUid());
                    params.put("devid", appToken);
                    params.put("local_svc_version", versionCode);
                    params.put("post_id", postId);
                    params.put("order_type", "3");
                    params.put("page", requestedPage + "");
                    params.put("locale", "zh_CN");

                    NetworkManager.addCommonParams(ApplicationManager.appContext, params);
                    String responseBody = NetworkManager.getInstance().request(ApiUrls.commentListV4Url,
                            params);
                    JSONObject responseObj = new JSONObject(responseBody);

                    // Only status 1000 counts as success. A missing status reads as 0 through
                    // optInt and leads to the failure message in finally.
                    if (responseObj.optInt("status") == 1000) {
                        // The server's page and total override the local values, and each falls
                        // back to 1 when absent.
                        currentPage = responseObj.optInt("page", 1);
                        totalPages = responseObj.optInt("total", 1);
                        JSONArray dataArray = responseObj.optJSONArray("data");
                        // A missing data array yields an empty list that still counts as success,
                        // so a page-1 refresh then clears the rows.
                        int count = dataArray != null ? dataArray.length() : 0;
                        for (int i = 0; i < count; i++) {
                            JSONObject item = dataArray.getJSONObject(i);
                            CommentBean commentBean = new CommentBean();
                            commentBean.jsonToBean(item);
                            resultList.add(commentBean);
                        }
                        requestSuccess = true;
                        messageHandler.obtainMessage(1000, resultList).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // For example, if a scroll raised currentPage from 2 to 3 and the request
                    // failed, currentPage returns to 2 so the next scroll asks for page 3 again.
                    // Page 1 is never rolled back.
                    if (!requestSuccess && requestedPage > 1) {
                        currentPage = requestedPage - 1;
                    }
                    // Cleared in finally so that an exception cannot leave the flag set, which
                    // would block every later load.
                    isRequesting = false;
                    if (!requestSuccess) {
                        messageHandler.sendEmptyMessage(1001);
                    }
                }
            }
        });
    }

    private void initViews() {
        ViewGroup titleBar = (ViewGroup) findViewById(R.id.top_saohs);
        // With an immersive status bar on API 19 or later, the title bar grows by the status bar
        // height so its content sits below it.
        if (isImmersiveStatusBarEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            titleBar.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.px_88) + ViewUtils.getStatusBarHeight(this);
        }
        setThemeOnly(titleBar);

        View backButton = findViewById(R.id.hot_comments_back_button);
        backButton.setOnClickListener(this);

        commentList = (ListView) findViewById(R.id.content_listview);
        refreshLayout = (PullToRefreshRelativeLayout) findViewById(R.id.pull_to_refresh_layout);
        refreshLayout.setOnRefreshListener(new PullToRefreshRelativeLayout.PullToRefreshListener() {
            @Override
            public void onRefreshCancel() {

            }

            @Override
            public void onRefresh() {
                // Setting page 1 before loading makes the handler replace the list instead of
                // appending to it.
                currentPage = 1;
                loadComments();
            }
        });
        refreshLayout.setListView(commentList);
        loadingView = (LoadingView) findViewById(R.id.lw_loading_view);
        emptyLayout = (RelativeLayout) findViewById(R.id.ly_default_view);
        emptyLayout.setOnClickListener(this);
        // Footer loading row that stays hidden until the handler sees that more pages remain.
        footerLoading = new LoadingViewBottom(hostActivity);
        footerLoading.setLoadingVisibility(View.GONE);
        commentList.addFooterView(footerLoading);
        // This one-pixel header shifts every adapter position by one, so the click and scroll code
        // subtract getHeaderViewsCount.
        TextView headerSpacer = new TextView(hostActivity);
        headerSpacer.setHeight(1);
        commentList.addHeaderView(headerSpacer);
        commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With one header, position 1 maps to comments[0]. The header gives -1 and the
                // footer gives comments.size(), and both are rejected below.
                int adjustedPos = position - commentList.getHeaderViewsCount();
                if (adjustedPos < 0 || adjustedPos >= comments.size()) {
                    return;
                }
                CommentBean comment = comments.get(adjustedPos);
                Intent commentIntent = new Intent(hostActivity, LifePublishActivity.class);
                commentIntent.putExtra("flag", 3);
                commentIntent.putExtra("Show_Fishpool", showFishpool);
                commentIntent.putExtra("post_id", postId);
                commentIntent.putExtra("share_link", shareLink);
                commentIntent.putExtra("reply_to_comment_id", comment.id + "");
                commentIntent.putExtra("reply_to_nick", comment.user_nick);
                commentIntent.putExtra("base_comment_id", comment.id + "");
                // Request code 2000 is matched in onActivityResult to reload after a reply.
                startActivityForResult(commentIntent, 2000);
            }
        });
        commentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleItem = firstVisibleItem + visibleItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page on any scroll-state change once the footer row is reached.
                // Example: with 1 header, 20 comments and a visible footer, first=12 and
                // visible=10 give 22, and 22-1=21 ≥ 20 triggers the load.
                if (!isRequesting && totalPages > currentPage && lastVisibleItem - commentList.getHeaderViewsCount() >= comments.size()) {
                    // Raised before the load; loadComments copies the value, and a failure rolls
                    // it back.
                    currentPage++;
                    loadComments();
                }
            }
        });
        commentAdapter = new CommentListAdapter(hostActivity, true);
        commentAdapter.setStyle(2000);
        commentAdapter.setSourceTag(userKey);
        commentAdapter.setActionListener(new CommentListAdapter.CommentActionListener() {
            @Override
            public void onPraised(int style, int commentId, boolean isAdd) {
                // Each adapter event marks the result as OK so the caller knows the comment data
                // changed.
                setResult(Activity.RESULT_OK);
            }

            @Override
            public void onListEmpty() {
            }

            @Override
            public void onDeleted(int style, int commentId) {
                setResult(Activity.RESULT_OK);
            }

            @Override
            public void onItemClick(int style, int commentId) {
                setResult(Activity.RESULT_OK);
            }
        });
        commentList.setAdapter(commentAdapter);
        // The first load starts only after the adapter and views exist, because the handler uses
        // all of them.
        loadComments();
        ViewUtils.applyIconButtonTheme((ETIconButtonTextView) findViewById(R.id.hot_comments_back_button), this);
        ViewUtils.applyTitleTheme((TextView) findViewById(R.id.hot_comments_title_label), this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_comments);
        hostActivity = this;
        userSession = SyncSettings.getInstance(this);
        showFishpool = getIntent().getBooleanExtra("Show_Fishpool", false);
        if(getIntent().hasExtra("share_link")){
            shareLink = getIntent().getStringExtra("share_link");
        }

        postId = getIntent().getStringExtra("tid");
        userKey = getIntent().getStringExtra("userKey");
        // Must exist before initViews, which starts the first load. A single thread runs queued
        // requests one at a time.
        networkExecutor = Executors.newSingleThreadExecutor();
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reply was posted: the OK result is passed up, the loading view is shown and the list
        // is reloaded from page 1.
        if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            messageHandler.sendEmptyMessage(1002);
            currentPage = 1;
            loadComments();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.hot_comments_back_button) {
            finish();
        } else if (viewId == R.id.ly_default_view) {
            // Tapping the empty layout hides it and retries from page 1 with the loading view
            // shown; the handler hides the loading view again on 1000 or 1001.
            emptyLayout.setVisibility(View.GONE);
            messageHandler.sendEmptyMessage(1002);
            currentPage = 1;
            loadComments();
        }
    }
}
