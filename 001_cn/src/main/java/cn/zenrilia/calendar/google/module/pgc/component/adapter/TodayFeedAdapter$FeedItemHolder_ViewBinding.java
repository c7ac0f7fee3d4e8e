/*
 * Binds the seven views of a feed row into a TodayFeedAdapter.FeedItemHolder and clears them on
 * unbind. Each view is looked up by id under the source view. A lookup fails with an exception if
 * the id is missing or the view has the wrong type, and the message names the quoted field.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.AlbumTagTextView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class TodayFeedAdapter$FeedItemHolder_ViewBinding implements Unbinder {
  private TodayFeedAdapter.FeedItemHolder target;

  public TodayFeedAdapter$FeedItemHolder_ViewBinding(TodayFeedAdapter.FeedItemHolder target,
      View source) {
    this.target = target;

    target.mFeedAdLayout = Utils.findRequiredViewAsType(source, R.id.today_feed_ad_layout, "field 'mFeedAdLayout'", ETADLayout.class);
    target.mFeedImg = Utils.findRequiredViewAsType(source, R.id.today_feed_img, "field 'mFeedImg'", RoundedImageView.class);
    target.mFeedVideoTagImg = Utils.findRequiredViewAsType(source, R.id.today_feed_video_tag, "field 'mFeedVideoTagImg'", ImageView.class);
    target.mFeedTitleTxt = Utils.findRequiredViewAsType(source, R.id.today_feed_title, "field 'mFeedTitleTxt'", TextView.class);
    target.mFeedAlbumTxt = Utils.findRequiredViewAsType(source, R.id.today_feed_album_txt, "field 'mFeedAlbumTxt'", AlbumTagTextView.class);
    target.mFeedPraiseTxt = Utils.findRequiredViewAsType(source, R.id.today_feed_praise_txt, "field 'mFeedPraiseTxt'", TextView.class);
    // The divider line needs no particular type, so it is found without a class check and stored
    // as a plain View.
    target.mFeedLineView = Utils.findRequiredView(source, R.id.today_feed_line_view, "field 'mFeedLineView'");
  }

  @Override
  public void unbind() {
    TodayFeedAdapter.FeedItemHolder target = this.target;
    // Clearing twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are nulled, so this binding no longer holds the
    // holder.
    this.target = null;

    target.mFeedAdLayout = null;
    target.mFeedImg = null;
    target.mFeedVideoTagImg = null;
    target.mFeedTitleTxt = null;
    target.mFeedAlbumTxt = null;
    target.mFeedPraiseTxt = null;
    target.mFeedLineView = null;
  }
}
