package lib.player.core.media.listener;

public interface OnPreparedListener {
    void onPrepared();
}
