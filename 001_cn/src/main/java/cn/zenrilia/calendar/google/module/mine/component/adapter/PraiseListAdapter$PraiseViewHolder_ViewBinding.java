/*
 * Looks up each required child view of a praise row and stores it in the matching
 * PraiseListAdapter.PraiseViewHolder field, then clears those fields again in unbind. All lookups
 * happen in the constructor, so a layout that lacks any of the ids fails as soon as the holder is
 * bound, not later when a field is used.
 */
package cn.zenrilia.calendar.google.module.mine.component.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.module.mine.component.widget.MedalView;

public class PraiseListAdapter$PraiseViewHolder_ViewBinding implements Unbinder {

  private PraiseListAdapter.PraiseViewHolder target;

  public PraiseListAdapter$PraiseViewHolder_ViewBinding(PraiseListAdapter.PraiseViewHolder target,
      View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if the id is not found under source or the view is not
    // of the given class; the quoted field name is used in that error message.
    target.userHeadImg = Utils.findRequiredViewAsType(source, R.id.userHeadImg, "field 'userHeadImg'", RoundedImageView.class);
    target.mVipImg = Utils.findRequiredViewAsType(source, R.id.mVipImg, "field 'mVipImg'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.medalView = Utils.findRequiredViewAsType(source, R.id.medalView, "field 'medalView'", MedalView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.imgDivider = Utils.findRequiredViewAsType(source, R.id.imgDivider, "field 'imgDivider'", ImageView.class);
    target.ivGender = Utils.findRequiredViewAsType(source, R.id.ivGender, "field 'ivGender'", ImageView.class);
  }

  @Override
  public void unbind() {
    PraiseListAdapter.PraiseViewHolder target = this.target;
    // target is nulled on the first call, so a second unbind on the same instance throws instead
    // of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userHeadImg = null;
    target.mVipImg = null;
    target.tvUserName = null;
    target.medalView = null;
    target.tvTime = null;
    target.imgDivider = null;
    target.ivGender = null;
  }
}
