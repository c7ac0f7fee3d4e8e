/*
 * Connects the settings activity's fields and click handlers to views in its layout, and fills its
 * four string arrays from resources. The constructor must run before the activity touches those
 * fields, as HealthPunchSettingActivity.onCreate does right after setContentView. unbind reverses
 * the view and listener wiring and can run only once per instance.
 */
package cn.zenrilia.calendar.google.module.health.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

public class HealthPunchSettingActivity_ViewBinding implements Unbinder {
  private HealthPunchSettingActivity target;

  /**
   * The clicked views are kept so unbind can detach their listeners; viewSource through
   * viewSource3 are the morning checkbox, the evening checkbox, the morning time bar and the
   * evening time bar.
   */
  private View viewSource;

  private View viewSource1;

  private View viewSource2;

  private View viewSource3;

  public HealthPunchSettingActivity_ViewBinding(final HealthPunchSettingActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.health_punch_morning_remind_check, "field 'mMorningPushCheck' and method 'onMorningPushCheckClick'");
    target.mMorningPushCheck = Utils.castView(view, R.id.health_punch_morning_remind_check, "field 'mMorningPushCheck'", CheckBox.class);
    viewSource = view;
    // DebouncingOnClickListener drops clicks that arrive right after one it has just handled, so a
    // fast double tap toggles the reminder once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMorningPushCheckClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.health_punch_evening_remind_check, "field 'mEveningPushCheck' and method 'onEveningPushCheckClick'");
    target.mEveningPushCheck = Utils.castView(view, R.id.health_punch_evening_remind_check, "field 'mEveningPushCheck'", CheckBox.class);
    viewSource1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEveningPushCheckClick();
      }
    });
    // The time labels only display text; the separate time-bar views below receive the clicks that
    // open the pickers.
    target.mMorningPushTimeTxt = Utils.findRequiredViewAsType(source, R.id.health_punch_morning_remind_time_txt, "field 'mMorningPushTimeTxt'", TextView.class);
    target.mEveningPushTimeTxt = Utils.findRequiredViewAsType(source, R.id.health_punch_evening_remind_time_txt, "field 'mEveningPushTimeTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.health_punch_morning_remind_time_bar, "method 'onMorningPushTimeClick'");
    viewSource2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMorningPushTimeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.health_punch_evening_remind_time_bar, "method 'onEveningPushTimeClick'");
    viewSource3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEveningPushTimeClick();
      }
    });
    // The arrays come from the resources of the source view's context and are filled once here;
    // unbind does not clear them.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mMorningTimeArray = res.getStringArray(R.array.health_punch_reminder_morning_array);
    target.mEveningTimeArray = res.getStringArray(R.array.health_punch_reminder_evening_array);
    target.mMorningTagsArray = res.getStringArray(R.array.health_punch_push_morning_tag_array);
    target.mEveningTagsArray = res.getStringArray(R.array.health_punch_push_evening_tag_array);
  }

  @Override
  public void unbind() {
    HealthPunchSettingActivity target = this.target;
    // A second unbind call fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMorningPushCheck = null;
    target.mEveningPushCheck = null;
    target.mMorningPushTimeTxt = null;
    target.mEveningPushTimeTxt = null;

    viewSource.setOnClickListener(null);
    viewSource = null;
    viewSource1.setOnClickListener(null);
    viewSource1 = null;
    viewSource2.setOnClickListener(null);
    viewSource2 = null;
    viewSource3.setOnClickListener(null);
    viewSource3 = null;
  }
}
