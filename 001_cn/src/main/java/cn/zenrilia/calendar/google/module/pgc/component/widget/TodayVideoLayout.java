/*
 * Hosts at most one WeVideoView that fills the whole frame, reports whether that video is playing,
 * and on request removes and resets it and tells a listener. A video view is adopted only when it
 * has no parent yet. Removal notifies the listener only when the view really was a child of this
 * layout.
 */
package cn.zenrilia.calendar.google.module.pgc.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.zenrilia.calendar.google.common.component.widget.video.WeVideoView;

public class TodayVideoLayout extends FrameLayout {

    private WeVideoView videoView;

    private VideoRemoveListener actionListener;

    public interface VideoRemoveListener {
        void onVideoRemoved();
    }

    public TodayVideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TodayVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A view that already has a parent, including this layout, is ignored, and the stored
     * reference stays unchanged.
     */
    public void attachVideoView(WeVideoView videoView) {
        if (videoView.getParent() == null) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(videoView, params);
            this.videoView = videoView;
        }
    }

    public boolean isPlaying() {
        if (videoView != null && videoView.getParent() != null) {
            return videoView.isPlayingVideo();
        }
        return false;
    }

    public void removeVideoView() {
        // indexOfChild guards the case where the view has since been moved into another parent.
        if (videoView != null && videoView.getParent() != null && indexOfChild(videoView) != -1) {
            removeView(videoView);
            videoView.reset();
            if (actionListener != null) {
                actionListener.onVideoRemoved();
            }
        }
    }

    public WeVideoView getVideoView() {
        return videoView;
    }

    public void setActionListener(VideoRemoveListener actionListener) {
        this.actionListener = actionListener;
    }
}
