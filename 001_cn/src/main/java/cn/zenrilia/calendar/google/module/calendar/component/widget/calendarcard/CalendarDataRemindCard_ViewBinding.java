/*
 * Connects CalendarDataRemindCard's view fields and header click to the views under an inflated
 * layout, as ButterKnife.bind requires. The constructor looks up each field by resource id under
 * the given root and assigns it to the card. It also attaches a debouncing click listener to the
 * header action view that calls onViewClicked. unbind reverses this: it clears every field,
 * removes that listener and throws on a second call.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

/**
 * Holds the card only between construction and unbind; a null target marks the bindings as
 * cleared.
 */
public class CalendarDataRemindCard_ViewBinding implements Unbinder {
  private CalendarDataRemindCard target;

  /**
   * Kept so that unbind can detach the click listener set in the constructor.
   */
  private View moreView;

  /**
   * Utils.findRequiredView and findRequiredViewAsType throw when an id is missing under view or
   * the found view has the wrong class; the quoted field text is the description used in that
   * error. The results are written straight into the card's package-visible fields.
   */
  public CalendarDataRemindCard_ViewBinding(CalendarDataRemindCard target, View view) {
    this.target = target;

    target.mCalendarDataRemindTitleTv = Utils.findRequiredViewAsType(view, R.id.calendar_data_remind_title_tv, "field 'mCalendarDataRemindTitleTv'", TextView.class);
    // One lookup serves both the mCalendarMoreTv field and the click method, so the same view gets
    // the header text and the listener.
    View moreView = Utils.findRequiredView(view, R.id.calendar_more_tv, "field 'mCalendarMoreTv' and method 'onViewClicked'");
    target.mCalendarMoreTv = Utils.castView(moreView, R.id.calendar_more_tv, "field 'mCalendarMoreTv'", TextView.class);
    this.moreView = moreView;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been reset,
    // so a quick double tap runs onViewClicked only once.
    moreView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    // Row fields in row order one to four, then the body layout and the four flag views.
    target.mTvDateOne = Utils.findRequiredViewAsType(view, R.id.tv_date_one, "field 'mTvDateOne'", TextView.class);
    target.mTvMonthOne = Utils.findRequiredViewAsType(view, R.id.tv_month_one, "field 'mTvMonthOne'", TextView.class);
    target.mTvNameOne = Utils.findRequiredViewAsType(view, R.id.tv_name_one, "field 'mTvNameOne'", TextView.class);
    target.mTvDetailDateOne = Utils.findRequiredViewAsType(view, R.id.tv_detail_date_one, "field 'mTvDetailDateOne'", TextView.class);
    target.mTvNextTimeOne = Utils.findRequiredViewAsType(view, R.id.tv_next_time_one, "field 'mTvNextTimeOne'", TextView.class);
    target.mLlContentOne = Utils.findRequiredViewAsType(view, R.id.ll_content_one, "field 'mLlContentOne'", LinearLayout.class);
    target.mTvDateTwo = Utils.findRequiredViewAsType(view, R.id.tv_date_two, "field 'mTvDateTwo'", TextView.class);
    target.mTvMonthTwo = Utils.findRequiredViewAsType(view, R.id.tv_month_two, "field 'mTvMonthTwo'", TextView.class);
    target.mTvNameTwo = Utils.findRequiredViewAsType(view, R.id.tv_name_two, "field 'mTvNameTwo'", TextView.class);
    target.mTvDetailDateTwo = Utils.findRequiredViewAsType(view, R.id.tv_detail_date_two, "field 'mTvDetailDateTwo'", TextView.class);
    target.mTvNextTimeTwo = Utils.findRequiredViewAsType(view, R.id.tv_next_time_two, "field 'mTvNextTimeTwo'", TextView.class);
    target.mLlContentTwo = Utils.findRequiredViewAsType(view, R.id.ll_content_two, "field 'mLlContentTwo'", LinearLayout.class);
    target.mTvDateThree = Utils.findRequiredViewAsType(view, R.id.tv_date_three, "field 'mTvDateThree'", TextView.class);
    target.mTvMonthThree = Utils.findRequiredViewAsType(view, R.id.tv_month_three, "field 'mTvMonthThree'", TextView.class);
    target.mTvNameThree = Utils.findRequiredViewAsType(view, R.id.tv_name_three, "field 'mTvNameThree'", TextView.class);
    target.mTvDetailDateThree = Utils.findRequiredViewAsType(view, R.id.tv_detail_date_three, "field 'mTvDetailDateThree'", TextView.class);
    target.mTvNextTimeThree = Utils.findRequiredViewAsType(view, R.id.tv_next_time_three, "field 'mTvNextTimeThree'", TextView.class);
    target.mLlContentThree = Utils.findRequiredViewAsType(view, R.id.ll_content_three, "field 'mLlContentThree'", LinearLayout.class);
    target.mTvDateFour = Utils.findRequiredViewAsType(view, R.id.tv_date_four, "field 'mTvDateFour'", TextView.class);
    target.mTvMonthFour = Utils.findRequiredViewAsType(view, R.id.tv_month_four, "field 'mTvMonthFour'", TextView.class);
    target.mTvNameFour = Utils.findRequiredViewAsType(view, R.id.tv_name_four, "field 'mTvNameFour'", TextView.class);
    target.mTvDetailDateFour = Utils.findRequiredViewAsType(view, R.id.tv_detail_date_four, "field 'mTvDetailDateFour'", TextView.class);
    target.mTvNextTimeFour = Utils.findRequiredViewAsType(view, R.id.tv_next_time_four, "field 'mTvNextTimeFour'", TextView.class);
    target.mLlContentFour = Utils.findRequiredViewAsType(view, R.id.ll_content_four, "field 'mLlContentFour'", LinearLayout.class);
    target.mLifeAlmanacLayout = Utils.findRequiredViewAsType(view, R.id.life_almanac_layout, "field 'mLifeAlmanacLayout'", ConstraintLayout.class);
    target.mTvFlagOne = Utils.findRequiredViewAsType(view, R.id.tv_flag_one, "field 'mTvFlagOne'", TextView.class);
    target.mTvFlagTwo = Utils.findRequiredViewAsType(view, R.id.tv_flag_two, "field 'mTvFlagTwo'", TextView.class);
    target.mTvFlagThree = Utils.findRequiredViewAsType(view, R.id.tv_flag_three, "field 'mTvFlagThree'", TextView.class);
    target.mTvFlagFour = Utils.findRequiredViewAsType(view, R.id.tv_flag_four, "field 'mTvFlagFour'", TextView.class);
  }

  @Override
  public void unbind() {
    CalendarDataRemindCard target = this.target;
    // target is cleared before the fields are nulled, so any later unbind call fails this check
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the card's references to the inflated views, so any use of them
    // after unbind meets null.
    target.mCalendarDataRemindTitleTv = null;
    target.mCalendarMoreTv = null;
    target.mTvDateOne = null;
    target.mTvMonthOne = null;
    target.mTvNameOne = null;
    target.mTvDetailDateOne = null;
    target.mTvNextTimeOne = null;
    target.mLlContentOne = null;
    target.mTvDateTwo = null;
    target.mTvMonthTwo = null;
    target.mTvNameTwo = null;
    target.mTvDetailDateTwo = null;
    target.mTvNextTimeTwo = null;
    target.mLlContentTwo = null;
    target.mTvDateThree = null;
    target.mTvMonthThree = null;
    target.mTvNameThree = null;
    target.mTvDetailDateThree = null;
    target.mTvNextTimeThree = null;
    target.mLlContentThree = null;
    target.mTvDateFour = null;
    target.mTvMonthFour = null;
    target.mTvNameFour = null;
    target.mTvDetailDateFour = null;
    target.mTvNextTimeFour = null;
    target.mLlContentFour = null;
    target.mLifeAlmanacLayout = null;
    target.mTvFlagOne = null;
    target.mTvFlagTwo = null;
    target.mTvFlagThree = null;
    target.mTvFlagFour = null;

    // Detaches the header listener so it no longer calls into the card.
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
