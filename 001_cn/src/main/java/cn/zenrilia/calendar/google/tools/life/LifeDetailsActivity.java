package cn.zenrilia.calendar.google.tools.life;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.ArticleBean;
import cn.zenrilia.calendar.google.bean.LifeDetailBean;
import cn.zenrilia.calendar.google.bean.SelectionBean;
import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.ETIconTextView;
import cn.zenrilia.calendar.google.common.customviews.ETWebView;
import cn.zenrilia.calendar.google.common.customviews.KeyboardListenRelativeLayout;
import cn.zenrilia.calendar.google.common.customviews.imageviewer.ImageViewer;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshLayout;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.life.video.ETMediaView;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.model.life.LifeStatus;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.sync.account.AccountUtils;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;
import java.util.ArrayList;
import java.util.Random;

import pl.droidsonroids.gif.GifImageView;

public class LifeDetailsActivity extends EFragmentActivity
        implements CommentOperateDialog.OperateListener {
    /**
     * These fields are static, so every open instance of this screen shares them.
     */
    public static boolean alertEnabled;
    public static long currentDetailId = -1L;
    private Context context;
    private WeRefreshLayout refreshLayout;
    private ETIconButtonTextView backButton;
    private TextView sendButton;
    private EditText commentInput;
    private ETIconButtonTextView actionButton;
    private MyListView commentList;
    private LoadingView loadingView;
    private View contentView;
    private LinearLayout commentBar;
    private RelativeLayout contentLayout;
    private LinearLayout imageLayout;
    private LinearLayout headerCommentLayout;
    private ETIconTextView iconTextView;
    private TextView emptyText;
    private TextView authorView;
    private TextView commentText;
    private TextView commentText2;
    private TextView favTextView;
    private TextView timeText;
    private LinearLayout likeLayout;
    private LinearLayout commentLayout;
    private LinearLayout reportLayout;
    private RelativeLayout adLayout;
    private TextView sourceText;
    private ETWebView webView;
    private long adItemId;
    private LinearLayout footerLayout;
    private int screenWidth;
    private int screenHeight;
    private int dialogWidth;
    private boolean isLoadingComments;
    private LoadingViewBottom bottomLoadingView;
    private int headerHeightThreshold;
    private CommentAdapter commentAdapter;
    private SyncSettings accountInfo;
    private LinearLayout praiseSection;
    private ShareDialog shareDialog;
    private TextView praiseCountText;
    private int videoHeight;
    private String[] hintTexts;
    private TextView headerText;
    private int videoWidth;
    private KeyboardListenRelativeLayout keyboardLayout;
    private RelativeLayout calendarLayout;
    private LinearLayout followLayout;
    private LinearLayout favLayout;
    private LinearLayout authorLayout;
    private UpdateBroadCastReceiver receiver;
    private ETIconButtonTextView actionButton2;
    private int scrollTargetY;
    private LifeMorePopup morePopup;
    private LinearLayout commentsLayout;
    private View inputPanel;
    private CommentListView commentView;
    private ETMediaView mediaView;
    private LinearLayout publishLayout;
    private ETNetworkImageView coverImage;
    private TextView videoTitleText;
    private FrameLayout fullscreenContainer;
    private RelativeLayout videoLayout;
    private long lastLoadTime;
    private long lastUpdateTime;
    private LinearLayout linkLayout;
    private ETNetworkImageView avatarImage;
    private ETNetworkImageView adImage;
    private TextView adTitleText;
    private ImageView arrowImage;
    private TextView adDescText;
    private ETADLayout adLayout2;
    private LinearLayout commentAnchor;
    private long calendarTime;
    private DetailFooterView footerView;
    private int lifeFrom;
    private CommentOperateDialog commentDialog;
    private String authorName;
    private FrameLayout loadingContainer;
    private TextView titleView;
    private ViewGroup videoParent;
    private int webHeight;
    private ArticleBean articleBean;
    private ViewGroup.LayoutParams videoLayoutParams;
    private TextView commentCountText;
    private TextView praiseText;
    private TextView shareText;
    private ImageView iconView;
    private ImageView coverImage2;
    private ImageView collectIcon;
    private LinearLayout topicLayout;
    private TextView topicText;
    private LinearLayout imagesLayout;
    private ImageView playIcon;
    private GifImageView gifView;
    private ImageView moreIcon;
    private TextView nameText;
    private TopicAndUrlTextView contentText;
    private ETNetworkImageView headerImage;
    private ImageView vipIcon;
    private ImageView commentCountText2;
    private LinearLayout tagLayout;
    private View inputView;
    private TextView followText;
    private TextView readCountText;
    private int commentPage = 0;
    public String postId = null;
    private boolean isLiked = false;
    /**
     * Every AdEventLogger call in this class passes this value as the source.
     */
    private int sourceType = 7;
    private int commentTotal = 0;
    private String position = "";
    private String postType = "";
    private String contentMeta = "";
    private boolean hasArticleData = false;
    private LifeDetailBean detailBean = new LifeDetailBean();
    private ArrayList<CommentBean> comments = new ArrayList<>();
    private String calendarNote = "";
    private String bookTitle = "";
    private boolean isFirstResume = true;
    private boolean commentsLoaded = false;
    private boolean hasAward = false;
    private boolean commentsExpanded = false;
    private String draftText = "";
    private LifeStatus lifeStatus = new LifeStatus();
    private boolean isShowingAd = false;
    private boolean isFirstVisit = false;
    private boolean isFollowed = false;
    private ArrayList<SelectionBean> selections = new ArrayList<>();
    private boolean commentsHidden = false;
    private boolean uploadCache = false;
    private ArrayList<CommentBean> hotComments = new ArrayList<>();
    private boolean isShowPopup = false;
    private boolean loadFromStart = false;
    private boolean isPaused = false;
    private boolean isVideoFullscreen = false;
    private boolean isKeyboardShown = false;
    private boolean isFromPush = false;
    private boolean isDeleted = false;
    private String mediaUrl = "";
    private long enterTime = 0L;
    private boolean isReported = false;
    private boolean isShareShown = false;
    private boolean canLoadMore = true;
    private boolean webLoaded = false;
    private boolean isAdFree = false;
    private String commentCursor = "";
    private int headlineCategoryId = -1;
    private String userKey = "";

    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The tag holds the image index as text. A missing or non-numeric tag is caught
                // below and opens nothing.
                int index = Integer.valueOf(v.getTag().toString());
                Intent intent = new Intent(LifeDetailsActivity.this, ImageViewer.class);
                // The viewer receives every image of the post, plus the index of the tapped one as
                // the starting position.
                intent.putExtra("pic_paths", detailBean.images);
                intent.putExtra("position", index);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * It posts the delayed snap that follows a smooth scroll to the comments.
     */
    UiHandler handler = new UiHandler();
    private boolean isWebHeightMeasured = false;

    /**
     * This one listener serves most of the screen and tells views apart by identity, so each view
     * it handles has to be a field assigned before clicks arrive.
     */
    private View.OnClickListener bottomClickListener = new View.OnClickListener() {

        @Override
        @TargetApi(21)
        public void onClick(View view) {
            if (view == backButton) {
                returnToMainOrClose();
            } else if (view == inputPanel) {
                hideInput();
            } else if (view == actionButton) {
                showShareDialog("", true);
                AdEventLogger.logEventDetailed("click", -201, sourceType, 0, "", "");
            } else if (view == sendButton) {
                // The text is trimmed, so a comment of only spaces is treated as empty and only
                // brings up the toast.
                final String comment = commentInput.getText().toString().trim();
                if (!TextUtils.isEmpty(comment)) {
                    // The field is cleared and a new hint picked before the comment is handed to
                    // completeTask.
                    commentInput.setText("");
                    // hintTexts must not be empty, because Random.nextInt throws for a bound of
                    // zero.
                    commentInput.setHint(hintTexts[new Random().nextInt(hintTexts.length)]);
                    completeTask(LifeDetailsActivity.this, comment, detailBean.postId + "", draftText);
                } else {
                    ViewUtils.showToast(context, getResources().getString(R.string.e_msg_comment_nil));
                }
                // The input is hidden whether or not a comment was sent.
                hideInput();

            } else if (view == iconView || view == titleView) {
                toggleLike();
            } else if (view == coverImage2 || view == commentCountText) {
                // The first comment row lands 46dp plus the comments layout height below the list
                // top.
                scrollTargetY = ViewUtils.dip2px(context, 46f) + commentsLayout.getHeight();

                int[] locations = new int[2];
                contentView.getLocationOnScreen(locations);
                int anchorY;
                // Both branches below work out to contentView's on-screen bottom minus 112dp minus
                // the comments layout height. For a top of -300 and a height of 2000, that is 1700
                // - 112dp - commentsLayout height.
                int topSpace = Math.abs(locations[1]);
                if (locations[1] > 0) {
                    anchorY = contentView.getHeight() + topSpace - ViewUtils.dip2px(LifeDetailsActivity.this.context, 112f) - commentsLayout.getHeight();
                } else {
                    anchorY = contentView.getHeight() - topSpace - ViewUtils.dip2px(LifeDetailsActivity.this.context, 112f) - commentsLayout.getHeight();
                }

                // Integer division makes this step in whole thousands: 2500 px gives 2 * 150 =
                // 300, and the 500 floor wins. Any distance under 4000 gives at most 3 * 150 =
                // 450, so the smooth scroll always runs for 500 ms.
                int duration = Math.max(Math.abs(anchorY) / 1000 * 150, 500);
                if (duration < 200) {
                    duration = 200;
                }
                // Distances of 4000 px or more jump straight to the first comment row instead of
                // animating.
                if (Math.abs(anchorY) >= 4000) {
                    commentList.setSelectionFromTop(commentList.getHeaderViewsCount(), scrollTargetY);
                } else {
                    commentList.smoothScrollBy(anchorY, duration);
                    // This runs after the same delay the smooth scroll uses. It pins the first row
                    // after the headers at scrollTargetY, so the list settles in the same place
                    // however far the animation got.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            commentList.setSelectionFromTop(commentList.getHeaderViewsCount(), scrollTargetY);
                        }
                    }, duration);
                }

                UmengLogger.logPostDetailEvent(LifeDetailsActivity.this, "comment", "click2comment");

            } else if (view == commentCountText2) {
                showShareDialog("", false);
                AdEventLogger.logEventDetailed("click", -202, sourceType, 0, "", "");
            } else if (view == headerText || view == commentBar) {


                // Only a logged-in user reaches the publish screen. Otherwise the login flow opens
                // with a toast explaining why.
                if (AccountUtils.isLogin(context)) {
                    Intent comIntent = new Intent(getApplicationContext(), LifePublishActivity.class);
                    comIntent.putExtra("Show_Fishpool", isExtUrl());
                    comIntent.putExtra("flag", 3);
                    comIntent.putExtra("post_id", postId);
                    comIntent.putExtra("extra_life_from", lifeFrom);
                    // A share link is passed only for posts whose type matches EXT_URL in any
                    // letter case and that have a non-empty link.
                    if (detailBean != null && "EXT_URL".equalsIgnoreCase(detailBean.type) && !TextUtils.isEmpty(detailBean.shareLink)) {
                        comIntent.putExtra("share_link", detailBean.shareLink);
                    }
                    // The optional extras are added only when they carry a positive id or a
                    // non-empty key, so the publish screen can tell a missing value from a set
                    // one.
                    if (adItemId > 0) {
                        comIntent.putExtra("ad_item_id", adItemId);
                    }
                    if (headlineCategoryId > 0) {
                        comIntent.putExtra("headline_category_id", headlineCategoryId);
                    }
                    if (!TextUtils.isEmpty(userKey)) {
                        comIntent.putExtra("userKey", userKey);
                    }
                    // Request code 1000 marks the publish screen's result when it comes back to
                    // this activity.
                    startActivityForResult(comIntent, 1000);

                } else {
                    Activity activity = LifeDetailsActivity.this;
                    LoginTransActivity.launchLoginWithToast(activity, activity.getResources().getString(R.string.e_login_msg_to_comment));
                }

            } else if (view == actionButton2) {
                requestCollect();
            } else if (view == likeLayout) {
                // A tap on the like layout is routed back through this listener as a tap on
                // iconView, so it behaves the same way.
                onClick(iconView);
            } else if (view == linkLayout) {
                try {
                    // The web view opens only for a non-empty URL that isAppInstalled reports as
                    // false. Any exception, such as a null shareJson, ends the tap with nothing
                    // opened.
                    if (!TextUtils.isEmpty(detailBean.shareJson.url) && !ViewUtils.isAppInstalled(LifeDetailsActivity.this, detailBean.shareJson.url)) {
                        Intent web = new Intent(LifeDetailsActivity.this, WebViewActivity.class);
                        web.putExtra("webUrl", detailBean.shareJson.url);
                        startActivity(web);
                    }
                } catch (Exception e) {
                }

            } else if (view == commentLayout) {
                // A tap on this layout likes the post only while nobody has praised it yet.
                if (detailBean.praiseList.size() <= 0) {
                    toggleLike();
                }

            } else if (view == calendarLayout) {
                // This is the retry path: it hides this layout, shows the spinner and requests
                // both the detail and its data again.
                calendarLayout.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.VISIBLE);
                loadingView.showLoading();
                fetchLifeDetail(postId);
                loadDetails(postId);
            } else if (view == reportLayout) {
                FeedbackDialog dialog = new FeedbackDialog(LifeDetailsActivity.this);
                dialog.setData(commentCursor, adItemId);
                dialog.show();
            } else if(view == imageLayout) {
                // Hiding the image overlay brings up the ad only when there is an ad id and the
                // screen is not ad-free.
                imageLayout.setVisibility(View.GONE);
                if(adItemId > 0 && !isAdFree) {
                    adLayout.setVisibility(View.VISIBLE);
                } else {
                    adLayout.setVisibility(View.GONE);
                }

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
                // WRAP_CONTENT lets the web view grow to its full content height in place of the
                // fixed height it had.
                layoutParams.height =  ViewGroup.LayoutParams.WRAP_CONTENT;
                webView.setLayoutParams(layoutParams);
                webView.requestLayout();
            }
        }
    };

    private View.OnClickListener commentActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                switch (v.getId()) {
                    case R.id.white_comment_zan:
                        // The tag holds the index of the comment inside comments.
                        int replyIndex = Integer.valueOf(v.getTag().toString());
                        togglePraise(replyIndex, false);
                        break;
                    case R.id.comment_content_action_reply:

                        int index = Integer.valueOf(v.getTag().toString());
                        // Long.parseLong throws if postId is null or not numeric, and comments.get
                        // throws if the tag index is outside the list. The catch below turns
                        // either case into no dialog.
                        commentDialog.bindComment(comments.get(index), index, Long.parseLong(postId));
                        // The dialog is not shown once the activity is finishing, because Android
                        // rejects a dialog window whose activity is going away.
                        if (!isFinishing()) {
                            commentDialog.show();
                        }

                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // Reports the page's scroll height back through a click on a "webh:" link.
    private String scrollHeightScript = "javascript:var a=document.createElement('a');a.href='webh:'+document" +
            ".body.scrollHeight;setTimeout(function() {var e = document.createEvent('MouseEvents');e.initEvent('click', true, true);" +
            "a.dispatchEvent(e);}, 100);";

    private int lastHeight = -1;

    private ShareDialog.ShareCallback shareListener = new ShareDialog.ShareCallback() {
        @Override
        public void onShareStart() {
        }

        @Override
        public void onShareFail() {
        }

        @Override
        public void onShareSuccess() {
            // The local share count rises only on success. The ad event is logged only when the
            // post carries an ad id.
            detailBean.shareCount++;
            if (adItemId > 0) {
                AdEventLogger.logEventWithCm("share_success", adItemId, sourceType, 0, position, "", contentMeta);
            }
        }
    };

}
