/*
 * Attaches the views of a topic card layout to the fields of a CalendarTopicCard and sends clicks
 * back to it, following ButterKnife's generated-binding pattern. The constructor finds each
 * required view inside the inflated root, casts it to the field's type and stores it on the card.
 * The 'more' button and the three topic rows also get a debouncing listener that calls the card's
 * onViewClicked. Those four views are kept in this object's own fields so that unbind can detach
 * their listeners later. unbind clears the card's view fields and the listeners, and a second call
 * throws IllegalStateException.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.R;

public class CalendarTopicCard_ViewBinding implements Unbinder {
  /**
   * Card that receives the bound views; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private CalendarTopicCard topicCard;

  /**
   * Views with click listeners are kept here, apart from the card's typed fields, so unbind can
   * still remove their listeners after the card fields are nulled.
   */
  private View calendarMoreTvView;

  private View mRlParent1View;

  private View mRlParent2View;

  private View mRlParent3View;

  public CalendarTopicCard_ViewBinding(CalendarTopicCard topicCard, View view) {
    this.topicCard = topicCard;
    // findRequiredViewAsType throws IllegalStateException naming the quoted field when the id is
    // not in the layout, so a layout edit that drops a view fails at bind time rather than later.
    topicCard.clTopicParent = Utils.findRequiredViewAsType(view, 2131297164, "field 'clTopicParent'", ConstraintLayout.class);
    // The description names both the field and the click method because this one lookup serves
    // both; castView then narrows the view to TextView.
    View calendarMoreTvView = Utils.findRequiredView(view, R.id.btn_hl_topic_more, "field 'calendarMoreTv' and method 'onViewClicked'");
    topicCard.calendarMoreTv = Utils.castView(calendarMoreTvView, R.id.btn_hl_topic_more, "field 'calendarMoreTv'", TextView.class);
    this.calendarMoreTvView = calendarMoreTvView;
    // DebouncingOnClickListener drops rapid repeat clicks; all four click targets share one
    // onViewClicked, which has to tell them apart by view id.
    calendarMoreTvView.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            topicCard.onViewClicked(v);
          }
        });
    // The three topic slots are bound in the same order: cover image, title, content, comment
    // count.
    topicCard.calendarTopicTitleTv = Utils.findRequiredViewAsType(view, 2131297052, "field 'calendarTopicTitleTv'", TextView.class);
    topicCard.imgCover1 = Utils.findRequiredViewAsType(view, 2131298326, "field 'imgCover1'", RoundedImageView.class);
    topicCard.tvTitle1 = Utils.findRequiredViewAsType(view, R.id.tv_title1, "field 'tvTitle1'", TextView.class);
    topicCard.tvContent1 = Utils.findRequiredViewAsType(view, 2131301134, "field 'tvContent1'", TextView.class);
    topicCard.tvCommentNumber1 = Utils.findRequiredViewAsType(view, 2131301128, "field 'tvCommentNumber1'", TextView.class);
    topicCard.imgCover2 = Utils.findRequiredViewAsType(view, 2131298327, "field 'imgCover2'", RoundedImageView.class);
    topicCard.tvTitle2 = Utils.findRequiredViewAsType(view, R.id.tv_title2, "field 'tvTitle2'", TextView.class);
    topicCard.tvContent2 = Utils.findRequiredViewAsType(view, 2131301135, "field 'tvContent2'", TextView.class);
    topicCard.tvCommentNumber2 = Utils.findRequiredViewAsType(view, 2131301129, "field 'tvCommentNumber2'", TextView.class);
    topicCard.imgCover3 = Utils.findRequiredViewAsType(view, 2131298328, "field 'imgCover3'", RoundedImageView.class);
    topicCard.tvTitle3 = Utils.findRequiredViewAsType(view, R.id.tv_title3, "field 'tvTitle3'", TextView.class);
    topicCard.tvContent3 = Utils.findRequiredViewAsType(view, 2131301136, "field 'tvContent3'", TextView.class);
    topicCard.tvCommentNumber3 = Utils.findRequiredViewAsType(view, 2131301130, "field 'tvCommentNumber3'", TextView.class);
    // Each topic row's container is both a field and a click target, so a tap anywhere in the row
    // reaches onViewClicked with that row's view.
    View mRlParent1View = Utils.findRequiredView(view, R.id.rel_topic_1, "field 'mRlParent1' and method 'onViewClicked'");
    topicCard.mRlParent1 = Utils.castView(mRlParent1View, R.id.rel_topic_1, "field 'mRlParent1'", RelativeLayout.class);
    this.mRlParent1View = mRlParent1View;
    mRlParent1View.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            topicCard.onViewClicked(v);
          }
        });
    View mRlParent2View = Utils.findRequiredView(view, R.id.rel_topic_2, "field 'mRlParent2' and method 'onViewClicked'");
    topicCard.mRlParent2 = Utils.castView(mRlParent2View, R.id.rel_topic_2, "field 'mRlParent2'", RelativeLayout.class);
    this.mRlParent2View = mRlParent2View;
    mRlParent2View.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            topicCard.onViewClicked(v);
          }
        });
    View mRlParent3View = Utils.findRequiredView(view, R.id.rel_topic_3, "field 'mRlParent3' and method 'onViewClicked'");
    topicCard.mRlParent3 = Utils.castView(mRlParent3View, R.id.rel_topic_3, "field 'mRlParent3'", RelativeLayout.class);
    this.mRlParent3View = mRlParent3View;
    mRlParent3View.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            topicCard.onViewClicked(v);
          }
        });
  }

  @Override
  public void unbind() {
    CalendarTopicCard topicCard = this.topicCard;
    if (topicCard == null)
      throw new IllegalStateException("Bindings already cleared."); 
    // Cleared before the fields so that a second unbind finds null and throws.
    this.topicCard = null;
    topicCard.clTopicParent = null;
    topicCard.calendarMoreTv = null;
    topicCard.calendarTopicTitleTv = null;
    topicCard.imgCover1 = null;
    topicCard.tvTitle1 = null;
    topicCard.tvContent1 = null;
    topicCard.tvCommentNumber1 = null;
    topicCard.imgCover2 = null;
    topicCard.tvTitle2 = null;
    topicCard.tvContent2 = null;
    topicCard.tvCommentNumber2 = null;
    topicCard.imgCover3 = null;
    topicCard.tvTitle3 = null;
    topicCard.tvContent3 = null;
    topicCard.tvCommentNumber3 = null;
    topicCard.mRlParent1 = null;
    topicCard.mRlParent2 = null;
    topicCard.mRlParent3 = null;
    // Each kept view loses its listener; otherwise the anonymous listener would still hold the
    // card and call it after unbinding.
    this.calendarMoreTvView.setOnClickListener(null);
    this.calendarMoreTvView = null;
    this.mRlParent1View.setOnClickListener(null);
    this.mRlParent1View = null;
    this.mRlParent2View.setOnClickListener(null);
    this.mRlParent2View = null;
    this.mRlParent3View.setOnClickListener(null);
    this.mRlParent3View = null;
  }
}
