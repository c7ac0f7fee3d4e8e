/*
 * Connects CalendarSignCard's fields and its single onViewClicked handler to views in the source,
 * and releases them on unbind. The more text and the slip content area both route taps through
 * debouncing listeners to onViewClicked, passing the tapped view, and the handler switches on that
 * view's id. Each required lookup throws if the view is missing or has the wrong type.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class CalendarSignCard_ViewBinding implements Unbinder {
  private CalendarSignCard target;

  /**
   * Kept so unbind can detach the listeners from these two views.
   */
  private View moreView;

  private View signContentView;

  public CalendarSignCard_ViewBinding(final CalendarSignCard target, View source) {
    this.target = target;

    target.clSignParent = Utils.findRequiredViewAsType(source, R.id.cl_sign_parent, "field 'clSignParent'", ConstraintLayout.class);
    target.calendarNewsTitleTv = Utils.findRequiredViewAsType(source, R.id.calendar_news_title_tv, "field 'calendarNewsTitleTv'", TextView.class);
    // calendar_more_tv is both a field and a click source, so it is found once and then cast for
    // the field.
    View view = Utils.findRequiredView(source, R.id.calendar_more_tv, "field 'calendarMoreTv' and method 'onViewClicked'");
    target.calendarMoreTv = Utils.castView(view, R.id.calendar_more_tv, "field 'calendarMoreTv'", TextView.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvQianci1 = Utils.findRequiredViewAsType(source, R.id.tv_qianci_1, "field 'tvQianci1'", TextView.class);
    target.tvQianci2 = Utils.findRequiredViewAsType(source, R.id.tv_qianci_2, "field 'tvQianci2'", TextView.class);
    target.tvQianci3 = Utils.findRequiredViewAsType(source, R.id.tv_qianci_3, "field 'tvQianci3'", TextView.class);
    target.tvQianci4 = Utils.findRequiredViewAsType(source, R.id.tv_qianci_4, "field 'tvQianci4'", TextView.class);
    target.tvQianci5 = Utils.findRequiredViewAsType(source, R.id.tv_qianci_5, "field 'tvQianci5'", TextView.class);
    target.tvSignType = Utils.findRequiredViewAsType(source, R.id.tv_sign_type, "field 'tvSignType'", TextView.class);
    // cl_sign_par_content backs no field; it is only a click source.
    view = Utils.findRequiredView(source, R.id.cl_sign_par_content, "method 'onViewClicked'");
    signContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    CalendarSignCard target = this.target;
    // A second unbind throws because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clSignParent = null;
    target.calendarNewsTitleTv = null;
    target.calendarMoreTv = null;
    target.tvQianci1 = null;
    target.tvQianci2 = null;
    target.tvQianci3 = null;
    target.tvQianci4 = null;
    target.tvQianci5 = null;
    target.tvSignType = null;

    // Detaching the listeners keeps taps from calling onViewClicked on a card whose fields are now
    // null.
    moreView.setOnClickListener(null);
    moreView = null;
    signContentView.setOnClickListener(null);
    signContentView = null;
  }
}
