/*
 * Wires a CalendarTimeYiJiCard to the views inside its layout. The constructor looks up seven
 * TextViews, two clickable buttons and twelve PlumbTextViews by resource id and stores them in the
 * card's fields; unbind reverses that. Both buttons call the same target.onViewClicked, so the
 * card must tell them apart by the clicked view's id. Unbind may run once, and afterwards the
 * card's view fields are null.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.component.widget.PlumbTextView;

public class CalendarTimeYiJiCard_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private CalendarTimeYiJiCard target;

  /**
   * Held only so unbind can remove the click listener set in the constructor.
   */
  private View moreView;

  private View bannerMoreView;

  /**
   * Each lookup throws if source lacks the id or the view has another type, so the layout must
   * contain every one of these ids. The quoted strings only name the field or method in that error
   * message.
   */
  public CalendarTimeYiJiCard_ViewBinding(final CalendarTimeYiJiCard target, View source) {
    this.target = target;

    View view;
    target.mTimeNonTxt = Utils.findRequiredViewAsType(source, R.id.tv_hl_nongli, "field 'mTimeNonTxt'", TextView.class);
    target.mLuckyText = Utils.findRequiredViewAsType(source, R.id.tv_hl_jiri, "field 'mLuckyText'", TextView.class);
    target.mTimeChoTxt = Utils.findRequiredViewAsType(source, R.id.tv_hl_ganzhidate, "field 'mTimeChoTxt'", TextView.class);
    target.mFakeTxt = Utils.findRequiredViewAsType(source, R.id.fakeTxt, "field 'mFakeTxt'", TextView.class);
    target.mYiValueTxt = Utils.findRequiredViewAsType(source, R.id.tv_hl_yi_content, "field 'mYiValueTxt'", TextView.class);
    target.mJiValueTxt = Utils.findRequiredViewAsType(source, R.id.tv_hl_ji_content, "field 'mJiValueTxt'", TextView.class);
    target.mCardTitleTv = Utils.findRequiredViewAsType(source, R.id.calendar_bannaer_title_tv, "field 'mCardTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_hl_more, "method 'onViewClicked'");
    moreView = view;
    // Rapid repeat taps are dropped before they reach the card.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_banner_more, "method 'onViewClicked'");
    bannerMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The twelve views are collected in id order from first to twelfth, so mGanLuckyTxtArray[0] is
    // tv_hl_jiri_first. arrayFilteringNull leaves null entries out of the result.
    target.mGanLuckyTxtArray = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tv_hl_jiri_first, "field 'mGanLuckyTxtArray'", PlumbTextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_hl_jiri_secon, "field 'mGanLuckyTxtArray'", PlumbTextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_hl_jiri_three, "field 'mGanLuckyTxtArray'", PlumbTextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_hl_jiri_four, "field 'mGanLuckyTxtArray'", PlumbTextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_hl_jiri_five, "field 'mGanLuckyTxtArray'", PlumbTextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_hl_jiri_six, "field 'mGanLuckyTxtArray'", PlumbTextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_hl_jiri_seven, "field 'mGanLuckyTxtArray'", PlumbTextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_hl_jiri_eight, "field 'mGanLuckyTxtArray'", PlumbTextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_hl_jiri_nine, "field 'mGanLuckyTxtArray'", PlumbTextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_hl_jiri_ten, "field 'mGanLuckyTxtArray'", PlumbTextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_hl_jiri_elve, "field 'mGanLuckyTxtArray'", PlumbTextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_hl_jiri_twe, "field 'mGanLuckyTxtArray'", PlumbTextView.class));
  }

  @Override
  public void unbind() {
    CalendarTimeYiJiCard target = this.target;
    // target is cleared before the fields, so a repeat call fails fast instead of nulling twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTimeNonTxt = null;
    target.mLuckyText = null;
    target.mTimeChoTxt = null;
    target.mFakeTxt = null;
    target.mYiValueTxt = null;
    target.mJiValueTxt = null;
    target.mCardTitleTv = null;
    target.mGanLuckyTxtArray = null;

    // The anonymous listeners capture the card, so removing them stops the buttons from keeping it
    // reachable.
    moreView.setOnClickListener(null);
    moreView = null;
    bannerMoreView.setOnClickListener(null);
    bannerMoreView = null;
  }
}
