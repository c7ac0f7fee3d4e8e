/*
 * Static counterparts of VideoControlsView methods, each taking the controls as its first
 * argument. Every body here is empty, so each call returns without touching the view.
 */
package cn.zenrilia.calendar.google.common.component.widget.video;

import android.widget.ImageView;

import cn.zenrilia.calendar.google.module.pgc.component.widget.PgcVideoView;

public final class VideoControlsKt {
  /** 视频播放器播放状态更新时回调 */
  public static void setPlayState(VideoControlsView $this$setPlayState, int state) {}

  public static void resetControls(VideoControlsView $this$resetControls) {}

  public static void setCover(VideoControlsView $this$setCover, String coverUrl, ImageView.ScaleType scaleType) {}

  public static void updateProgress(VideoControlsView $this$updateProgress, long elapsed, int duration) {}

  /**
   * The two setVideoView overloads are picked at compile time from the declared type of the player
   * argument.
   */
  public static void setVideoView(VideoControlsView $this$setVideoView, WeVideoView videoPlayer) {}

  public static void setVideoTitle(VideoControlsView $this$setVideoTitle, String title) {}

  public static void setVideoView(VideoControlsView $this$setVideoView, PgcVideoView videoPlayer) {}
}
