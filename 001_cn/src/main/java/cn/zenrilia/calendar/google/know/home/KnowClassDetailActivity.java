/*
 * Shows one course item with a paged comment list beneath it: an article web page when the section
 * type is 0, and an audio or video player with the article below it for other types. onCreate
 * reads a single item id or a JSON playlist from the intent, starts KnowMediaService, builds the
 * views and requests the item details. The details come back as a KnowArtsEntry on the EventBus;
 * bindArticle turns them into UI state and loadComments(1) fetches the first comment page.
 * Playback goes through the static KnowMediaService.mediaPlayer, which is shared with the service.
 * Timers and network results are posted to playHandler and handled in handlerMessage on the main
 * thread.
 */
package cn.zenrilia.calendar.google.know.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.TongjiData;
import cn.zenrilia.calendar.google.bean.gson.know.ArticleBean;
import cn.zenrilia.calendar.google.bean.gson.know.KnowArtsItemDetailsBean;
import cn.zenrilia.calendar.google.bean.gson.know.KnowCommentItemBean;
import cn.zenrilia.calendar.google.bean.gson.know.KnowCommentResultBean;
import cn.zenrilia.calendar.google.bean.gson.know.TransSectionsBean;
import cn.zenrilia.calendar.google.bean.gson.know.TransSectionsDataBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.ETWebView;
import cn.zenrilia.calendar.google.data.holder.KnowArtsEntry;
import cn.zenrilia.calendar.google.data.holder.OffsetHolder;
import cn.zenrilia.calendar.google.data.holder.TickHolder;
import cn.zenrilia.calendar.google.data.holder.TimeHolder;
import cn.zenrilia.calendar.google.know.adapter.KnowCommentAdapter;
import cn.zenrilia.calendar.google.life.video.PlaybackListener;
import cn.zenrilia.calendar.google.life.video.VideoHolder;
import cn.zenrilia.calendar.google.life.video.VideoPlayerController;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.net.know.KnowArtsDetailsNetUnit;
import cn.zenrilia.calendar.google.net.know.KnowCommentNetUnit;
import cn.zenrilia.calendar.google.sync.events.SyncValue;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.astro.ObservableScrollView;
import cn.zenrilia.calendar.google.tools.life.MyListView;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;
import cn.zenrilia.calendar.google.tools.wallet.PaymentSelectDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MessageHandler so that messages posted to playHandler end up in handlerMessage. It
 * also implements ScrollViewListener so the header's ObservableScrollView can fade the toolbar in
 * onScrolled.
 */
public class KnowClassDetailActivity extends EFragmentActivity implements MessageHandler, View.OnClickListener,
        ObservableScrollView.ScrollViewListener {

    /**
     * Scroll offsets in pixels for the toolbar fade, set from 60dp and 120dp in initViews. Below
     * alphaStartPx the toolbar is fully transparent. Past it, alpha rises by 255 over each
     * alphaRangePx, starting from 50.
     */
    private int alphaStartPx;
    private int alphaRangePx;
    /**
     * Playlist JSON from the "str_content" extra. When it is non-empty, the current item is taken
     * from sectionList at KnowMediaService's current position rather than from itemId.
     */
    private String contentJson = "";
    private KnowArtsDetailsNetUnit detailsNetUnit;
    /**
     * True only for a video item (type 2) that is unbought and has can_try == 1, as set in
     * bindArticle. It gates the tap-to-show trial hint and resetPlayerUi's hint.
     */
    private boolean canTry;
    private Activity activity;
    private MyListView listView;
    /**
     * Full media length in milliseconds, taken as media_time * 1000 from the item metadata and not
     * from the player. It scales both seek bars and seek targets.
     */
    private int durationMs;
    /**
     * -1 means no id. loadArticle overwrites itemId with the id being requested, and
     * onEventMainThread drops any details whose id differs from it.
     */
    private long itemId = -1;
    private long topicId = -1;
    /**
     * Compared with the player's source URL to tell whether the shared player already holds this
     * item's media.
     */
    private String mediaUrl = "";
    private String shareTitle = "";
    private String shareSubtitle = "";
    private String shareCover = "";
    private String bannerUrl;
    private boolean textureSupported;
    /**
     * 0 hides the media area and uses the opaque toolbar. 2 renders through the TextureView
     * surface. Any other value loads media with a null surface. onEventMainThread turns 2 into 1
     * when the TextureView is unavailable.
     */
    private int sectionType;
    /**
     * Start and end positions in milliseconds of the stretch of playback that reportPlayProgress
     * reports. The start is captured when the player starts playing.
     */
    private int startPosition;
    private int endPosition;
    /**
     * Video position saved in onPause. onPrepared seeks back to it once and clears it, and the
     * OffsetHolder handler uses it as the report's start position. bindArticle zeroes it for each
     * new item.
     */
    private int pausedPosition;
    // 网页高度的临界值
    private int maxWebViewHeight;
    // 网页高度的缓存值
    private int webHeightState = -1;
    /**
     * Cleared in onPause only for video items and set in onResume. While false, fullscreen
     * VideoHolder events are ignored.
     */
    private boolean resumed;
    /**
     * Set in bindArticle from the item's sharelink. The share button only acts while it is
     * non-empty.
     */
    private String shareLink = "";
    public KnowCommentAdapter commentAdapter;
    /**
     * Script that reports the page's scrollHeight back to the app. It creates a link whose href is
     * "webh:" plus the height and clicks it after 100 ms, so the value arrives in
     * shouldOverrideUrlLoading, which reads it instead of navigating.
     */
    private String heightScript = "javascript:var a=document.createElement('a');a.href='webh:'+document.body.scrollHeight;setTimeout(function() {var e = document.createEvent('MouseEvents');e.initEvent('click', true, true);a.dispatchEvent(e);}, 100);";

    /**
     * The "what" codes for playHandler. For the CANCELED and COMMENT_END codes the obj is an
     * Integer flag, and for COMMENT_START and COMMENT_FINISH it is the KnowCommentResultBean page.
     */
    private static final int MESSAGE_LOAD_LOCAL_FALIURE = 1;
    private static final int MESSAGE_LOAD_LOCAL_CANCELED = 2;
    private static final int MESSAGE_LOAD_COMMENT_START = 3;// 评论开始
    private static final int MESSAGE_LOAD_COMMENT_END = 4;// 评论结束
    private static final int MESSAGE_LOAD_COMMENT_FINISH = 5;// 评论加载完毕
    private static final int MESSAGE_UPDATE_PLAYBACK_PROGRESS = 101;// 播放进度更新
    private static final int MESSAGE_HIDE_TRY = 102;// 隐藏试看提示
    private static final int MESSAGE_HIDE_CONTROLS = 103;// 隐藏控制器
    private static final int MESSAGE_REFRESH_HEIGHT = 100;// 重置控件高度

    private LinearLayout emptyLayout;
    private ImageView retryIcon;
    private TextView moreText;
    /**
     * Tracks whether the fullscreen control and title bars are shown, so the hide timer and tap
     * toggles only act on a real change.
     */
    private boolean controlsVisible = true;
    private MessageDialog wifiDialog;
    /**
     * Wraps the TextureView's SurfaceTexture. It is passed to the player only for video, and
     * released when the texture is destroyed.
     */
    private Surface surface;
    /**
     * Handler for all delayed UI work: progress ticks every 200 ms, 5-second auto-hides, and web
     * height checks. It is created in initViews before any listener can post to it.
     */
    private WeakHandler playHandler;

    private PaymentSelectDialog paymentDialog;
    private KnowArtsItemDetailsBean details;
    /**
     * Set in bindArticle only when the neighbouring playlist entry exists and has the same section
     * type. The prev and next clicks rely on this to stay inside sectionList.
     */
    private boolean prevEnabled;
    private boolean nextEnabled;
    private RelativeLayout topBar;
    private RelativeLayout toolbar;
    private ETIconButtonTextView backButton;
    private ETIconButtonTextView shareButton;
    private ETWebView webView;
    private FrameLayout buyContainer;
    private LinearLayout buyLayout;
    private TextView priceText;
    private TextView buyText;
    private TextView originPriceText;
    private View headerView;
    private LoadingView loadingView;

    // 当前页码
    private int currentPage = 1;
    // 总页数
    private int totalPage;
    // 评论列表
    private ArrayList<KnowCommentItemBean> comments = new ArrayList<KnowCommentItemBean>();
    // 第一个可见的位置
    private int firstVisibleItem;
    // 最后可见的位置
    private int lastVisibleItem;
    // 分页加载更多
    private LoadingViewBottom bottomLoading;
    // 加载评论
    private KnowCommentNetUnit commentNetUnit;


    private View mediaView;
    /**
     * Where the video frame lived before it went fullscreen: its parent, layout params and child
     * index. These let the frame be reinserted in exactly the same slot when leaving fullscreen.
     */
    private ViewGroup.LayoutParams savedLayoutParams;
    private ViewGroup fullscreenParent;
    private int savedChildIndex;
    /**
     * Fullscreen overlay. It is hidden until a VideoHolder event with position 1 moves the video
     * frame into videoContainer.
     */
    private RelativeLayout rootLayer;
    private FrameLayout videoContainer;

    // 评论区域
    private View commentPanel;
    private LinearLayout commentContainer;
    // 前一篇按钮
    private ImageView prevButton;
    // 下一篇按钮
    private ImageView nextButton;
    // 底部控制进度条
    private SeekBar bottomSeekBar;
    private TextView tryText;
    // 多媒体
    private View mediaArea;
    private FrameLayout videoFrame;
    private RelativeLayout controlBar;
    private LinearLayout bottomBar;
    private TextView positionText;
    private TextView bottomPositionText;
    private TextView durationText;
    private TextView bottomDurationText;
    private ImageView playButton;
    private ImageView videoPlayButton;
    private ImageView fullscreenIcon;
    private ETIconButtonTextView fullscreenButton;
    private SeekBar progressSeekBar;
    private ETNetworkImageView coverImage;
    // 标题
    private TextView titleText;
    private TextureView textureView;
    private RelativeLayout tryContainer;
    private LinearLayout emptyCommentLayout;
    private ProgressBar progressBar;
    private ProgressBar progressBarSecondary;

    /**
     * Creates the details loader and its callback. It must run before any loadArticle call,
     * because loadArticle uses detailsNetUnit; onCreate keeps that order.
     */
    private void requestArticle() {
        detailsNetUnit = new KnowArtsDetailsNetUnit();
        detailsNetUnit.setCallback(new BaseCallbacks.FullListener() {

            @Override
            public void onNext(Object result) {
                // Shows the full-page spinner while the request is running.
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Object result) {
                // Sends a broadcast action, then posts the result bean as a KnowArtsEntry on the
                // EventBus. onEventMainThread picks it up and binds the page if its id still
                // matches itemId.
                IntentUtils.sendAction(activity, "com.example.app_CN.EXAMPLE.APP.NIGHTTALK.CANCLE");
                playHandler.obtainMessage(MESSAGE_LOAD_LOCAL_FALIURE, 0).sendToTarget();
                KnowArtsItemDetailsBean bean = (KnowArtsItemDetailsBean) result;

                if (bean != null) {
                    KnowArtsEntry eventEntry = new KnowArtsEntry();
                    eventEntry.details = bean;
                    EventBus.getDefault().post(eventEntry);
                }
            }

            @Override
            public void onComplete() {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onCancel(Object obj) {
                // Hides the spinner. If no details have been bound yet, handlerMessage shows the
                // empty or retry layout.
                playHandler.obtainMessage(MESSAGE_LOAD_LOCAL_CANCELED, 0).sendToTarget();

            }

            @Override
            public void onProgress(Object obj) {
                // Goes through the same CANCELED handling, with 1 as obj instead of 0;
                // handlerMessage does not read the flag.
                playHandler.obtainMessage(MESSAGE_LOAD_LOCAL_CANCELED, 1).sendToTarget();
            }

            @Override
            public void onProgressDetail(Object progress) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the stats JSON attached to click, view and page_view events. For example, with
     * topicId -1 and itemId 42 outside playlist mode, the result is {"item_id":42}. Any exception,
     * such as a playlist index out of range, is printed and the JSON built so far is returned.
     */
    private String buildTrackParams() {
        JSONObject json = new JSONObject();

        try {
            if (topicId != -1) {
                json.put("topic_id", topicId);
            }

            if (!TextUtils.isEmpty(contentJson)) {
                // In playlist mode the item id comes from the service's current index, which stays
                // correct after prev and next move that index.
                int index = KnowMediaService.getCurrentPosition();
                json.put("item_id", sectionList.get(index).id);
            } else if (itemId != -1) {
                json.put("item_id", itemId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * Playlist entries parsed from contentJson. It stays empty for single-item launches, which
     * makes prev and next disabled.
     */
    private ArrayList<TransSectionsDataBean> sectionList = new ArrayList<>();

    /**
     * Records the id before requesting, so a late response for a previously shown item fails the
     * id check in onEventMainThread and is dropped. replaceArticle is passed to the loader
     * unchanged.
     */
    private void loadArticle(long itemId, boolean replaceArticle) {
        this.itemId = itemId;
        detailsNetUnit.loadItemDetailsByTopic(activity, itemId, topicId, replaceArticle);
    }

    /**
     * Formats a millisecond length as mm:ss. UTC keeps the time zone offset out of the result, so
     * 0 gives 00:00. There is no hour field: 3,725,000 ms is 62 minutes 5 seconds and shows as
     * 02:05.
     */
    private String formatTime(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
        // 按时长格式化，不受时区影响
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date currentDate = new Date(timestamp);
        return dateFormat.format(currentDate);
    }

    /**
     * True while a comment page request is running. It stops the scroll listener from requesting
     * the next page twice.
     */
    private boolean loadingCommentsFlag = false;

    /**
     * Wires up the list, the header with the web view, media and comment panel, the footer
     * spinner, the toolbar and the player controls. initVideoViews has to run before the click
     * listeners are set, because it looks up prevButton, nextButton and coverImage.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        alphaStartPx = ViewUtils.dip2px(this, 60.0F);
        alphaRangePx = ViewUtils.dip2px(this, 120.0F);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Registers for the VideoHolder, TimeHolder, KnowArtsEntry, TickHolder, OffsetHolder and
        // SyncValue subscribers below. onDestroy unregisters.
        EventBus.getDefault().register(this);
        textureSupported = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
        // Web pages whose measured height is below this value get a fixed height. Taller ones get
        // WRAP_CONTENT; see shouldOverrideUrlLoading.
        maxWebViewHeight = StoragePaths.maxCount * 2 / 3;
        playHandler = new WeakHandler(this);
        topBar = findViewById(2131300043);
        listView = findViewById(2131298886);

        /**列表滚动监听**/
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 如果没有正在加载评论
                    if (!loadingCommentsFlag) {

                        if (commentAdapter == null)
                            return;

                        // 滚动到底部且还有下一页时加载评论
                        if (lastVisibleItem >= (commentAdapter.getCount() + listView.getHeaderViewsCount()) && totalPage > currentPage) {
                            // Paging starts once the footer comes into view. For example, with 1
                            // header and 20 comments the footer is item 21; if the first visible
                            // item is 15 and 6 are visible, lastVisibleItem is 21 and page
                            // currentPage + 1 is requested.
                            bottomLoading.setLoadingVisibility(View.VISIBLE);
                            loadComments(currentPage + 1);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItemv, int visibleItemCount, int totalItemCount) {
                firstVisibleItem = firstVisibleItemv;
                // One past the last visible position, which is what the footer check above
                // compares against.
                lastVisibleItem = firstVisibleItem + visibleItemCount;

                if (toolbar == null || headerView == null)
                    return;

                int location[] = new int[2];
                headerView.getLocationInWindow(location);
                // The header's distance above the window top is used as the list's scroll offset.
                // Its absolute value is taken, so a header sitting below the top also counts as
                // scrolled.
                int scrollY = Math.abs(location[1]);

                VideoPlayerController player = KnowMediaService.mediaPlayer;

                // Screen mode 1 is fullscreen: the toolbar is hidden behind the video there, and
                // articles (type 0) keep it opaque.
                if (player != null && player.getScreenMode() == 1) {
                    toolbar.getBackground().setAlpha(0);
                } else {
                    if (sectionType == 0) {
                        toolbar.getBackground().setAlpha(255);
                    } else {
                        if (scrollY <= alphaStartPx) {
                            toolbar.getBackground().setAlpha(0);
                        } else {
                            // Worked example at density 3: alphaStartPx is 180 and alphaRangePx is
                            // 360. A scrollY of 360 gives 255 / 360 * 180 = 127, plus 50 = 177.
                            // Full opacity is reached about 289 px past the start.
                            int alphaValue = (int) ((255.0F / alphaRangePx) * (scrollY - alphaStartPx)) + 50;
                            alphaValue = alphaValue <= 255 ? alphaValue : 255;
                            toolbar.getBackground().setAlpha(alphaValue);
                        }
                    }
                }
            }
        });

        headerView = LayoutInflater.from(activity).inflate(2131493990, null);
        scrollView = headerView.findViewById(2131300208);
        loadingView = findViewById(R.id.loadingView);
        webView = headerView.findViewById(2131302114);
        mediaArea = headerView.findViewById(R.id.media_header_root_view);
        commentPanel = headerView.findViewById(2131301860);
        commentContainer = headerView.findViewById(2131298962);
        emptyCommentLayout = headerView.findViewById(R.id.ll_no_comment);
        // The header scrolls with the comments, so the article, player area and comment panel all
        // move as list position 0.
        listView.addHeaderView(headerView);
        // 创建底部加载视图

        bottomLoading = new LoadingViewBottom(activity);
        bottomLoading.setLoadingVisibility(View.GONE);
        // Footer spinner for the next comment page. It is hidden until a page result reports more
        // pages.
        listView.addFooterView(bottomLoading);
        toolbar = findViewById(2131300014);
        backButton = findViewById(2131296871);
        buyContainer = findViewById(2131297699);
        buyLayout = findViewById(2131298941);
        priceText = findViewById(R.id.tv_price);
        buyText = findViewById(2131301238);
        originPriceText = findViewById(2131300682);
        // Strikes through the original price shown next to a discounted price.
        originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        rootLayer = findViewById(2131300061);
        bottomBar = findViewById(R.id.ll_full_title);
        controlBar = findViewById(2131300060);
        videoContainer = findViewById(2131297706);
        fullscreenButton = findViewById(2131296893);
        titleText = findViewById(2131301240);
        positionText = findViewById(2131301239);
        durationText = findViewById(2131301241);
        playButton = findViewById(2131298346);
        progressSeekBar = findViewById(R.id.media_full_progress);
        fullscreenIcon = findViewById(2131298347);
        emptyLayout = findViewById(2131300096);
        retryIcon = findViewById(2131298563);
        moreText = findViewById(R.id.tv_nodata);
        initVideoViews();

        // With a transparent status bar, the toolbar is grown by the status bar height plus 46dp,
        // and the root layer is pushed below the status bar.
        if (pendingFitWindows) {
            // 透明状态栏且我们自己设置其背景色
            RelativeLayout.LayoutParams toolbarParam = new RelativeLayout.LayoutParams(
                    StoragePaths.minCount,
                    ViewUtils.getStatusBarHeight(activity) + ViewUtils.dip2px(activity, 46.0F));
            toolbar.setLayoutParams(toolbarParam);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.topMargin = ViewUtils.getStatusBarHeight(activity);
            rootLayer.setLayoutParams(params);
        }

        if (getBackgoundImage() == 1) {
            setThemeOnly(toolbar);
        } else {
            toolbar.setBackgroundColor(StoragePaths.secondaryColor);
        }

        // Sets up the web client that receives the height reports before any article URL is loaded
        // in bindArticle.
        setupWebView();
        scrollView.setScrollViewListener(this);
        prevButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        buyLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        fullscreenIcon.setOnClickListener(this);
        retryIcon.setOnClickListener(this);
        moreText.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        progressSeekBar.setOnSeekBarChangeListener(new ProgressSeekListener());
        progressSeekBar.setOnTouchListener(new MediaTouchListener());
        // The fullscreen layer starts hidden; only a VideoHolder event shows it.
        rootLayer.setVisibility(View.GONE);
        shareButton = findViewById(2131296950);
        shareButton.setOnClickListener(this);
        // Attaches the adapter to the still empty comment list, so the list has an adapter before
        // any page arrives.
        refreshCommentList();
    }

    private ObservableScrollView scrollView;

    /**
     * 定时更新播放进度
     */
    private void updatePlaybackProgress() {
        // Runs on each progress tick. It reschedules itself every 200 ms, and the loop stops when
        // the player is null, when an exception occurs, or when MESSAGE_UPDATE_PLAYBACK_PROGRESS
        // is removed from playHandler.
        try {
            if (KnowMediaService.mediaPlayer == null)
                return;

            // Both time labels, the inline one and the fullscreen one, show the same position.
            int msec = KnowMediaService.mediaPlayer.getCurrentPosition();
            bottomPositionText.setText(formatTime(msec));
            positionText.setText(formatTime(msec));

            // Percent played is taken against metadata length. For example, 45,000 ms of 180,000
            // gives 25. The zero check avoids division by zero for items without media_time.
            if (durationMs != 0)
                setProgressBars(msec * 100 / durationMs, KnowMediaService.mediaPlayer.getBufferPercent());

            playHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_PLAYBACK_PROGRESS, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化播放控件
     */
    private void initVideoViews() {
        // Looks up the player controls and sizes the inline video frame. The TextureView is only
        // looked up when it is supported, so textureView can stay null.
        videoFrame = findViewById(2131297721);

        if (textureSupported) {
            textureView = findViewById(2131300749);
            textureView.setOnClickListener(this);
            textureView.setSurfaceTextureListener(new SurfaceListener());
        }

        progressBar = findViewById(R.id.loading);
        progressBarSecondary = findViewById(R.id.loading_full);
        coverImage = findViewById(2131298358);
        tryText = findViewById(R.id.tv_media_try);
        tryContainer = findViewById(2131300153);
        bottomPositionText = findViewById(R.id.tv_now_progress);
        bottomDurationText = findViewById(R.id.tv_total_progress);
        videoPlayButton = findViewById(2131298373);
        prevButton = findViewById(2131296936);
        nextButton = findViewById(2131296910);
        RelativeLayout rl_iv = findViewById(2131300130);
        bottomSeekBar = findViewById(R.id.media_progress);
        // Negative side padding lets the thin bottom seek bar reach the frame's edges.
        bottomSeekBar.setPadding(-ViewUtils.dip2px(activity, 2.0F),0,-ViewUtils.dip2px(activity, 2.0F),0);
        int width = StoragePaths.minCount;
        // 16:9 frame across the short screen side. For example, a width of 1080 gives 1080 * 9 /
        // 16 = 607.
        int height = width * 9 / 16;
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) videoFrame.getLayoutParams();
        param.height = height;
        // Padding the overlay by frame height minus 11dp places the thin seek bar on the frame's
        // bottom edge.
        rl_iv.setPadding(0,height-ViewUtils.dip2px(activity, 11.0F),0,0);
        videoPlayButton.setOnClickListener(this);
        tryContainer.setOnClickListener(this);
        bottomSeekBar.setOnSeekBarChangeListener(new ProgressSeekListener());
        bottomSeekBar.setOnTouchListener(new MediaTouchListener());
    }

    /**
     * 重置播放界面
     */
    private void resetPlayerUi() {

        // Returns the player UI to its stopped look: cover shown, 00:00, empty bars and start
        // icons. It also cancels the three timers so that stale ticks or auto-hides cannot fire
        // afterwards.
        try {
            playHandler.removeMessages(MESSAGE_UPDATE_PLAYBACK_PROGRESS);
            playHandler.removeMessages(MESSAGE_HIDE_CONTROLS);
            playHandler.removeMessages(MESSAGE_HIDE_TRY);
            coverImage.setVisibility(View.VISIBLE);
            bottomPositionText.setText(formatTime(0));
            positionText.setText(formatTime(0));
            progressBar.setVisibility(View.GONE);
            progressBarSecondary.setVisibility(View.GONE);
            setProgressBars(0, 0);
            videoPlayButton.setImageResource(R.drawable.know_video_start_small);
            playButton.setImageResource(R.drawable.know_video_big_start);

            // The trial hint comes back only for trial-enabled video.
            if (canTry) {
                tryText.setVisibility(View.VISIBLE);
                tryContainer.setVisibility(View.VISIBLE);
            }

            // Controls are always shown after a reset, so the player is never left without
            // controls once the hide timer has been cancelled.
            if (!controlsVisible) {
                controlsVisible = true;
                controlBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 网络提醒确认框
     */
    private void showWifiDialog() {

        // Asks for confirmation before streaming over a network that is not WiFi. The dialog is
        // built once and reused, and its OK button reads mediaUrl and sectionType at click time,
        // so it always loads the current item.
        if (wifiDialog == null) {
            wifiDialog = new MessageDialog(activity);
            wifiDialog.setTitle(R.string.notice);
            wifiDialog.setMessageId(R.string.wifi_hint);

            wifiDialog.setFirstButton(activity.getString(R.string.str_ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (KnowMediaService.mediaPlayer == null)
                        return;

                    KnowMediaService.mediaPlayer.setListener(new PlayerCallback());
                    KnowMediaService.mediaPlayer.setPlayMode(0);
                    // Video gets the TextureView surface; other types play without one.
                    KnowMediaService.mediaPlayer.load(mediaUrl, sectionType == 2 ? surface : null);
                }
            });

            wifiDialog.setSecondButton(activity.getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wifiDialog.dismiss();
                }
            });
        }

        wifiDialog.show();
    }

    /**
     * Scales the video to fit its box, keeping its aspect ratio. The box is the 16:9 inline frame
     * in mode 0 and maxCount by minCount in fullscreen. Exceptions, for example from a null
     * player, are printed and the transform is left unchanged.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void updateTextureTransform() {

        try {
            int videoWidth = KnowMediaService.mediaPlayer.getVideoWidth();
            int videoHeight = KnowMediaService.mediaPlayer.getVideoHeight();

            int fullScreenWidth, fullScreenHeight;

            if (KnowMediaService.mediaPlayer.getScreenMode() == 0) {
                fullScreenWidth = StoragePaths.minCount;
                fullScreenHeight = fullScreenWidth * 9 / 16;
            } else {
                fullScreenWidth = StoragePaths.maxCount;
                fullScreenHeight = StoragePaths.minCount;
            }

            // Scale factors from the video's own size to the box; the smaller one fits the whole
            // picture.
            float scaleX = (float) fullScreenWidth / videoWidth;
            float scaleY = (float) fullScreenHeight / videoHeight;

            // First, fit the video centered inside the screen.
            Matrix transform = new Matrix();
            // By default the TextureView stretches the video over the whole box. This pre-scale
            // and translate shrink it back to its native size, centred in the box, before the
            // uniform scale is applied.
            transform.preTranslate((fullScreenWidth - videoWidth) / 2, (fullScreenHeight - videoHeight) / 2);
            transform.preScale((float) videoWidth / fullScreenWidth, (float) videoHeight / fullScreenHeight);

            // Then scale uniformly by the smaller factor so the whole video fits.
            if (scaleX >= scaleY) {
                // Example: a 640x480 video in a 1080x607 box gives scaleX 1.69 and scaleY 1.26.
                // Using 1.26 shows it at about 809x607, centred, with side bars.
                transform.postScale(scaleY, scaleY, fullScreenWidth / 2, fullScreenHeight / 2);
            } else {
                transform.postScale(scaleX, scaleX, fullScreenWidth / 2, fullScreenHeight / 2);
            }

            textureView.setTransform(transform);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts KnowMediaService, which owns the static player. Callers in this class still check
     * mediaPlayer for null before using it.
     */
    private void startMediaService() {
        Intent intent = new Intent(activity, KnowMediaService.class);
        startService(intent);
    }

    /**
     * 刷新评论列表
     */
    private void refreshCommentList() {
        // The first call creates the adapter and attaches it to the list. Later calls pass the
        // same comments list again and notify it, so the list always mirrors comments.
        if (commentAdapter == null) {
            commentAdapter = new KnowCommentAdapter(activity, 0L);

            // Lets the adapter report that it has become empty, so the no-comment view can be
            // shown.
            commentAdapter.setListener(new KnowCommentAdapter.KnowCommentListener() {
                @Override
                public void onListEmpty() {
                    updateEmptyCommentView();
                }

                @Override
                public void onItemRemoved(int position, int currentEssContentItemID) {
                }
            });

            commentAdapter.setComments(comments);
            listView.setAdapter(commentAdapter);
        } else {
            commentAdapter.setComments(comments);
            commentAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Logs a "play" event for the span from startPosition to the current position, in whole
     * seconds. Unless forceReport is set, it does nothing in states 1 and 4 (the states
     * resetPlayerUi and the play button treat as stopped and paused). Any exception, including a
     * null player, is printed and nothing is sent.
     */
    private void reportPlayProgress(boolean forceReport) {
        try {

            int currentState = KnowMediaService.mediaPlayer.getState();

            if (!forceReport && (currentState == 1 || currentState == 4))
                return;

            endPosition = KnowMediaService.mediaPlayer.getCurrentPosition();
            JSONObject json = new JSONObject();

            if (topicId != -1) {
                json.put("topic_id", topicId);
            }

            // Example: a start of 30,500 ms and an end of 95,200 ms give s_t 30, e_t 95 and p_t
            // 65. A span of zero or less, such as after seeking backwards, sends nothing.
            int sTime = startPosition / 1000;
            int eTime = endPosition / 1000;
            int pTime = eTime - sTime;

            if (pTime <= 0)
                return;

            // An unknown or zero duration also sends nothing.
            int tTime = KnowMediaService.mediaPlayer.getDuration() / 1000;

            if (tTime <= 0)
                return;

            json.put("p_t", "" + pTime);
            json.put("s_t", "" + sTime);
            json.put("e_t", "" + eTime);
            json.put("t_t", "" + tTime);

            // "try" is 1 while the item is unbought, so trial listening and bought listening can
            // be told apart.
            if (details.data.trade.buy_status == 0)
                json.put("try", "1");
            else
                json.put("try", "0");

            // The playlist entry at the service's index is used when there is a playlist,
            // otherwise the stored itemId; either way the long id is cut to int.
            int itemId = (int) (sectionList.size() > 0 ?
                    sectionList.get(KnowMediaService.getCurrentPosition()).id : this.itemId);
            AdEventLogger.logEventDetailed("play", itemId, 27, 0, "", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the article web view. Its client measures the page height through heightScript and
     * sizes the view to it, and it keeps every link from navigating inside the header.
     */
    private void setupWebView() {
        try {
            this.webView.initSettings(KnowClassDetailActivity.this, true);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // Each finished page load starts a fresh height measurement right away,
                    // replacing any pending one.
                    if (KnowClassDetailActivity.this.webView != null) {
                        // 检测文章内容高度
                        if (playHandler.hasMessages(MESSAGE_REFRESH_HEIGHT)) {
                            playHandler.removeMessages(MESSAGE_REFRESH_HEIGHT);
                        }

                        playHandler.sendEmptyMessage(MESSAGE_REFRESH_HEIGHT);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (!TextUtils.isEmpty(url)) {
                        // Height reports from heightScript. The CSS pixel height is converted with
                        // dip2px; a value that does not parse is ignored, and the URL is never
                        // loaded.
                        if (url.startsWith("webh:")) {
                            try {
                                if (KnowClassDetailActivity.this.webView != null) {
                                    int webHeight = Integer.valueOf(url.trim().replace("webh:", ""));
                                    webHeight = ViewUtils.dip2px(activity, webHeight);

                                    // Short pages are measured twice. The first report only
                                    // schedules another measurement 500 ms later, to let the
                                    // layout settle, and the second fixes the height. For example,
                                    // with a threshold of 1280, a report of 800 and then 820
                                    // leaves the view 820 px tall.
                                    if (webHeight < maxWebViewHeight) {
                                        if (webHeightState == -1) {
                                            if (playHandler.hasMessages(MESSAGE_REFRESH_HEIGHT)) {
                                                playHandler.removeMessages(MESSAGE_REFRESH_HEIGHT);
                                            }

                                            playHandler.sendEmptyMessageDelayed(MESSAGE_REFRESH_HEIGHT, 500);
                                        } else {
                                            // A report under 150 px is treated as not yet laid
                                            // out, and the threshold height is used instead.
                                            if (webHeight < 150)
                                                webHeight = maxWebViewHeight;

                                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) KnowClassDetailActivity.this.webView.getLayoutParams();
                                            params.height = webHeight;
                                            KnowClassDetailActivity.this.webView.setLayoutParams(params);
                                            KnowClassDetailActivity.this.webView.requestLayout();
                                        }

                                        // Remembers the last short height, so the next report is
                                        // either applied or compared against it.
                                        webHeightState = webHeight;
                                    } else {
                                        // A tall report switches the view to WRAP_CONTENT only
                                        // when it follows a short report and exceeds it by more
                                        // than 30 px. Either way the state is reset to -1.
                                        if (!(webHeightState == -1 || webHeight <= (webHeightState + 30))) {
                                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) KnowClassDetailActivity.this.webView.getLayoutParams();
                                            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                                            KnowClassDetailActivity.this.webView.setLayoutParams(params);
                                            KnowClassDetailActivity.this.webView.requestLayout();
                                        }

                                        webHeightState = -1;
                                    }
                                }

                            } catch (Exception e) {
                            }
                            return true;
                        } else {

                            // Other links open in a new screen or go through ViewUtils.handleUrl
                            // when openLinksInNewPage is set; otherwise they load in the same
                            // view.
                            if (webView.openLinksInNewPage) {
                                if (!ViewUtils.handleUrl(activity, url)) {
                                    Intent intent = new Intent(activity, WebViewActivity.class);
                                    intent.putExtra("webUrl", url);
                                    activity.startActivity(intent);
                                }
                            } else {
                                view.loadUrl(url);
                            }

                            return true;
                        }
                    }

                    // True is returned for every URL, including an empty one, so the WebView never
                    // navigates by itself.
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 更新评论为空的View
    private void updateEmptyCommentView() {
        // Shows the no-comment layout exactly when the comments list is empty.
        if (comments.size() <= 0) {
            emptyCommentLayout.setVisibility(View.VISIBLE);
        } else {
            emptyCommentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean shouldTrackUsageTime() {
        return true;
    }

    /**
     * Same fade rule as the list scroll listener, driven by the header's own scroll offset y.
     */
    @Override
    public void onScrolled(View scrollView, int x, int y, int oldx, int oldy) {

        if (KnowMediaService.mediaPlayer.getScreenMode() == 1) {
            toolbar.getBackground().setAlpha(0);
        } else {
            if (sectionType == 0) {
                toolbar.getBackground().setAlpha(255);
            } else {
                if (y <= alphaStartPx) {
                    toolbar.getBackground().setAlpha(0);
                } else {
                    int alphaValue = (int) ((255.0F / alphaRangePx) * (y - alphaStartPx)) + 50;
                    alphaValue = alphaValue <= 255 ? alphaValue : 255;
                    toolbar.getBackground().setAlpha(alphaValue);
                }
            }
        }
    }

    @Override
    public void onScrollIdle(boolean scrollable, int scrollHeight) {
    }

    /**
     * Runs every playHandler message on the main thread. The comment codes keep currentPage,
     * totalPage and the footer spinner in step with the comments list.
     */
    @Override
    public void handlerMessage(Message msg) {

        switch (msg.what) {
            // Reached from the loader's cancel and progress callbacks. The empty layout, with its
            // retry icon and text, only appears when nothing has been bound yet.
            case MESSAGE_LOAD_LOCAL_CANCELED:
                loadingView.setVisibility(View.GONE);

                if (details == null) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }

                break;

            // First comment page: the list is cleared and then filled, so a reload from page 1
            // replaces the old comments instead of adding to them.
            case MESSAGE_LOAD_COMMENT_START:
                commentContainer.setVisibility(View.VISIBLE);
                loadingView.hideLoading();
                comments.clear();
                KnowCommentResultBean firstPageResult = (KnowCommentResultBean) msg.obj;

                if (firstPageResult != null) {
                    // totalPage ends up as total_page and currentPage as page_index. The footer
                    // stays visible while more pages exist; for example, page 1 of 3 keeps it
                    // visible.
                    currentPage = totalPage = firstPageResult.data.total_page;
                    currentPage = firstPageResult.data.page_index;

                    if (totalPage <= currentPage) {
                        bottomLoading.setLoadingVisibility(View.GONE);
                    } else {
                        bottomLoading.setLoadingVisibility(View.VISIBLE);
                    }

                    if (firstPageResult.data != null && firstPageResult.data.content.size() > 0) {
                        comments.addAll(firstPageResult.data.content);
                    }
                }

                updateEmptyCommentView();
                refreshCommentList();

                playHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 500);

                break;

            case MESSAGE_LOAD_COMMENT_END:
                commentContainer.setVisibility(View.VISIBLE);
                loadingView.hideLoading();
                // An obj of 1 (from onSkip) also clears the comments and resets paging to 0 of 0;
                // an obj of 0 (from onResume) keeps the current list.
                boolean loadFromStart = (Integer) msg.obj == 1;

                if (loadFromStart) {
                    comments.clear();
                    currentPage = 0;
                    totalPage = 0;
                    refreshCommentList();
                }

                updateEmptyCommentView();
                bottomLoading.setLoadingVisibility(View.GONE);
                break;

            // Later pages are appended to the existing comments, and the paging counters move on
            // to the page just received.
            case MESSAGE_LOAD_COMMENT_FINISH:
                KnowCommentResultBean commentResult = (KnowCommentResultBean) msg.obj;

                if (commentResult != null) {
                    currentPage = totalPage = commentResult.data.total_page;
                    currentPage = commentResult.data.page_index;
                    if (totalPage <= currentPage) {
                        bottomLoading.setLoadingVisibility(View.GONE);
                    } else {
                        bottomLoading.setLoadingVisibility(View.VISIBLE);
                    }

                    if (commentResult.data != null && commentResult.data.content.size() > 0) {
                        comments.addAll(commentResult.data.content);
                    }
                }

                updateEmptyCommentView();
                refreshCommentList();
                break;

            // Fires 5 seconds after fullscreen controls were shown, unless a tap cancelled it
            // first.
            case MESSAGE_HIDE_CONTROLS:
                if (controlsVisible) {
                    controlsVisible = false;
                    controlBar.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                }
                break;

            // Auto-hide for the trial hint, scheduled 5 seconds after it was shown.
            case MESSAGE_HIDE_TRY:
                if (tryText.getVisibility() == View.VISIBLE) {
                    tryText.setVisibility(View.GONE);
                    tryContainer.setVisibility(View.GONE);
                }

                break;

            case MESSAGE_UPDATE_PLAYBACK_PROGRESS:
                updatePlaybackProgress();
                break;

            // 定时执行的重置控件高度的方法
            case MESSAGE_REFRESH_HEIGHT:
                // Runs heightScript; the height comes back as a "webh:" URL.
                if (webView != null)
                    webView.loadUrl(heightScript);
                break;

            default:
                break;
        }
    }

    /**
     * Dispatches every click by comparing the view with the stored fields. Player actions depend
     * on the shared player's state number: 3 pauses, 4 resumes, and 2 or 5 only show the spinners.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            close();
        } else if (v == buyLayout) {
            try {
                // The buy click is logged only for priced items. A failure here, such as details
                // still being null, does not stop the rest of the handler.
                if (details.data.trade.price > 0) {
                    AdEventLogger.logEventDetailed("click", -301L, 27, 0, "", buildTrackParams());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Not logged in leads to the login screen; nothing is bought in that case.
            if (SinaLoginChecker.isLoggedIn(activity)) {
                if (details != null && details.data.trade != null && details.data.content != null && details.data.trade.price > 0) {
                    // 已经登陆
                    if (paymentDialog == null) {
                        paymentDialog = new PaymentSelectDialog(activity);
                    }

                    JSONObject json = new JSONObject();
                    try {

                        if (topicId != -1) {
                            json.put("topic_id", topicId);
                        }

                        json.put("item_id", details.data.id);

                        json.put("price", details.data.trade.price);

                    } catch (JSONException | NullPointerException e) {
                        e.printStackTrace();
                    }

                    // Stats record handed to the payment dialog for its success event.
                    TongjiData tongjiData = new TongjiData();
                    tongjiData.eventType = "pay_success";
                    tongjiData.cId = -303;
                    tongjiData.md = 27;
                    tongjiData.args = json.toString();

                    // The payment dialog is created once and refilled with the current item on
                    // each click.
                    paymentDialog.setPayInfo(details.data.content.title, details.data.trade.trade_id, "" + details.data.trade.price);
                    paymentDialog.setTrackInfo(27, -302, buildTrackParams());
                    paymentDialog.setTongjiData(tongjiData);
                    paymentDialog.show();
                }
            } else {
                // 没有登录
                LoginTransActivity.launchLoginWithToast(activity, getResources().getString(R.string.str_login_ask_bind_toast));
            }
        } else if (v == videoPlayButton || v == playButton) {
            if (KnowMediaService.mediaPlayer == null)
                return;

            // Read before any branch, so the branches below act on the state as it was at the
            // moment of the click.
            int currentState = KnowMediaService.mediaPlayer.getState();

            // A different source means this item's media is not loaded yet. Unbought items without
            // a trial cannot start.
            if (!KnowMediaService.mediaPlayer.getSourceUrl().equals(mediaUrl)) {
                if (details != null && details.data.trade != null && details.data.trade.buy_status == 0 && details.data.can_try != 1) {
                    return;
                }

                // Only on WiFi does loading start straight away; any other network goes through
                // showWifiDialog first.
                if (ViewUtils.getNetworkTypeName(activity).equals("WIFI")) {
                    KnowMediaService.mediaPlayer.setListener(new PlayerCallback());
                    KnowMediaService.mediaPlayer.setPlayMode(0);
                    KnowMediaService.mediaPlayer.load(mediaUrl, sectionType
                            == 2 ? surface : null);
                } else {
                    showWifiDialog();
                }
            } else if (currentState == 2) {
                // Same source: states 2 and 5 only show the spinners, 3 pauses and 4 resumes.
                progressBar.setVisibility(View.VISIBLE);
                progressBarSecondary.setVisibility(View.VISIBLE);
            } else if (currentState == 3) {
                KnowMediaService.mediaPlayer.pause();
            } else if (currentState == 4) {
                // For video the cover has to be hidden before resuming, or it would keep covering
                // the surface.
                if (sectionType == 2)
                    coverImage.setVisibility(View.GONE);

                KnowMediaService.mediaPlayer.start();
            } else if (currentState == 5) {
                progressBar.setVisibility(View.VISIBLE);
                progressBarSecondary.setVisibility(View.VISIBLE);
            }
        } else if (v == tryContainer) {
            // Tapping the trial container toggles fullscreen, but only for a ready player with
            // TextureView support.
            if (!textureSupported)
                return;

            if (KnowMediaService.mediaPlayer == null)
                return;

            if (!KnowMediaService.mediaPlayer.isReady())
                return;

            VideoHolder eventEntry = new VideoHolder();
            eventEntry.view = videoFrame;

            // Mode 0 goes to 1 and mode 1 goes to 0. The event carries the target mode as
            // position, and the frame to move.
            if (KnowMediaService.mediaPlayer.getScreenMode() == 0) {
                eventEntry.position = 1;
                KnowMediaService.mediaPlayer.setScreenMode(1);
            } else if (KnowMediaService.mediaPlayer.getScreenMode() == 1) {
                eventEntry.position = 0;
                KnowMediaService.mediaPlayer.setScreenMode(0);
            }

            // EventBus delivers POSTING events on the calling thread before post returns, so
            // onEvent(VideoHolder) moves the frame right here.
            EventBus.getDefault().post(eventEntry);
            playHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_CONTROLS, 5000);
        } else if (v == nextButton) {
            // prevEnabled and nextEnabled were only set when the neighbouring index exists, so the
            // sectionList lookups below stay in range.
            if (!nextEnabled)
                return;

            // The span played on the old item is reported and the player is reset before the index
            // moves, so the report uses the old item's id.
            if (KnowMediaService.mediaPlayer != null) {
                reportPlayProgress(false);
                KnowMediaService.mediaPlayer.reset();
            }

            // Moves the index shared with the service; bindArticle later reads it back to decide
            // prev and next.
            int index = KnowMediaService.getCurrentPosition() + 1;
            KnowMediaService.setCurrentPosition(index);

            try {
                loadArticle(sectionList.get(index).id, false);
                // 页面浏览的统计
                AdEventLogger.logEventDetailed("page_view", -3l, 27, 0, "", buildTrackParams());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == prevButton) {
            if (!prevEnabled)
                return;

            if (KnowMediaService.mediaPlayer != null) {
                reportPlayProgress(false);
                KnowMediaService.mediaPlayer.reset();
            }

            int index = KnowMediaService.getCurrentPosition() - 1;
            KnowMediaService.setCurrentPosition(index);

            try {
                loadArticle(sectionList.get(index).id, false);
                // 页面浏览的统计
                AdEventLogger.logEventDetailed("page_view", -3l, 27, 0, "", buildTrackParams());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == fullscreenButton || v == fullscreenIcon) {

            if (KnowMediaService.mediaPlayer == null)
                return;

            VideoHolder eventEntry = new VideoHolder();
            eventEntry.view = videoFrame;

            if (KnowMediaService.mediaPlayer.getScreenMode() == 0) {
                eventEntry.position = 1;
                KnowMediaService.mediaPlayer.setScreenMode(1);
            } else if (KnowMediaService.mediaPlayer.getScreenMode() == 1) {
                eventEntry.position = 0;
                KnowMediaService.mediaPlayer.setScreenMode(0);
            }

            EventBus.getDefault().post(eventEntry);
        } else if (v == retryIcon || v == moreText) {
            // Reloads whichever item is current: the playlist entry at the service's index, or
            // itemId.
            if (sectionList.size() > 0) {
                loadArticle(sectionList.get(KnowMediaService.getCurrentPosition()).id, false);
            } else {
                loadArticle(itemId, false);
            }
        } else if (v == coverImage) {
            if (KnowMediaService.mediaPlayer == null) {
                return;
            }

            // Taps on the cover only toggle controls in fullscreen. Showing them restarts the
            // 5-second auto-hide.
            if (KnowMediaService.mediaPlayer.getScreenMode() != 1)
                return;

            if (controlsVisible) {
                playHandler.removeMessages(MESSAGE_HIDE_CONTROLS);
                controlsVisible = false;
                controlBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
            } else {
                controlsVisible = true;
                controlBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                playHandler.removeMessages(MESSAGE_HIDE_CONTROLS);
                playHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_CONTROLS, 5000);
            }
        } else if (v == textureView) {
            if (KnowMediaService.mediaPlayer == null)
                return;

            // Inline, a tap on the video toggles the trial hint, only when canTry is set. In
            // fullscreen it toggles the controls like the cover does.
            if (KnowMediaService.mediaPlayer.getScreenMode() == 0) {

                if (!canTry)
                    return;

                if (tryText.getVisibility() == View.VISIBLE) {
                    playHandler.removeMessages(MESSAGE_HIDE_TRY);
                    tryText.setVisibility(View.GONE);
                    tryContainer.setVisibility(View.GONE);
                } else {
                    tryText.setVisibility(View.VISIBLE);
                    tryContainer.setVisibility(View.VISIBLE);
                    playHandler.removeMessages(MESSAGE_HIDE_TRY);
                    playHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_TRY, 5000);
                }
            } else if (KnowMediaService.mediaPlayer.getScreenMode() == 1) {
                if (controlsVisible) {
                    playHandler.removeMessages(MESSAGE_HIDE_CONTROLS);
                    controlsVisible = false;
                    controlBar.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                } else {
                    controlsVisible = true;
                    controlBar.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                    playHandler.removeMessages(MESSAGE_HIDE_CONTROLS);
                    playHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_CONTROLS, 5000);
                }
            }

        } else if (v == shareButton) {

            // Sharing is only offered once bindArticle has found a share link.
            if (!TextUtils.isEmpty(shareLink)) {
                ShareDialog shareDialog = new ShareDialog(activity);
                shareDialog.setShareContent(shareTitle, shareSubtitle, shareCover, shareLink);
                shareDialog.show();
                AdEventLogger.logEventDetailed("click", -305L, 27, 0, "", buildTrackParams());
            }
        }
    }

    /**
     * Reads the launch extras, builds the UI, and then requests the first item. requestArticle
     * must come before loadArticle, which needs detailsNetUnit.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        itemId = getIntent().getLongExtra("item_id", -1);
        topicId = getIntent().getLongExtra("topic_id", -1);
        getIntent().getLongExtra("cat_id", -1);
        // A non-empty str_content switches the screen to playlist mode.
        contentJson = getIntent().getStringExtra("str_content");

        if (itemId == -1 && TextUtils.isEmpty(contentJson)) {
            close();
        }

        setContentView(R.layout.know_activity_class_detail);
        startMediaService();
        initViews();
        commentNetUnit = new KnowCommentNetUnit();
        requestArticle();

        if (!TextUtils.isEmpty(contentJson)) {
            TransSectionsBean data = TransSectionsBean.fromJson(contentJson);

            if (data != null) {
                // current_position selects which playlist entry opens first. An out-of-range value
                // is caught, and no item is loaded.
                int position = data.current_position;
                sectionList.addAll(data.dataList);

                try {
                    itemId = sectionList.get(position).id;
                    loadArticle(itemId, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Playlist launches hand the whole list to the service with -1 as the item id;
            // single-item launches pass null and the id.
            KnowMediaService.setPlaylist(data, -1, topicId);
        } else {
            if (itemId != -1) {
                loadArticle(itemId, false);
                KnowMediaService.setPlaylist(null, itemId, topicId);
            }
        }

        // Stays true from here until onDestroy.
        KnowMediaService.detailPageOpen = true;
    }

    /**
     * Releases what the screen holds on shared objects. The player's listener is cleared because
     * the player belongs to the service and would otherwise keep calling this screen.
     */
    @Override
    protected void onDestroy() {
        KnowMediaService.detailPageOpen = false;
        EventBus.getDefault().unregister(this);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        playHandler.removeMessages(MESSAGE_UPDATE_PLAYBACK_PROGRESS);

        if (KnowMediaService.mediaPlayer != null)
            KnowMediaService.mediaPlayer.setListener(null);

        try {
            if (webView != null) {
                // The web view is taken out of its parent before stopLoading and destroy.
                ViewGroup parent = ((ViewGroup) webView.getParent());
                parent.removeView(webView);
                webView.stopLoading();
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Moves the video frame between the inline header and the fullscreen layer. It only acts for
     * video items while resumed. Position 0 depends on an earlier position 1 having saved
     * fullscreenParent, savedChildIndex and savedLayoutParams.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(VideoHolder eventEntry) {

        try {
            if (sectionType != 2)
                return;

            mediaView = eventEntry.view;

            if (mediaView == null)
                return;

            if (!resumed)
                return;

            int oloc = eventEntry.position;

            // Leaving fullscreen puts the frame back at its old index with its old layout params.
            if (oloc == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setIsGestureViewEnable(true);
                videoContainer.removeView(mediaView);
                rootLayer.setVisibility(View.GONE);

                fullscreenParent.addView(mediaView, savedChildIndex, savedLayoutParams);
                // Scrolls back to the top 800 ms later, after the portrait layout has settled.
                playHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, 0);
                    }
                }, 800);

                // Controls are shown with no auto-hide pending, for inline use.
                controlsVisible = true;
                controlBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                playHandler.removeMessages(MESSAGE_HIDE_CONTROLS);

            } else if (oloc == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                setIsGestureViewEnable(false);
                // Saves the frame's slot before removing it, so that position 0 can restore it.
                fullscreenParent = (ViewGroup) mediaView.getParent();
                savedLayoutParams = mediaView.getLayoutParams();
                savedChildIndex = fullscreenParent.indexOfChild(mediaView);
                fullscreenParent.removeView(mediaView);
                rootLayer.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Index 0 puts the video beneath the fullscreen controls inside videoContainer.
                videoContainer.addView(mediaView, 0, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a data error toast, hides the buy bar and reloads the current item.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(TimeHolder refreshEntry) {

        if (refreshEntry != null) {
            buyContainer.setVisibility(View.GONE);
            ViewUtils.showToast(activity, activity.getResources().getString(R.string.data_error));

            try {
                if (sectionList.size() > 0) {
                    loadArticle(sectionList.get(KnowMediaService.getCurrentPosition()).id, false);
                } else {
                    loadArticle(itemId, false);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the details posted from requestArticle's callback. The id check drops results for
     * items that are no longer current.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KnowArtsEntry eventEntry) {

        if (eventEntry != null && eventEntry.details != null && eventEntry.details.data.id == itemId) {
            details = eventEntry.details;

            // Without TextureView support, video items are treated as type 1, so nothing tries to
            // render to a surface.
            if (!textureSupported && details.data.section_type == 2)
                details.data.section_type = 1;

            loadingView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            bindArticle();
            // Comments always restart from page 1 for a newly bound item.
            loadComments(1);
        }
    }

    /**
     * Reloads the comments from page 1. For articles the comment panel is hidden first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TickHolder replyEntry) {
        if (replyEntry != null) {
            if (sectionType == 0) {
                commentPanel.setVisibility(View.GONE);
            }

            loadComments(1);
        }
    }

    /**
     * On offset 0, reads the shared player's state again and updates the screen to match. States 2
     * and 3 count as starting or playing; state 1 resets the player UI; any other state is
     * reported as a stop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OffsetHolder viewState) {
        if (KnowMediaService.mediaPlayer == null)
            return;

        if (viewState.offset == 0) {
            int currentState = KnowMediaService.mediaPlayer.getState();

            // Playing keeps the screen on and marks where the reported span begins.
            if (currentState == 2 || currentState == 3) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                // For video, the span starts at the position saved in onPause when there is one,
                // since the player is reloaded and seeks back to it.
                if (sectionType == 1) {
                    startPosition = KnowMediaService.mediaPlayer.getCurrentPosition();
                } else {
                    if (pausedPosition == 0) {
                        startPosition = KnowMediaService.mediaPlayer.getCurrentPosition();
                    } else {
                        startPosition = pausedPosition;
                    }
                }

                videoPlayButton.setImageResource(R.drawable.know_video_stop_small);
                playButton.setImageResource(R.drawable.know_video_big_stop);

                if (currentState == 2) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBarSecondary.setVisibility(View.VISIBLE);

                    // A trial video starting inline shows its hint for 5 seconds only.
                    if (canTry && KnowMediaService.mediaPlayer.getScreenMode() == 0)
                        playHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_TRY, 5000);
                }
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                if (currentState == 1) {
                    resetPlayerUi();
                } else {
                    // A forced report records the span even in states that reportPlayProgress
                    // would otherwise skip.
                    reportPlayProgress(true);
                    videoPlayButton.setImageResource(R.drawable.know_video_start_small);
                    playButton.setImageResource(R.drawable.know_video_big_start);
                }
            }
        }
    }

    /**
     * A SyncValue of 0 hides the buy bar and reloads the current item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SyncValue syncEntry) {

        if (syncEntry.value == 0) {
            buyContainer.setVisibility(View.GONE);
            try {

                if (sectionList.size() > 0) {
                    loadArticle(sectionList.get(KnowMediaService.getCurrentPosition()).id, false);
                } else {
                    loadArticle(itemId, false);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * For a video in fullscreen, Back leaves fullscreen instead of closing the screen. Every other
     * Back press closes the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {

                if (sectionType == 2) {
                    if (KnowMediaService.mediaPlayer == null) {
                        close();
                        return true;
                    }

                    if (KnowMediaService.mediaPlayer.getScreenMode() == 1) {

                        // mediaView is only set by a VideoHolder event, so without one there is no
                        // frame to restore and the screen closes.
                        if (mediaView == null) {
                            close();
                            return true;
                        }

                        VideoHolder entry = new VideoHolder();
                        entry.view = videoFrame;
                        entry.position = 0;
                        KnowMediaService.mediaPlayer.setScreenMode(0);
                        EventBus.getDefault().post(entry);
                        return true;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            close();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Only video stops when the screen pauses: the span is reported, the position is kept in
     * pausedPosition and the player is reset. Audio (type 1) keeps playing.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (sectionType == 2) {
            resumed = false;

            if (KnowMediaService.mediaPlayer != null) {
                reportPlayProgress(false);
                pausedPosition = KnowMediaService.mediaPlayer.getCurrentPosition();
                KnowMediaService.mediaPlayer.reset();
            }
        }
    }

    /**
     * Logs a page view, and registers the exit event with the same item parameters, each time the
     * screen comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // 页面浏览的统计
        AdEventLogger.logEventDetailed("page_view", -3l, 27, 0, "", buildTrackParams());
        // 退出事件的统计
        setPageEventInfo("exit", -3l, 27, 0, "", buildTrackParams(), "");
    }

    /**
     * Receives the shared player's callbacks while this screen owns playback. It is set again
     * before each load and cleared in onDestroy.
     */
    private class PlayerCallback implements PlaybackListener {
        @Override
        public void onSizeChanged() {
        }

        @Override
        public void onPrepared() {

            if (KnowMediaService.mediaPlayer == null)
                return;

            KnowMediaService.mediaPlayer.start();

            // The seek runs right after start and clears pausedPosition, so a later prepare does
            // not seek again.
            if (pausedPosition != 0) {
                KnowMediaService.mediaPlayer.seekTo(pausedPosition);
                pausedPosition = 0;
            }

            // Removing before sending keeps only one 200 ms tick loop running.
            playHandler.removeMessages(MESSAGE_UPDATE_PLAYBACK_PROGRESS);
            playHandler.sendEmptyMessage(MESSAGE_UPDATE_PLAYBACK_PROGRESS);
            progressBar.setVisibility(View.GONE);
            progressBarSecondary.setVisibility(View.GONE);

            // Once prepared, the video size is known, so the transform is recomputed and the cover
            // hidden.
            if (sectionType == 2) {
                coverImage.setVisibility(View.GONE);
                updateTextureTransform();
            }
        }

        /**
         * A full play-through is reported even if the state would be skipped.
         */
        @Override
        public void onCompletion() {

            if (KnowMediaService.mediaPlayer == null)
                return;

            reportPlayProgress(true);
            KnowMediaService.mediaPlayer.reset();

            // For audio with no next playlist item, a broadcast action is sent.
            if (sectionType == 1 && !nextEnabled)
                IntentUtils.sendAction(getApplicationContext(), "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.KNOWMEDIA.CANCLE");
        }

        @Override
        public void onError() {

            if (KnowMediaService.mediaPlayer == null)
                return;

            reportPlayProgress(false);
            KnowMediaService.mediaPlayer.reset();
        }

        @Override
        public void onBufferingStart() {
            progressBar.setVisibility(View.VISIBLE);
            progressBarSecondary.setVisibility(View.VISIBLE);
        }

        @Override
        public void onBufferingEnd() {
            progressBar.setVisibility(View.GONE);
            progressBarSecondary.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the TextureView surface to the shared player. The surface is attached only for video
     * items and detached for other types.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private class SurfaceListener implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // A new Surface is created for each new SurfaceTexture; the previous one was released
            // in onSurfaceTextureDestroyed.
            surface = new Surface(surfaceTexture);

            if (KnowMediaService.mediaPlayer == null)
                return;

            if (sectionType == 2) {
                KnowMediaService.mediaPlayer.setSurface(surface);
                updateTextureTransform();
            } else
                KnowMediaService.mediaPlayer.setSurface(null);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        }

        /**
         * Detaches the player before releasing the surface. Returning true lets the TextureView
         * release the SurfaceTexture itself.
         */
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            if (KnowMediaService.mediaPlayer != null)
                KnowMediaService.mediaPlayer.setSurface(null);

            if (surface != null) {
                surface.release();
                surface = null;
            }

            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    }

    /**
     * Shared by both seek bars. It forces the bars to 0 for unbought items without a trial, and
     * seeks only on user drags.
     */
    private class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (details != null && details.data.trade != null && details.data.trade.buy_status == 0 && details.data.can_try != 1) {
                setProgressBars(0, 0);
                return;
            }

            if (fromUser && KnowMediaService.mediaPlayer != null) {
                // Example: progress 50 with durationMs 180,000 seeks to 90,000.
                int to = progress * durationMs / 100;

                // A target beyond the player's own duration is not sought. Inline with trial
                // enabled, the trial hint is shown for 5 seconds instead.
                if (to < 0 || to > KnowMediaService.mediaPlayer.getDuration()) {

                    if (KnowMediaService.mediaPlayer.getScreenMode() == 0) {
                        if (canTry && tryText.getVisibility() == View.GONE) {
                            tryText.setVisibility(View.VISIBLE);
                            tryContainer.setVisibility(View.VISIBLE);
                            playHandler.removeMessages(MESSAGE_HIDE_TRY);
                            playHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_TRY, 5000);
                        }
                    }

                } else {
                    KnowMediaService.mediaPlayer.seekTo(to);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Consumes touches on the seek bars while the player is not ready, so they cannot be dragged.
     * With no player at all, touches pass through.
     */
    private class MediaTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Returning true swallows the touch; false lets the seek bar handle it.
            if (KnowMediaService.mediaPlayer != null)
                return !KnowMediaService.mediaPlayer.isReady();

            return false;
        }
    }

    /**
     * Applies freshly loaded details to the whole screen: title and article, toolbar layout, share
     * data, price, trial hint and prev or next state. Last, it matches the shared player to the
     * item. Any exception is printed and the rest of the binding is skipped.
     */
    public void bindArticle() {
        try {
            // Per-item state is cleared first, so nothing carries over from the previous item.
            canTry = false;
            pausedPosition = 0;
            ArticleBean data = details.data;
            JSONObject json = new JSONObject();

            try {
                json.put("item_id", data.id);

                if (topicId != -1) {
                    json.put("topic_id", topicId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            titleText.setText(data.content.title);
            webView.loadUrl(data.content.detail_url);

            sectionType = data.section_type;
            // The comment panel is hidden only for articles that do not allow comments.
            boolean hiddenCommentPanel = details.data.can_comment == 0 && sectionType == 0;
            commentPanel.setVisibility(hiddenCommentPanel ? View.GONE : View.VISIBLE);

            if (sectionType != 0) {
                mediaUrl = data.content.media_url;
                bannerUrl = data.content.detail_banner_url;
                durationMs = data.content.media_time * 1000;
            }

            // Articles place the header below the opaque toolbar: 46dp, plus the status bar when
            // it is transparent. Media items start at the top under a transparent toolbar that
            // fades in with scrolling.
            if (sectionType == 0) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
                param.topMargin = pendingFitWindows ? ViewUtils.getStatusBarHeight(activity) + ViewUtils.dip2px(activity, 46.0F) : ViewUtils.dip2px(activity, 46.0F);
                topBar.setLayoutParams(param);
                toolbar.getBackground().setAlpha(255);
            } else {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
                param.topMargin = pendingFitWindows ? ViewUtils.getStatusBarHeight(activity) : 0;
                topBar.setLayoutParams(param);
                toolbar.getBackground().setAlpha(0);
            }

            mediaArea.setVisibility(sectionType == 0 ?
                    View.GONE : View.VISIBLE);
            tryContainer.setVisibility(sectionType == 2 ?
                    View.VISIBLE : View.GONE);

            if (!TextUtils.isEmpty(details.data.sharelink)) {
                shareButton.setVisibility(View.VISIBLE);
                shareLink = details.data.sharelink;
                shareTitle = "";

                if (details.data.content != null) {
                    shareTitle += details.data.content.title;
                    shareCover = details.data.content.cover;
                    shareSubtitle = details.data.content.subtitle;
                }

                if (details.data.author != null && !TextUtils.isEmpty(details.data.author.nick)) {
                    // The share title becomes "title|nick" when the author has a nickname.
                    shareTitle = shareTitle + "|" + details.data.author.nick;
                }

                AdEventLogger.logEventDetailed("view", -305L, 27, 0, "", json.toString());
            } else {
                shareButton.setVisibility(View.GONE);
            }

            // Unbought items show the buy bar when priced, and a trial or no-trial hint for media.
            // Bought items, or items without trade data, hide both.
            if (details.data.trade != null && details.data.trade.buy_status == 0) {
                if (details.data.trade.price > 0) {
                    buyContainer.setVisibility(View.VISIBLE);
                    buyText.setText(topicId != -1 ? R.string.str_buy_topic : R.string.buy);
                    priceText.setText("¥" + details.data.trade.price);
                    originPriceText.setVisibility(View.GONE);

                    // The struck-through original price appears only for trade_status 2 with an
                    // original price set.
                    if (details.data.trade.trade_status == 2 && details.data.trade.origin_price > 0) { // 原价
                        originPriceText.setVisibility(View.VISIBLE);
                        originPriceText.setText("原价：¥" + details.data.trade.origin_price);
                    }

                    AdEventLogger.logEventDetailed("view", -301L, 27, 0, "", buildTrackParams());
                } else {
                    buyContainer.setVisibility(View.GONE);
                }

                if (sectionType == 1) {
                    if (details.data.can_try == 1) {
                        // Trials under 120 seconds are shown in seconds; longer ones in minutes,
                        // rounded up when more than 30 seconds are left over. For example, 150 s
                        // shows 2 minutes and 151 s shows 3.
                        if (details.data.content.media_try_time < 120) {
                            tryText.setText(getString(R.string.str_can_try_audio_second, details.data.content.media_try_time));
                        } else {
                            int min = details.data.content.media_try_time / 60;

                            if (details.data.content.media_try_time - min * 60 > 30)
                                min++;

                            tryText.setText(getString(R.string.str_can_try_audio_minute, min));
                        }
                    } else {
                        tryText.setText(R.string.str_can_try_disabled_audio);
                    }
                } else if (sectionType == 2) {
                    if (details.data.can_try == 1) {
                        // Only video marks canTry, which enables the tap-to-show hint.
                        canTry = true;

                        if (details.data.content.media_try_time < 120) {
                            tryText.setText(getString(R.string.str_can_try_video_second, details.data.content.media_try_time));
                        } else {
                            int min = details.data.content.media_try_time / 60;

                            if (details.data.content.media_try_time - min * 60 > 30)
                                min++;

                            tryText.setText(getString(R.string.str_can_try_video_minute, min));
                        }
                    } else {
                        tryText.setText(R.string.str_can_try_disabled_video);
                    }
                }
            } else {
                tryText.setVisibility(View.GONE);
                buyContainer.setVisibility(View.GONE);
            }

            if (sectionList.size() > 0) {
                int index = KnowMediaService.getCurrentPosition() - 1;

                if (index < sectionList.size() && index >= 0) {
                    // A neighbour is only reachable when it has the same section type; the first
                    // and last entries have a button disabled.
                    if (sectionList.get(index).section_type == sectionType) {
                        prevEnabled = true;
                        prevButton.setImageResource(R.drawable.know_prev);
                    } else {
                        prevEnabled = false;
                        prevButton.setImageResource(R.drawable.know_prev_disabled);
                    }
                } else {
                    prevEnabled = false;
                    prevButton.setImageResource(R.drawable.know_prev_disabled);
                }

                index = KnowMediaService.getCurrentPosition() + 1;

                if (index < sectionList.size() && index >= 0) {
                    if (sectionList.get(index).section_type == sectionType) {
                        nextEnabled = true;
                        nextButton.setImageResource(R.drawable.know_next);

                    } else {
                        nextEnabled = false;
                        nextButton.setImageResource(R.drawable.know_next_disabled);
                    }
                } else {
                    nextEnabled = false;
                    nextButton.setImageResource(R.drawable.know_next_disabled);
                }

            } else {
                prevEnabled = false;
                nextEnabled = false;
                prevButton.setImageResource(R.drawable.know_prev_disabled);
                nextButton.setImageResource(R.drawable.know_next_disabled);
            }

            bottomDurationText.setText(formatTime(durationMs));
            durationText.setText(formatTime(durationMs));
            coverImage.loadUrl(bannerUrl, -1);
            // Resetting the UI here cancels the previous item's timers before the player is
            // matched.
            resetPlayerUi();

            if (KnowMediaService.mediaPlayer != null) {
                // If the shared player already holds this audio, the listener is attached again
                // and the ticks resume without reloading. The icons match playing (state 3) or
                // paused (state 4), and state 5 shows the spinners.
                if (KnowMediaService.mediaPlayer.getSourceUrl().equals(mediaUrl)) {
                    if (sectionType == 1) {
                        int currentState = KnowMediaService.mediaPlayer.getState();

                        if (currentState == 3) {
                            playHandler.removeMessages(MESSAGE_UPDATE_PLAYBACK_PROGRESS);
                            playHandler.sendEmptyMessage(MESSAGE_UPDATE_PLAYBACK_PROGRESS);
                            KnowMediaService.mediaPlayer.setListener(new PlayerCallback());
                            KnowMediaService.mediaPlayer.setPlayMode(0);
                            videoPlayButton.setImageResource(R.drawable.know_video_stop_small);
                            playButton.setImageResource(R.drawable.know_video_big_stop);

                        } else if (currentState == 4) {
                            playHandler.removeMessages(MESSAGE_UPDATE_PLAYBACK_PROGRESS);
                            playHandler.sendEmptyMessage(MESSAGE_UPDATE_PLAYBACK_PROGRESS);
                            KnowMediaService.mediaPlayer.setListener(new PlayerCallback());
                            KnowMediaService.mediaPlayer.setPlayMode(0);
                            videoPlayButton.setImageResource(R.drawable.know_video_start_small);
                            playButton.setImageResource(R.drawable.know_video_big_start);

                        } else if (currentState == 5) {
                            progressBar.setVisibility(View.VISIBLE);
                            progressBarSecondary.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (sectionType != 0 && ViewUtils.getNetworkTypeName(activity).equals("WIFI")) {
                    // On WiFi a media item that is not yet loaded starts automatically, unless it
                    // is unbought with no trial.
                    if (details.data.trade.buy_status == 0 && details.data.can_try != 1) {
                        return;
                    }

                    KnowMediaService.mediaPlayer.setListener(new PlayerCallback());
                    // The player starts as soon as it is prepared. This is the only load in this
                    // class that sets play-when-ready before loading.
                    KnowMediaService.mediaPlayer.setPlayWhenReady(true);
                    KnowMediaService.mediaPlayer.setPlayMode(0);
                    KnowMediaService.mediaPlayer.load(mediaUrl, sectionType == 2 ? surface : null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置视频控件的进度
     */
    public void setProgressBars(int progress, int secondaryProgress) {
        // Both values are clamped to 0..100 and written to the inline and fullscreen bars alike.
        // For example, 130 becomes 100 and -5 becomes 0.
        if (progress < 0)
            progress = 0;

        if (progress > 100)
            progress = 100;

        if (secondaryProgress < 0)
            secondaryProgress = 0;

        if (secondaryProgress > 100)
            secondaryProgress = 100;

        bottomSeekBar.setProgress(progress);
        bottomSeekBar.setSecondaryProgress(secondaryProgress);
        progressSeekBar.setProgress(progress);
        progressSeekBar.setSecondaryProgress(secondaryProgress);
    }

    /**
     * 获取评论列表
     */
    private void loadComments(int page) {
        // Cleared by every callback except onNext and onRetry. Those two leave paging blocked
        // until another callback runs.
        loadingCommentsFlag = true;
        // The page result reaches handlerMessage through playHandler, so comments are only changed
        // on the main thread.
        commentNetUnit.loadComments(activity, page, itemId, new BaseCallbacks.ExtendedListener() {

            @Override
            public void onStart(Object obj) {

                // Delivers the first page, which replaces the comments.
                loadingCommentsFlag = false;
                KnowCommentResultBean result = (KnowCommentResultBean) obj;
                playHandler.obtainMessage(MESSAGE_LOAD_COMMENT_START, result).sendToTarget();
            }

            @Override
            public void onNext(Object obj) {

            }

            @Override
            public void onComplete() {
                loadingCommentsFlag = false;
            }

            @Override
            public void onProgress(Object obj) {
                loadingCommentsFlag = false;
                bottomLoading.setLoadingVisibility(View.GONE);
            }

            @Override
            public void onRetry(Object obj) {
            }

            @Override
            public void onSkip(Object obj) {
                loadingCommentsFlag = false;
                // Clears the comments and paging through COMMENT_END with 1.
                playHandler.obtainMessage(MESSAGE_LOAD_COMMENT_END, 1).sendToTarget();
            }

            @Override
            public void onPause(Object obj) {

                // Updates only the paging counters and the footer; the comments are left
                // unchanged.
                loadingCommentsFlag = false;
                KnowCommentResultBean result = (KnowCommentResultBean) obj;
                if (result != null) {
                    totalPage = result.data.total_page;
                    currentPage = result.data.page_index;
                    bottomLoading.setLoadingVisibility(totalPage <= currentPage ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onResume(Object obj) {
                loadingCommentsFlag = false;
                // Ends loading through COMMENT_END with 0, which keeps the current comments.
                playHandler.obtainMessage(MESSAGE_LOAD_COMMENT_END, 0).sendToTarget();

            }

            @Override
            public void onFinish(Object obj) {
                // Delivers a later page, which is appended to the comments.
                loadingCommentsFlag = false;

                KnowCommentResultBean result = (KnowCommentResultBean) obj;
                playHandler.obtainMessage(MESSAGE_LOAD_COMMENT_FINISH, result).sendToTarget();
            }
        });
    }
}
