/*
 * Connects SettingActivity to its layout. Six views are stored in the activity's fields, and nine
 * views get debounced click listeners that all call onViewClicked with the clicked view, where a
 * switch on the view id picks the action. The nine clickable views are kept in private fields so
 * that unbind can detach their listeners after nulling the activity fields. The constructor runs
 * once, and unbind may follow only once.
 */
package cn.zenrilia.calendar.google.module.system.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Each of the nine view fields exists only so unbind can reach the view again. Back and logout
   * are also stored as fields on target, while the other seven are click targets only.
   */
  private View backView;

  private View logoutView;

  private View systemSettingView;

  private View accountView;

  private View coverStoryView;

  private View userInfoView;

  private View helpView;

  private View collectView;

  private View aboutView;

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // When a view is both a field and a click target, it is looked up once and then cast, so the
    // field and the listener share the same view. A type mismatch throws, naming the field.
    view = Utils.findRequiredView(source, R.id.button_back, "field 'mButtonBack' and method 'onViewClicked'");
    target.mButtonBack = Utils.castView(view, R.id.button_back, "field 'mButtonBack'", ETIconButtonTextView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passing the clicked view lets the single onViewClicked method tell the nine sources
        // apart by id.
        target.onViewClicked(v);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_logout, "field 'mTextLogout' and method 'onViewClicked'");
    target.mTextLogout = Utils.castView(view, R.id.text_logout, "field 'mTextLogout'", TextView.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTextCollection = Utils.findRequiredViewAsType(source, R.id.text_collection, "field 'mTextCollection'", TextView.class);
    target.mLinearLayout01 = Utils.findRequiredViewAsType(source, R.id.linearLayout01, "field 'mLinearLayout01'", LinearLayout.class);
    target.mLlLogout = Utils.findRequiredViewAsType(source, R.id.ll_logout, "field 'mLlLogout'", LinearLayout.class);
    // tv_setting has no field on the activity, so only the plain required lookup is needed before
    // attaching the listener.
    view = Utils.findRequiredView(source, R.id.tv_setting, "method 'onViewClicked'");
    systemSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_address, "method 'onViewClicked'");
    accountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_sign, "method 'onViewClicked'");
    coverStoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_promo_code, "method 'onViewClicked'");
    userInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textview_guide, "method 'onViewClicked'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_more_collect, "method 'onViewClicked'");
    collectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_about, "method 'onViewClicked'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // Since this.target is nulled right after the check, any second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButtonBack = null;
    target.mTvTitle = null;
    target.mTextLogout = null;
    target.mTextCollection = null;
    target.mLinearLayout01 = null;
    target.mLlLogout = null;

    // Because the constructor throws on any missing required view, every stored view is non-null
    // here. Removing each listener drops the anonymous listener's reference to target.
    backView.setOnClickListener(null);
    backView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    systemSettingView.setOnClickListener(null);
    systemSettingView = null;
    accountView.setOnClickListener(null);
    accountView = null;
    coverStoryView.setOnClickListener(null);
    coverStoryView = null;
    userInfoView.setOnClickListener(null);
    userInfoView = null;
    helpView.setOnClickListener(null);
    helpView = null;
    collectView.setOnClickListener(null);
    collectView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
  }
}
