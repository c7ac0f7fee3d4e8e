/*
 * Connects ReportPayActivity's annotated fields and click handlers to views found under a source
 * view. The constructor assigns every field, attaches debouncing listeners and keeps the three
 * clickable views so unbind can detach them. unbind then clears all fields and listeners once; a
 * second call throws.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.module.fortune.component.widget.SelectPayView;

public class ReportPayActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private ReportPayActivity target;

  /**
   * The three clickable views are kept here so unbind can remove their listeners without looking
   * them up again.
   */
  private View view2131299715;

  private View view2131299716;

  private View view2131297254;

  public ReportPayActivity_ViewBinding(final ReportPayActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the view is absent or has the wrong type, so a layout without
    // one of these ids fails at bind time.
    target.mQuestionTitleTxt = Utils.findRequiredViewAsType(source, R.id.question_title_txt, "field 'mQuestionTitleTxt'", TextView.class);
    target.mQuestionRemarkTxt = Utils.findRequiredViewAsType(source, R.id.question_remark_txt, "field 'mQuestionRemarkTxt'", TextView.class);
    // Looked up once and then cast, because this view both fills a field and gets a listener.
    view = Utils.findRequiredView(source, R.id.pay_free_layout, "field 'mPayFreeLayout' and method 'onClick'");
    target.mPayFreeLayout = Utils.castView(view, R.id.pay_free_layout, "field 'mPayFreeLayout'", LinearLayout.class);
    view2131299715 = view;
    // The debouncing listener drops rapid repeated clicks, so a double tap triggers the handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both option layouts route here; the activity's onClick tells them apart by id.
        target.onClick(p0);
      }
    });
    target.mPaidPriceTxt = Utils.findRequiredViewAsType(source, R.id.paid_price_txt, "field 'mPaidPriceTxt'", TextView.class);
    target.mFreeTimeTxt = Utils.findRequiredViewAsType(source, R.id.free_time_txt, "field 'mFreeTimeTxt'", TextView.class);
    target.mFreeAskCountTxt = Utils.findRequiredViewAsType(source, R.id.free_ask_count_txt, "field 'mFreeAskCountTxt'", TextView.class);
    target.mAskCountTxt = Utils.findRequiredViewAsType(source, R.id.ask_count_txt, "field 'mAskCountTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pay_paid_layout, "field 'mPayPaidLayout' and method 'onClick'");
    target.mPayPaidLayout = Utils.castView(view, R.id.pay_paid_layout, "field 'mPayPaidLayout'", ConstraintLayout.class);
    view2131299716 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSelectPayView = Utils.findRequiredViewAsType(source, R.id.select_pay_view, "field 'mSelectPayView'", SelectPayView.class);
    view = Utils.findRequiredView(source, R.id.confirm_txt, "field 'mConfirmTxt' and method 'onConfirmClick'");
    target.mConfirmTxt = Utils.castView(view, R.id.confirm_txt, "field 'mConfirmTxt'", TextView.class);
    view2131297254 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Confirm calls its handler without passing the view.
        target.onConfirmClick();
      }
    });
    target.mServiceProtocolCheck = Utils.findRequiredViewAsType(source, R.id.service_protocol_check, "field 'mServiceProtocolCheck'", CheckBox.class);
    target.mServiceProtocolTxt = Utils.findRequiredViewAsType(source, R.id.service_protocol_txt, "field 'mServiceProtocolTxt'", TextView.class);
    // The list keeps only non-null views, and required lookups throw rather than return null, so
    // each list holds slot 1 then slot 2, the order fillUserProfiles indexes.
    target.mProfileLayoutArray = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.profile_1_layout, "field 'mProfileLayoutArray'", ConstraintLayout.class),
        Utils.findRequiredViewAsType(source, R.id.profile_2_layout, "field 'mProfileLayoutArray'", ConstraintLayout.class));
    target.mUsernameTxtArray = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.username_1_txt, "field 'mUsernameTxtArray'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.username_2_txt, "field 'mUsernameTxtArray'", TextView.class));
    target.mBirthdayTxtArray = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.birthday_1_txt, "field 'mBirthdayTxtArray'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.birthday_2_txt, "field 'mBirthdayTxtArray'", TextView.class));
  }

  @Override
  public void unbind() {
    ReportPayActivity target = this.target;
    // Guards against clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQuestionTitleTxt = null;
    target.mQuestionRemarkTxt = null;
    target.mPayFreeLayout = null;
    target.mPaidPriceTxt = null;
    target.mFreeTimeTxt = null;
    target.mFreeAskCountTxt = null;
    target.mAskCountTxt = null;
    target.mPayPaidLayout = null;
    target.mSelectPayView = null;
    target.mConfirmTxt = null;
    target.mServiceProtocolCheck = null;
    target.mServiceProtocolTxt = null;
    target.mProfileLayoutArray = null;
    target.mUsernameTxtArray = null;
    target.mBirthdayTxtArray = null;

    // Detaching the listeners stops these views from holding on to the activity through the
    // anonymous listeners.
    view2131299715.setOnClickListener(null);
    view2131299715 = null;
    view2131299716.setOnClickListener(null);
    view2131299716 = null;
    view2131297254.setOnClickListener(null);
    view2131297254 = null;
  }
}
