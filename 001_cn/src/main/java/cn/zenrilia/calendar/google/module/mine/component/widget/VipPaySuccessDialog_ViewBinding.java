/*
 * Binds VipPaySuccessDialog to its layout. The required date text view is stored in the dialog's
 * field. The continue button gets a debounced listener that calls the no-argument onViewClicked.
 */
package cn.zenrilia.calendar.google.module.mine.component.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class VipPaySuccessDialog_ViewBinding implements Unbinder {
  private VipPaySuccessDialog target;

  private View openContinueTxtView;

  @UiThread
  public VipPaySuccessDialog_ViewBinding(final VipPaySuccessDialog target, View source) {
    this.target = target;

    View view;
    target.mPaySuccessDateTxt = Utils.findRequiredViewAsType(source, R.id.pay_success_date_txt, "field 'mPaySuccessDateTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.open_continue_txt, "method 'onViewClicked'");
    // Stored only so unbind can detach the listener, since the button has no field on the dialog.
    openContinueTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VipPaySuccessDialog target = this.target;
    // Unbinding twice throws; the local copy lets the dialog's field be cleared after this.target
    // is nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPaySuccessDateTxt = null;

    openContinueTxtView.setOnClickListener(null);
    openContinueTxtView = null;
  }
}
