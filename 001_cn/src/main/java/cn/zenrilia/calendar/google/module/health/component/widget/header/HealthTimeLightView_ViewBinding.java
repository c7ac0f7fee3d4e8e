/*
 * Connects HealthTimeLightView's three text fields to views found by id under the source view.
 * unbind clears them and can run only once.
 */
package cn.zenrilia.calendar.google.module.health.component.widget.header;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class HealthTimeLightView_ViewBinding implements Unbinder {
  private HealthTimeLightView mTarget;

  public HealthTimeLightView_ViewBinding(HealthTimeLightView target, View source) {
    mTarget = target;

    // Each lookup requires the id to exist with the stated type. The quoted text names the field
    // when it fails.
    target.mTimeNameTxt = Utils.findRequiredViewAsType(source, R.id.time_name_txt, "field 'mTimeNameTxt'", TextView.class);
    target.mTimeHourTxt = Utils.findRequiredViewAsType(source, R.id.time_hour_txt, "field 'mTimeHourTxt'", TextView.class);
    target.mTimeTitleTxt = Utils.findRequiredViewAsType(source, R.id.time_title_txt, "field 'mTimeTitleTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    HealthTimeLightView target = mTarget;
    // mTarget is null after the first unbind, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    mTarget = null;

    target.mTimeNameTxt = null;
    target.mTimeHourTxt = null;
    target.mTimeTitleTxt = null;
  }
}
