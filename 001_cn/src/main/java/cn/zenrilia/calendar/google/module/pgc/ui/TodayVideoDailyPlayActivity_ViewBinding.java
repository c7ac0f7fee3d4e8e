/*
 * Binds the title and top-layout fields of TodayVideoDailyPlayActivity and sends taps on the back
 * area to onViewClicked. unbind clears the fields and the listener, and calling it a second time
 * throws.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class TodayVideoDailyPlayActivity_ViewBinding implements Unbinder {
  private TodayVideoDailyPlayActivity target;

  private View backView;

  public TodayVideoDailyPlayActivity_ViewBinding(final TodayVideoDailyPlayActivity target, View source) {
    this.target = target;

    View view;
    target.mToolBarTitleTxt = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mToolBarTitleTxt'", TextView.class);
    target.mVideoTopLayout = Utils.findRequiredViewAsType(source, R.id.video_top_layout, "field 'mVideoTopLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.fl_back_main_daily, "method 'onViewClicked'");
    backView = view;
    // Taps in quick succession are dropped, so one tap leads to a single onBackPressed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TodayVideoDailyPlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBarTitleTxt = null;
    target.mVideoTopLayout = null;

    // Removing the listener lets the back view stop holding a reference to the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
