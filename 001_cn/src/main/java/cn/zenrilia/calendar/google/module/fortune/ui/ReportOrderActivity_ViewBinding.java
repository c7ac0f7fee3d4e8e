/*
 * Connects ReportOrderActivity's view fields to views found in the source layout. It routes three
 * debounced click listeners to the activity's handlers: the add-profile text, the submit button
 * and the action layout. unbind runs once, clearing the fields and detaching the listeners. A
 * second call throws IllegalStateException.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;

public class ReportOrderActivity_ViewBinding implements Unbinder {
  private ReportOrderActivity target;

  /**
   * The click views are kept so that unbind can remove their listeners.
   */
  private View view2131296598;

  private View view2131297252;

  private View view2131296554;

  public ReportOrderActivity_ViewBinding(final ReportOrderActivity target, View source) {
    this.target = target;

    View view;
    target.mQuestionTitleTxt = Utils.findRequiredViewAsType(source, R.id.tv_report_question, "field 'mQuestionTitleTxt'", TextView.class);
    target.mQuestionGuidelineTxt = Utils.findRequiredViewAsType(source, R.id.tv_report_guidelines, "field 'mQuestionGuidelineTxt'", TextView.class);
    target.mUserProfileLayout = Utils.findRequiredViewAsType(source, R.id.ll_main_report_profile, "field 'mUserProfileLayout'", LinearLayout.class);
    // This view is both a field and a click target, so it is found once and then cast separately
    // for the field.
    view = Utils.findRequiredView(source, R.id.tv_report_remark_profile_add, "field 'mAddProfileTxt' and method 'onAddProfileClick'");
    target.mAddProfileTxt = Utils.castView(view, R.id.tv_report_remark_profile_add, "field 'mAddProfileTxt'", TextView.class);
    view2131296598 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddProfileClick(p0);
      }
    });
    target.mRemarkActionBtn = Utils.findRequiredViewAsType(source, R.id.tv_report_remark, "field 'mRemarkActionBtn'", TextView.class);
    target.mReportSampleImg = Utils.findRequiredViewAsType(source, R.id.civ_report_sample, "field 'mReportSampleImg'", RoundedImageView.class);
    // The submit and action views have no field and only carry listeners.
    view = Utils.findRequiredView(source, R.id.tv_report_submit_payment, "method 'onConfirmClick'");
    view2131297252 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_layout, "method 'onActionBtnClick'");
    view2131296554 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionBtnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ReportOrderActivity target = this.target;
    // A null target means the bindings were already cleared, so the call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQuestionTitleTxt = null;
    target.mQuestionGuidelineTxt = null;
    target.mUserProfileLayout = null;
    target.mAddProfileTxt = null;
    target.mRemarkActionBtn = null;
    target.mReportSampleImg = null;

    view2131296598.setOnClickListener(null);
    view2131296598 = null;
    view2131297252.setOnClickListener(null);
    view2131297252 = null;
    view2131296554.setOnClickListener(null);
    view2131296554 = null;
  }
}
