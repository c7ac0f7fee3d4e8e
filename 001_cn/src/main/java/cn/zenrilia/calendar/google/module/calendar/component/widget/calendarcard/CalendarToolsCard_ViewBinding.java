/*
 * Connects a CalendarToolsCard's five view fields to views found by id in source. Taps on the
 * title row go to the card's onClick through a debounced listener. unbind nulls those fields and
 * removes the listener; calling it a second time throws.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class CalendarToolsCard_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind so that a repeat call is detected.
   */
  private CalendarToolsCard target;

  /**
   * Kept only so unbind can remove the listener it carries.
   */
  private View titleView;

  public CalendarToolsCard_ViewBinding(final CalendarToolsCard target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // provide all of these.
    target.poffAdTitleTv = Utils.findRequiredViewAsType(source, R.id.poffAdTitleTv, "field 'poffAdTitleTv'", TextView.class);
    target.poffAdBannerView = Utils.findRequiredViewAsType(source, R.id.poffAdBannerView, "field 'poffAdBannerView'", RoundedImageView.class);
    target.poffAdGridView = Utils.findRequiredViewAsType(source, R.id.poffAdGridView, "field 'poffAdGridView'", RecyclerView.class);
    target.layout_huangliandyunshi_parent = Utils.findRequiredViewAsType(source, R.id.layout_huangliandyunshi_parent, "field 'layout_huangliandyunshi_parent'", ConstraintLayout.class);
    target.mETADLayout = Utils.findRequiredViewAsType(source, R.id.eTADLayout, "field 'mETADLayout'", ETADLayout.class);
    // The title row is looked up as a plain View because only its click is used.
    view = Utils.findRequiredView(source, R.id.rel_lifetools_title, "method 'onClick'");
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CalendarToolsCard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.poffAdTitleTv = null;
    target.poffAdBannerView = null;
    target.poffAdGridView = null;
    target.layout_huangliandyunshi_parent = null;
    target.mETADLayout = null;

    titleView.setOnClickListener(null);
    titleView = null;
  }
}
