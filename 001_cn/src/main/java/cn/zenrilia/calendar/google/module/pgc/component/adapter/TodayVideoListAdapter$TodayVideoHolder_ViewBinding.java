/*
 * Connects a TodayVideoHolder to the views inside its item layout and later detaches it, following
 * ButterKnife's Unbinder contract. The constructor looks up each required view by id, casts it to
 * the holder field's type and, for the six clickable views, installs a debouncing click listener
 * that forwards to the holder's onViewClicked. Those six views are also kept in fields of this
 * class so that unbind can remove their listeners. unbind then nulls both the holder's view fields
 * and these references, and it may run only once.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.PgcVideoView;

public class TodayVideoListAdapter$TodayVideoHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private TodayVideoListAdapter.TodayVideoHolder target;

  /**
   * Each of these fields keeps a clickable view only so that unbind can clear its listener. Views
   * without a click handler are not stored here.
   */
  private View commentView;

  private View collectView;

  private View shareView;

  private View authorImgView;

  private View authorTxtView;

  private View goodsLayoutView;

  /**
   * Must run after the holder's item view is inflated. Every lookup is required, so a layout
   * missing any of these ids makes Utils throw with the quoted field description rather than leave
   * a null field.
   */
  public TodayVideoListAdapter$TodayVideoHolder_ViewBinding(
      final TodayVideoListAdapter.TodayVideoHolder target, View source) {
    this.target = target;

    View view;
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.pgc_video_vp_vv, "field 'mVideoView'", PgcVideoView.class);
    // One lookup serves both the field and the click handler. castView checks the view against
    // TextView before it is assigned.
    view = Utils.findRequiredView(source, R.id.pgc_video_vp_comment, "field 'mVideoCommentTxt' and method 'onViewClicked'");
    target.mVideoCommentTxt = Utils.castView(view, R.id.pgc_video_vp_comment, "field 'mVideoCommentTxt'", TextView.class);
    commentView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap calls onViewClicked once. All six listeners route to the same
    // method, which branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pgc_video_vp_collect, "field 'mVideoCollectTxt' and method 'onViewClicked'");
    target.mVideoCollectTxt = Utils.castView(view, R.id.pgc_video_vp_collect, "field 'mVideoCollectTxt'", TextView.class);
    collectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pgc_video_vp_share, "field 'mVideoShareTxt' and method 'onViewClicked'");
    target.mVideoShareTxt = Utils.castView(view, R.id.pgc_video_vp_share, "field 'mVideoShareTxt'", TextView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pgc_video_vp_author_img, "field 'mVideoAuthorImg' and method 'onViewClicked'");
    target.mVideoAuthorImg = Utils.castView(view, R.id.pgc_video_vp_author_img, "field 'mVideoAuthorImg'", RoundedImageView.class);
    authorImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pgc_video_vp_author, "field 'mVideoAuthorTxt' and method 'onViewClicked'");
    target.mVideoAuthorTxt = Utils.castView(view, R.id.pgc_video_vp_author, "field 'mVideoAuthorTxt'", TextView.class);
    authorTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The description, goods text and goods image have no click handler, so they are assigned
    // directly and not kept for unbind.
    target.mVideoDescTxt = Utils.findRequiredViewAsType(source, R.id.pgc_video_vp_desc, "field 'mVideoDescTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pgc_video_vp_goods, "field 'mVideoGoodsLayout' and method 'onViewClicked'");
    target.mVideoGoodsLayout = Utils.castView(view, R.id.pgc_video_vp_goods, "field 'mVideoGoodsLayout'", LinearLayout.class);
    goodsLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mVideoGoodsTxt = Utils.findRequiredViewAsType(source, R.id.pgc_video_vp_goods_txt, "field 'mVideoGoodsTxt'", TextView.class);
    target.mVideoGoodsImg = Utils.findRequiredViewAsType(source, R.id.pgc_video_vp_goods_img, "field 'mVideoGoodsImg'", ImageView.class);
  }

  /**
   * Undoes the constructor's work: it clears the holder's fields first, then the listeners.
   */
  @Override
  public void unbind() {
    TodayVideoListAdapter.TodayVideoHolder target = this.target;
    // A second call finds target already null and throws, so each binding may be unbound at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;
    target.mVideoCommentTxt = null;
    target.mVideoCollectTxt = null;
    target.mVideoShareTxt = null;
    target.mVideoAuthorImg = null;
    target.mVideoAuthorTxt = null;
    target.mVideoDescTxt = null;
    target.mVideoGoodsLayout = null;
    target.mVideoGoodsTxt = null;
    target.mVideoGoodsImg = null;

    // Removing each listener before dropping the reference stops the anonymous listeners, which
    // capture the holder, from keeping it reachable through the views.
    commentView.setOnClickListener(null);
    commentView = null;
    collectView.setOnClickListener(null);
    collectView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    authorImgView.setOnClickListener(null);
    authorImgView = null;
    authorTxtView.setOnClickListener(null);
    authorTxtView = null;
    goodsLayoutView.setOnClickListener(null);
    goodsLayoutView = null;
  }
}
