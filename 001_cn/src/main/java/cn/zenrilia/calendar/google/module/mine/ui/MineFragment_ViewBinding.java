/*
 * Connects MineFragment's view fields to views looked up by id inside a given root, and routes
 * taps on the back-to-top image to onBackTopClick through a debouncing listener. unbind reverses
 * this by nulling each bound field and detaching the click listener, and it may run only once per
 * binding instance.
 */
package cn.zenrilia.calendar.google.module.mine.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.module.mine.component.widget.MineFloatAdLayout;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  /**
   * Kept so that unbind removes the listener from the same view it was set on.
   */
  private View backTopView;

  /**
   * Each lookup throws if its id is missing from source or has the wrong type, so source must
   * contain all six views.
   */
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    target.mMineRecyclerView = Utils.findRequiredViewAsType(source, R.id.mine_recycle_view, "field 'mMineRecyclerView'", WeRefreshRecyclerView.class);
    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.mine_top_layout, "field 'mTopLayout'", LinearLayout.class);
    target.mTopTitleTxt = Utils.findRequiredViewAsType(source, R.id.mine_title_txt, "field 'mTopTitleTxt'", TextView.class);
    target.mMineParentLayout = Utils.findRequiredViewAsType(source, R.id.mine_parent_layout, "field 'mMineParentLayout'", FrameLayout.class);
    target.mFloatAdLayout = Utils.findRequiredViewAsType(source, R.id.float_ad_layout, "field 'mFloatAdLayout'", MineFloatAdLayout.class);
    // Fetched untyped once so the same reference serves both the typed field and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.top_back_img, "field 'mBackTopImg' and method 'onBackTopClick'");
    target.mBackTopImg = Utils.castView(view, R.id.top_back_img, "field 'mBackTopImg'", ImageView.class);
    backTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackTopClick();
      }
    });
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // A second unbind fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMineRecyclerView = null;
    target.mTopLayout = null;
    target.mTopTitleTxt = null;
    target.mMineParentLayout = null;
    target.mFloatAdLayout = null;
    target.mBackTopImg = null;

    backTopView.setOnClickListener(null);
    backTopView = null;
  }
}
