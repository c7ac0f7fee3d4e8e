/*
 * Attaches BirthDayActivity's view fields to views in a given view tree and later clears them
 * again. The constructor looks up each view by id with Butter Knife's Utils helpers, which throw
 * when a view is missing or has the wrong class. unbind sets the same fields back to null. Each
 * binding can be released only once, because a second unbind call throws.
 */
package cn.zenrilia.calendar.google.module.ugc.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.view.pulltozoomview.PullToZoomScrollViewEx;

public class BirthDayActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity whose fields are set; unbind sets it to null, which marks the bindings as
   * released.
   */
  private BirthDayActivity target;

  public BirthDayActivity_ViewBinding(BirthDayActivity target, View source) {
    this.target = target;

    // The quoted description is used only in the exception message when the id is absent or the
    // view is not the given class; the first failing lookup aborts the constructor, leaving later
    // fields unset.
    target.mToZoomScrollViewEx = Utils.findRequiredViewAsType(source, R.id.my_scrollview, "field 'mToZoomScrollViewEx'", PullToZoomScrollViewEx.class);
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.layout_avatar, "field 'mFrameLayout'", FrameLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mBtnMore = Utils.findRequiredViewAsType(source, R.id.overflow, "field 'mBtnMore'", ETIconButtonTextView.class);
    target.mBtnEdit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'mBtnEdit'", ETIconButtonTextView.class);
    target.mBtnback = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'mBtnback'", ETIconButtonTextView.class);
    target.mRlNav = Utils.findRequiredViewAsType(source, R.id.nav, "field 'mRlNav'", RelativeLayout.class);
    target.mUgcRecoveryDeleteParent = Utils.findRequiredViewAsType(source, R.id.ugc_recovery_delete_parent, "field 'mUgcRecoveryDeleteParent'", LinearLayout.class);
    target.mTvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'mTvDelete'", TextView.class);
    target.mTvRecovery = Utils.findRequiredViewAsType(source, R.id.tv_recovery, "field 'mTvRecovery'", TextView.class);
    // The divider is used as a plain View, so it is looked up without a type check or cast.
    target.mViewDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'mViewDivider'");
  }

  @Override
  public void unbind() {
    // The field is read into a local and cleared before the views are nulled, so a repeated call
    // sees null and throws instead of silently running twice.
    BirthDayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToZoomScrollViewEx = null;
    target.mFrameLayout = null;
    target.mTitle = null;
    target.mBtnMore = null;
    target.mBtnEdit = null;
    target.mBtnback = null;
    target.mRlNav = null;
    target.mUgcRecoveryDeleteParent = null;
    target.mTvDelete = null;
    target.mTvRecovery = null;
    target.mViewDivider = null;
  }
}
