/*
 * Declares what a playback control overlay must support: attaching and detaching a VideoView,
 * showing and hiding, and updates for progress, duration, loading, lock, seekability and an
 * integer play state.
 */
package video.mivevik.droid.player.ui.widget;

public interface PlaybackController {
    void release();

    void show();

    void hide();

    void onProgress(long position, int bufferedPercent);

    void attachVideoView(VideoView videoView);

    void setSeekable(boolean seekable);

    void setLocked(boolean locked);

    void detachVideoView(VideoView videoView);

    void setLoading(boolean isLoading);

    boolean isVisible();

    void setDuration(long duration);

    void setPlayState(int state);
}
