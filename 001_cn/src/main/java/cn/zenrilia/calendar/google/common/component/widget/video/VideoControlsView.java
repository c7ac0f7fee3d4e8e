/*
 * Contract for a video player's overlay controls. Besides the PlaybackController callbacks it
 * redeclares, it accepts a cover, a title, a locked coin value and the player to drive. It also
 * shows completion and error states.
 */
package cn.zenrilia.calendar.google.common.component.widget.video;

import android.widget.ImageView;

import cn.zenrilia.calendar.google.module.pgc.component.widget.PgcVideoView;

import video.mivevik.droid.player.ui.widget.PlaybackController;

public interface VideoControlsView extends PlaybackController {
    void setCover(String coverUrl, ImageView.ScaleType scaleType);

    void setLockedCoin(int coin);

    void setVideoTitle(String title);

    void setVideoView(WeVideoView videoPlayer);

    void setVideoView(PgcVideoView videoPlayer);

    void showComplete();

    void showError();

    @Override
    void hide();

    @Override
    void onProgress(long elapsed, int duration);

    @Override
    void setPlayState(int state);
}
