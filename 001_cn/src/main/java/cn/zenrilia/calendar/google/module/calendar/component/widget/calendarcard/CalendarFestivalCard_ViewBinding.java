/*
 * Connects a CalendarFestivalCard to its inflated layout. The constructor looks up three required
 * views and stores them in the card's fields, then wires debounced clicks on the share view to
 * onViewClicked. unbind reverses this by nulling those fields and the listener, and it refuses a
 * second call.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class CalendarFestivalCard_ViewBinding implements Unbinder {
  private CalendarFestivalCard target;

  /**
   * Kept only so unbind can remove its listener.
   */
  private View shareView;

  @UiThread
  public CalendarFestivalCard_ViewBinding(final CalendarFestivalCard target, View source) {
    this.target = target;

    View view;
    target.mCalendarFestivalParent = Utils.findRequiredViewAsType(source, R.id.calendar_festival_parent, "field 'mCalendarFestivalParent'", LinearLayout.class);
    target.llParent = Utils.findRequiredViewAsType(source, R.id.cl_parent, "field 'llParent'", ConstraintLayout.class);
    target.calendarAstroTitleTv = Utils.findRequiredViewAsType(source, R.id.calendarAstroTitleTv, "field 'calendarAstroTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_share, "method 'onViewClicked'");
    shareView = view;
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
    CalendarFestivalCard target = this.target;
    // Clearing target first makes a second unbind throw here instead of touching fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCalendarFestivalParent = null;
    target.llParent = null;
    target.calendarAstroTitleTv = null;

    shareView.setOnClickListener(null);
    shareView = null;
  }
}
