package video.mivevik.droid.player.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;

import lib.player.core.media.listener.OnCompletionListener;
import lib.player.core.media.listener.OnPreparedListener;
import media.video.player.core.LoadControlManager;
import player.source.factory.BaseSourceFactory;
import player.source.factory.DashSourceFactory;
import player.source.factory.HlsSourceFactory;
import player.source.factory.ProgressiveSourceFactory;
import player.source.factory.SsSourceFactory;
import video.mivevik.droid.player.core.video.scale.ScaleType;

/**
 * Plays one video with ExoPlayer into a TextureView that fills this view and is scaled about its
 * centre to the ScaleType. The source factory is
 * chosen from the URI's stream type, the load control comes from LoadControlManager, and the
 * attached PlaybackController is told the duration once the player is ready.
 */
public class VideoView extends RelativeLayout implements Player.Listener {
    private static final String USER_AGENT = "VideoView";

    protected PlaybackController playbackController;
    private final TextureView textureView;
    private SimpleExoPlayer player;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private AnalyticsListener analyticsListener;
    private boolean releaseOnDetachFromWindow = true;
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private Uri videoUri;
    private boolean prepared;
    private int repeatMode = Player.REPEAT_MODE_OFF;
    private float volume = 1f;
    private int videoWidth;
    private int videoHeight;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textureView = new TextureView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(textureView, params);
    }

    private SimpleExoPlayer getPlayer() {
        if (player == null) {
            SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(getContext());
            LoadControl loadControl = LoadControlManager.getLoadControl();
            if (loadControl != null) {
                builder.setLoadControl(loadControl);
            }
            player = builder.build();
            player.setVideoTextureView(textureView);
            player.addListener(this);
            if (analyticsListener != null) {
                player.addAnalyticsListener(analyticsListener);
            }
            player.setRepeatMode(repeatMode);
            player.setVolume(volume);
        }
        return player;
    }

    private BaseSourceFactory getSourceFactory(Uri uri) {
        switch (Util.inferContentType(uri)) {
            case com.google.android.exoplayer2.C.TYPE_HLS:
                return new HlsSourceFactory();
            case com.google.android.exoplayer2.C.TYPE_DASH:
                return new DashSourceFactory();
            case com.google.android.exoplayer2.C.TYPE_SS:
                return new SsSourceFactory();
            default:
                return new ProgressiveSourceFactory();
        }
    }

    public void setVideoPath(String path) {
        setVideoURI(path == null ? null : Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
        prepared = false;
        SimpleExoPlayer exoPlayer = getPlayer();
        if (uri == null) {
            exoPlayer.stop();
            exoPlayer.clearMediaItems();
            return;
        }
        MediaSource source = getSourceFactory(uri).createMediaSource(getContext(), uri, USER_AGENT, null, null);
        exoPlayer.setMediaSource(source);
        exoPlayer.prepare();
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    /**
     * Starts playing the current source; false when no source has been set.
     */
    public boolean startPlay() {
        if (videoUri == null) {
            return false;
        }
        start();
        return true;
    }

    public void start() {
        SimpleExoPlayer exoPlayer = getPlayer();
        if (exoPlayer.getPlaybackState() == Player.STATE_IDLE && videoUri != null) {
            setVideoURI(videoUri);
        }
        exoPlayer.setPlayWhenReady(true);
    }

    public void pause() {
        pause(false);
    }

    /**
     * Pauses playback. transientFocusLoss tells a pause for a short audio focus loss from one the
     * user asked for; this view holds no audio focus of its own, so both pause alike.
     */
    public void pause(boolean transientFocusLoss) {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void stop() {
        stop(false);
    }

    /**
     * Stops loading and playback; with clearResetState the source is dropped too, so start() has
     * nothing to resume.
     */
    public void stop(boolean clearResetState) {
        if (player != null) {
            player.stop();
            if (clearResetState) {
                player.clearMediaItems();
                videoUri = null;
            }
        }
        prepared = false;
    }

    /**
     * Plays the current source again from the start once it has ended or stopped; false while it
     * is still loading or playing, or when no source is set.
     */
    public boolean restart() {
        if (videoUri == null || player == null) {
            return false;
        }
        int state = player.getPlaybackState();
        if (state != Player.STATE_IDLE && state != Player.STATE_ENDED) {
            return false;
        }
        if (state == Player.STATE_IDLE) {
            setVideoURI(videoUri);
        }
        player.seekTo(0);
        start();
        return true;
    }

    /**
     * Stops playback and drops the source, leaving the view ready for setVideoPath.
     */
    public void reset() {
        stop(true);
    }

    public void release() {
        if (player != null) {
            player.removeListener(this);
            player.release();
            player = null;
        }
        prepared = false;
    }

    public void seekTo(long positionMs) {
        if (player != null) {
            player.seekTo(positionMs);
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public long getDuration() {
        if (player == null || !prepared) {
            return 0;
        }
        long duration = player.getDuration();
        return duration < 0 ? 0 : duration;
    }

    public int getBufferPercentage() {
        return player == null ? 0 : player.getBufferedPercentage();
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (player != null) {
            player.setVolume(volume);
        }
    }

    public float getPlaybackSpeed() {
        return player == null ? 1f : player.getPlaybackParameters().speed;
    }

    public void setPlaybackSpeed(float speed) {
        getPlayer().setPlaybackSpeed(speed);
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        if (player != null) {
            player.setRepeatMode(repeatMode);
        }
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        applyScale();
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setControls(PlaybackController controls) {
        if (playbackController != null && playbackController != controls) {
            playbackController.detachVideoView(this);
        }
        playbackController = controls;
        if (controls != null) {
            controls.attachVideoView(this);
        }
    }

    public PlaybackController getControls() {
        return playbackController;
    }

    public void setAnalyticsListener(AnalyticsListener listener) {
        if (player != null && analyticsListener != null) {
            player.removeAnalyticsListener(analyticsListener);
        }
        analyticsListener = listener;
        if (player != null && listener != null) {
            player.addAnalyticsListener(listener);
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setReleaseOnDetachFromWindow(boolean releaseOnDetach) {
        releaseOnDetachFromWindow = releaseOnDetach;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_READY && !prepared) {
            prepared = true;
            if (playbackController != null) {
                playbackController.setDuration(getDuration());
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared();
            }
        } else if (state == Player.STATE_ENDED) {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion();
            }
        }
    }

    @Override
    public void onVideoSizeChanged(@NonNull VideoSize videoSize) {
        videoWidth = videoSize.width;
        videoHeight = videoSize.height;
        applyScale();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyScale();
    }

    /**
     * The TextureView stretches the frame over the whole view; scaling it about its centre gives
     * the frame the size that the ScaleType asks for, and the view clips what lies outside.
     */
    private void applyScale() {
        int width = getWidth();
        int height = getHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0 || scaleType == ScaleType.FIT_XY) {
            textureView.setScaleX(1f);
            textureView.setScaleY(1f);
            return;
        }
        float fit = Math.min((float) width / videoWidth, (float) height / videoHeight);
        float crop = Math.max((float) width / videoWidth, (float) height / videoHeight);
        float scale;
        switch (scaleType) {
            case CENTER_CROP:
                scale = crop;
                break;
            case CENTER:
            case NONE:
                scale = 1f;
                break;
            case CENTER_INSIDE:
                scale = Math.min(1f, fit);
                break;
            default:
                scale = fit;
                break;
        }
        textureView.setScaleX(videoWidth * scale / width);
        textureView.setScaleY(videoHeight * scale / height);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (releaseOnDetachFromWindow) {
            release();
        }
    }
}
