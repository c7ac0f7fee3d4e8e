/*
 * Binds the two buttons of VipPayCancelDialog without storing any fields on it. Each button gets a
 * debounced listener that forwards the clicked view to onViewClicked, which tells the buttons
 * apart by id.
 */
package cn.zenrilia.calendar.google.module.mine.component.widget;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class VipPayCancelDialog_ViewBinding implements Unbinder {
  private VipPayCancelDialog target;

  private View continuePayTxtView;

  private View cancelTxtView;

  @UiThread
  public VipPayCancelDialog_ViewBinding(final VipPayCancelDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.continue_pay_txt, "method 'onViewClicked'");
    // Held only so unbind can detach this listener, since the dialog keeps no field for this view.
    continuePayTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_txt, "method 'onViewClicked'");
    cancelTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Calling unbind twice throws; target is nulled before the listeners are removed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners lets the views drop the anonymous listener objects, which hold the
    // dialog.
    continuePayTxtView.setOnClickListener(null);
    continuePayTxtView = null;
    cancelTxtView.setOnClickListener(null);
    cancelTxtView = null;
  }
}
