/*
 * Wires TodayShareActivity's four view fields and nine click targets to the matching views in the
 * source view tree, and clears them again in unbind. Every click target forwards to the single
 * onViewClicked method, which dispatches on the view id. Each click view is kept in a field so
 * that unbind can detach its listener later.
 */
package cn.zenrilia.calendar.google.module.main.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;

/**
 * Class TodayShareActivity_ViewBinding.
 *
 */
public class TodayShareActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is nulled in unbind, and a null value marks the bindings as
   * cleared.
   */
  private TodayShareActivity target;

  /**
   * Each of these view fields holds one clicked view until unbind detaches its listener.
   */
  private View view2131296881;

  private View view2131300376;

  private View view2131299848;

  private View view2131299889;

  private View view2131300361;

  private View view2131302197;

  private View view2131302196;

  private View view2131299695;

  private View view2131297434;

  /**
   * Constructs an instance of TodayShareActivity_ViewBinding.
   *
   * @param target The TodayShareActivity that be bound
   * @param source The view source
   */
  public TodayShareActivity_ViewBinding(TodayShareActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or has another type. A
    // layout change that drops one of these ids fails here, while the activity is being created.
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'mContainerLayout'", FrameLayout.class);
    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'mTopLayout'", RelativeLayout.class);
    target.mPicBgImg = Utils.findRequiredViewAsType(source, R.id.iv_pic_bg, "field 'mPicBgImg'", ETNetworkImageView.class);
    target.mShareImg = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'mShareImg'", ETNetworkImageView.class);

    view2131296881 = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    // DebouncingOnClickListener drops further clicks until the main thread has handled the first
    // one, which limits double taps on save or share.
    view2131296881.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View viewClickedOn) {
        target.onViewClicked(viewClickedOn);
      }
    });

    // The remaining buttons repeat the same pattern. Only the id differs, and the activity's
    // switch tells them apart.
    view2131302197 = Utils.findRequiredView(source, R.id.btn_wx, "method 'onViewClicked'");
    view2131302197.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View viewClickedOn) {
        target.onViewClicked(viewClickedOn);
      }
    });

    view2131302196 = Utils.findRequiredView(source, R.id.btn_pyq, "method 'onViewClicked'");
    view2131302196.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View viewClickedOn) {
        target.onViewClicked(viewClickedOn);
      }
    });

    view2131299848 = Utils.findRequiredView(source, R.id.btn_qq, "method 'onViewClicked'");
    view2131299848.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View viewClickedOn) {
        target.onViewClicked(viewClickedOn);
      }
    });

    view2131299889 = Utils.findRequiredView(source, R.id.btn_qq_zone, "method 'onViewClicked'");
    view2131299889.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View viewClickedOn) {
        target.onViewClicked(viewClickedOn);
      }
    });

    view2131300361 = Utils.findRequiredView(source, R.id.btn_weibo, "method 'onViewClicked'");
    view2131300361.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View viewClickedOn) {
        target.onViewClicked(viewClickedOn);
      }
    });

    view2131300376 = Utils.findRequiredView(source, R.id.btn_iwxapi, "method 'onViewClicked'");
    view2131300376.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View viewClickedOn) {
        target.onViewClicked(viewClickedOn);
      }
    });

    view2131299695 = Utils.findRequiredView(source, R.id.btn_others, "method 'onViewClicked'");
    view2131299695.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View viewClickedOn) {
        target.onViewClicked(viewClickedOn);
      }
    });

    view2131297434 = Utils.findRequiredView(source, R.id.img_save, "method 'onViewClicked'");
    view2131297434.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View viewClickedOn) {
        target.onViewClicked(viewClickedOn);
      }
    });
  }

  /**
   * A second call throws, because the first call already nulled target.
   */
  @Override
  public void unbind() {
    TodayShareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields and removing the listeners means the views no longer hold references to
    // the activity.
    target.mContainerLayout = null;
    target.mTopLayout = null;
    target.mPicBgImg = null;
    target.mShareImg = null;

    view2131296881.setOnClickListener(null);
    view2131296881 = null;
    view2131302197.setOnClickListener(null);
    view2131302197 = null;
    view2131302196.setOnClickListener(null);
    view2131302196 = null;
    view2131299848.setOnClickListener(null);
    view2131299848 = null;
    view2131299889.setOnClickListener(null);
    view2131299889 = null;
    view2131300361.setOnClickListener(null);
    view2131300361 = null;
    view2131300376.setOnClickListener(null);
    view2131300376 = null;
    view2131299695.setOnClickListener(null);
    view2131299695 = null;
    view2131297434.setOnClickListener(null);
    view2131297434 = null;
  }
}
