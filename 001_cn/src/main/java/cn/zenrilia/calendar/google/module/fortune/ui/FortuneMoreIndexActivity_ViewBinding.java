/*
 * Wires the activity's annotated fields and handlers to its layout with ButterKnife. It looks up
 * the indicator and pager, forwards page selections to onPageChange and debounced back-icon taps
 * to onClick, and unbind undoes all of this.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class FortuneMoreIndexActivity_ViewBinding implements Unbinder {
  private FortuneMoreIndexActivity target;

  private View pagerView;

  private ViewPager.OnPageChangeListener pageChangeListener;

  private View clickView;

  /**
   * The required lookups throw if an id is missing from the layout or the view has the wrong type,
   * so layout changes fail at bind time rather than later.
   */
  public FortuneMoreIndexActivity_ViewBinding(FortuneMoreIndexActivity target, View source) {
    this.target = target;

    target.mMagicTab = Utils.findRequiredViewAsType(source, R.id.magic_tab, "field 'mMagicTab'", MagicIndicator.class);
    View view;
    view = Utils.findRequiredView(source, R.id.view_pager, "field 'mViewPager' and method 'onPageChange'");
    target.mViewPager = Utils.castView(view, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    pagerView = view;
    // Only onPageSelected is forwarded; scroll progress and state changes are ignored.
    pageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int i) {
        target.onPageChange(i);
      }

      @Override
      public void onPageScrolled(int i, float v, int i1) {
      }

      @Override
      public void onPageScrollStateChanged(int i) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(pageChangeListener);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  /**
   * Can run only once; a second call throws. Removing the page listener and click listener stops
   * the views from calling into the cleared activity.
   */
  @Override
  public void unbind() {
    FortuneMoreIndexActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMagicTab = null;
    target.mViewPager = null;

    ((ViewPager) pagerView).removeOnPageChangeListener(pageChangeListener);
    pageChangeListener = null;
    pagerView = null;

    clickView.setOnClickListener(null);
    clickView = null;
  }
}
