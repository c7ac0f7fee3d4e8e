/*
 * Wires the dialog's banner and indicator container fields and its two buttons. The close button
 * calls onCloseClick and the add button calls onClick, both through debouncing listeners. unbind
 * nulls the fields, detaches both click listeners and throws if called a second time.
 */
package cn.zenrilia.calendar.google.module.main.component.widget;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.ETBannerView;

public class AddAppWidgetDialog_ViewBinding implements Unbinder {
  private AddAppWidgetDialog target;

  private View addButton;

  private View closeButton;

  public AddAppWidgetDialog_ViewBinding(final AddAppWidgetDialog target, View source) {
    this.target = target;

    View view;
    target.mBannerView = Utils.findRequiredViewAsType(source, R.id.addAppWidget_banner, "field 'mBannerView'", ETBannerView.class);
    target.mIndicatorContainer = Utils.findRequiredViewAsType(source, R.id.indicator_container, "field 'mIndicatorContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_add_appwidg_close, "method 'onCloseClick'");
    closeButton = view;
    // DebouncingOnClickListener ignores a second tap that arrives in quick succession, so a double
    // tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bn_add_app_widget, "method 'onClick'");
    addButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    AddAppWidgetDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBannerView = null;
    target.mIndicatorContainer = null;

    // The button references are kept only so their listeners can be removed here, leaving no
    // listener that still points at the dialog.
    closeButton.setOnClickListener(null);
    closeButton = null;
    addButton.setOnClickListener(null);
    addButton = null;
  }
}
