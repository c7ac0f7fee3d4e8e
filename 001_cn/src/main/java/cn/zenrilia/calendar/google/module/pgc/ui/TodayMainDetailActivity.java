/*
 * Shows one video post, with a player at the top and a two-tab pager below it: details at index 0
 * and comments at index 1. The post id comes from the launching intent. loadFromIntent reads the
 * extras, sizes and starts the player, and asks the VideoPresenter for the post and, unless the
 * fortune promotion window is open, for its lock status. The presenter answers through the
 * TodayVideoView2 callbacks, such as bindTodayItem, updateLockedCoin and onVideoUnlocked. A single
 * WeVideoView is shared by all of these, and the flags unlockInProgress and resumeAfterRecharge
 * decide whether lifecycle callbacks pause, resume or retry it.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.adapter.base.TitledFragmentPagerAdapter;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.component.widget.video.VideoBindHelper;
import cn.zenrilia.calendar.google.common.component.widget.video.WeVideoControls;
import cn.zenrilia.calendar.google.common.component.widget.video.WeVideoView;
import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.fortune.component.dialog.FortuneRechargeDialog;
import cn.zenrilia.calendar.google.module.mine.component.widget.QuestionFloatView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.PgcTabNavigator;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.o000000o.OooO0o.flag.AnimFlagHolder;
import cn.zenrilia.calendar.google.today.presenter.VideoPresenter;
import cn.zenrilia.calendar.google.ui.fragment.view.TodayVideoView2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import cn.zenrilia.calendar.google.R;
import com.google.android.exoplayer2.Player;

public class TodayMainDetailActivity extends BaseActivity<VideoPresenter, TodayVideoView2>
        implements TodayVideoView2 {

    @BindView(2131298448)
    AppBarLayout mAppBarLayout;

    @BindView(R.id.et_image)
    ImageView mBackImg;

    @BindView(2131298684)
    TextView mCommentCountTxt;

    @BindView(R.id.answer_line)
    ConstraintLayout mVideoEmptyLayout;

    @BindView(2131298235)
    FrameLayout mPlaceholderContainer;

    @BindView(2131298231)
    FrameLayout mPlayerContainer;

    @BindView(2131300829)
    TextView mToSeeBtn;

    @BindView(2131297138)
    QuestionFloatView mFloatAdLayout;

    @BindView(2131300225)
    TextView mSubtitleTxt;

    @BindView(2131298839)
    CoordinatorLayout mVideoMainLayout;

    @BindView(R.id.play_music_img)
    ViewPager mViewPager;

    @BindView(2131298185)
    MagicIndicator mMagicTab;

    @BindView(2131300446)
    TextView mTitleImageTxt;

    /**
     * The single player, created once in initPlayer and reused for every post this activity loads,
     * including those delivered through onNewIntent.
     */
    private WeVideoView videoView;

    /**
     * Post delivered by the presenter. It is null until bindTodayItem runs, so the lock listener,
     * updatePlayerHeight and the page-view logging all check it first.
     */
    private TodayItemBean todayItem;

    private TodayVideoDetailFragment detailFragment;

    private TodayVideoCommentFragment commentFragment;

    /**
     * Starts as "today", but loadFromIntent overwrites it with the intent extra, and
     * getStringExtra returns null when that extra is absent.
     */
    private String playSource = "today";

    /**
     * A blank value means nothing is playing, so the unlock, back and lifecycle handlers skip the
     * player. bindTodayItem fills it from the post when the intent carried no URL.
     */
    private String playUrl;
    /**
     * Player height as a fraction of screen width, taken from TodayVideoBean.getVideoHeight for
     * the post direction.
     */
    private float videoHeightRatio;
    /**
     * Set by the controls' onLocked and cleared by onVideoUnlocked or the promotion event. While
     * it is set, onPause and onResume leave the player untouched.
     */
    private boolean unlockInProgress;
    /**
     * Set only by the promotion event. It makes onResume retry a player that is in error rather
     * than only resuming it.
     */
    private boolean resumeAfterRecharge;
    private int playerMinHeight;
    /**
     * Coin price from the last updateLockedCoin call, shown in the unlock toast.
     */
    private int lockedCoin;
    /**
     * Balance from the last updateLockedCoin call, handed to the recharge dialog.
     */
    private int rechargeCoin;
    /**
     * elapsedRealtime value recorded in onStart. While it is still zero, reportPageViewEnd logs
     * nothing.
     */
    private long pageStartTime;
    /**
     * A fresh UUID on each onResume, so the start event logged there and the end event logged in
     * onPause share one id.
     */
    private String pageSessionId;

    /**
     * Detaches the shared player from its current parent and re-adds it to the inline container,
     * filling it. If the view still has a parent after removal, or is in fullscreen, it is left
     * where it is.
     */
    private void attachPlayerView() {
        VideoBindHelper.removeFromParent(videoView);
        if (videoView.getParent() != null || videoView.isFullScreen()) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        mPlayerContainer.addView(videoView, params);
    }

    private void loadFromIntent(Intent intent) {
        // A null intent or a blank post id shows the empty layout and starts no loading at all.
        if (intent == null) {
            showEmptyState();
            return;
        }
        String postId = intent.getStringExtra("postId");
        if (StringUtils.isBlank(postId)) {
            showEmptyState();
            return;
        }

        // Both tab fragments receive the same post id as their arguments.
        Bundle args = new Bundle();
        args.putString("postId", postId);
        if (detailFragment != null) detailFragment.setArguments(args);
        if (commentFragment != null) commentFragment.setArguments(args);

        String direction = intent.getStringExtra("extra_direction");
        boolean openComment = intent.getBooleanExtra("extra_from_comment", false);
        playSource = intent.getStringExtra("extra_play_source");
        playUrl = intent.getStringExtra("extra_play_url");
        // Both the minimum height and the ratio must be set before updatePlayerHeight, which reads
        // them.
        playerMinHeight = (int) TodayVideoBean.getVideoMinHeight();
        videoHeightRatio = TodayVideoBean.getVideoHeight(direction, false);

        updatePlayerHeight();
        // When the intent has no URL, playVideo only ensures the view exists, and bindTodayItem
        // starts playback later from the post's own URL.
        playVideo(postId);
        videoView.setPlaySource(playSource);

        presenter.getTodayVideoDetail(postId);
        // The lock query is skipped while the promotion window is open, which matches
        // onEventMainThread clearing the lock in that state.
        if (!FortuneManager.getInstance().isPromotionWindowOpen()) {
            presenter.getVideoLockStatus(postId);
        }

        // Index 1 is the comment fragment, following the order used in setupTabs.
        if (openComment) mViewPager.setCurrentItem(1);
    }

    /**
     * Passes the ad, possibly null, to the float view. A view event is logged only for a non-null
     * ad, using the same code 64 as this page's other events.
     */
    @Override
    public void showFloatAd(AdDexBean floatAd) {
        mFloatAdLayout.setFloatAd(floatAd);
        mFloatAdLayout.setAdEventMD(64);
        if (floatAd != null) {
            AdEventLogger.logEvent("view", floatAd.id, 64);
        }

    }

    /**
     * Replaces the video layout with the empty layout, hides the subtitle and sets the button to
     * the text that onClick treats as retry. It then resets the player after 800 ms and recolors
     * the status bar.
     */
    @Override
    public void showDefaultToast() {
        mVideoMainLayout.setVisibility(View.GONE);
        mVideoEmptyLayout.setVisibility(View.VISIBLE);
        mSubtitleTxt.setVisibility(View.GONE);
        mTitleImageTxt.setText(getString(2131757015));
        mToSeeBtn.setText(getString(2131757024));

        postDelayedTask(this::pauseVideoSafely, 800L);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, 2131100857), true);
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    /**
     * Same as showDefaultToast, except the subtitle stays visible and the button text is not
     * changed. It is reached on a null intent or a blank post id.
     */
    @Override
    public void showEmptyState() {
        mVideoMainLayout.setVisibility(View.GONE);
        mVideoEmptyLayout.setVisibility(View.VISIBLE);
        mSubtitleTxt.setVisibility(View.VISIBLE);
        mTitleImageTxt.setText(getString(2131757049));

        postDelayedTask(this::pauseVideo, 800L);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, 2131100857), true);
    }

    /**
     * Does nothing without a player or URL. Otherwise it clears the coin lock and the in-progress
     * flag, retries a player that failed while locked or resumes it, and shows a toast using
     * lockedCoin from the last updateLockedCoin.
     */
    @Override
    public void onVideoUnlocked() {
        if (videoView == null || StringUtils.isBlank(playUrl)) return;

        videoView.setVideoLockedCoin(0);
        unlockInProgress = false;
        if (videoView.hasPlayError()) {
            videoView.retryPlay();
        } else {
            videoView.resumePlayback();
        }
        showToast(getString(2131757053, lockedCoin));
    }

    /**
     * Ignored without a player or URL. The balance stored here is what showRechargeDialog later
     * passes to the dialog.
     */
    @Override
    public void updateLockedCoin(int coin, int balance) {
        if (videoView == null || StringUtils.isBlank(playUrl)) return;

        lockedCoin = coin;
        rechargeCoin = balance;
        videoView.setVideoLockedCoin(coin);
    }

    @Override
    public void showRechargeDialog() {
        FortuneRechargeDialog dialog = new FortuneRechargeDialog(this);
        dialog.setBalance(rechargeCoin);
        dialog.setSource("ask");
        dialog.showSafely(this);
    }

    /**
     * A null item only shows the empty layout. A non-null item shows the video layout and fills
     * the player, both fragments and the comment badge from the post.
     */
    @Override
    public void bindTodayItem(TodayItemBean item) {
        todayItem = item;
        // onStart calls this as well, but before the first post arrives todayItem is null there,
        // so the page-view events are logged on binding.
        reportPageViewStart();

        if (todayItem != null) {
            mVideoMainLayout.setVisibility(View.VISIBLE);
            mVideoEmptyLayout.setVisibility(View.GONE);
            StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, 2131099687), false);

            if (videoView != null) {
                videoView.setCoverImage(todayItem.getItemImg(), ImageView.ScaleType.CENTER_CROP);
                videoView.setVideoItemBean(todayItem);
            }

            if (detailFragment != null) detailFragment.bindVideo(todayItem);
            if (commentFragment != null) commentFragment.setTodayItem(todayItem);

            // Only when the intent carried no URL does the post's play_url and direction resize
            // the player and start playback. Otherwise the playback already started by
            // loadFromIntent continues.
            if (StringUtils.isBlank(playUrl)) {
                playUrl = todayItem.play_url;
                videoHeightRatio = TodayVideoBean.getVideoHeight(todayItem.direction, false);
                updatePlayerHeight();
                playVideo(String.valueOf(todayItem.getItemId()));
            }

            if (todayItem.stats != null) {
                setCommentCount(todayItem.stats.comment);
            }
            videoView.setScaleType(video.mivevik.droid.player.core.video.scale.ScaleType.CENTER_CROP);
            TodayUser user = todayItem.user;
            // The float ad is requested by the author's user_key, so it is only requested when the
            // post has a user.
            if (user != null) {
                presenter.getFloatAdBean(user.user_key);
            }
        } else {
            mVideoMainLayout.setVisibility(View.GONE);
            mVideoEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean isImmersiveStatusBarEnabled() {
        return false;
    }

    @Override
    protected Class<TodayVideoView2> getModelClass() {
        return TodayVideoView2.class;
    }

    public String getPlaySource() {
        return playSource;
    }

    /**
     * Zero or negative counts hide the badge. Positive counts are shown through
     * NumberFormatUtils.formatCount.
     */
    public void setCommentCount(long count) {
        if (count > 0) {
            mCommentCountTxt.setVisibility(View.VISIBLE);
            mCommentCountTxt.setText(NumberFormatUtils.formatCount(count));
        } else {
            mCommentCountTxt.setVisibility(View.GONE);
        }
    }

    @Override
    protected Class<VideoPresenter> getPresenterClass() {
        return VideoPresenter.class;
    }

    /**
     * Every result is also forwarded to the comment fragment, whatever its request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (commentFragment != null) {
            commentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * In fullscreen, back only forces portrait and exits fullscreen. Otherwise the player is
     * stopped and released when a URL was set, and then checkIs2MainAct runs.
     */
    @Override
    public void onBackPressed() {
        if (videoView != null && videoView.isFullScreen()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            videoView.exitFullScreen();
        } else {
            if (videoView != null && !StringUtils.isBlank(playUrl)) {
                videoView.stopPlayback();
                videoView.release(false);
            }
            checkIs2MainAct();
        }
    }

    @OnClick({2131300919, 2131300829})
    public void onClick(View view) {
        switch (view.getId()) {
            // The first id behaves exactly like the back key.
            case 2131300919:
                onBackPressed();
                break;

            case 2131300829:
                // The empty-state button retries loading when it shows the retry text
                if (StringUtils.equalsContent(mToSeeBtn.getText(), getString(2131757024))) {
                    loadFromIntent(getIntent());
                } else {
                    onBackPressed();
                }
                break;
        }
    }

    /**
     * Views must be bound first. setupTabs runs before loadFromIntent so the fragments exist to
     * take arguments, and initPlayer runs before it because playVideo uses videoView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493021);
        ButterKnife.bind(this);

        EventBus.getDefault().register(this);
        setupTabs();
        initPlayer();

        loadFromIntent(getIntent());
    }

    /**
     * Builds the detail tab at index 0 and the comment tab at index 1, with one title array
     * feeding both the adapter and the navigator. The offscreen limit of 2 keeps both fragments
     * alive. Tab clicks go through selectPage, and ViewPagerHelper keeps the indicator in step
     * with swipes.
     */
    private void setupTabs() {
        List<Fragment> fragments = new ArrayList<>();
        detailFragment = TodayVideoDetailFragment.newInstance();
        commentFragment = TodayVideoCommentFragment.newInstance();
        fragments.add(detailFragment);
        fragments.add(commentFragment);

        String[] titles = getResources().getStringArray(R.array.today_video_detail_tabs);
        TitledFragmentPagerAdapter adapter = new TitledFragmentPagerAdapter(getSupportFragmentManager(), fragments, Arrays.asList(titles));
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(adapter);

        PgcTabNavigator navigator = new PgcTabNavigator(this);
        navigator.setTitles(Arrays.asList(titles));
        navigator.setTabTextSize(18);
        navigator.setupAdapter();
        navigator.setTabClickListener(index -> selectPage(index));

        mMagicTab.setNavigator(navigator);
        ViewPagerHelper.bind(mMagicTab, mViewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * An AnimFlagHolder event only has an effect while the promotion window is open. It then
     * clears the lock and sets resumeAfterRecharge so that onResume retries a failed player.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AnimFlagHolder flagHolder) {
        if (FortuneManager.getInstance().isPromotionWindowOpen()) {
            resumeAfterRecharge = true;
            unlockInProgress = false;
            videoView.setVideoLockedCoin(0);
        }
    }

    /**
     * Reuses this activity and its player, reloading everything from the new intent's post id.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadFromIntent(intent);
    }

    /**
     * Position 0 asks the detail fragment for an exposure check and position 1 reports a comment
     * page view. The badge color changes to show which tab is active.
     */
    @OnPageChange({R.id.play_music_img})
    public void onPageChange(int position) {
        if (position == 0) {
            if (detailFragment != null) detailFragment.postExposureCheck();
            mCommentCountTxt.setTextColor(ContextCompat.getColor(this, 2131099784));
        } else if (position == 1) {
            if (commentFragment != null) commentFragment.reportPageView();
            mCommentCountTxt.setTextColor(StoragePaths.accentColor);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing is skipped while an unlock is in progress. The page-view end event below is
        // logged in every case.
        if (videoView != null && !StringUtils.isBlank(playUrl) && !unlockInProgress) {
            videoView.pause();
            videoView.setEnableOrientation(false);
        }
        AdEventLogger.logPageViewEnd(-2L, 68, pageSessionId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A player that is already playing is not touched. Otherwise it is retried only if the
        // promotion event set resumeAfterRecharge and it is in error, and resumed in all other
        // cases.
        if (videoView != null && !StringUtils.isBlank(playUrl) && !unlockInProgress) {
            if (!videoView.isPlayingVideo()) {
                if (resumeAfterRecharge && videoView.hasPlayError()) {
                    videoView.retryPlay();
                } else {
                    videoView.resumePlayback();
                }
            }
            videoView.restoreFullScreenOnResume();
        }
        pageSessionId = UUID.randomUUID().toString();
        AdEventLogger.logPageViewStart(-2L, 68, pageSessionId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marks the start time that reportPageViewEnd measures time on page from.
        pageStartTime = SystemClock.elapsedRealtime();
        reportPageViewStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each stop logs a page_view_end carrying the time spent since the last onStart.
        reportPageViewEnd();
    }

    /**
     * Creates the player and its controls and attaches the player inline. The complete button runs
     * onPlayComplete.
     */
    private void initPlayer() {
        videoView = new WeVideoView(this);
        WeVideoControls controls = new WeVideoControls(this);

        controls.setOnCompleteButtonListener(this::onPlayComplete);
        controls.setOnLockedButtonListener(new WeVideoControls.LockListener() {
            // Asks the presenter to unlock the current post, whose answer arrives in
            // onVideoUnlocked, and logs a click.
            @Override
            public void onLockToggled() {
                if (todayItem != null) {
                    presenter.unLockVideo(String.valueOf(todayItem.getItemId()));
                    AdEventLogger.logEventWithArgs("click", -5001L, 64,
                            AdEventLogger.toJsonString("ID", String.valueOf(todayItem.getItemId())));
                }
            }

            @Override
            public void onLocked() {
                unlockInProgress = true;
                if (todayItem != null) {
                    AdEventLogger.logEventWithArgs("view", -5000L, 64,
                            AdEventLogger.toJsonString("ID", String.valueOf(todayItem.getItemId())));
                }
            }

            @Override
            public void onVipRequested() {
                if (todayItem != null) {
                    AdEventLogger.logEventWithArgs("click", -5002L, 64,
                            AdEventLogger.toJsonString("ID", String.valueOf(todayItem.getItemId())));
                }
            }
        });

        videoView.setControls(controls);
        videoView.setPlayType("detail");
        attachPlayerView();
    }

    private void selectPage(int index) {
        mViewPager.setCurrentItem(index);
    }

    /**
     * Resets the player, and is run 800 ms after showEmptyState.
     */
    private void pauseVideo() {
        if (videoView != null) {
            videoView.reset();
        }
    }

    /**
     * Height is the screen width times the ratio, truncated; for example, a width of 1080 and a
     * ratio of 0.5625 give 607. A vertical post resizes the player view itself. Otherwise the
     * container is resized and the minimum height is recomputed from StoragePaths.minCount. The
     * placeholder always takes the same height and the minimum height.
     */
    private void updatePlayerHeight() {
        int playerHeight = (int) (ScreenUtils.getScreenWidth(this) * videoHeightRatio);
        if (todayItem != null && todayItem.isVerticalVideo()) {
            ViewGroup.LayoutParams params = videoView.getLayoutParams();
            params.height = playerHeight;
            videoView.setLayoutParams(params);
        } else {
            playerMinHeight = (int) (StoragePaths.minCount * videoHeightRatio);
            ViewGroup.LayoutParams params = mPlayerContainer.getLayoutParams();
            params.height = playerHeight;
            mPlayerContainer.setLayoutParams(params);
        }

        ViewGroup.LayoutParams placeholderParams = mPlaceholderContainer.getLayoutParams();
        placeholderParams.height = playerHeight;
        mPlaceholderContainer.setLayoutParams(placeholderParams);
        mPlaceholderContainer.setMinimumHeight(playerMinHeight);
    }

    /**
     * Resets the player, and is run 800 ms after showDefaultToast.
     */
    private void pauseVideoSafely() {
        if (videoView != null) {
            videoView.reset();
        }
    }

    /**
     * Posted 500 ms after playVideo sets a new source.
     */
    private void resumePlayer() {
        videoView.play();
    }

    /**
     * Leaving fullscreen clears the prepared listener, restores normal speed and re-attaches the
     * player inline. The play type follows the current mode either way.
     */
    private void onFullScreenChanged(boolean isFullScreen, int direction, TodayItemBean item) {
        if (!isFullScreen) {
            videoView.setPreparedListener(() -> {
            });
            videoView.setSpeed(1.0f);
            attachPlayerView();
        }
        videoView.setPlayType(isFullScreen ? "fullscreen" : "detail");
    }

    private void playVideo(String postId) {
        if (StringUtils.isBlank(playUrl)) {
            videoView.ensureVideoView();
        } else {
            // Resets the player, then loads the URL tagged with the post id. It plays after 500
            // ms, without repeat, with event recording and rotation enabled and with the
            // fullscreen listener set. A detached view is rebound.
            videoView.reset();
            videoView.setVideoSource(playUrl, ViewUtils.buildVideoTag(postId));
            postDelayedTask(this::resumePlayer, 500L);
            videoView.setPlayType("detail");
            videoView.setRepeatMode(Player.REPEAT_MODE_OFF);
            videoView.setNeedRecordEvent(true);
            videoView.setEnableOrientation(true);
            videoView.setFullScreenListener(this::onFullScreenChanged);
            if (videoView.getParent() == null) {
                videoView.rebind(() -> {
                });
            }
        }
    }

    /**
     * The extra keys match those read in loadFromIntent. showComment opens the comment tab.
     */
    public static void startWithComment(Context context, String postId, String playUrl, String direction, String playSource, boolean showComment) {
        Intent intent = new Intent(context, TodayMainDetailActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("extra_play_url", playUrl);
        intent.putExtra("extra_direction", direction);
        intent.putExtra("extra_from_comment", showComment);
        intent.putExtra("extra_play_source", playSource);
        context.startActivity(intent);
    }

    /**
     * Opens the detail tab, because showComment is false.
     */
    public static void start(Context context, String postId, String playUrl, String direction, String playSource) {
        startWithComment(context, postId, playUrl, direction, playSource, false);
    }

    /**
     * Logs both page_view_start and page_view for the bound post, and nothing while no post is
     * bound.
     */
    private void reportPageViewStart() {
        if (todayItem != null) {
            AdEventLogger.logEventDetailed("page_view_start", todayItem.getItemId(), 64, 0, "", "");
            AdEventLogger.logEventDetailed("page_view", todayItem.getItemId(), 64, 0, "", "");
        }
    }

    /**
     * With 4500 ms elapsed, time_on_page is 4 because of integer division. Under 1000 ms the
     * property is omitted and the extra is "{}". Nothing is logged without a post or before
     * onStart.
     */
    private void reportPageViewEnd() {
        JsonObject extra;
        if (todayItem != null && pageStartTime > 0) {
            extra = new JsonObject();
            long elapsed = SystemClock.elapsedRealtime() - pageStartTime;
            if (elapsed >= 1000L) {
                extra.addProperty("time_on_page", elapsed / 1000L);
            }
            AdEventLogger.logEventDetailed("page_view_end", todayItem.getItemId(), 64, 0, "", extra.toString());
        }
    }

    /**
     * Hides the player's completion view and asks the detail fragment to show its share view.
     */
    private void onPlayComplete() {
        videoView.hideCompleteView();
        if (detailFragment != null) {
            detailFragment.showShare();
        }
    }
}
