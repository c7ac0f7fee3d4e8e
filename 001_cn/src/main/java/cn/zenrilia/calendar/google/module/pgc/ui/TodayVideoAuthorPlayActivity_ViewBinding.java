/*
 * Connects a TodayVideoAuthorPlayActivity to its inflated layout. The constructor finds the
 * toolbar title text and the top video layout and stores them in the activity's fields. It also
 * sends debounced clicks on the toolbar back button to onViewClicked. unbind undoes all of this
 * once.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class TodayVideoAuthorPlayActivity_ViewBinding implements Unbinder {
  private TodayVideoAuthorPlayActivity target;

  /**
   * Kept so unbind can remove the click listener it set here.
   */
  private View backView;

  public TodayVideoAuthorPlayActivity_ViewBinding(final TodayVideoAuthorPlayActivity target,
      View source) {
    this.target = target;

    View view;
    target.mToolBarTitleTxt = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mToolBarTitleTxt'", TextView.class);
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
    TodayVideoAuthorPlayActivity target = this.target;
    // A second unbind call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBarTitleTxt = null;
    target.mVideoTopLayout = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
