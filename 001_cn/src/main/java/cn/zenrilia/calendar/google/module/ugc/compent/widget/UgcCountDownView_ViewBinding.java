/*
 * Assigns UgcCountDownView's ten text view fields from the layout inflated into it, and nulls them
 * on unbind. Each lookup requires the id to exist and the view to be a TextView, so a mismatch
 * fails when the widget is constructed. No listeners are installed.
 */
package cn.zenrilia.calendar.google.module.ugc.compent.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class UgcCountDownView_ViewBinding implements Unbinder {
  /**
   * Non-null until the first unbind, which uses the null value to reject repeated calls.
   */
  private UgcCountDownView target;

  public UgcCountDownView_ViewBinding(UgcCountDownView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, with a message naming the field, if the id is missing or the
    // view is not a TextView.
    target.mBirHaveTxt = Utils.findRequiredViewAsType(source, R.id.bir_have_txt, "field 'mBirHaveTxt'", TextView.class);
    // The value and title views for a unit are looked up one after the other, with the same id
    // prefix.
    target.mBirTimeDayTxt = Utils.findRequiredViewAsType(source, R.id.bir_time_day_txt, "field 'mBirTimeDayTxt'", TextView.class);
    target.mBirTimeDayTitleTxt = Utils.findRequiredViewAsType(source, R.id.bir_time_day_title_txt, "field 'mBirTimeDayTitleTxt'", TextView.class);
    target.mBirTimeHourTxt = Utils.findRequiredViewAsType(source, R.id.bir_time_hour_txt, "field 'mBirTimeHourTxt'", TextView.class);
    target.mBirTimeHourTitleTxt = Utils.findRequiredViewAsType(source, R.id.bir_time_hour_title_txt, "field 'mBirTimeHourTitleTxt'", TextView.class);
    target.mBirTimeMinTxt = Utils.findRequiredViewAsType(source, R.id.bir_time_min_txt, "field 'mBirTimeMinTxt'", TextView.class);
    target.mBirTimeMinTitleTxt = Utils.findRequiredViewAsType(source, R.id.bir_time_min_title_txt, "field 'mBirTimeMinTitleTxt'", TextView.class);
    target.mBirTimeSecTxt = Utils.findRequiredViewAsType(source, R.id.bir_time_sec_txt, "field 'mBirTimeSecTxt'", TextView.class);
    target.mBirTimeSecTitleTxt = Utils.findRequiredViewAsType(source, R.id.bir_time_sec_title_txt, "field 'mBirTimeSecTitleTxt'", TextView.class);
    target.mBirTimeSpecialTxt = Utils.findRequiredViewAsType(source, R.id.bir_time_special_txt, "field 'mBirTimeSpecialTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    UgcCountDownView target = this.target;
    // unbind may run only once, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, code in UgcCountDownView that touches these fields would hit null references.
    target.mBirHaveTxt = null;
    target.mBirTimeDayTxt = null;
    target.mBirTimeDayTitleTxt = null;
    target.mBirTimeHourTxt = null;
    target.mBirTimeHourTitleTxt = null;
    target.mBirTimeMinTxt = null;
    target.mBirTimeMinTitleTxt = null;
    target.mBirTimeSecTxt = null;
    target.mBirTimeSecTitleTxt = null;
    target.mBirTimeSpecialTxt = null;
  }
}
