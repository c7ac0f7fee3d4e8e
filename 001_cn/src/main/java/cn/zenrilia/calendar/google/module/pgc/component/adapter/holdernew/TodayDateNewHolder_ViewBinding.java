/*
 * Fills the three TextView fields of TodayDateNewHolder when ButterKnife.bind runs, and clears
 * them again on unbind.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter.holdernew;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class TodayDateNewHolder_ViewBinding implements Unbinder {
  private TodayDateNewHolder target;

  public TodayDateNewHolder_ViewBinding(TodayDateNewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing from the layout or is not a
    // TextView, so the layout and the field types must change together.
    target.mDateDayTxt = Utils.findRequiredViewAsType(source, R.id.iv_item_today_time_day, "field 'mDateDayTxt'", TextView.class);
    target.mDateDetailTxt = Utils.findRequiredViewAsType(source, R.id.tv_item_today_time_month, "field 'mDateDetailTxt'", TextView.class);
    target.mDateWeekTxt = Utils.findRequiredViewAsType(source, R.id.tv_item_today_time_week, "field 'mDateWeekTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    TodayDateNewHolder target = this.target;
    // A second unbind throws, since the first one already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDateDayTxt = null;
    target.mDateDetailTxt = null;
    target.mDateWeekTxt = null;
  }
}
