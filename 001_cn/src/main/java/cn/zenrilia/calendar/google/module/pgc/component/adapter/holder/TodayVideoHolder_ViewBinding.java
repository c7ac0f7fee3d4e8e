/*
 * Wires TodayVideoHolder to its layout. The constructor looks up each required view by id in
 * source, casts it to the holder field's type and assigns it. The praise text, the share icon and
 * one further view each get a debouncing click listener that calls target.onClick. unbind nulls
 * every field and detaches the three listeners, and it may run only once.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.component.widget.ETADCardView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayVideoLayout;

public class TodayVideoHolder_ViewBinding implements Unbinder {

  /**
   * Set to null by unbind; a second unbind finds it null and throws.
   */
  private TodayVideoHolder target;

  /**
   * These are kept only so that unbind can remove the click listeners from these views.
   */
  private View view1852;
  private View view1897;
  private View view1904;

  public TodayVideoHolder_ViewBinding(TodayVideoHolder target, View source) {
    this.target = target;

    target.mVideoAdLayout = Utils.findRequiredViewAsType(source, R.id.today_item_ad_layout, "field 'mVideoAdLayout'", ETADCardView.class);
    target.mVideoImg = Utils.findRequiredViewAsType(source, R.id.today_item_img, "field 'mVideoImg'", ImageView.class);
    target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.today_item_layout, "field 'mVideoLayout'", TodayVideoLayout.class);

    // The praise text is both a field and a click target, so it is looked up once as a plain View,
    // then cast for the field and kept for the listener.
    View view = Utils.findRequiredView(source, R.id.today_item_praise_txt, "field 'mVideoPraiseTxt' and method 'onClick'");
    target.mVideoPraiseTxt = Utils.castView(view, R.id.today_item_praise_txt, "field 'mVideoPraiseTxt'", TextView.class);
    view1897 = view;
    // Clicks on all three views go to the same onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    target.mVideoTitleTxt = Utils.findRequiredViewAsType(source, R.id.today_item_title_txt, "field 'mVideoTitleTxt'", TextView.class);
    target.mAlbumTxt = Utils.findRequiredViewAsType(source, R.id.video_detail_album_txt, "field 'mAlbumTxt'", TextView.class);
    target.mVideoPlayImg = Utils.findRequiredViewAsType(source, R.id.today_item_video_play_img, "field 'mVideoPlayImg'", ImageView.class);

    view = Utils.findRequiredView(source, R.id.today_item_share_img, "field 'mVideoShareImg' and method 'onClick'");
    target.mVideoShareImg = Utils.castView(view, R.id.today_item_share_img, "field 'mVideoShareImg'", ImageView.class);
    view1904 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // This view has no field; it is looked up only to attach the click listener.
    view = Utils.findRequiredView(source, 2131301852, "method 'onClick'");
    view1852 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TodayVideoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call stops at the check above.
    this.target = null;

    target.mVideoAdLayout = null;
    target.mVideoImg = null;
    target.mVideoLayout = null;
    target.mVideoPraiseTxt = null;
    target.mVideoTitleTxt = null;
    target.mAlbumTxt = null;
    target.mVideoPlayImg = null;
    target.mVideoShareImg = null;

    // Removing the listeners drops each view's reference to this binding and, through it, to the
    // holder.
    view1897.setOnClickListener(null);
    view1897 = null;
    view1904.setOnClickListener(null);
    view1904 = null;
    view1852.setOnClickListener(null);
    view1852 = null;
  }
}
