/*
 * Connects HealthHotView's four view fields to its layout and routes taps on the more link to
 * onViewClicked. Each required lookup throws if its id is missing or has the wrong type. The click
 * goes through ButterKnife's DebouncingOnClickListener, which drops a click that comes right after
 * another one.
 */
package cn.zenrilia.calendar.google.module.health.component.widget.header;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.component.widget.ETADCardView;

public class HealthHotView_ViewBinding implements Unbinder {
  private HealthHotView target;

  /**
   * Kept so that unbind can remove the click listener it installed.
   */
  private View viewMoreLayout;

  public HealthHotView_ViewBinding(final HealthHotView target, View source) {
    this.target = target;

    target.mHealthTitleTxt = Utils.findRequiredViewAsType(source, R.id.health_title_txt, "field 'mHealthTitleTxt'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.health_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mHealthBgImg = Utils.findRequiredViewAsType(source, R.id.health_bg_img, "field 'mHealthBgImg'", ImageView.class);
    target.mHealthAdLayout = Utils.findRequiredViewAsType(source, R.id.health_ad_layout, "field 'mHealthAdLayout'", ETADCardView.class);
    View view = Utils.findRequiredView(source, R.id.health_more_layout, "method 'onViewClicked'");
    viewMoreLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    HealthHotView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of clearing the fields twice.
    this.target = null;

    target.mHealthTitleTxt = null;
    target.mRecyclerView = null;
    target.mHealthBgImg = null;
    target.mHealthAdLayout = null;

    // Removing the listener stops a later tap on the more link from calling onViewClicked on the
    // released target.
    viewMoreLayout.setOnClickListener(null);
    viewMoreLayout = null;
  }
}
