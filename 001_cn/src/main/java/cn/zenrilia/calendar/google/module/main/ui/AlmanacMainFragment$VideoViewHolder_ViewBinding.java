/*
 * Binds the four views of one video row to a VideoViewHolder by id, and clears those references on
 * unbind, so the holder's fields are usable only between construction and unbind.
 */
package cn.zenrilia.calendar.google.module.main.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.CompoundTextView;

public class AlmanacMainFragment$VideoViewHolder_ViewBinding implements Unbinder {
  private AlmanacMainFragment.VideoViewHolder target;

  public AlmanacMainFragment$VideoViewHolder_ViewBinding(AlmanacMainFragment.VideoViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or if the view found has another type.
    // The quoted text names the field in that error.
    target.mTodayCoverImg = Utils.findRequiredViewAsType(source, R.id.video_cover, "field 'mTodayCoverImg'", RoundedImageView.class);
    target.mTodayTitleTxt = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'mTodayTitleTxt'", TextView.class);
    target.mAlbumText = Utils.findRequiredViewAsType(source, R.id.tv_album_from, "field 'mAlbumText'", TextView.class);
    target.mPraiseTxt = Utils.findRequiredViewAsType(source, R.id.tv_praise, "field 'mPraiseTxt'", CompoundTextView.class);
  }

  @Override
  public void unbind() {
    AlmanacMainFragment.VideoViewHolder target = this.target;
    // Because target is set to null the first time, a second unbind throws instead of clearing
    // fields again.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTodayCoverImg = null;
    target.mTodayTitleTxt = null;
    target.mAlbumText = null;
    target.mPraiseTxt = null;
  }
}
