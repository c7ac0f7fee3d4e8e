/*
 * Looks up the card's annotated views by id, assigns them to its fields, and routes a debounced
 * click on the "more" text to onViewClicked. unbind clears those fields and the listener, and a
 * second call throws.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

public class CalendarActivityRemindCard_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private CalendarActivityRemindCard target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View calendarMoreTvView;

  public CalendarActivityRemindCard_ViewBinding(final CalendarActivityRemindCard target,
      View source) {
    this.target = target;

    View view;
    target.calendarRemindParent = Utils.findRequiredViewAsType(source, R.id.calendar_remind_parent, "field 'calendarRemindParent'", LinearLayout.class);
    target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.calendar_remind_layout, "field 'mConstraintLayout'", ConstraintLayout.class);
    target.mConstraintActivityRemindTitle = Utils.findRequiredViewAsType(source, R.id.constraint_activity_remind_title, "field 'mConstraintActivityRemindTitle'", TextView.class);
    // findRequiredView throws when the id is absent, and its message names both the field and the
    // method.
    view = Utils.findRequiredView(source, R.id.calendar_more_tv, "field 'mCalendarMoreTv' and method 'onViewClicked'");
    target.mCalendarMoreTv = Utils.castView(view, R.id.calendar_more_tv, "field 'mCalendarMoreTv'", TextView.class);
    calendarMoreTvView = view;
    // The debouncing listener drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CalendarActivityRemindCard target = this.target;
    // A second unbind throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendarRemindParent = null;
    target.mConstraintLayout = null;
    target.mConstraintActivityRemindTitle = null;
    target.mCalendarMoreTv = null;

    calendarMoreTvView.setOnClickListener(null);
    calendarMoreTvView = null;
  }
}
