/*
 * Binds the four child views of a PunchUserView's layout to its fields and clears them again on
 * unbind. The constructor must run against the inflated view before the fields are used, and
 * unbind may run only once.
 */
package cn.zenrilia.calendar.google.module.life.component.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;

public class PunchUserView_ViewBinding implements Unbinder {
  private PunchUserView target;

  public PunchUserView_ViewBinding(PunchUserView target, View source) {
    this.target = target;

    target.mAvatarImg = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'mAvatarImg'", RoundedImageView.class);
    target.mUserNameTxt = Utils.findRequiredViewAsType(source, R.id.txt_user_name, "field 'mUserNameTxt'", TextView.class);
    target.mRankLevelTxt = Utils.findRequiredViewAsType(source, R.id.txt_rank_level, "field 'mRankLevelTxt'", TextView.class);
    target.mPunchTimeTxt = Utils.findRequiredViewAsType(source, R.id.txt_punch_time, "field 'mPunchTimeTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copying target to a local and nulling the field first makes a second unbind call fail with
    // IllegalStateException instead of touching fields already released.
    PunchUserView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatarImg = null;
    target.mUserNameTxt = null;
    target.mRankLevelTxt = null;
    target.mPunchTimeTxt = null;
  }
}
