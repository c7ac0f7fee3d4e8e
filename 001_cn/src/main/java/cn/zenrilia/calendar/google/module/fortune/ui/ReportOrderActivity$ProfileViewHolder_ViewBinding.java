/*
 * Connects a ProfileViewHolder to one inflated profile row. The constructor finds the name,
 * relation and birthday text views in the row and stores them in the holder's fields. It also
 * attaches a debounced click listener to the switch area, which calls onSwitchClick. unbind
 * reverses all of this exactly once.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class ReportOrderActivity$ProfileViewHolder_ViewBinding implements Unbinder {
  private ReportOrderActivity.ProfileViewHolder target;

  /**
   * Keeps the switch view so that unbind can detach its click listener later.
   */
  private View view2131299991;

  public ReportOrderActivity$ProfileViewHolder_ViewBinding(
      final ReportOrderActivity.ProfileViewHolder target, View source) {
    this.target = target;

    View view;
    target.mUserNameTxt = Utils.findRequiredViewAsType(source, R.id.tv_fortune_name, "field 'mUserNameTxt'", TextView.class);
    target.mLabelRelationTxt = Utils.findRequiredViewAsType(source, R.id.tv_fortune_relation, "field 'mLabelRelationTxt'", TextView.class);
    target.mUserBirthdayTxt = Utils.findRequiredViewAsType(source, R.id.tv_fortune_birthday, "field 'mUserBirthdayTxt'", TextView.class);
    // Only the click handler needs this view, so it is looked up without a type cast.
    view = Utils.findRequiredView(source, R.id.ll_fortune_switch, "method 'onSwitchClick'");
    view2131299991 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchClick();
      }
    });
  }

  @Override
  public void unbind() {
    ReportOrderActivity.ProfileViewHolder target = this.target;
    // A null target means unbind has already run, so a second call fails instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserNameTxt = null;
    target.mLabelRelationTxt = null;
    target.mUserBirthdayTxt = null;

    view2131299991.setOnClickListener(null);
    view2131299991 = null;
  }
}
