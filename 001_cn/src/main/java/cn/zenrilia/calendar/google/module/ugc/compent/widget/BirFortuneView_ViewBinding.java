/*
 * Assigns BirFortuneView's nine view fields from the layout inflated into it, looking each one up
 * by id and checking its class. unbind nulls them all again. No listeners are installed, so
 * binding is only field assignment.
 */
package cn.zenrilia.calendar.google.module.ugc.compent.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.tools.almanac.AlmanacScoreView;
import cn.zenrilia.calendar.google.tools.almanac.YunShiProgressView;

public class BirFortuneView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind. A null value marks the binding as cleared.
   */
  private BirFortuneView target;

  public BirFortuneView_ViewBinding(BirFortuneView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing or the view is not the
    // given class. A layout change that drops or retypes a view therefore fails at bind time
    // rather than on first use.
    target.mFortuneNameTxt = Utils.findRequiredViewAsType(source, R.id.fortune_name_txt, "field 'mFortuneNameTxt'", TextView.class);
    // The three progress fields require the custom YunShiProgressView class, and the score field
    // requires AlmanacScoreView.
    target.mFortuneLoveProgress = Utils.findRequiredViewAsType(source, R.id.fortune_love_progress, "field 'mFortuneLoveProgress'", YunShiProgressView.class);
    target.mFortuneWorkProgress = Utils.findRequiredViewAsType(source, R.id.fortune_work_progress, "field 'mFortuneWorkProgress'", YunShiProgressView.class);
    target.mFortuneMoneyProgress = Utils.findRequiredViewAsType(source, R.id.fortune_money_progress, "field 'mFortuneMoneyProgress'", YunShiProgressView.class);
    target.mFortuneScoreView = Utils.findRequiredViewAsType(source, R.id.fortune_score_view, "field 'mFortuneScoreView'", AlmanacScoreView.class);
    target.mFortuneNumTxt = Utils.findRequiredViewAsType(source, R.id.fortune_num_txt, "field 'mFortuneNumTxt'", TextView.class);
    target.mFortuneLoveTxt = Utils.findRequiredViewAsType(source, R.id.fortune_love_txt, "field 'mFortuneLoveTxt'", TextView.class);
    target.mFortuneWorkTxt = Utils.findRequiredViewAsType(source, R.id.fortune_work_txt, "field 'mFortuneWorkTxt'", TextView.class);
    target.mFortuneMoneyTxt = Utils.findRequiredViewAsType(source, R.id.fortune_money_txt, "field 'mFortuneMoneyTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    BirFortuneView target = this.target;
    // The first unbind nulls target, so calling it again fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // setFortuneView dereferences these fields without null checks, so it must not run after
    // unbind.
    target.mFortuneNameTxt = null;
    target.mFortuneLoveProgress = null;
    target.mFortuneWorkProgress = null;
    target.mFortuneMoneyProgress = null;
    target.mFortuneScoreView = null;
    target.mFortuneNumTxt = null;
    target.mFortuneLoveTxt = null;
    target.mFortuneWorkTxt = null;
    target.mFortuneMoneyTxt = null;
  }
}
