/*
 * A video player view that shows a cover, a play button, a loading spinner and a control bar, and
 * drives one shared LifeVideoPlayer singleton through it. Because many views can share that
 * player, each view compares the player's data source with its own videoUrl to decide whether it
 * owns the current playback or should fall back to the idle cover state. The player reports back
 * through PlaybackListener callbacks, and a WeakHandler loop refreshes the time labels and seek
 * bar every 200 ms once playback is prepared. Full-screen switches are posted as VideoHolder
 * events on EventBus for a parent to act on, while the view keeps the player's mode flag and its
 * own controls in step.
 */
package cn.zenrilia.calendar.google.life.video;

import cn.zenrilia.calendar.google.R;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.tools.life.ETVideoBaseView;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 视频播放view
 */

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ETMediaView extends ETVideoBaseView implements View.OnClickListener,
        PlaybackListener, MessageHandler, SeekBar.OnSeekBarChangeListener, TextureView.SurfaceTextureListener {

    /**
     * Callback used when there is no video URL, so a tap on the play button or the video area
     * opens a detail page instead of playing.
     */
    public interface OnJumpToDetailListener {
        /**
         * 点击跳转到详情
         */
        void onJumpToDetail();
    }

    /**
     * Message codes for playHandler: this one drives the repeating progress refresh, the next one
     * hides the control bar after a delay.
     */
    private static int UPDATE_PROGRESS = 1000;
    private static int HIDE_CONTROLS = 1001;
    private ETNetworkImageView coverImage;
    private TextureView videoView;
    private RelativeLayout controlsBar;
    private ImageView playButton;
    private ProgressBar loadingProgress;
    private ImageView pauseButton;
    private ImageView fullScreenButton;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private SeekBar progressSeekBar;
    private WeakHandler playHandler;
    private String videoUrl;
    /**
     * Surface wrapped around the TextureView's SurfaceTexture; it is set when the texture becomes
     * available and released and cleared when it is destroyed, so it can be null before the
     * texture is ready.
     */
    private Surface surface;
    private TextView subtitleText;
    private TextView tipText;
    private LinearLayout bottomBar;
    private ImageView backButton;
    private TextView titleView;
    private LinearLayout backgroundLayout;
    private OnJumpToDetailListener jumpListener;

    /**
     * Statistics indexes; -1 means no event is logged when playback starts from this view.
     */
    private int playIndex = -1;
    private int cardIndex = -1;
    private String statSourceName = "";
    private String statPageName = "";
    private String statChannel = "";
    private String statCardName = "";

    private String subtitle = "";

    public ETMediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ETMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * 初始化界面
     */
    private void initViews(Context context) {
        // The handler routes messages back to handlerMessage through the MessageHandler interface
        // this view implements.
        playHandler = new WeakHandler(this);
        View rootView = LayoutInflater.from(context).inflate(R.layout.video_view, this);
        videoView = (TextureView) rootView.findViewById(R.id.video_view);
        controlsBar = (RelativeLayout) rootView.findViewById(R.id.video_controls_bar);
        playButton = (ImageView) rootView.findViewById(R.id.play);
        backgroundLayout = (LinearLayout) rootView.findViewById(R.id.video_background);
        bottomBar = (LinearLayout) rootView.findViewById(R.id.video_controls_bar_bottom);
        backButton = (ImageView) rootView.findViewById(R.id.video_view_back);
        titleView = (TextView) findViewById(R.id.video_bar_title1);
        pauseButton = (ImageView) rootView.findViewById(R.id.play_icon_play);
        fullScreenButton = (ImageView) rootView.findViewById(R.id.play_icon_fullscreen);
        coverImage = (ETNetworkImageView) rootView.findViewById(R.id.play_cover);
        tipText = (TextView) findViewById(R.id.tip_text_view);
        subtitleText = (TextView) findViewById(R.id.subtitle_text_view);
        currentTimeText = (TextView) findViewById(R.id.play_text_current_time);
        totalTimeText = (TextView) findViewById(R.id.play_text_total_time);
        progressSeekBar = (SeekBar) findViewById(R.id.play_progress_seekbar);
        loadingProgress = (ProgressBar) rootView.findViewById(R.id.play_loading);
        // From KitKat on, the top padding also adds the status bar height to the 10 dp base, so
        // the bottom bar's contents clear the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bottomBar.setPadding(ViewUtils.dip2px(context, 16), ViewUtils.dip2px(context, 10) + ViewUtils.getStatusBarHeight(context), ViewUtils.dip2px(context, 16), ViewUtils.dip2px(context, 10));
        } else {
            bottomBar.setPadding(ViewUtils.dip2px(context, 16), ViewUtils.dip2px(context, 10), ViewUtils.dip2px(context, 16), ViewUtils.dip2px(context, 10));
        }
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        videoView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        videoView.setSurfaceTextureListener(this);
        fullScreenButton.setOnClickListener(this);
        progressSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * 设置视频信息
     *
     * @param videoUrl 视频地址
     * @param imageUrl 封面地址
     * @param title    标题
     */
    public void setVideoInfo(String videoUrl, String imageUrl, String title, String subtitle, boolean hasTip) {
        this.videoUrl = videoUrl;
        this.subtitle = subtitle;
        // The tip line shows the title only when hasTip is set; otherwise it is emptied, though
        // its visibility is left alone.
        tipText.setText(hasTip ? title : "");
        if (!TextUtils.isEmpty(this.subtitle)) {
            subtitleText.setVisibility(VISIBLE);
            subtitleText.setText(this.subtitle);
        } else {
            subtitleText.setVisibility(GONE);
        }
        titleView.setText(title);
        coverImage.loadUrl(imageUrl, -1);
        //当前播放地址不对的话，恢复状态
        if (!LifeVideoPlayer.getInstance().getDataSource().equals(this.videoUrl)) {
            initPlayer();
        } else {
            coverImage.setVisibility(coverImage.getVisibility());
            playButton.setVisibility(playButton.getVisibility());
            loadingProgress.setVisibility(loadingProgress.getVisibility());
            controlsBar.setVisibility(controlsBar.getVisibility());
            tipText.setVisibility(tipText.getVisibility());
            subtitleText.setVisibility(subtitleText.getVisibility());
        }
    }

    /**
     * 更新播放进度条
     *
     * @param progress         进度
     * @param bufferProgress   缓冲进度
     */
    public void updateSeekBar(int progress, int bufferProgress) {
        // Both values are clamped to the seek bar's 0..100 range, for example -5 becomes 0 and 130
        // becomes 100.
        int progressValue = progress < 0 ? 0 : progress > 100 ? 100 : progress;
        int bufferProgressValue = bufferProgress < 0 ? 0 : bufferProgress > 100 ? 100 : bufferProgress;

        progressSeekBar.setProgress(progressValue);
        progressSeekBar.setSecondaryProgress(bufferProgressValue);
    }

    /**
     * 开始播放
     */
    public void startPlayback() {
        // With no URL nothing can be played, so control passes to the jump listener, if one is
        // set.
        if (TextUtils.isEmpty(videoUrl)) {
            if (jumpListener != null) {
                jumpListener.onJumpToDetail();
            }
        } else {
            playButton.setVisibility(GONE);
            tipText.setVisibility(GONE);
            loadingProgress.setVisibility(VISIBLE);
            // The listener is registered before play so that this view receives the prepared,
            // buffering, completion and error callbacks for this URL.
            LifeVideoPlayer.getInstance().setListener(this);
            LifeVideoPlayer.getInstance().play(videoUrl, surface, this);
        }
    }

    /**
     * 初始化视频播放器的状态
     */
    @Override
    public void initPlayer() {
        // Idle state: cover, play button and tip visible, controls and spinner hidden; the
        // subtitle shows only when non-empty.
        coverImage.setVisibility(VISIBLE);
        playButton.setVisibility(VISIBLE);
        tipText.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleText.setVisibility(VISIBLE);
            subtitleText.setText(subtitle);
        } else {
            subtitleText.setVisibility(GONE);
        }
        controlsBar.setVisibility(GONE);
        loadingProgress.setVisibility(GONE);
    }

    /**
     * 更新控制栏状态
     */
    public void updateControlsState() {
        // 0: 小窗口, 1: 全屏; 状态 3: 播放中, 4: 暂停
        if (LifeVideoPlayer.getInstance().getVideoId() == 0) {
            // In the small window the bottom bar is hidden and the tip simply follows the control
            // bar's visibility.
            bottomBar.setVisibility(GONE);
            tipText.setVisibility(controlsBar.getVisibility());
            fullScreenButton.setImageResource(R.drawable.ic_fullscreen);
            backgroundLayout.setBackgroundColor(getResources().getColor(R.color.translucent_black));
            // Only a paused player shows the play icon here; any other state shows the pause icon,
            // whereas in full screen only the playing state shows the pause icon.
            if (LifeVideoPlayer.getInstance().getState() == 4) {
                pauseButton.setImageResource(R.drawable.ic_play);
            } else {
                pauseButton.setImageResource(R.drawable.ic_pause_1);
            }
        } else if (LifeVideoPlayer.getInstance().getVideoId() == 1) {
            backgroundLayout.setBackgroundColor(getResources().getColor(R.color.colorBg));
            fullScreenButton.setImageResource(R.drawable.exit_fullscreen);
            if (LifeVideoPlayer.getInstance().getState() == 3) {
                pauseButton.setImageResource(R.drawable.ic_pause_1);
            } else {
                pauseButton.setImageResource(R.drawable.ic_play);
            }
        }
    }

    /**
     * 更新当前进度
     */
    private void updateProgress() {
        try {
            int duration = LifeVideoPlayer.getInstance().getDuration();
            // A duration of -1 is treated as not yet known, and the method returns without
            // touching the labels or the seek bar.
            if (duration == -1) {
                return;
            }
            int currentPosition = LifeVideoPlayer.getInstance().getCurrentPosition();
            currentTimeText.setText(formatTime(currentPosition));
            totalTimeText.setText(formatTime(duration));
            // Percent played in integer math, for example 30000 ms of 120000 ms gives 3000000 /
            // 120000 = 25; a zero duration throws here and is absorbed by the catch below.
            int progress = (currentPosition * 100) / duration;
            int bufferProgress = LifeVideoPlayer.getInstance().getBufferPercent();
            updateSeekBar(progress, bufferProgress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新视频尺寸
     */
    private void updateVideoTransform() {
        try {
            int videoWidth = LifeVideoPlayer.getInstance().getVideoWidth();
            int videoHeight = LifeVideoPlayer.getInstance().getVideoHeight();
            int widthSize, heightSize;
            // widthSize always takes the larger side of the view and heightSize the smaller, so
            // the fit is computed against a landscape box.
            if (getWidth() >= getHeight()) {
                widthSize = getWidth();
                heightSize = getHeight();
            } else {
                widthSize = getHeight();
                heightSize = getWidth();
            }

            // Ratios of box size to video size; the smaller of the two is the scale that fits the
            // whole frame inside the box.
            float xController = (float) widthSize / (float) videoWidth;
            float yController = (float) heightSize / (float) videoHeight;
            //假定videioview中心和videoController的中心是重合的，现在对视频进行中心缩放
            Matrix matrix = new Matrix();
            // The pre operations apply first to each point: preScale shrinks the view-sized,
            // stretched texture back to the video's own size, then preTranslate moves it so its
            // centre sits at the box centre.
            matrix.preTranslate(((widthSize - videoWidth) / 2), (heightSize - videoHeight) / 2);
            matrix.preScale(videoWidth / (float) widthSize, videoHeight / (float) heightSize);
            // Example: box 1000x500 and video 800x800 give ratios 1.25 and 0.625, so the frame is
            // scaled by 0.625 about the centre to 500x500, keeping its aspect ratio with bars on
            // the sides.
            if (xController >= yController) {//高度比较大，缩小视频要让高度一致
                matrix.postScale(yController, yController, widthSize / 2, heightSize / 2);
            } else {
                matrix.postScale(xController, xController, widthSize / 2, heightSize / 2);
            }
            videoView.setTransform(matrix);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 格式化视频时长
     *
     * @param millSeconds 时长(ms)
     * @return 格式化时长
     */
    @SuppressLint("SimpleDateFormat")
    private String formatTime(long millSeconds) {
        // A new formatter per call, set to UTC, so the milliseconds read as a plain duration:
        // 125000 ms gives "02:05"; hours are not part of the pattern, so 3725000 ms also gives
        // "02:05".
        SimpleDateFormat spToMs = new SimpleDateFormat("mm:ss");
        // 时长不受本地时区影响
        spToMs.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date(millSeconds);
        return spToMs.format(date);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onCompletion() {
        ViewUtils.log("sulei onMediaCompletion");
        // Stopping the refresh loop leaves the labels and seek bar at their last values once
        // playback ends.
        playHandler.removeMessages(UPDATE_PROGRESS);
        //全屏时完成播放消息事件： 先退出全屏再初始化播放窗口
        if (LifeVideoPlayer.getInstance().getVideoId() == 1) {
            //通知父元素退出全屏
            VideoHolder videoHolder = new VideoHolder();
            videoHolder.mediaView = this;
            videoHolder.position = 0;
            //回归播放小窗口
            LifeVideoPlayer.getInstance().setVideoId(0);
            EventBus.getDefault().post(videoHolder);

            updateControlsState();
        }
    }

    @Override
    public void onBufferingStart() {
        // While buffering, the spinner replaces the controls and the tip.
        loadingProgress.setVisibility(VISIBLE);
        controlsBar.setVisibility(GONE);
        tipText.setVisibility(GONE);
    }

    @Override
    public void onBufferingEnd() {
        loadingProgress.setVisibility(GONE);
    }

    @Override
    public void onPrepared() {
        ViewUtils.log("sulei onMediaPrepared");
        loadingProgress.setVisibility(GONE);
        // The cover and subtitle are hidden only once the first frame can show.
        coverImage.setVisibility(GONE);
        subtitleText.setVisibility(GONE);
        LifeVideoPlayer.getInstance().start();
        // Removing any pending refresh first keeps a single 200 ms loop running even if prepared
        // fires again.
        playHandler.removeMessages(UPDATE_PROGRESS);
        playHandler.sendEmptyMessage(UPDATE_PROGRESS);
        // The video's width and height are needed for the fit transform, and they are read from
        // the player here, after prepare.
        updateVideoTransform();
    }

    @Override
    public void onError() {
        ViewUtils.log("sulei onMediaError");
        // On any error the shared player is only reset; this view's own controls are not changed
        // here.
        LifeVideoPlayer.getInstance().reset();
    }

    @Override
    public void handlerMessage(Message msg) {
        if (msg.what == UPDATE_PROGRESS) {
            updateProgress();
            // Each refresh schedules the next one 200 ms later, so the loop runs until
            // UPDATE_PROGRESS messages are removed.
            playHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 200);
        } else if (msg.what == HIDE_CONTROLS) {
            // Fires 2000 ms after the controls are shown or playback resumes, unless the message
            // was removed by a later tap.
            controlsBar.setVisibility(GONE);
            tipText.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == playButton) {
            if (TextUtils.isEmpty(videoUrl)) {
                if (jumpListener != null) {
                    jumpListener.onJumpToDetail();
                }
            } else {
                playButton.setVisibility(GONE);
                tipText.setVisibility(GONE);
                loadingProgress.setVisibility(VISIBLE);
                LifeVideoPlayer.getInstance().setListener(this);
                LifeVideoPlayer.getInstance().play(videoUrl, surface, this);
                try {
                    // Statistics are logged only when an index has been set, and any failure while
                    // logging is caught so it cannot block playback.
                    if (playIndex != -1) {
                        AdEventLogger.logEventWithCm("play", playIndex, 1, 0, statPageName, statChannel, statSourceName);
                    }
                    if (cardIndex != -1) {
                        AdEventLogger.logEventDetailed("card_click", cardIndex, 1, 0, statCardName, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (view == pauseButton) {
            // Pausing cancels the auto-hide so the controls stay on screen while paused; resuming
            // schedules the hide again after 2000 ms.
            if (LifeVideoPlayer.getInstance().getState() == 3) {
                LifeVideoPlayer.getInstance().pause();
                playHandler.removeMessages(HIDE_CONTROLS);
            } else if (LifeVideoPlayer.getInstance().getState() == 4) {
                LifeVideoPlayer.getInstance().start();
                playHandler.removeMessages(HIDE_CONTROLS);
                playHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, 2000);
            }
            updateControlsState();
        } else if (view == videoView) {
            if (TextUtils.isEmpty(videoUrl)) {
                if (jumpListener != null) {
                    jumpListener.onJumpToDetail();
                }
            } else {
                updateControlsState();
                // A tap only toggles the controls when this view owns the playback and the player
                // is ready; if another URL is loaded the tap starts this view's video instead.
                if (LifeVideoPlayer.getInstance().getDataSource().equals(videoUrl)) {
                    if (LifeVideoPlayer.getInstance().isReady()) {
                        if (controlsBar.getVisibility() == VISIBLE) {
                            playHandler.removeMessages(HIDE_CONTROLS);
                            controlsBar.setVisibility(GONE);
                            tipText.setVisibility(GONE);
                        } else {
                            controlsBar.setVisibility(VISIBLE);
                            playHandler.removeMessages(HIDE_CONTROLS);
                            // Auto-hide is scheduled only while playing, so the controls stay
                            // visible when paused.
                            if (LifeVideoPlayer.getInstance().getState() == 3) {
                                playHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, 2000);
                            }
                            // Full screen shows the bottom bar and hides the tip, while the small
                            // window shows the tip and no bottom bar.
                            if (LifeVideoPlayer.getInstance().getVideoId() == 1) {//如果是全屏
                                bottomBar.setVisibility(VISIBLE);
                                tipText.setVisibility(GONE);
                            } else {
                                tipText.setVisibility(VISIBLE);
                                bottomBar.setVisibility(GONE);
                            }
                        }
                    }
                } else {
                    playButton.setVisibility(GONE);
                    tipText.setVisibility(GONE);
                    loadingProgress.setVisibility(VISIBLE);
                    LifeVideoPlayer.getInstance().setListener(this);
                    LifeVideoPlayer.getInstance().play(videoUrl, surface, this);
                    try {
                        if (playIndex != -1) {
                            AdEventLogger.logEventWithCm("play", playIndex, 1, 0, statPageName, statChannel, statSourceName);
                        }
                        if (cardIndex != -1) {
                            AdEventLogger.logEventDetailed("card_click", cardIndex, 1, 0, statCardName, "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (view == fullScreenButton) {
            //通知父元素切换全屏
            VideoHolder videoHolder = new VideoHolder();
            videoHolder.mediaView = this;
            // The mode flag is flipped before posting so that updateControlsState, called right
            // after, reads the new mode; the event's position carries the target mode for the
            // parent to apply.
            if (LifeVideoPlayer.getInstance().getVideoId() == 0) {
                videoHolder.position = 1;
                LifeVideoPlayer.getInstance().setVideoId(1);
                bottomBar.setVisibility(VISIBLE);
                tipText.setVisibility(GONE);
            } else if (LifeVideoPlayer.getInstance().getVideoId() == 1) {
                videoHolder.position = 0;
                LifeVideoPlayer.getInstance().setVideoId(0);
            }
            EventBus.getDefault().post(videoHolder);
            updateControlsState();
        } else if (view == backButton) {
            // Back only leaves full screen; in the small window it just refreshes the controls.
            if (LifeVideoPlayer.getInstance().getVideoId() == 1) {//如果是全屏
                //通知父元素退出全屏
                VideoHolder videoHolder = new VideoHolder();
                videoHolder.mediaView = this;
                videoHolder.position = 0;
                LifeVideoPlayer.getInstance().setVideoId(0);
                EventBus.getDefault().post(videoHolder);
            }
            updateControlsState();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek, so the periodic setProgress calls from updateSeekBar do not
        // feed back into seekTo.
        if (fromUser) {
            // Percent is mapped back to milliseconds, for example 25 of a 120000 ms video gives 25
            // * 120000 / 100 = 30000.
            int progressValue = progress * LifeVideoPlayer.getInstance().getDuration() / 100;
            LifeVideoPlayer.getInstance().seekTo(progressValue);
            updateProgress();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The texture becomes available again after the view is re-attached, so a new Surface is
        // made each time.
        this.surface = new Surface(surface);

        //当前播放地址不对的话，恢复状态
        if (!LifeVideoPlayer.getInstance().getDataSource().equals(videoUrl)) {
            initPlayer();
        } else {
            coverImage.setVisibility(coverImage.getVisibility());
            playButton.setVisibility(playButton.getVisibility());
            tipText.setVisibility(tipText.getVisibility());
            subtitleText.setVisibility(subtitleText.getVisibility());
            loadingProgress.setVisibility(loadingProgress.getVisibility());
            controlsBar.setVisibility(controlsBar.getVisibility());
            // When this view owns the playback, the player is pointed at the new surface and the
            // fit transform is reapplied, so video resumes drawing without reloading.
            LifeVideoPlayer.getInstance().setSurface(this.surface);
            updateVideoTransform();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The Surface is released and cleared, so playback started before the next texture arrives
        // is passed a null surface.
        if (this.surface != null) {
            this.surface.release();
        }
        this.surface = null;
        // Returning true lets the view release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Replaces any earlier listener; passing null turns off the jump when there is no URL.
     */
    public void setOnJumpToDetailListener(OnJumpToDetailListener listener) {
        this.jumpListener = listener;
    }
}
