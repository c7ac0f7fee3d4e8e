/*
 * Wires TrigramAskActivity's fields and click handlers to views found under the given root;
 * Utils.findRequired* fails fast if a view is missing or has the wrong type. Two views, img_back
 * and 2131300919, both call onBackImgClick, and 2131300921 calls onRuleMenuClick. Each clicked
 * view is kept so unbind can detach its listener, and unbind may run only once.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.zenrilia.calendar.google.R;

public class TrigramAskActivity_ViewBinding implements Unbinder {
  private TrigramAskActivity target;

  private View backImgView;

  private View titleBackView;

  private View ruleMenuView;

  public TrigramAskActivity_ViewBinding(final TrigramAskActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbarLayout = Utils.findRequiredViewAsType(source, 2131300920, "field 'mToolbarLayout'", ConstraintLayout.class);
    target.mTopShadowBg = Utils.findRequiredView(source, 2131300959, "field 'mTopShadowBg'");
    // The description names both a field and a method because this one view fills mBackImg and
    // also carries the back click.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'mBackImg' and method 'onBackImgClick'");
    target.mBackImg = Utils.castView(view, R.id.img_back, "field 'mBackImg'", ImageView.class);
    backImgView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not call
    // onBackPressed twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackImgClick();
      }
    });
    target.mAnimViewLayout = Utils.findRequiredViewAsType(source, R.id.anim_view_layout, "field 'mAnimViewLayout'", FrameLayout.class);
    // This view only carries a click and sets no field, so it is held solely so unbind can clear
    // it.
    view = Utils.findRequiredView(source, 2131300919, "method 'onBackImgClick'");
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackImgClick();
      }
    });
    view = Utils.findRequiredView(source, 2131300921, "method 'onRuleMenuClick'");
    ruleMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRuleMenuClick();
      }
    });
  }

  @Override
  public void unbind() {
    TrigramAskActivity target = this.target;
    // A second unbind throws instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the target's fields first, then each stored listener, releases every reference the
    // constructor set.
    target.mToolbarLayout = null;
    target.mTopShadowBg = null;
    target.mBackImg = null;
    target.mAnimViewLayout = null;

    backImgView.setOnClickListener(null);
    backImgView = null;
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    ruleMenuView.setOnClickListener(null);
    ruleMenuView = null;
  }
}
