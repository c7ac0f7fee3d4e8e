/*
 * Binds TodayFragment to its layout. The constructor looks up nine views by id into the fragment's
 * fields and attaches debounced click listeners that call onCollectImgClicked and
 * onSearchImgClick. It keeps its own references to the two clickable views so that unbind, which
 * may run only once, can detach their listeners after clearing the fragment's fields.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayPraiseViewNew;

public class TodayFragment_ViewBinding implements Unbinder {
  private TodayFragment target;

  /**
   * Held separately so unbind can still reach this view after the fragment's field has been
   * nulled.
   */
  private View collectImgView;

  /**
   * The search image has no field in the fragment, so this is the only reference kept for
   * unbinding it.
   */
  private View searchImgView;

  public TodayFragment_ViewBinding(final TodayFragment target, View source) {
    this.target = target;

    View view;
    target.mTodayHotTitleImg = Utils.findRequiredViewAsType(source, R.id.mTodayHotTitleImg, "field 'mTodayHotTitleImg'", ImageView.class);
    target.mTodayTitleTxt = Utils.findRequiredViewAsType(source, R.id.mTodayTitleTxt, "field 'mTodayTitleTxt'", TextView.class);
    target.mTodayDateTxt = Utils.findRequiredViewAsType(source, R.id.mTodayDateTxt, "field 'mTodayDateTxt'", TextView.class);
    target.mTodayWeekTxt = Utils.findRequiredViewAsType(source, R.id.mTodayWeekTxt, "field 'mTodayWeekTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mTodayCollectImg, "field 'mTodayCollectImg' and method 'onCollectImgClicked'");
    target.mTodayCollectImg = Utils.castView(view, R.id.mTodayCollectImg, "field 'mTodayCollectImg'", ImageView.class);
    collectImgView = view;
    // The debouncing listener drops rapid repeat taps, so a quick double tap calls
    // onCollectImgClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCollectImgClicked();
      }
    });
    target.mTodayPraiseViewNew = Utils.findRequiredViewAsType(source, R.id.mTodayPraiseViewNew, "field 'mTodayPraiseViewNew'", TodayPraiseViewNew.class);
    target.mTodayTopBarLayout = Utils.findRequiredViewAsType(source, R.id.mTodayTopBarLayout, "field 'mTodayTopBarLayout'", RelativeLayout.class);
    target.mTodayCollectGuideImg = Utils.findRequiredViewAsType(source, R.id.mTodayCollectGuideImg, "field 'mTodayCollectGuideImg'", ImageView.class);
    target.mRefreshRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRefreshRecyclerView, "field 'mRefreshRecyclerView'", WeRefreshRecyclerView.class);
    // The lookup message names only the method because this view is bound just for its click
    // handler.
    view = Utils.findRequiredView(source, R.id.mTodaySearchImg, "method 'onSearchImgClick'");
    searchImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchImgClick();
      }
    });
  }

  @Override
  public void unbind() {
    TodayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTodayHotTitleImg = null;
    target.mTodayTitleTxt = null;
    target.mTodayDateTxt = null;
    target.mTodayWeekTxt = null;
    target.mTodayCollectImg = null;
    target.mTodayPraiseViewNew = null;
    target.mTodayTopBarLayout = null;
    target.mTodayCollectGuideImg = null;
    target.mRefreshRecyclerView = null;

    // Clearing the listeners releases the anonymous listeners, which reach the fragment through
    // target.
    collectImgView.setOnClickListener(null);
    collectImgView = null;
    searchImgView.setOnClickListener(null);
    searchImgView = null;
  }
}
