/*
 * Looks up the cancel and open buttons of the dialog layout and points both at its onViewClicked,
 * passing the clicked view so one handler serves both. The buttons are remembered for unbind,
 * which detaches their listeners and throws if run a second time.
 */
package cn.zenrilia.calendar.google.module.main.component.widget.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class OpenNoticeDialog_ViewBinding implements Unbinder {
  private OpenNoticeDialog target;

  /**
   * Kept only so unbind can remove the listeners.
   */
  private View viewBtnCancel;
  private View viewBtnOpen;

  public OpenNoticeDialog_ViewBinding(final OpenNoticeDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onViewClicked'");
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
        throw new NullPointerException();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_open, "method 'onViewClicked'");
    viewBtnOpen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
        throw new NullPointerException();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is dropped before the listeners are removed, so a repeated call stops at the
    // check above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewBtnOpen.setOnClickListener(null);
    viewBtnOpen = null;
  }
}
