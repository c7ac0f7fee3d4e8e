/*
 * Binds PushLightShareActivity's fields and its single click handler to a view tree. The
 * constructor finds each required view by id, casts it into the matching field, and attaches a
 * debouncing click listener to six views that forwards to target.onViewClicked. The clickable
 * views are kept in fields so unbind can remove their listeners later. unbind may be called once;
 * it clears every target field, and a second call throws IllegalStateException.
 */
package cn.zenrilia.calendar.google.module.main.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.common.component.widget.ScrollForbidViewPager;
import cn.zenrilia.calendar.google.R;

public class PushLightShareActivity_ViewBinding implements Unbinder {
  private PushLightShareActivity target;

  /**
   * Each field holds one clickable view from the constructor until unbind detaches its listener.
   */
  private View view2131300332;

  private View view2131300330;

  private View view2131300335;

  private View view2131300345;

  private View view2131300331;

  private View view2131300321;

  /**
   * A missing view or a wrong type makes the lookup throw, naming the field or method from the
   * description string.
   */
  public PushLightShareActivity_ViewBinding(final PushLightShareActivity target, View source) {
    this.target = target;

    View view;
    target.mFlTitle = Utils.findRequiredViewAsType(source, 2131300337, "field 'mFlTitle'", FrameLayout.class);
    target.mVideoViewContainer = Utils.findRequiredViewAsType(source, 2131300341, "field 'mVideoViewContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.img_pre, "field 'mImgPre' and method 'onViewClicked'");
    target.mImgPre = Utils.castView(view, R.id.img_pre, "field 'mImgPre'", ImageView.class);
    view2131300332 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, 2131300342, "field 'mViewPager'", ScrollForbidViewPager.class);
    view = Utils.findRequiredView(source, R.id.img_next, "field 'mImgNext' and method 'onViewClicked'");
    target.mImgNext = Utils.castView(view, R.id.img_next, "field 'mImgNext'", ImageView.class);
    view2131300330 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_re_share, "field 'mTvReShare' and method 'onViewClicked'");
    target.mTvReShare = Utils.castView(view, R.id.tv_re_share, "field 'mTvReShare'", TextView.class);
    view2131300335 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share_weixin, "field 'mTvShareWeixin' and method 'onViewClicked'");
    target.mTvShareWeixin = Utils.castView(view, R.id.tv_share_weixin, "field 'mTvShareWeixin'", TextView.class);
    view2131300345 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share_pengyouquan, "field 'mTvSharePengyouquan' and method 'onViewClicked'");
    target.mTvSharePengyouquan = Utils.castView(view, R.id.tv_share_pengyouquan, "field 'mTvSharePengyouquan'", TextView.class);
    view2131300331 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The back button has no field on the target, so only its listener is bound, and the view
    // stored here is unbind's only reference to it.
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onViewClicked'");
    view2131300321 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    PushLightShareActivity target = this.target;
    // Nulling target first turns a second unbind into the exception rather than a silent repeat.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlTitle = null;
    target.mVideoViewContainer = null;
    target.mImgPre = null;
    target.mViewPager = null;
    target.mImgNext = null;
    target.mTvReShare = null;
    target.mTvShareWeixin = null;
    target.mTvSharePengyouquan = null;

    // Listeners are cleared because each one captures the activity; otherwise the views could keep
    // it reachable after unbind.
    view2131300332.setOnClickListener(null);
    view2131300332 = null;
    view2131300330.setOnClickListener(null);
    view2131300330 = null;
    view2131300335.setOnClickListener(null);
    view2131300335 = null;
    view2131300345.setOnClickListener(null);
    view2131300345 = null;
    view2131300331.setOnClickListener(null);
    view2131300331 = null;
    view2131300321.setOnClickListener(null);
    view2131300321 = null;
  }
}
