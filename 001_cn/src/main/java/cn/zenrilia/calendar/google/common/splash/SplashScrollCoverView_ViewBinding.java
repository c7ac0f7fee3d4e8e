/*
 * Binds mArrowImg and routes clicks on the arrow area and the top-right view to
 * SplashScrollCoverView.onViewClicked. It keeps both views so unbind can remove their listeners.
 */
package cn.zenrilia.calendar.google.common.splash;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class SplashScrollCoverView_ViewBinding implements Unbinder {
  private SplashScrollCoverView target;

  private View arrowLayoutView;

  private View topRightView;

  public SplashScrollCoverView_ViewBinding(final SplashScrollCoverView target, View source) {
    this.target = target;

    View view;
    target.mArrowImg = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'mArrowImg'", ImageView.class);
    // No field holds this view, so the string names the method that needs it in the missing-view
    // error.
    view = Utils.findRequiredView(source, R.id.layout_arrow, "method 'onViewClicked'");
    arrowLayoutView = view;
    // DebouncingOnClickListener filters out rapid repeated clicks, so a double tap does not fire
    // onSwipeUp twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_right_light_view, "method 'onViewClicked'");
    topRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SplashScrollCoverView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mArrowImg = null;

    // Removing the listeners lets the views stop holding the target through the anonymous classes.
    arrowLayoutView.setOnClickListener(null);
    arrowLayoutView = null;
    topRightView.setOnClickListener(null);
    topRightView = null;
  }
}
