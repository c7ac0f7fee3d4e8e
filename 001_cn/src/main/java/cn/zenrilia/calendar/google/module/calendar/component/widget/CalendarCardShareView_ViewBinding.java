/*
 * Wires the annotated fields of CalendarCardShareView to the views of its layout and releases them
 * again. The constructor looks up eleven ids in source, casts each view to its field's type and
 * assigns it to target. unbind nulls the same eleven fields and forgets the target.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.CalendarMonthView;

public class CalendarCardShareView_ViewBinding implements Unbinder {
  private CalendarCardShareView target;

  public CalendarCardShareView_ViewBinding(CalendarCardShareView target, View source) {
    this.target = target;

    // The week view and month view are custom types, so the layout must declare those exact
    // classes at these ids or the lookup throws IllegalStateException.
    target.mWeekTitleView = Utils.findRequiredViewAsType(source, R.id.calendar_week_view, "field 'mWeekTitleView'", CalendarWeekView.class);
    target.mMonthView = Utils.findRequiredViewAsType(source, R.id.calendar_month_view, "field 'mMonthView'", CalendarMonthView.class);
    target.mLifeLuckNlTxt = Utils.findRequiredViewAsType(source, R.id.life_luck_nl_txt, "field 'mLifeLuckNlTxt'", TextView.class);
    target.mLifeLuckWeekTxt = Utils.findRequiredViewAsType(source, R.id.life_luck_week_txt, "field 'mLifeLuckWeekTxt'", TextView.class);
    target.mLifeLuckFestivalTxt = Utils.findRequiredViewAsType(source, R.id.life_luck_festival_txt, "field 'mLifeLuckFestivalTxt'", TextView.class);
    target.mLifeLuckYiTxt = Utils.findRequiredViewAsType(source, R.id.life_luck_yi_txt, "field 'mLifeLuckYiTxt'", TextView.class);
    target.mLifeLuckJiTxt = Utils.findRequiredViewAsType(source, R.id.life_luck_ji_txt, "field 'mLifeLuckJiTxt'", TextView.class);
    target.mLifeLuckJqLayout = Utils.findRequiredViewAsType(source, R.id.life_luck_jq_layout, "field 'mLifeLuckJqLayout'", FrameLayout.class);
    target.mLifeLuckJqTxt = Utils.findRequiredViewAsType(source, R.id.life_luck_jq_txt, "field 'mLifeLuckJqTxt'", TextView.class);
    target.mLifeLuckFesLayout = Utils.findRequiredViewAsType(source, R.id.life_luck_fes_layout, "field 'mLifeLuckFesLayout'", LinearLayout.class);
    target.mLifeLuckLayout = Utils.findRequiredViewAsType(source, R.id.life_luck_layout, "field 'mLifeLuckLayout'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    CalendarCardShareView target = this.target;
    // target is nulled on the first call, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field stops the share view from holding the inflated views after unbind. A
    // field added to the view needs a lookup in the constructor and a matching null here.
    target.mWeekTitleView = null;
    target.mMonthView = null;
    target.mLifeLuckNlTxt = null;
    target.mLifeLuckWeekTxt = null;
    target.mLifeLuckFestivalTxt = null;
    target.mLifeLuckYiTxt = null;
    target.mLifeLuckJiTxt = null;
    target.mLifeLuckJqLayout = null;
    target.mLifeLuckJqTxt = null;
    target.mLifeLuckFesLayout = null;
    target.mLifeLuckLayout = null;
  }
}
