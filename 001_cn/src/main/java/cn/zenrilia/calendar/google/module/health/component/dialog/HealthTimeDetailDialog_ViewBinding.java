/*
 * Finds each view the health-time dialog uses in the source view and assigns it to the dialog's
 * fields. It also routes clicks on the two arrows and the close text to the dialog's onClick.
 * unbind reverses this by clearing the fields and detaching the listeners, and it may run only
 * once. The three view fields are kept only so that unbind can remove the listeners it set.
 */
package cn.zenrilia.calendar.google.module.health.component.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class HealthTimeDetailDialog_ViewBinding implements Unbinder {
  private HealthTimeDetailDialog target;

  /**
   * Click sources are held here so unbind can detach their listeners after the dialog's own fields
   * are cleared.
   */
  private View viewArrowLeft;

  private View viewArrowRight;

  private View viewClose;

  public HealthTimeDetailDialog_ViewBinding(HealthTimeDetailDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at bind time when the id is absent or has the wrong view type,
    // instead of leaving a field null.
    target.mMainScrollView = Utils.findRequiredViewAsType(source, R.id.main_scroll_view, "field 'mMainScrollView'", ScrollView.class);
    target.mTimeGanTxt = Utils.findRequiredViewAsType(source, R.id.time_gan_txt, "field 'mTimeGanTxt'", TextView.class);
    target.mTimeRangeTxt = Utils.findRequiredViewAsType(source, R.id.time_range_txt, "field 'mTimeRangeTxt'", TextView.class);
    target.mTimeTitleTxt = Utils.findRequiredViewAsType(source, R.id.time_title_txt, "field 'mTimeTitleTxt'", TextView.class);
    target.mTimeDetailTxt = Utils.findRequiredViewAsType(source, R.id.time_detail_txt, "field 'mTimeDetailTxt'", TextView.class);
    target.mYiDetailTxt = Utils.findRequiredViewAsType(source, R.id.yi_detail_txt, "field 'mYiDetailTxt'", TextView.class);
    target.mJiDetailTxt = Utils.findRequiredViewAsType(source, R.id.ji_detail_txt, "field 'mJiDetailTxt'", TextView.class);
    // The arrow is found once as a plain View and then cast for the field, so the same instance
    // gets both the field assignment and the click listener.
    view = Utils.findRequiredView(source, R.id.arrow_left_img, "field 'mArrowLeftImg' and method 'onClick'");
    target.mArrowLeftImg = Utils.castView(view, R.id.arrow_left_img, "field 'mArrowLeftImg'", ImageView.class);
    viewArrowLeft = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, then passes
    // the click to the dialog's single onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.arrow_right_img, "field 'mArrowRightImg' and method 'onClick'");
    target.mArrowRightImg = Utils.castView(view, R.id.arrow_right_img, "field 'mArrowRightImg'", ImageView.class);
    viewArrowRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The close text has no field in the dialog; it is bound only for its click.
    view = Utils.findRequiredView(source, R.id.dialog_close_txt, "method 'onClick'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    HealthTimeDetailDialog target = this.target;
    // A second call fails here; the target is cleared first so any later call sees the bindings as
    // gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainScrollView = null;
    target.mTimeGanTxt = null;
    target.mTimeRangeTxt = null;
    target.mTimeTitleTxt = null;
    target.mTimeDetailTxt = null;
    target.mYiDetailTxt = null;
    target.mJiDetailTxt = null;
    target.mArrowLeftImg = null;
    target.mArrowRightImg = null;

    // Listeners are removed through the saved views so the views no longer refer to the dialog.
    viewArrowLeft.setOnClickListener(null);
    viewArrowLeft = null;
    viewArrowRight.setOnClickListener(null);
    viewArrowRight = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
