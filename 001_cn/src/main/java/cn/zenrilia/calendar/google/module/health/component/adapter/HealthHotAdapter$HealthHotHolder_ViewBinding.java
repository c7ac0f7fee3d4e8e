/*
 * Finds the six child views of a hot-post row inside the given root view and stores them in the
 * HealthHotHolder fields, and unbind later sets those same fields back to null. The constructor
 * must run before unbind. Each required lookup raises an exception naming the field if the id is
 * missing or the view has another type. unbind clears the stored target, so a second call throws
 * IllegalStateException.
 */
package cn.zenrilia.calendar.google.module.health.component.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.R;

/**
 * Holds the one holder it filled, so that unbind can clear exactly those fields.
 */
public class HealthHotAdapter$HealthHotHolder_ViewBinding implements Unbinder {
  private HealthHotAdapter.HealthHotHolder target;

  public HealthHotAdapter$HealthHotHolder_ViewBinding(HealthHotAdapter.HealthHotHolder target,
      View source) {
    this.target = target;

    target.mHealthAdLayout = Utils.findRequiredViewAsType(source, 2131298060, "field 'mHealthAdLayout'", ETADLayout.class);
    target.mHotImg = Utils.findRequiredViewAsType(source, R.id.post_img, "field 'mHotImg'", RoundedImageView.class);
    target.mHotPlayImg = Utils.findRequiredViewAsType(source, R.id.today_item_video_play_img, "field 'mHotPlayImg'", ImageView.class);
    target.mHotTitleTxt = Utils.findRequiredViewAsType(source, R.id.post_title_txt, "field 'mHotTitleTxt'", TextView.class);
    target.mHotAlbumTxt = Utils.findRequiredViewAsType(source, R.id.post_album_txt, "field 'mHotAlbumTxt'", TextView.class);
    target.mHotPraiseTxt = Utils.findRequiredViewAsType(source, R.id.post_praise_txt, "field 'mHotPraiseTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    HealthHotAdapter.HealthHotHolder target = this.target;
    // A null target means unbind already ran; failing here keeps the same holder from being
    // cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHealthAdLayout = null;
    target.mHotImg = null;
    target.mHotPlayImg = null;
    target.mHotTitleTxt = null;
    target.mHotAlbumTxt = null;
    target.mHotPraiseTxt = null;
  }
}
