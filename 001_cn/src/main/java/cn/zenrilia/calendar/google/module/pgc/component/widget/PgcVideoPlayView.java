/*
 * Layers a cover image, a bottom shade and a loading indicator over the inherited video player,
 * and relays player events to optional listeners. Player callbacks and the start, pause, stop and
 * restart overrides each move their work to the UI thread through the hosting activity, so the
 * view's context must be an EFragmentActivity. While playing, a handler polls the position every
 * 50 ms to detect a looping restart and to report once per pass when playback passes three
 * seconds. Clear mode skips the shade, loading indicator, polling and buffering handling, but
 * listener start, pause and stop callbacks still fire.
 */
package cn.zenrilia.calendar.google.module.pgc.component.widget;

import app.core.log.Logger;
import lib.android.support.os.handler.delay.DelayedHandler;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.module.video.component.widget.VideoLoadingView;
import cn.zenrilia.calendar.google.module.video.component.widget.VideoPlayView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.analytics.AnalyticsListener;

import lib.player.core.media.listener.OnCompletionListener;
import lib.player.core.media.listener.OnPreparedListener;

import video.mivevik.droid.player.ui.widget.VideoView;
import com.google.android.exoplayer2.Player;

public class PgcVideoPlayView extends VideoView implements OnPreparedListener, OnCompletionListener,
    AnalyticsListener {

    /**
     * Added before the shade and loading view, so those draw above it; fades out on the first
     * rendered frame and becomes opaque again on stop.
     */
    private ImageView coverImage;
    private View bottomShade;
    private VideoLoadingView loadingView;
    private Context context;
    /**
     * When true, most overlay and progress methods return early.
     */
    private boolean clearMode;

    private static final int PROGRESS_CHECK_INTERVAL = 50;

    /**
     * Position in ms seen by the previous poll; a smaller new value means playback jumped back.
     */
    private int lastPosition;
    private DelayedHandler handler;
    /**
     * Created on first use and reused, so every poll posts the same Runnable instance.
     */
    private Runnable progressRunnable;
    /**
     * Ensures onPlayedThreeSeconds fires at most once until the flag is cleared.
     */
    private boolean positionThresholdReached;

    private VideoPlayView.StateListener stateListener;
    private VideoPlayView.VideoPlayListener videoPlayListener;
    private VideoPlayView.PreparedListener preparedListener;
    private VideoPlayView.PlayErrorListener playErrorListener;


    public PgcVideoPlayView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    /**
     * Registers only the prepared listener here; the completion listener is attached or detached
     * by setRepeatMode.
     */
    public PgcVideoPlayView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        initViews(context);
        setOnPreparedListener(this);
    }

    private void initViews(Context context) {
        this.context = context;
        setAnalyticsListener(this);
        setReleaseOnDetachFromWindow(false);
        handler = new DelayedHandler();

        coverImage = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(coverImage, params);

        bottomShade = new View(context);
        bottomShade.setBackgroundResource(2131232854);
        int shadeHeight = this.context.getResources().getDimensionPixelSize(R.dimen.video_bottom_shade_height);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, shadeHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(bottomShade, params);

        // Inset by the side margins and lifted off the bottom; it stays hidden until a buffering
        // state arrives.
        loadingView = new VideoLoadingView(this.context);
        int loadingHeight = this.context.getResources().getDimensionPixelSize(R.dimen.video_loading_view_height);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, loadingHeight);
        int bottomMargin = this.context.getResources().getDimensionPixelSize(R.dimen.video_inside_bottom_margin);
        params.bottomMargin = bottomMargin;
        params.leftMargin = this.context.getResources().getDimensionPixelSize(R.dimen.video_inside_left_padding);
        params.rightMargin = this.context.getResources().getDimensionPixelSize(R.dimen.video_inside_left_padding);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(loadingView, params);
        loadingView.setVisibility(GONE);
    }

    /**
     * Turning clear mode off does not re-show the shade, and the loading view returns only with
     * the next buffering state.
     */
    public void setClearMode(boolean clearMode) {
        this.clearMode = clearMode;
        if (clearMode) {
            bottomShade.setVisibility(GONE);
            loadingView.setVisibility(GONE);
        }
    }

    public void setStateListener(VideoPlayView.StateListener callback) {
        stateListener = callback;
    }

    public void setVideoPlayListener(VideoPlayView.VideoPlayListener listener) {
        videoPlayListener = listener;
    }

    public void setPreparedListener(VideoPlayView.PreparedListener listener) {
        preparedListener = listener;
    }

    public void setPlayErrorListener(VideoPlayView.PlayErrorListener listener) {
        playErrorListener = listener;
    }

    /**
     * May be called off the UI thread, so the listener call is forwarded to it; a context that is
     * not an EFragmentActivity fails with ClassCastException.
     */
    @Override
    public void onPrepared() {
        ((EFragmentActivity) context).runOnUiThread(this::notifyPrepared);
    }

    private void notifyPrepared() {
        if (preparedListener != null) {
            preparedListener.onPrepared();
        }
    }

    @Override
    public void onCompletion() {
        ((EFragmentActivity) context).runOnUiThread(this::notifyPlayComplete);
    }

    private void notifyPlayComplete() {
        if (videoPlayListener != null) {
            videoPlayListener.onPlayComplete();
        }
    }


    /**
     * On the UI thread the reset runs at once, before the player stops. From another thread it is
     * queued and may run after super.stop().
     */
    @Override
    public void stop() {
        ((EFragmentActivity) context).runOnUiThread(this::resetPlayback);
        super.stop();
    }

    @Override
    public boolean restart() {
        ((EFragmentActivity) context).runOnUiThread(this::resumePlayback);
        // Reports start and resumes polling without resetting lastPosition or the three-second
        // flag, unlike stop.
        return super.restart();
    }

    @Override
    public void release() {
        // Clearing the handler after the player is released ensures no pending progress check runs
        // against it.
        super.release();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void pause() {
        // The listener hears of the pause only after the player has paused.
        super.pause();
        ((EFragmentActivity) context).runOnUiThread(this::notifyPlaybackStopped);
    }

    @Override
    public void start() {
        // The player starts first; the listener notice and the polling setup follow on the UI
        // thread.
        super.start();
        ((EFragmentActivity) context).runOnUiThread(this::startPlayback);
    }


    private void notifyPlaybackStopped() {
        if (videoPlayListener != null) {
            videoPlayListener.onPlayPause();
        }
    }

    private void startPlayback() {
        if (videoPlayListener != null) {
            videoPlayListener.onPlayStart();
        }
        if (clearMode) {
            return;
        }
        // Dropping pending posts first keeps a single polling chain when start is called again.
        handler.removeCallbacksAndMessages(null);
        // The first position check therefore runs one message later plus the 50 ms delay.
        handler.post(this::scheduleProgressCheck);
        try {
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // With a null listener, later audio focus changes are not observed here.
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        }
        catch (Exception e) {
            // Failures are only logged, so starting playback is not affected.
            Logger.e(e.getMessage());
        }
    }

    // Polls the playback position while playing
    private void scheduleProgressCheck() {
        if (clearMode) {
            return;
        }
        if (progressRunnable == null) {
            progressRunnable = this::checkProgress;
        }
        // Each checkProgress call reschedules through here, keeping a 50 ms cadence until the
        // handler is cleared or clear mode is on.
        handler.postDelayed(progressRunnable, PROGRESS_CHECK_INTERVAL);
    }


    private void resumePlayback() {
        if (videoPlayListener != null) {
            videoPlayListener.onPlayStart();
        }
        if (clearMode) {
            return;
        }
        handler.post(this::scheduleProgressCheck);
    }


    /**
     * Cancels polling and makes the cover opaque, so it shows until the next first frame fades it
     * again.
     */
    private void resetPlayback() {
        resetProgress();
        handler.removeCallbacksAndMessages(null);
        coverImage.setAlpha(1f);
        if (videoPlayListener != null) {
            videoPlayListener.onPlayStop();
        }
    }

    /**
     * In clear mode the stored position and flag are left unchanged.
     */
    private void resetProgress() {
        if (clearMode) {
            return;
        }
        lastPosition = 0;
        positionThresholdReached = false;
    }

    private void checkProgress() {
        if (clearMode) {
            return;
        }
        int currentPosition = (int) getCurrentPosition();
        // Position went backwards, so playback started over
        if (currentPosition < lastPosition) {
            // Clearing the flag lets onPlayedThreeSeconds fire again on each new pass of a looping
            // video.
            positionThresholdReached = false;
            if (stateListener != null) {
                stateListener.onReplay();
            }
        }
        lastPosition = currentPosition;
        // Rescheduled before the threshold test, so polling continues whether or not the callback
        // fires.
        scheduleProgressCheck();

        // Example: polls reading 2990 then 3040 fire the callback on the second poll; exactly 3000
        // does not, since the test is strictly greater.
        int threeSeconds = 3 * 1000;
        if (lastPosition > threeSeconds && !positionThresholdReached) {
            if (stateListener != null) {
                stateListener.onPlayedThreeSeconds();
            }
            positionThresholdReached = true;
        }
    }

    @Override
    public void onRenderedFirstFrame(AnalyticsListener.EventTime eventTime, Object output, long renderTimeMs) {
        ((EFragmentActivity) context).runOnUiThread(this::hideCover);
    }

    @Override
    public void onPlayerStateChanged(AnalyticsListener.EventTime eventTime, boolean playWhenReady, int playbackState) {
        ((EFragmentActivity) context).runOnUiThread(() -> handlePlaybackState(playbackState));
    }

    @Override
    public void onPlayerError(AnalyticsListener.EventTime eventTime, ExoPlaybackException error) {
        ((EFragmentActivity) context).runOnUiThread(() -> handlePlayerError(error));
    }


    /**
     * Any state other than buffering hides the loader; onPlaying is reported only while playing
     * and once a positive duration is known.
     */
    private void handlePlaybackState(int playbackState) {
        if (clearMode) {
            return;
        }
        // 2 is the buffering state
        if (playbackState == 2) {
            showLoading();
            if (stateListener != null) {
                stateListener.onPlayInterrupted(false);
            }
        } else {
            hideLoading();
            if (isPlaying() && stateListener != null) {
                if (getDuration() > 0) {
                    stateListener.onPlaying(getDuration());
                }
            }
        }
    }

    /**
     * A 250 ms fade; resetPlayback restores full alpha.
     */
    private void hideCover() {
        coverImage.animate()
            .alpha(0f)
            .setDuration(250)
            .start();
    }

    private void showLoading() {
        if (clearMode) {
            return;
        }
        loadingView.setVisibility(VISIBLE);
        loadingView.setCanLoading(true);
    }

    private void hideLoading() {
        if (clearMode) {
            return;
        }
        loadingView.setVisibility(GONE);
        loadingView.setCanLoading(false);
    }

    /**
     * Only errors whose message contains "403" reach the listener; every other error is dropped
     * here.
     */
    private void handlePlayerError(ExoPlaybackException error) {
        if (error != null && (error.getMessage().contains("403"))) {
            Logger.w("Current video url is 403 now");
            if (playErrorListener != null) {
                playErrorListener.onUrlForbidden();
            }
        }
    }

    /**
     * With repeat on, completion is not reported; each restart of a looping video is found by
     * checkProgress instead.
     */
    @Override
    public void setRepeatMode(int repeatMode) {
        super.setRepeatMode(repeatMode);
        // 0 means repeat is off
        if (repeatMode == Player.REPEAT_MODE_OFF) {
            setOnCompletionListener(this);
        } else {
            setOnCompletionListener(null);
        }
    }
}
