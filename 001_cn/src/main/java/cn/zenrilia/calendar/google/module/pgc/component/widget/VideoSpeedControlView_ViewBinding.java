/*
 * Binds VideoSpeedControlView in ButterKnife style. A debounced click on the dismiss view calls
 * the target's onClick. The five speed TextViews are collected into mSpeedTimesTxtArray. unbind
 * clears the target, the list and the dismiss listener, and throws if called a second time.
 */
package cn.zenrilia.calendar.google.module.pgc.component.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

public class VideoSpeedControlView_ViewBinding implements Unbinder {
  private VideoSpeedControlView target;

  private View dismissView;

  public VideoSpeedControlView_ViewBinding(final VideoSpeedControlView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, 2131298355, "method 'onClick'");
    dismissView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    // The lookup order here sets the list order, which the view matches by index to speedTimes, so
    // the first view found maps to 0.75f.
    target.mSpeedTimesTxtArray = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, 2131300806, "field 'mSpeedTimesTxtArray'", TextView.class),
        Utils.findRequiredViewAsType(source, 2131300804, "field 'mSpeedTimesTxtArray'", TextView.class),
        Utils.findRequiredViewAsType(source, 2131300802, "field 'mSpeedTimesTxtArray'", TextView.class),
        Utils.findRequiredViewAsType(source, 2131300803, "field 'mSpeedTimesTxtArray'", TextView.class),
        Utils.findRequiredViewAsType(source, 2131300805, "field 'mSpeedTimesTxtArray'", TextView.class));
  }

  @Override
  public void unbind() {
    VideoSpeedControlView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSpeedTimesTxtArray = null;

    dismissView.setOnClickListener(null);
    dismissView = null;
  }
}
