/*
 * Wraps the base VideoView so that player events reach the UI thread. Callbacks from ExoPlayer's
 * AnalyticsListener, the prepared and completion listeners, and the start, pause and stop calls
 * are each passed through Activity.runOnUiThread to a private handler. The handlers update one
 * integer play state, mirror it to the attached PlaybackController and notify any optional
 * listeners. During playback, a self-rescheduling task on a RunnableQueue reports position and
 * buffer percentage every 50 ms. The Context given to the constructor must be an Activity, because
 * every forwarding call casts it.
 */
package video.mivevik.droid.player.ui.widget;

import lib.player.core.media.listener.OnCompletionListener;
import lib.player.core.media.listener.OnPreparedListener;
import player.util.RunnableQueue;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;

public class WeVideoView extends VideoView
        implements
        OnPreparedListener,
        OnCompletionListener,
        AnalyticsListener {

    private PlayErrorListener playErrorListener;
    private String videoPath;
    private PlaybackStateListener playStateListener;
    private PreparedListener preparedListener;
    /**
     * Mirrored to the controller by setPlayState. 0 means idle (see isIdle) and -1 means error; 1
     * to 6 are set on new path, ready, resume, stop, completion and buffering.
     */
    private int playState = 0;
    private RunnableQueue progressHandler;
    /**
     * Last polled position in ms. If the next reading is smaller, as after a seek back or a
     * restart, reachedThreshold is cleared.
     */
    private long lastPosition;
    private boolean reachedThreshold;
    private Runnable progressRunnable;
    /**
     * Counts errors. handlePlayError retries only while the incremented count is below 2, which
     * means only after the first error.
     */
    private int replayCount;
    private Context context;

    public WeVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPlayer();
    }

    private void stopPlayback() {
        if (playStateListener != null) {
            playStateListener.onStop();
        }
        setPlayState(4);
    }

    private void startPlayback() {
        if (playStateListener != null) {
            playStateListener.onPlay();
        }
        // The play state does not change here, and the first progress tick runs about 50 ms after
        // this post.
        progressHandler.post(this::scheduleProgressUpdate);
    }

    private void resumePlayback() {
        if (playStateListener != null) {
            playStateListener.onPlay();
        }
        setPlayState(3);
        // removeCallbacks runs before the post, so whatever it clears cannot include the newly
        // posted step.
        progressHandler.removeCallbacks(null);
        progressHandler.post(this::scheduleProgressUpdate);
    }

    private void pausePlayback() {
        progressHandler.removeCallbacks(null);
        if (playStateListener != null) {
            playStateListener.onPause();
        }
    }

    private void updateProgress() {
        // The position is narrowed to int milliseconds, which covers roughly 24 days of media.
        final int time = (int) getCurrentPosition();
        if (time < lastPosition) {
            reachedThreshold = false;
        }
        lastPosition = time;

        PlaybackController controller = this.playbackController;
        if (controller != null) {
            controller.onProgress(time, getBufferPercentage());
        }
        // Each tick posts the next one, so a single post keeps the loop running.
        scheduleProgressUpdate();

        // Example: readings of 2950 and then 3000 leave the flag false; 3050 sets it, and it stays
        // set until a reading falls below the previous one.
        if (lastPosition > 3000 && !reachedThreshold) {
            reachedThreshold = true;
        }
    }

    private void scheduleProgressUpdate() {
        // Created once and reused, so every scheduled tick posts the same Runnable instance.
        if (progressRunnable == null) {
            progressRunnable = this::updateProgress;
        }
        progressHandler.postDelayed(progressRunnable, 50);
    }

    private void initPlayer() {
        setAnalyticsListener(this);
        setReleaseOnDetachFromWindow(false);
        setOnPreparedListener(this);
        setOnTouchListener(null);
        progressHandler = new RunnableQueue();
    }

    private void completePlayback() {
        if (playStateListener != null) {
            playStateListener.onComplete();
        }
        setPlayState(5);
    }

    private void onRenderStart() {
        if (playbackController != null) {
            playbackController.hide();
        }
    }

    private void onPreparedUi() {
        if (preparedListener != null) {
            preparedListener.onPrepared();
            // State 2 is recorded here only when a listener is set, whereas STATE_READY in
            // handleBufferingState sets it either way.
            setPlayState(2);
        }
    }

    private void handleBufferingState(int playbackState) {
        switch (playbackState) {
            case ExoPlayer.STATE_IDLE:
                // STATE_IDLE falls through, so the controller receives 0 and then 6, and playState
                // ends at 6 rather than idle.
                setPlayState(0);
                // falls through
            case ExoPlayer.STATE_BUFFERING:
                setPlayState(6);
                break;
            case ExoPlayer.STATE_READY:
                setPlayState(2);
                break;
            case ExoPlayer.STATE_ENDED:
                // Ended playback maps to 0, so isIdle becomes true and a later release() skips
                // super.release().
                setPlayState(0);
                break;
            default:
                break;
        }
    }

    private void handlePlayError(ExoPlaybackException error) {
        setPlayState(-1);
        if (playErrorListener != null) {
            playErrorListener.onPlayError();
        }
        if (error != null) {
            Log.w("VideoView", "Current video play error " + error.getMessage() + " replay count " + replayCount);
        }
        // Retry the current video once before giving up
        if (++this.replayCount < 2) {
            // On the first error the count becomes 1 and reloadVideo runs. On the second error it
            // becomes 2, no reload happens, and the state stays -1.
            reloadVideo();
        }
    }

    public void reloadVideo() {
        // Does nothing before the first setVideoPath. Otherwise it replays the stored path, moving
        // the state to 1 and then, through start(), to 3.
        if (videoPath != null) {
            setVideoPath(videoPath);
            start();
        }
    }

    protected boolean isIdle() {
        return this.playState == 0;
    }

    /**
     * All state changes go through here, so the controller always gets the same value that
     * playState holds.
     */
    private void setPlayState(int state) {
        this.playState = state;
        if (this.playbackController != null) {
            this.playbackController.setPlayState(state);
        }
    }

    @Override
    public void onPrepared() {
        ((Activity) context).runOnUiThread(this::onPreparedUi);
    }

    @Override
    public void onCompletion() {
        ((Activity) context).runOnUiThread(this::completePlayback);
    }

    public void setPreparedListener(PreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setVideoPlayListener(PlaybackStateListener playStateListener) {
        this.playStateListener = playStateListener;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        super.setRepeatMode(repeatMode);

        // Completion callbacks are only needed when playback does not repeat
        if (repeatMode == Player.REPEAT_MODE_OFF) {
            // Registers this view as the listener, so completion reaches completePlayback, which
            // sets state 5 and calls onComplete.
            setOnCompletionListener(this);
        } else {
            setOnCompletionListener(null);
        }
    }

    @Override
    public void setVideoPath(String videoPath) {
        super.setVideoPath(videoPath);
        setPlayState(1);
        // The path is kept so that reloadVideo can replay it after an error.
        this.videoPath = videoPath;
    }

    @Override
    public void stop() {
        stop(false);
    }

    @Override
    public void stop(boolean clearResetState) {
        // The player stops first; the listener's onStop and state 4 follow on the UI thread.
        super.stop(clearResetState);
        ((Activity) context).runOnUiThread(this::stopPlayback);
    }

    @Override
    public void release() {
        if (progressHandler != null) {
            progressHandler.removeCallbacks(null);
        }
        // The player is released only when the state is not 0, so a second release() only clears
        // callbacks.
        if (!isIdle()) {
            setPlayState(0);
            super.release();
        }
    }

    @Override
    public boolean startPlay() {
        ((Activity) context).runOnUiThread(this::startPlayback);
        // On the UI thread, runOnUiThread runs the action at once, so onPlay fires before
        // super.startPlay. From another thread it fires later.
        return super.startPlay();
    }

    @Override
    public void seekTo(long positionMs) {
        super.seekTo(positionMs);
    }

    @Override
    public void start() {
        super.start();
        ((Activity) context).runOnUiThread(this::resumePlayback);
    }

    @Override
    public void pause() {
        super.pause();
        ((Activity) context).runOnUiThread(this::pausePlayback);
    }

    /**
     * Only playbackState is used; eventTime and playWhenReady are ignored.
     */
    @Override
    public void onPlayerStateChanged(AnalyticsListener.EventTime eventTime, boolean playWhenReady, int playbackState) {
        ((Activity) context).runOnUiThread(() -> handleBufferingState(playbackState));
    }

    @Override
    public void onPlayerError(AnalyticsListener.EventTime eventTime, ExoPlaybackException error) {
        ((Activity) context).runOnUiThread(() -> handlePlayError(error));
    }

    /**
     * Hides the controller once the first frame has been rendered.
     */
    @Override
    public void onRenderedFirstFrame(AnalyticsListener.EventTime eventTime, Object output, long renderTimeMs) {
        ((Activity) context).runOnUiThread(this::onRenderStart);
    }

    public void setPlayErrorListener(PlayErrorListener listener) {
        this.playErrorListener = listener;
    }

    /**
     * Each callback runs on the UI thread through runOnUiThread, and onPlay is sent by both
     * startPlay and start.
     */
    public interface PlaybackStateListener {
        void onPlay();

        void onComplete();

        void onStop();

        void onPause();
    }

    /**
     * Called on the UI thread after preparation; whether it is set also decides if onPrepared
     * records state 2.
     */
    public interface PreparedListener {
        void onPrepared();
    }

    /**
     * Notified on every error, before the single automatic retry is attempted.
     */
    public interface PlayErrorListener {
        void onPlayError();
    }
}
