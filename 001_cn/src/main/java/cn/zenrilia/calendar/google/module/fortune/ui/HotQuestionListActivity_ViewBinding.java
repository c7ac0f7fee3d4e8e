/*
 * Connects the tab-list activity's fields to its layout and sends clicks on the back image and the
 * 'all' view to its onViewClicked handler. The constructor assigns the pager, the tab strip and
 * the title layout. It keeps the two clickable views so unbind can detach their debouncing
 * listeners.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.lucode.hackware.magicindicator.MagicIndicator;
import cn.zenrilia.calendar.google.R;

public class HotQuestionListActivity_ViewBinding implements Unbinder {

  private HotQuestionListActivity target;

  private View view2131299853;

  private View view2131299851;

  public HotQuestionListActivity_ViewBinding(final HotQuestionListActivity target, View source) {
    this.target = target;

    View view;
    target.mMagicTab = Utils.findRequiredViewAsType(source, R.id.question_magic_tab, "field 'mMagicTab'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.question_view_pager, "field 'mViewPager'", ViewPager.class);
    target.mLayoutTitle = Utils.findRequiredView(source, 2131298712, "field 'mLayoutTitle'");
    // These two views are bound for clicks only, so the stored references are the only way unbind
    // reaches them.
    view = Utils.findRequiredView(source, R.id.question_back_img, "method 'onViewClicked'");
    view2131299853 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.question_all, "method 'onViewClicked'");
    view2131299851 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HotQuestionListActivity target = this.target;
    // A repeated unbind throws because the first call clears target before it releases the fields
    // and listeners.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMagicTab = null;
    target.mViewPager = null;
    target.mLayoutTitle = null;

    view2131299853.setOnClickListener(null);
    view2131299853 = null;
    view2131299851.setOnClickListener(null);
    view2131299851 = null;
  }
}
