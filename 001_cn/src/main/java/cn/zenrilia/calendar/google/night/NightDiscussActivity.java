/*
 * Shows the discussion screen for one night-radio item: an optional HTML description header, a
 * hot-comment section and a paged list of newest comments, with posting, replying, praising,
 * reporting and deleting. onCreate reads the item from the intent, builds the views and fires two
 * requests through loadComments: type 4 for hot comments and type 1 for the first page of newest
 * comments. parseComments turns each successful response into adapter rows. The shared fields
 * pageIndex, hasMore, loading and refreshing keep paging and refresh in order. Scrolling to the
 * bottom loads the next page, and a finished publish triggers refresh, which starts again from
 * page one.
 */
package cn.zenrilia.calendar.google.night;

import com.android.volley.VolleyError;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.bean.net.CommentMore;
import cn.zenrilia.calendar.google.bean.net.CommentTitleHot;
import cn.zenrilia.calendar.google.bean.net.CommentTitleNew;
import cn.zenrilia.calendar.google.bean.net.CommentType;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.TwoButtonPopup;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.data.holder.ToggleHolder;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.night.bean.RadioItemBean;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.life.LifeHotCommentsActivity;
import cn.zenrilia.calendar.google.tools.life.LifePublishActivity;

import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NightDiscussActivity extends EFragmentActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{
    private static final String TAG = "NightDiscussActivity";

    /**
     * Footer row under the list; parseComments shows it only while more newest-comment pages
     * remain.
     */
    private LoadingViewBottom footerLoading;
    /**
     * Header row that shows loading and error states and retries through refresh; initViews
     * replaces the instance found by id with a new one.
     */
    private LoadingView loadingHeader;
    private ViewGroup headerContainer;
    private ListView commentList;
    private CommentAdapter commentAdapter;
    /**
     * Header row shown in place of comments when the adapter ends up empty after a response.
     */
    private View emptyView;

    private String postId;
    /**
     * Number shown in the title; publishing raises it and deleting lowers it, but never below
     * zero.
     */
    private long commentCount;
    /**
     * Next newest-comments page to request; reset to 1 by refresh and increased once per type 1
     * response.
     */
    private int pageIndex = 1;
    private boolean hasMore = true;
    /**
     * Guards loadCommentsIfIdle so only one newest-comments request runs at a time; appendComments
     * clears it on success and on error.
     */
    private boolean loading;

    /**
     * Set by refresh so that whichever response arrives first clears the old rows before new ones
     * are added.
     */
    private boolean refreshing = false;
    /**
     * True once loadingHeader has been taken off the list, so the error path knows to add it back
     * before showing the error.
     */
    private boolean loaded = false;
    private View closeButton;
    private WebView descWebView;
    private String descHtml;
    private TextView composeHint;
    private TextView titleText;

    @Override
    protected void onBeforeClose()
    {
        super.onBeforeClose();
        // Cancels every request tagged with TAG, so callbacks don't reach a closing screen.
        HttpRequests.cancelRequest(TAG, this);
        try
        {
            if (descWebView != null)
            {
                // The WebView is removed from its parent before destroy, and the field is nulled
                // so a late onPageFinished makes applyWebBackground return early.
                ViewGroup parent = (ViewGroup) descWebView.getParent();
                parent.removeView(descWebView);
                descWebView.stopLoading();
                descWebView.setWebChromeClient(null);
                descWebView.setWebViewClient(null);
                descWebView.destroy();
                descWebView = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult resultCode：" + resultCode);
        // Only a successful result (-1 is Activity.RESULT_OK) for request 2000, the code
        // openPublish uses, counts as a new comment.
        if (resultCode != -1 || requestCode != 2000)
        {
            return;
        }
        commentCount++;
        updateTitle();

        // The reload waits 500 ms before calling refresh, which cancels pending requests and
        // starts again from page one.
        commentList.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                refresh();
            }
        }, 500);

        // Posts ToggleHolder(true) after a comment is added; deleteComment posts false after a
        // deletion succeeds.
        EventBus.getDefault().post(new ToggleHolder(true));
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_close:
                close();
                break;
            case R.id.edit_msg:
                openPublish(false, null);
                break;
            case R.id.compose_view:
                // A tap on the compose area is passed to the hint view, so it ends in openPublish
                // just like a tap on the hint.
                composeHint.performClick();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_night_discuss);

        // Without this extra, postId, commentCount and descHtml keep their defaults: null, zero
        // and no description header.
        RadioItemBean item = getIntent().getParcelableExtra("night_radio_data");
        if (item != null)
        {
            postId = String.valueOf(item.postId);
            commentCount = item.commentCount;
            descHtml = item.motto;
        }

        // The order matters: listeners need the views from initViews, and initContent needs the
        // adapter-free list and loadingHeader prepared first.
        initViews();

        bindListeners();

        setupLoadingView();

        initContent();
    }

    private void initViews()
    {
        footerLoading = new LoadingViewBottom(this);
        footerLoading.setLoadingVisibility(View.GONE);

        composeHint = findViewById(R.id.edit_msg);
        titleText = findViewById(R.id.title_text);
        commentList = findViewById(R.id.comment_list);
        commentList.addFooterView(footerLoading);
        headerContainer = findViewById(R.id.title_container);

        loadingHeader = findViewById(R.id.header_loading_p1);

        // The empty and loading rows share one height: 220 dp under a description, or else
        // StoragePaths.maxCount minus 100 dp.
        int emptyViewHeight;
        if (!TextUtils.isEmpty(descHtml))
        {
            emptyViewHeight = ViewUtils.dip2px(this, 220f);
        }
        else
        {
            emptyViewHeight = StoragePaths.maxCount - ViewUtils.dip2px(this, 100f);
        }

        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                emptyViewHeight);
        emptyView = View.inflate(this, R.layout.xx_layout_empty_comment, null);
        emptyView.setLayoutParams(lp);

        // The view found by id just above is replaced here, so later header add and remove calls
        // act on this new instance.
        loadingHeader = new LoadingView(this, null);
        loadingHeader.setLayoutParams(lp);

        findViewById(R.id.xx_ll_header).setVisibility(View.GONE);

        closeButton = findViewById(R.id.btn_close);
    }

    private void bindListeners()
    {
        closeButton.setOnClickListener(this);
        composeHint.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        commentList.setOnScrollListener(this);
        commentList.setOnItemClickListener(this);
    }

    private void setupLoadingView()
    {
        loadingHeader.showLoading();
        loadingHeader.setClicklistener(new LoadingView.LoadingRetryListener()
        {

            @Override
            public void onRetry()
            {
                refresh();
            }
        });
    }

    private void initContent()
    {
        // The header is made taller by the status bar height on top of the dimension resource, so
        // the title isn't hidden under the status bar.
        if (isImmersiveStatusBarEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // 为沉浸式状态栏留出空间
            int padding = ViewUtils.getStatusBarHeight(this);
            ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
            lp.height = getResources().getDimensionPixelSize(2131166082) + padding;
            headerContainer.setLayoutParams(lp);
        }

        setThemeOnly(headerContainer);

        updateTitle();

        String[] hintArray = getResources().getStringArray(R.array.comment_hint);
        // nextInt gives an index from 0 to length − 1, so one hint is picked at random for each
        // opening of the screen.
        int index = new Random().nextInt(hintArray.length);
        composeHint.setText(hintArray[index]);

        // The description header is added before loadingHeader, so it stays above the loading and
        // empty rows.
        addDescriptionHeader();

        if (loadingHeader != null)
        {
            commentList.addHeaderView(loadingHeader);
            loadingHeader.showLoading();
        }

        commentAdapter = new CommentAdapter();
        commentAdapter.setItemClickListener(rowClickListener);
        commentList.setAdapter(commentAdapter);

        // 先获取热评
        loadComments(postId, 1, 4);
        // 刷新评论列表
        loadCommentsIfIdle(postId, pageIndex, 1);
    }

    private void updateTitle()
    {
        String title = getString(R.string.night_discuss);

        // A count of zero shows the plain title; 12 shows the title followed by "(12)".
        if (commentCount != 0)
        {
            title = String.format("%s(%s)", title, commentCount);
        }

        if (titleText != null)
        {
            titleText.setText(title);
        }
    }

    private void addDescriptionHeader()
    {
        if (!TextUtils.isEmpty(descHtml))
        {
            View headerView = View.inflate(this, R.layout.xx_layout_header_desc, null);
            FrameLayout descContainer = headerView.findViewById(R.id.fl_desc_content);

            descWebView = new WebView(this);
            // The minimum height keeps the header visible before the HTML has been measured.
            descWebView.setMinimumHeight(ViewUtils.dip2px(this, 80f));
            descWebView.setVerticalScrollBarEnabled(false);
            descWebView.setHorizontalScrollBarEnabled(false);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            descContainer.addView(descWebView, lp);
            descWebView.setWebViewClient(new WebViewClient()
            {
                @Override
                public void onPageFinished(WebView view, String url)
                {
                    super.onPageFinished(view, url);
                    applyWebBackground();
                }
            });
            // The HTML is loaded from the description string, not from a URL, with an empty base
            // URL.
            descWebView.loadDataWithBaseURL("", descHtml, "text/html", "UTF-8", null);

            commentList.addHeaderView(headerView);
        }
    }

    private void applyWebBackground()
    {
        if (descWebView == null)
        {
            return;
        }

        // Sets the background color, then sets the drawable's alpha to zero, so the page is drawn
        // on a transparent background.
        descWebView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                R.color.control_bg_normal));

        if (descWebView.getBackground() != null)
        {
            descWebView.getBackground().setAlpha(0);
        }
    }

    /**
     * Receives choices from the popup that rowClickListener opens; index is the adapter position
     * passed to showAt, and idx chooses report (0) or delete (1).
     */
    TwoButtonPopup.ItemSelectListener itemActionListener = new TwoButtonPopup.ItemSelectListener()
    {
        @Override
        public void onItemSelected(int index, int idx)
        {
            final CommentBean comment = (CommentBean) commentAdapter.getItem(index);
            if (idx == 0)
            {
                reportComment(comment);
            }
            else if (idx == 1)
            {
                // Deletion asks for confirmation first; only the OK button calls deleteComment.
                MessageDialog md = new MessageDialog(NightDiscussActivity.this);
                md.setMessageId(R.string.delete_comment_msg);
                md.setFirstButton(R.string.ok, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        deleteComment(comment);
                    }
                });
                md.setSecondButton(R.string.cancel, null);
                md.show();
            }
        }
    };

    /**
     * Handles taps on views inside a row; the row's adapter position is read from the view's tag
     * as a string.
     */
    private View.OnClickListener rowClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            try
            {
                int position = Integer.valueOf(view.getTag().toString());
                CommentBean comment = (CommentBean) commentAdapter.getItem(position);
                switch (view.getId())
                {
                    case R.id.comment_icon_img:
                        TwoButtonPopup popup = new TwoButtonPopup(NightDiscussActivity.this, itemActionListener);
                        // The popup's buttons are only shown for the user's own comments, marked
                        // by is_my_commont == 1.
                        popup.setButtonsVisible(comment.is_my_commont == 1);
                        popup.showAt(view, position);
                        break;

                    case R.id.comment_praise_ll:
                        togglePraise(comment, position);
                        break;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Puts hot comments at the top of the adapter, after a title row, so it doesn't matter whether
     * they arrive before or after the newest comments.
     */
    private void addHotSection(ArrayList<CommentType> comments, boolean hasHotMore)
    {
        if (comments != null && comments.size() > 0)
        {
            comments.add(0, new CommentTitleHot());
            // The size includes the title just added, so the "more" row needs at least three
            // comments: three comments give size four and the row is added.
            if (hasHotMore && comments.size() > 3)
            {
                comments.add(new CommentMore());
            }
            commentAdapter.addItems(0, comments);
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds newest comments at the end of the adapter; the pageIndex parameter is the page reported
     * by the server and hides the field of the same name.
     */
    private void appendComments(ArrayList<CommentType> comments, int pageIndex)
    {
        // Cleared even for null or empty input, which is how the error path in loadComments
        // releases the paging guard.
        loading = false;
        if (comments != null && comments.size() > 0)
        {
            // The "newest" title row is added only for page one, so later pages continue under the
            // same heading.
            if (pageIndex == 1)
            {
                commentAdapter.addItem(new CommentTitleNew());
            }
            commentAdapter.addAllItems(comments);
            commentAdapter.notifyDataSetChanged();
        }
    }

    public static void start(Context context, RadioItemBean item)
    {
        Intent intent = new Intent(context, NightDiscussActivity.class);
        intent.putExtra("night_radio_data", item);
        context.startActivity(intent);
    }

    /**
     * Resets paging and reloads both sections; refreshing makes parseComments clear the old rows
     * when the first new response arrives.
     */
    private void refresh()
    {
        HttpRequests.cancelRequest(TAG, this);
        refreshing = true;
        pageIndex = 1;
        hasMore = true;
        loading = false;
        loadComments(postId, 1, 4);
        loadCommentsIfIdle(postId, 1, 1);
    }

    /**
     * Rebinds one visible row in place without notifying the whole adapter; position is an adapter
     * position, so header rows are added to match list positions.
     */
    public void refreshItem(int position)
    {
        if (position + commentList.getHeaderViewsCount() < commentList.getFirstVisiblePosition()
                || position + commentList.getHeaderViewsCount() > commentList.getLastVisiblePosition())
        {
            return;
        }
        // 获取指定位置view对象
        if (commentAdapter != null)
        {
            // Example: with 2 headers and first visible list position 3, adapter position 4 is
            // list position 6, which is child 4 − 3 + 2 = 3.
            int visibleIndex = position - commentList.getFirstVisiblePosition() + commentList.getHeaderViewsCount();
            View view = commentList.getChildAt(visibleIndex);
            commentAdapter.getView(position, view, commentList);
        }
    }

    private void deleteComment(final CommentBean comment)
    {
        if (commentAdapter != null)
        {
            // The row and the count are updated before the server replies; a failure only shows a
            // toast.
            commentAdapter.removeItem(comment);
            if (commentCount > 0)
            {
                commentCount--;
            }
            updateTitle();
            commentAdapter.getCount();
            commentAdapter.notifyDataSetChanged();
        }

        NightTalkApi.deleteComment(comment.id, TAG, new HttpRequests.JsonCallback()
        {
            @Override
            public void onError(VolleyError errorInfo)
            {
                super.onError(errorInfo);
                ViewUtils.showToast(getApplicationContext(), R.string.msg_delete_failed);
            }

            @Override
            public void onSuccess(BaseResponse baseResponse)
            {
                super.onSuccess(baseResponse);

                EventBus.getDefault().post(new ToggleHolder(false));
            }
        });
    }

    private void openPublish(boolean reply, CommentBean comment)
    {
        // check auth
        if (!SinaLoginChecker.isLoggedIn(this))
        {
            LoginTransActivity.launchLoginWithToast(this, getResources().getString(R.string.after_login_verify));
            return;
        }

        Intent intent = new Intent(this.getApplicationContext(), LifePublishActivity.class);
        intent.putExtra("flag", 3);
        intent.putExtra("post_id", postId);
        intent.putExtra("from", 2);


        // For a reply, the same comment id goes into both the reply target and the base comment
        // extras, next to the nickname.
        if (reply && comment != null)
        {
            intent.putExtra("reply_to_comment_id", "" + comment.id);
            intent.putExtra("reply_to_nick", comment.user_nick);
            intent.putExtra("base_comment_id", "" + comment.id);
        }

        // Request code 2000 is what onActivityResult checks to count and reload the new comment.
        startActivityForResult(intent, 2000);
    }

    private void openHotComments(String tid)
    {
        Intent intent = new Intent(this, LifeHotCommentsActivity.class);
        intent.putExtra("tid", tid);
        startActivity(intent);
    }

    /**
     * Fetches one page of comments for a post, where type 1 is newest and type 4 is hot; the
     * callbacks handle both through currentType.
     */
    private void loadComments(String post_id, int page, int type)
    {
        final int currentType = type;
        NightTalkApi.loadCommentList(post_id, type, page, TAG, new HttpRequests.StringCallback()
        {
            @Override
            public void onError(VolleyError errorInfo)
            {
                // A failed newest-comments request goes through appendComments only to clear the
                // loading flag.
                if (currentType == 1)
                {
                    appendComments(null, 0);
                }

                // The error state only replaces an empty first screen; if rows are already
                // showing, a failed request leaves them as they are.
                if (pageIndex == 1 && commentAdapter.getCount() == 0 && loadingHeader != null)
                {
                    commentList.removeHeaderView(emptyView);
                    // If a response earlier removed loadingHeader, it is added back so showError
                    // has a visible row.
                    if (loaded)
                    {
                        commentList.addHeaderView(loadingHeader);
                        loaded = false;
                    }
                    loadingHeader.showError();
                }
            }

            @Override
            public void onResponse(String s)
            {
                // Called on the network thread: the list is updated in onSuccess, on the main
                // thread, and a request cancelled by refresh() delivers nothing.
            }

            @Override
            public void onSuccess(String response)
            {
                // Responses that arrive while the activity is finishing are dropped.
                if (isFinishing())
                {
                    return;
                }
                int statusCode = -1;
                try
                {
                    JSONObject root = new JSONObject(response);
                    statusCode = root.optInt("status");

                    // Only status 1000 is treated as success; any other status or unparseable JSON
                    // goes to the same error path.
                    if (statusCode == 1000)
                    {
                        if (loadingHeader != null)
                        {
                            loadingHeader.hideLoading();
                            commentList.removeHeaderView(loadingHeader);
                            loaded = true;
                        }
                        parseComments(root, currentType);
                    }
                    else
                    {
                        onError(null);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    onError(null);
                }
            }
        });
    }

    /**
     * Starts a newest-comments request only when more pages remain and none is running; the flag
     * is set before the request is sent.
     */
    private void loadCommentsIfIdle(String postId, int pageIndex, int type)
    {
        if (!hasMore || loading)
        {
            return;
        }
        loading = true;
        loadComments(postId, pageIndex, type);
    }

    private void parseComments(JSONObject root, int type) throws JSONException
    {

        // Only the first response after a refresh clears the adapter, because the flag is reset
        // right away; the other section's response then adds to the new list.
        if (refreshing)
        {
            refreshing = false;
            commentAdapter.clearItems();
            commentAdapter.notifyDataSetChanged();
        }

        JSONArray recordArray = root.optJSONArray("data");

        // A missing total reads as 0, which ends paging for type 1 and hides the "more" row for
        // type 4.
        int total = root.optInt("total");
        int currentPage = root.optInt("page", 1);

        int length = recordArray != null ? recordArray.length() : 0;
        ArrayList<CommentType> comments = new ArrayList<CommentType>();

        for (int i = 0; i < length; i++)
        {
            JSONObject record = recordArray.getJSONObject(i);

            CommentBean item = new CommentBean();
            item.jsonToBean(record);
            comments.add(item);
        }

        // 最新评论
        if (type == 1)
        {
            // Compares the field pageIndex, the page just requested, with total; example: page 1
            // of total 3 leaves hasMore true and sets pageIndex to 2.
            hasMore = pageIndex < total;
            pageIndex++;

            appendComments(comments, currentPage);

            footerLoading.setLoadingVisibility(hasMore ? View.VISIBLE : View.GONE);
        }
        else if (type == 4)
        {
            // 若当前页码小于总页码，显示点击查看更多
            boolean hasHotMore = total <= currentPage ? false : true;

            addHotSection(comments, hasHotMore);
        }

        // Both header rows are removed on every success; the empty row is added back only when the
        // adapter still holds no rows.
        commentList.removeHeaderView(emptyView);
        commentList.removeHeaderView(loadingHeader);
        loaded = true;
        if (commentAdapter.getCount() == 0)
        {
            commentList.addHeaderView(emptyView);
        }
    }

    private void togglePraise(final CommentBean comment, final int postion)
    {
        // A has_praised of 0 means this tap adds a praise; any other value removes it.
        final boolean isPraise = comment.has_praised == 0 ? true : false;
        NightTalkApi.praiseComment(comment.id, isPraise, TAG, new HttpRequests.JsonCallback()
        {
            @Override
            public void onError(VolleyError errorInfo)
            {
                super.onError(errorInfo);
                ViewUtils.showToast(getApplicationContext(), R.string.xx_opt_failed);
            }

            @Override
            public void onSuccess(BaseResponse baseResponse)
            {
                super.onSuccess(baseResponse);

                // The local flag and count change only after the server succeeds, and then only
                // the visible row is redrawn through refreshItem.
                if (isPraise)
                {
                    comment.has_praised = 1;
                    comment.praise_num++;
                }
                else
                {
                    comment.has_praised = 0;
                    comment.praise_num--;
                }
                refreshItem(postion);
            }
        });
    }

    private void reportComment(CommentBean item)
    {
        // The reason code 6 is sent as given for every report.
        NightTalkApi.reportComment(item.id, 6, TAG,
                new HttpRequests.JsonCallback()
                {
                    @Override
                    public void onError(VolleyError errorInfo)
                    {
                        ViewUtils.showToast(getApplicationContext(), R.string.report_failed);
                    }

                    @Override
                    public void onSuccess(BaseResponse baseResponse)
                    {
                        super.onSuccess(baseResponse);
                        String msg;
                        // The toast text is picked from the response status; any status not listed
                        // here shows the failure message.
                        switch (baseResponse.status)
                        {
                            case 1000:
                                msg = getString(R.string.report_success);
                                break;
                            case 4010:
                                msg = getString(R.string.report_retry);
                                break;
                            case 1005:
                                msg = getString(R.string.report_exist);
                                break;
                            default:
                                msg = getString(R.string.report_failed);
                                break;
                        }
                        ViewUtils.showToast(getApplicationContext(), msg);
                    }
                });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // 没有滚动
        if (scrollState == SCROLL_STATE_IDLE)
        {
            // 滚动到ListView的最下端
            int lastIndex = commentAdapter != null ?
                    commentAdapter.getCount()
                            + commentList.getHeaderViewsCount()
                            + commentList.getFooterViewsCount() : 0;

            if (view.getFirstVisiblePosition() + view.getChildCount() == lastIndex)
            {
                // The next page is requested through the idle guard, so repeated stops at the
                // bottom during a request don't start another one.
                loadCommentsIfIdle(postId, pageIndex, 1);
            }
        }

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        // With header or footer views added, ListView returns its wrapping adapter, whose
        // positions and view types already include those rows.
        Adapter adapter = adapterView.getAdapter();
        if (adapter == null)
        {
            return;
        }

        int type = adapter.getItemViewType(i);
        Object item;
        switch (type)
        {
            // 评论条目
            case 3:
                item = adapter.getItem(i);
                CommentBean commentBean = null;
                if (item instanceof CommentBean)
                {
                    commentBean = (CommentBean) item;
                    openPublish(true, commentBean);
                }
                break;

            // 查看更多热评
            case 2:
                openHotComments(postId);
                break;
            default:
                return;
        }
    }

}
