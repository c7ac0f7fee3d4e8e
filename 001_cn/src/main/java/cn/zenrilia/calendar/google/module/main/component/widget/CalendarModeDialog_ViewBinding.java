/*
 * Wires CalendarModeDialog's bindings. It finds the mode RecyclerView and attaches a debounced
 * click listener to calendar_parent that calls onCalendarParentClick. unbind clears the field and
 * detaches the listener, and it may run only once.
 */
package cn.zenrilia.calendar.google.module.main.component.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class CalendarModeDialog_ViewBinding implements Unbinder {
  private CalendarModeDialog target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View calendarParentView;

  public CalendarModeDialog_ViewBinding(final CalendarModeDialog target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.mode_recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.calendar_parent, "method 'onCalendarParentClick'");
    calendarParentView = view;
    // The debouncing listener ignores a repeat click that arrives before the previous one has been
    // handled, so one tap triggers a single dismiss.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCalendarParentClick();
      }
    });
  }

  @Override
  public void unbind() {
    CalendarModeDialog target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    calendarParentView.setOnClickListener(null);
    calendarParentView = null;
  }
}
