/*
 * Connects a VideoPureControls instance to views in its layout in ButterKnife style. Each field is
 * looked up as a required view of the expected type. The start-play and retry views get debounced
 * click listeners that call the target's onClick and onRetryBtnClicked. unbind clears the target
 * reference, every bound field and both listeners, and may run only once.
 */
package cn.zenrilia.calendar.google.module.pgc.component.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;
import cn.zenrilia.calendar.google.R;

public class VideoPureControls_ViewBinding implements Unbinder {
  private VideoPureControls target;

  private View startPlayView;

  private View retryView;

  public VideoPureControls_ViewBinding(final VideoPureControls target, View source) {
    this.target = target;

    View view;
    // This one view is both the mStartPlayImg field and a click target, so it is also kept in
    // startPlayView for unbind to clear its listener.
    view = Utils.findRequiredView(source, 2131300412, "field 'mStartPlayImg' and method 'onClick'");
    target.mStartPlayImg = Utils.castView(view, 2131300412, "field 'mStartPlayImg'", ImageView.class);
    startPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.mThumbIv = Utils.findRequiredViewAsType(source, 2131300779, "field 'mThumbIv'", ImageView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", LinearLayout.class);
    target.mVideoPlayLayout = Utils.findRequiredViewAsType(source, 2131301891, "field 'mVideoPlayLayout'", ConstraintLayout.class);
    target.mVideoErrorLayout = Utils.findRequiredViewAsType(source, 2131301862, "field 'mVideoErrorLayout'", LinearLayout.class);
    target.mTopShadowImg = Utils.findRequiredViewAsType(source, 2131300960, "field 'mTopShadowImg'", ImageView.class);
    target.mBottomShadowImg = Utils.findRequiredViewAsType(source, 2131296854, "field 'mBottomShadowImg'", ImageView.class);
    // The retry view is bound only for its click handler and has no field on the target.
    view = Utils.findRequiredView(source, 2131300420, "method 'onRetryBtnClicked'");
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetryBtnClicked();
      }
    });
  }

  @Override
  public void unbind() {
    VideoPureControls target = this.target;
    // After the first unbind the target is null, so a second call throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStartPlayImg = null;
    target.mThumbIv = null;
    target.mLoadingLayout = null;
    target.mVideoPlayLayout = null;
    target.mVideoErrorLayout = null;
    target.mTopShadowImg = null;
    target.mBottomShadowImg = null;

    startPlayView.setOnClickListener(null);
    startPlayView = null;
    retryView.setOnClickListener(null);
    retryView = null;
  }
}
