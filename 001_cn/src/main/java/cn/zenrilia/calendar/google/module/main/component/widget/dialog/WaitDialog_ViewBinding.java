/*
 * Binds WaitDialog's image and submit text fields, and routes clicks on those two views and on the
 * close icon to onViewClicked(View), passing the tapped view so that its id selects the branch.
 * Each clicked view is also kept in its own field so unbind() can remove its listener; unbind()
 * nulls the dialog fields and these references, and fails if called twice.
 */
package cn.zenrilia.calendar.google.module.main.component.widget.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.R;

public class WaitDialog_ViewBinding implements Unbinder {
  private WaitDialog target;

  private View teacherImgView;

  private View submitView;

  private View closeView;

  public WaitDialog_ViewBinding(final WaitDialog target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so a missing view reports both uses.
    view = Utils.findRequiredView(source, R.id.wait_teacher_img, "field \'mWaitTeacherImg\' and method \'onViewClicked\'");
    target.mWaitTeacherImg = Utils.castView(view, R.id.wait_teacher_img, "field \'mWaitTeacherImg\'", RoundedImageView.class);
    teacherImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wait_submit_txt, "field \'mWaitSubmitTxt\' and method \'onViewClicked\'");
    target.mWaitSubmitTxt = Utils.castView(view, R.id.wait_submit_txt, "field \'mWaitSubmitTxt\'", TextView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The close icon has no field on the dialog, so it is only looked up, not cast.
    view = Utils.findRequiredView(source, R.id.wait_close_img, "method \'onViewClicked\'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WaitDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWaitTeacherImg = null;
    target.mWaitSubmitTxt = null;

    // The listeners are cleared because each one captures the dialog; dropping them lets the
    // dialog be released.
    teacherImgView.setOnClickListener(null);
    teacherImgView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
