/*
 * Finds the six views of a health post row by resource id and stores them in the fields of a
 * HealthCalPostAdapter.HealthPostHolder, then sets them back to null in unbind. ButterKnife.bind
 * in the holder's constructor reaches this constructor, and the stored holder reference marks the
 * bindings as live, so unbind can succeed only once.
 */
package cn.zenrilia.calendar.google.module.health.component.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.component.widget.WeAdConstraintLayout;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;

public class HealthCalPostAdapter$HealthPostHolder_ViewBinding implements Unbinder {
  private HealthCalPostAdapter.HealthPostHolder holder;

  public HealthCalPostAdapter$HealthPostHolder_ViewBinding(HealthCalPostAdapter.HealthPostHolder target,
      View source) {
    this.holder = target;

    // findRequiredViewAsType throws when an id is missing from the item_health_cal_post layout or
    // has the wrong view type, naming the field in the message.
    target.mHealthAdLayout = Utils.findRequiredViewAsType(source, R.id.health_ad_layout, "field 'mHealthAdLayout'", WeAdConstraintLayout.class);
    target.mPostCoverImg = Utils.findRequiredViewAsType(source, R.id.post_cover_img, "field 'mPostCoverImg'", RoundedImageView.class);
    target.mVideoPlayImg = Utils.findRequiredViewAsType(source, R.id.video_play_img, "field 'mVideoPlayImg'", ImageView.class);
    target.mPostTitleTxt = Utils.findRequiredViewAsType(source, R.id.post_title, "field 'mPostTitleTxt'", TextView.class);
    target.mPostAuthorTxt = Utils.findRequiredViewAsType(source, R.id.post_author, "field 'mPostAuthorTxt'", TextView.class);
    target.mPostPraiseTxt = Utils.findRequiredViewAsType(source, R.id.post_praise, "field 'mPostPraiseTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    HealthCalPostAdapter.HealthPostHolder target = holder;
    // A repeated unbind fails here because the first call cleared holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    holder = null;

    target.mHealthAdLayout = null;
    target.mPostCoverImg = null;
    target.mVideoPlayImg = null;
    target.mPostTitleTxt = null;
    target.mPostAuthorTxt = null;
    target.mPostPraiseTxt = null;
  }
}
