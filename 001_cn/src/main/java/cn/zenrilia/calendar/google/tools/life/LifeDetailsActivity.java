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
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;
import java.util.ArrayList;
import java.util.Random;
import pl.droidsonroids.gif.GifImageView;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import cn.zenrilia.calendar.google.common.AppSettings;
import jallalor.mobi.market.download.DownloadMarketService;
import jallalor.mobi.market.download.DownloadTask;
import app.support.StringUtils;
import app.support.Md5Utils;
import android.util.TypedValue;
import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.bean.LifePost;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.TokenEncoder;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.appinfo.AppInfo;
import cn.zenrilia.calendar.google.data.holder.PendingTask;
import cn.zenrilia.calendar.google.data.holder.SectionStats;
import cn.zenrilia.calendar.google.manager.ETNetworkCustomView;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import java.util.Calendar;
import java.util.Hashtable;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.BitmapFactory;
import android.webkit.WebSettings;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.VotePromptHelper;
import cn.zenrilia.calendar.google.tools.share.ShareResources;
import com.google.gson.JsonObject;
import java.io.File;
import java.util.concurrent.Executors;
import jallalor.mobi.market.download.DownloadTaskManager;
import android.os.Build;
import base.util.net.url.UrlFormatter;
import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.baselib.component.widget.etimageloader.image.ETNetImageView;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.EcalendarTableNoteBook;
import cn.zenrilia.calendar.google.bean.NoteMedia;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.module.mine.ui.PerHomepageActivity;
import cn.zenrilia.calendar.google.module.mine.ui.PraiseListActivity;
import cn.zenrilia.calendar.google.tools.life.widget.NetworkImageHolder;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;
import cn.zenrilia.calendar.google.tools.life.content.PraiseUser;
import cn.zenrilia.calendar.google.data.WeatherRepository;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import androidx.core.content.ContextCompat;
import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.calendar.google.common.ETBaseListView;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import android.graphics.Color;
import cn.zenrilia.calendar.google.common.RootDetector;
import cn.zenrilia.calendar.google.tools.screen.DetailActivity;
import app.core.log.Logger;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.card.model.CardLabel;
import cn.zenrilia.calendar.google.data.holder.IdHolder;
import cn.zenrilia.calendar.google.data.holder.PhantomStub;
import cn.zenrilia.calendar.google.manager.ImageManager;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.tools.share.ShareManager;
import android.content.pm.ActivityInfo;
import android.widget.BaseAdapter;
import cn.zenrilia.calendar.google.data.holder.TimedValue;
import cn.zenrilia.calendar.google.life.video.LifeVideoPlayer;
import cn.zenrilia.calendar.google.life.video.VideoHolder;
import cn.zenrilia.calendar.google.sync.events.SyncValue;
import cn.zenrilia.calendar.google.tools.window.ApkInstaller;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.os.Handler;
import cn.zenrilia.calendar.google.common.util.TempObjectStore;
import cn.zenrilia.calendar.google.module.life.ui.PostsDetailActivity;
import cn.zenrilia.calendar.google.tools.read.FavoriteHintDialog;

/**
 * Detail page for a single life post, with its comment list below a header view. It receives
 * actions from the comment long-press dialog through OperateListener. Every UI change goes through
 * UiHandler as a numbered message, so it always runs on the main thread.
 */
public class LifeDetailsActivity extends EFragmentActivity
        implements CommentOperateDialog.OperateListener {
    /**
     * Static, so it is shared by every instance of this screen. onCreate sets it from the
     * "hasAdded" extra, TimedValue events may change it and onDestroy clears it. When true, the
     * external page is loaded with "?alert=1" appended, both in updateView and in message 103.
     */
    public static boolean alertEnabled;
    /**
     * Static. onResume stores adItemId here, and the TimedValue handler compares against it when
     * an event carries endMillis -1. It holds -1 until the first resume.
     */
    public static long currentDetailId = -1L;
    /**
     * Holds the application context set in onCreate, not this activity. It is used for toasts,
     * strings and system services, including from worker threads; dialogs and activity starts use
     * LifeDetailsActivity.this instead.
     */
    private Context context;
    private WeRefreshLayout refreshLayout;
    private ETIconButtonTextView backButton;
    private TextView sendButton;
    private EditText commentInput;
    private ETIconButtonTextView actionButton;
    /**
     * The comment list. initViews adds contentView as its header and bottomLoadingView as its
     * footer, so list positions are shifted by getHeaderViewsCount() before they index comments.
     */
    private MyListView commentList;
    private LoadingView loadingView;
    // MyListView头部控件
    private View contentView;
    private LinearLayout commentBar;
    private RelativeLayout contentLayout;
    private LinearLayout imageLayout;
    private LinearLayout headerCommentLayout;
    private ETIconTextView iconTextView;
    private TextView emptyText;
    private TextView authorView;
    /**
     * Copied from detailBean.displayText each time updateDetail parses a response, and used as the
     * share text in shareTo.
     */
    private String commentText = "";
    private TextView commentText2;
    private TextView favTextView;
    private TextView timeText;
    private LinearLayout likeLayout;
    private LinearLayout commentLayout;
    private LinearLayout reportLayout;
    private RelativeLayout adLayout;
    private TextView sourceText;
    private ETWebView webView;
    /**
     * Item id from the "ad_item_id" extra, 0 when absent. updateView raises values of 0 or less to
     * 1 for RTEXT and EXT_URL posts. A positive value with isFromFunnyCard false shows favLayout,
     * and the value is also the key of the local collect table and the id in the "return" log.
     */
    private long adItemId;
    private RelativeLayout footerLayout;
    private int screenWidth;
    private int screenHeight;
    /**
     * Two thirds of StoragePaths.maxCount, set in onCreate. It is the starting minimum height of
     * the WebView container and the line between short and tall pages in the "webh:" height
     * handling. Example: maxCount 1920 gives 1280.
     */
    private int dialogWidth;
    private boolean isLoadingComments;
    private LoadingViewBottom bottomLoadingView;
    /**
     * StoragePaths.maxCount times LifeViewConfig.getHeaderHeightRatio(). A reported page taller
     * than this is clipped to it, and scrolling the header by this much sets heightFixed. The
     * clipping check also requires the value to be positive.
     */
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
    private LinearLayout calendarLayout;
    private LinearLayout followLayout;
    private RelativeLayout favLayout;
    private LinearLayout authorLayout;
    private ETIconButtonTextView actionButton2;
    /**
     * Offset in pixels from the list top at which the first comment row is placed after a tap on
     * the comment count: 46 dp plus the height of commentsLayout.
     */
    private int scrollTargetY;
    private LinearLayout commentsLayout;
    private View inputPanel;
    private LifeListBuilder relatedReadBuilder;
    private ETMediaView mediaView;
    private LinearLayout publishLayout;
    private ETNetworkImageView coverImage;
    private TextView videoTitleText;
    private FrameLayout fullscreenContainer;
    private RelativeLayout videoLayout;
    /**
     * lastLoadTime is stamped in onResume; onPause adds the time since then to lastUpdateTime,
     * which onDestroy logs as "t" in the "return" event. lastUpdateTime is therefore the total
     * foreground time in milliseconds.
     */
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
    /**
     * Milliseconds of the date on the calendar card; 0 means the current date. Message 1 copies
     * detailBean.createTime here when circleId is "27".
     */
    private long calendarTime = 0L;
    private int lifeFrom;
    private CommentOperateDialog commentDialog;
    private String authorName;
    private FrameLayout loadingContainer;
    private TextView titleView;
    private ViewGroup videoParent;
    private int webHeight;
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
    private TextView contentText;
    private ETNetworkImageView headerImage;
    private ImageView vipIcon;
    private TextView commentCountText2;
    private LinearLayout tagLayout;
    private View inputView;
    private TextView followText;
    private TextView readCountText;
    private int firstVisiblePosition = 0;
    /**
     * Post id from the "tid" extra, replaced by "" when absent, and sent as post_id in every
     * request. The comment dialog paths and commentList2 call Long.parseLong on it, so they expect
     * a decimal number.
     */
    public String postId = null;
    /**
     * True between onResume and onPause. VideoHolder events are ignored while it is false, so
     * fullscreen switches only happen on a resumed screen.
     */
    private boolean isLiked = false;
    /**
     * Source code from the "md" extra, default 7. It is passed to most log calls, and 99 selects
     * the -900 page-view event in reportPageView.
     */
    private int sourceType = 7;
    private int visibleEndPosition = 0;
    private String position = "";
    private String postType = "";
    private String contentMeta = "";
    /**
     * Set only by fetchLifeDetail, true on status 1000. Message 1 renders only when this and
     * commentsLoaded are both true, so the header waits for both requests.
     */
    private boolean hasArticleData = false;
    /**
     * Shared post object. Worker threads write it through updateDetail, toggleLike and
     * completeTask while the main thread reads it in updateView and the handler. It starts as an
     * empty LifePost, so it is non-null before the first response.
     */
    private LifePost detailBean = new LifePost();
    /**
     * Top-level comments shown by commentAdapter. Messages 3 and 4 fill it, message 8 removes from
     * it, and list clicks index it after subtracting the header count.
     */
    private ArrayList<CommentBean> comments = new ArrayList<CommentBean>();
    private String calendarNote = "";
    private String bookTitle = "";
    /**
     * Lets onResume skip the delayed resizeContentLayout on the first resume; message 1 schedules
     * its own.
     */
    private boolean isFirstResume = true;
    /**
     * Set by loadDetails: true on status 1000, false on 1007. Paired with hasArticleData as the
     * gate in message 1.
     */
    private boolean commentsLoaded = false;
    /**
     * Starts from the "isPlayVideo" extra. updateDetail copies detailBean.hasVideoTag in only
     * while it is still false, so once true it stays true.
     */
    private boolean hasAward = false;
    private boolean isFromLifeCircle = false;
    private String draftText = "";
    /**
     * Summary sent on EventBus from onBeforeClose. Message 5 fills it with totalCount 1 and the
     * current counts, and message 7 sets totalCount 2 after a deletion. It is posted only when
     * totalCount is non-zero and doneCount, the post id, is positive.
     */
    private SectionStats lifeStatus = new SectionStats();
    private boolean isShowingAd = false;
    /**
     * True on API 14 and above (onCreate). It decides whether initViews prepares the video player,
     * whether EXT_URL posts with a video file play inline, and whether loadDetails sends message
     * 105.
     */
    private boolean isFirstVisit = false;
    /**
     * Set by a SyncValue event. The next onResume clears it and reloads the detail, the dynamic
     * data and both comment lists.
     */
    private boolean isFollowed = false;
    private ArrayList<SelectionBean> selections = new ArrayList<>();
    /**
     * Turned on by message 1 when detailBean.circleId is "27". updateView then shows the calendar
     * card instead of the content, related reads stay hidden and reportPageView logs the -3 event.
     */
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
    /**
     * From the "isFromFunnyCard" extra. When true, favLayout is hidden and bindSource clears the
     * title, whatever adItemId holds.
     */
    private boolean isFromFunnyCard = false;
    /**
     * From the "transDislikeTags" extra and possibly null. It is handed to FeedbackDialog.setData
     * together with adItemId when the report layout is tapped.
     */
    private String commentCursor = "";
    /**
     * From the "headline_category_id" extra, -1 when absent. The comment bar sends it to the
     * publish screen only when positive, and a reply on an EXT_URL post sends it as
     * "major_tag_id".
     */
    private int headlineCategoryId = -1;
    /**
     * Read from the extras bundle through ViewUtils.getBundleString. It is forwarded to the
     * publish screen when non-empty and to favoriteItemInternal on every like.
     */
    private String userKey = "";

    /**
     * Opens the image viewer at the tapped image. updateView tags each image view with its index
     * i, so the tag text parses back to that index; any failure, such as a missing tag, is printed
     * and the tap does nothing.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int index = Integer.valueOf(v.getTag().toString());
                Intent intent = new Intent(LifeDetailsActivity.this, ImageViewer.class);
                intent.putExtra("pic_paths", detailBean.images);
                intent.putExtra("position", index);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * binds to the main looper and every message and posted runnable runs there.
     */
    UiHandler handler = new UiHandler();
    private boolean isWebHeightMeasured = false;

    /**
     * One listener for most buttons. Each branch compares the clicked view with a field by
     * identity, so initViews must have bound those fields before clicks arrive.
     */
    private View.OnClickListener bottomClickListener = new View.OnClickListener() {

        @Override
        @TargetApi(21)
        public void onClick(View view) {
            if (view == backButton) {
                closeOrBackToMain();
            } else if (view == inputPanel) {
                hideInput();
            } else if (view == actionButton) {
                // refresh true makes shareTo call showShareDialog, which adds the post-specific
                // items such as delete, save or font size before the dialog opens.
                shareTo("", true);
                AdEventLogger.logEventDetailed("click", -201, sourceType, 0, "", "");
            } else if (view == sendButton) {
                // The text is trimmed first, so input of only spaces counts as empty and shows the
                // e_msg_comment_nil toast instead of posting.
                final String comment = commentInput.getText().toString().trim();
                if (!TextUtils.isEmpty(comment)) {
                    commentInput.setText("");
                    // The input is cleared and a random hint chosen before the request starts; the
                    // keyboard is hidden in both branches.
                    commentInput.setHint(hintTexts[new Random().nextInt(hintTexts.length)]);
                    // completeTask receives the comment text, the post id and draftText, and
                    // passes them to LifeCache.publishShortComment in that order on a worker
                    // thread; the result comes back as message 2.
                    completeTask(LifeDetailsActivity.this, comment, detailBean.postId + "", draftText);
                } else {
                    ViewUtils.showToast(context, getResources().getString(R.string.e_msg_comment_nil));
                }
                hideInput();

            } else if (view == iconView || view == titleView) {
                toggleLike();
            } else if (view == coverImage2 || view == commentCountText) {
                // Where the first comment row ends up: 46 dp plus the height of commentsLayout
                // below the top of the list.
                scrollTargetY = ViewUtils.dip2px(context, 46f) + commentsLayout.getHeight();

                int[] locations = new int[2];
                // locations[1] is the header's top on screen; it becomes negative once the header
                // has scrolled up past the screen top.
                contentView.getLocationOnScreen(locations);
                int anchorY;
                int topSpace = Math.abs(locations[1]);
                // Both branches equal header height + locations[1] - 112 dp - commentsLayout
                // height, the distance from the current position to the comment area. Example:
                // height 3000, top -500, 112 dp = 336 px and commentsLayout 400 give 3000 - 500 -
                // 336 - 400 = 1764.
                if (locations[1] > 0) {
                    anchorY = contentView.getHeight() + topSpace - ViewUtils.dip2px(LifeDetailsActivity.this.context, 112f) - commentsLayout.getHeight();
                } else {
                    anchorY = contentView.getHeight() - topSpace - ViewUtils.dip2px(LifeDetailsActivity.this.context, 112f) - commentsLayout.getHeight();
                }

                // Integer division: 1764 gives 1764 / 1000 = 1, times 150 is 150, raised to 500 ms
                // by the max. A 3500 px distance also ends at 500 ms, since 3 * 150 = 450.
                int duration = Math.max(Math.abs(anchorY) / 1000 * 150, 500);
                if (duration < 200) {
                    duration = 200;
                }
                // Distances of 4000 px or more jump straight to the comments; shorter ones animate
                // first.
                if (Math.abs(anchorY) >= 4000) {
                    commentList.setSelectionFromTop(commentList.getHeaderViewsCount(), scrollTargetY);
                } else {
                    commentList.smoothScrollBy(anchorY, duration);
                    // After the animation time the list is snapped so the first row below the
                    // header sits exactly scrollTargetY from the top, whatever offset
                    // smoothScrollBy left.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            commentList.setSelectionFromTop(commentList.getHeaderViewsCount(), scrollTargetY);
                        }
                    }, duration);
                }

                UmengLogger.logPostDetailEvent(LifeDetailsActivity.this, "comment", "click2comment");

            } else if (view == shareIcon) {
                // refresh false: the dialog opens through the default branch of shareTo without
                // the items that showShareDialog adds.
                shareTo("", false);
                AdEventLogger.logEventDetailed("click", -202, sourceType, 0, "", "");
            } else if (view == headerText || view == commentBar) {


                // Commenting needs a login; otherwise the login screen opens with the
                // e_login_msg_to_comment toast.
                if (SinaLoginChecker.isLoggedIn(context)) {
                    Intent comIntent = new Intent(getApplicationContext(), LifePublishActivity.class);
                    comIntent.putExtra("Show_Fishpool", isExtUrl());
                    // flag 3 with request code 1000 is the pair every publish path here uses;
                    // onActivityResult reacts to 1000 with RESULT_OK.
                    comIntent.putExtra("flag", 3);
                    comIntent.putExtra("post_id", postId);
                    comIntent.putExtra("extra_life_from", lifeFrom);
                    // share_link is attached only for EXT_URL posts that have one; ad_item_id,
                    // headline_category_id and userKey only when they are set.
                    if (detailBean != null && "EXT_URL".equalsIgnoreCase(detailBean.type) && !TextUtils.isEmpty(detailBean.shareLink)) {
                        comIntent.putExtra("share_link", detailBean.shareLink);
                    }
                    if (adItemId > 0) {
                        comIntent.putExtra("ad_item_id", adItemId);
                    }
                    if (headlineCategoryId > 0) {
                        comIntent.putExtra("headline_category_id", headlineCategoryId);
                    }
                    if (!TextUtils.isEmpty(userKey)) {
                        comIntent.putExtra("userKey", userKey);
                    }
                    startActivityForResult(comIntent, 1000);

                } else {
                    Activity activity = LifeDetailsActivity.this;
                    LoginTransActivity.launchLoginWithToast(activity, activity.getResources().getString(R.string.e_login_msg_to_comment));
                }

            } else if (view == actionButton2 || view == collectIcon || view == collectNumText) {
                // The same collect action serves actionButton2, collectIcon and collectNumText.
                requestCollect();
            } else if (view == likeLayout) {
                // Tapping the like area behaves like tapping iconView, which leads to toggleLike.
                onClick(iconView);
            } else if (view == linkLayout) {
                try {
                    // Opens the shared link in WebViewActivity only when it is non-empty and
                    // ViewUtils.isAppInstalled returns false for it. A null shareJson throws
                    // inside the try and the tap is ignored.
                    if (!TextUtils.isEmpty(detailBean.shareJson.link) && !ViewUtils.isAppInstalled(LifeDetailsActivity.this, detailBean.shareJson.link)) {
                        Intent web = new Intent(LifeDetailsActivity.this, WebViewActivity.class);
                        web.putExtra("webUrl", detailBean.shareJson.link);
                        startActivity(web);
                    }
                } catch (Exception e) {
                }

            } else if (view == commentLayout) {
                // With no praise avatars in the row, tapping it likes the post; once avatars are
                // shown this branch does nothing, and the avatars and trailing image handle their
                // own clicks.
                if (detailBean.praiseList.size() <= 0) {
                    toggleLike();
                }

            } else if (view == emptyView) {
                // Retry from the empty view: hides it, shows the spinner and restarts both fetches
                // so message 1 can render again. Message 9 with an object removes this click
                // listener, so that case offers no retry.
                emptyView.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.VISIBLE);
                loadingView.showLoading();
                fetchLifeDetail(postId);
                loadDetails(postId);
            } else if (view == reportLayout) {
                // The dialog gets commentCursor (the "transDislikeTags" extra) together with
                // adItemId.
                FeedbackDialog dialog = new FeedbackDialog(LifeDetailsActivity.this);
                dialog.setData(commentCursor, adItemId);
                dialog.show();
            } else if(view == imageLayout) {
                // Hiding the image overlay brings up the ad only when there is an ad id and the
                // screen was not opened from a funny card.
                imageLayout.setVisibility(View.GONE);
                if(adItemId > 0 && !isFromFunnyCard) {
                    adLayout.setVisibility(View.VISIBLE);
                } else {
                    adLayout.setVisibility(View.GONE);
                }

                // The WebView may have been given a fixed height while the overlay was up;
                // WRAP_CONTENT lets it size to its page again.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
                layoutParams.height =  ViewGroup.LayoutParams.WRAP_CONTENT;
                webView.setLayoutParams(layoutParams);
                webView.requestLayout();
            }
        }
    };

    /**
     * Listener for buttons inside main-list rows. CommentItemView.bind receives it with the row
     * position, and the tag of the clicked view carries that position in comments.
     */
    private View.OnClickListener commentActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                switch (v.getId()) {
                    case R.id.comment_praise_ll:
                        int replyIndex = Integer.valueOf(v.getTag().toString());
                        // false selects comments, the main list, rather than comments3.
                        togglePraise(replyIndex, false);
                        break;
                    case R.id.comment_icon_img:

                        int index = Integer.valueOf(v.getTag().toString());
                        // The dialog gets the bean and its index; Long.parseLong needs a numeric
                        // postId, and a failure lands in the catch below.
                        commentDialog.bindComment(comments.get(index), index, Long.parseLong(postId));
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

    /**
     * Loaded into the WebView by message 102. The page creates a link whose href is "webh:"
     * followed by document.body.scrollHeight and clicks it after 100 ms; that click reaches
     * shouldOverrideUrlLoading, which is how the page height gets back to Java.
     */
    private String scrollHeightScript = "javascript:var a=document.createElement('a');a.href='webh:'+document.body.scrollHeight;setTimeout(function() {var e = document.createEvent('MouseEvents');e.initEvent('click', true, true);a.dispatchEvent(e);}, 100);";

    /**
     * Last short page height in pixels, or -1. A first short report only stores itself and asks
     * again, a second one is applied, and any tall report resets it to -1.
     */
    private int lastHeight = -1;

    /**
     * Only success acts: it counts the share locally and, for items with adItemId > 0, logs
     * share_success. onResume also calls onShareSuccess when ShareManager.sharingEnabled was set
     * while the screen was away.
     */
    private ShareDialog.ShareCallback shareListener = new ShareDialog.ShareCallback() {
        @Override
        public void onShareCancel() {
        }

        @Override
        public void onShareFailed() {
        }

        @Override
        public void onShareSuccess() {
            detailBean.shareCount++;
            if (adItemId > 0) {
                AdEventLogger.logEventWithCm("share_success", adItemId, sourceType, 0, position, "", contentMeta);
            }
        }
    };

    /**
     * Set by the EXT_URL web-page branch of updateView and cleared at the start of each
     * updateView. While true, the progress callback shows the loading view below 80 percent.
     */
    private boolean isFromFeedList = false;
    private LinearLayout bottomLayout2;
    /**
     * Download state of the ad apk: 1 while the task reports progress, 2 after a failure, 0 after
     * success. loadAd queues nothing while it is 1, and AdClickListener deletes the old file
     * before retrying when it is 2.
     */
    private int downloadState = 0;
    private LinearLayout actionBar2;
    private TextView authorTextView;
    /**
     * Set by the list scroll listener once the header has moved by headerHeightThreshold. After
     * that, "webh:" height reports are ignored, so the WebView size stops changing while the
     * reader scrolls.
     */
    private boolean heightFixed = false;

    // Removes a deleted reply from its parent comment and refreshes the list
    private CommentItemView.CommentActionCallback subCommentDeleteListener = new CommentItemView.CommentActionCallback() {
        @Override
        public void onAction(int commentId, int subCommentId) {
            // Only the first matching reply of the first comment with that id is removed; message
            // 104 then rebinds commentList2 from comments3.
            if (comments != null && comments.size() > 0) {
                for (int i = 0; i < comments.size(); i++) {
                    CommentBean bean = comments.get(i);
                    if (bean.id == commentId) {
                        for (int j = 0; j < bean.subList.size(); j++) {
                            if (bean.subList.get(j).id == subCommentId) {
                                bean.subList.remove(j);
                                handler.sendEmptyMessage(104);
                                return;
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Listener handed to DownloadMarketService by loadAd before queueing the pre-download.
     */
    private DownloadMarketService.TaskListener downloadListener = new DownloadMarketService.TaskListener() {
        @Override
        public void onDownloadSuccess(String path, String netUrl) {
            downloadState = 0;
            // A finished download goes straight to the installer.
            ApkInstaller.install(getApplicationContext(), path);
        }

        @Override
        public void onTaskFailed(String url) {
            downloadState = 2;
            // Removing the failed task makes isFileDownloaded report false, so a later attempt
            // queues the download again.
            DownloadTaskManager.removeTask(url);
        }

        @Override
        public void onTaskStopped(String s) {}

        @Override
        public void onTaskCanceled(String s) {}

        @Override
        public void onTaskUpdated(DownloadTask task) {
            downloadState = 1;
        }
    };

    private MyListView commentListView;
    private TextView likeCountTextView;
    private TextView dayText;
    private TextView calendarNoteText;
    private LinearLayout actionBar;
    private RelativeLayout bottomLayout;
    private LinearLayout relatedReadsLayout;
    /**
     * NetActionManager singleton, assigned in onCreate after initViews. removeComment,
     * loadPageContent and togglePraise use it, and each callback result turns into a handler
     * message.
     */
    private NetActionManager operator;
    private TextView mediaTitle;
    private TextView contentTextView;
    private TextView dateTextView;
    private TextView headerTitleText;
    private ImageView extraIcon;
    private LinearLayout bodyLayout;
    private ImageView imageIcon;
    private GifImageView gifImage;
    private ImageView bottomArrow;
    private TextView nameTextView;
    private TopicAndUrlTextView contentText2;
    private ETNetworkImageView userAvatar;
    private ImageView badgeIcon;
    private LinearLayout imageContainer;
    private TextView authorText;
    private boolean isForbidden = false;
    private String savedText = "";
    private String savedTitle = "";
    private boolean isFeedback = false;
    private SectionStats sectionStats = new SectionStats();
    private String extraArgs = "";
    private FontSizeDialog dialogHelper;
    private boolean creditsRequesting = false;
    private ArrayList<SelectionBean> relatedReads = new ArrayList<>();
    private TextView headTitleTextView;
    private boolean isRefreshing = false;
    private AdDexBean adBean;
    private LinearLayout shareLayout;
    private View bottomView;
    private LinearLayout editLayout;
    private LinearLayout titleBar;
    private FrameLayout mediaContainer;
    private TextView linkContentText;
    private TextView collectNumText;
    private TextView authorTextView1;
    private TextView collectText;
    private ImageView followIcon;
    private LinearLayout votesLayout;
    private ImageView closeIcon;
    private ImageView shareIcon;
    private View adItemView;
    /**
     * Added to the footer height only when pendingFitWindows is set in initViews.
     */
    private int headerOffset = 0;
    // 标识展开输入面板
    private boolean showInputOnStart = false;
    /**
     * Cleared when the delete key is pressed on an empty input.
     */
    private String replyTarget = "";
    /**
     * loadedCommentPage and maxPage come from the "page" and "total" fields of order-type 1
     * responses, defaulting to 1. The footer loading view shows while page < total, for example
     * page 1 of total 3.
     */
    private int loadedCommentPage;
    private int maxPage;
    private int statusBarHeight = 0;
    private boolean isVideo = false;
    /**
     * Replies returned for order type 4, shown by commentList2 inside the header's commentsLayout.
     * loadComments swaps in a new list only when the response had items, so an empty response
     * keeps the old ones.
     */
    private ArrayList<CommentBean> comments3 = new ArrayList<>();
    /**
     * Set to true when a loadComments thread starts and back to false when it ends.
     */
    private boolean isLastPage;
    private String shareContent = "";
    private boolean isLiking = false;
    /**
     * For order type 4: true when "total" exceeds "page", for example total 3 and page 1. Message
     * 104 uses it to show commentList2's extra entry.
     */
    private boolean hasMoreComments = false;
    /**
     * From the "coll_id" extra, -1 when absent. onBeforeClose posts an IdHolder with it when it is
     * positive and the post is not collected (hidden 0).
     */
    private long collectionId;
    private int isAnchor = 0;
    private boolean showSoftKeyboard = false;
    /**
     * True until the first rendering message 1 clears it. When the intent carries "is_feedback",
     * onCreate clears it early, so message 1 then skips the comment requests and the delayed
     * comment-count tap.
     */
    private boolean feedbackEnabled = true;
    /**
     * From the "fromLifeList" extra; makes the first rendering message 1 simulate a comment-count
     * tap after 500 ms.
     */
    private boolean fromLifeList = false;
    private String extraFrom;
    /**
     * Named message codes; the literals 6, 10 and 104 used elsewhere in this class are the same
     * messages.
     */
    private static final int SHOW_TOAST = 6;
    private static final int UPDATE_PRAISE = 10;
    private static final int UPDATE_PRAISE_CMT = 104;
    /**
     * Where the video view sat before going fullscreen: its parent, its child index and its layout
     * params. Position 0 events and the back key put it back with these.
     */
    private ViewGroup originalParent;
    private int originalIndex;
    private ViewGroup.LayoutParams layoutParams;
    /**
     * Set once onPause has paused the WebView; onResume resumes it only after that.
     */
    private boolean hasPausedWebView = false;
    private RelativeLayout emptyView;
    /**
     * Set by every message 1, even while the data gate is still closed. Message 11 shows the error
     * view only while this is false.
     */
    private boolean articleLoaded = false;
    /**
     * Created once by message 104 and added once to commentsLayout; later 104 messages only rebind
     * it.
     */
    private CommentListView commentList2;

    /**
     * Builds the WebView on the first call and does nothing later, so updateView can call it on
     * each render. The view goes into bottomLayout2, whose minimum height starts at dialogWidth,
     * and its text zoom comes from AppSettings, where the font-size dialog saves it.
     */
    private void initWebView() {
        if (webView == null) {
            try {
                webView = new ETWebView(this);
                webView.setIsNeedReceive(true);
                bottomLayout2.setMinimumHeight(dialogWidth);
                webView.initSettings(this, true);

                bottomLayout2.addView(webView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                webView.getSettings().setTextZoom(AppSettings.getInstance(context).getWebViewSize());

                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                        // isShowingAd is set only by the EXT_URL web-page path. The ad loads once,
                        // on the first finished page of a post with noAd 0, and the flag is then
                        // cleared.
                        if (isShowingAd && detailBean.noAd == 0) {
                            loadAd();
                            isShowingAd = false;
                        }

                        // Unless links open in a new page, each finished page schedules one height
                        // measurement: message 102 loads scrollHeightScript. A pending 102 is
                        // removed first, so several page-finish calls produce a single
                        // measurement.
                        if (webView != null && !webView.openLinksInNewPage) {
                            if (handler.hasMessages(102)) {
                                handler.removeMessages(102);
                            }
                            handler.sendEmptyMessage(102);
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode,
                                                String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        // Either code posts message 9 with 1 as its object.
                        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == 404) {
                            // A non-null obj makes message 9 show its other empty text and remove
                            // the retry click.
                            Message msg = handler.obtainMessage(9, Integer.valueOf(1));
                            msg.sendToTarget();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (!TextUtils.isEmpty(url)) {
                            String info = "";
                            // In-page share links: the text after the first "=" is the share type.
                            // Example: a URL with the share marker ending in "=wx" gives "wx",
                            // which shareTo sends straight to that channel; without "=" the type
                            // is "" and the share dialog opens.
                            if (url.contains("zhwnl://tools/share")) {
                                if (url.contains("=")) {
                                    int st = TextUtils.indexOf(url, "=") + 1;
                                    info = TextUtils.substring(url, st, url.length());
                                }
                                shareTo(info, false);
                                return true;
                            }

                            // Height reports from scrollHeightScript end here and are not loaded.
                            if (url.startsWith("webh:")) {
                                ViewUtils.log("theHeight url:" + url);
                                try {
                                    if (!heightFixed) {
                                        // The number after "webh:" is the page height in CSS
                                        // pixels, converted with dip2px. Example: "webh:600" at
                                        // density 3 gives 1800 px.
                                        String theHeightStr = url.trim().replace("webh:", "");
                                        int theHeight = Integer.valueOf(theHeightStr);
                                        theHeight = ViewUtils.dip2px(context, theHeight);
                                        ViewUtils.log("theHeight:" + theHeight);
                                        // The author layout is hidden first; only the tall-page
                                        // branch below shows it again.
                                        authorLayout.setVisibility(View.GONE);

                                        if (adItemId > 0 && !isFromFunnyCard) {
                                            favLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            favLayout.setVisibility(View.GONE);
                                        }

                                        // Short page, below dialogWidth: the first report only
                                        // schedules another measurement after 500 ms and stores
                                        // the height, and the next short report applies it.
                                        // Example with dialogWidth 1280: 900 px, then 900 px
                                        // again, sets the WebView height to 900.
                                        if (theHeight < dialogWidth) {
                                            if (lastHeight == -1) {
                                                //try again!
                                                if (handler.hasMessages(102)) {
                                                    handler.removeMessages(102);
                                                }
                                                handler.sendEmptyMessageDelayed(102, 500);
                                            } else {
                                                // Heights under 150 px are replaced by dialogWidth.
                                                if (theHeight < 150) {
                                                    theHeight = dialogWidth;
                                                }
                                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) webView.getLayoutParams();
                                                lp.height = theHeight;
                                                webView.setLayoutParams(lp);

                                                bottomLayout2.setMinimumHeight(theHeight);
                                                webView.requestLayout();
                                            }
                                            lastHeight = theHeight;
                                        } else {
                                            // Page taller than headerHeightThreshold: the WebView
                                            // is clipped to the threshold, the author layout
                                            // appears and favLayout hides.
                                            if (theHeight > headerHeightThreshold && headerHeightThreshold > 0) {
                                                //limit height!
                                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) webView.getLayoutParams();
                                                lp.height = headerHeightThreshold;
                                                webView.setLayoutParams(lp);
                                                bottomLayout2.setMinimumHeight(headerHeightThreshold);

                                                //reformat layout
                                                webView.requestLayout();
                                                authorLayout.setVisibility(View.VISIBLE);
                                                favLayout.setVisibility(View.GONE);
                                            } else if (lastHeight != -1 && theHeight > lastHeight + 30) {
                                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) webView.getLayoutParams();
                                                lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                                                webView.setLayoutParams(lp);
                                                webView.setMinimumHeight(theHeight / 2);

                                                //reformat layout
                                                webView.requestLayout();
                                            }
                                            // Any report at or above dialogWidth resets
                                            // lastHeight, so the next short report starts the
                                            // retry sequence again.
                                            lastHeight = -1;
                                        }
                                    }
                                } catch (Exception e) {}
                                return true;
                            }

                            // App-scheme links go to ViewUtils.handleUrl first; if it does not
                            // take them they fall through to the rules below.
                            if (url.startsWith(ViewUtils.SCHEME_PREFIX)) {
                                if (ViewUtils.handleUrl(LifeDetailsActivity.this, url)) {
                                    return true;
                                }
                            }

                            if (webView.openLinksInNewPage) {
                                if (url.startsWith("zhwnl://main/adddata") && adItemId > 0) {
                                    AdEventLogger.logEventDetailed("remind", adItemId, 1, 0, "", "");
                                }

                                if (!ViewUtils.handleUrl(LifeDetailsActivity.this, url)) {
                                    Intent intent = new Intent(LifeDetailsActivity.this, WebViewActivity.class);
                                    intent.putExtra("webUrl", url);
                                    startActivity(intent);
                                }
                            } else {
                                view.loadUrl(url);
                            }
                        }
                        // Every branch returns true, so no link navigates the WebView by itself;
                        // in-place navigation happens only through view.loadUrl above.
                        return true;
                    }
                });

                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        // The loading view hides from 80 percent progress; below that it is shown
                        // only for the EXT_URL web page.
                        if (newProgress >= 80) {
                            loadingView.setVisibility(View.GONE);
                        } else if (isFromFeedList) {
                            loadingView.setVisibility(View.VISIBLE);
                        }
                        super.onProgressChanged(view, newProgress);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renders the header from detailBean on the main thread. Message 1 calls it each time both
     * fetches have reported, so it can run more than once and clears the containers it fills
     * before refilling them. contentView, hidden in initViews, becomes visible here.
     */
    private void updateView() {
        isFromFeedList = false;
        contentView.setVisibility(View.VISIBLE);

        //用户头像
        userAvatar.loadUrl(detailBean.avatar, R.drawable.new_user_icon);
        //用户名及头衔
        switch (detailBean.lastUserStatus) {
            // lastUserStatus 1 and 0 each get their own badge; any other value hides it.
            case 1:
                badgeIcon.setVisibility(View.VISIBLE);
                badgeIcon.setImageResource(R.drawable.td_huawu);
                break;
            case 0:
                badgeIcon.setVisibility(View.VISIBLE);
                badgeIcon.setImageResource(R.drawable.td_pinan);
                break;
            default:
                badgeIcon.setVisibility(View.GONE);
                break;
        }
        nameTextView.setText(detailBean.nick);

        //显示时间
        if (detailBean.showTime == 1) {
            commentCountText2.setVisibility(View.VISIBLE);
            commentCountText2.setText(detailBean.createTimeText);
        } else {
            commentCountText2.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(detailBean.displayAddress)) {
            authorTextView.setVisibility(View.GONE);
        } else {
            authorTextView.setVisibility(View.VISIBLE);
            authorTextView.setText(detailBean.displayAddress);
        }
        // isExpert shows imageIcon and isVip the GIF badge.
        imageIcon.setVisibility(detailBean.isExpert ? View.VISIBLE : View.GONE);
        gifImage.setVisibility(detailBean.isVip ? View.VISIBLE : View.GONE);
        //是否有收藏功能
        if (isFeedback || detailBean.feedbackFlag != 0) {
            favLayout.setVisibility(View.GONE);
        } else {
            if (adItemId > 0 && !isFromFunnyCard) {
                favLayout.setVisibility(View.VISIBLE);
            } else {
                favLayout.setVisibility(View.GONE);
            }
        }
        //分享链接
        if (detailBean.shareJson != null) {
            // The share-link card shows whenever shareJson exists, with its image or a fallback
            // drawable, and an arrow when the link has a video.
            linkLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(detailBean.shareJson.image)) {
                coverImage.loadUrl(detailBean.shareJson.image, R.drawable.image_default);
            } else {
                coverImage.setImageResource(R.drawable.network);
            }
            arrowImage.setVisibility(detailBean.shareJson.hasVideo ? View.VISIBLE : View.GONE);
            contentTextView.setText(detailBean.shareJson.title);

            // With a description: black 18 dip one-line title plus the description line. Without:
            // gray 14 dip title on up to two lines and no description.
            if (!TextUtils.isEmpty(detailBean.shareJson.desc)) {
                contentTextView.setTextColor(getResources().getColor(R.color.text_color_black));
                contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                contentTextView.setMaxLines(1);
                dateTextView.setVisibility(View.VISIBLE);
                dateTextView.setText(detailBean.shareJson.desc);
            } else {
                contentTextView.setTextColor(getResources().getColor(R.color.text_color_gray9));
                contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                contentTextView.setMaxLines(2);
                dateTextView.setVisibility(View.GONE);
            }
        } else {
            linkLayout.setVisibility(View.GONE);
        }

        // Calendar-card mode for circle "27": the content views are hidden and the card shows the
        // date of calendarTime, its lunar date and the stored summary.
        if (commentsHidden == true) {
            loadingView.setVisibility(View.GONE);
            bodyLayout.setVisibility(View.GONE);
            contentText2.setVisibility(View.GONE);
            imageContainer.setVisibility(View.GONE);
            bottomLayout2.setVisibility(View.GONE);
            imageLayout.setVisibility(View.GONE);
            relatedReadsLayout.setVisibility(View.GONE);

            if (adItemId > 0 && !isFromFunnyCard) {
                favLayout.setVisibility(View.VISIBLE);
            } else {
                favLayout.setVisibility(View.GONE);
            }
            calendarLayout.setVisibility(View.VISIBLE);
            Calendar mCalendar = Calendar.getInstance();

            // calendarTime 0 keeps the current time. Calendar.MONTH counts from zero, hence the +
            // 1 below.
            if (calendarTime > 0) {
                mCalendar.setTimeInMillis(calendarTime);
            }
            int mYear = mCalendar.get(Calendar.YEAR);
            int mMonth = mCalendar.get(Calendar.MONTH) + 1;
            int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
            // Year and month go to likeCountTextView as two padded parts joined by ".", the day to
            // dayText and a formatted date to nameText.
            likeCountTextView.setText(StringUtils.padTwo(mYear) + "." + StringUtils.padTwo(mMonth));
            dayText.setText(StringUtils.padTwo(mDay));
            nameText.setText(ViewUtils.formatDate(mYear, mMonth, mDay, 1));
            CnNongLiManager lm = new CnNongLiManager();
            // The returned array is read as [0] lunar year, [1] month and [2] day (both counted
            // from 1, hence the - 1 when indexing the name tables), [3] the index for cyclicalm,
            // and [6] equal to 1 for a leap month, which adds the str_leap prefix.
            long[] nongliYearMonthDate = lm.calGongliToNongli(mYear, mMonth, mDay);
            String year_value = nongliYearMonthDate[6] == 1 ? context.getString(R.string.str_leap) : "";
            year_value += CnNongLiManager.lunarMonth[(int) nongliYearMonthDate[1] - 1] + CnNongLiManager.lunarDate[(int) nongliYearMonthDate[2] - 1];
            String cyclicalYear = lm.AnimalsYear((int) nongliYearMonthDate[0]);
            String ganzhi_value = lm.cyclicalm((int) nongliYearMonthDate[3]) + cyclicalYear + context.getString(R.string.year);
            // contentText gets the cyclical name, the animal year and the year string; authorView
            // gets the lunar month and day names.
            contentText.setText(ganzhi_value);
            authorView.setText(year_value);
            // The note is set only when non-empty, so an empty summary leaves the previous text.
            if (!TextUtils.isEmpty(calendarNote)) {
                calendarNoteText.setText(calendarNote);
            }
        } else {
            //查看富文本类型的时候
            if (detailBean.type.equals("RTEXT")) {
                if (adItemId <= 0) {
                    adItemId = 1;
                }
                // userStatus -1 on a post that allows ads hides the body and the time, and loads
                // the ad and source label 300 ms later.
                if (detailBean.userStatus == -1 && detailBean.noAd == 0) {
                    bodyLayout.setVisibility(View.GONE);
                    commentCountText2.setVisibility(View.GONE);
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            loadAd();
                            bindSource();
                        }
                    }, 300);
                } else {
                    bodyLayout.setVisibility(View.VISIBLE);
                }
                contentText2.setVisibility(View.GONE);
                imageContainer.setVisibility(View.GONE);
                bottomLayout2.setVisibility(View.VISIBLE);
                initWebView();
                if (webView != null) {
                    webView.scrollEnabled = false;
                    webView.cacheEnabled = false;
                    webView.resetState();
                    // The content is wrapped in a full page with a device-width viewport and
                    // images capped at the page width, so wide images scale down.
                    StringBuffer htmlData = new StringBuffer();
                    // The script swaps each line break for a 4 px div on load and then runs any
                    // earlier onload. It replaces br_col[0] on each pass: the collection is live,
                    // so the replaced node leaves it and the next br moves to index 0, while len
                    // is fixed at the start, so every original br is replaced.
                    htmlData.append("<html><head>")
                            .append("<meta name=\"viewport\" content=\"initial-scale=1.0,width=device-width\" />")
                            .append("<style>img{max-width:100%;height:auto !important;}</style>")
                            .append("</head><body>").append(detailBean.content)
                            .append("<script>\n" +
                                    "        var old = window.onload;\n" +
                                    "        window.onload = function() {\n" +
                                    "            var br_col = document.getElementsByTagName('br');\n" +
                                    "            for (var i = 0, len = br_col.length; i < len; i++) {\n" +
                                    "                br_col[0].outerHTML = '<div class=\"br\" style=\"height:4px;\"></div>';\n" +
                                    "            }\n" +
                                    "            old && old();\n" +
                                    "        }\n" +
                                    "    </script>")
                            .append("</body></html>");
                    // When this page finishes, onPageFinished schedules the height measurement
                    // that sizes the WebView.
                    webView.loadDataWithBaseURL("", htmlData.toString(), "text/html", "UTF-8", null);
                }
                loadingView.setVisibility(View.GONE);
            } else if (detailBean.type.equals("EXT_URL")) {//视频播放

                if (adItemId <= 0) {
                    adItemId = 1;
                }
                commentCountText2.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(detailBean.videoFile) && isFirstVisit) {
                    updateVideoLayout();

                    // The top share button hides, and actionButton2 follows adItemId through
                    // setActionVisibility.
                    actionButton.setVisibility(View.GONE);
                    setActionVisibility(View.VISIBLE);

                    bodyLayout.setVisibility(View.GONE);
                    contentText2.setVisibility(View.GONE);
                    imageContainer.setVisibility(View.GONE);
                    bottomLayout2.setVisibility(View.GONE);
                    imageLayout.setVisibility(View.VISIBLE);
                    mediaView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    avatarImage.loadUrl(detailBean.avatar, -1);
                    mediaTitle.setText(detailBean.nick);
                    authorText.setText(detailBean.title);
                    // The player gets the video file, cover and title; it starts by itself only
                    // when the network type name is "WIFI", otherwise the user starts it.
                    mediaView.setVideoInfo(detailBean.videoFile, detailBean.coverUrl, detailBean.title, "", false);
                    String network = ViewUtils.getNetworkTypeName(context);
                    if (network.equals("WIFI")) {
                        mediaView.startPlayback();
                    }
                } else {
                    // Web-page path: isFromFeedList drives the loading view from the progress
                    // callback, and isShowingAd makes onPageFinished load the ad once.
                    isFromFeedList = true;
                    isShowingAd = true;
                    bodyLayout.setVisibility(View.GONE);
                    contentText2.setVisibility(View.GONE);
                    imageContainer.setVisibility(View.GONE);
                    bottomLayout2.setVisibility(View.VISIBLE);
                    initWebView();
                    if (webView != null) {
                        webView.scrollEnabled = false;
                        webView.cacheEnabled = false;
                        webView.resetState();
                        if (alertEnabled) {
                            webView.loadUrl(detailBean.extUrl + "?alert=1");
                        } else {
                            webView.loadUrl(detailBean.extUrl);
                        }

                    }
                    // bindSource fills the title bar from detailBean.source and the host of
                    // extUrl.
                    bindSource();
                }
            } else {
                // Other types, for example PHOTO: text through LifeCache.buildContentSpans, then
                // one full-width image view per URL.
                bodyLayout.setVisibility(View.VISIBLE);
                bottomLayout2.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(detailBean.content)) {
                    contentText2.setVisibility(View.VISIBLE);
                    contentText2.setText(LifeCache.buildContentSpans(detailBean.content, detailBean.goOut, true));
                } else {
                    contentText2.setVisibility(View.GONE);
                }

                if (detailBean.images != null && detailBean.images.length > 0) {
                    // Cleared first, so a repeated updateView does not add the images twice.
                    imageContainer.removeAllViews();
                    imageContainer.setVisibility(View.VISIBLE);

                    for (int i = 0; i < detailBean.images.length; i++) {
                        ETNetworkCustomView imageView = new ETNetworkCustomView(this);
                        imageView.setAdjustViewBounds(true);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // 15 dp above the first image, 10 dp between the others.
                        layoutParams.topMargin = ViewUtils.dip2px(this, i == 0 ? 15f : 10f);

                        imageView.loadUrl(detailBean.images[i], R.drawable.gray);

                        imageContainer.addView(imageView, layoutParams);

                        // The index tag is what imageClickListener parses to open the viewer at
                        // this image.
                        imageView.setTag(i);
                        imageView.setOnClickListener(imageClickListener);
                    }
                } else {
                    imageContainer.setVisibility(View.GONE);
                }
                loadingView.setVisibility(View.GONE);
            }
        }

        // This check runs after the type branches, so it decides favLayout's final visibility for
        // every post type.
        if (adItemId > 0 && !isFromFunnyCard) {
            favLayout.setVisibility(View.VISIBLE);
        } else {
            favLayout.setVisibility(View.GONE);
        }
        // 点赞
        bindLikeSection();

        // 收藏状态更新
        if (adItemId != 0) {
            // The collected state comes from the local database, and refreshCollectIcon below
            // draws it.
            refreshFavoriteState();
        }

        //底部收藏小图标
        refreshCollectIcon();

        //底部评论评论框
        if (detailBean.feedbackFlag == 1) {
            // feedbackFlag 1 shows the reply box; the keyboard listener hides it again only when
            // feedbackFlag is 0.
            keyboardLayout.setVisibility(View.VISIBLE);
        }
        // 提醒列表
        try {
            // Cleared first so repeated renders do not stack cards. alertsArray is a JSON array,
            // and each element becomes an EventCardView; malformed JSON ends the loop silently and
            // keeps the cards already added.
            actionBar.removeAllViews();
            if (!TextUtils.isEmpty(detailBean.alertsArray)) {
                actionBar.setVisibility(View.VISIBLE);
                JSONArray array = new JSONArray(detailBean.alertsArray);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = (JSONObject) array.get(i);
                    EventItem eventItem = new EventItem(item);
                    EventCardView eventCardView = new EventCardView(this, eventItem, detailBean.shareLink);
                    actionBar.addView(eventCardView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            } else {
                actionBar.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
        }

        // Posts opened with the "isForbiden" extra lose the bottom bar and the reply area.
        if (isForbidden) {
            bottomLayout.setVisibility(View.INVISIBLE);
            bottomArrow.setVisibility(View.INVISIBLE);
            footerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Asks NetActionManager.checkStatus to delete the comment. On success message 8 removes it
     * from both lists by the id in arg2, the local count drops, message 5 reloads the dynamic data
     * and a PendingTask with priority 1 and the post id goes out on EventBus. On failure message 6
     * shows replyDeleteFailed.
     */
    private void removeComment(int comment_Id,int position) {
        operator.checkStatus(context,comment_Id,
                new NetActionManager.BooleanCallback() {
                    @Override
                    public void onResult(boolean success) {
                        Message msg = handler.obtainMessage();
                        if (success) {
                            msg.what = 8;
                            msg.arg1 = position;
                            msg.arg2 = comment_Id;
                            handler.sendMessage(msg);
                            detailBean.commentCount--;
                            handler.sendEmptyMessage(5);
                            PendingTask task = new PendingTask();
                            task.priority = 1;
                            task.content = postId;
                            EventBus.getDefault().post(task);
                            return;
                        }
                        msg.what = 6;
                        msg.obj = context.getString(R.string.replyDeleteFailed);
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * Worker-thread POST to postCollectStatsUrl with the same signed parameter set as loadDetails.
     * Status 1000 sends message 13, which marks the post collected and refreshes; any other status
     * or exception is dropped.
     */
    private void submitPostAction() {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    // The auth token is the JSON of the access token, "ANDROID" and the device id,
                    // encoded with TokenEncoder.
                    json.put("acctk", accountInfo.getAccessToken());
                    json.put("up", "ANDROID");
                    json.put("device", accountInfo.getDeviceId());
                    String acctk = TokenEncoder.encode(json.toString().getBytes());
                    // Same device hash recipe as loadDetails.
                    String devid = Md5Utils.md5Hex((themeManager.getImei()
                            + themeManager.getImsi() + themeManager.getMac()).getBytes());
                    String vercode = (context.getPackageManager().getPackageInfo(
                            context.getPackageName(), 0).versionCode) + "";
                    Hashtable<String, String> params = new Hashtable<String, String>();
                    params.put("app_key", "YOUR_APP_KEY");
                    params.put("app_ts", System.currentTimeMillis() + "");
                    params.put("devid", devid);
                    params.put("local_svc_version", vercode);
                    params.put("auth_token", acctk);
                    params.put("uid", accountInfo.getUid());
                    params.put("post_id", postId);
                    params.put("locale", "zh_CN");

                    params.put("vercode", "" + new AppInfo(context
                            .getApplicationContext()).getVersionCode());

                    // The shared parameters are added after the post-specific ones.
                    NetworkManager.addCommonParams(ApplicationManager.appContext, params);
                    String result = NetworkManager.getInstance().post(
                            ApiUrls.postCollectStatsUrl, params);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject response = new JSONObject(result);
                        if (response.optInt("status") == 1000) {
                            handler.obtainMessage(13).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Collect toggle. The icon switches before the request: a post not yet collected (hidden 0)
     * shows the tinted circle, a collected one the plain icon. The request goes to collsUrl or
     * collsCancelUrl; status 1000 sends message 106, which flips hidden and updates the local
     * table, and anything else sends message 107.
     */
    private void requestCollect() {
        if (detailBean == null) {
            return;
        }
        if (detailBean.hidden == 0) {
            actionButton2.setImageBitmap(ViewUtils.toCircleBitmap(
                    BitmapFactory.decodeResource(getResources(),
                            R.drawable.zx_btn_collect_p), StoragePaths.secondaryColor));
        }else{
            actionButton2.setImageResource(R.drawable.zx_btn_collect);
        }

        // A new cached pool is created on each call, and the request runs on one of its threads.
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Hashtable<String, String> params = new Hashtable<>();
                NetworkManager.addCommonParams(context, params);

                JSONObject jobject = new JSONObject();
                try {
                    jobject.put("type", "post");
                    // The request body is {"type":"post","value":postId}.
                    jobject.put("value", "" + postId);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String url = (detailBean.hidden == 0) ? ApiUrls.collsUrl : ApiUrls.collsCancelUrl;

                String result = NetworkManager.getInstance().postJson(url, params, ""+jobject);
                ViewUtils.log("result:" + result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        int status = json.optInt("status");
                        if (status == 1000) {
                            handler.sendEmptyMessage(106);
                        } else {
                            handler.sendEmptyMessage(107);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(107);
                    }
                } else {
                    handler.sendEmptyMessage(107);
                }
            }
        });
    }

    /**
     * A worker thread calls LifeCache.getPostInfo with the post id and deleteFlag == 1. Status
     * 1000 sends message 7, which records the deletion, shows a toast and closes; anything else
     * sends message 6 with zx_text_show_delete_failure.
     */
    private void deleteLife() {
        new Thread() {
            public void run() {
                int status = 0;
                try {
                    String result = LifeCache.getInstance().getPostInfo(
                            context, "" + detailBean.postId, detailBean.deleteFlag == 1);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jobject = new JSONObject(result);
                        status = jobject.optInt("status", 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Message message = handler.obtainMessage();
                if (status == 1000) {
                    message.what = 7;
                } else {
                    message.what = 6;
                    message.obj = context.getString(
                            R.string.zx_text_show_delete_failure);
                }
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Used by report(): the value goes to NetActionManager.fetchStatusMessage, and the message
     * that comes back is shown as a toast through message 6.
     */
    private void loadPageContent(String url) {
        operator.fetchStatusMessage(context, url,
                new NetActionManager.MessageCallback() {
                    @Override
                    public void onMessage(String message) {
                        Message msg = handler.obtainMessage();
                        msg.what = 6;
                        msg.obj = message;
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * Runs from share item 1. LifeCache.reportPost is called with the post id and 6, and the
     * status picks the toast: 1005, 4010 and 1000 have their own strings, anything else, including
     * 0 after an exception, gets the failure text.
     */
    private void showStatusMessage() {
        new Thread() {
            public void run() {
                int status = 0;
                try {
                    String result = LifeCache.getInstance().reportPost(
                            context, "" + detailBean.postId, 6);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jobject = new JSONObject(result);
                        status = jobject.optInt("status", 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message message = handler.obtainMessage();
                message.what = 6;
                String msg = context.getString(
                        R.string.zx_text_give_thumb_failure);
                switch (status) {
                    case 1005:
                        msg = context.getString(
                                R.string.zx_text_repeat_give_thumb);
                        break;
                    case 4010:
                        msg = context.getString(
                                R.string.zx_text_is_life_author);
                        break;
                    case 1000:
                        msg = context.getString(
                                R.string.zx_text_give_thumb_succ);
                        break;
                }
                message.obj = msg;
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Worker-thread fetch of the post from lizhiCdnPostDetailUrl. On status 1000 the data is
     * parsed into detailBean here, before message 1 is sent, so the handler sees the new fields.
     * Status 4010 sends message 9; any other status, including 0 after an exception, sends message
     * 11.
     */
    private void fetchLifeDetail(final String id) {
        new Thread() {
            public void run() {
                int status = 0;
                try {
                    Hashtable<String, String> params = new Hashtable<String, String>();
                    params.put("id", id);
                    String result = NetworkManager.getInstance().request(
                            ApiUrls.lizhiCdnPostDetailUrl, params);
                    JSONObject object = new JSONObject(result);
                    status = object.optInt("status", 0);
                    if (status == 1000) {
                        JSONObject data = object.optJSONObject("data");
                        if (data != null) {
                            updateDetail(0, data.toString());
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 4010: the content no longer exists
                if (status == 4010) {
                    hasArticleData = false;
                    Message message = handler.obtainMessage();
                    message.what = 9;
                    handler.sendMessage(message);
                } else if (status == 1000) {
                    hasArticleData = true;
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    handler.sendMessage(message);
                } else {
                    hasArticleData = false;
                    handler.sendEmptyMessage(11);
                }
            }
        }.start();
    }

    /**
     * How many liker avatars fit: StoragePaths.minCount minus 100 dp, divided by 40 dp per avatar,
     * at most 7. Example at density 3 with 1080 px: (1080 - 300) / 120 = 6.
     */
    private int calcMaxIconCount() {
        int w = ViewUtils.dip2px(context, 40.0F);
        int val = (StoragePaths.minCount - ViewUtils.dip2px(context, 100.0F)) / w;
        return Math.min(7, val);
    }

    /**
     * Chooses the extra share items by post: own posts get 2 (delete) and 3 (save), items get 1
     * and 11 (font size), other posts 1 and 3; a null detailBean passes null. Clicks: 10 other
     * share, 1 showStatusMessage, 3 saveToNotebook, 2 delete confirmation, 11 font-size dialog.
     */
    private void showShareDialog() {
        int[] shareTypes = null;
        if (detailBean != null) {
            if (detailBean.isMyPost == 1) {
                shareTypes = new int[]{2, 3};
            } else if (adItemId > 0) {
                shareTypes = new int[]{1, 11};
            } else {
                shareTypes = new int[]{1, 3};
            }
        }

        shareDialog.showShareTypes(shareTypes, new ShareResources.ItemClickListener() {
            @Override
            public void onItemClick(View itemView, int itemId) {
                switch (itemId) {

                    case 10:
                        ShareDialog.shareController.shareTo("other_share_type");
                        break;
                    case 1:
                        showStatusMessage();
                        break;
                    case 3:
                        saveToNotebook();
                        break;
                    case 2:
                        MessageDialog dialog = new MessageDialog(
                                LifeDetailsActivity.this);
                        dialog.setMessageId(R.string.zx_text_delete_life_confirm);
                        dialog.setFirstButton(R.string.zx_text_delete, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteLife();
                            }
                        });
                        dialog.setSecondButton(R.string.zx_text_cancel, null);
                        dialog.show();
                        break;
                    case 11:
                        if (dialogHelper == null) {
                            // The font-size dialog is created once; a chosen size is applied to
                            // the WebView and saved in AppSettings, which initWebView reads for
                            // later pages.
                            dialogHelper = new FontSizeDialog(LifeDetailsActivity.this, new FontSizeDialog.OnSizeSelectedListener() {
                                @Override
                                public void onSizeSelected(int textZoom) {
                                    if (webView != null) {
                                        WebSettings settings = webView.getSettings();
                                        settings.setSupportZoom(true);
                                        settings.setTextZoom(textZoom);
                                        AppSettings.getInstance(context).setWebViewSize(textZoom);
                                    }
                                }
                            });
                        }
                        // The dialog opens at the WebView's current zoom, and only when a WebView
                        // exists; both log events are sent either way.
                        if (webView != null) {
                            WebSettings settings = webView.getSettings();
                            dialogHelper.showForSize(settings.getTextZoom());
                        }
                        AdEventLogger.logEventDetailed("click", -211L, 28, 0, "", "");
                        AdEventLogger.logEventDetailed("view", -212L, 28, 0, "", "");

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Hides the keyboard and the input panel; tapping the panel itself also comes here.
     */
    private void hideInput() {
        ViewUtils.hideKeyboard(commentInput);
        inputPanel.setVisibility(View.GONE);
    }

    /**
     * True only when a download task exists for the URL, its save path is non-empty and equals
     * buildDownloadPath(url), and that file exists.
     */
    private boolean isFileDownloaded(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // This local named userKey holds the task's save path, not the userKey field.
        String userKey = DownloadTaskManager.findTask(url).savePath;
        if (TextUtils.isEmpty(userKey)) {
            return false;
        }
        String path = DownloadTaskManager.buildDownloadPath(url);
        if (!TextUtils.equals(DownloadTaskManager.findTask(url).savePath, path)) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    /**
     * Parses one response into detailBean: type 0 for the detail fetch, 1 for the dynamic data. It
     * runs on worker threads and also refreshes commentText, the share text.
     */
    private void updateDetail(int type, String jsonValue) {
        if (detailBean == null) {
            detailBean = new LifePost();
        }
        detailBean.parseFeedItem(type, jsonValue);
        commentText = detailBean.displayText;
        if (!hasAward) {
            hasAward = detailBean.hasVideoTag;
        }
    }

    /**
     * Posts a short comment on a worker thread. creditsRequesting lets one request run at a time;
     * a call made while one runs returns without any message. Success sends message 2 with 1000,
     * raises the local comment count, sends message 5, and sends message 101 when the response
     * grants credits.
     */
    private void completeTask(final Context context, final String poseId,
                              final String acceptId, final String time) {
        new Thread() {
            public void run() {
                int status = 0;
                try {
                    if (creditsRequesting) {
                        return;
                    }
                    creditsRequesting = true;

                    VotePromptHelper.clearPostUnDoneFlag();

                    String result = LifeCache.getInstance().publishShortComment(
                            context, poseId, acceptId, time, "");
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jobject = new JSONObject(result);
                        status = jobject.optInt("status");
                        if (status == 1000) {
                            Message msg = handler.obtainMessage();
                            msg.what = 2;
                            msg.arg1 = 1000;
                            handler.sendMessage(msg);
                            // The count is raised on this worker thread, before message 5 reloads
                            // the dynamic data.
                            detailBean.commentCount += 1;
                            handler.sendEmptyMessage(5);
                            creditsRequesting = false;
                            //获取短评积分
                            JSONObject jsonObject = jobject.optJSONObject("data");
                            if (jsonObject != null) {
                                String task = jsonObject.optString("task_name");
                                int credits = jsonObject.optInt("credits");
                                if (credits > 0) {
                                    // arg1 carries the credits and obj the task name for the
                                    // toast.
                                    handler.obtainMessage(101, credits, credits, task).sendToTarget();
                                }
                            }
                            return;
                        }
                    } else {
                        // An empty response reports status 0, which message 2 shows as the generic
                        // error.
                        status = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.arg1 = status;
                handler.sendMessage(msg);
                creditsRequesting = false;
            }
        }.start();
    }

    /**
     * Picks one page-view event: opens from a push log -6 with the content id, calendar cards -3,
     * source 99 logs -900 with the item id, and all others log -2 with position and extraArgs.
     * onResume calls this on each resume once content is set.
     */
    private void reportPageView() {
        if (isIntentFromPush) {
            // 来自push
            JSONObject eventInfo = new JSONObject();
            try {
                eventInfo.put("content_id", postId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AdEventLogger.logEventDetailed("page_view", -6L, 28, 0, "", "" + eventInfo);
        } else if (commentsHidden) {
            AdEventLogger.logEventDetailed("page_view", -3L, 10, 0, "", "");
        } else if (sourceType == 99) {
            JsonObject extra = new JsonObject();
            extra.addProperty("id", adItemId);
            AdEventLogger.logEventDetailed("page_view", -900L, sourceType, 0,
                    position, extra.toString());
        } else {
            AdEventLogger.logEventDetailed("page_view", -2L, sourceType, 0,
                    position, "" + extraArgs);
        }
    }

    /**
     * Draws the collected state: plain icon for hidden 0, tinted circle otherwise. Posts with
     * adItemId 0 keep their current icon.
     */
    private void refreshCollectIcon() {
        if (detailBean == null || adItemId == 0) {
            return;
        }
        if (detailBean.hidden == 0) {
            actionButton2.setImageResource(R.drawable.zx_btn_collect);
        }else{
            actionButton2.setImageBitmap(ViewUtils.toCircleBitmap(
                    BitmapFactory.decodeResource(getResources(),
                            R.drawable.zx_btn_collect_p), StoragePaths.secondaryColor));
        }
    }

    /**
     * Reads the local collect table for ("post", adItemId) into detailBean.hidden: 1 collected, 0
     * not.
     */
    private void refreshFavoriteState() {
        CalendarDatabase db = CalendarDatabase.getInstance(context);
        boolean isLike = db.isCollected("post", "" + adItemId);
        if( isLike ){
           detailBean.hidden = 1;
        } else {
            detailBean.hidden = 0;
        }
    }

    /**
     * Loads the bottom ad on API 19 and above. The first ad in the list PeacockManager returns
     * becomes adBean; if it has an icon, adLayout2 and the click are set up, and the layout shows
     * once the icon loads. On WiFi an apk linked by the ad is pre-downloaded unless it is already
     * present or a download is running.
     */
    private void loadAd() {
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        PeacockManager peacockManager = PeacockManager.getInstance(this, StoragePaths.rootDir);
        String jsonstr = peacockManager.getCommonADJSONData(this, 45, "bottom");
        AdItemList adList = AdItemList.parseAdList(jsonstr, wallpaperManager);
        if (adList != null && adList.items != null && adList.items.size() > 0) {
            // adBean keeps its previous value when the new list is empty.
            this.adBean = adList.items.get(0);
        }
        if (adBean != null && !TextUtils.isEmpty(adBean.iconUrl)) {
            String pkg = "";
            try {
                // extJson may carry the package name that the click uses to launch an installed
                // app.
                JSONObject jt2 = new JSONObject(adBean.extJson);
                pkg = jt2.optString("pkg");
            } catch (Exception e) {
                // ad carries no package info
            };
            JSONObject jd = new JSONObject();
            try{
                jd.put("host_id", postId);
            } catch (JSONException e){
                e.printStackTrace();
            }
            adLayout2.setAdBase(adBean.id, sourceType, adBean.anchorFlag);
            adLayout2.setTongjiInfo("","",jd.toString());
            adImage.setOnClickListener(new AdClickListener(adBean.title, adBean.actionUrl, pkg, adBean.id));
            adImage.loadUrlWithCallback(adBean.iconUrl, 2131230996, new ETNetImageView.LoadCallback() {
                @Override
                public void onSuccess(ETNetImageView imageView) {
                    adLayout2.setVisibility(View.VISIBLE);
                    // Visible band for exposure: top is twice the status bar height plus 48 dp,
                    // bottom is StoragePaths.maxCount minus 50 dp, the same band as
                    // resizeContentLayout.
                    int top = ViewUtils.getStatusBarHeight(context) + ViewUtils.getStatusBarHeight(context) + ViewUtils.dip2px(context, 48.0F);
                    int bottom =  StoragePaths.maxCount - ViewUtils.dip2px(context, 50.0F);
                    adLayout2.onExposureChanged(top, bottom);
                }

                @Override
                public void onError(ETNetImageView imageview, String url) {
                    adLayout2.setVisibility(View.GONE);
                }
            });
        }
        if(downloadState==1){
            return;
        }
        // pre-download the advertised apk only on wifi
        if(NetworkManager.isWifiConnected(this) && NetworkManager.isNetworkAvailable(this)) {
            if( adBean!=null && !TextUtils.isEmpty(adBean.actionUrl) ){
                // Only URLs containing ".apk" that are not yet downloaded are queued;
                // downloadListener reports the state back.
                if(!isFileDownloaded(adBean.actionUrl) && adBean.actionUrl.contains(".apk")){
                    DownloadMarketService.setTaskListener(downloadListener);
                    DownloadMarketService.queueDownload(this, TextUtils.isEmpty(adBean.title)?"快马小报":adBean.title,false,"",adBean.actionUrl, "" ,true);
                }
            }
        }
    }

    /**
     * Sets the title bar text: empty when there is no source or the screen came from a funny card,
     * otherwise a formatted string with the host of extUrl from UrlFormatter. actionBar2 is hidden
     * in both branches.
     */
    private void bindSource() {

        String source = detailBean.source;
        if (TextUtils.isEmpty(source) || isFromFunnyCard) {
            actionBar2.setVisibility(View.GONE);
            headTitleTextView.setText("");
        } else {
            actionBar2.setVisibility(View.GONE);
            String host = UrlFormatter.format(detailBean.extUrl);
            headTitleTextView.setText(getString(2131756041, host));
        }

    }

    /**
     * actionButton2 shows only for item ids above 1; the value 1 that updateView sets for RTEXT
     * and EXT_URL posts keeps it hidden.
     */
    private void setActionVisibility(int visible) {
        if (adItemId > 1L) {
            actionButton2.setVisibility(visible);
        } else {
            actionButton2.setVisibility(View.GONE);
        }
    }

    private String getExtUrl(){
        if (detailBean != null && "EXT_URL".equalsIgnoreCase(detailBean.type)) {
            return detailBean.extUrl;
        }
        return "";
    }

    /**
     * EXT_URL posts turn on Show_Fishpool in the publish screen and share info on comment rows.
     */
    private boolean isExtUrl() {
        return detailBean != null && "EXT_URL".equalsIgnoreCase(detailBean.type);
    }

    /**
     * Rebuilds the like row and the like and comment counters from detailBean. toggleLike and
     * message 105 call it after each change, so commentLayout is cleared first.
     */
    private void bindLikeSection() {
        commentLayout.setVisibility(View.VISIBLE);
        commentLayout.removeAllViews();
        // No likes: the count hides and favTextView shows the bare label; posts without an item id
        // also get the no-comment placeholder.
        if (detailBean.likeCount < 1) {
            titleView.setVisibility(View.GONE);
            favTextView.setText("赞");
            if (adItemId <= 0) {
                addPlaceholderView();
            }
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(ViewUtils.formatCount(detailBean.likeCount));
            favTextView.setText(ViewUtils.formatCount(detailBean.likeCount)+"赞");
            if (detailBean.praiseList.size() > 0) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewUtils.dip2px(context, 30.0F), ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(ViewUtils.dip2px(context, 5.0F), 0, ViewUtils.dip2px(context, 5.0F), 0);
                int maxCount = calcMaxIconCount();
                int size = detailBean.praiseList.size();
                // Shows the smaller of what fits and how many likers there are, for example 6 that
                // fit and 10 likers gives 6.
                maxCount = maxCount > size ? size : maxCount;
                if (maxCount > 0) {
                    praiseSection.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < maxCount; i++) {
                    NetworkImageHolder holder = new NetworkImageHolder(LifeDetailsActivity.this);
                    PraiseUser item = detailBean.praiseList.get(i);
                    holder.loadImage(item.avatar);
                    holder.getView().setLayoutParams(layoutParams);
                    // Each avatar opens that liker's homepage; the lambda captures its own item.
                    holder.getView().setOnClickListener(view -> openUserHomepage(item,view));
                    commentLayout.addView(holder.getView());
                }
                // The trailing image logs a click with the post id and opens the full praise list.
                ImageView rightImage = new ImageView(context);
                rightImage.setLayoutParams(layoutParams);
                rightImage.setImageResource(2131233328);
                rightImage.setOnClickListener( new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("host_id",  postId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AdEventLogger.logEventDetailed("click", -1203L,
                                7,0,"",jsonObject.toString());

                        if (detailBean.praiseList.size() > 0) {
                            Intent intent = new Intent(LifeDetailsActivity.this, PraiseListActivity.class);
                            intent.putExtra("postId", detailBean.postId);
                            startActivity(intent);
                        } else {
                            toggleLike();
                        }
                    }
                });
                commentLayout.addView(rightImage);
            } else {
                addPlaceholderView();
            }
        }
        // The comment counter hides at 0 and shows the formatted count otherwise.
        if (detailBean.commentCount < 1) {
            commentCountText.setVisibility(View.GONE);
        } else {
            commentCountText.setVisibility(View.VISIBLE);
            commentCountText.setText(ViewUtils.formatCount(detailBean.commentCount));
        }

        try {
            // isLike 0 shows the plain icon in the gray color; a liked post shows the tinted icon,
            // the primary color and the other glyph.
            if (detailBean.isLike == 0) {
                iconView.setImageResource(2131231093);
            } else {
                iconView.setImageBitmap(ViewUtils.tintBitmap(BitmapFactory.decodeResource(getResources(), 2131231094), StoragePaths.secondaryColor));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        iconTextView.setTextColor(detailBean.isLike==0?getResources().getColor(2131099802):StoragePaths.primaryColor);
        iconTextView.setText(detailBean.isLike==0?"\ue609":"\ue611");
        favTextView.setTextColor(detailBean.isLike==0?getResources().getColor(2131099802):StoragePaths.primaryColor);
    }

    /**
     * Related reads hide in calendar mode or when empty. Otherwise the builder, created once, is
     * refilled and its root view re-added to the cleared layout.
     */
    private void bindRelatedReads() {
        if (commentsHidden) {
            relatedReadsLayout.setVisibility(View.GONE);
        } else if (relatedReads.size() == 0) {
            relatedReadsLayout.setVisibility(View.GONE);
        } else {
            relatedReadsLayout.setVisibility(View.VISIBLE);
            relatedReadsLayout.removeAllViews();
            if (relatedReadBuilder == null) {
                relatedReadBuilder = new LifeListBuilder(LifeDetailsActivity.this, isFromLifeCircle);
            }
            relatedReadBuilder.populate(relatedReads, postId, adItemId);
            relatedReadsLayout.addView(relatedReadBuilder.getRootLayout(), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Saves the post as a note in the local calendar database once per screen: isRefreshing is set
     * after the first save, and later calls only show a toast. The note is stamped with the
     * current time, the current city and today's cached weather when available, then a notice is
     * set up. If the post is not collected, submitPostAction also runs, and its success marks the
     * post collected.
     */
    private void saveToNotebook() {
        if( isRefreshing) {
            ViewUtils.showToast(context, "您已保存，无需重复操作");
            return;
        }
        EcalendarTableNoteBook bean = new EcalendarTableNoteBook();
        bean.flag = 5;
        bean.syncState = 0;
        // Title order: the "title" extra, then the post title, then "".
        bean.title = TextUtils.isEmpty(bookTitle) ? (TextUtils.isEmpty(detailBean.title) ? "" : detailBean.title) : bookTitle;
        // EXT_URL notes append a link to extUrl after the content.
        if (detailBean.type.equals("EXT_URL")) {
            bean.note = "<div jallalor-format='full'>" + detailBean.content + "</br><a href=\"" + detailBean.extUrl + "\">" + detailBean.extUrl + "</a></div>";
        } else {
            bean.note = "<div jallalor-format='full'>" + detailBean.content + "</div>";
        }
        bean.cycle = 0;
        Calendar cal = Calendar.getInstance();
        bean.calendarType = 1;
        bean.notifyYear = cal.get(Calendar.YEAR);
        bean.notifyMonth = cal.get(Calendar.MONTH) + 1;
        bean.notifyDay = cal.get(Calendar.DATE);
        bean.notifyHour = cal.get(Calendar.HOUR_OF_DAY);
        bean.notifyMinute = cal.get(Calendar.MINUTE);
        bean.startYear = bean.notifyYear;
        bean.startMonth = bean.notifyMonth;
        bean.startDay = bean.notifyDay;
        bean.startHour = bean.notifyHour;
        bean.startMinute = bean.notifyMinute;
        bean.advanceTime = 0L;
        bean.time = cal.getTimeInMillis();
        bean.ringFlag = -1;
        bean.createTime = System.currentTimeMillis();
        // For PHOTO posts each image URL becomes a media entry with action "A".
        if (detailBean.type.equals("PHOTO")) {
            if (detailBean.images != null) {
                if(null==bean.imageMedias){
                    bean.imageMedias = new ArrayList<>();
                }
                for (String imgUrl : detailBean.images) {
                    NoteMedia img = new NoteMedia();
                    img.path = imgUrl;
                    img.action = "A";
                    bean.imageMedias.add(img);
                }
            }
        }
        bean.city = SettingsStore.getInstance(context).getCurrentCityName();
        try {
            String cityKey = SettingsStore.getInstance(context).getCurrentCityCode();
            if (!TextUtils.isEmpty(cityKey)) {
                WeatherData2 weather2 = WeatherRepository.getCachedWeather(context, cityKey);
                // The index is checked against the list size before use; any exception in this
                // block is caught and the note is saved without weather.
                int indexToday = weather2.indexOfTodayWeather();
                if (indexToday > -1 && indexToday < weather2.weathers.size()) {
                    WeatherForecast day = weather2.weathers.get(indexToday);
                    boolean isDaytime = ViewUtils.isDaytime(day);
                    bean.tempHigh = day.high;
                    bean.tempLow = day.low;
                    // ViewUtils.isDaytime picks the day or night weather type; the high and low
                    // are stored either way.
                    if (isDaytime) {
                        bean.weather = day.dayType;
                    } else {
                        bean.weather = day.nightType;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // toJson4 serialises the bean into data before the insert; the returned row id, cast to
        // int, keys the notice update.
        bean.data = bean.toJson4();
        int newEventId = (int) CalendarDatabase.getInstance(context).insertEvent(bean);
        NoticeManager.getInstance(context).updateNotice(newEventId, bean.flag, bean.lineType, bean.subCatId);
        isRefreshing = true;
        ViewUtils.showToast(context, "已保存到记事");
        if (detailBean.hidden == 0) {
            submitPostAction();
        }
    }

    private void openUserHomepage(PraiseUser item,View v) {
        Intent intent = new Intent(LifeDetailsActivity.this, PerHomepageActivity.class);
        intent.putExtra("fromPage", "wenzhang");
        intent.putExtra("userKey", item.userKey);
        startActivity(intent);
    }

    /**
     * Opens this screen for a post with "other" as the source page.
     */
    public static void startWithDefault(Context context, String postId ) {
        startWithTid(context,postId,"other");
    }

    /**
     * Only "tid" and "extra_from" are set, so every other extra read in onCreate takes its
     * default.
     */
    public static void startWithTid(Context context,String postId, String fromPage){
        Intent intent = new Intent(context, LifeDetailsActivity.class);
        intent.putExtra("tid",  postId);
        intent.putExtra("extra_from",  fromPage);
        context.startActivity(intent);
    }

    /**
     * Binds the activity views and the inflated header, wires listeners and the adapter, and
     * starts both fetches at the end. It needs hintTexts, accountInfo and commentDialog, which
     * onCreate sets before calling it.
     */
    private void initViews() {
        // 设置状态栏颜色
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), true);
        refreshLayout = (WeRefreshLayout) findViewById(R.id.refreshLayout);
        fullscreenContainer = (FrameLayout) findViewById(R.id.video_fullscreen_container);

        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ETIconButtonTextView) findViewById(R.id.ic_back);
        backButton.setOnClickListener(bottomClickListener);
        actionButton = (ETIconButtonTextView) findViewById(R.id.iv_more);
        actionButton.setOnClickListener(bottomClickListener);
        actionButton.setVisibility(View.GONE);
        actionBar2 = (LinearLayout) findViewById(R.id.title_container);
        headTitleTextView = (TextView) findViewById(R.id.title_bar_iv);

        inputPanel = findViewById(R.id.v_input_panel);
        inputPanel.setOnClickListener(bottomClickListener);
        actionButton2 = (ETIconButtonTextView) findViewById(R.id.et_ic_attachment);
        actionButton2.setOnClickListener(bottomClickListener);
        setActionVisibility(View.GONE);

        footerLayout = (RelativeLayout) findViewById(R.id.ll_reply_layout);

        // With pendingFitWindows the footer height becomes headerOffset plus the x370 dimension.
        if (pendingFitWindows) {
            RelativeLayout.LayoutParams loginAlertParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, headerOffset + getResources().getDimensionPixelSize(R.dimen.x370));
            footerLayout.setLayoutParams(loginAlertParams);
        }

        RelativeLayout loginAlertView = (RelativeLayout) findViewById(R.id.loginAlertView);
        RelativeLayout lastDateLayout = (RelativeLayout) findViewById(R.id.lastDateLayout);

        // Devices whose Build.MODEL starts with the prefix shown get a software layer on the login
        // alert view.
        if (Build.MODEL != null && Build.MODEL.toLowerCase().startsWith("mi 2") && Build.VERSION.SDK_INT >= 11) {
            loginAlertView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (isFirstVisit) {
            mediaContainer = (FrameLayout) findViewById(R.id.fl_video_container);
            mediaContainer.setVisibility(View.GONE);
            mediaView = (ETMediaView) findViewById(R.id.video_playback_view);
            mediaView.setVisibility(View.GONE);

            // The player is sized 16:9 from StoragePaths.minCount, for example 1080 gives 1080 * 9
            // / 16 = 607.
            int mediaWidth = StoragePaths.minCount;
            int mediaHeight = mediaWidth * 9 / 16;
            RelativeLayout.LayoutParams mediaParams = new RelativeLayout.LayoutParams(mediaWidth, mediaHeight);
            mediaView.setLayoutParams(mediaParams);
        }

        commentList = (MyListView) findViewById(R.id.lv_comments);
        commentList.setOnRefreshListener(null);
        // Each change of scroll direction logs a "scr-swipe" event: orient 4 for scrollMode 0,
        // otherwise 3.
        commentList.setOnUpDownScrollListener(new ETBaseListView.OnUpDownScrollListener() {
            @Override
            public void onScrollDirection(int scrollMode) {
                JSONObject args = new JSONObject();
                try {
                    args.put("path", "5688965");
                    args.put("orient", scrollMode == 0 ? 4 : 3);
                    args.put("components", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ViewUtils.log("peacock---->args:" + args);
                PeacockManager.getInstance(LifeDetailsActivity.this, StoragePaths.exitPageDir).onEvent(LifeDetailsActivity.this, "scr-swipe", args);
            }
        });

        bottomLayout = (RelativeLayout) findViewById(R.id.item_container);
        bottomLayout.setOnClickListener(bottomClickListener);
        authorTextView = (TextView) findViewById(R.id.title_author_tv);
        bottomView = (LinearLayout) findViewById(R.id.close_ll);
        closeIcon = (ImageView) findViewById(R.id.iv_close);
        headerText = (TextView) findViewById(R.id.title_author_text);
        headerText.setOnClickListener(bottomClickListener);
        keyboardLayout = (KeyboardListenRelativeLayout) findViewById(R.id.root_view);

        keyboardLayout.setFocusable(true);
        keyboardLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.KeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                // Only state -2 is handled. The input loses focus and the input panel hides. The
                // reply box (root_view) also hides, but only when the post's feedbackFlag is 0.
                if (state == -2) {
                    commentInput.clearFocus();
                    if (detailBean.feedbackFlag == 0) {
                        keyboardLayout.setVisibility(View.GONE);
                    }
                    inputPanel.setVisibility(View.GONE);
                }
            }
        });
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        emptyView.setOnClickListener(bottomClickListener);
        emptyText = (TextView) findViewById(R.id.emptyText);
        loadingContainer = (FrameLayout) findViewById(R.id.loadingContainer);
        bottomArrow = (ImageView) findViewById(R.id.bottomArrow);
        sendButton = (TextView) findViewById(R.id.et_post_btn);
        sendButton.setOnClickListener(bottomClickListener);
        commentInput = (EditText) findViewById(R.id.et_content);
        // hintTexts must already be loaded; onCreate reads the string array before calling
        // initViews.
        commentInput.setHint(hintTexts[new Random().nextInt(hintTexts.length)]);

        // Inflated with no parent; it becomes the list header below.
        contentView = getLayoutInflater().inflate(R.layout.life_detail_list_header, null);

        titleBar = (LinearLayout) contentView.findViewById(R.id.orange_ll);
        avatarImage = (ETNetworkImageView) contentView.findViewById(R.id.user_head_img);
        mediaTitle = (TextView) contentView.findViewById(R.id.user_name_tv);
        authorText = (TextView) contentView.findViewById(R.id.user_info_tv);

        titleBar.setVisibility(View.GONE);

        dateTextView = (TextView) contentView.findViewById(R.id.tv_date);
        authorTextView1 = (TextView) contentView.findViewById(R.id.tv_card_name);
        contentText2 = (TopicAndUrlTextView) contentView.findViewById(R.id.tv_card_content);
        commentCountText2 = (TextView) contentView.findViewById(R.id.stay_year_tv);

        userAvatar = (ETNetworkImageView) contentView.findViewById(R.id.iv_avatar);
        userAvatar.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        badgeIcon = (ImageView) contentView.findViewById(R.id.title_person_label);

        // 内容区
        imageContainer = (LinearLayout) contentView.findViewById(R.id.ll_imgs_container);

        // 点赞收藏转发
        votesLayout = (LinearLayout) contentView.findViewById(R.id.ll_votes);
        likeLayout = (LinearLayout) contentView.findViewById(R.id.ll_like);
        followLayout = (LinearLayout) contentView.findViewById(R.id.ll_collects);
        collectText = (TextView) contentView.findViewById(R.id.tv_collect_person);
        followIcon = (ImageView) contentView.findViewById(R.id.iv_follow);
        likeLayout.setOnClickListener(bottomClickListener);

        // 收藏按钮的边框背景
        ViewUtils.setShapeBackground(followLayout,
                ViewUtils.dip2px(context, 1.0F),
                ViewUtils.colorWithAlpha(127, StoragePaths.secondaryColor),
                ViewUtils.colorWithAlpha(127, StoragePaths.secondaryColor),
                ViewUtils.colorWithAlpha(30, StoragePaths.secondaryColor),
                ViewUtils.colorWithAlpha(30, StoragePaths.secondaryColor),
                ViewUtils.dip2px(context, 22.0F));

        collectText.setTextColor(StoragePaths.primaryColor);

        // 为图标着色
        followIcon.setImageBitmap(ViewUtils.tintBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.life_collect_icon), StoragePaths.secondaryColor));

        bottomLayout2 = (LinearLayout) contentView.findViewById(R.id.ll_delete);

        nameTextView = (TextView) contentView.findViewById(R.id.user_name);
        dayText = (TextView) contentView.findViewById(R.id.day_tv);
        contentText = (TextView) contentView.findViewById(R.id.head_user_info);
        nameText = (TextView) contentView.findViewById(R.id.title_name);
        authorView = (TextView) contentView.findViewById(R.id.title_month_day);
        calendarNoteText = (TextView) contentView.findViewById(R.id.title_note_text);
        shareLayout = (LinearLayout) contentView.findViewById(R.id.ll_share);

        TextView praiseText = (TextView) contentView.findViewById(R.id.praise_tv);

        ViewUtils.setShapeBackground(shareLayout,
                ViewUtils.dip2px(this, 1.0F),
                context.getResources().getColor(R.color.cD0),
                context.getResources().getColor(R.color.cD0),
                context.getResources().getColor(R.color.white),
                context.getResources().getColor(R.color.c40),
                ViewUtils.dip2px(context, 35.0F));

        shareLayout.setOnClickListener(bottomClickListener);
        commentLayout = (LinearLayout) contentView.findViewById(R.id.ll_share_friend);
        commentLayout.setOnClickListener(bottomClickListener);
        reportLayout = (LinearLayout) contentView.findViewById(R.id.ll_report);
        praiseSection = (LinearLayout) contentView.findViewById(R.id.ll_praise);

        ViewUtils.setShapeBackground(reportLayout,
                ViewUtils.dip2px(this, 1.0F),
                context.getResources().getColor(R.color.cD0),
                context.getResources().getColor(R.color.cD0),
                context.getResources().getColor(R.color.white),
                context.getResources().getColor(R.color.c40),
                ViewUtils.dip2px(context, 35.0F));
        reportLayout.setOnClickListener(bottomClickListener);

        favTextView = (TextView) contentView.findViewById(R.id.tv_share_friend);
        iconTextView = (ETIconTextView) contentView.findViewById(R.id.et_love);
        favLayout = (RelativeLayout) contentView.findViewById(R.id.rl_make_night);
        relatedReadsLayout = (LinearLayout) contentView.findViewById(R.id.fl_release_dong);
        adLayout = (RelativeLayout) contentView.findViewById(R.id.rl_make_mood);
        imageLayout = (LinearLayout) contentView.findViewById(R.id.imageLayout);
        imageLayout.setOnClickListener(bottomClickListener);
        actionBar = (LinearLayout) contentView.findViewById(R.id.actionBar);
        authorLayout = (LinearLayout) contentView.findViewById(R.id.authorLayout);
        calendarLayout = (LinearLayout) contentView.findViewById(R.id.calendarLayout);
        likeCountTextView = (TextView) contentView.findViewById(R.id.likeCountTextView);
        commentBar = (LinearLayout) contentView.findViewById(R.id.fl_move);
        commentBar.setOnClickListener(bottomClickListener);
        bodyLayout = (LinearLayout) contentView.findViewById(R.id.ll_body);
        bodyLayout.setOnClickListener(bottomClickListener);

        iconView = (ImageView) findViewById(R.id.iv_like_num);
        collectIcon = (ImageView) findViewById(R.id.iv_collect);
        shareIcon = (ImageView) findViewById(R.id.iv_share);
        collectNumText = (TextView) findViewById(R.id.tv_collect_num);
        commentCountText = (TextView) findViewById(R.id.tv_comment_num);

        // 给评论数添加背景
        ViewUtils.setShapeBackground(commentCountText, ViewUtils.dip2px(this, 1.0F), getResources().getColor(R.color.c15), getResources().getColor(R.color.c15), StoragePaths.secondaryColor, StoragePaths.secondaryColor, ViewUtils.dip2px(this, 50.0F));
        // 给收藏按钮添加背景
        ViewUtils.setShapeBackground(collectNumText, ViewUtils.dip2px(this, 1.0F), getResources().getColor(R.color.c15), getResources().getColor(R.color.c15), StoragePaths.secondaryColor, StoragePaths.secondaryColor, ViewUtils.dip2px(this, 50.0F));

        iconView.setOnClickListener(bottomClickListener);
        collectIcon.setOnClickListener(bottomClickListener);
        shareIcon.setOnClickListener(bottomClickListener);
        collectNumText.setOnClickListener(bottomClickListener);
        commentCountText.setOnClickListener(bottomClickListener);
        commentsLayout = (LinearLayout) contentView.findViewById(R.id.ll_comment_num);
        editLayout = (LinearLayout) contentView.findViewById(R.id.ll_reset_edit2);
        imageIcon = (ImageView) contentView.findViewById(R.id.iv_img);
        imageIcon.setOnClickListener(bottomClickListener);
        gifImage = (GifImageView) contentView.findViewById(R.id.unlimited_explore_btn);
        linkLayout = (LinearLayout) contentView.findViewById(R.id.ll_edit_constant);
        linkLayout.setOnClickListener(bottomClickListener);
        coverImage = (ETNetworkImageView) contentView.findViewById(R.id.iv_cover);
        arrowImage = (ImageView) contentView.findViewById(R.id.iv_go);
        contentTextView = (TextView) contentView.findViewById(R.id.tv_name);
        linkContentText = (TextView) contentView.findViewById(R.id.tv_content);

        adLayout2 = (ETADLayout) contentView.findViewById(R.id.adLayout);
        adImage = (ETNetworkImageView) contentView.findViewById(R.id.adImage);
        adImage.setAdjustViewBounds(true);

        // 头部初始时隐藏
        contentView.setVisibility(View.INVISIBLE);

        // Footer spinner, hidden until message 3 or 4 reports more pages.
        bottomLoadingView = new LoadingViewBottom(context);
        bottomLoadingView.setBackgroundResource(R.drawable.common_bg_item);
        bottomLoadingView.setLoadingVisibility(View.GONE);
        // Header and footer are added before setAdapter further down, as ListView requires on
        // older Android versions.
        commentList.addHeaderView(contentView);
        commentList.addFooterView(bottomLoadingView);

        // MyListView滚动
        commentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int itemIndex, int visibleItemCount, int totalItemCount) {
                // firstVisiblePosition holds the first visible list position and visibleEndPosition
                // is one past the last visible one, both counting the header and footer. Example:
                // first visible 3 with 5 visible gives visibleEndPosition 8.
                firstVisiblePosition = itemIndex;
                visibleEndPosition = itemIndex + visibleItemCount;
                // 头部滑出的距离达到阈值时记录标志
                if (contentView != null && Math.abs(contentView.getTop()) >= headerHeightThreshold) {
                    heightFixed = true;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // When scrolling stops, the ad views are told the new visible band.
                    resizeContentLayout();
                }
            }
        });

        // 点击评论，跳转到发布动态页面
        commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // MyListView有headerView
                int realIndex = position - commentList.getHeaderViewsCount();
                // Taps on the header or footer fall outside comments and are ignored.
                if (realIndex < 0 || realIndex >= comments.size()) {
                    return;
                }
                if (SinaLoginChecker.isLoggedIn(context)) {
                    CommentBean bean = comments.get(realIndex);
                    Intent publishIntent = new Intent(getApplicationContext(), LifePublishActivity.class);
                    publishIntent.putExtra("Show_Fishpool", isExtUrl());
                    publishIntent.putExtra("flag", 3);
                    publishIntent.putExtra("post_id", postId);
                    // Replying to a top-level comment: the reply target and the base comment are
                    // both that comment's id.
                    publishIntent.putExtra("reply_to_comment_id", "" + bean.id);
                    publishIntent.putExtra("reply_to_nick", bean.user_nick);
                    publishIntent.putExtra("base_comment_id", "" + bean.id);
                    // For EXT_URL posts the share link, category id and item id also go along.
                    if (isExtUrl() && !TextUtils.isEmpty(detailBean.shareLink)) {
                        publishIntent.putExtra("share_link", detailBean.shareLink);
                        publishIntent.putExtra("major_tag_id", headlineCategoryId);
                        publishIntent.putExtra("ad_item_id", adItemId);
                        if (!TextUtils.isEmpty(userKey)) {
                            publishIntent.putExtra("userKey", userKey);
                        }
                    }
                    startActivityForResult(publishIntent, 1000);
                } else {
                    LoginTransActivity.launchLoginWithToast(LifeDetailsActivity.this, getResources().getString(R.string.login_tip));
                }
            }
        });
        // 输入框为空时按删除键，清空回复对象并换一条提示语
        commentInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (TextUtils.isEmpty(commentInput.getText().toString())) {
                        replyTarget = "";
                        commentInput.setHint(hintTexts[new Random().nextInt(hintTexts.length)]);
                    }
                }
                // Returning false lets the EditText handle the delete key as usual.
                return false;
            }
        });
        commentAdapter = new CommentAdapter();
        commentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

                int realIndex = i - commentList.getHeaderViewsCount();
                // Long-clicks outside comments are consumed without action.
                if (realIndex < 0 || realIndex >= comments.size()) {
                    return true;
                }
                // The dialog reports the chosen action back through the OperateListener methods
                // below: reply, copy, delete2 and report.
                commentDialog.bindComment(comments.get(realIndex), realIndex, Long.parseLong(postId));
                if (!isFinishing()) {
                    commentDialog.show();
                }
                return true;
            }
        });

        commentList.setAdapter(commentAdapter);

        // Pull-to-refresh reloads only the dynamic data; the indicator closes after 500 ms
        // whatever the request does.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadDetails(postId);
                LifeDetailsActivity.this.refreshLayout.finishRefresh(500);
            }
        });

        // Both requests run in parallel; message 1 renders only after both have reported status
        // 1000.
        fetchLifeDetail(postId);
        loadDetails(postId);

        if (showInputOnStart) {
            keyboardLayout.setVisibility(View.VISIBLE);
            commentList.setSelection(2);
            showInputPanel();
        }

        ViewUtils.applyIconButtonTheme(backButton, this);
        ViewUtils.applyIconButtonTheme(actionButton, this);
    }

    /**
     * Sizes the player only when the post has a video file and isVideo is set.
     * DetailActivity.isBlackbox halves the width first. Example: width 1080 gives 607, plus a 72
     * px status bar makes 679.
     */
    private void updateVideoLayout() {
        if (detailBean != null && !TextUtils.isEmpty(detailBean.videoFile) && isVideo) {

            adLayout.setBackgroundColor(Color.RED);
            int sW = StoragePaths.minCount;

            if (DetailActivity.isBlackbox()) {
                sW /= 2;
            }
            // player area keeps a 16:9 ratio
            int bigImgHeight = sW * 9 / 16;
            RelativeLayout.LayoutParams loadingParams = (RelativeLayout.LayoutParams) mediaView.getLayoutParams();
            if (Build.VERSION.SDK_INT >= 19) {
                if (loadingParams != null) {
                    loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    loadingParams.width = sW;
                    // statusBarHeight is added on top of the 16:9 height.
                    loadingParams.height = bigImgHeight + statusBarHeight;
                }
            } else if (loadingParams != null) {
                loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                loadingParams.width = sW;
                loadingParams.height = bigImgHeight + statusBarHeight;
            }
        }
    }

    /**
     * Shows the keyboard for the input and the input panel.
     */
    private void showInputPanel() {
        ViewUtils.showKeyboard(commentInput);
        inputPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Worker-thread POST of the signed parameter set to postDynamicUrl. Status 1000 parses the
     * data as type 1 into detailBean, sets commentsLoaded and sends message 1; 1007 sends message
     * 9. Other statuses and exceptions send nothing, so the screen keeps its state. With 1000 on
     * API 14 and above, message 105 also refreshes the like row.
     */
    private void loadDetails(final String postId) {
        new Thread() {
            @Override
            public void run() {
                int status = 0;
                try {
                    JSONObject tokenObject = new JSONObject();
                    tokenObject.put("acctk", accountInfo.getAccessToken());
                    tokenObject.put("up", "ANDROID");
                    tokenObject.put("device", accountInfo.getDeviceId());
                    // Same token recipe as submitPostAction and loadComments.
                    String authToken = TokenEncoder.encode(tokenObject.toString().getBytes());

                    // devid is Md5Utils.md5Hex of IMEI, IMSI and MAC address joined in that
                    // order.
                    String device = Md5Utils.md5Hex(
                            (themeManager.getImei() + themeManager.getImsi() + themeManager
                                    .getMac()).getBytes());
                    String version = context.getPackageManager().getPackageInfo(
                            context.getPackageName(), 0).versionCode
                            + "";
                    Hashtable<String, String> params = new Hashtable<String, String>();
                    params.put("app_key", "APP_KEY_PLACEHOLDER");
                    params.put("app_ts", System.currentTimeMillis() + "");
                    params.put("devid", device);
                    params.put("local_svc_version", version);
                    params.put("auth_token", authToken);
                    params.put("uid", accountInfo.getUid());
                    params.put("post_id", postId);
                    params.put("locale", "zh_CN");
                    params.put("vercode", new AppInfo(getApplicationContext()).getVersionCode() + "");

                    // The shared parameters are added last, after the post-specific ones.
                    NetworkManager.addCommonParams(ApplicationManager.appContext, params);
                    String response = NetworkManager.getInstance().post(ApiUrls.postDynamicUrl,
                            params);
                    Logger.d("get cdn dynamic data " + response);
                    JSONObject commentObject = new JSONObject(response);
                    status = commentObject.optInt("status", 0);


                    ViewUtils.log("details desc="
                            + commentObject.optString("desc"));

                    if (status == 1000) {
                        JSONObject data = commentObject.optJSONObject("data");
                        if (data != null) {
                            updateDetail(1, data.toString());
                        }
                        commentsLoaded = true;
                        Message contentMessage = handler.obtainMessage();
                        contentMessage.what = 1;
                        handler.sendMessage(contentMessage);
                    } else if (status == 1007) {
                        commentsLoaded = false;
                        Message contentMessage = handler.obtainMessage();
                        contentMessage.what = 9;
                        handler.sendMessage(contentMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (status == 1000 && isFirstVisit) {
                    handler.sendEmptyMessage(105);
                }
            }
        }.start();
    }

    /**
     * Worker-thread fetch of one comment page. orderType 1 is the paged main list, delivered by
     * messages 3 and 4 into comments; orderType 4 fills comments3 for commentList2 through message
     * 104.
     */
    private void loadComments(final String postId, final int page, final int orderType) {
        new Thread() {
            @Override
            public void run() {
                ArrayList<CommentBean> commentsTemp = new ArrayList<CommentBean>();
                try {
                    // Marks a load in progress until the end of run().
                    isLastPage = true;

                    JSONObject tokenObject = new JSONObject();
                    tokenObject.put("acctk", accountInfo.getAccessToken());
                    tokenObject.put("up", "ANDROID");
                    tokenObject.put("device", accountInfo.getDeviceId());
                    String authToken = TokenEncoder.encode(tokenObject.toString().getBytes());
                    String device = Md5Utils.md5Hex(
                            (themeManager.getImei() + themeManager.getImsi() + themeManager
                                    .getMac()).getBytes());
                    String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode
                            + "";
                    Hashtable<String, String> params = new Hashtable<String, String>();
                    params.put("app_key", "APP_KEY_PLACEHOLDER");
                    params.put("app_ts", System.currentTimeMillis() + "");

                    params.put("auth_token", authToken);
                    params.put("uid", accountInfo.getUid());
                    params.put("devid", device);
                    params.put("local_svc_version", version);


                    params.put("post_id", postId);

                    params.put("order_type", orderType + "");
                    params.put("page", page + "");
                    params.put("locale", "zh_CN");

                    NetworkManager.addCommonParams(ApplicationManager.appContext, params);
                    String response = NetworkManager.getInstance()
                            .post(ApiUrls.commentListV4Url, params);
                    JSONObject commentObject = new JSONObject(response);
                    int status = commentObject.optInt("status");
                    if (status == 1000) {
                        if (orderType == 1) {
                            // page and total decide, in messages 3 and 4, whether the footer
                            // spinner shows, and here whether this response replaces or extends
                            // the list.
                            loadedCommentPage = commentObject.optInt("page", 1);
                            maxPage = commentObject.optInt("total", 1);
                        } else if (orderType == 4) {
                            hasMoreComments = commentObject.optInt("total", 1) > commentObject.optInt(
                                    "page", 1);
                        }

                        JSONArray commentArray = commentObject.optJSONArray("data");
                        int len = commentArray != null ? commentArray.length() : 0;
                        for (int i = 0; i < len; i++) {
                            JSONObject oCommentBean = commentArray.getJSONObject(i);
                            CommentBean SCommentBean = new CommentBean();
                            SCommentBean.jsonToBean(oCommentBean);
                            commentsTemp.add(SCommentBean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This runs even after an exception, so type 1 always posts a list, possibly
                // empty, and uses the previous loadedCommentPage if the response gave none.
                if (orderType == 1) {
                    // first page replaces the list, later pages are appended
                    if (loadedCommentPage < 2) {
                        // Message 3 carries commentsTemp, which the handler copies into comments
                        // after clearing it.
                        Message message = handler.obtainMessage();
                        message.what = 3;
                        message.obj = commentsTemp;
                        handler.sendMessage(message);
                    } else {
                        Message message = handler.obtainMessage();
                        message.what = 4;
                        message.obj = commentsTemp;
                        handler.sendMessage(message);
                    }
                } else if (orderType == 4 && commentsTemp.size() > 0) {
                    // The list reference is swapped on this thread; message 104 then rebinds
                    // commentList2 on the main thread.
                    comments3 = commentsTemp;
                    handler.sendEmptyMessage(104);
                }

                isLastPage = false;
            }
        }.start();
    }

    /**
     * Worker-thread request for the recommended reads of this post, sending the item id, channel
     * and device details. A status-1000 response rebuilds relatedReads group by group, and message
     * 12 shows them only when at least one group arrived.
     */
    private void loadMoldList() {
        Thread listThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject tokenObject = new JSONObject();
                    tokenObject.put("acctk", accountInfo.getAccessToken());
                    tokenObject.put("up", "ANDROID");
                    tokenObject.put("device", accountInfo.getDeviceId());
                    String authToken = TokenEncoder.encode(tokenObject.toString().getBytes());
                    String device = Md5Utils.md5Hex(
                            (themeManager.getImei() + themeManager.getImsi() + themeManager
                                    .getMac()).getBytes());
                    String version = context.getPackageManager().getPackageInfo(
                            context.getPackageName(), 0).versionCode + "";
                    Hashtable<String, String> params = new Hashtable<>();
                    params.put("app_key", "APP_KEY_PLACEHOLDER");
                    params.put("app_ts", System.currentTimeMillis() + "");
                    params.put("devid", device);
                    params.put("local_svc_version", version);
                    params.put("auth_token", authToken);
                    params.put("uid", accountInfo.getUid());
                    // Posts without an item id send an empty item_id.
                    if (adItemId != 0) {
                        params.put("item_id", adItemId + "");
                    } else {
                        params.put("item_id", "");
                    }
                    params.put("post_id", postId);
                    params.put("channel", AppInfo.getUmengChannel(ApplicationManager.appContext));
                    params.put("platform", "ANDROID");
                    params.put("locale", "zh_CN");
                    params.put("vercode",
                            new AppInfo(context.getApplicationContext()).getVersionCode() + "");
                    params.put("os_version", ViewUtils.getOsVersion() + "");
                    params.put("carrier", String.valueOf(ViewUtils.getCarrier(ApplicationManager.appContext)));
                    params.put("network", String.valueOf(ViewUtils.getNetworkType(ApplicationManager.appContext)));
                    params.put("sim_count", String.valueOf(ViewUtils.getSimCount(ApplicationManager.appContext)));
                    params.put("root", RootDetector.isRooted() ? String.valueOf(1) : String.valueOf(0));
                    params.put("dev_debug", String.valueOf(ViewUtils.isDevDebug()));
                    NetworkManager.addCommonParams(ApplicationManager.appContext, params);
                    String response = NetworkManager.getInstance()
                            .post(ApiUrls.relatedReadUrl, params);
                    // An empty response is ignored and relatedReads keeps its old contents.
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject object = new JSONObject(response);
                            int status = object.optInt("status");
                            if (status == 1000) {
                                JSONArray data = object.optJSONArray("data");
                                // relatedReads is cleared only after status 1000, so failed
                                // requests keep the previous groups.
                                relatedReads.clear();
                                if (data != null && data.length() > 0) {
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject item = data.optJSONObject(i);
                                        SelectionBean selection = new SelectionBean();
                                        // A group's "hasMore" of 1 is stored as selected; mold_id
                                        // and mold_name become index and name.
                                        selection.selected = 1 == item.optInt("hasMore", 0);
                                        selection.index = item.optInt("mold_id");
                                        selection.name = item.optString("mold_name");
                                        JSONArray array = item.optJSONArray("list");
                                        if (array != null && array.length() > 0) {
                                            for (int j = 0; j < array.length(); j++) {
                                                JSONObject jsonObject = array.optJSONObject(j);
                                                LifeCard selectionCard = new LifeCard();
                                                selectionCard.parse(jsonObject);
                                                // "gdt" ad cards are not shown in the list
                                                if (selectionCard.sdkType.equals("gdt")) {
                                                    ViewUtils.skipGdtItem();
                                                } else {
                                                    selection.options.add(selectionCard);
                                                }
                                            }
                                        }
                                        relatedReads.add(selection);
                                    }
                                    handler.obtainMessage(12).sendToTarget();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        listThread.start();
    }

    /**
     * Like toggle. The network check runs on the main thread; the rest runs on a worker thread
     * guarded by isLiking, so a tap during a running request returns early.
     */
    private void toggleLike() {
        if (!NetworkManager.isNetworkAvailable(context)) {
            ViewUtils.showToast(context,
                    context.getString(R.string.tools_life_details_network_error));
            return;
        }
        new Thread() {
            @Override
            public void run() {

                if (isLiking) {
                    return;
                }
                isLiking = true;
                // isFavorite is the direction: true when the post is not liked yet, so this tap
                // likes it.
                boolean isFavorite = detailBean.isLike == 0;
                final int oldUnlike = detailBean.isUnlike;
                // update the counts at once, roll them back if the request fails
                if (isFavorite) {

                    detailBean.isLike = 1;
                    detailBean.likeCount += 1;
                    // Liking clears a previous unlike: isUnlike 1 becomes 0 and unlikeCount drops
                    // by one, while oldUnlike keeps the old state for rollback.
                    if (detailBean.isUnlike == 1) {
                        detailBean.isUnlike = 0;
                        detailBean.unlikeCount -= 1;
                    }
                    VotePromptHelper.clearPostUnDoneFlag();
                } else {
                    detailBean.isLike = 0;
                    detailBean.likeCount -= 1;
                }
                // The new counts are drawn at once on the main thread, before the request is made.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (detailBean == null) {
                            return;
                        }
                        try {
                            bindLikeSection();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                boolean success = false;
                try {
                    String message = LifeCache.getInstance()
                            .favoriteItemInternal(context, detailBean.postId
                                            + "", userKey, isFavorite,
                                    adItemId, true);
                    if (!TextUtils.isEmpty(message)) {
                        JSONObject jSONObject = new JSONObject(message);
                        int status = jSONObject.optInt("status", 0);
                        if (status == 1000) {
                            success = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Success sends message 5, which reloads the dynamic data and fills lifeStatus.
                if (success) {
                    handler.sendEmptyMessage(5);
                } else {

                    // Failure shows a toast for the direction and puts the counts back. Example:
                    // likeCount 10 and isLike 0 became 11 and 1; the rollback returns them to 10
                    // and 0 and restores isUnlike if it was 1.
                    if (isFavorite) {
                        Message message = handler.obtainMessage();
                        message.what = 6;
                        message.obj = context
                                .getString(R.string.tools_life_details_favorite_message_error);
                        handler.sendMessage(message);
                        detailBean.isLike = 0;
                        detailBean.likeCount -= 1;
                        if (oldUnlike == 1) {
                            detailBean.isUnlike = 1;
                            detailBean.unlikeCount += 1;
                        }
                    } else {
                        Message message = handler.obtainMessage();
                        message.what = 6;
                        message.obj = context
                                .getString(R.string.tools_life_details_unfavorite_message_error);
                        handler.sendMessage(message);
                        detailBean.isLike = 1;
                        detailBean.likeCount += 1;
                    }
                    handler.sendEmptyMessage(5);
                }
                // Cleared at the end of the request, whether it succeeded or not, so the next tap
                // can start.
                isLiking = false;
            }
        }.start();
    }

    /**
     * When other activities are open the screen just closes; otherwise the main screen starts with
     * from_where and scroll_to_bottom before this one closes.
     */
    private void closeOrBackToMain() {
        if (ApplicationManager.getInstance().getActivityCount() > 0) {
            close();
        } else {
            // Nothing left to return to, so open the main screen first
            Intent intent = new Intent(LifeDetailsActivity.this, MainActivity.class);
            intent.putExtra("from_where", LifeDetailsActivity.class.getSimpleName());
            intent.putExtra("scroll_to_bottom", true);
            startActivity(intent);
            close();
        }
    }

    /**
     * Adds the life_comment_none text to commentLayout; used when the like row has no avatars.
     */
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
     * position indexes comments3 when inLastReplies is true, otherwise comments. Views are never
     * touched here; every refresh is requested through handler messages.
     */
    private void togglePraise(final int position, final boolean inLastReplies) {
        final CommentBean commentBean = inLastReplies ? this.comments3.get(position) : this.comments.get(position);
        this.operator.togglePraise(this.context, commentBean, new NetActionManager.PraiseCallback() {
            @Override
            public void onResult(boolean result, boolean liked) {
                // Success updates the bean's praised flag and count in place; liked says which
                // way.
                if (result) {
                    if (liked) {
                        commentBean.has_praised = 1;
                        commentBean.praise_num++;
                    } else {
                        commentBean.has_praised = 0;
                        commentBean.praise_num--;
                    }
                    if (inLastReplies) {
                        //在末条回复中
                        LifeDetailsActivity.this.handler.sendEmptyMessage(UPDATE_PRAISE_CMT);
                    } else {
                        LifeDetailsActivity.this.handler.sendEmptyMessage(UPDATE_PRAISE);
                        // 更新末条回复的点赞
                        if (LifeDetailsActivity.this.comments3 == null || LifeDetailsActivity.this.comments3.size() <= 0) {
                            return;
                        }
                        // The same comment in comments3 is matched by id and changed the same way,
                        // so both lists show one count.
                        for (int count = 0; count < LifeDetailsActivity.this.comments3.size(); count++) {
                            CommentBean comment = LifeDetailsActivity.this.comments3.get(count);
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

    /**
     * Reply chosen in the comment dialog: needs a login, then opens the publish screen with flag 3
     * and request code 1000, passing the ids as strings.
     */
    @Override
    public void reply(long postId,int commentId, String str, int baseCommentId) {
        if (!SinaLoginChecker.isLoggedIn(this)) {
            LoginTransActivity.launchLoginWithToast(this, getResources().getString(R.string.please_login_first));
            return;
        }
        Intent intent = new Intent(this, LifePublishActivity.class);
        intent.putExtra("flag", 3);
        intent.putExtra("Show_Fishpool", isExtUrl());
        intent.putExtra("post_id", postId+"");
        intent.putExtra("reply_to_comment_id", commentId+"");
        intent.putExtra("reply_to_nick", str);
        intent.putExtra("base_comment_id", baseCommentId+"");
        startActivityForResult(intent, 1000);
    }

    /**
     * "clipboard" is the value of Context.CLIPBOARD_SERVICE. The copy and its toast happen only
     * when that service is available.
     */
    @Override
    public void copy(String text) {
        ClipboardManager clipboardManager = (ClipboardManager) ApplicationManager.appContext.getSystemService("clipboard");
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText("", text));
            ViewUtils.showToast(this, getResources().getString(R.string.comment_copy_success));
        }
    }

    /**
     * Delete chosen in the comment dialog: asks for confirmation, then passes both ids to
     * removeComment.
     */
    @Override
    public void delete2(final int commentId,final int replyId) {
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setMessageId(R.string.del_comment_confirm);
        messageDialog.setFirstButton(R.string.yes, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LifeDetailsActivity.this.removeComment(commentId,replyId);
            }
        });
        messageDialog.setSecondButton(R.string.no, null);
        messageDialog.show();
    }

    /**
     * Report chosen in the comment dialog: objId goes to loadPageContent, whose answer is shown as
     * a toast.
     */
    @Override
    public void report(String objId) {
        loadPageContent(objId);
    }

    @Override
    protected boolean shouldTrackUsageTime() {
        return true;
    }

    /**
     * Runs before the screen closes: stops EventBus delivery, posts lifeStatus only after message
     * 5 or 7 filled it, posts IdHolder for a positive collectionId on a post not collected, and
     * hides the keyboard.
     */
    @Override
    protected void onBeforeClose() {
        EventBus.getDefault().unregister(this);
        if (this.lifeStatus.totalCount != 0 && this.lifeStatus.doneCount > 0) {
            EventBus.getDefault().post(this.lifeStatus);
        }
        if (this.collectionId > 0 && this.detailBean != null && this.detailBean.hidden == 0) {
            EventBus.getDefault().post(new IdHolder(this.collectionId));
        }
        ViewUtils.hideKeyboard(this.commentInput);
        super.onBeforeClose();
    }

    /**
     * Builds a fresh ShareDialog on each call, fills text, image and link, then either opens it or
     * shares straight to one channel. The share buttons and in-page share links both call it.
     */
    public void shareTo(String shareType, boolean refresh) {
        this.shareDialog = new ShareDialog(this);
        this.shareDialog.setCallback(this.shareListener);
        this.shareDialog.enableSilentShare();
        this.shareDialog.dismiss();
        this.shareDialog.prepare();
        this.shareDialog.setEventTarget("share", this.detailBean.postId, this.sourceType);
        // Image width for the cache lookup: a third of StoragePaths.minCount minus 36 dp, for
        // example (1080 - 108) / 3 = 324. With one or two images the first image view's own width
        // is used instead.
        int widthPx = (StoragePaths.minCount - ViewUtils.dip2px(this.context.getApplicationContext(), 36.0f)) / 3;
        if (this.imageContainer.getChildCount() > 0 && this.detailBean.images.length <= 2) {
            try {
                widthPx = ((ETNetworkCustomView) this.imageContainer.getChildAt(0)).getViewWidth();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String cachedImagePath = "";
        String imageUrl = "";
        // The first post image wins; the cover URL is the fallback. cachedImagePath is the local
        // cached path and imageUrl the remote URL.
        if (this.detailBean.images != null && this.detailBean.images.length > 0) {
            imageUrl = this.detailBean.images[0];
            cachedImagePath = ImageManager.getInstance(this.context).getCachedImagePath(this
                    .detailBean.images[0], widthPx);
        } else if (!TextUtils.isEmpty(this.detailBean.coverUrl)) {
            imageUrl = this.detailBean.coverUrl;
            cachedImagePath = ImageManager.getInstance(this.context).getCachedImagePath(this
                    .detailBean.coverUrl, widthPx);
        }
        // Non-PHOTO posts share the text with the link appended; PHOTO posts share the text with
        // the cached image, or with a fixed drawable when no cached path was found.
        if (!this.detailBean.type.equals("PHOTO")) {
            String shareLink = this.detailBean.shareLink;
            this.shareDialog.setShareContent(this.commentText + "\n" + shareLink, "", cachedImagePath, shareLink);
            this.shareDialog.setShareSource(this.commentText + getString(R.string.app_url));
        } else {
            if (!TextUtils.isEmpty(cachedImagePath)) {
                this.shareDialog.setShareContent(this.commentText, getString(R.string
                        .app_title), cachedImagePath, this.detailBean.shareLink);
            } else {
                this.shareDialog.setShareContentWithType(this.commentText, getString(R.string
                        .app_title), 2131232902, this.detailBean.shareLink);
            }
            this.shareDialog.setShareSource(this.commentText);
        }
        // The remote URL also goes to the share controller when one was found.
        if (!TextUtils.isEmpty(imageUrl)) {
            ShareDialog.shareController.setShareImage(imageUrl);
        }
        this.shareDialog.registerShareTypes();
        this.shareDialog.hideSharePanels();
        // refresh adds the post-specific items through showShareDialog before the dialog is shown.
        if (refresh) {
            showShareDialog();
        }
        // The types "qq", "wx", "pyq", "copy", "qzone" and "weibo" map to the share controller's
        // channel names; any other value, including "", opens the dialog and logs a view event.
        switch (shareType) {
            case "qq":
                ShareDialog.shareController.shareTo("qq");
                break;
            case "wx":
                ShareDialog.shareController.shareTo("wx");
                break;
            case "pyq":
                ShareDialog.shareController.shareTo("pyq");
                break;
            case "copy":
                ShareDialog.shareController.shareTo("cpty_2_clip");
                break;
            case "qzone":
                ShareDialog.shareController.shareTo("qq_zone");
                break;
            case "weibo":
                ShareDialog.shareController.shareTo("weibo");
                break;
            default:
                this.shareDialog.show();
                AdEventLogger.logEventDetailed("view", -210L, 28, 0, "",
                        "");
                break;
        }
    }

    /**
     * Tells the ad views in the related reads, and adLayout2 when visible, the visible band: top
     * is twice the status bar height plus 48 dp, bottom is StoragePaths.maxCount minus 50 dp.
     * Example: a 72 px bar at density 3 gives 288, and maxCount 1920 gives 1770.
     */
    public void resizeContentLayout() {
        try {
            int top = ViewUtils.getStatusBarHeight(this) + ViewUtils.getStatusBarHeight(this) + ViewUtils.dip2px(this, 48.0f);
            int height = StoragePaths.maxCount - ViewUtils.dip2px(this, 50.0f);
            AdLayoutHelper.updateAllAdViews(relatedReadsLayout, top, height);
            if (this.adLayout2.getVisibility() == View.VISIBLE) {
                this.adLayout2.onExposureChanged(top, height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result of a publish screen opened with code 1000. On RESULT_OK it posts a PendingTask with
     * priority 0, raises the local comment count, posts a CardLabel with that count and the post
     * id, clears the draft, picks a new hint, hides the keyboard and posts PhantomStub.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1000) {
            VotePromptHelper.clearPostUnDoneFlag();
            CardLabel cardLabel = new CardLabel();
            PendingTask pendingTask = new PendingTask();
            pendingTask.priority = 0;
            pendingTask.content = this.postId;
            EventBus.getDefault().post(pendingTask);
            LifePost lifePost = this.detailBean;
            if (lifePost != null) {
                lifePost.commentCount++;
            }
            cardLabel.count = lifePost.commentCount;
            cardLabel.text = this.postId;
            EventBus.getDefault().post(cardLabel);
            this.draftText = "";
            this.commentInput.setHint(this.hintTexts[new Random().nextInt(this.hintTexts.length)]);
            ((InputMethodManager) ApplicationManager.appContext.getSystemService(Context
                    .INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.commentInput.getWindowToken(), 0);
            EventBus.getDefault().post(new PhantomStub());
        }
    }

    /**
     * Re-sizes the player and rebinds the related reads after a configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateVideoLayout();
        bindRelatedReads();
    }

    /**
     * Prepares the screen before initViews: window flags, portrait lock, layout, sizes from the
     * screen, the intent extras, the account settings and the comment dialog. initViews starts the
     * fetches, so everything they read must be set above it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (ApplicationManager.peacockEnabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // isFirstVisit gates the video player paths and message 105.
        if (Build.VERSION.SDK_INT >= 14) {
            this.isFirstVisit = true;
        } else {
            this.isFirstVisit = false;
        }
        setContentView(R.layout.activity_details_life);
        ShareManager.sharingEnabled = false;
        this.context = getApplicationContext();
        // Dialog width and header height derive from the screen height
        int screenHeight = StoragePaths.maxCount;
        // Example: StoragePaths.maxCount 1920 gives dialogWidth 1280.
        this.dialogWidth = (screenHeight * 2) / 3;
        this.headerHeightThreshold = (int) (screenHeight * LifeViewConfig.getHeaderHeightRatio());
        this.statusBarHeight = ViewUtils.getStatusBarHeight(getApplicationContext());
        this.bookTitle = getIntent().getStringExtra("title");
        this.postId = getIntent().getStringExtra("tid");
        this.sourceType = getIntent().getIntExtra("md", this.sourceType);
        this.hasAward = getIntent().getBooleanExtra("isPlayVideo", this.hasAward);

        long eventId = 0L;
        this.adItemId = getIntent().getLongExtra("ad_item_id", 0);
        this.isAnchor = getIntent().getIntExtra("is_anchor", this.isAnchor);
        getIntent().getStringExtra("objstring");
        this.isForbidden = getIntent().getBooleanExtra("isForbiden", false);
        this.isFromLifeCircle = getIntent().getBooleanExtra("isFromLifeCircle", false);
        this.showSoftKeyboard = getIntent().getBooleanExtra("showSoftKeyboard", false);
        this.fromLifeList = getIntent().getBooleanExtra("fromLifeList", false);
        alertEnabled = getIntent().getBooleanExtra("hasAdded", false);
        this.isFromFunnyCard = getIntent().getBooleanExtra("isFromFunnyCard", false);
        this.collectionId = getIntent().getLongExtra("coll_id", -1);
        getIntent().getIntExtra("rcmd_tag_type", 0);
        getIntent().getStringExtra("contact_scheme");
        this.extraFrom = getIntent().getStringExtra("extra_from");
        this.lifeFrom = getIntent().getIntExtra("extra_life_from", -1);

        // A missing "tid" becomes "" because Hashtable rejects null values and every request puts
        // post_id.
        if (this.postId == null) {
            this.postId = "";
        }
        // The presence of "is_feedback" alone clears feedbackEnabled, whatever its value; the
        // value only sets isFeedback.
        if (getIntent().hasExtra("is_feedback")) {
            this.isFeedback = 1 == getIntent().getIntExtra("is_feedback", 0);
            this.feedbackEnabled = false;
        }
        // pos, args and c_m fall back to "" so the log calls get non-null strings.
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
        // The dialog sends its actions back through this activity as OperateListener.
        this.commentDialog = new CommentOperateDialog(this);
        this.commentDialog.setListener(this);
        // Registered here and unregistered in onBeforeClose.
        EventBus.getDefault().register(this);
        initViews();
        disableGestureViewWhenIdle();
        this.operator = NetActionManager.getInstance();
        // The exit event id is the post id as a number for life-circle opens (0 if it does not
        // parse), otherwise adItemId.
        if (this.isFromLifeCircle) {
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

    /**
     * Clears the static alert flag, dismisses the share dialog, logs the "return" event, tears
     * down the WebView and releases the video player.
     */
    @Override
    protected void onDestroy() {
        alertEnabled = false;
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        try {
            // The logged id is adItemId when positive, otherwise the post id as a number, or -1
            // with no post id. A non-numeric post id throws and skips the log.
            long itemId = adItemId;
            if (itemId <= 0) {
                if (!TextUtils.isEmpty(postId)) {
                    itemId = Long.parseLong(postId);
                } else {
                    itemId = -1;
                }
            }
            JSONObject extra;
            if (TextUtils.isEmpty(extraArgs)) {
                extra = new JSONObject();
            } else {
                // args must hold JSON object text; "t" adds the foreground time summed by onPause.
                extra = new JSONObject(extraArgs);
            }
            extra.put("t", lastUpdateTime);
            AdEventLogger.logEventWithCm("return",
                    itemId, sourceType, 0, position, extra + "", contentMeta);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (webView != null) {
                // The WebView is detached from its parent before destroy. This block assumes that
                // parent is a LinearLayout. Any exception here also skips relatedReadBuilder.release,
                // since both share this try.
                LinearLayout layout = (LinearLayout) webView.getParent();
                layout.removeView(webView);
                webView.stopLoading();
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                webView.destroy();
                webView = null;
            }
            if (relatedReadBuilder != null) {
                relatedReadBuilder.validateItemTypes();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LifeVideoPlayer.getInstance().release();
        super.onDestroy();
        System.gc();
    }

    /**
     * Fullscreen switch for the video, delivered on the main thread. The holder's view is stored
     * in bottomView first so the back key can find it. Position 1 moves the view into
     * fullscreenContainer in landscape; position 0 returns it to its saved place in portrait.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoHolder holder) {
        try {
            // The assignment sits inside the condition, so bottomView changes even when the event
            // is then ignored.
            if ((bottomView = holder.mediaView) == null) {
                return;
            }
            if (!isLiked) {
                return;
            }
            int position = holder.position;
            if (position == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                fullscreenContainer.removeAllViews();
                fullscreenContainer.setVisibility(View.GONE);
                originalParent.addView(bottomView, originalIndex, layoutParams);
            } else if (position == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                originalParent = (ViewGroup) bottomView.getParent();
                layoutParams = bottomView.getLayoutParams();
                originalIndex = originalParent.indexOfChild(bottomView);
                originalParent.removeView(bottomView);
                fullscreenContainer.removeAllViews();
                fullscreenContainer.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                fullscreenContainer.addView(bottomView, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the posting thread. An event for this item while the window lacks focus sets
     * alertEnabled and reloads the page through message 103; otherwise it updates the status of
     * matching related-read cards.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(TimedValue value) {
        try {
            if (value.endMillis != -1) {
                // endMillis is compared with adItemId, and startMillis > 0 turns the alert
                // parameter on.
                if (!hasWindowFocus() && value.endMillis == adItemId) {
                    alertEnabled = value.startMillis > 0;
                    handler.sendEmptyMessage(103);
                } else {
                    // break leaves only the inner loop. A card with the same id in another section
                    // is also updated, and bindRelatedReads runs once per match.
                    for (int i = 0; i < relatedReads.size(); i++) {
                        for (int j = 0; j < relatedReads.get(i).options.size(); j++) {
                            LifeCard lifeCard = relatedReads.get(i).options.get(j);
                            if (lifeCard.itemId == value.endMillis) {
                                lifeCard.status = (int) value.startMillis;
                                bindRelatedReads();
                                break;
                            }
                        }
                    }
                }
            } else {
                // With endMillis -1 the check uses currentDetailId, the item id of the last
                // resumed detail screen.
                if (!hasWindowFocus() && currentDetailId == adItemId) {
                    alertEnabled = value.startMillis > 0;
                    handler.sendEmptyMessage(103);
                } else {
                    for (int i = 0; i < relatedReads.size(); i++) {
                        for (int j = 0; j < relatedReads.get(i).options.size(); j++) {
                            LifeCard lifeCard = relatedReads.get(i).options.get(j);
                            if (lifeCard.itemId == value.endMillis) {
                                lifeCard.status = (int) value.startMillis;
                                bindRelatedReads();
                                break;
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
     * Any follow-state event makes the next onResume reload the page data.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(SyncValue value) {
        if (value != null) {
            isFollowed = true;
        }
    }

    /**
     * Back key: when the player reports video id 1, the view returns to its saved place in
     * portrait and the player id goes back to 0; otherwise the screen closes or returns to the
     * main screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (LifeVideoPlayer.getInstance().getVideoId() == 1) {
                    // With no stored view the key is consumed without any change.
                    if (bottomView == null) {
                        return true;
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    fullscreenContainer.removeAllViews();
                    fullscreenContainer.setVisibility(View.GONE);
                    originalParent.addView(bottomView, originalIndex, layoutParams);
                    LifeVideoPlayer.getInstance().setVideoId(0);
                    ((ETMediaView) bottomView).updateControlsState();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            closeOrBackToMain();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adds the time since onResume to lastUpdateTime, marks the screen as not resumed, pauses the
     * WebView and resets the video player.
     */
    @Override
    protected void onPause() {
        super.onPause();
        lastUpdateTime = lastUpdateTime + (System.currentTimeMillis() - lastLoadTime);
        isLiked = false;
        try {
            if (webView != null) {
                // Calls the WebView's public onPause by reflection; a failure is printed and
                // skipped.
                webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
                hasPausedWebView = true;
            }
            if (mediaView != null) {
                LifeVideoPlayer.getInstance().reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the screen resumed, restarts the time count and stores adItemId in currentDetailId.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isLiked = true;
        lastLoadTime = System.currentTimeMillis();
        currentDetailId = adItemId;
        // A share completed while the screen was away is counted once here.
        if (ShareManager.sharingEnabled) {
            ShareManager.sharingEnabled = false;
            shareListener.onShareSuccess();
        }
        try {
            if (webView != null && hasPausedWebView) {
                webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After a follow event the detail, the dynamic data and both comment lists are reloaded.
        if (isFollowed) {
            isFollowed = false;
            fetchLifeDetail(postId);
            loadDetails(postId);
            loadComments(postId, 1, 4);
            loadComments(postId, 1, 1);
        }
        if (isFirstResume) {
            isFirstResume = false;
        } else {
            // Later resumes re-report the ad exposure band after 500 ms.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    resizeContentLayout();
                }
            }, 500);
        }
        // The page view is logged on each resume once content is set.
        if (detailBean.content != null) {
            reportPageView();
        }
        // checkItemTypes runs on each resume; onDestroy calls validateItemTypes.
        if (relatedReadBuilder != null) {
            relatedReadBuilder.checkItemTypes();
        }
    }

    /**
     * Click handler for the bottom ad image, holding the ad's title, link, package and id.
     */
    private class AdClickListener implements View.OnClickListener {

        private String title;
        private String downloadUrl;
        private String packageName;
        private long itemId;

        AdClickListener(String title, String downloadUrl, String packageName, long itemId) {
            this.title = title;
            this.downloadUrl = downloadUrl;
            this.packageName = packageName;
            this.itemId = itemId;
        }

        @Override
        public void onClick(View v) {
            // Apk links: logs the click, then launches the installed app, installs a finished
            // download, or queues a download, directly on WiFi and after a confirmation dialog
            // otherwise. Other links open through adLayout2.launchWithFlag.
            if (downloadUrl.contains(".apk")) {
                JSONObject extraJson = new JSONObject();
                try {
                    extraJson.put("host_id", postId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AdEventLogger.logEventDetailed("click",
                        itemId, sourceType, 0, "", extraJson.toString());
                // A running download only shows a wait toast.
                if (downloadState == 1) {
                    ViewUtils.showToast(LifeDetailsActivity.this, "正在下载中,请稍后");
                    return;
                } else if (downloadState == 2) {
                    try {
                        new File(DownloadTaskManager.buildDownloadPath(downloadUrl)).delete();
                    } catch (Exception e) {
                    }
                }
                // An installed package is launched instead of downloading it again.
                if (!TextUtils.isEmpty(packageName) && ViewUtils.isAppInstalled(LifeDetailsActivity.this, packageName)) {
                    Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                    if (intent != null) {
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                } else if (isFileDownloaded(downloadUrl)) {
                    ApkInstaller.install(getApplicationContext(), DownloadTaskManager.buildDownloadPath((downloadUrl)));
                } else if (!TextUtils.isEmpty(downloadUrl)) {
                    // Without a network a toast is shown and nothing is queued.
                    if (!NetworkManager.isNetworkAvailable(LifeDetailsActivity.this)) {
                        ViewUtils.showToast(LifeDetailsActivity.this, getString(2131756314));
                        return;
                    }
                    if (NetworkManager.isWifiConnected(LifeDetailsActivity.this)) {
                        DownloadMarketService.queueDownload(LifeDetailsActivity.this, TextUtils.isEmpty(title) ? "快马小报" : title, false, "", downloadUrl, "", false);
                    } else {
                        MessageDialog downloadDialog = new MessageDialog(LifeDetailsActivity.this);
                        downloadDialog.setTitle(2131756366);
                        downloadDialog.setMessageId(2131756850);
                        downloadDialog.setFirstButton(getString(2131756849), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                DownloadMarketService.queueDownload(getOuterActivity(), TextUtils.isEmpty(title) ? "快马小报" : title, false, "", downloadUrl, "", false);
                            }
                        });
                        downloadDialog.setSecondButton(getString(2131755280), null);
                        downloadDialog.show();
                    }
                }
            } else if (adBean != null) {
                adLayout2.launchWithFlag(adBean, false);
            }
        }

        final LifeDetailsActivity getOuterActivity() {
            return LifeDetailsActivity.this;
        }
    }

    /**
     * Adapter over comments. getItem and getItemId return the position, not the bean. Each
     * recycled row keeps its CommentItemView in the row's tag, configured once when created.
     */
    class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                CommentBean comment = comments.get(position);
                if (convertView == null) {
                    CommentItemView view = new CommentItemView(LifeDetailsActivity.this);
                    convertView = view.getRootView();
                    // Praise icons show unless feedbackFlag is 1; replies from a row use request
                    // code 1000 like the other publish paths.
                    view.setShowPraiseIcons(detailBean.feedbackFlag != 1);
                    view.setReplyRequestCode(1000);
                    view.setCompactMode(true);
                    view.setUserKey(detailBean.userKey);
                    view.setOperateListener(LifeDetailsActivity.this);
                    view.setCommentActionListener(subCommentDeleteListener);
                    convertView.setTag(view);
                }
                CommentItemView views = (CommentItemView) convertView.getTag();
                if (isExtUrl()) {
                    views.setShareInfo(detailBean.shareLink, headlineCategoryId, detailBean.userKey);
                }
                // bind gets the position, which commentActionListener later reads from the tags to
                // index comments.
                views.bind(comment, position, commentActionListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Main-thread dispatcher for all numbered messages; none is handled once the activity is
     * finishing.
     */
    class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Message 1: both fetches report here, and content is shown only once both have
                // succeeded.
                case 1:
                    articleLoaded = true;
                    if (commentsLoaded && hasArticleData) {
                        Logger.d("get article news is: " + detailBean.articleNew + ", type is：" + detailBean.type);
                        // New-format rich-text articles move to PostsDetailActivity: the bean is
                        // stored in TempObjectStore under the returned key, the key is passed
                        // along, and this screen closes.
                        if (detailBean.articleNew == 1 && StringUtils.equalsContent(detailBean.type, "RTEXT")) {
                            String str = TempObjectStore.put(detailBean, "post");
                            PostsDetailActivity.launch(LifeDetailsActivity.this, str, ViewUtils.parseLong(postId), extraFrom);
                            LifeDetailsActivity.this.close();
                            return;
                        }
                        loadingContainer.setVisibility(View.GONE);
                        // Circle "27" switches updateView to the calendar card with the post's
                        // summary and creation time.
                        if (TextUtils.equals(detailBean.circleId, "27")) {
                            commentsHidden = true;
                            calendarNote = detailBean.summary;
                            calendarTime = detailBean.createTime;
                            AdEventLogger.logEventDetailed("page_view", -3L, 10, 0, "", "");
                        }
                        emptyView.setVisibility(View.GONE);
                        commentList.setVisibility(View.VISIBLE);
                        bottomArrow.setVisibility(isForbidden ? View.GONE : View.VISIBLE);
                        actionButton.setVisibility(View.VISIBLE);
                        setActionVisibility(View.VISIBLE);
                        updateView();
                        // feedbackEnabled is cleared first, so the comment requests and the
                        // comment-count tap run only on the first message 1. Later ones only
                        // refresh the view and the recommendations.
                        if (feedbackEnabled) {
                            feedbackEnabled = false;
                            loadComments(postId, 1, 4);
                            loadComments(postId, 1, 1);
                            if (fromLifeList) {
                                // When opened from the life list, a tap on the comment count is
                                // simulated 500 ms after the content is shown.
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        bottomClickListener.onClick(commentCountText);
                                    }
                                }, 500L);
                            }
                        }

                        // Recommended reads load only for non-feedback posts with hideRecommend
                        // and adType both 0.
                        if (!isFeedback) {
                            if (detailBean.hideRecommend == 0 && detailBean.adType == 0) {
                                loadMoldList();
                            }
                        }

                        // The exposure band is re-reported after 500 ms, once the new header is
                        // laid out.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                resizeContentLayout();
                            }
                        }, 500L);

                    }
                    break;
                // Message 2: result of posting a comment, with the status in arg1.
                case 2:
                    int returnMsg = msg.arg1;
                    // On success the keyboard hides, both comment lists reload and PhantomStub is
                    // posted.
                    if (returnMsg == 1000) {
                        ViewUtils.showToast(LifeDetailsActivity.this, "回复成功");

                        InputMethodManager imm = (InputMethodManager) ApplicationManager.appContext
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                        loadComments(postId, 1, 4);
                        loadComments(postId, 1, 1);
                        EventBus.getDefault().post(new PhantomStub());
                    } else {
                        String hintString;
                        // Each listed status has its own string; anything else, including 0 for a
                        // failed request, gets the generic one.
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
                // footer stays visible while loadedCommentPage < maxPage. msg.obj must be an
                // ArrayList<CommentBean>. A wrong type or a null list throws, and the exception is
                // caught and only printed.
                case 4:
                    try {
                        if (msg.what == 3) {
                            comments.clear();
                            ArrayList<CommentBean> cs = (ArrayList<CommentBean>) msg.obj;
                            comments.addAll(cs);
                            commentAdapter.notifyDataSetChanged();
                            if (loadedCommentPage < maxPage) {
                                bottomLoadingView.setLoadingVisibility(View.VISIBLE);
                            } else {
                                bottomLoadingView.setLoadingVisibility(View.GONE);
                            }
                        } else {
                            comments.addAll((ArrayList<CommentBean>) msg.obj);
                            commentAdapter.notifyDataSetChanged();
                            if (loadedCommentPage < maxPage) {
                                bottomLoadingView.setLoadingVisibility(View.VISIBLE);
                            } else {
                                bottomLoadingView.setLoadingVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Message 5: reloads the dynamic data and copies the counts into lifeStatus:
                // doneCount the post id, skipCount views, index likes, failCount the like state,
                // retryCount shares, pendingCount comments and otherCount the collected state.
                case 5:
                    LifeDetailsActivity.this.loadDetails(postId);
                    lifeStatus.totalCount = 1;
                    lifeStatus.doneCount = detailBean.postId;
                    lifeStatus.skipCount = detailBean.viewCount;
                    lifeStatus.index = detailBean.likeCount;
                    lifeStatus.failCount = detailBean.isLike;
                    lifeStatus.retryCount = detailBean.shareCount;
                    lifeStatus.pendingCount = detailBean.commentCount;
                    lifeStatus.otherCount = detailBean.hidden;
                    break;
                case 6:
                    try {
                        String errorMsg = (String) msg.obj;
                        ViewUtils.showToast(context, errorMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Message 7: the deletion succeeded; lifeStatus records it with totalCount 2 for
                // onBeforeClose, then a toast, PhantomStub and close follow.
                case 7:
                    lifeStatus.totalCount = 2;
                    lifeStatus.doneCount = detailBean.postId;
                    ViewUtils.showToast(LifeDetailsActivity.this, 2131755500);
                    EventBus.getDefault().post(new PhantomStub());
                    LifeDetailsActivity.this.close();
                    break;
                case 8:
                    // arg2 is the comment's id, since an earlier deletion may have shifted the
                    // positions. The matching entry in comments3 is dropped too, and message 104
                    // then rebuilds that list.
                    int commentId = msg.arg2;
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
                    // Only the first entry with that id is removed from comments.
                    for (int j = 0; j < comments.size(); j++) {
                        if (comments.get(j).id == commentId) {
                            comments.remove(j);
                            break;
                        }
                    }

                    commentAdapter.notifyDataSetChanged();

                    ViewUtils.showToast(LifeDetailsActivity.this, 2131755500);
                    EventBus.getDefault().post(new PhantomStub());

                    break;
                // Message 9: empty view for content that is gone or unreachable. A non-null obj,
                // from a WebView error, shows another text and removes the retry tap; a null obj
                // keeps the retry.
                case 9:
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
                // Message 11: the detail fetch failed; the error view shows only if no message 1
                // has arrived yet.
                case 11:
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
                // Message 12: related reads arrived.
                case 12:
                    bindRelatedReads();
                    break;
                // Message 13: submitPostAction succeeded, so the post counts as collected and the
                // icon and counts refresh.
                case 13:
                    detailBean.hidden = 1;
                    refreshCollectIcon();
                    sendEmptyMessage(5);
                    break;
                // Message 101: credits toast built from the task name in obj and the credits in
                // arg1.
                case 101:
                    ViewUtils.showToast(context, msg.obj + getString(2131756784) + msg.arg1
                            + getString(2131756782));
                    break;
                // Message 102: asks the page for its height through scrollHeightScript.
                case 102:
                    if (webView != null) {
                        webView.loadUrl(scrollHeightScript);
                    }
                    break;
                // Message 103: reloads the external page with or without the alert parameter after
                // alertEnabled changed.
                case 103:
                    if (alertEnabled) {
                        webView.loadUrl(detailBean.extUrl + "?alert=1");
                        break;
                    }
                    webView.loadUrl(detailBean.extUrl);
                    break;
                // Message 104: builds commentList2 once with its praise, delete, reply-removal,
                // long-click and click listeners, then rebinds it from comments3 on every 104.
                case 104:
                    if (comments3.size() >= 0) {
                        if (commentList2 == null) {
                            commentList2 = new CommentListView(LifeDetailsActivity.this);
                            commentList2.setRequestCode(1000);
                            commentList2.setUserKey(detailBean.userKey);
                            commentList2.setShareInfo(isExtUrl(), getExtUrl());
                            commentList2.setActionListener(new CommentListView.CommentActionListener() {
                                @Override
                                public void onCommentPraised(int commentId, boolean praised) {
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
                                        // message 8 removes the comment with id arg2 from the list
                                        Message deleteMsg = handler.obtainMessage();
                                        deleteMsg.what = 8;
                                        deleteMsg.arg1 = index1;
                                        deleteMsg.arg2 = commentId;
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
                                    // Tags in commentList2 hold positions in comments3, not
                                    // comments.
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
                                    try {
                                        int id = view.getId();
                                        if (id == R.id.comment_icon_img) {
                                            int position = Integer.valueOf(view.getTag().toString());
                                            commentDialog.bindComment(comments3.get(position), position, Long.parseLong(postId));
                                            if (!isFinishing()) {
                                                commentDialog.show();
                                            }
                                        } else if (id == R.id.comment_praise_ll) {
                                            int position = Integer.valueOf(view.getTag().toString());
                                            // true makes togglePraise index comments3.
                                            togglePraise(position, true);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            commentsLayout.addView(commentList2.getView());
                        }
                        // hasMoreComments decides whether commentList2 shows its extra entry.
                        commentList2.setHotEntryVisible(hasMoreComments);
                        commentList2.setComments(comments3, Long.parseLong(postId));
                        commentsLayout.setVisibility(View.VISIBLE);
                    } else {
                        commentsLayout.setVisibility(View.GONE);
                    }
                    break;
                // Message 105: the like state from the dynamic data goes into lifeStatus and the
                // like row redraws.
                case 105:
                    lifeStatus.failCount = detailBean.isLike;
                    bindLikeSection();
                    break;
                // Message 106: the collect request succeeded. hidden flips, the local table gains
                // or loses ("post", adItemId), and FavoriteHintDialog or a toast confirms the
                // change.
                case 106:
                    if (detailBean != null) {
                        if (detailBean.hidden == 0) {
                            detailBean.hidden = 1;
                            if (wallpaperManager.isNeedShowCollectSuccessDialog()) {
                                new FavoriteHintDialog(LifeDetailsActivity.this).show();
                            } else {
                                ViewUtils.showToast(context, 2131755450);
                            }
                            CalendarDatabase.getInstance(context).saveCollect("post", "" + adItemId, "");
                        } else {
                            detailBean.hidden = 0;
                            ViewUtils.showToast(context, 2131755353);
                            CalendarDatabase.getInstance(context).deleteCollect("post", "" + adItemId);
                        }
                    }
                    break;
                // Message 107: the collect request did not return status 1000.
                case 107:
                    if (detailBean != null) {
                        if (detailBean.hidden == 0) {
                            detailBean.hidden = 1;
                        } else {
                            detailBean.hidden = 0;
                            CalendarDatabase.getInstance(context).deleteCollect("post", "" + adItemId);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
