/*
 * Connects TodayPicNewHolder to its layout: the card layout view is looked up once, stored in
 * mWeAdConstraintLayout and given a debounced listener that calls onClick with the tapped view.
 * The remaining five fields are then filled. unbind clears the target, all six fields and the
 * listener.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter.holdernew;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.component.widget.WeAdConstraintLayout;
import cn.zenrilia.calendar.google.module.pgc.component.widget.AuthorTagTextView;

public class TodayPicNewHolder_ViewBinding implements Unbinder {
  private TodayPicNewHolder target;

  private View clickView;

  public TodayPicNewHolder_ViewBinding(final TodayPicNewHolder target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, so the listener sits on the same
    // view whose reportClick the holder calls.
    view = Utils.findRequiredView(source, R.id.wcl_pgc_item, "field 'mWeAdConstraintLayout' and method 'onClick'");
    // castView fails with an exception if the view is not a WeAdConstraintLayout.
    target.mWeAdConstraintLayout = Utils.castView(view, R.id.wcl_pgc_item, "field 'mWeAdConstraintLayout'", WeAdConstraintLayout.class);
    clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mArticleTitleTxt = Utils.findRequiredViewAsType(source, R.id.tv_item_today_title, "field 'mArticleTitleTxt'", TextView.class);
    target.mArticleImg = Utils.findRequiredViewAsType(source, R.id.iv_item_today_img, "field 'mArticleImg'", ImageView.class);
    target.mArticlePraiseTxt = Utils.findRequiredViewAsType(source, R.id.tv_item_today_praise, "field 'mArticlePraiseTxt'", TextView.class);
    target.mArticleAuthorTxt = Utils.findRequiredViewAsType(source, R.id.tv_item_today_info_rec, "field 'mArticleAuthorTxt'", AuthorTagTextView.class);
    // This view is taken as a plain View, since the holder only changes its visibility.
    target.mVideoBottomLineView = Utils.findRequiredView(source, R.id.view_item_today_video_line, "field 'mVideoBottomLineView'");
  }

  @Override
  public void unbind() {
    TodayPicNewHolder target = this.target;
    // A second unbind throws, since the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWeAdConstraintLayout = null;
    target.mArticleTitleTxt = null;
    target.mArticleImg = null;
    target.mArticlePraiseTxt = null;
    target.mArticleAuthorTxt = null;
    target.mVideoBottomLineView = null;

    // Detaching the listener keeps the view from calling onClick on a holder whose fields were
    // just cleared.
    clickView.setOnClickListener(null);
    clickView = null;
  }
}
