package cn.zenrilia.calendar.google.life.video;

/**
 * Told of player events by VideoPlayerController and LifeVideoPlayer; a listener overrides only
 * the events it handles.
 */
public interface PlaybackListener {
    default void onPrepared() {
    }

    default void onCompletion() {
    }

    default void onError() {
    }

    default void onBufferingStart() {
    }

    default void onBufferingEnd() {
    }

    default void onSeekComplete() {
    }

    default void onStart() {
    }

    default void onPause() {
    }

    default void onResume() {
    }

    default void onStop() {
    }

    default void onProgress() {
    }

    default void onSizeChanged() {
    }
}
