/*
 * Binds the push-time dialog. It sets the two caption fields and routes the close and confirm
 * layouts to the dialog's onClick. It also builds the arrays of three time texts and three row
 * layouts, and loads the morning and evening string arrays from the source view's resources.
 * unbind clears the view fields and both listeners and throws when called twice; it leaves the
 * string arrays in place.
 */
package cn.zenrilia.calendar.google.module.health.component.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class SelectPushTimeDialog_ViewBinding implements Unbinder {
  private SelectPushTimeDialog target;

  /**
   * Both click sources are kept only so unbind can remove their listeners.
   */
  private View viewClose;

  private View viewConfirm;

  public SelectPushTimeDialog_ViewBinding(SelectPushTimeDialog target, View source) {
    this.target = target;

    View view;
    target.mDialogCloseTxt = Utils.findRequiredViewAsType(source, R.id.dialog_close_txt, "field 'mDialogCloseTxt'", TextView.class);
    target.mDialogConfirmTxt = Utils.findRequiredViewAsType(source, R.id.dialog_confirm_txt, "field 'mDialogConfirmTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dialog_close_layout, "method 'onClick'");
    viewClose = view;
    // Debouncing drops quick repeated taps, so one confirm tap saves and notifies once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_confirm_layout, "method 'onClick'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The three required lookups run in order, so index 0 to 2 in the array matches the row order
    // the dialog's listeners use. Since every lookup is required, filtering nulls still leaves
    // three entries.
    target.mTimesArrayTxt = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.time_one_txt, "field 'mTimesArrayTxt'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.time_two_txt, "field 'mTimesArrayTxt'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.time_three_txt, "field 'mTimesArrayTxt'", TextView.class));
    target.mTimesArrayLayout = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.time_one_layout, "field 'mTimesArrayLayout'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.time_two_layout, "field 'mTimesArrayLayout'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.time_three_layout, "field 'mTimesArrayLayout'", LinearLayout.class));
    // The string arrays come from the resources of the source view's context.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mMorningTimeArray = res.getStringArray(R.array.morning_time);
    target.mEveningTimeArray = res.getStringArray(R.array.evening_time);
  }

  @Override
  public void unbind() {
    SelectPushTimeDialog target = this.target;
    // The check fails on a second call because the target is cleared right after it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDialogCloseTxt = null;
    target.mDialogConfirmTxt = null;
    // Only view references are cleared; the morning and evening string arrays stay set on the
    // dialog.
    target.mTimesArrayTxt = null;
    target.mTimesArrayLayout = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
