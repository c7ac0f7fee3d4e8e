/*
 * Plays a single video full-screen and offers a share button in the toolbar. start() packs five
 * strings into an Intent, and setupPlayer() reads them back during onCreate. It builds a
 * WeVideoView with VideoPureControls, adds it to the bound container and schedules play() after a
 * delay. The lifecycle methods then pause, resume and release that one player. If the intent or
 * the video URL is missing, setupPlayer() finishes the activity and playerView stays null, so each
 * lifecycle method checks it first.
 */
package cn.zenrilia.calendar.google.module.video.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.support.StringUtils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.module.pgc.component.widget.VideoPureControls;
import cn.zenrilia.calendar.google.common.component.widget.video.VideoBindHelper;
import cn.zenrilia.calendar.google.common.component.widget.video.WeVideoView;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.speech.SpeechManager;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayShareDialog;
import cn.zenrilia.calendar.google.tools.share.ShareManager;
import com.google.android.exoplayer2.Player;

/**
 * VideoPlayerActivity 是一个专门用于播放视频的 Activity。
 * <p>
 * 主要功能：
 * - 使用 WeVideoView 播放视频
 * - 支持分享视频（通过 TodayShareDialog）
 * - 自动处理生命周期中的暂停、恢复、销毁
 * - 支持自定义封面、视频地址、标题、分享链接等参数
 */
public class VideoPlayerActivity extends BaseActivity<EmptyPresenter, BaseView> implements BaseView {

    // ---------------- Extras Key ----------------
    private static final String EXTRA_VIDEO_URL = "extra_video_url";
    /**
     * These keys are shared by start() and setupPlayer(). If a key changes in only one place,
     * getStringExtra returns null for it on the reading side.
     */
    private static final String EXTRA_COVER_URL = "extra_cover_url";
    private static final String EXTRA_VIDEO_TITLE = "extra_video_title";
    private static final String EXTRA_SHARE_URL = "extra_share_url";
    private static final String EXTRA_SHARE_TITLE = "extra_share_title";

    // ---------------- 播放器相关 ----------------
    private WeVideoView playerView;      // 视频播放器 VIEW

    // ---------------- UI 组件 ----------------
    @BindView(R.id.video_player_container)
    FrameLayout mPlayerContainer;        // 播放器容器
    @BindView(R.id.toolbar_layout)
    RelativeLayout mToolbarLayout;       // 标题栏布局

    // ---------------- 分享相关 ----------------
    private String shareUrl;
    /**
     * These are kept as fields because onRightImageClick reads them long after setupPlayer has
     * returned. They are assigned before the blank-URL check, so they hold the intent values even
     * if the activity then finishes.
     */
    private String shareTitle;
    private String coverUrl;

    /**
     * 启动 VideoPlayerActivity 的静态方法
     *
     * @param context    上下文
     * @param videoUrl   视频地址
     * @param coverUrl   封面图地址
     * @param videoTitle 视频标题
     * @param shareUrl   分享链接地址
     * @param shareTitle 分享标题
     */
    public static void start(Context context, String videoUrl, String coverUrl,
                             String videoTitle, String shareUrl, String shareTitle) {

        // Any argument may be null. A null or blank videoUrl makes the new activity finish at
        // once, and a null title is shown as an empty string.
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra(EXTRA_VIDEO_URL, videoUrl);
        intent.putExtra(EXTRA_COVER_URL, coverUrl);
        intent.putExtra(EXTRA_VIDEO_TITLE, videoTitle);
        intent.putExtra(EXTRA_SHARE_URL, shareUrl);
        intent.putExtra(EXTRA_SHARE_TITLE, shareTitle);
        context.startActivity(intent);
    }

    /**
     * 初始化播放器并配置标题、分享等信息
     */
    private void setupPlayer() {
        // 设置状态栏透明
        StatusBarUtil.setTransparentStatusBar(this);

        // Returning here skips every assignment below, so playerView and the share fields all stay
        // null.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // 从 Intent 中提取参数
        String videoUrl = intent.getStringExtra(EXTRA_VIDEO_URL);
        String videoTitle = intent.getStringExtra(EXTRA_VIDEO_TITLE);
        coverUrl = intent.getStringExtra(EXTRA_COVER_URL);
        shareUrl = intent.getStringExtra(EXTRA_SHARE_URL);
        shareTitle = intent.getStringExtra(EXTRA_SHARE_TITLE);

        // 设置标题、返回按钮和分享按钮
        setTitleWithColor(StringUtils.emptyIfNull(videoTitle), R.color.white);
        // The title, back icon and share icon are applied before the URL check, so they are set
        // even on the path that finishes right away.
        showBackImage(R.drawable.ic_video_play_back);
        setRightImage(R.drawable.ic_share_video_play);

        // 设置工具栏背景色为透明
        setToolbarBackgroundColor(R.color.transparent);

        // 如果视频地址为空，则直接关闭
        if (StringUtils.isBlank(videoUrl)) {
            // Finishing here leaves playerView null. onPause, onResume and onDestroy still run
            // afterwards, and they rely on their null checks.
            finish();
            return;
        }

        // 初始化 UI 控件，并配置播放器
        VideoPureControls controls = new VideoPureControls(this);
        playerView = new WeVideoView(this);
        playerView.setControls(controls);
        playerView.startVideo(videoUrl, -1L);
        // ViewGroup.addView throws IllegalStateException for a child that already has a parent, so
        // the view is detached before it is added to mPlayerContainer.
        VideoBindHelper.removeFromParent(playerView);

        // 将播放器添加到容器中
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        mPlayerContainer.addView(playerView, params);

        // 配置播放器尺寸和封面
        playerView.setVideoSize(StoragePaths.minCount, StoragePaths.minCount * 9 / 16); // 16:9 比例
        // The height set above is minCount * 9 / 16 in integer arithmetic. For example, 1080 gives
        // 9720 / 16 = 607, with the fraction dropped.
        controls.setCover(coverUrl, ImageView.ScaleType.CENTER_CROP);
        // Playback starts through a task delayed by 500 ms. onResume, which runs right after
        // onCreate, also calls play(), so play() can be reached twice at startup.
        postDelayedTask(this::startPlayback, 500L);

        // 播放器设置
        playerView.setRepeatMode(Player.REPEAT_MODE_OFF);
        playerView.setScaleType(video.mivevik.droid.player.core.video.scale.ScaleType.CENTER_CROP);
        playerView.setNeedRecordEvent(false);
        playerView.setEnableOrientation(false);

        SpeechManager.getInstance().stop();
    }

    /**
     * 播放视频
     */
    private void startPlayback() {
        // playerView is non-null whenever this runs, because the task is posted only after the
        // player has been created.
        playerView.play();
    }

    @Override
    protected Class<BaseView> getModelClass() {
        return BaseView.class;
    }

    /**
     * Tapping the share icon opens TodayShareDialog only when both shareUrl and shareTitle are
     * non-blank; otherwise the tap does nothing. The dialog body is a fixed string resource, and
     * coverUrl, which may be null, is passed as the image.
     */
    @Override
    public void onRightImageClick() {
        // 判断是否可以分享
        if (!StringUtils.isBlank(shareUrl) && !StringUtils.isBlank(shareTitle)) {
            String shareContent = getString(R.string.exercise_video_title_recommend);
            TodayShareDialog shareDialog = new TodayShareDialog(this);
            shareDialog.setSource(13, -202);
            shareDialog.shareContentWithId(shareTitle, shareContent, coverUrl,
                    shareUrl, -1L, "other");
            shareDialog.show();
        }
    }

    @Override
    protected Class<EmptyPresenter> getPresenterClass() {
        return EmptyPresenter.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        ButterKnife.bind(this);

        // setupPlayer must run after ButterKnife.bind, because it adds the player to
        // mPlayerContainer; before binding, that field is null.
        setupPlayer();  // 初始化播放器
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清理资源
        if (playerView != null) {
            // The player is released first and then detached from its view. This runs only when
            // setupPlayer got far enough to create it.
            playerView.release(false);  // 释放播放器资源
            playerView.detachVideoView();  // 与 View 解绑定
        }
        // ShareManager's instance is cleared on every destroy, whether or not a share was opened.
        ShareManager.clearInstance();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerView != null) {
            // Playback stops on pause and play() is called again on resume, so the video continues
            // when the activity returns to the foreground.
            playerView.stopPlayback();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playerView != null) {
            playerView.play();
        }
    }
}
