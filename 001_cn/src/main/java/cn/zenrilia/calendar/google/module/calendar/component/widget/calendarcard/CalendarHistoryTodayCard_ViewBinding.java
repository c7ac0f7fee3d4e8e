/*
 * Connects a CalendarHistoryTodayCard to its inflated layout. Each required view is looked up and
 * cast into the card's fields. The parent container is both stored in a field and given a
 * debounced click listener that calls onViewClicked. unbind clears those fields and the listener,
 * and it throws if called twice.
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

public class CalendarHistoryTodayCard_ViewBinding implements Unbinder {
  private CalendarHistoryTodayCard target;

  /**
   * The same view as mCalendarHistoryTodayParent, kept so unbind can remove the click listener
   * after the card's field is cleared.
   */
  private View parentView;

  @UiThread
  public CalendarHistoryTodayCard_ViewBinding(final CalendarHistoryTodayCard target, View source) {
    this.target = target;

    View view;
    target.calendarHistoryTodayDate = Utils.findRequiredViewAsType(source, R.id.calendar_history_today_date, "field 'calendarHistoryTodayDate'", TextView.class);
    target.calendarHistoryTodayMoreTxt = Utils.findRequiredViewAsType(source, R.id.calendar_history_today_more_txt, "field 'calendarHistoryTodayMoreTxt'", TextView.class);
    target.mCalendarHistoryItemParent = Utils.findRequiredViewAsType(source, R.id.calendar_history_item_parent, "field 'mCalendarHistoryItemParent'", LinearLayout.class);
    // The parent is found once as a plain View so it can serve as both field and click target;
    // castView then checks that it is a ConstraintLayout.
    view = Utils.findRequiredView(source, 2131297021, "field 'mCalendarHistoryTodayParent' and method 'onViewClicked'");
    target.mCalendarHistoryTodayParent = Utils.castView(view, 2131297021, "field 'mCalendarHistoryTodayParent'", ConstraintLayout.class);
    parentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.calendarHistoryTodayTitleTxt = Utils.findRequiredViewAsType(source, R.id.calendar_history_today_title_txt, "field 'calendarHistoryTodayTitleTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarHistoryTodayCard target = this.target;
    // A second unbind throws here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendarHistoryTodayDate = null;
    target.calendarHistoryTodayMoreTxt = null;
    target.mCalendarHistoryItemParent = null;
    target.mCalendarHistoryTodayParent = null;
    target.calendarHistoryTodayTitleTxt = null;

    parentView.setOnClickListener(null);
    parentView = null;
  }
}
