/*
 * Links the four TextViews of a FortuneAnswerAdapter.AnswerHolder to their ids in the row view
 * passed in, and later releases them. The constructor resolves every field at once, so a layout
 * without one of these ids fails when the holder is created, not later when the row is bound.
 */
package cn.zenrilia.calendar.google.module.fortune.component.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class FortuneAnswerAdapter$AnswerHolder_ViewBinding implements Unbinder {
  private FortuneAnswerAdapter.AnswerHolder target;

  public FortuneAnswerAdapter$AnswerHolder_ViewBinding(FortuneAnswerAdapter.AnswerHolder target,
      View source) {
    this.target = target;

    target.mAnswerTitleTxt = Utils.findRequiredViewAsType(source, R.id.tv_qa_title, "field 'mAnswerTitleTxt'", TextView.class);
    target.mAnswerStatusTxt = Utils.findRequiredViewAsType(source, R.id.tv_qa_status, "field 'mAnswerStatusTxt'", TextView.class);
    target.mAnswerMoneyTxt = Utils.findRequiredViewAsType(source, R.id.tv_qa_money, "field 'mAnswerMoneyTxt'", TextView.class);
    target.mAnswerTimeTxt = Utils.findRequiredViewAsType(source, R.id.tv_answer_time, "field 'mAnswerTimeTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    FortuneAnswerAdapter.AnswerHolder target = this.target;
    // unbind works only once: the first call clears target, so a second call finds null and throws
    // instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAnswerTitleTxt = null;
    target.mAnswerStatusTxt = null;
    target.mAnswerMoneyTxt = null;
    target.mAnswerTimeTxt = null;
  }
}
