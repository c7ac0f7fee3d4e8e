package cn.zenrilia.calendar.google.module.calendar.component.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.R;

/**
 * Binder for a CalendarCardNovelHolder. The constructor looks up each annotated view of the novel
 * card and stores it in the holder's fields: the heading views, three repeated book slots (rank,
 * cover, name, author, container), and two parent containers. Utils.findRequiredViewAsType fails
 * on a missing or mistyped id, so the inflated card layout must contain all of them. unbind clears
 * the same fields and works only once; a second call throws IllegalStateException because target
 * is already null.
 */
public class CalendarCardNovelAdapter$CalendarCardNovelHolder_ViewBinding implements Unbinder {
  private CalendarCardNovelAdapter.CalendarCardNovelHolder target;

  public CalendarCardNovelAdapter$CalendarCardNovelHolder_ViewBinding(
      CalendarCardNovelAdapter.CalendarCardNovelHolder target, View source) {
    this.target = target;

    target.calendarNovelTitle = Utils.findRequiredViewAsType(source, 2131297043, "field 'calendarNovelTitle'", TextView.class);
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);
    target.calendarNovelHead = Utils.findRequiredViewAsType(source, 2131297041, "field 'calendarNovelHead'", RelativeLayout.class);
    target.tvNumber1 = Utils.findRequiredViewAsType(source, R.id.tv_number1, "field 'tvNumber1'", TextView.class);
    target.imgBookCover1 = Utils.findRequiredViewAsType(source, 2131298321, "field 'imgBookCover1'", RoundedImageView.class);
    target.tvBookName1 = Utils.findRequiredViewAsType(source, 2131301088, "field 'tvBookName1'", TextView.class);
    target.tvAuther1 = Utils.findRequiredViewAsType(source, 2131301067, "field 'tvAuther1'", TextView.class);
    target.llParent1 = Utils.findRequiredViewAsType(source, R.id.ll_parent1, "field 'llParent1'", LinearLayout.class);
    target.tvNumber2 = Utils.findRequiredViewAsType(source, R.id.tv_number2, "field 'tvNumber2'", TextView.class);
    target.imgBookCover2 = Utils.findRequiredViewAsType(source, 2131298322, "field 'imgBookCover2'", RoundedImageView.class);
    target.tvBookName2 = Utils.findRequiredViewAsType(source, 2131301089, "field 'tvBookName2'", TextView.class);
    target.tvAuther2 = Utils.findRequiredViewAsType(source, 2131301068, "field 'tvAuther2'", TextView.class);
    target.llParent2 = Utils.findRequiredViewAsType(source, R.id.ll_parent2, "field 'llParent2'", LinearLayout.class);
    target.tvNumber3 = Utils.findRequiredViewAsType(source, R.id.tv_number3, "field 'tvNumber3'", TextView.class);
    target.imgBookCover3 = Utils.findRequiredViewAsType(source, 2131298323, "field 'imgBookCover3'", RoundedImageView.class);
    target.tvBookName3 = Utils.findRequiredViewAsType(source, 2131301090, "field 'tvBookName3'", TextView.class);
    target.tvAuther3 = Utils.findRequiredViewAsType(source, 2131301069, "field 'tvAuther3'", TextView.class);
    target.llParent3 = Utils.findRequiredViewAsType(source, R.id.ll_parent3, "field 'llParent3'", LinearLayout.class);
    target.calendarNovelParent = Utils.findRequiredViewAsType(source, 2131297042, "field 'calendarNovelParent'", LinearLayout.class);
    target.calendarWlnovelParent = Utils.findRequiredViewAsType(source, 2131297055, "field 'calendarWlnovelParent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CalendarCardNovelAdapter.CalendarCardNovelHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendarNovelTitle = null;
    target.tvMore = null;
    target.calendarNovelHead = null;
    target.tvNumber1 = null;
    target.imgBookCover1 = null;
    target.tvBookName1 = null;
    target.tvAuther1 = null;
    target.llParent1 = null;
    target.tvNumber2 = null;
    target.imgBookCover2 = null;
    target.tvBookName2 = null;
    target.tvAuther2 = null;
    target.llParent2 = null;
    target.tvNumber3 = null;
    target.imgBookCover3 = null;
    target.tvBookName3 = null;
    target.tvAuther3 = null;
    target.llParent3 = null;
    target.calendarNovelParent = null;
    target.calendarWlnovelParent = null;
  }
}
