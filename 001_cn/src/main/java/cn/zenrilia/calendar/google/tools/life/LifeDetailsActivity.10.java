package cn.zenrilia.calendar.google.tools.life;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.core.log.Logger;
import app.support.StringUtils;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.LifePost;
import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.ETWebView;
import cn.zenrilia.calendar.google.common.TempObjectStore;
import cn.zenrilia.calendar.google.data.holder.PhantomStub;
import cn.zenrilia.calendar.google.data.holder.SectionStats;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.life.ui.PostsDetailActivity;
import cn.zenrilia.calendar.google.tools.read.FavoriteHintDialog;
import java.util.ArrayList;
import org.greenrobot.eventbus.EventBus;

/**
 * Detail screen for one post: web content, comment list and like/collect state. Every UI change
 * goes through UiHandler as a numbered message, so it always runs on the main thread.
 */
public class LifeDetailsActivity extends EFragmentActivity implements CommentOperateDialog.OperateListener {

    private Context context;
    private LoadingView loadingView;
    private TextView emptyText;
    private LinearLayout commentBar;
    private ETIconButtonTextView actionButton;
    private TextView commentCountText;
    private EditText commentInput;
    private ETWebView webView;
    private MyListView commentList;
    private LinearLayout bottomLayout;
    private ImageView bottomArrow;
    private TextView likeCountTextView;
    private FrameLayout loadingContainer;
    private RelativeLayout emptyView;
    private ImageView headerImage;
    private LinearLayout commentsLayout;

    private LoadingViewBottom bottomLoadingView;
    private CommentAdapter commentAdapter;
    private int currentPage2;
    private int maxPage;

    private String postId = null;
    private boolean hideTopButton = false;

    private int sourceType = 7;

    private CommentOperateDialog commentDialog;

    private LifePost detailBean = new LifePost();
    private ArrayList<CommentBean> comments = new ArrayList<CommentBean>();
    private ArrayList<CommentBean> comments3 = new ArrayList<>();

    private String bookTitle = "";

    private boolean feedbackEnabled = true;
    private String extraFrom;

    private boolean isFeedback = false;

    private SectionStats lifeStatus = new SectionStats();

    private boolean articleLoaded = false;
    private boolean autoReply = false;
    private CommentListView commentList2;
    private boolean hasMoreComments = false;
    public static boolean alertEnabled;
    private boolean commentsHidden = false;
    private String calendarNote = "";
    private long calendarTime = 0L;
    private boolean hasArticleData = false;
    private boolean commentsLoaded = false;

    private long adItemId;

    UiHandler handler = new UiHandler();

    /**
     * Messages that arrive after finish() has started are dropped, so the views of a closing
     * screen are never touched.
     */
    class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Set even when nothing is shown yet. From here on, message 11 can no longer
                    // replace the content with the empty view.
                    articleLoaded = true;
                    // Content is shown only once both commentsLoaded and hasArticleData are set.
                    // Otherwise this message just records that the article arrived.
                    if (commentsLoaded && hasArticleData) {
                        Logger.d("get article news is: " + detailBean.newsFlag + ", type is：" + detailBean.type);
                        // A post with newsFlag 1 and type "RTEXT" opens in PostsDetailActivity
                        // instead. The bean goes through TempObjectStore under the returned key,
                        // this screen closes, and nothing below runs.
                        if (detailBean.newsFlag == 1 && StringUtils.equalsContent(detailBean.type, "RTEXT")) {
                            String str = TempObjectStore.put(detailBean, "post");
                            PostsDetailActivity.start(LifeDetailsActivity.this, str, ViewUtils.parseLong(postId), extraFrom);
                            LifeDetailsActivity.this.close();
                            return;
                        }
                        loadingContainer.setVisibility(View.GONE);
                        // For categoryId "27", comments are hidden, the summary and time are kept
                        // in calendarNote/calendarTime, and a page view is logged.
                        if (TextUtils.equals(detailBean.categoryId, "27")) {
                            commentsHidden = true;
                            calendarNote = detailBean.summary;
                            calendarTime = detailBean.time;
                            AdEventLogger.onEvent("page_view", -3L, 10, 0, "", "");
                        }
                        emptyView.setVisibility(View.GONE);
                        commentList.setVisibility(View.VISIBLE);
                        bottomArrow.setVisibility(hideTopButton ? View.GONE : View.VISIBLE);
                        actionButton.setVisibility(View.VISIBLE);
                        setActionVisibility(View.VISIBLE);
                        updateView();
                        // feedbackEnabled is cleared first, so the comment requests and the
                        // auto-reply run only on the first message 1. Later ones only refresh the
                        // view and the recommendations.
                        if (feedbackEnabled) {
                            feedbackEnabled = false;
                            // Page 1 is requested in two modes, 4 and 1. The same pair is
                            // requested again after a successful reply.
                            loadComments(postId, 1, 4);
                            loadComments(postId, 1, 1);
                            if (autoReply) {
                                // With autoReply set, a tap on the comment count is simulated 500
                                // ms after the content is shown.
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        bottomClickListener.onClick(commentCountText);
                                    }
                                }, 500L);
                            }
                        }

                        // Recommendations load only outside feedback mode, and only when the post
                        // neither hides them nor carries an ad type.
                        if (!isFeedback) {
                            if (detailBean.hideRecommend == 0 && detailBean.adType == 0) {
                                loadMoldList();
                            }
                        }

                        // resizeContentLayout runs 500 ms after updateView, not straight away.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                resizeContentLayout();
                            }
                        }, 500L);

                    }
                    break;
                case 2:
                    // arg1 holds the reply result code. 1000 means success, 4000, 4001, 4002, 4010
                    // and 4011 each get their own message, and any other code gets the default
                    // one.
                    int returnMsg = msg.arg1;
                    if (returnMsg == 1000) {
                        ViewUtils.showToast(LifeDetailsActivity.this, "回复成功");

                        InputMethodManager imm = (InputMethodManager) ApplicationManager.appContext
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                        loadComments(postId, 1, 4);
                        loadComments(postId, 1, 1);
                        // PhantomStub is posted on EventBus after every comment change made here
                        // (reply, delete) and after post updates, so other subscribers can
                        // refresh.
                        EventBus.getDefault().post(new PhantomStub());
                    } else {
                        String hintString;
                        switch (returnMsg) {
                            case 4000:
                                hintString = context.getString(2131756033);
                                break;
                            case 4001:
                                hintString = context.getString(2131756031);
                                break;
                            case 4002:
                                hintString = context.getString(2131756032);
                                break;
                            case 4010:
                                hintString = context.getString(2131756034);
                                break;
                            case 4011:
                                hintString = context.getString(2131756035);
                                break;
                            default:
                                hintString = context.getString(2131756018);
                                break;
                        }
                        ViewUtils.showToast(LifeDetailsActivity.this, hintString);

                    }
                    break;
                case 3:
                // 3 replaces the list with a fresh first page, and 4 appends a later page. The
                // footer stays visible while currentPage2 < maxPage. msg.obj must be an
                // ArrayList<CommentBean>. A wrong type or a null list throws, and the exception is
                // caught and only printed.
                case 4:
                    try {
                        if (msg.what == 3) {
                            comments.clear();
                            ArrayList<CommentBean> cs = (ArrayList<CommentBean>) msg.obj;
                            comments.addAll(cs);
                            commentAdapter.notifyDataSetChanged();
                            if (currentPage2 < maxPage) {
                                bottomLoadingView.OooO0O0(View.VISIBLE);
                            } else {
                                bottomLoadingView.OooO0O0(View.GONE);
                            }
                        } else {
                            comments.addAll((ArrayList<CommentBean>) msg.obj);
                            commentAdapter.notifyDataSetChanged();
                            if (currentPage2 < maxPage) {
                                bottomLoadingView.OooO0O0(View.VISIBLE);
                            } else {
                                bottomLoadingView.OooO0O0(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    // loadDetails is started first, then the counters are copied from detailBean
                    // as it is at this moment. totalCount 1 marks this update kind, and message 7
                    // uses 2.
                    LifeDetailsActivity.this.loadDetails(postId);
                    lifeStatus.totalCount = 1;
                    lifeStatus.doneCount = detailBean.id;
                    lifeStatus.skipCount = detailBean.viewCount;
                    lifeStatus.index = detailBean.likeCount;
                    lifeStatus.failCount = detailBean.hasLiked;
                    lifeStatus.retryCount = detailBean.shareCount;
                    lifeStatus.pendingCount = detailBean.commentCount;
                    lifeStatus.otherCount = detailBean.collected;
                    break;
                case 6:
                    try {
                        String errorMsg = (String) msg.obj;
                        ViewUtils.showToast(context, errorMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 7:
                    // Only id is copied for totalCount 2. The screen closes right after.
                    lifeStatus.totalCount = 2;
                    lifeStatus.doneCount = detailBean.id;
                    ViewUtils.showToast(LifeDetailsActivity.this, 2131755500);
                    EventBus.getDefault().post(new PhantomStub());
                    LifeDetailsActivity.this.close();
                    break;
                case 8:
                    // arg1 is an index into comments, not an id. The id is read before removal so
                    // the matching entry in comments3 can be dropped too, and message 104 then
                    // rebuilds that list. An index outside comments throws here, and nothing
                    // catches it.
                    int commentId = comments.get(msg.arg1).id;
                    if (comments3 != null && comments3.size() > 0) {
                        int index1 = -1;
                        for (int j = 0; j < comments3.size(); j++) {
                            if (comments3.get(j).id == commentId) {
                                index1 = j;
                                break;
                            }
                        }
                        if (index1 > -1) {
                            comments3.remove(index1);
                            handler.sendEmptyMessage(104);
                        }
                    }
                    comments.remove(msg.arg1);

                    commentAdapter.notifyDataSetChanged();

                    ViewUtils.showToast(LifeDetailsActivity.this, 2131755500);
                    EventBus.getDefault().post(new PhantomStub());

                    break;
                case 9:
                    // A non-null obj picks the first text and removes the empty view's click
                    // listener. A null obj leaves the existing listener in place.
                    if (msg.obj != null) {
                        emptyText.setText(2131755178);
                        emptyView.setOnClickListener(null);
                    } else {
                        emptyText.setText(2131756034);
                    }
                    emptyView.setVisibility(View.VISIBLE);
                    commentList.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    bottomArrow.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    actionButton.setVisibility(View.GONE);
                    loadingContainer.setVisibility(View.GONE);
                    setActionVisibility(View.GONE);
                    ViewUtils.showToast(LifeDetailsActivity.this, 2131756034);
                    break;
                case 10:
                    commentAdapter.notifyDataSetChanged();
                    break;
                case 11:
                    // Has an effect only before message 1 has arrived. After that the loaded
                    // content stays on screen.
                    if (!articleLoaded) {
                        actionButton.setVisibility(View.GONE);
                        emptyText.setText(2131755777);
                        emptyView.setVisibility(View.VISIBLE);
                        commentList.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                        loadingContainer.setVisibility(View.GONE);
                        bottomArrow.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        setActionVisibility(View.GONE);
                    }
                    break;
                case 12:
                    bindComments();
                    break;
                case 13:
                    // The post is marked collected locally first, then message 5 reloads the
                    // details and copies the counters.
                    detailBean.collected = 1;
                    refreshCollectIcon();
                    sendEmptyMessage(5);
                    break;
                case 101:
                    // Toast text is obj, a string, the number in arg1 and a second string, joined
                    // in that order.
                    ViewUtils.showToast(context, msg.obj + getString(2131756784) + msg.arg1
                            + getString(2131756782));
                    break;
                case 102:
                    if (webView != null) {
                        webView.loadUrl(scrollHeightScript);
                    }
                    break;
                case 103:
                    // alertEnabled is static, so the flag is shared by every instance of this
                    // screen.
                    if (alertEnabled) {
                        webView.loadUrl(detailBean.url + "?alert=1");
                        break;
                    }
                    webView.loadUrl(detailBean.url);
                    break;
                case 104:
                    if (comments3.size() >= 0) {
                        // The CommentListView is built and added to commentsLayout only once.
                        // Later 104 messages only update its hot entry flag and its comments.
                        if (commentList2 == null) {
                            commentList2 = new CommentListView(LifeDetailsActivity.this);
                            commentList2.setRequestCode(1000);
                            commentList2.setUserKey(detailBean.userKey);
                            commentList2.setShareInfo(isExtUrl(), getExtUrl());
                            commentList2.setActionListener(new CommentListView.CommentActionListener() {
                                @Override
                                public void onCommentPraised(int commentId, boolean praised) {
                                    // Praise changes made in the list view are mirrored into the
                                    // matching entry of comments, adjusting praise_num by one each
                                    // way.
                                    if (comments != null && comments.size() > 0) {
                                        for (int j = 0; j < comments.size(); j++) {
                                            CommentBean bean = comments.get(j);
                                            if (bean.id == commentId) {
                                                if (praised) {
                                                    bean.has_praised = 1;
                                                    bean.praise_num++;
                                                } else {
                                                    bean.has_praised = 0;
                                                    bean.praise_num--;
                                                }
                                                handler.sendEmptyMessage(10);
                                                return;
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onCommentDeleted(int commentId) {
                                    int index1 = -1;
                                    for (int j = 0; j < comments.size(); j++) {
                                        if (comments.get(j).id == commentId) {
                                            index1 = j;
                                            break;
                                        }
                                    }
                                    if (index1 > -1) {
                                        // message 8 removes the comment at arg1 from the list
                                        Message deleteMsg = handler.obtainMessage();
                                        deleteMsg.what = 8;
                                        deleteMsg.arg1 = index1;
                                        // commentCount is decremented here, before message 8 is
                                        // handled.
                                        detailBean.commentCount--;
                                        deleteMsg.sendToTarget();
                                    }
                                }

                                @Override
                                public void onItemAction(int commentId, int subId) {
                                    if (comments != null && comments.size() > 0) {
                                        for (int j = 0; j < comments.size(); j++) {
                                            CommentBean bean = comments.get(j);
                                            if (bean.id == commentId) {
                                                // Removes only the first sub-comment whose id
                                                // matches, then refreshes the adapter.
                                                for (int m = 0; m < bean.subList.size(); m++) {
                                                    if (bean.subList.get(m).id == subId) {
                                                        bean.subList.remove(m);
                                                        handler.sendEmptyMessage(10);
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                            commentList2.setLongClickListener(new CommentListView.CommentLongClickListener() {
                                @Override
                                public void onItemLongClick(View view) {
                                    // The view tag holds the row position in comments3 as text.
                                    // postId must parse as a long, and this handler does not catch
                                    // a parse failure.
                                    int position = Integer.valueOf(view.getTag().toString());
                                    commentDialog.bindComment(comments3.get(position), position, Long.parseLong(postId));
                                    if (!isFinishing()) {
                                        commentDialog.show();
                                    }
                                }
                            });
                            commentList2.setItemClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Failures from a bad tag, a bad position or a non-numeric
                                    // postId are caught and only printed.
                                    try {
                                        int id = view.getId();
                                        if (id == R.id.opinion_comment) {
                                            int position = Integer.valueOf(view.getTag().toString());
                                            commentDialog.bindComment(comments3.get(position), position, Long.parseLong(postId));
                                            if (!isFinishing()) {
                                                commentDialog.show();
                                            }
                                        } else if (id == R.id.opinion_like) {
                                            int position = Integer.valueOf(view.getTag().toString());
                                            togglePraise(position, true);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            commentsLayout.addView(commentList2.getView());
                        }
                        commentList2.setHotEntryVisible(hasMoreComments);
                        commentList2.setComments(comments3, Long.parseLong(postId));
                        commentsLayout.setVisibility(View.VISIBLE);
                    } else {
                        commentsLayout.setVisibility(View.GONE);
                    }
                    break;
                case 105:
                    lifeStatus.likeState = detailBean.likeState;
                    bindLikeSection();
                    break;
                case 106:
                    if (detailBean != null) {
                        // Toggles collected. Collecting shows the favorite hint dialog when it is
                        // enabled, otherwise a toast, and saves the collect record. Uncollecting
                        // deletes it. Records are keyed by "post" and adItemId.
                        if (detailBean.collected == 0) {
                            detailBean.collected = 1;
                            if (wallpaperManager.isFavoriteHintEnabled()) {
                                new FavoriteHintDialog(LifeDetailsActivity.this).show();
                            } else {
                                ViewUtils.showToast(context, 2131755450);
                            }
                            CalendarDatabase.getInstance(context).saveCollect("post", "" + adItemId, "");
                        } else {
                            detailBean.collected = 0;
                            ViewUtils.showToast(context, 2131755353);
                            CalendarDatabase.getInstance(context).deleteCollect("post", "" + adItemId);
                        }
                    }
                    break;
                case 107:
                    if (detailBean != null) {
                        // Same toggle as 106 but with no feedback. Collecting only sets the flag
                        // and stores nothing, while uncollecting still deletes the stored record.
                        if (detailBean.collected == 0) {
                            detailBean.collected = 1;
                        } else {
                            detailBean.collected = 0;
                            CalendarDatabase.getInstance(context).deleteCollect("post", "" + adItemId);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // Reports the page's scroll height back to the app through a click on a "webh:" link.
    private String scrollHeightScript
            = "javascript:var a=document.createElement('a');a.href='webh:'+document.body.scrollHeight;"
            + "setTimeout(function() {var e = document.createEvent('MouseEvents');e.initEvent('click', true, true);a.dispatchEvent(e);}, 100);";

}
