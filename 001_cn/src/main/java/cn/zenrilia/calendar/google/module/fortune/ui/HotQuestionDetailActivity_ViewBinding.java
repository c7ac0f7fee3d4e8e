/*
 * Wires the views of a hot-question detail screen into the activity's fields and routes clicks to
 * it. The constructor looks up each required view in the given root and assigns it to the target.
 * It also attaches debouncing click listeners to the back image, the top-right text and the
 * question-user view, and all three call the same onViewClicked handler. The constructor runs
 * against an inflated layout, and unbind may run only once after it; unbind clears every field and
 * listener the constructor set.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.module.fortune.component.widget.QuestionPaymentButton;
import cn.zenrilia.calendar.google.view.ETScrollView;
import cn.zenrilia.calendar.google.R;

public class HotQuestionDetailActivity_ViewBinding implements Unbinder {

  private HotQuestionDetailActivity target;

  /**
   * Views that got a click listener are kept here because unbind has to detach those listeners,
   * and the target's fields alone do not cover the user view.
   */
  private View view2131296776;

  private View view2131300957;

  private View view2131299886;

  public HotQuestionDetailActivity_ViewBinding(final HotQuestionDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from the layout or the view has another
    // type; the quoted text names the field in that error message.
    target.mQuestionHeadImg = Utils.findRequiredViewAsType(source, R.id.question_head_img, "field 'mQuestionHeadImg'", ImageView.class);
    target.mQuestionTitleTxt = Utils.findRequiredViewAsType(source, R.id.question_title_txt, "field 'mQuestionTitleTxt'", TextView.class);
    target.mQuestionTestTxt = Utils.findRequiredViewAsType(source, R.id.question_test_txt, "field 'mQuestionTestTxt'", TextView.class);
    target.mQuestionGoodTxt = Utils.findRequiredViewAsType(source, R.id.question_good_txt, "field 'mQuestionGoodTxt'", TextView.class);
    target.mQuestionDescTxt = Utils.findRequiredViewAsType(source, R.id.question_desc_txt, "field 'mQuestionDescTxt'", TextView.class);
    target.mQuestionUserName = Utils.findRequiredViewAsType(source, 2131301792, "field 'mQuestionUserName'", TextView.class);
    target.mLabelRelationTxt = Utils.findRequiredViewAsType(source, R.id.id_life_moon_end_day, "field 'mLabelRelationTxt'", TextView.class);
    target.mUserBirthdayTxt = Utils.findRequiredViewAsType(source, 2131301788, "field 'mUserBirthdayTxt'", TextView.class);
    // This one is bound as a plain View, so no type check applies to it.
    target.mSwitchImg = Utils.findRequiredView(source, 2131300459, "field 'mSwitchImg'");
    target.mAddProfileTxt = Utils.findRequiredViewAsType(source, R.id.add_profile_txt, "field 'mAddProfileTxt'", TextView.class);
    target.mQuestionTeacherImg = Utils.findRequiredViewAsType(source, R.id.question_teacher_img, "field 'mQuestionTeacherImg'", RoundedImageView.class);
    target.mTopLayout = Utils.findRequiredViewAsType(source, 2131300949, "field 'mTopLayout'", ViewGroup.class);
    // One lookup serves both the field and the click handler: the view is fetched untyped, cast
    // for the field, then kept so its listener can be removed later.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'mBackImg' and method 'onViewClicked'");
    target.mBackImg = Utils.castView(view, R.id.img_back, "field 'mBackImg'", ImageView.class);
    view2131296776 = view;
    // The listener is debounced, so a quick repeated tap is ignored; the clicked view is passed
    // through, and the handler tells the three sources apart by it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTopTitleTxt = Utils.findRequiredViewAsType(source, 2131300962, "field 'mTopTitleTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_all_rating, "field 'mTopRightTxt' and method 'onViewClicked'");
    target.mTopRightTxt = Utils.castView(view, R.id.btn_all_rating, "field 'mTopRightTxt'", TextView.class);
    view2131300957 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.et_scrollview, "field 'mScrollView'", ETScrollView.class);
    target.mPaymentButton = Utils.findRequiredViewAsType(source, R.id.payment_button, "field 'mPaymentButton'", QuestionPaymentButton.class);
    target.mRatingRecyclerView = Utils.findRequiredViewAsType(source, 2131299919, "field 'mRatingRecyclerView'", RecyclerView.class);
    target.mRatingLayout = Utils.findRequiredView(source, 2131299918, "field 'mRatingLayout'");
    // The user view gets only a click handler and no field, so the stored reference is the only
    // way to reach it.
    view = Utils.findRequiredView(source, R.id.question_user_view, "method 'onViewClicked'");
    view2131299886 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HotQuestionDetailActivity target = this.target;
    // A second unbind finds target already null and throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as spent before any field is touched.
    this.target = null;

    target.mQuestionHeadImg = null;
    target.mQuestionTitleTxt = null;
    target.mQuestionTestTxt = null;
    target.mQuestionGoodTxt = null;
    target.mQuestionDescTxt = null;
    target.mQuestionUserName = null;
    target.mLabelRelationTxt = null;
    target.mUserBirthdayTxt = null;
    target.mSwitchImg = null;
    target.mAddProfileTxt = null;
    target.mQuestionTeacherImg = null;
    target.mTopLayout = null;
    target.mBackImg = null;
    target.mTopTitleTxt = null;
    target.mTopRightTxt = null;
    target.mScrollView = null;
    target.mPaymentButton = null;
    target.mRatingRecyclerView = null;
    target.mRatingLayout = null;

    // Detaching the listeners drops the anonymous handlers, which hold the activity through the
    // captured target.
    view2131296776.setOnClickListener(null);
    view2131296776 = null;
    view2131300957.setOnClickListener(null);
    view2131300957 = null;
    view2131299886.setOnClickListener(null);
    view2131299886 = null;
  }
}
