package cn.zenrilia.calendar.google.tools.life;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.LifePost;
import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.card.model.CardLabel;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.ETDisplayUtils;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.data.holder.IdHolder;
import cn.zenrilia.calendar.google.data.holder.PendingTask;
import cn.zenrilia.calendar.google.data.holder.PhantomStub;
import cn.zenrilia.calendar.google.data.holder.SectionStats;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ImageManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.VotePromptHelper;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;
import cn.zenrilia.calendar.google.tools.share.ShareManager;
import java.util.ArrayList;
import java.util.Random;
import org.greenrobot.eventbus.EventBus;

/**
 * Detail screen for a single life post, and the listener for the comment-operation dialog (reply,
 * copy, delete, report). It registers on EventBus in onCreate and unregisters in onBeforeClose.
 */
public class LifeDetailsActivity extends EFragmentActivity implements CommentOperateDialog.OperateListener {
    /**
     * This is static, so every instance shares it. The last one created overwrites it from its
     * "hasAdded" extra.
     */
    public static boolean alertEnabled = false;
    private Context context;
    private EditText commentInput;
    private LinearLayout commentLayout;
    private long adItemId;
    private AdDexBean adBean;
    private long collectionId;
    private ETADLayout adLayout2;
    private NetActionManager operator;
    private LinearLayout imageContainer;
    private SyncSettings accountInfo;
    private TextView titleView;
    private int lifeFrom;
    private CommentOperateDialog commentDialog;

    private int currentPage = 0;
    private String postId = null;
    private boolean hideTopButton = false;
    private int sourceType = 7;
    private int isAnchor = 0;
    private String position = "";
    private String extraArgs = "";
    private String contentMeta = "";
    private boolean isCollapsed = false;
    private LifePost detailBean = new LifePost();
    private ArrayList<CommentBean> comments = new ArrayList<>();
    private String bookTitle = "";
    private String commentText = "";
    private boolean feedbackEnabled = true;
    private boolean isFeedback = false;
    private String draftText = "";
    private SectionStats lifeStatus = new SectionStats();
    private boolean isFromFeedList = false;
    private boolean autoReply = false;
    private ArrayList<CommentBean> comments3 = new ArrayList<>();
    private boolean isFirstVisit = false;
    private boolean commentsExpanded = false;
    private boolean hasAward = false;
    private boolean isAdFree = false;
    private String commentCursor = "";
    private int headlineCategoryId = -1;
    private String userKey = "";
    private String extraFrom;
    private ShareDialog shareDialog;
    UiHandler handler = new UiHandler();
    private int dialogWidth;
    private int headerHeightThreshold;
    private String[] hintTexts;
    private LinearLayout commentSection;
    /**
     * These are the message codes handled by UiHandler. UPDATE_PRAISE refreshes the main comment
     * list and UPDATE_PRAISE_CMT refreshes the last-reply list.
     */
    private static final int SHOW_TOAST = 6;
    private static final int UPDATE_PRAISE = 10;
    private static final int UPDATE_PRAISE_CMT = 104;
    /**
     * Builds a link to "webh:" plus the page's scroll height and clicks it after 100 ms, so the
     * height reaches the app as a navigation to that URL.
     */
    private String scrollHeightScript = "javascript:var a=document.createElement('a');a.href='webh:'+document.body.scrollHeight;setTimeout(function() {var e = document.createEvent('MouseEvents');e.initEvent('click', true, true);a.dispatchEvent(e);}, 100);";

    private void closeOrBackToMain() {
        if (LoginState.getCount() > 0) {
            close();
        } else {
            // Nothing left to return to, so open the main screen first
            Intent intent = new Intent(LifeDetailsActivity.this, MainActivity.class);
            // These extras tell the main screen which screen launched it and ask it to scroll to
            // the bottom.
            intent.putExtra("from_where", LifeDetailsActivity.class.getSimpleName());
            intent.putExtra("scroll_to_bottom", true);
            startActivity(intent);
            close();
        }
    }

    private void addPlaceholderView() {
        // 没有评论
        TextView textView = new TextView(this);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup
                .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(getResources().getColor(R.color.otp));
        textView.setTextSize(14);
        textView.setText(R.string.life_comment_none);
        commentLayout.addView(textView);
    }

    /**
     * i indexes comments3 when z is true, otherwise comments. Views are never touched here; every
     * refresh is requested through handler messages.
     */
    private void togglePraise(final int i, final boolean z) {
        final CommentBean commentBean = z ? this.comments3.get(i) : this.comments.get(i);
        this.operator.togglePraise(this.context, commentBean, new NetActionManager.PraiseCallback() {
            @Override
            public void onResult(boolean result, boolean liked) {
                if (result) {
                    if (liked) {
                        commentBean.has_praised = 1;
                        CommentBean commentBean2 = commentBean;
                        commentBean2.praise_num++;
                    } else {
                        commentBean.has_praised = 0;
                        CommentBean commentBean3 = commentBean;
                        commentBean3.praise_num--;
                    }
                    if (z) {
                        //在末条回复中
                        LifeDetailsActivity.this.handler.sendEmptyMessage(UPDATE_PRAISE_CMT);
                    } else {
                        // A comment can appear in both lists as separate objects, so the matching
                        // id in comments3 gets the same change. Only the first match is updated.
                        LifeDetailsActivity.this.handler.sendEmptyMessage(UPDATE_PRAISE);
                        // 更新末条回复的点赞
                        if (LifeDetailsActivity.this.comments3 == null || LifeDetailsActivity.this.comments3.size() <= 0) {
                            return;
                        }
                        for (int count = 0; count < LifeDetailsActivity.this.comments3.size(); count++) {
                            CommentBean comment = (CommentBean) LifeDetailsActivity.this.comments3.get(count);
                            if (comment.id == commentBean.id) {
                                if (liked) {
                                    comment.has_praised = 1;
                                    comment.praise_num++;
                                } else {
                                    comment.has_praised = 0;
                                    comment.praise_num--;
                                }
                                LifeDetailsActivity.this.handler.sendEmptyMessage(UPDATE_PRAISE_CMT);
                                return;
                            }
                        }
                    }
                } else if (liked) {
                    Message message = LifeDetailsActivity.this.handler.obtainMessage();
                    message.what = SHOW_TOAST;
                    message.obj = LifeDetailsActivity.this.context.getString(R.string.tips_comment_praise_failed);
                    LifeDetailsActivity.this.handler.sendMessage(message);
                } else {
                    Message message2 = LifeDetailsActivity.this.handler.obtainMessage();
                    message2.what = SHOW_TOAST;
                    message2.obj = LifeDetailsActivity.this.context.getString(R.string.tips_comment_cancel_praise_failed);
                    LifeDetailsActivity.this.handler.sendMessage(message2);
                }
            }
        });
    }

    @Override
    public int getAsGestureViewScale() {
        return 8;
    }

    @Override
    public void reply(long postId,int commentId, String str, int baseCommentId) {
        // Replying requires a logged-in account. Otherwise the login screen opens and nothing is
        // sent.
        if (!SinaLoginChecker.isLoggedIn(this)) {
            LoginTransActivity.launchLoginWithToast(this, getResources().getString(R.string.please_login_first));
            return;
        }
        Intent intent = new Intent(this, LifePublishActivity.class);
        intent.putExtra("flag", 3);
        intent.putExtra("Show_Fishpool", isExtUrl());
        // The ids are passed as strings, so the publish screen must read them with getStringExtra.
        intent.putExtra("post_id", postId+"");
        intent.putExtra("reply_to_comment_id", commentId+"");
        intent.putExtra("reply_to_nick", str);
        intent.putExtra("base_comment_id", baseCommentId+"");
        // Request code 1000 must match the check in onActivityResult, or the new-comment updates
        // never run.
        startActivityForResult(intent, 1000);
    }

    @Override
    public void copy(String text) {
        // This uses the application context, and the toast shows only when the clipboard service
        // was obtained.
        ClipboardManager clipboardManager = (ClipboardManager) ApplicationManager.appContext.getSystemService("clipboard");
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText("", text));
            ViewUtils.showToast(this, getResources().getString(R.string.comment_copy_success));
        }
    }

    @Override
    public void delete2(final int commentId,final int replyId) {
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setMessage(R.string.del_comment_confirm);
        messageDialog.setPositiveButton(R.string.yes, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal runs only after "yes"; "no" just closes the dialog.
                LifeDetailsActivity.this.removeComment(commentId,replyId);
            }
        });
        messageDialog.setNegativeButton(R.string.no, null);
        messageDialog.show();
    }

    @Override
    public void report(String objId) {
        loadPageContent(objId);
    }

    @Override
    protected boolean shouldTrackUsageTime() {
        return true;
    }

    @Override
    protected void onBeforeClose() {
        EventBus.getDefault().unregister(this);
        // Progress is posted only when there was something to count and at least one item was
        // done.
        if (this.lifeStatus.totalCount != 0 && this.lifeStatus.doneCount > 0) {
            EventBus.getDefault().post(this.lifeStatus);
        }
        // collectionId defaults to -1 when the extra is absent, so only a real collection whose
        // post is not hidden is reported.
        if (this.collectionId > 0 && this.detailBean != null && this.detailBean.hidden == 0) {
            EventBus.getDefault().post(new IdHolder(this.collectionId));
        }
        ViewUtils.hideKeyboard(this.commentInput);
        super.onBeforeClose();
    }

    public void shareTo(String shareType, boolean refresh) {
        this.shareDialog = new ShareDialog(this);
        this.shareDialog.setCallback(this.shareListener);
        this.shareDialog.enableSilentShare();
        this.shareDialog.dismiss();
        this.shareDialog.prepare();
        this.shareDialog.setEventTarget("share", this.detailBean.postId, this.sourceType);
        // This is the default thumbnail width, a third of the screen minus 36dp. Example: 1080 px
        // wide at density 3 gives (1080 - 108) / 3 = 324.
        int widthDp = (ETDisplayUtils.screenWidth - ViewUtils.dip2px(this.context.getApplicationContext(), 36.0f)) / 3;
        // With one or two images the first view's own width is used instead, since it is wider
        // than a third.
        if (this.imageContainer.getChildCount() > 0 && this.detailBean.images.length <= 2) {
            try {
                widthDp = ((ETNetworkImageView) this.imageContainer.getChildAt(0)).getViewWidth();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String str = "";
        String str2 = "";
        // The first post image wins; the cover URL is the fallback. str is the local cached path
        // and str2 the remote URL.
        if (this.detailBean.images != null && this.detailBean.images.length > 0) {
            str2 = this.detailBean.images[0];
            str = ImageManager.getInstance(this.context).getCachedImagePath(this
                    .detailBean.images[0], widthDp);
        } else if (!TextUtils.isEmpty(this.detailBean.coverUrl)) {
            str2 = this.detailBean.coverUrl;
            str = ImageManager.getInstance(this.context).getCachedImagePath(this
                    .detailBean.coverUrl, widthDp);
        }
        // Non-photo posts put the share link inside the text. Photo posts send plain text and pass
        // the link separately.
        if (!this.detailBean.type.equals("PHOTO")) {
            String str3 = this.detailBean.shareLink;
            this.shareDialog.setShareContent(this.commentText + "\n" + str3, "", str, str3);
            this.shareDialog.setShareSource(this.commentText + getString(R.string.app_url));
        } else {
            if (!TextUtils.isEmpty(str)) {
                this.shareDialog.setShareContent(this.commentText, getString(R.string
                        .app_title), str, this.detailBean.shareLink);
            } else {
                this.shareDialog.setShareContentWithType(this.commentText, getString(R.string
                        .app_title), 2131232902, this.detailBean.shareLink);
            }
            this.shareDialog.setShareSource(this.commentText);
        }
        if (!TextUtils.isEmpty(str2)) {
            ShareDialog.shareController.setShareImage(str2);
        }
        this.shareDialog.registerShareTypes();
        this.shareDialog.hideSharePanels();
        // When refresh is true, the panel is shown before any direct share starts.
        if (refresh) {
            showShareDialog();
        }
        // The known types go straight to one channel. Any other value opens the full share dialog
        // and logs a view event.
        switch (shareType) {
            case "qq":
                ShareDialog.shareController.startShare("qq");
                break;
            case "wx":
                ShareDialog.shareController.startShare("wx");
                break;
            case "pyq":
                ShareDialog.shareController.startShare("pyq");
                break;
            case "copy":
                ShareDialog.shareController.startShare("cpty_2_clip");
                break;
            case "qzone":
                ShareDialog.shareController.startShare("qq_zone");
                break;
            case "weibo":
                ShareDialog.shareController.startShare("weibo");
                break;
            default:
                this.shareDialog.show();
                AdEventLogger.logEventDetailed("view", -210L, 28, 0, "",
                        "");
                break;
        }
    }

    public void resizeContentLayout() {
        try {
            // The visible band starts below twice the status bar height plus 48dp. Example: 72 px
            // bar at density 3 gives 72 + 72 + 144 = 288.
            int top = ViewUtils.getStatusBarHeight(this) + ViewUtils.getStatusBarHeight(this) + ViewUtils.dip2px(this, 48.0f);
            // The band ends 50dp above the bottom of the screen.
            int height = ETDisplayUtils.screenHeight - ViewUtils.dip2px(this, 50.0f);
            AdLayoutHelper.updateAllAdViews(commentSection, top, height);
            if (this.adLayout2.getVisibility() == View.VISIBLE) {
                this.adLayout2.checkVisible(top, height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1000) {
            VotePromptHelper.clearPostUnDoneFlag();
            CardLabel cardLabel = new CardLabel();
            PendingTask pendingTask = new PendingTask();
            // This runs only after a comment was published from reply(). Listeners get the post id
            // so they can refresh it.
            pendingTask.priority = 0;
            pendingTask.content = this.postId;
            EventBus.getDefault().post(pendingTask);
            LifePost lifePost = this.detailBean;
            if (lifePost != null) {
                lifePost.commentCount++;
            }
            // The count sent here is the value after the increment.
            cardLabel.count = lifePost.commentCount;
            cardLabel.text = this.postId;
            EventBus.getDefault().post(cardLabel);
            this.draftText = "";
            // hintTexts must not be empty, because nextInt(0) throws.
            this.commentInput.setHint(this.hintTexts[new Random().nextInt(this.hintTexts.length)]);
            ((InputMethodManager) ApplicationManager.appContext.getSystemService(Context
                    .INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.commentInput.getWindowToken(), 0);
            EventBus.getDefault().post(new PhantomStub());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateVideoLayout();
        bindComments();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (ApplicationManager.peacockEnabled) {
            window.addFlags(524288);
        }
        setRequestedOrientation(1);
        if (Build.VERSION.SDK_INT >= 14) {
            this.isFirstVisit = true;
        } else {
            this.isFirstVisit = false;
        }
        setContentView(R.layout.activity_details_life);
        ShareManager.sharingEnabled = false;
        this.context = getApplicationContext();
        // Dialog width and header height derive from the screen height
        int screenHeight = ETDisplayUtils.screenHeight;
        // Example: a screen height of 1920 gives a dialog width of 1280.
        this.dialogWidth = (screenHeight * 2) / 3;
        this.headerHeightThreshold = (int) (screenHeight * LifeViewConfig.getHeaderHeightRatio());
        this.currentPage = ViewUtils.getStatusBarHeight(getApplicationContext());
        this.bookTitle = getIntent().getStringExtra("title");
        this.postId = getIntent().getStringExtra("tid");
        this.sourceType = getIntent().getIntExtra("md", this.sourceType);
        this.hasAward = getIntent().getBooleanExtra("isPlayVideo", this.hasAward);

        long eventId = 0L;
        this.adItemId = getIntent().getLongExtra("ad_item_id", 0);
        this.isAnchor = getIntent().getIntExtra("is_anchor", this.isAnchor);
        getIntent().getStringExtra("objstring");
        this.hideTopButton = getIntent().getBooleanExtra("isForbiden", false);
        this.commentsExpanded = getIntent().getBooleanExtra("isFromLifeCircle", false);
        this.isCollapsed = getIntent().getBooleanExtra("showSoftKeyboard", false);
        this.autoReply = getIntent().getBooleanExtra("fromLifeList", false);
        alertEnabled = getIntent().getBooleanExtra("hasAdded", false);
        this.isAdFree = getIntent().getBooleanExtra("isFromFunnyCard", false);
        this.collectionId = getIntent().getLongExtra("coll_id", -1);
        getIntent().getIntExtra("rcmd_tag_type", 0);
        getIntent().getStringExtra("contact_scheme");
        this.extraFrom = getIntent().getStringExtra("extra_from");
        this.lifeFrom = getIntent().getIntExtra("extra_life_from", -1);

        // A missing "tid" becomes "". Long.parseLong below then throws, is caught, and eventId
        // stays 0.
        if (this.postId == null) {
            this.postId = "";
        }
        // If this extra is present at all, feedbackEnabled is turned off. isFeedback is true only
        // when the value is 1.
        if (getIntent().hasExtra("is_feedback")) {
            this.isFeedback = 1 == getIntent().getIntExtra("is_feedback", 0);
            this.feedbackEnabled = false;
        }
        // pos, args and c_m are normalised to "" so later string use never sees null.
        this.position = getIntent().getStringExtra("pos");
        if (TextUtils.isEmpty(this.position)) {
            this.position = "";
        }
        this.extraArgs = getIntent().getStringExtra("args");
        if (TextUtils.isEmpty(this.extraArgs)) {
            this.extraArgs = "";
        }
        this.contentMeta = getIntent().getStringExtra("c_m");
        if (TextUtils.isEmpty(this.contentMeta)) {
            this.contentMeta = "";
        }
        this.commentCursor = getIntent().getStringExtra("transDislikeTags");
        this.headlineCategoryId = getIntent().getIntExtra("headline_category_id", -1);
        if (getIntent().getExtras() != null) {
            this.userKey = ViewUtils.getBundleString(getIntent().getExtras(), "userKey");
        }
        this.accountInfo = SyncSettings.getInstance(this.context);
        this.hintTexts = getResources().getStringArray(R.array.add_life_comment_text_hint_options);
        this.commentDialog = new CommentOperateDialog(this);
        this.commentDialog.setListener(this);
        // Registration must come before initViews, and it is undone in onBeforeClose.
        EventBus.getDefault().register(this);
        initViews();
        disableGestureViewWhenIdle();
        this.operator = NetActionManager.getInstance();
        // Posts opened from the life circle use their numeric post id for the exit event. All
        // others use ad_item_id, which defaults to 0.
        if (this.commentsExpanded) {
            try {
                eventId = Long.parseLong(this.postId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            eventId = this.adItemId;
        }
        setPageEventInfo("exit", eventId, this.sourceType, 0, this.position, this
                .extraArgs, this.contentMeta);
    }

}
