/*
 * Wires a QuestionFloatView to its inflated layout. The constructor looks up the title text,
 * description text, user image and float ad layout by id and stores them in the view's fields. It
 * then attaches debounced click listeners to the ad layout and the close image, and both forward
 * to target.onViewClicked. unbind undoes this, nulling the fields and detaching the listeners; the
 * two View fields exist only so unbind can reach those click sources.
 */
package cn.zenrilia.calendar.google.module.mine.component.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class QuestionFloatView_ViewBinding implements Unbinder {
  private QuestionFloatView target;

  private View viewFloatAdLayout;

  private View viewQuestionDesc;

  public QuestionFloatView_ViewBinding(QuestionFloatView target, View source) {
    this.target = target;

    View view;
    target.mQuestionTitleTxt = Utils.findRequiredViewAsType(source, R.id.txt_question_title, "field 'mQuestionTitleTxt'", TextView.class);
    target.mQuestionDescTxt = Utils.findRequiredViewAsType(source, R.id.txt_question_desc, "field 'mQuestionDescTxt'", TextView.class);
    target.mQuestionUserImg = Utils.findRequiredViewAsType(source, R.id.image_question_user, "field 'mQuestionUserImg'", RoundedImageView.class);
    // The ad layout is both a bound field and a click source, so it is looked up once as a plain
    // View, cast to ETADLayout for the field, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.ad_layout_float, "field 'mFloatAdLayout' and method 'onViewClicked'");
    target.mFloatAdLayout = Utils.castView(view, R.id.ad_layout_float, "field 'mFloatAdLayout'", ETADLayout.class);
    viewFloatAdLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.question_close_img, "method 'onViewClicked'");
    // viewQuestionDesc keeps the close image so that unbind can remove its listener.
    viewQuestionDesc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    QuestionFloatView target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mQuestionTitleTxt = null;
    target.mQuestionDescTxt = null;
    target.mQuestionUserImg = null;
    target.mFloatAdLayout = null;

    viewFloatAdLayout.setOnClickListener(null);
    viewFloatAdLayout = null;
    viewQuestionDesc.setOnClickListener(null);
    viewQuestionDesc = null;
  }
}
