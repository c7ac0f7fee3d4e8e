/*
 * Connects TodayHotNewHolder to its layout: the constructor assigns the five view fields and sets
 * one debounced click listener that calls onViewClicked. unbind drops the fields, detaches that
 * listener and clears the target. clickView is kept so that unbind can remove the listener it
 * installed.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter.holdernew;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.component.widget.WeAdConstraintLayout;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;

public class TodayHotNewHolder_ViewBinding implements Unbinder {
  private TodayHotNewHolder target;

  private View clickView;

  public TodayHotNewHolder_ViewBinding(final TodayHotNewHolder target, View source) {
    this.target = target;

    // Lookups throw if an id is missing or the view is of another type, so a layout lacking any of
    // these views fails at bind time rather than later in bindData.
    target.mHotAdLayout = Utils.findRequiredViewAsType(source, R.id.rl_item_today_hot_title, "field 'mHotAdLayout'", WeAdConstraintLayout.class);
    target.mHotRecImg = Utils.findRequiredViewAsType(source, R.id.iv_item_today_hot_rec, "field 'mHotRecImg'", RoundedImageView.class);
    target.mHotDetailTxt = Utils.findRequiredViewAsType(source, R.id.tv_item_today_hot_detail, "field 'mHotDetailTxt'", TextView.class);
    target.mHotTitleTxt = Utils.findRequiredViewAsType(source, R.id.tv_item_today_hot_title, "field 'mHotTitleTxt'", TextView.class);
    target.mHotNumTxt = Utils.findRequiredViewAsType(source, R.id.tv_item_today_hot_num, "field 'mHotNumTxt'", TextView.class);
    // The click view is found by the same raw id as the holder's @OnClick, so both must change
    // together.
    clickView = Utils.findRequiredView(source, 2131296856, "method 'onViewClicked'");
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a double tap does not fire onViewClicked twice.
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TodayHotNewHolder target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHotAdLayout = null;
    target.mHotRecImg = null;
    target.mHotDetailTxt = null;
    target.mHotTitleTxt = null;
    target.mHotNumTxt = null;

    // Removing the listener stops the view from calling back into a holder whose fields are now
    // null.
    clickView.setOnClickListener(null);
    clickView = null;
  }
}
