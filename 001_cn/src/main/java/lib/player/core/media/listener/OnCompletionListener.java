package lib.player.core.media.listener;

public interface OnCompletionListener {
    void onCompletion();
}
