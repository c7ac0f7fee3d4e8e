/*
 * Connects TodayVideoDetailActivity to its inflated layout: the constructor looks up the top
 * layout and the back icon, failing if either is missing, and routes back-icon clicks to
 * onViewClicked. unbind reverses this and may run only once.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class TodayVideoDetailActivity_ViewBinding implements Unbinder {
  private TodayVideoDetailActivity target;

  private View viewOnClick;

  public TodayVideoDetailActivity_ViewBinding(TodayVideoDetailActivity target, View source) {
    this.target = target;

    target.mVideoTopLayout = Utils.findRequiredViewAsType(source, R.id.fl_video_top_layout, "field 'mVideoTopLayout'", RelativeLayout.class);
    viewOnClick = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    // The debouncing listener drops clicks that arrive too close together, so a rapid double tap
    // does not call onViewClicked twice.
    viewOnClick.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TodayVideoDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoTopLayout = null;

    viewOnClick.setOnClickListener(null);
    viewOnClick = null;
  }
}
