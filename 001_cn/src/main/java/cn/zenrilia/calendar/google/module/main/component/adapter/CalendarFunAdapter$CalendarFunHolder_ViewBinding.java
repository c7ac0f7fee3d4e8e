/*
 * Finds the icon and title views by id in the given item view and assigns them to the holder. A
 * missing or wrongly typed view makes construction throw. unbind nulls both fields, and a second
 * unbind throws IllegalStateException because target has already been cleared.
 */
package cn.zenrilia.calendar.google.module.main.component.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class CalendarFunAdapter$CalendarFunHolder_ViewBinding implements Unbinder {
  private CalendarFunAdapter$CalendarFunHolder target;

  public CalendarFunAdapter$CalendarFunHolder_ViewBinding(CalendarFunAdapter$CalendarFunHolder target,
      View source) {
    this.target = target;

    target.mFuncImg = Utils.findRequiredViewAsType(source, R.id.calendar_func_icon_img, "field 'mFuncImg'", ImageView.class);
    target.mFuncTxt = Utils.findRequiredViewAsType(source, R.id.calendar_func_title_name, "field 'mFuncTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    CalendarFunAdapter$CalendarFunHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFuncImg = null;
    target.mFuncTxt = null;
  }
}
