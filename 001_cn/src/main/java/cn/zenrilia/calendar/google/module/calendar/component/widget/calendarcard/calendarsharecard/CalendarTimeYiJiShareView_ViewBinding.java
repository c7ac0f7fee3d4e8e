/*
 * Connects the yi-ji share view's @BindView fields to views in its inflated layout and clears them
 * on unbind. The twelve period items are not part of this binding; the view collects them itself
 * with findViewById.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.calendarsharecard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.tools.almanac.ETAlmanacTextView;

public class CalendarTimeYiJiShareView_ViewBinding implements Unbinder {
  private CalendarTimeYiJiShareView target;

  /**
   * Each lookup throws if its id is missing or the view has a different type, and the quoted field
   * is named in the message. The layout and the fields must therefore match.
   */
  public CalendarTimeYiJiShareView_ViewBinding(CalendarTimeYiJiShareView target, View source) {
    this.target = target;

    target.mTvTimeNong = Utils.findRequiredViewAsType(source, R.id.tv_time_nong, "field 'mTvTimeNong'", ETAlmanacTextView.class);
    target.mIvJiXiong = Utils.findRequiredViewAsType(source, R.id.iv_jixiong, "field 'mIvJiXiong'", ImageView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvChong = Utils.findRequiredViewAsType(source, R.id.tv_chong, "field 'mTvChong'", TextView.class);
    target.mTvZhushen = Utils.findRequiredViewAsType(source, R.id.tv_zhushen, "field 'mTvZhushen'", TextView.class);
    target.mImgYi = Utils.findRequiredViewAsType(source, R.id.img_yi, "field 'mImgYi'", ImageView.class);
    target.mTxYi = Utils.findRequiredViewAsType(source, R.id.tx_yi, "field 'mTxYi'", TextView.class);
    target.mImgJi = Utils.findRequiredViewAsType(source, R.id.img_ji, "field 'mImgJi'", ImageView.class);
    target.mTxJi = Utils.findRequiredViewAsType(source, R.id.tx_ji, "field 'mTxJi'", TextView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    target.mLlTimeJixiong = Utils.findRequiredViewAsType(source, R.id.ll_time_jixiong, "field 'mLlTimeJixiong'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CalendarTimeYiJiShareView target = this.target;
    // The target reference is cleared before the fields, so a repeated unbind throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Afterwards the eleven bound fields are null, while the view's own array of period items is
    // left as it is.
    target.mTvTimeNong = null;
    target.mIvJiXiong = null;
    target.mTvTime = null;
    target.mTvChong = null;
    target.mTvZhushen = null;
    target.mImgYi = null;
    target.mTxYi = null;
    target.mImgJi = null;
    target.mTxJi = null;
    target.mTvDate = null;
    target.mLlTimeJixiong = null;
  }
}
