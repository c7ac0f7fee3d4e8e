/*
 * Connects TodayHeaderView to its inflated views. The constructor looks up each required view
 * under source by id, fails if one is missing or of the wrong type, and stores it in the target's
 * field. The praise label, card and share icon get debouncing click listeners that all call
 * target.onClick. Those three views are kept so unbind can remove their listeners after nulling
 * every bound field. unbind may run once; a second call throws.
 */
package cn.zenrilia.calendar.google.module.pgc.component.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.component.widget.ETADCardView;

public class TodayHeaderView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private TodayHeaderView target;

  /**
   * The three clickable views are held only so unbind can detach their listeners.
   */
  private View praiseView;

  private View cardView;

  private View shareView;

  public TodayHeaderView_ViewBinding(TodayHeaderView target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type, naming
    // the quoted field in the message.
    target.mVideoImg = Utils.findRequiredViewAsType(source, R.id.op_fra_home_today_header_video_img, "field 'mVideoImg'", ImageView.class);
    target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.op_fra_home_today_header_video_layout, "field 'mVideoLayout'", TodayVideoLayout.class);
    // The praise label is both a bound field and a click source, so it is fetched once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.op_fra_home_today_header_video_praise_txt, "field 'mVideoPraiseTxt' and method 'onClick'");
    target.mVideoPraiseTxt = Utils.castView(view, R.id.op_fra_home_today_header_video_praise_txt, "field 'mVideoPraiseTxt'", TextView.class);
    this.praiseView = view;
    // ButterKnife's debouncing listener drops a click that arrives while the previous one is still
    // being handled. All three listeners call the same onClick, which branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mVideoTitleTxt = Utils.findRequiredViewAsType(source, R.id.op_fra_home_today_header_video_title_txt, "field 'mVideoTitleTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.op_fra_home_today_header_video_card_view, "field 'mHeaderVideoCardView' and method 'onClick'");
    target.mHeaderVideoCardView = Utils.castView(view, R.id.op_fra_home_today_header_video_card_view, "field 'mHeaderVideoCardView'", ETADCardView.class);
    this.cardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mAlbumRecyclerView = Utils.findRequiredViewAsType(source, R.id.op_fra_home_today_header_album_recycler_view, "field 'mAlbumRecyclerView'", RecyclerView.class);
    target.mHeaderAlbumLayout = Utils.findRequiredViewAsType(source, R.id.op_fra_home_today_header_album_layout, "field 'mHeaderAlbumLayout'", ETADCardView.class);
    target.mHeaderAlbumTxt = Utils.findRequiredViewAsType(source, R.id.op_fra_home_today_header_album_txt, "field 'mHeaderAlbumTxt'", TextView.class);
    target.mVideoPlayImg = Utils.findRequiredViewAsType(source, R.id.op_fra_home_today_header_video_play_img, "field 'mVideoPlayImg'", ImageView.class);
    target.mAlbumProgress = Utils.findRequiredViewAsType(source, R.id.op_fra_home_today_header_album_progress, "field 'mAlbumProgress'", TodayAlbumProgress.class);
    view = Utils.findRequiredView(source, R.id.op_fra_home_today_header_video_share_img, "field 'mVideoShareImg' and method 'onClick'");
    target.mVideoShareImg = Utils.castView(view, R.id.op_fra_home_today_header_video_share_img, "field 'mVideoShareImg'", ImageView.class);
    this.shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    TodayHeaderView target = this.target;
    // Clearing twice is rejected instead of silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the guard above catches any later call.
    this.target = null;

    target.mVideoImg = null;
    target.mVideoLayout = null;
    target.mVideoPraiseTxt = null;
    target.mVideoTitleTxt = null;
    target.mHeaderVideoCardView = null;
    target.mAlbumRecyclerView = null;
    target.mHeaderAlbumLayout = null;
    target.mHeaderAlbumTxt = null;
    target.mVideoPlayImg = null;
    target.mAlbumProgress = null;
    target.mVideoShareImg = null;

    // Removing the listeners drops the anonymous listeners that reference target, so the views no
    // longer reach it.
    praiseView.setOnClickListener(null);
    praiseView = null;
    cardView.setOnClickListener(null);
    cardView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
