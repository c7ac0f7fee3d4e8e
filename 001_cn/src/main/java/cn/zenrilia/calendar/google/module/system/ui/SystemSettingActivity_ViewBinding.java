/*
 * Binds the settings screen's views into a SystemSettingActivity and sends clicks from ten views
 * to its single onViewClicked handler. The constructor finds each view in source, stores six of
 * them in the activity's fields, and keeps the ten click sources in its own fields so unbind can
 * later detach their listeners. Calls must go constructor first, then unbind once; a second unbind
 * throws because target has already been cleared.
 */
package cn.zenrilia.calendar.google.module.system.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class SystemSettingActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets it to null and uses that null as its
   * already-cleared marker.
   */
  private SystemSettingActivity target;

  /**
   * This and the view fields below hold click sources only so unbind can remove their listeners;
   * nothing else in this class reads them.
   */
  private View viewBack;

  private View viewCheckUpdate;

  private View viewSettingsBell;

  private View viewSettingsTime;

  private View viewSettingsTheme;

  private View viewSettingsWidget;

  private View viewSettingsWidgetClick;

  private View viewSettingsWidgetSwipe;

  private View viewGreenTranslucentSwitch;

  private View viewExit;

  public SystemSettingActivity_ViewBinding(final SystemSettingActivity target, View source) {
    this.target = target;

    // Reused holder for each looked-up view; findRequiredView throws IllegalStateException,
    // quoting the description string, when source has no view with that id.
    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'mButtonBack' and method 'onViewClicked'");
    // castView checks the found view is an ETIconButtonTextView, so one lookup serves both the
    // field and the click listener.
    target.mButtonBack = Utils.castView(view, R.id.btn_back, "field 'mButtonBack'", ETIconButtonTextView.class);
    viewBack = view;
    // All ten listeners forward to the same onViewClicked, which must tell the sources apart by
    // the clicked view's id; the debouncing listener suppresses rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views bound only as fields get no listener, so they need no holder field for unbind.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mLinearLayout01 = Utils.findRequiredViewAsType(source, R.id.ll_logout, "field 'mLinearLayout01'", LinearLayout.class);
    target.mTvMoreIsnewversionCode = Utils.findRequiredViewAsType(source, R.id.tv_more_isnewversion_code, "field 'mTvMoreIsnewversionCode'", TextView.class);
    target.mSystemCheckUpdateMoreView = Utils.findRequiredViewAsType(source, R.id.system_check_update_more, "field 'mSystemCheckUpdateMoreView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.et_checkupdate, "field 'mEtCheckUpdate' and method 'onViewClicked'");
    target.mEtCheckUpdate = Utils.castView(view, R.id.et_checkupdate, "field 'mEtCheckUpdate'", ETADLayout.class);
    viewCheckUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // From here on the views are bound for clicks only, and the activity gets no field for them.
    view = Utils.findRequiredView(source, R.id.settings_bell, "method 'onViewClicked'");
    viewSettingsBell = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_time, "method 'onViewClicked'");
    viewSettingsTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_theme, "method 'onViewClicked'");
    viewSettingsTheme = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_widget, "method 'onViewClicked'");
    viewSettingsWidget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_weather_setting, "method 'onViewClicked'");
    viewSettingsWidgetClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_weather_notification_setting, "method 'onViewClicked'");
    viewSettingsWidgetSwipe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_private_setting, "method 'onViewClicked'");
    viewGreenTranslucentSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mSystemClearCache, "method 'onViewClicked'");
    viewExit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying to a local lets this.target be cleared first, so a repeated call reaches the guard
    // and throws instead of nulling fields twice.
    SystemSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the six fields the constructor set are cleared; the click-only views never had activity
    // fields.
    target.mButtonBack = null;
    target.mTvTitle = null;
    target.mLinearLayout01 = null;
    target.mTvMoreIsnewversionCode = null;
    target.mSystemCheckUpdateMoreView = null;
    target.mEtCheckUpdate = null;

    // Removing each listener breaks the path from the view back to target through the anonymous
    // listener before the holder is dropped.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewCheckUpdate.setOnClickListener(null);
    viewCheckUpdate = null;
    viewSettingsBell.setOnClickListener(null);
    viewSettingsBell = null;
    viewSettingsTime.setOnClickListener(null);
    viewSettingsTime = null;
    viewSettingsTheme.setOnClickListener(null);
    viewSettingsTheme = null;
    viewSettingsWidget.setOnClickListener(null);
    viewSettingsWidget = null;
    viewSettingsWidgetClick.setOnClickListener(null);
    viewSettingsWidgetClick = null;
    viewSettingsWidgetSwipe.setOnClickListener(null);
    viewSettingsWidgetSwipe = null;
    viewGreenTranslucentSwitch.setOnClickListener(null);
    viewGreenTranslucentSwitch = null;
    viewExit.setOnClickListener(null);
    viewExit = null;
  }
}
