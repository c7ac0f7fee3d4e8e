/*
 * Shows one life post. A header holds the cover, title, source line and an HTML body rendered in a
 * WebView, and a RecyclerView below it lists comments and recommendations supplied by
 * PostsDetailPresenter. onCreate binds the views, builds the adapter and WebView in initViews,
 * then loadPostData either renders a post handed over through TempObjectStore or asks the
 * presenter to fetch it by id. The presenter reports back through the PostsDetailView methods, and
 * postBean holds the current post read by sharing, counters and navigation. Optional background
 * music plays in a lazily created MediaPlayer that follows pause and resume, and time on page is
 * summed across resumes and logged in onDestroy.
 */
package cn.zenrilia.calendar.google.module.life.ui;

import app.image.glide.ImageLoaderHolder;
import app.support.DateUtils;
import app.support.StringUtils;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.baselib.component.helper.glide.config.GlideRequestHelper;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.LifePost;
import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.bean.net.life.PostsRecommend;
import cn.zenrilia.calendar.google.card.model.CardLabel;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.util.TempObjectStore;
import cn.zenrilia.calendar.google.data.holder.PendingTask;
import cn.zenrilia.calendar.google.data.holder.PhantomStub;
import cn.zenrilia.calendar.google.manager.ImageManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.VotePromptHelper;
import cn.zenrilia.calendar.google.module.life.component.adapter.PostsDetailAdapter;
import cn.zenrilia.calendar.google.module.life.component.widget.NestedScrollWebView;
import cn.zenrilia.calendar.google.module.life.model.entity.PostsDetailMultiBean;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.module.mine.ui.PraiseListActivity;
import cn.zenrilia.calendar.google.o000000o.OooO0Oo.homegallery.PostsDetailPresenter;
import cn.zenrilia.calendar.google.o000000o.OooO0Oo.views.PostsDetailView;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.life.LifeHotCommentsActivity;
import cn.zenrilia.calendar.google.tools.life.LifePublishActivity;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;
import cn.zenrilia.calendar.google.ui.theme.ThemeStyler;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

public class PostsDetailActivity extends BaseActivity<PostsDetailPresenter, PostsDetailView> implements PostsDetailView, OnLoadMoreListener {
    /**
     * Intent extra keys written by launch and read back in loadPostData and reportPageView.
     */
    private static final String EXTRA_FROM = "extra_from";
    private static final String POST_BEAN = "extra_post_bean";
    private static final String POST_ID = "extra_post_id";

    /**
     * Holds the header views that sit above the comment list as the adapter's header, so adapter
     * data indexes are one lower than RecyclerView positions.
     */
    public static class HeaderViewHolder {

        /* 帖子封面图片 */
        @BindView(R.id.iv_cover_img)
        ImageView mCoverImg;
        /* 帖子标题 */
        @BindView(R.id.card_post_title_txt)
        TextView mPostTitleTxt;
        /* 富文本内容来源 */
        @BindView(R.id.card_post_source_title)
        TextView mPostSourceTitle;
        @BindView(R.id.web_view_container)
        LinearLayout mWebViewContainer;
        @BindView(R.id.cover_container)
        FrameLayout mCoverContainer;

        /**
         * Binding must come first because the next line reads mWebViewContainer. The minimum
         * height is computed in integer math with the multiply first, so maxCount 1920 gives 3840
         * / 3 = 1280.
         */
        public HeaderViewHolder(View view) {
            ButterKnife.bind(this, view);
            mWebViewContainer.setMinimumHeight(StoragePaths.maxCount * 2 / 3);
        }
    }

    @BindView(R.id.root_layout)
    FrameLayout mRootLayout;
    @BindView(R.id.refresh_recyclerView)
    WeRefreshRecyclerView mRefreshRecyclerView;
    @BindView(R.id.toolbar_layout)
    ConstraintLayout mToolbarLayout;
    @BindView(R.id.tv_post_author)
    TextView mPostAuthorTxt;
    @BindView(R.id.civ_post_avatar)
    RoundedImageView mPostAvatarImg;
    @BindView(R.id.iv_music_player)
    ImageView mMusicPlayImg;
    @BindView(R.id.iv_back)
    ImageView mBackImg;
    @BindView(R.id.iv_more)
    ImageView mPostMoreImg;
    @BindView(R.id.post_zan_img)
    ImageView mZanImg;
    @BindView(R.id.post_zan_num_txt)
    TextView mZanNumTxt;
    @BindView(R.id.tv_comment_num)
    TextView mCommentNumTxt;

    /** 顶部浮动的工具条是否透明 */
    private boolean toolbarTransparent = true;

    /**
     * Records which status bar style was last applied, so updateStatusBarStyle only calls
     * StatusBarUtil when the style actually flips.
     */
    private boolean statusBarDark = false;

    /* 上个页面传递过来的分类标记 */
    private int headlineCategoryId = -1;

    /* 推荐列表适配器 */
    private PostsDetailAdapter adapter;

    /* 用于展示富文本的webview */
    private NestedScrollWebView webView;
    /**
     * Set only after the WebView's onPause has been invoked, so onResume calls the WebView's
     * onResume only when a pause came first.
     */
    private boolean webPaused = false;
    /**
     * resumeTimeMillis marks the latest onResume, and totalTimeOnPage sums each resume-to-pause
     * span in milliseconds. sessionId is regenerated on every resume and pairs the start and end
     * page-view events.
     */
    private long resumeTimeMillis;
    private long totalTimeOnPage;
    private String sessionId;

    /* 顶部工具条变为不透明时 recyclerview 的滑动距离阈值 */
    private float toolbarThreshold;

    /* 当前播放音乐的播放器 */
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    /**
     * wasPlayingWhenPaused is set when onPause stopped playing music. musicPlaying holds the
     * user-facing play state that drives the icon and rotation.
     */
    private boolean wasPlayingWhenPaused;

    private boolean musicPlaying;
    private ObjectAnimator musicRotateAnimator;

    /* 当前帖子的详情数据 */
    private LifePost postBean;

    /* 用于顶部定位的layoutManager  */
    private LinearLayoutManager layoutManager;

    /**
     * Vertical distance scrolled past the header, built up from onScrolled deltas and reset to 0
     * whenever the first item is fully visible.
     */
    private int scrollOffset;

    /* 帖子Id */
    private long postId;

    /* 帖子背景模式对应的样式 */
    private ThemeStyler postStyleHelper;

    /* 分享弹窗 */
    private ShareDialog shareHelper;
    /**
     * lifeFrom comes from the intent (default -1) and is forwarded to the publish screen.
     */
    private HeaderViewHolder headerHolder;
    private int lifeFrom;

    /**
     * Only a successful share changes state. It bumps the cached share count on postBean, which is
     * non-null here because share() returns early without a post.
     */
    private final ShareDialog.ShareCallback shareListener = new ShareDialog.ShareCallback() {
        @Override
        public void onShareCancel() {

        }

        @Override
        public void onShareSuccess() {
            postBean.shareCount++;
        }

        @Override
        public void onShareFailed() {

        }
    };

    /**
     * Reused by scrollToPosition. A vertical snap preference of -1 is
     * LinearSmoothScroller.SNAP_TO_START, so the target item ends at the top of the list.
     */
    private final RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(ApplicationManager.appContext) {
        @Override
        protected int getVerticalSnapPreference() {
            return -1;
        }
    };

    /**
     * The same listener instance is passed when requesting focus and when abandoning it in
     * onDestroy, which AudioManager needs in order to match the request.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = focusChange -> {

    };

    /**
     * A transparent toolbar gets the non-dark status bar flag and an opaque one the dark flag.
     * statusBarDark makes repeated calls with an unchanged toolbar state do nothing.
     */
    private void updateStatusBarStyle() {
        if (toolbarTransparent) {
            if (statusBarDark) {
                statusBarDark = false;
                StatusBarUtil.setStatusBarColor(this, androidx.core.content.ContextCompat.getColor(this, R.color.third_color), false);
            }
        } else {
            if (!statusBarDark) {
                statusBarDark = true;
                StatusBarUtil.setStatusBarColor(this, androidx.core.content.ContextCompat.getColor(this, R.color.third_color), true);
            }
        }
    }

    /**
     * Runs after ButterKnife.bind and before loadPostData, which relies on the adapter, webView
     * and postStyleHelper created here.
     */
    private void initViews() {
        StatusBarUtil.setTransparentStatusBar(this);
        mToolbarLayout.setPadding(0, ViewUtils.getStatusBarHeight(this), 0, 0);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        postStyleHelper = new ThemeStyler(this);
        adapter = new PostsDetailAdapter(postStyleHelper);
        // Child clicks and comment count changes from adapter rows are routed back into this
        // activity.
        adapter.setChildClickListener((view, position) -> onActionItemClick(view, position));
        adapter.setCommentUpdateListener((item, commentBean, subComment, onlyNumChange) -> onCommentDeleted(item, commentBean, subComment, onlyNumChange));
        // The WebView must exist before the header is built, because it is added to the header's
        // container right after.
        initWebView();
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_post_detail_layout, null);
        headerHolder = new HeaderViewHolder(headerView);
        headerHolder.mWebViewContainer.addView(webView);
        // The header goes in as the adapter's header view, which shifts every data item down by
        // one position.
        adapter.addHeaderView(headerView);
        adapter.setRequestCode(1000);

        // A drag rate of 0 with refresh disabled leaves only load-more active on this list, and
        // that path goes through onLoadMore.
        mRefreshRecyclerView.setDragRate(0f);
        mRefreshRecyclerView.setEnableRefresh(false);
        mRefreshRecyclerView.setOnLoadMoreListener(this);
        toolbarThreshold = getResources().getDimensionPixelSize(R.dimen.margin_zero);
        RecyclerView recyclerView = mRefreshRecyclerView.getRecyclerView();
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Toolbar fading only applies when a cover is shown. Without a cover,
                // showPostDetail already forces the opaque toolbar.
                if (postBean == null || postBean.article == null || !postBean.article.showCover())
                    return;
                // When item 0, the header, is fully visible the offset snaps back to 0, which
                // clears drift from summed dy values.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    scrollOffset = 0;
                } else {
                    scrollOffset += dy;
                }
                updateToolbarAlpha(scrollOffset);
            }
        });

        ViewUtils.setShapeBackground(mCommentNumTxt, ViewUtils.dip2px(this, 1f), getResources().getColor(R.color.trans),
                getResources().getColor(R.color.trans), StoragePaths.secondaryColor, StoragePaths.secondaryColor,
                ViewUtils.dip2px(this, 50f));
        ViewUtils.setShapeBackground(mZanNumTxt, ViewUtils.dip2px(this, 1f), getResources().getColor(R.color.trans),
                getResources().getColor(R.color.trans), StoragePaths.secondaryColor, StoragePaths.secondaryColor,
                ViewUtils.dip2px(this, 50f));
    }

    /**
     * Reads the launch extras, defaulting to -1 for the source and category and 0 for the post id.
     * A blank bean key means the post is fetched by id, otherwise the cached bean is rendered at
     * once.
     */
    private void loadPostData() {
        lifeFrom = getIntent().getIntExtra("extra_life_from", -1);
        headlineCategoryId = getIntent().getIntExtra("headline_category_id", -1);
        postId = getIntent().getLongExtra(POST_ID, 0);

        String postBean = getIntent().getStringExtra(POST_BEAN);
        if (StringUtils.isBlank(postBean)) {
            presenter.getPostsDetail(postId);
        } else {
            // TempObjectStore.take returns the object stored under this key. If nothing is there
            // the screen closes, since there is nothing to show.
            LifePost detailsBean = (LifePost) TempObjectStore.take(postBean);
            if (detailsBean == null) {
                closeActivity();
                return;
            }
            if (detailsBean.article != null)
                postStyleHelper.setMode(detailsBean.article.bg_mode);
            // A non-zero id inside the bean overrides the intent id, so later requests and events
            // use the bean's id.
            if (detailsBean.postId != 0) {
                postId = detailsBean.postId;
            }
            if (!StringUtils.isBlank(detailsBean.nick))
                mPostAuthorTxt.setText(detailsBean.nick);
            if (!StringUtils.isBlank(detailsBean.avatar))
                ImageLoaderHolder.getInstance().displayDefault(this, mPostAvatarImg, detailsBean.avatar);
            showPostDetail(detailsBean);
            presenter.setDetailsBean(detailsBean);
            // With the post already in hand, only the recommendation module still has to be
            // loaded.
            this.presenter.getPostsModuleRecommend(detailsBean.postId);
        }
        // Runs on both paths, after postId has taken its final value.
        adapter.setPostId(postId);
    }

    /**
     * The WebView stays GONE until onPageFinished so that a half-rendered body does not show. The
     * background is set to 0, a fully transparent colour, so the page background shows through.
     */
    private void initWebView() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        webView = new NestedScrollWebView(this);
        webView.setIsNeedReceive(true);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.initSettings(this, true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollContainer(false);
        webView.setBackgroundColor(0);
        webView.setPadding(0, 0, 0, 0);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.loadFinished = true;
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every path returns true, so the WebView never follows a link by itself. Links
                // with the app scheme go to ViewUtils.handleUrl. Other links open in
                // WebViewActivity when openLinksInNewPage is set, unless handleUrl takes them
                // first, and otherwise load in this same view.
                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith(ViewUtils.SCHEME_PREFIX)) {
                        if (ViewUtils.handleUrl(PostsDetailActivity.this, url)) {
                            return true;
                        }
                    } else {
                        if (webView.openLinksInNewPage) {
                            boolean handleByYandex = ViewUtils.handleUrl(PostsDetailActivity.this, url);
                            if (!handleByYandex) {
                                Intent adWebIntent = new Intent(PostsDetailActivity.this, WebViewActivity.class);
                                adWebIntent.putExtra("webUrl", url);
                                PostsDetailActivity.this.startActivity(adWebIntent);
                            }
                            return true;
                        }
                        view.loadUrl(url);
                    }
                }
                return true;
            }
        });
        webView.setVisibility(View.GONE);
        // Text zoom follows the user's saved setting from AppSettings.
        webView.getSettings().setTextZoom(AppSettings.getInstance(this).getTextZoom());
    }

    /**
     * Creates the player lazily. If isPlaying throws IllegalStateException, because the player is
     * in a state that cannot be queried, the player is released and replaced, and the result is
     * false.
     */
    private boolean isMusicPlaying() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        boolean playing = false;
        try {
            playing = mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            mediaPlayer.release();
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
        }
        return playing;
    }

    /**
     * Type 1 reports the post and type 10 hands off to the shared controller. Type 1 is the only
     * channel setShareChannels offers.
     */
    private void onSharePanelItemClick(View view, int type) {
        switch (type) {
            case 1 -> presenter.reportPost();
            case 10 -> ShareDialog.shareController.shareTo("other_share_type");
            default -> {
            }
        }

    }

    /**
     * Handles clicks raised inside adapter rows, dispatched by view id. position is a RecyclerView
     * position, so it includes the header.
     */
    private void onActionItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.item_post_zan_post_comment_layout -> presenter.doZanOrCancel();
            case R.id.item_write_comment_layout -> onPublishClick();
            case R.id.praise_count_layout -> {
                Intent intent = new Intent(PostsDetailActivity.this, PraiseListActivity.class);
                if (postBean != null) {
                    intent.putExtra("postId", postBean.postId);
                }
                startActivity(intent);
            }
            case R.id.item_postrecommend_comment_layout -> {
                // Subtracting 1 removes the header's slot. For example, a click at list position 3
                // reads adapter data item 2.
                Object item = ((PostsDetailMultiBean) adapter.getItem(position - 1)).t;
                if (item instanceof PostsRecommend) {
                    PostsRecommend bean = (PostsRecommend) item;
                    // Items of type "today_video" go through handleUrl, and everything else
                    // through openUrl tagged "tjmk". Either way the click is then logged with the
                    // recommendation's id.
                    if (StringUtils.equalsContent(bean.type, "today_video")) {
                        ViewUtils.handleUrl(this, bean.action_url);
                    } else {
                        ViewUtils.openUrl(this, bean.action_url, null, "tjmk");
                    }
                    AdEventLogger.logEventDetailed("click", bean.id, 71, 0, "", "");
                }
            }
            case R.id.query_more_comment_txt -> {
                AdEventLogger.logEventDetailed("click", -105, 71, 0, "", "");
                Intent intent = new Intent(PostsDetailActivity.this, LifeHotCommentsActivity.class);
                intent.putExtra("Show_Fishpool", false);
                intent.putExtra("tid", postId + "");
                if (postBean != null) {
                    intent.putExtra("userKey", postBean.userKey);
                }
                // Request code 1000 is shared with the publish screen, so a RESULT_OK from either
                // triggers the refresh in onActivityResult.
                startActivityForResult(intent, 1000);
            }
        }
    }

    /**
     * The count is decremented and the toolbar refreshed before the list changes. onlyNumChange
     * reloads the comments through the presenter, and otherwise the single sub-comment or comment
     * item is removed.
     */
    private void onCommentDeleted(PostsDetailMultiBean item, CommentBean commentBean, boolean subComment, boolean onlyNumChange) {
        postBean.commentCount--;
        showPostInfo(postBean);

        if (onlyNumChange) {
            presenter.getPostsCommentData(postId, 4, true);
        } else if (subComment) {
            presenter.removeSubCommentItem(item, commentBean);
        } else {
            presenter.removeCommentItem(item);
        }
    }

    /**
     * Runs once prepareAsync completes. The icon becomes visible only at this point, so a stream
     * that fails to prepare leaves it hidden.
     */
    private void onMusicPrepared(MediaPlayer player) {
        startMusicRotation();
        setMusicPlaying(true);
        player.start();
        mMusicPlayImg.setVisibility(View.VISIBLE);
    }

    /**
     * pause and reset return the player to its idle state, so setDataSource can be called again
     * when a new post loads. Playback starts in onMusicPrepared, and errors are only logged and
     * marked as handled.
     */
    private void playMusic(String url) {
        if (StringUtils.isBlank(url)) return;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.pause();
        mediaPlayer.reset();
        try {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnPreparedListener(mp -> onMusicPrepared(mp));
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                MLog.w("playMusic error" + what);
                return true;
            });
        } catch (IOException e) {
            MLog.e("MediaPlayer play music error: " + e.getMessage());
        }
    }

    /**
     * 根据滑动的距离对顶部工具条设置透明度
     * 不显示封面时，以 2*toolbarThreshold 调用，使工具条不透明
     */
    private void updateToolbarAlpha(int localPosition) {
        // Below the threshold the toolbar uses white icons and hides the author. At or above it
        // the background becomes fully opaque with blue icons and the author and avatar shown. The
        // status bar follows through updateStatusBarStyle.
        if (localPosition < toolbarThreshold) {

            int alpha = 0;
            if (localPosition > 0) {
                alpha = (int) ((localPosition - toolbarThreshold) / toolbarThreshold * 255);
                alpha = (int) Math.min(alpha, 255);
            }
            mToolbarLayout.getBackground().mutate().setAlpha(alpha);
            mPostAuthorTxt.setVisibility(View.INVISIBLE);
            mPostAvatarImg.setVisibility(View.INVISIBLE);
            mMusicPlayImg.setImageResource(R.drawable.selector_music);
            mPostMoreImg.setImageResource(R.drawable.iv_more_point_white);
            mBackImg.setImageResource(R.drawable.iv_back_white);
            toolbarTransparent = true;
        } else {
            mToolbarLayout.getBackground().mutate().setAlpha(255);
            mMusicPlayImg.setImageResource(R.drawable.selector_music_selected);
            mPostMoreImg.setImageResource(R.drawable.iv_more_point_blue);
            mBackImg.setImageResource(R.drawable.iv_back_blue);
            mPostAuthorTxt.setVisibility(View.VISIBLE);
            mPostAvatarImg.setVisibility(View.VISIBLE);
            toolbarTransparent = false;
        }
        updateStatusBarStyle();
    }

    /**
     * The animator is built once and reused. It spins the icon a full turn every 5 seconds at
     * constant speed, repeating up to 2000 times.
     */
    private void startMusicRotation() {
        if (musicRotateAnimator == null) {
            musicRotateAnimator = ObjectAnimator.ofFloat(mMusicPlayImg, "rotation", 0, 360);
            musicRotateAnimator.setDuration(5 * 1000);
            musicRotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
            musicRotateAnimator.setRepeatCount(2000);
            musicRotateAnimator.setInterpolator(new LinearInterpolator());
        }
        musicRotateAnimator.start();
    }

    /**
     * postBean here is the TempObjectStore key, not the post itself. overridePendingTransition(0,
     * 0) turns off the open animation.
     */
    public static void launch(Activity activity, String postBean, long postId, String from) {
        Intent intent = new Intent(activity, PostsDetailActivity.class);
        intent.putExtra(POST_ID, postId);
        intent.putExtra(POST_BEAN, postBean);
        intent.putExtra(EXTRA_FROM, from);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * If MainActivity is not in appManager's stack, it is started so that leaving this screen does
     * not leave the app without its main screen.
     */
    private void returnToMain() {
        if (appManager != null && appManager.findActivity(MainActivity.class) == null) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void closeActivity() {
        returnToMain();
        super.closeActivity();
    }

    /**
     * Logged-in users open the publish screen with the post id and, when positive, the category
     * id. Others are sent to login with a toast.
     */
    private void onPublishClick() {
        if (SinaLoginChecker.isLoggedIn(this)) {
            AdEventLogger.logEventWithArgs("click", -106, 71, AdEventLogger.toJsonString("ID", String.valueOf(postId)));
            Intent intent = new Intent(getApplicationContext(), LifePublishActivity.class);
            intent.putExtra("Show_Fishpool", false);
            intent.putExtra("flag", 3);
            intent.putExtra("extra_life_from", lifeFrom);
            intent.putExtra("post_id", String.valueOf(postId));
            if (headlineCategoryId > 0) {
                intent.putExtra("headline_category_id", headlineCategoryId);
            }
            startActivityForResult(intent, 1000);
        } else {
            LoginTransActivity.launchLoginWithToast(this, getResources().getString(R.string.login_for_comment));
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_back, R.id.iv_music_player, R.id.iv_more, R.id.ll_zan, R.id.ll_comment, R.id.ll_into_pic, R.id.ll_write_comment_layout})
    public void onClick(View view) {
        // The binding (PostsDetailActivity_ViewBinding) hands on the shown bars' views; each case takes their ids beside its own.
        switch (view.getId()) {
            case R.id.iv_back, R.id.tv_back, R.id.back_img -> closeActivity();
            case R.id.iv_music_player, R.id.music_img -> {
                // The flag flips first. isMusicPlaying then reads the player's real state and
                // toggles it, pausing if it is playing and starting if it is not.
                setMusicPlaying(!musicPlaying);
                if (isMusicPlaying()) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.start();
                }
            }
            case R.id.iv_more, R.id.more_img -> {
                AdEventLogger.logEventDetailed("click", -102, 71, 0, "", "");
                share();
            }
            case R.id.ll_into_pic -> {
                AdEventLogger.logEventDetailed("click", -107, 71, 0, "", "");
                share();
            }
            case R.id.ll_zan, R.id.zan_img -> presenter.doZanOrCancel();
            case R.id.ll_comment, R.id.comment_layout, R.id.comment_num_txt -> presenter.scrollToComment();
            case R.id.ll_write_comment_layout, R.id.parallax_view -> onPublishClick();
            default -> {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.posts_detail_layout);
        // Views must be bound before initViews touches them, and initViews must finish before
        // loadPostData uses the adapter and WebView.
        ButterKnife.bind(this);
        initViews();
        loadPostData();
    }

    /**
     * The WebView is detached from its parent before destroy(). Time on page is logged only for
     * totals between 1 second and 24 hours, in whole seconds, so 65,400 ms is sent as 65. The
     * player and audio focus are then released, and the whole block is wrapped so a failure cannot
     * crash teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (shareHelper != null) {
                shareHelper.unregisterEventBus();
            }
            if (webView != null) {
                ((LinearLayout) webView.getParent()).removeView(webView);
                webView.stopLoading();
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                webView.destroy();
                webView = null;
            }
            if (resumeTimeMillis > 0) {
                if (totalTimeOnPage > 1000 && totalTimeOnPage < 24 * 3600 * 1000) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("time_on_page", totalTimeOnPage / 1000);
                    AdEventLogger.logEventDetailed("page_view_end", postId, 71, 0, "", jsonObject.toString());
                }
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            if (audioManager != null) {
                audioManager.abandonAudioFocus(audioFocusListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (webView != null) {
                // WebView.onPause is invoked through reflection, and webPaused records that it
                // ran.
                Method method_onPause = webView.getClass().getMethod("onPause");
                method_onPause.invoke(webView);
                webPaused = true;
            }
            if (null != mediaPlayer && isMusicPlaying()) {
                wasPlayingWhenPaused = true;
                mediaPlayer.pause();
            }
            long now = System.currentTimeMillis();
            // Adds this visit to the running total. The page-view end event carries the sessionId
            // created in the matching onResume.
            totalTimeOnPage = totalTimeOnPage + (now - resumeTimeMillis);
            AdEventLogger.logPageViewEnd(-40, 68, sessionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            resumeTimeMillis = System.currentTimeMillis();
            // The WebView is resumed only if it was paused. Music restarts only if onPause stopped
            // it and the user had not turned it off, and audio focus is requested again first.
            if (webView != null && webPaused) {
                Method method_onResume = webView.getClass().getMethod("onResume");
                method_onResume.invoke(webView);
            }
            if (null != mediaPlayer && wasPlayingWhenPaused && musicPlaying) {
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                mediaPlayer.start();
            }
            reportPageView();
            // A fresh UUID per resume gives each visible span its own session id for the start and
            // end events.
            UUID uuid = UUID.randomUUID();
            sessionId = uuid.toString();
            AdEventLogger.logPageViewStart(-40, 68, sessionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportPageView() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("from", getIntent().getStringExtra(EXTRA_FROM));
        AdEventLogger.logEventDetailed("page_view", getIntent().getLongExtra(POST_ID, 0), 71, 0, "", jsonObject.toString());
    }

    /**
     * Offers channel 1 when a post is loaded, otherwise passes null. Panel clicks come back
     * through onSharePanelItemClick.
     */
    private void setShareChannels() {
        int[] shareTypes = null;
        if (postBean != null) {
            shareTypes = new int[]{1};
        }
        shareHelper.showShareTypes(shareTypes, (view, type) -> onSharePanelItemClick(view, type));
    }

    //根据当前音乐播放状态已经是否播放成功进行显示、
    private void setMusicPlaying(boolean isPlaying) {
        this.musicPlaying = isPlaying;
        // The icon is selected when music is off, which is the inverse of isPlaying. Every call
        // logs a click event with state 1 or 0.
        mMusicPlayImg.setSelected(!isPlaying);
        if (musicPlaying) {
            startMusicRotation();
        } else {
            musicRotateAnimator.cancel();
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("state", isPlaying ? 1 : 0);
        AdEventLogger.logEventDetailed("click", -101, 71, 0, "", jsonObject.toString());
    }

    @Override
    public void finishRefresh() {
        mRefreshRecyclerView.finishLoadMore();
    }

    @Override
    public void addTopComments(List<PostsDetailMultiBean> items) {
        adapter.addData(0, items);
    }

    /**
     * A new dialog is built on each call. The image comes from the first post image, or else the
     * cover. The locally cached copy at imgSize is used as the share picture when present, and
     * otherwise the placeholder drawable is used.
     */
    public void share() {
        if (postBean == null) return;
        shareHelper = new ShareDialog(this);
        shareHelper.setCallback(shareListener);
        shareHelper.enableSilentShare();
        shareHelper.setEventTarget("share", postId, 71);
        int imageWidth = StoragePaths.minCount;
        // Three thumbnails share the width minus 36dp. For example, minCount 1080 at density 3
        // gives (1080 - 108) / 3 = 324 px.
        int imgSize = (imageWidth - ViewUtils.dip2px(getApplicationContext(), 36)) / 3;
        String imageUrl = "", localImagePath = "", shareTitle;
        if (postBean.images != null && postBean.images.length > 0) {
            imageUrl = postBean.images[0];
            localImagePath = ImageManager.getInstance(this).getCachedImagePath(postBean.images[0], imgSize);
        } else {
            if (!TextUtils.isEmpty(postBean.coverUrl)) {
                imageUrl = postBean.coverUrl;
                localImagePath = ImageManager.getInstance(this).getCachedImagePath(postBean.coverUrl, imgSize);
            }
        }
        // A blank summary falls back to the default share text.
        if (StringUtils.isBlank(postBean.summary)) {
            shareTitle = getString(R.string.share_content_default);
        } else {
            shareTitle = postBean.summary;
        }
        if (!TextUtils.isEmpty(localImagePath)) {
            shareHelper.setShareContent(postBean.title, shareTitle, localImagePath, postBean.shareLink);
        } else {
            shareHelper.setShareContentWithType(postBean.title, shareTitle, R.drawable.ic_life_holder, postBean.shareLink);
        }
        shareHelper.setShareSource(postBean.title);
        if (!TextUtils.isEmpty(imageUrl)) {
            shareHelper.setImageUrl(imageUrl);
        }
        setShareChannels();
        shareHelper.setShareIconUrl("YOUR_MINI_PROGRAM_ID");
        shareHelper.setShareChannel(postBean.title);
        shareHelper.setShareDescription("pages/post?itemId=" + postId);
        if (!TextUtils.isEmpty(localImagePath)) {
            shareHelper.setShareBitmap(BitmapFactory.decodeFile(localImagePath));
        } else {
            shareHelper.setShareMode(R.drawable.ic_life_holder);
        }
        shareHelper.markWeChatDisabled();
        shareHelper.show();
    }

    @Override
    public void updateCommentItem(PostsDetailMultiBean item) {
        // A found item is redrawn in place. A new item is inserted at index getItemCount() - 1.
        int position = adapter.getData().indexOf(item);
        // adapter data中获取到的position是没有+1
        if (position >= 0)
            adapter.notifyItemChanged(position + 1);
        else
            adapter.addData(adapter.getItemCount() - 1, item);
    }

    @Override
    public void removeCommentItem(PostsDetailMultiBean item) {
        int position = adapter.getData().indexOf(item);
        if (position >= 0) {
            adapter.remove(position);
        }
    }

    /**
     * Caches the post and refreshes the toolbar counters. Counts under 1 hide their badge. isLike
     * 0 shows the plain like icon, and any other value shows the pressed icon tinted with
     * secondaryColor.
     */
    @Override
    public void showPostInfo(LifePost detailsBean) {
        postBean = detailsBean;
        if (detailsBean.commentCount < 1) {
            mCommentNumTxt.setVisibility(View.GONE);
        } else {
            mCommentNumTxt.setVisibility(View.VISIBLE);
            mCommentNumTxt.setText(ViewUtils.formatCount(detailsBean.commentCount));
        }
        if (detailsBean.likeCount < 1) {
            mZanNumTxt.setVisibility(View.GONE);
        } else {
            mZanNumTxt.setVisibility(View.VISIBLE);
            mZanNumTxt.setText(ViewUtils.formatCount(detailsBean.likeCount));
        }
        try {
            if (detailsBean.isLike == 0) {
                mZanImg.setImageResource(R.drawable.item_post_zan);
            } else {
                mZanImg.setImageBitmap(ViewUtils.tintBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.item_post_zan_pressed), StoragePaths.secondaryColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Class<PostsDetailView> getModelClass() {
        return PostsDetailView.class;
    }

    @Override
    protected Class<PostsDetailPresenter> getPresenterClass() {
        return PostsDetailPresenter.class;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.getPostsCommentData(postId, 1, false);
    }

    /**
     * Resets the WebView's load flags, wraps the post HTML in a page with a device-width viewport
     * and images capped at 100% width, then sets up the header parts according to the article's
     * flags.
     */
    @Override
    public void showPostDetail(LifePost detailsBean) {
        postBean = detailsBean;
        if (webView != null) {
            webView.openLinksInNewPage = false;
            webView.loadFinished = false;
            webView.resetLoadState();
            StringBuffer webviewSb = new StringBuffer();
            webviewSb.append("<html><head>");
            webviewSb.append("<meta name=\"viewport\" content=\"initial-scale=1.0,width=device-width\" />");
            webviewSb.append("<style>img{max-width:100%;height:auto !important;}body{margin:0;padding:0;}</style>");
            webviewSb.append("</head><body>");
            webviewSb.append(detailsBean.content);
            // The script chains any existing window.onload. It replaces each br with a 4px div,
            // reading br_col[0] each time because the live collection shrinks as elements are
            // replaced.
            webviewSb.append("<script>\n        var old = window.onload;\n        window.onload = function() {\n            var br_col = document.getElementsByTagName('br');\n            for (var i = 0, len = br_col.length; i < len; i++) {\n                br_col[0].outerHTML = '<div class=\"br\" style=\"height:4px;\"></div>';\n            }\n            old && old();\n        }\n    </script>");
            webviewSb.append("</body></html>");
            webView.loadDataWithBaseURL("", webviewSb.toString(), "text/html", "UTF-8", null);
        }
        if (detailsBean.article != null) {
            if (detailsBean.article.showTitle()) {
                headerHolder.mPostTitleTxt.setVisibility(View.VISIBLE);
                headerHolder.mPostTitleTxt.setText(detailsBean.title);
            } else {
                headerHolder.mPostTitleTxt.setVisibility(View.GONE);
            }
            if (detailsBean.article.showCover()) {
                headerHolder.mCoverImg.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = headerHolder.mCoverImg.getLayoutParams();
                int height = getResources().getDimensionPixelSize(R.dimen.posts_default_height);
                // The height keeps the cover's aspect ratio at minCount wide, capped at the
                // default height. For example, minCount 1000 with an 800x400 cover gives 500.
                // Missing dimensions give 0 and keep the default.
                int calculateHeight = (detailsBean.coverHeight > 0 && detailsBean.coverWidth > 0) ? (int) (StoragePaths.minCount * (detailsBean.coverHeight * 1.0f / detailsBean.coverWidth)) : 0;
                if (calculateHeight > 0) {
                    height = Math.min(calculateHeight, height);
                }
                params.height = height;
                GlideRequestHelper.with(this).load(detailsBean.coverUrl)
                        .placeholder (R.drawable.ic_cover_placeholder)
                        .error (R.drawable.ic_cover_placeholder)
                        .dontAnimate()
                        .override(StoragePaths.minCount, height).into(headerHolder.mCoverImg);
            } else {
                headerHolder.mCoverImg.setVisibility(View.GONE);
                // Without a cover, the list is pushed below the toolbar by statusbar_position plus
                // the status bar height, and the toolbar is forced opaque.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRefreshRecyclerView.getLayoutParams();
                int topbarPosition = getResources().getDimensionPixelOffset(R.dimen.statusbar_position);
                params.topMargin = topbarPosition + ViewUtils.getStatusBarHeight(this);
                params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.margin_0);
                updateToolbarAlpha((int) (toolbarThreshold * 2));
            }
            if (detailsBean.article.showAuthor()) {
                StringBuilder builder = new StringBuilder();
                // The source line reads as the creation time in "yyyy-MM-dd HH:mm" followed by a
                // space and the author's nick.
                String formattedDate = DateUtils.formatTime(detailsBean.createTime, "yyyy-MM-dd HH:mm");
                builder.append(formattedDate).append(" ").append(detailsBean.nick);
                headerHolder.mPostSourceTitle.setVisibility(View.VISIBLE);
                headerHolder.mPostSourceTitle.setText(builder.toString());
            } else {
                headerHolder.mPostSourceTitle.setVisibility(View.GONE);
            }
            if (!StringUtils.isBlank(detailsBean.article.music_url)) {
                playMusic(detailsBean.article.music_url);
            } else {
                mMusicPlayImg.setVisibility(View.INVISIBLE);
            }

            // bg_color must be hex digits without '#'. Color.parseColor throws
            // IllegalArgumentException on anything else.
            mRootLayout.setBackgroundColor(Color.parseColor("#" + detailsBean.article.bg_color));
            postStyleHelper.setMode(detailsBean.article.bg_mode);
            postStyleHelper.applyTextColor(headerHolder.mPostTitleTxt);
        }
        // showPostInfo also updates postBean, which was already set at the top.
        showPostInfo(detailsBean);
    }

    @Override
    public void addMoreComments(List<PostsDetailMultiBean> items) {
        adapter.addData(items);
    }

    /**
     * Scrolls smoothly so the target item lands at the top of the list.
     */
    @Override
    public void scrollToPosition(int position) {
        smoothScroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(smoothScroller);
    }

    @Override
    public void setLoadMoreEnabled(boolean enable) {
        // The flag is inverted because the refresh view is told whether more data is missing.
        mRefreshRecyclerView.setNoMoreData(!enable);
    }

    /**
     * An existing item is redrawn at its data index plus 1, for the header. A new one is inserted
     * at the given order.
     */
    @Override
    public void addOrUpdateComment(int order, PostsDetailMultiBean commentBean) {
        int position = adapter.getData().indexOf(commentBean);
        if (position >= 0)
            adapter.notifyItemChanged(position + 1);
        else adapter.addData(order, commentBean);
    }

    /**
     * Request 1000 comes back from the publish and hot-comments screens. It broadcasts a
     * PendingTask for this post id and, when a post is loaded, bumps the comment count and
     * broadcasts it in a CardLabel. It then reloads comments, clears the vote prompt flag and
     * posts a PhantomStub event.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1000) {

            CardLabel label = new CardLabel();
            PendingTask task = new PendingTask();
            task.priority = 0;
            task.content = String.valueOf(postId);
            org.greenrobot.eventbus.EventBus.getDefault().post(task);

            if (postBean != null) {
                postBean.commentCount++;
                label.count = postBean.commentCount;
                label.text = String.valueOf(postId);
                showPostInfo(postBean);
                org.greenrobot.eventbus.EventBus.getDefault().post(label);
            }

            this.presenter.getPostsCommentData(postId, 4, true);

            VotePromptHelper.clearPostUnDoneFlag();

            org.greenrobot.eventbus.EventBus.getDefault().post(new PhantomStub());
        }
    }

    /**
     * The default back handling runs first, then MainActivity is started if it is not already in
     * the stack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        returnToMain();
    }

}
