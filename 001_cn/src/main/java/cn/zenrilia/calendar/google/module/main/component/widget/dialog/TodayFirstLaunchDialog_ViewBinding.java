/*
 * Fills each of the eight annotated fields of TodayFirstLaunchDialog by looking up a required view
 * of the expected type under source, and unbind() nulls the same eight fields. No listeners are
 * installed, so unbinding only releases view references. The binder holds the dialog until
 * unbind() and refuses a second call.
 */
package cn.zenrilia.calendar.google.module.main.component.widget.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.R;

public class TodayFirstLaunchDialog_ViewBinding implements Unbinder {
  private TodayFirstLaunchDialog target;

  public TodayFirstLaunchDialog_ViewBinding(TodayFirstLaunchDialog target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if the id is missing or the view is not of the given
    // class, and puts the field name in the message; some ids here are raw resource integers
    // rather than R.id constants.
    target.mRoundImgAdCover = Utils.findRequiredViewAsType(source, 2131300184, "field \'mRoundImgAdCover\'", RoundedImageView.class);
    target.mAdTypeImg = Utils.findRequiredViewAsType(source, R.id.ad_type_img, "field \'mAdTypeImg\'", ImageView.class);
    target.mAdContentTv = Utils.findRequiredViewAsType(source, R.id.ad_content_tv, "field \'mAdContentTv\'", TextView.class);
    target.mTvWatchMore = Utils.findRequiredViewAsType(source, R.id.tv_watch_more, "field \'mTvWatchMore\'", TextView.class);
    target.mClAdParent = Utils.findRequiredViewAsType(source, 2131297159, "field \'mClAdParent\'", ConstraintLayout.class);
    target.mNativeAdContainer = Utils.findRequiredViewAsType(source, R.id.native_ad_container, "field \'mNativeAdContainer\'", FrameLayout.class);
    target.mImgClose = Utils.findRequiredViewAsType(source, 2131298324, "field \'mImgClose\'", ImageView.class);
    target.etAdLayout = Utils.findRequiredViewAsType(source, R.id.etAdLayout, "field \'etAdLayout\'", ETADLayout.class);
  }

  @Override
  public void unbind() {
    // The local copy lets the fields be cleared after this.target is nulled, so the binder drops
    // its own reference before the assignments run.
    TodayFirstLaunchDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoundImgAdCover = null;
    target.mAdTypeImg = null;
    target.mAdContentTv = null;
    target.mTvWatchMore = null;
    target.mClAdParent = null;
    target.mNativeAdContainer = null;
    target.mImgClose = null;
    target.etAdLayout = null;
  }
}
