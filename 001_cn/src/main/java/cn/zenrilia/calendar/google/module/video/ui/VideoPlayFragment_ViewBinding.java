/*
 * Binds VideoPlayFragment's content layout, refresh list and comment text from the inflated view.
 * Clicks on the comment text go to onCommentClick through ButterKnife's DebouncingOnClickListener.
 * unbind nulls all three fields, removes the click listener and throws if it is called a second
 * time.
 */
package cn.zenrilia.calendar.google.module.video.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;

public class VideoPlayFragment_ViewBinding implements Unbinder {
  private VideoPlayFragment target;

  /**
   * Kept only so that unbind can remove the click listener.
   */
  private View commentTxtView;

  public VideoPlayFragment_ViewBinding(final VideoPlayFragment target, View source) {
    this.target = target;

    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.detail_content_layout, "field 'mContentLayout'", RelativeLayout.class);
    target.mRefreshRecyclerView = Utils.findRequiredViewAsType(source, R.id.video_detail_refresh_layout, "field 'mRefreshRecyclerView'", WeRefreshRecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.video_detail_comment_txt, "field 'mCommentTxt' and method 'onCommentClick'");
    target.mCommentTxt = Utils.castView(view, R.id.video_detail_comment_txt, "field 'mCommentTxt'", TextView.class);
    commentTxtView = view;
    // The debouncing listener drops further clicks until it re-enables itself on the next
    // main-thread pass, so a double tap calls onCommentClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommentClick();
      }
    });
  }

  @Override
  public void unbind() {
    VideoPlayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentLayout = null;
    target.mRefreshRecyclerView = null;
    target.mCommentTxt = null;

    // The anonymous listener captures the fragment, so removing it stops the view from holding the
    // fragment after unbind.
    commentTxtView.setOnClickListener(null);
    commentTxtView = null;
  }
}
