/*
 * Looks up three required views of VerVideoPlayActivity inside the source view and stores them in
 * its fields. It also attaches a debounced click listener to the back view that calls
 * onViewClicked. The constructor must run first, and unbind may then be called exactly once: it
 * clears the fields and detaches the listener.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;

import com.airbnb.lottie.LottieAnimationView;

public class VerVideoPlayActivity_ViewBinding implements Unbinder {
  private VerVideoPlayActivity target;

  /**
   * The back view is kept only so that unbind can remove its listener, which holds a reference to
   * target.
   */
  private View clickableView;

  public VerVideoPlayActivity_ViewBinding(final VerVideoPlayActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, with the quoted field description, if the id is absent or the
    // view has another type, so a broken layout fails here rather than later.
    target.mVideoTopLayout = Utils.findRequiredViewAsType(source, R.id.video_top_layout, "field 'mVideoTopLayout'", RelativeLayout.class);
    target.mVideoRecyclerView = Utils.findRequiredViewAsType(source, R.id.video_recyclerview, "field 'mVideoRecyclerView'", WeRefreshRecyclerView.class);
    target.mAnimationView = Utils.findRequiredViewAsType(source, R.id.animation_loading, "field 'mAnimationView'", LottieAnimationView.class);
    view = Utils.findRequiredView(source, R.id.back_view, "method 'onViewClicked'");
    clickableView = view;
    // The debouncing listener ignores a repeat click that arrives too soon after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    VerVideoPlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing anything makes a second unbind fail at the check above.
    this.target = null;

    target.mVideoTopLayout = null;
    target.mVideoRecyclerView = null;
    target.mAnimationView = null;

    clickableView.setOnClickListener(null);
    clickableView = null;
  }
}
