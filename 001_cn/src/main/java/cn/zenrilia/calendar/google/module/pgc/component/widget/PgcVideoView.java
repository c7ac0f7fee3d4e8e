/*
 * Wraps a library VideoView in a FrameLayout, tracks an integer play state that is copied onto any
 * attached VideoControlsView, and passes playback events to four optional listener interfaces.
 * Player callbacks for prepared, completion, first frame, error and state change arrive through
 * the implemented listener interfaces and are moved to the UI thread by casting the context to
 * EFragmentActivity, so any other context type fails with a ClassCastException. While playing, a
 * DelayedHandler polls the position every 50 ms to feed the controls. A play timer opened by start
 * or resume is closed by pause or stop and logged as a "v_pause" event; reportable errors are
 * logged as "v_fail".
 */
package cn.zenrilia.calendar.google.module.pgc.component.widget;

import app.core.log.Logger;
import lib.android.support.os.handler.delay.DelayedHandler;
import app.support.StringUtils;
import lib.player.core.media.listener.OnCompletionListener;
import lib.player.core.media.listener.OnPreparedListener;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.component.widget.video.VideoControlsView;
import cn.zenrilia.calendar.google.common.AdEventLogger;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.analytics.AnalyticsListener;

import org.json.JSONObject;

import video.mivevik.droid.player.ui.widget.VideoView;
import com.google.android.exoplayer2.Player;

public class PgcVideoView extends FrameLayout implements OnPreparedListener, OnCompletionListener, AnalyticsListener {

    /**
     * Value 0 counts as idle; the code sets 1 on a new source, 2 when prepared or ready, 3 on
     * resume, 4 on pause, 5 on completion, 6 on buffering and -1 on a reportable error.
     */
    private int playState = 0;
    private VideoControlsView controls;
    private VideoView videoView;
    private DelayedHandler handler;
    private Runnable progressRunnable;

    /**
     * Last position seen by the polling loop; a drop below it clears hasPassedThreshold.
     */
    private long lastPosition;
    private boolean hasPassedThreshold;

    private Context context;

    private String videoPath;
    private long videoId;

    /**
     * Start of the current play interval; playTimerActive makes sure each interval is reported at
     * most once.
     */
    private long playStartTime;
    private boolean playTimerActive;

    private PlayErrorListener playErrorListener;
    private PreparedListener preparedListener;
    private VideoPlayListener videoPlayListener;
    private VideoEventListener videoEventListener;

    public PgcVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PgcVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        initPlayer();
    }

    private void initPlayer() {
        playStartTime = SystemClock.elapsedRealtime();

        videoView = new VideoView(context);
        videoView.setAnalyticsListener(this);
        // The player is not released automatically on detach, so release() is where the VideoView
        // gets released.
        videoView.setReleaseOnDetachFromWindow(false);
        videoView.setOnPreparedListener(this);
        setOnTouchListener(null);

        handler = new DelayedHandler();

        addVideoView();
    }

    public VideoControlsView getControls() {
        return controls;
    }

    protected void addVideoView() {
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER
        );
        this.addView(videoView, layout);
    }

    /**
     * Attaches a VideoControlsView to the video view
     *
     * @param newControls - VideoControlsView to add
     */
    public void setControls(VideoControlsView newControls) {
        // A null argument leaves any previously attached controls in place.
        if (newControls == null) {
            return;
        }

        newControls.setVideoView(this);
        this.controls = newControls;
        this.videoView.setControls(newControls);
    }

    public void setRepeatMode(int mode) {
        videoView.setRepeatMode(mode);
        // The completion listener is registered only when repeat is off, so in any repeat mode
        // onCompletion never fires and state 5 is never set.
        if (mode == Player.REPEAT_MODE_OFF) {
            videoView.setOnCompletionListener(this);
        } else {
            videoView.setOnCompletionListener(null);
        }
    }

    /**
     * runOnUiThread runs the UI work at once when already on the UI thread and posts it otherwise,
     * so it may run before or after startPlay; the returned value is startPlay's result.
     */
    public boolean start() {
        ((EFragmentActivity) context).runOnUiThread(this::startPlaybackUi);
        return videoView.startPlay();
    }

    private void startPlaybackUi() {
        if (videoPlayListener != null) {
            videoPlayListener.onPlayStarted();
        }

        // Begins the polling loop, which reschedules itself until the handler's callbacks are
        // removed.
        handler.post(this::scheduleProgressUpdate);
        startPlayTimer();
    }

    public void stop() {
        ((EFragmentActivity) context).runOnUiThread(this::stopPlaybackUi);
    }

    private void stopPlaybackUi() {
        videoView.stop();
        resetProgress();
        handler.removeCallbacksAndMessages(null);
        if (videoPlayListener != null) {
            videoPlayListener.onPlayReset();
        }
        setPlayState(0);
        // Closes the play timer after the player is stopped, so end_time and total_time are read
        // from the stopped player.
        reportPauseStats();
    }

    public void resumePlayback() {
        ((EFragmentActivity) context).runOnUiThread(this::resumePlaybackUi);
    }

    private void resumePlaybackUi() {
        videoView.start();
        if (videoPlayListener != null) {
            videoPlayListener.onPlayStarted();
        }
        if (getControls() != null) {
            getControls().showError();
        }
        setPlayState(3);
        // Pending callbacks are cleared before a new post, so only one polling chain runs after a
        // resume.
        handler.removeCallbacksAndMessages(null);
        handler.post(this::scheduleProgressUpdate);
        startPlayTimer();
    }

    private void resetProgress() {
        lastPosition = 0;
        hasPassedThreshold = false;
    }

    private void scheduleProgressUpdate() {
        // The runnable is created once and reused, so removeCallbacksAndMessages(null) can cancel
        // every pending update.
        if (progressRunnable == null) {
            progressRunnable = this::updateProgress;
        }
        handler.postDelayed(progressRunnable, 50L);
    }

    private void startPlayTimer() {
        // The listener is told only when the duration is already known (greater than 0); the timer
        // itself always restarts.
        if (videoEventListener != null && videoView.getDuration() > 0) {
            videoEventListener.onPlayTimerStart();
        }
        playStartTime = SystemClock.elapsedRealtime();
        playTimerActive = true;
    }

    private void reportPauseStats() {
        // Pause followed by stop reports only once, because the first call clears playTimerActive.
        if (!playTimerActive) {
            return;
        }
        playTimerActive = false;
        long elapsed = SystemClock.elapsedRealtime() - playStartTime;
            playStartTime = SystemClock.elapsedRealtime();
        // Only play intervals of up to one day are reported
        if (elapsed > 0 && elapsed <= 86400000L) {
            try {
                JSONObject statData = new JSONObject();
                statData.put("play_time", elapsed);
                statData.put("total_time", getDuration());
                statData.put("end_time", getCurrentPosition());
                AdEventLogger.logEventDetailed("v_pause", videoId, 63, 0, "", statData.toString());
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }
    }

    private void updateProgress() {
        long position = (int) videoView.getCurrentPosition();
        // A backward jump from a seek or a loop restart clears the flag, so the 3000 ms mark can
        // be crossed again.
        if (position < lastPosition) {
            hasPassedThreshold = false;
        }
        lastPosition = position;
        if (getControls() != null) {
            // Controls get the position in milliseconds plus the buffer percentage on every 50 ms
            // tick.
            getControls().onProgress(lastPosition, videoView.getBufferPercentage());
        }
        scheduleProgressUpdate();
        if (lastPosition > 3000L && !hasPassedThreshold) {
            hasPassedThreshold = true;
        }
    }

    public Uri getVideoUri() {
        return videoView.getVideoUri();
    }

    public void setVolume(float volume) {
        videoView.setVolume(volume);
    }

    /**
     * Sets the path and id of the video to play.
     *
     * @param url - Url/Local path to play
     */
    public void setVideoSource(String url, long videoId) {
        videoView.setVideoPath(url);
        // The path and id are stored so replay() can reload the same source and report stats under
        // the same id.
        setPlayState(1);
        videoPath = url;
        this.videoId = videoId;
    }

    public void replay() {
        setVideoSource(videoPath, videoId);
        // Reloading resets the state to 1; resume then starts the player and opens a new play
        // timer.
        resumePlayback();
    }

    /**
     * Seek to a new position within the video
     *
     * @param position - Position to seek to
     */
    public void seekTo(long position) {
        videoView.seekTo(position);
    }

    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public long getDuration() {
        return videoView.getDuration();
    }

    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // When the state is already 0, for example after stop or a player-ended state,
        // videoView.release() is not called.
        if (!isIdle()) {
            setPlayState(0);
            videoView.release();
        }
    }

    /**
     * Pauses the VideoView and sets the paused play state
     *
     * @param state     - flag passed on to the VideoView
     */
    public void setPausedState(boolean state) {
        // The player is paused on the caller's thread; only the listener call and the state change
        // are sent to the UI thread.
        videoView.pause(state);
        ((EFragmentActivity) context).runOnUiThread(this::handlePauseUi);
    }

    public void pause() {
        setPausedState(false);
        // Pausing also closes the play timer and reports the interval.
        reportPauseStats();
    }

    private void handlePauseUi() {
        if (videoPlayListener != null) {
            videoPlayListener.onPlayPaused();
        }
        setPlayState(4);
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    protected boolean isIdle() {
        return playState == 0;
    }

    public void setScaleType(video.mivevik.droid.player.core.video.scale.ScaleType type) {
        videoView.setScaleType(type);
    }

    @Override
    public void onPrepared() {
        ((EFragmentActivity) context).runOnUiThread(this::handlePrepared);
    }

    private void handlePrepared() {
        // State 2 is set here only when a PreparedListener is registered; otherwise only a ready
        // state from the player sets it.
        if (preparedListener != null) {
            preparedListener.onPrepared();
            setPlayState(2);
        }
    }

    @Override
    public void onCompletion() {
        ((EFragmentActivity) context).runOnUiThread(this::onPlayCompleteUi);
    }

    /**
     * Invoked when playback of a media source has completed.
     */
    private void onPlayCompleteUi() {
        if (videoPlayListener != null) {
            videoPlayListener.onPlayCompleted();
        }
        setPlayState(5);
    }

    /**
     * Invoked when playback fails
     */
    private void handlePlayError(ExoPlaybackException error) {
        // Errors are dropped while idle, when null or without a cause, or when the message
        // contains "Format"; dropped errors leave the state unchanged and are not reported.
        if (playState != 0 && error != null) {
            if (error.getCause() != null) {
                if (!StringUtils.containsSafe(error.getMessage(), "Format")) {
                    setPlayState(-1);

                    if (playErrorListener != null) {
                        playErrorListener.onPlayError();
                    }

                    Logger.e("Current video play error " + error.getCause().getMessage());
                    reportFailure();
                }
            }
        }
    }

    private void reportFailure() {
        if (videoEventListener != null) {
            videoEventListener.onPlayFailed();
        }
        // Reported with the video id from the last setVideoSource and an empty detail string.
        AdEventLogger.logEventDetailed("v_fail", videoId, 63, 0, "", "");
    }

    // Player states: 1 idle, 2 buffering, 3 ready, 4 ended
    private void handlePlayerState(int state) {
        // Player state 1 pushes 0 and then 6 to the controls in that order; values other than 1 to
        // 4 are ignored.
        switch (state) {
            case 1:
                setPlayState(0);
                setPlayState(6);
                break;
            case 2:
                setPlayState(6);
                break;
            case 3:
                setPlayState(2);
                break;
            case 4:
                setPlayState(0);
                break;
        }
    }

    @Override
    public void onRenderedFirstFrame(AnalyticsListener.EventTime eventTime, Object output, long renderTimeMs) {
        ((EFragmentActivity) context).runOnUiThread(this::handleRenderStart);
    }

    /**
     * The controls are hidden once the first frame is drawn.
     */
    private void handleRenderStart() {
        if (getControls() != null) {
            getControls().hide();
        }
    }

    public void setPlayErrorListener(PlayErrorListener playErrorListener) {
        this.playErrorListener = playErrorListener;
    }

    public void setPreparedListener(PreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setVideoPlayListener(VideoPlayListener videoPlayListener) {
        this.videoPlayListener = videoPlayListener;
    }

    public void setVideoEventListener(VideoEventListener videoEventListener) {
        this.videoEventListener = videoEventListener;
    }

    private void setPlayState(int playState) {
        // Every state change is also copied onto the attached controls, if any.
        this.playState = playState;
        if (getControls() != null) {
            getControls().setPlayState(playState);
        }
    }

    public int getCurrentPlayState() {
        return playState;
    }

    @Override
    public void onPlayerError(AnalyticsListener.EventTime eventTime, ExoPlaybackException error) {
        ((EFragmentActivity) context).runOnUiThread(() -> handlePlayError(error));
    }

    /**
     * Only playbackState is used; playWhenReady is ignored.
     */
    @Override
    public void onPlayerStateChanged(AnalyticsListener.EventTime eventTime, boolean playWhenReady, int playbackState) {
        ((EFragmentActivity) context).runOnUiThread(() -> handlePlayerState(playbackState));
    }

    public interface PlayErrorListener {
        void onPlayError();
    }

    public interface PreparedListener {
        void onPrepared();
    }

    /**
     * Called from the UI thread on start or resume, completion, pause and stop.
     */
    public interface VideoPlayListener {
        void onPlayStarted();

        void onPlayCompleted();

        void onPlayPaused();

        void onPlayReset();
    }

    /**
     * onPlayTimerStart fires only when the duration is known; onPlayFailed fires before the
     * "v_fail" event is logged.
     */
    public interface VideoEventListener {
        void onPlayTimerStart();

        void onPlayFailed();
    }
}
