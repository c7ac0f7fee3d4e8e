/*
 * Finds the eight views of a two-author album row by resource id and stores them in the fields of
 * a HealthAlbumAdapter.HealthAlbumHolder, then sets them back to null in unbind. ButterKnife.bind
 * in the holder's constructor reaches this constructor, and the stored holder reference marks the
 * bindings as live, so unbind works once per binding.
 */
package cn.zenrilia.calendar.google.module.health.component.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.component.widget.WeAdConstraintLayout;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;

public class HealthAlbumAdapter$HealthAlbumHolder_ViewBinding implements Unbinder {
  private HealthAlbumAdapter.HealthAlbumHolder holder;

  /**
   * Each lookup assigns straight into the holder's package-private fields, which is why this class
   * shares the adapter's package.
   */
  public HealthAlbumAdapter$HealthAlbumHolder_ViewBinding(HealthAlbumAdapter.HealthAlbumHolder target,
      View source) {
    this.holder = target;

    // findRequiredViewAsType throws when the id is absent from the inflated layout or the view has
    // another type; the quoted field name appears in that error.
    target.mUserImg = Utils.findRequiredViewAsType(source, R.id.user_img, "field 'mUserImg'", RoundedImageView.class);
    target.mUserNickTxt = Utils.findRequiredViewAsType(source, R.id.user_nick, "field 'mUserNickTxt'", TextView.class);
    target.mUserCountTxt = Utils.findRequiredViewAsType(source, R.id.user_count, "field 'mUserCountTxt'", TextView.class);
    target.mHealthAdLayout = Utils.findRequiredViewAsType(source, R.id.health_ad_layout, "field 'mHealthAdLayout'", WeAdConstraintLayout.class);
    target.mUserSecImg = Utils.findRequiredViewAsType(source, R.id.user_sec_img, "field 'mUserSecImg'", RoundedImageView.class);
    target.mUserSecNickTxt = Utils.findRequiredViewAsType(source, R.id.user_sec_nick, "field 'mUserSecNickTxt'", TextView.class);
    target.mUserSecCountTxt = Utils.findRequiredViewAsType(source, R.id.user_sec_count, "field 'mUserSecCountTxt'", TextView.class);
    target.mHealthSecAdLayout = Utils.findRequiredViewAsType(source, R.id.health_sec_ad_layout, "field 'mHealthSecAdLayout'", WeAdConstraintLayout.class);
  }

  @Override
  public void unbind() {
    HealthAlbumAdapter.HealthAlbumHolder target = holder;
    // A second unbind fails here because the first call set holder to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    holder = null;

    target.mUserImg = null;
    target.mUserNickTxt = null;
    target.mUserCountTxt = null;
    target.mHealthAdLayout = null;
    target.mUserSecImg = null;
    target.mUserSecNickTxt = null;
    target.mUserSecCountTxt = null;
    target.mHealthSecAdLayout = null;
  }
}
