/*
 * Wraps a player VideoView in a FrameLayout and drives its playback, progress polling, resume
 * positions, full-screen switching, mute handling and analytics events. startVideo builds and
 * attaches a player through ensureVideoView, then sets its path. The player's prepared, state,
 * first-frame, error and completion callbacks are re-posted to the UI thread, where they update
 * the integer playState and notify the controls and listeners. While playing, a 100 ms tick loop
 * on a DelayedHandler copies the position into progress. saveProgress stores that position per
 * playUrl in an in-memory cache, and restoreProgress seeks back to it. Full screen moves either
 * the inner container or a TodayVideoFeedView panel into the activity's decor view.
 */
package cn.zenrilia.calendar.google.common.component.widget.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayVideoFeedView;
import lib.player.core.media.listener.OnCompletionListener;
import lib.player.core.media.listener.OnPreparedListener;
import app.core.log.Logger;
import lib.android.support.os.handler.delay.DelayedHandler;
import app.support.StringUtils;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.gson.JsonObject;

import java.util.List;

import video.mivevik.droid.player.ui.widget.VideoView;

/**
 * The class is the player's prepared, completion and ExoPlayer analytics listener. Each callback
 * casts context to EFragmentActivity to reach the UI thread, so the view has to be created with
 * such an activity as its context.
 */
public class WeVideoView extends FrameLayout implements OnPreparedListener, OnCompletionListener, AnalyticsListener {
    private PreparedListener preparedListener;
    private PlayErrorListener playErrorListener;
    private VideoView videoView;
    /**
     * State code shared with the controls through setPlayState: -1 error, 0 idle, 1 path set, 2
     * prepared or ready, 3 started, 4 paused, 5 completed, 6 for player states 1 and 2, 10 after
     * leaving and 11 after entering full screen. isStalled checks for 8.
     */
    private int playState = 0;
    /**
     * Retries since the last stopPlayback or reset. handlePlayError gives up once it passes 10.
     */
    private int replayCount;
    private long videoId;
    private boolean needRecordEvent = true;
    private String playType = "feed";
    private String playSource = "today";
    private VideoControlsView controls;
    /**
     * Limits v_fail to one event per startVideo call, which clears it.
     */
    private boolean pauseRecorded = false;
    /**
     * When true, saveProgress stores 0 instead of the polled position. startVideo clears it.
     */
    private boolean resetProgress = false;
    private FullScreenListener fullScreenListener;
    private TodayVideoFeedView todayVideoPanel;
    private Activity activity;
    private boolean fullScreen;
    private ViewGroup controlComponent;
    private PlayCompletedListener playCompletedListener;
    private DelayedHandler scheduler;
    private Runnable progressRunnable;
    /**
     * Last known position in ms. It is written by each tick, seekTo and restoreProgress, and read
     * by saveProgress.
     */
    private long progress;
    private ProgressListener progressListener;
    /**
     * Elapsed-realtime stamp for the current viewing stint. reportPause measures play_time from it
     * and then zeroes it. A zero value makes reportPause skip.
     */
    private long viewStartTime;
    private VideoOrientationListener orientationHelper;
    private boolean orientationEnabled;
    /**
     * Becomes true once a tick sees more than 3000 ms. A tick that finds the position moved
     * backwards clears it.
     */
    private boolean playStarted;
    /**
     * Keeps v_view to one event per viewing. onPause, stopPlayback, reset and reportPause(true)
     * clear it.
     */
    private boolean viewEventSent;
    private VideoCache playRecordStore;
    private String playUrl;
    private VolumeReceiver volumeReceiver;
    private boolean muted;
    private Context context;
    private FrameLayout container;
    private ControllerListener controllerListener;

    public WeVideoView(Context context) {
        this(context, null);
        this.context = context;
    }

    public WeVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public WeVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This must be set before initViews, which reads context for the background colour, the
        // orientation helper and the activity lookup.
        this.context = context;
        initViews();
    }

    /**
     * Builds a new player each call and wires this class in as its analytics, prepared and
     * completion listener. It asks the player not to release itself on window detach, so release
     * happens only in stopPlayback and detachVideoView. The controls are bound only here, so
     * setControls takes effect on the next player built.
     */
    private void initVideoView() {
        videoView = new VideoView(context);
        videoView.setAnalyticsListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setReleaseOnDetachFromWindow(false);
        if (controls != null) {
            videoView.setControls(controls);
        }
    }

    /**
     * True when the player has a live speed to report, meaning any state but error, idle, path
     * set, 8 and completed. For example, 3 gives true and 5 gives false, in which case getSpeed
     * falls back to 1.
     */
    private boolean isActiveState() {
        return playState != -1
                && playState != 0
                && playState != 1
                && playState != 8
                && playState != 5;
    }

    private boolean isStalled() {
        return playState == 8;
    }

    @Override
    public void onPrepared() {
        ((EFragmentActivity) context).runOnUiThread(() -> {
            onListenerNotify();
        });
    }

    @Override
    public void onCompletion() {
        ((EFragmentActivity) context).runOnUiThread(() -> {
            if (playCompletedListener != null) {
                playCompletedListener.onCompleted();
            }

            // Stopping the ticks before zeroing progress keeps a pending tick from writing the end
            // position back.
            if (scheduler != null) {
                scheduler.removeCallbacksAndMessages(null);
            }

            // State 5 makes pause and resumePlayback return early, so a finished video is not
            // restarted on resume.
            setPlayState(5);
            resetPlayProgress();
            saveProgress();
            // Logs v_pause for the whole viewing and clears viewEventSent, so a replay logs a
            // fresh v_view.
            reportPause(true);

            // saveProgress just stored 0 under this URL. Removing the record means the next start
            // of the URL has no entry, and restoreProgress seeks to 0.
            if (playRecordStore != null && playUrl != null) {
                playRecordStore.remove(playUrl);
            }

            setEnableOrientation(false);
        });
    }

    /**
     * Saves the position first, so a retry resumes there through restoreProgress. With network,
     * errors 1 to 10 each retry and the 11th logs v_fail and enters state -1. Only the first error
     * is sent as v_error. Without network there is no retry, and v_fail, state -1 and v_error
     * happen at once.
     */
    private void handlePlayError(ExoPlaybackException error) {
        saveProgress();

        if (ViewUtils.isNetworkAvailable(context)) {
            if (++replayCount <= 10) {
                retryPlay();
            } else {
                reportPlayFail();
                setPlayError(error);
            }
            if (replayCount == 1) {
                String message = error != null ? error.getMessage() : "unknown error!";
                reportError(message);
            }
        } else {
            reportPlayFail();
            setPlayError(error);
            reportError("Network Unavailable!");
        }
    }

    private ViewGroup getDecorView() {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    /**
     * Sends the same reason both as a detailed v_error event with a JSON body and as an action
     * error.
     */
    private void reportError(String reason) {
        JsonObject json = new JsonObject();
        json.addProperty("reason", reason);
        AdEventLogger.logEventDetailed("v_error", videoId, 64, 0, "",
                json.toString());

        AdEventLogger.logActionError("warn", "video", "playVideo", "play", "", reason);
    }

    /**
     * Clears exactly the flags hideSystemUi sets, with the same SDK checks, and leaves any other
     * system UI flags of the decor view as they were.
     */
    private void restoreSystemUi(ViewGroup decorView) {
        int flags = decorView.getSystemUiVisibility();
        flags = flags & ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE & ~View.SYSTEM_UI_FLAG_FULLSCREEN;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flags = flags & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags = flags & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY & ~View.SYSTEM_UI_FLAG_IMMERSIVE;
        }

        decorView.setSystemUiVisibility(flags);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The runnable is created once and reused. Each call posts one tick 100 ms out, and
     * updateProgress calls back here, so the loop runs until removeCallbacksAndMessages(null)
     * clears the handler.
     */
    private void scheduleProgressUpdate() {
        if (progressRunnable == null) {
            progressRunnable = this::updateProgress;
        }
        scheduler.postDelayed(progressRunnable, 100);
    }

    private void resetPlayProgress() {
        progress = 0;
        playStarted = false;
    }

    /**
     * Each tick pushes the position and buffer percentage to the controls and the position to the
     * progress listener, then schedules the next tick. For example, ticks at 2900 and 3000 leave
     * playStarted false, 3100 sets it, and a later tick at 500 clears it again.
     */
    private void updateProgress() {
        long pos = (int) videoView.getCurrentPosition();
        if (pos < progress) {
            playStarted = false;
        }
        progress = pos;

        if (getControls() != null) {
            getControls().onProgress(progress, videoView.getBufferPercentage());
        }

        if (progressListener != null) {
            progressListener.onProgress(progress);
        }

        scheduleProgressUpdate();

        if (progress > 3000 && !playStarted) {
            playStarted = true;
        }
    }

    /**
     * Skipped when event recording is off or v_fail was already sent for this start.
     */
    private void reportPlayFail() {
        if (needRecordEvent && !pauseRecorded) {
            pauseRecorded = true;
            JsonObject json = new JsonObject();
            json.addProperty("type", playType);
            json.addProperty("source", playSource);
            AdEventLogger.logEventDetailed("v_fail", videoId, 64, 0, "",
                    json.toString());
        }
    }

    /**
     * Without a store or URL, progress keeps its current value and the player seeks there. A URL
     * with no entry seeks to 0. The non-negative check keeps negative values away from seekTo.
     */
    private void restoreProgress() {
        if (playRecordStore != null && playUrl != null) {
            CacheEntry entry = playRecordStore.get(playUrl);
            if (entry != null) {
                progress = entry.timestamp;
            } else {
                progress = 0;
            }
        }

        Logger.d("play url：" + playUrl + ", get Progress：" + progress);
        if (progress >= 0) {
            videoView.seekTo(progress);
        }
    }

    private void recordStartTime() {
        viewStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Restarts the watch timer, so the next v_pause measures from the first rendered frame.
     */
    private void reportViewEvent() {
        if (needRecordEvent && !viewEventSent) {
            viewEventSent = true;
            recordStartTime();
            JsonObject json = new JsonObject();
            json.addProperty("type", playType);
            json.addProperty("source", playSource);
            AdEventLogger.logEventDetailed("v_view", videoId, 64, 0, "",
                    json.toString());
        }
    }

    /**
     * Runs once from the three-argument constructor, which the other two delegate to. The
     * container, scheduler, store and orientation helper therefore exist before any public method
     * runs, while the player itself waits for ensureVideoView.
     */
    private void initViews() {
        container = new FrameLayout(getContext());
        container.setBackgroundColor(ContextCompat.getColor(context, 2131099687));
        addView(container, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        viewStartTime = SystemClock.elapsedRealtime();
        setOnTouchListener(null);

        // The stored mute flag is only read here. The player's volume changes only when setMute
        // runs.
        muted = AppSettings.getInstance(getContext()).isVideoMute();

        scheduler = new DelayedHandler();
        playRecordStore = new MemoryVideoCache();
        orientationHelper = new VideoOrientationListener(context.getApplicationContext());
        activity = VideoBindHelper.findActivity(getContext());

        // Registered for the view's lifetime and removed by release.
        registerVolumeReceiver();
    }

    /**
     * State 2 is set only when a prepared listener is installed. In either case the saved position
     * is restored.
     */
    private void onListenerNotify() {
        if (preparedListener != null) {
            preparedListener.onPrepared();
            setPlayState(2);
        }
        restoreProgress();
    }

    /**
     * Called on the first rendered frame: the controls are hidden and v_view is logged.
     */
    private void onRenderStart() {
        if (getControls() != null) {
            getControls().hide();
        }
        reportViewEvent();
    }

    private void showPausedState() {
        setPlayState(4);
    }

    private void onStarted() {
        if (getControls() != null) {
            getControls().showError();
        }
        setPlayState(3);

        // Speed is reset to 1 only outside full screen.
        if (!isFullScreen()) {
            setSpeed(1);
        }

        // Clearing pending callbacks first keeps two tick loops from running side by side.
        scheduler.removeCallbacksAndMessages(null);
        scheduler.post(this::scheduleProgressUpdate);
    }

    /**
     * Runs 800 ms after setEnableOrientation(true) and rechecks the flag, so a disable in between
     * wins.
     */
    private void enableOrientationListener() {
        if (orientationEnabled) {
            orientationHelper.enable();
        }
    }

    /**
     * Used by restart to start the tick loop and the watch timer without going through onStarted.
     */
    private void prepareForPlay() {
        scheduler.post(this::scheduleProgressUpdate);
        recordStartTime();
    }

    private void onPausedDisplay() {
        setPlayState(4);
    }

    // Maps the player's playback state to this view's play state
    private void onInfoState(int state) {
        // ExoPlayer's playback states 1 to 4 are idle, buffering, ready and ended. Ready gives 2
        // and ended gives 0. Idle sets 0 and then 6, so the controls see both in turn.
        switch (state) {
            case 1:
                setPlayState(0);
                // fall through
            case 2:
                setPlayState(6);
                break;
            case 3:
                setPlayState(2);
                break;
            case 4:
                setPlayState(0);
                break;
            default:
                break;
        }
    }

    /**
     * Entering state -1 makes hasPlayError true. The error listener is notified even when error is
     * null.
     */
    private void setPlayError(ExoPlaybackException error) {
        setPlayState(-1);
        if (playErrorListener != null) {
            playErrorListener.onPlayError();
        }
        if (error != null) {
            Logger.e("Current video play error " + error.getMessage()
                    + " replay count " + replayCount);
        }
    }

    /**
     * Every state change goes to the controls. State 10 reapplies the current orientation flag to
     * the helper. For the detail play type, idle turns orientation following off, while prepared
     * and started turn it on after the 800 ms delay.
     */
    private void setPlayState(int state) {
        this.playState = state;

        if (getControls() != null) {
            getControls().setPlayState(playState);
        }

        // 10 is set when leaving full screen
        if (state == 10) {
            if (orientationEnabled) {
                orientationHelper.enable();
            } else {
                orientationHelper.disable();
            }
        }

        if (isDetailType()) {
            switch (state) {
                case 0:
                    setEnableOrientation(false);
                    break;
                case 2:
                case 3:
                    setEnableOrientation(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The component is added right away. addPlayerViews later moves it above each new player.
     */
    public void setControlComponent(FrameLayout component) {
        this.controlComponent = component;
        container.addView(controlComponent, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    public void setPreparedListener(PreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setPlayErrorListener(PlayErrorListener listener) {
        this.playErrorListener = listener;
    }

    public void setNeedRecordEvent(boolean needRecordEvent) {
        this.needRecordEvent = needRecordEvent;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public void setResetProgress(boolean reset) {
        this.resetProgress = reset;
    }

    public void setFullScreenListener(FullScreenListener listener) {
        this.fullScreenListener = listener;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * A View can have only one parent, so the player and control component are detached first.
     * Adding the control component after the player makes it draw on top.
     */
    protected void addPlayerViews() {
        VideoBindHelper.removeFromParent(videoView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER);
        container.addView(videoView, params);

        if (controlComponent != null) {
            VideoBindHelper.removeFromParent(controlComponent);
            container.addView(controlComponent, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Null is ignored and the old controls stay. The new controls are bound to this view now but
     * reach the player only on the next initVideoView.
     */
    public void setControls(VideoControlsView controls) {
        if (controls != null) {
            controls.setVideoView(this);
            this.controls = controls;
        }
    }

    public boolean hasPlayError() {
        return playState == -1;
    }

    public void hideCompleteView() {
        if (controls instanceof WeVideoControls) {
            ((WeVideoControls) controls).hideCompleteView();
        }
    }

    public boolean isIdle() {
        return playState == 0;
    }

    public boolean isCompleted() {
        return playState == 5;
    }

    public boolean isPlayingVideo() {
        if (videoView == null) {
            return false;
        }
        return videoView.isPlaying();
    }

    public boolean isDetailType() {
        return TextUtils.equals(playType, "detail");
    }

    public void setVideoLockedCoin(int coin) {
        if (getControls() != null) {
            getControls().setLockedCoin(coin);
        }
    }

    /**
     * Does nothing outside full screen or without an activity. Otherwise it forces portrait and
     * then runs exitFullScreen.
     */
    public void backToPortrait() {
        if (activity == null || !isFullScreen()) {
            return;
        }

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        exitFullScreen();
    }

    public void setVideoTitle(String title) {
        if (getControls() != null) {
            getControls().setVideoTitle(title);
        }
    }

    /**
     * The volume receiver is always unregistered, while saved positions are wiped only on request.
     */
    public void release(boolean clearRecords) {
        unregisterVolumeReceiver();
        if (clearRecords) {
            clearProgressRecords();
        }
    }

    public void hideSystemUi(ViewGroup decorView) {
        int flags = decorView.getSystemUiVisibility();
        flags = flags | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flags = flags | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags = flags | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_IMMERSIVE;
        }

        decorView.setSystemUiVisibility(flags);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Creates the panel lazily. Once a panel exists, enterFullScreen and exitFullScreen take the
     * panel path instead of moving the container.
     */
    public void setVideoItemBean(TodayItemBean bean) {
        if (todayVideoPanel == null) {
            todayVideoPanel = new TodayVideoFeedView(context);
        }
        todayVideoPanel.showSingleItem(bean);
    }

    /**
     * The vertical source keeps its current mute state, while other sources reload it from
     * settings. A completed video is left alone. Otherwise playback starts and then seeks to the
     * saved position.
     */
    public void resumePlayback() {
        if (!StringUtils.equalsContent(playSource, "vertical")) {
            muted = AppSettings.getInstance(getContext()).isVideoMute();
            setMute(muted);
        }
        restoreFullScreenOnResume();
        if (playState == 5) {
            return;
        }
        play();
        restoreProgress();
    }

    public void onPause() {
        // Cleared so that returning to the view logs v_view again on the next first frame.
        viewEventSent = false;
        pause();
    }

    public void onChange(boolean disassociation) {
        if (controllerListener != null) {
            controllerListener.onVisibilityChanged(disassociation);
        }
    }

    /**
     * State 4 is shown even when nothing is playing, unless the view is idle. The progress saved comes from the last tick,
     * so it can lag the real position by up to 100 ms.
     */
    public void pause() {
        if (playState == 5 || isIdle()) {
            return;
        }

        ((EFragmentActivity) context).runOnUiThread(this::onPausedDisplay);

        if (!isPlayingVideo()) {
            return;
        }

        // v_pause is logged before pausing, while the player still reports its live position.
        reportPauseNow();
        pausePlayback(false);
        saveProgress();

        if (scheduler != null) {
            scheduler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The interrupt flag is passed straight to the player, and state 4 is shown on the UI thread.
     */
    public void pausePlayback(boolean interrupt) {
        videoView.pause(interrupt);
        ((EFragmentActivity) context).runOnUiThread(this::showPausedState);
    }

    /**
     * Ticks stop and orientation following is turned off even when idle. A non-idle player is
     * released and state returns to 0, so the next ensureVideoView builds a new player.
     */
    public void stopPlayback() {
        if (scheduler != null) {
            scheduler.removeCallbacksAndMessages(null);
        }

        setEnableOrientation(false);

        if (!isIdle()) {
            saveProgress();
            videoView.release();
            replayCount = 0;
            progress = 0;
            viewEventSent = false;
            setPlayState(0);
        }
        container.removeView(videoView);
    }

    /**
     * Ends the player for good: progress ticks stop, the controls are detached and the player is
     * released and taken out of the container. startVideo builds a new one.
     */
    public void detachVideoView() {
        if (scheduler != null) {
            scheduler.removeCallbacksAndMessages(null);
        }
        orientationHelper.disable();
        if (videoView != null) {
            videoView.setControls(null);
            videoView.release();
            container.removeView(videoView);
        }
        // Written directly instead of through setPlayState, so the controls and orientation rules
        // are not told.
        playState = 0;
    }

    /**
     * Only idle or stalled states build a new player. After stopPlayback (state 0) a new one is
     * created, while after pause (state 4) the current player is reused.
     */
    public void ensureVideoView() {
        if (isIdle() || isStalled()) {
            initVideoView();
            addPlayerViews();
        }
    }

    /**
     * Volume is either 0 or 1. The choice is saved to settings, which later instances read in
     * initViews and resumePlayback.
     */
    public void setMute(boolean mute) {
        muted = mute;
        float volume = mute ? 0f : 1f;

        if (videoView != null) {
            videoView.setVolume(volume);
        }
        AppSettings.getInstance(getContext()).setVideoMute(muted);
        if (controls instanceof WeVideoControls) {
            ((WeVideoControls) controls).setMuteImg(mute);
        }
    }

    public boolean isMuted() {
        return muted;
    }

    public void setPlaySource(String source) {
        this.playSource = source;
    }

    public void clearProgressRecords() {
        playRecordStore.clear();
    }

    public void unregisterVolumeReceiver() {
        if (activity == null || volumeReceiver == null) {
            return;
        }

        // Android's unregisterReceiver throws when the receiver is not registered, for example on
        // a second release, so the failure is only logged.
        try {
            activity.unregisterReceiver(volumeReceiver);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Reapplies the hidden system UI only while fullScreen is set and a decor view can be found.
     */
    public void restoreFullScreenOnResume() {
        if (fullScreen) {
            ViewGroup decorView = getDecorView();
            if (decorView == null) {
                return;
            }
            hideSystemUi(decorView);
        }
    }

    public void registerVolumeReceiver() {
        if (activity == null) {
            return;
        }

        if (volumeReceiver == null) {
            volumeReceiver = new VolumeReceiver();
        }

        IntentFilter filter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
        activity.registerReceiver(volumeReceiver, filter);
    }

    /**
     * Unmutes when any volume-change broadcast arrives while this view is playing, the music
     * stream volume is above 0, the app is in the foreground and the view is muted. Nothing
     * happens if the view is not playing.
     */
    class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || getActivity() == null || videoView == null ||
                    !isPlayingVideo()) {
                return;
            }

            if (StringUtils.equalsContent(intent.getAction(), "android.media.VOLUME_CHANGED_ACTION")) {
                AudioManager audioManager = (AudioManager) context.getApplicationContext()
                        .getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0 &&
                        ApplicationManager.getInstance().isInForeground() && isMuted()) {
                    setMute(false);
                }
            }
        }
    }

    /**
     * Does nothing for a blank URL. Otherwise startVideo sets the path again, building a player
     * only if the state is idle or stalled, and play follows 500 ms later.
     */
    public void retryPlay() {
        if (!StringUtils.isBlank(playUrl)) {
            startVideo(playUrl, videoId);
            postDelayed(this::play, 500);
        }
    }

    @Override
    public void onPlayerStateChanged(AnalyticsListener.EventTime eventTime, boolean playWhenReady, int playbackState) {
        ((EFragmentActivity) context).runOnUiThread(() -> onInfoState(playbackState));
    }

    @Override
    public void onRenderedFirstFrame(AnalyticsListener.EventTime eventTime, Object output, long renderTimeMs) {
        ((EFragmentActivity) context).runOnUiThread(this::onRenderStart);
    }

    @Override
    public void onPlayerError(AnalyticsListener.EventTime eventTime, ExoPlaybackException error) {
        ((EFragmentActivity) context).runOnUiThread(() -> handlePlayError(error));
    }

    /**
     * Setting progress as well makes a following saveProgress store the target position even
     * before the next tick.
     */
    public void seekTo(long position) {
        progress = position;
        videoView.seekTo(progress);
    }

    /**
     * play_time is wall time since viewStartTime, and end_time is clamped to the duration. The
     * event is skipped with no stamp, a non-positive duration or position, or more than a day
     * (86,400,000 ms) elapsed. For example, a start 40,000 ms ago with duration 30,000 and
     * position 31,000 gives 40000, 30000 and 30000.
     */
    public void reportPause(boolean clear) {
        if (!needRecordEvent) {
            return;
        }
        Logger.d("prepare to statistic video pause event, this video start time is : "
                + viewStartTime);

        if (viewStartTime == 0L) {
            return;
        }
        long stopTime = SystemClock.elapsedRealtime() - viewStartTime;
        long videoTime = videoView.getDuration();
        long currentTime = videoView.getCurrentPosition();

        if (stopTime <= 0L || stopTime > 86400000L || videoTime <= 0 ||
                currentTime <= 0) {
            return;
        } else if (currentTime > videoTime) {
            currentTime = videoTime;
        }

        if (clear) {
            viewEventSent = false;
        }

        try {
            JsonObject json = new JsonObject();
            json.addProperty("play_time", stopTime);
            json.addProperty("total_time", videoTime);
            json.addProperty("end_time", currentTime);
            json.addProperty("type", playType);
            json.addProperty("source", playSource);
            AdEventLogger.logEventDetailed("v_pause", videoId, 64, 0, "",
                    json.toString());
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

        // Zeroing the stamp keeps one viewing from being reported twice until a new stamp is
        // recorded.
        viewStartTime = 0L;
    }

    /**
     * The player starts right away, while state 3 and the tick loop follow on the UI thread.
     * isStart restarts the watch timer.
     */
    public void start(boolean isStart) {
        videoView.start();

        ((EFragmentActivity) context).runOnUiThread(this::onStarted);

        if (isStart) {
            recordStartTime();
        }
    }

    public void play() {
        start(true);
    }

    public void reportPauseNow() {
        reportPause(false);
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setControllerListener(ControllerListener listener) {
        this.controllerListener = listener;
    }

    public interface PreparedListener {
        void onPrepared();
    }

    public interface PlayErrorListener {
        void onPlayError();
    }

    public interface FullScreenListener {
        void onFullScreenToggled(boolean fullScreen, int currentPlayPosition, TodayItemBean currentVideo);
    }

    public interface PlayCompletedListener {
        void onCompleted();
    }

    public interface ProgressListener {
        void onProgress(long progress);
    }

    public interface ControllerListener {
        void onVisibilityChanged(boolean disassociation);
    }

    /**
     * v_pause is logged for the full-screen stint before switching, and a new stint starts
     * afterwards if playback continues. The panel path takes this view and the panel off the decor
     * view and tells the listener about the panel's position. Otherwise the container moves back
     * into this view.
     */
    public void exitFullScreen() {
        if (!fullScreen) {
            return;
        }

        ViewGroup decorView = getDecorView();
        if (decorView == null) {
            return;
        }

        reportPauseNow();
        setScaleType(video.mivevik.droid.player.core.video.scale.ScaleType.CENTER_CROP);
        fullScreen = false;

        restoreSystemUi(decorView);

        if (todayVideoPanel != null) {
            VideoBindHelper.removeFromParent(this);
            decorView.removeView(todayVideoPanel);

            if (!isDetailType()) {
                // Outside the detail type the player loops, and setRepeatMode(2) also detaches the
                // completion callback.
                setRepeatMode(2);
            }

            setEnableOrientation(true);

            if (fullScreenListener != null) {
                int currentPos = todayVideoPanel.getCurrentPlayPosition();
                // The listener is told only when the panel has a valid position.
                if (currentPos >= 0) {
                    fullScreenListener.onFullScreenToggled(fullScreen, currentPos,
                            todayVideoPanel.getItemAt(currentPos));
                }
            }
            setSpeed(1f);
        } else {
            decorView.removeView(container);
            addView(container, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        if (isPlayingVideo()) {
            recordStartTime();
        }

        setPlayState(10);
    }

    /**
     * Mirrors exitFullScreen. The panel path adds the panel to the decor view, hands it this view
     * and reports item 0. Otherwise the container itself moves into the decor view. Both paths end
     * in state 11.
     */
    public void enterFullScreen() {
        if (fullScreen) {
            return;
        }

        ViewGroup decorView = getDecorView();
        if (decorView == null) {
            return;
        }

        reportPauseNow();
        fullScreen = true;
        setScaleType(video.mivevik.droid.player.core.video.scale.ScaleType.FIT_CENTER);

        hideSystemUi(decorView);

        if (todayVideoPanel != null) {
            VideoBindHelper.removeFromParent(this);
            decorView.addView(todayVideoPanel, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            todayVideoPanel.attachVideoView(this);

            if (fullScreenListener != null) {
                fullScreenListener.onFullScreenToggled(fullScreen, 0, todayVideoPanel.getItemAt(0));
            }
        } else {
            removeView(container);
            decorView.addView(container, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        if (isPlayingVideo()) {
            recordStartTime();
        }

        setPlayState(11);
    }

    /**
     * Assumes the player holds FrameLayout params, as addPlayerViews gives it.
     */
    public void setVideoSize(int width, int height) {
        if (videoView == null) {
            return;
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;

        if (videoView != null) {
            videoView.setLayoutParams(layoutParams);
        }
    }

    public void setPlayCompletedListener(PlayCompletedListener listener) {
        this.playCompletedListener = listener;
    }

    /**
     * In ExoPlayer, 0 means no repeat. Only then is the completion callback kept, so
     * onCompletion's bookkeeping does not run while the player loops.
     */
    public void setRepeatMode(int repeatMode) {
        if (videoView != null) {
            videoView.setRepeatMode(repeatMode);
            if (repeatMode == 0) {
                videoView.setOnCompletionListener(this);
            } else {
                videoView.setOnCompletionListener(null);
            }
        }
    }

    public int getVideoHeight() {
        // This is the layout height, so it is MATCH_PARENT (-1) as set in addPlayerViews until
        // setVideoSize runs.
        return videoView != null ? videoView.getLayoutParams().height : 0;
    }

    public void setCoverImage(String url, ImageView.ScaleType scaleType) {
        if (getControls() != null) {
            getControls().setCover(url, scaleType);
        }
    }

    public void setVideoItemBeans(List<TodayItemBean> items) {
        if (todayVideoPanel == null) {
            todayVideoPanel = new TodayVideoFeedView(context);
        }
        todayVideoPanel.setTodayVideoList(items);
    }

    public VideoControlsView getControls() {
        return controls;
    }

    public Activity getActivity() {
        return VideoBindHelper.findActivity(getContext());
    }

    public void setScaleType(video.mivevik.droid.player.core.video.scale.ScaleType type) {
        if (videoView != null) {
            videoView.setScaleType(type);
        }
    }

    public void setSpeed(float speed) {
        if (videoView != null) {
            videoView.setPlaybackSpeed(speed);
        }
    }

    public float getSpeed() {
        return isActiveState() ? videoView.getPlaybackSpeed() : 1f;
    }

    /**
     * Enabling is delayed 800 ms, while disabling takes effect immediately.
     */
    public void setEnableOrientation(boolean enable) {
        this.orientationEnabled = enable;
        if (enable) {
            postDelayed(this::enableOrientationListener, 800);
        } else {
            orientationHelper.disable();
        }
    }

    protected void saveProgress() {
        // Skips with no store, no URL or a negative position. With resetProgress, both the stored
        // value and progress itself become 0.
        if (playRecordStore == null || progress < 0 || playUrl == null) {
            return;
        }

        if (resetProgress) {
            progress = 0;
        }

        Logger.d("play url is " + playUrl + ", save progress " + progress);
        playRecordStore.put(playUrl, new CacheEntry(viewStartTime, progress));
    }

    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public long getDuration() {
        return videoView.getDuration();
    }

    /**
     * Nothing happens when already idle. The position is saved before state 0, and v_pause is
     * reported only if the player is still playing. playUrl is cleared, so later saveProgress
     * calls skip the store.
     */
    public void reset() {
        if (!isIdle()) {
            Logger.d("videoView is reset.");
            if (getControls() != null) {
                getControls().showError();
            }
            setEnableOrientation(false);
            saveProgress();
            setPlayState(0);
            if (isPlayingVideo()) {
                reportPauseNow();
            }
            videoView.reset();
            replayCount = 0;
            viewEventSent = false;
            playUrl = null;
        }
    }

    /**
     * Builds the player if needed, then with a non-blank URL sets the path, enters state 1 and
     * re-arms v_fail and clears resetProgress. A blank URL leaves the state, URL and id unchanged.
     */
    public void startVideo(String url, long videoId) {
        ensureVideoView();

        if (!StringUtils.isBlank(url)) {
            videoView.setVideoPath(url);
            setPlayState(1);
            this.playUrl = url;
            this.videoId = videoId;
            pauseRecorded = false;
            resetProgress = false;
        }
    }

    /**
     * Like startVideo for the current video id, and tags this view with the given tag.
     */
    public void setVideoSource(String url, String tag) {
        setTag(tag);
        startVideo(url, videoId);
    }

    public Uri getVideoUri() {
        return videoView.getVideoUri();
    }

    /**
     * The tick loop and timer start on the UI thread, while the player's restart result is
     * returned directly.
     */
    public boolean restart() {
        ((EFragmentActivity) context).runOnUiThread(this::prepareForPlay);
        return videoView.restart();
    }

    /**
     * Reuses the current player. If this view has a parent, the player is detached and reset.
     * restart is tried only when the tag equals the current URI string, as setVideoSource can set
     * it, and play runs otherwise or if restart fails. The callback then replaces both the
     * prepared and error listeners.
     */
    public void rebind(ActionCallback callback) {
        if (videoView == null || getVideoUri() == null) {
            return;
        }

        if (getParent() != null) {
            VideoBindHelper.removeFromParent(videoView);
            videoView.reset();
        }

        if (getTag() == null || !getTag().equals(getVideoUri().toString()) || !restart()) {
            play();
        }

        setPreparedListener(() -> {
            if (callback != null) {
                callback.onAction();
            }
        });

        setPlayErrorListener(() -> {
            if (callback != null) {
                callback.onAction();
            }
        });
    }

    public interface ActionCallback {
        void onAction();
    }
}
