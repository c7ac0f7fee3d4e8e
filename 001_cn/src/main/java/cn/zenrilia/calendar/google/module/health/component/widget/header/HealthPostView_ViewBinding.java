/*
 * Connects HealthPostView's annotated fields to the views found by id under the source view, and
 * routes taps on the "more" text to onViewClicked. unbind undoes all of this and can run only
 * once.
 */
package cn.zenrilia.calendar.google.module.health.component.widget.header;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.component.widget.ETADCardView;

public class HealthPostView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private HealthPostView mTarget;

  /**
   * Kept only so unbind can detach the click listener it set.
   */
  private View mClickableView;

  public HealthPostView_ViewBinding(final HealthPostView target, View source) {
    mTarget = target;

    // Each lookup requires the id to exist and to have the stated type. The quoted text names the
    // field in the error that is raised when a lookup fails.
    target.mHealthTitleTxt = Utils.findRequiredViewAsType(source, R.id.health_title_txt, "field 'mHealthTitleTxt'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mHealthBgImg = Utils.findRequiredViewAsType(source, R.id.health_bg_img, "field 'mHealthBgImg'", ImageView.class);
    target.mHealthAdLayout = Utils.findRequiredViewAsType(source, R.id.health_ad_layout, "field 'mHealthAdLayout'", ETADCardView.class);
    View clickableView;
    clickableView = Utils.findRequiredView(source, R.id.health_title_more_txt, "method 'onViewClicked'");
    mClickableView = clickableView;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so one burst of taps starts the
    // activity once.
    clickableView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    HealthPostView target = mTarget;
    // A second call finds mTarget already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    mTarget = null;

    target.mHealthTitleTxt = null;
    target.mRecyclerView = null;
    target.mHealthBgImg = null;
    target.mHealthAdLayout = null;

    // Detaching the listener drops the lambda's reference to the target view.
    mClickableView.setOnClickListener(null);
    mClickableView = null;
  }
}
