/*
 * Binds a SelectTimeDialog to its layout. The wheel and the two icon text views go into the
 * dialog's fields, and the close and confirm layouts get debounced click listeners. Both listeners
 * call onViewClicked, which tells them apart by view id. unbind clears the fields and listeners,
 * and a second call throws IllegalStateException.
 */
package cn.zenrilia.calendar.google.module.mine.component.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.tools.wheel.WheelView;

public class SelectTimeDialog_ViewBinding implements Unbinder {
  private SelectTimeDialog target;

  private View viewClose;

  private View viewSure;

  public SelectTimeDialog_ViewBinding(SelectTimeDialog target, View source) {
    this.target = target;

    View view;
    target.mWvSnooze = Utils.findRequiredViewAsType(source, R.id.wv_snooze, "field 'mWvSnooze'", WheelView.class);
    target.mDialogIconClose = Utils.findRequiredViewAsType(source, R.id.dialog_icon_close, "field 'mDialogIconClose'", TextView.class);
    target.mDialogIconSure = Utils.findRequiredViewAsType(source, R.id.dialog_icon_sure, "field 'mDialogIconSure'", TextView.class);
    // The click targets are the surrounding layouts, not the icon text views, so only their
    // references are kept here, for unbind.
    view = Utils.findRequiredView(source, R.id.dialog_layout_close, "method 'onViewClicked'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_layout_sure, "method 'onViewClicked'");
    viewSure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SelectTimeDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes any later unbind call hit the check above.
    this.target = null;

    target.mWvSnooze = null;
    target.mDialogIconClose = null;
    target.mDialogIconSure = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
    viewSure.setOnClickListener(null);
    viewSure = null;
  }
}
