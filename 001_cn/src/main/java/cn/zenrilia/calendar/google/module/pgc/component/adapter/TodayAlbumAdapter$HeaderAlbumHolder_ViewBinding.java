/*
 * Binds the three views of an album header row into a TodayAlbumAdapter.HeaderAlbumHolder and
 * clears them again. The constructor looks up each view by id under the source view and stores it
 * in the holder's field. unbind nulls those fields and the stored target.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class TodayAlbumAdapter$HeaderAlbumHolder_ViewBinding implements Unbinder {
  private TodayAlbumAdapter.HeaderAlbumHolder target;

  public TodayAlbumAdapter$HeaderAlbumHolder_ViewBinding(TodayAlbumAdapter.HeaderAlbumHolder target,
      View source) {
    this.target = target;

    target.mAlbumAdLayout = Utils.findRequiredViewAsType(source, R.id.today_header_album_ad_layout, "field 'mAlbumAdLayout'", ETADLayout.class);
    target.mAlbumImg = Utils.findRequiredViewAsType(source, R.id.today_header_album_img, "field 'mAlbumImg'", ImageView.class);
    target.mAlbumTxt = Utils.findRequiredViewAsType(source, R.id.today_header_album_txt, "field 'mAlbumTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    TodayAlbumAdapter.HeaderAlbumHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAlbumAdLayout = null;
    target.mAlbumImg = null;
    target.mAlbumTxt = null;
  }
}
