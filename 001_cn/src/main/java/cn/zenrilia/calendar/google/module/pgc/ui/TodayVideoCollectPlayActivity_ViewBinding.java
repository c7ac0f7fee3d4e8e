/*
 * Connects a TodayVideoCollectPlayActivity to its layout. The constructor assigns the required top
 * video layout to mVideoTopLayout. It also sends debounced back-button clicks to onViewClicked,
 * which goes through onBackPressed. unbind clears the field and detaches the listener, and it can
 * be called only once.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class TodayVideoCollectPlayActivity_ViewBinding implements Unbinder {
  private TodayVideoCollectPlayActivity target;

  /**
   * Holds the back button so unbind can remove the listener it set here.
   */
  private View backView;

  public TodayVideoCollectPlayActivity_ViewBinding(final TodayVideoCollectPlayActivity target,
      View source) {
    this.target = target;

    View view;
    target.mVideoTopLayout = Utils.findRequiredViewAsType(source, R.id.rl_video_top_layout, "field 'mVideoTopLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_toolbar_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TodayVideoCollectPlayActivity target = this.target;
    // Throws if bindings were already cleared, because target becomes null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoTopLayout = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
