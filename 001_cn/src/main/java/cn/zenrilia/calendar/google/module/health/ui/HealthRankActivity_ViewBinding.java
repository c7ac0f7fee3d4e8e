/*
 * Connects the ranking activity's tab indicator and pager fields to the layout, and forwards the
 * pager's page-selected events to onPageChange. unbind clears the fields and removes the same
 * listener, and it may run only once per instance.
 */
package cn.zenrilia.calendar.google.module.health.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class HealthRankActivity_ViewBinding implements Unbinder {
  private HealthRankActivity target;

  private View viewSource;

  /**
   * Kept so unbind removes the exact listener instance that was added.
   */
  private ViewPager.OnPageChangeListener viewSourcePageChangeListener;

  public HealthRankActivity_ViewBinding(final HealthRankActivity target, View source) {
    this.target = target;

    View view;
    target.mMagicTab = Utils.findRequiredViewAsType(source, R.id.health_rank_magic_indicator, "field 'mMagicTab'", MagicIndicator.class);
    view = Utils.findRequiredView(source, R.id.health_rank_viewpager, "field 'mViewPager' and method 'onPageChange'");
    target.mViewPager = Utils.castView(view, R.id.health_rank_viewpager, "field 'mViewPager'", ViewPager.class);
    viewSource = view;
    // Only onPageSelected is forwarded; scroll progress and scroll-state changes are ignored.
    viewSourcePageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int p0) {
        target.onPageChange(p0);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(viewSourcePageChangeListener);
  }

  @Override
  public void unbind() {
    HealthRankActivity target = this.target;
    // A second unbind call fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMagicTab = null;
    target.mViewPager = null;

    ((ViewPager) viewSource).removeOnPageChangeListener(viewSourcePageChangeListener);
    viewSourcePageChangeListener = null;
    viewSource = null;
  }
}
