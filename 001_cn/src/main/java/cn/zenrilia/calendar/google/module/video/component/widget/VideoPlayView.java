/*
 * A video widget that stacks a cover image, a bottom shadow strip, a thin progress bar, a loading
 * indicator and a centered play button over the player, and passes player events on to listeners
 * set by the caller. Player callbacks for prepared, state change, error, first frame and
 * completion are moved onto the UI thread through the hosting EFragmentActivity before they touch
 * views or listeners, so the context must be that activity. Starting playback begins a 50 ms
 * polling chain on a DelayedHandler that moves the progress bar, detects replays and reports three
 * seconds played once. Stopping or releasing the view cancels that chain. Clear mode hides the
 * overlays and blocks loading, progress and state-listener updates.
 */
package cn.zenrilia.calendar.google.module.video.component.widget;

import app.core.log.Logger;
import app.image.glide.ImageLoaderHolder;
import lib.android.support.os.handler.delay.DelayedHandler;
import app.image.glide.ImageLoader;

import lib.player.core.media.listener.OnCompletionListener;
import lib.player.core.media.listener.OnPreparedListener;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.analytics.AnalyticsListener;

import video.mivevik.droid.player.ui.widget.VideoView;
import com.google.android.exoplayer2.Player;

public class VideoPlayView extends VideoView implements
        OnPreparedListener,
        OnCompletionListener,
        AnalyticsListener {

    /**
     * Latch that makes onPlayedThreeSeconds fire once per pass through the video. It is cleared by
     * resetProgress and when a replay is detected.
     */
    private boolean hasPassed3s = false;
    private ImageView coverImage;
    private ProgressBar progressBar;
    private VideoLoadingView loadingView;
    private ImageView playButton;
    private View shadowView;
    private Context context;
    private Animation controlsAnimation;
    /**
     * Runs the progress polling chain. Calling removeCallbacksAndMessages(null) on it is how every
     * path cancels that chain.
     */
    private DelayedHandler progressHandler;
    /**
     * Created once and reused, so each postDelayed queues the same Runnable instance.
     */
    private Runnable progressRunnable;

    /**
     * When true, both the loading view and the progress bar stay GONE in every loading and
     * progress path.
     */
    private boolean hideProgress;
    /**
     * Position in ms from the previous poll. A smaller reading on the next poll is treated as a
     * replay.
     */
    private int lastPosition;

    private StateListener stateListener;
    private PlayErrorListener playErrorListener;
    private PreparedListener preparedListener;
    private VideoPlayListener videoPlayListener;
    private boolean clearMode;

    public VideoPlayView(Context context) {
        this(context, null);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Views are built before the prepared listener is registered, so a prepared callback never
        // finds the overlays missing.
        initViews(context);
        setOnPreparedListener(this);
    }

    private void initViews(Context context) {
        this.context = context;

        setAnalyticsListener(this);
        setReleaseOnDetachFromWindow(false);

        progressHandler = new DelayedHandler();

        // Children added later draw above earlier ones, so the stacking order is cover, shadow,
        // progress bar, loading view, play button.
        coverImage = new ImageView(context);
        addView(coverImage, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        shadowView = new View(context);
        shadowView.setBackgroundResource(R.drawable.shape_white_0_trans_00);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.context.getResources().getDimensionPixelSize(R.dimen.size_64));
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(shadowView, layoutParams);

        // Inflated with a null root, so the size and margins come only from progressParams.
        progressBar = (ProgressBar) LayoutInflater.from(this.context).inflate(R.layout.view_video_play_progressbar, null);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.context.getResources().getDimensionPixelSize(R.dimen.size_2));
        progressParams.bottomMargin = this.context.getResources().getDimensionPixelSize(R.dimen.size_16);
        progressParams.leftMargin = this.context.getResources().getDimensionPixelSize(R.dimen.size_8);
        progressParams.rightMargin = this.context.getResources().getDimensionPixelSize(R.dimen.size_8);
        progressParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(progressBar, progressParams);

        // Uses the same size, margins and bottom alignment as the progress bar. showLoading and
        // hideLoading swap which of the two is visible.
        loadingView =new VideoLoadingView(this.context);
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.context.getResources().getDimensionPixelSize(R.dimen.size_2));
        loadingParams.bottomMargin = this.context.getResources().getDimensionPixelSize(R.dimen.size_16);
        loadingParams.leftMargin = this.context.getResources().getDimensionPixelSize(R.dimen.size_8);
        loadingParams.rightMargin = this.context.getResources().getDimensionPixelSize(R.dimen.size_8);
        loadingParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(loadingView, loadingParams);
        loadingView.setVisibility(GONE);

        playButton = new ImageView(this.context);
        playButton.setImageResource(R.drawable.ic_play_black_32_80);
        playButton.setVisibility(GONE);
        RelativeLayout.LayoutParams playButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        playButtonParams.addRule(CENTER_IN_PARENT);
        addView(playButton, playButtonParams);

        controlsAnimation = AnimationUtils.loadAnimation(ApplicationManager.appContext, R.anim.fade_in);

    }

    /**
     * isPrimary swaps which of the two drawables goes into each slot of LoadOptions. Alpha is
     * reset to 1 to undo an earlier fadeOutCover.
     */
    public void setCoverImage(String url, ImageView.ScaleType scaleType, boolean isPrimary) {
        ImageLoaderHolder.getInstance().displayAuto(getContext(), coverImage, url,
                new ImageLoader.LoadOptions(isPrimary ? R.drawable.ic_y_4_3_image_network : R.drawable.ic_y_4_3_image_work, isPrimary ? R.drawable.ic_y_4_3_image_work : R.drawable.ic_y_4_3_image_network, scaleType));
        coverImage.setAlpha(1f);
    }

    /**
     * Called when the first frame is rendered, so the cover stays up until the video can be seen.
     */
    private void fadeOutCover() {
        coverImage.animate().alpha(0f).setDuration(250L).start();
    }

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
    public void onPlayerStateChanged(AnalyticsListener.EventTime eventTime, boolean playWhenReady, int playbackState) {
        ((EFragmentActivity) context).runOnUiThread(() -> onPlayerStateChanged(playbackState));
    }

    /**
     * Buffering shows the loading view and reports a non-user interruption. Any other state hides
     * it and reports onPlaying only when playback is running with a positive duration.
     */
    private void onPlayerStateChanged(int playbackState) {
        if (clearMode) return;
        // 2: buffering
        if (playbackState == 2) {
            showLoading();
            if (stateListener != null) stateListener.onPlayInterrupted(false);
        } else {
            hideLoading();
            if (isPlaying() && stateListener != null && getDuration() > 0) {
                stateListener.onPlaying(getDuration());
            }
        }
    }

    @Override
    public void onPlayerError(AnalyticsListener.EventTime eventTime, ExoPlaybackException error) {
        ((EFragmentActivity) context).runOnUiThread(() -> handlePlayError(error));
    }

    /**
     * Only errors whose message contains "403" reach the listener. All other errors are dropped
     * here.
     */
    private void handlePlayError(ExoPlaybackException error) {
        // the video url is no longer accessible
        if (error != null && error.getMessage().contains("403")) {
            Logger.w("Current video url is 403 now");
            if (playErrorListener != null)
                playErrorListener.onUrlForbidden();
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
     * The pause notification is sent after the player has paused, on the UI thread.
     */
    @Override
    public void pause() {
        super.pause();
        ((EFragmentActivity) context).runOnUiThread(this::notifyPause);
    }

    private void notifyPause() {
        if (videoPlayListener != null) {
            videoPlayListener.onPlayPause();
        }
    }

    /**
     * Cancels pending progress polls so the chain stops reading positions from the released
     * player.
     */
    @Override
    public void release() {
        super.release();
        DelayedHandler handler = progressHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Activity.runOnUiThread runs the action at once when already on the UI thread, so in that
     * case onPlayStart fires before super.startPlay runs.
     */
    @Override
    public boolean startPlay() {
        ((EFragmentActivity) context).runOnUiThread(this::handlePlayStart);
        return super.startPlay();
    }

    /**
     * Posts the first poll. After that, scheduleProgressUpdate and updateProgress keep the chain
     * going.
     */
    private void handlePlayStart() {
        if (videoPlayListener != null) {
            videoPlayListener.onPlayStart();
        }
        if (clearMode) return;
        playButton.setVisibility(View.GONE);
        progressHandler.post(this::scheduleProgressUpdate);
    }

    @Override
    public void start() {
        super.start();
        ((EFragmentActivity) context).runOnUiThread(this::handlePlayStartWithFocus);

    }

    /**
     * Shows the loading indicator in place of the progress bar and enables its animation, unless
     * hideProgress hides both.
     */
    private void showLoading() {
        if (clearMode) return;
        if (hideProgress) {
            loadingView.setVisibility(GONE);
            progressBar.setVisibility(GONE);
        } else {
            loadingView.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            loadingView.setCanLoading(true);
        }
    }

    /**
     * Opposite of showLoading: the progress bar comes back and the loading animation is disabled.
     */
    private void hideLoading() {
        if (clearMode) return;
        if (hideProgress) {
            loadingView.setVisibility(GONE);
            progressBar.setVisibility(GONE);
        } else {
            loadingView.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
            loadingView.setCanLoading(false);
        }
    }

    /**
     * Clears queued polls before posting a new one, so repeated start calls leave a single chain.
     * Then it requests music-stream audio focus with no focus listener. A failure is only logged
     * and playback goes on.
     */
    private void handlePlayStartWithFocus() {
        if (videoPlayListener != null) {
            videoPlayListener.onPlayStart();
        }
        if (clearMode) return;
        playButton.setVisibility(View.GONE);
        progressHandler.removeCallbacksAndMessages(null);
        progressHandler.post(this::scheduleProgressUpdate);
        try {
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * The reset is queued before super.stop, so resetProgress may read the duration before or
     * after the player stops, depending on the calling thread.
     */
    @Override
    public void stop() {
        ((EFragmentActivity) context).runOnUiThread(this::handlePlayReset);
        super.stop();
    }

    /**
     * Puts the cover back at full alpha, so the next start shows it until the first frame fades it
     * out again.
     */
    private void handlePlayReset() {
        resetProgress();
        progressHandler.removeCallbacksAndMessages(null);
        coverImage.setAlpha(1f);
        if (videoPlayListener != null) {
            videoPlayListener.onPlayStop();
        }
    }

    @Override
    public void onRenderedFirstFrame(AnalyticsListener.EventTime eventTime, Object output, long renderTimeMs) {
        ((EFragmentActivity) context).runOnUiThread(this::fadeOutCover);
    }

    /**
     * A 50 ms delay gives about 20 progress updates a second. The chain ends when the handler is
     * cleared or clear mode is turned on.
     */
    private void scheduleProgressUpdate() {
        if (clearMode) return;
        if (progressRunnable == null) {
            progressRunnable = this::updateProgress;
        }
        progressHandler.postDelayed(progressRunnable, 50L);
    }

    /**
     * Clears the replay and three-second tracking, then zeroes both progress values with max set
     * to the current duration.
     */
    private void resetProgress() {
        if (clearMode) return;
        lastPosition = 0;
        hasPassed3s = false;
        if (hideProgress) {
            progressBar.setVisibility(GONE);
            return;
        }
        progressBar.setMax((int) getDuration());
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
    }

    /**
     * Example: duration 10000 ms at 40% buffered gives a secondary progress of 0.01 × 40 × 10000 =
     * 4000. If the last poll read 9950 and this one reads 120, the position went backwards, so
     * onReplay fires and the latch resets. The first poll above 3000 ms, say 3020, fires
     * onPlayedThreeSeconds once.
     */
    private void updateProgress() {
        if (clearMode) return;
        progressBar.setMax((int) getDuration());
        int currentPosition = (int) (getCurrentPosition());
        // handle replay event
        if (currentPosition < lastPosition) {
            hasPassed3s = false;
            if (stateListener != null) stateListener.onReplay();
        }
        lastPosition = currentPosition;
        progressBar.setProgress(currentPosition);
        progressBar.setSecondaryProgress((int) (0.01f * getBufferPercentage() * getDuration()));
        scheduleProgressUpdate();
        // Checked after rescheduling, so a listener exception here still leaves the next poll
        // queued.
        if (lastPosition > 3000 && !hasPassed3s) {
            if (stateListener != null) stateListener.onPlayedThreeSeconds();
            hasPassed3s = true;
        }
    }

    /**
     * A visible play button means the view is paused by the user. Tapping resumes; otherwise it
     * pauses, shows the button with a fade-in and reports a user interruption.
     */
    public void toggleControls() {
        if (clearMode) return;
        if (playButton.getVisibility() == View.VISIBLE) {
            playButton.setVisibility(View.GONE);
            start();
        } else {
            pause();
            playButton.setVisibility(View.VISIBLE);
            try {
                playButton.startAnimation(controlsAnimation);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (stateListener != null) stateListener.onPlayInterrupted(true);
        }
    }

    public void setClearMode(boolean clearMode) {
        this.clearMode = clearMode;
        // Turning clear mode off shows the shadow again. The other overlays return on the next
        // loading or progress update.
        if (clearMode) {
            shadowView.setVisibility(GONE);
            progressBar.setVisibility(GONE);
            loadingView.setVisibility(GONE);
            playButton.setVisibility(GONE);
        } else {
            shadowView.setVisibility(VISIBLE);
        }
    }

    /**
     * Takes effect only on the next showLoading, hideLoading or resetProgress call; the current
     * overlay visibility is left as it is.
     */
    public void setHideProgress(boolean hideProgress) {
        this.hideProgress = hideProgress;
    }

    public void setPlayErrorListener(PlayErrorListener playErrorListener) {
        this.playErrorListener = playErrorListener;
    }

    public void setPreparedListener(PreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    /**
     * The completion listener is set only when repeat is off. With repeat on, a loop shows up as a
     * replay in updateProgress instead of as onCompletion.
     */
    @Override
    public void setRepeatMode(int repeatMode) {
        super.setRepeatMode(repeatMode);
        // 0: repeat off
        if (repeatMode == Player.REPEAT_MODE_OFF) {
            setOnCompletionListener(this);
        } else {
            setOnCompletionListener(null);
        }
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setVideoPlayListener(VideoPlayListener videoPlayListener) {
        this.videoPlayListener = videoPlayListener;
    }

    /**
     * onPlayInterrupted gets true from toggleControls and false when buffering starts. Every
     * method here is called on the UI thread.
     */
    public interface StateListener {

        void onPlayInterrupted(boolean byUser);

        void onReplay();

        void onPlaying(long duration);

        void onPlayedThreeSeconds();
    }

    public interface PlayErrorListener {
        void onUrlForbidden();
    }

    public interface PreparedListener {
        void onPrepared();
    }

    /**
     * Called on the UI thread. onPlayStart fires even in clear mode, and onPlayComplete fires only
     * while repeat mode is off.
     */
    public interface VideoPlayListener {
        void onPlayStart();

        void onPlayStop();

        void onPlayPause();

        void onPlayComplete();
    }

}
