/*
 * Routes taps on the view and close buttons of the notice layout to the dialog's single
 * onViewClicked, which branches on the clicked id. Both views are kept so unbind can detach their
 * debounced listeners, and unbind throws if called twice.
 */
package cn.zenrilia.calendar.google.module.main.component.widget.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class NoticeOpenDialog_ViewBinding implements Unbinder {
  private NoticeOpenDialog target;

  private View viewBtnView;
  private View viewBtnClose;

  public NoticeOpenDialog_ViewBinding(final NoticeOpenDialog target, View source) {
    this.target = target;

    View view;
    // A missing id fails here at bind time, with the handler name in the error message.
    view = Utils.findRequiredView(source, R.id.btn_view, "method 'onViewClicked'");
    viewBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.notice_close_btn, "method 'onViewClicked'");
    viewBtnClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewBtnView.setOnClickListener(null);
    viewBtnView = null;
    viewBtnClose.setOnClickListener(null);
    viewBtnClose = null;
  }
}
