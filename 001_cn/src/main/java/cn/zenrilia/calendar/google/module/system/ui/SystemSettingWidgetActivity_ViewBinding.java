/*
 * Connects the widget settings screen to its layout: the constructor finds four views and stores
 * them in the activity's fields, and makes four views forward their clicks to onClick. The back
 * view is both a field and a click source, so one lookup serves both. unbind must follow the
 * constructor once; it clears the fields and detaches the four listeners, and a second call
 * throws.
 */
package cn.zenrilia.calendar.google.module.system.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;

public class SystemSettingWidgetActivity_ViewBinding implements Unbinder {
  private SystemSettingWidgetActivity target;

  /**
   * These holders exist only so unbind can detach each listener.
   */
  private View viewBack;

  private View viewWeatherWidget;

  private View viewChooseApp;

  private View viewHelpCenter;

  public SystemSettingWidgetActivity_ViewBinding(final SystemSettingWidgetActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming the field and method in this string when the layout
    // lacks et_back.
    view = Utils.findRequiredView(source, R.id.et_back, "field 'mBackImg' and method 'onClick'");
    target.mBackImg = Utils.castView(view, R.id.et_back, "field 'mBackImg'", ETIconButtonTextView.class);
    viewBack = view;
    // Every listener calls the same onClick, which switches on the view id; debouncing suppresses
    // rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // findRequiredViewAsType finds and type-checks in one step, and these field-only views get no
    // listener.
    target.mTitleTxt = Utils.findRequiredViewAsType(source, R.id.tv_app_title, "field 'mTitleTxt'", TextView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.theme_root_view, "field 'mRootView'", LinearLayout.class);
    target.mWeatherWidgetTxt = Utils.findRequiredViewAsType(source, R.id.settings_weather_tv, "field 'mWeatherWidgetTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.settings_weather_widget, "method 'onClick'");
    viewWeatherWidget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_weather_choose_app, "method 'onClick'");
    viewChooseApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_weather_helpcenter, "method 'onClick'");
    viewHelpCenter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets this.target be nulled first, so a second unbind reaches the guard and
    // throws.
    SystemSettingWidgetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackImg = null;
    target.mTitleTxt = null;
    target.mRootView = null;
    target.mWeatherWidgetTxt = null;

    // Detaching each listener drops the listener's reference back to the activity before the
    // holder is cleared.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewWeatherWidget.setOnClickListener(null);
    viewWeatherWidget = null;
    viewChooseApp.setOnClickListener(null);
    viewChooseApp = null;
    viewHelpCenter.setOnClickListener(null);
    viewHelpCenter = null;
  }
}
