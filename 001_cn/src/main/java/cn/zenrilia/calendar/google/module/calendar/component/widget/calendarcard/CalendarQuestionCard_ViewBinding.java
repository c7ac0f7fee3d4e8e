/*
 * Wires CalendarQuestionCard's annotated fields and click handlers to views inside the given
 * source view, and removes that wiring on unbind. Each required lookup throws if its id is missing
 * or the view has the wrong type, and the message names the field or method. The change layout and
 * the more-question text get debouncing click listeners that call the card's handlers. The six row
 * lists are each built from three views in one, two, three order. unbind clears every field and
 * both listeners, and it can succeed only once per binder.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;

public class CalendarQuestionCard_ViewBinding implements Unbinder {
    /**
     * Card that receives the views; it is set to null on unbind, which is how a second unbind is
     * detected.
     */
    private CalendarQuestionCard target;

    /**
     * Views that hold click listeners, kept so unbind can remove those listeners.
     */
    private View questionChangeView;
    private View moreQuestionView;

    public CalendarQuestionCard_ViewBinding(final CalendarQuestionCard target,
                                            View source) {
        this.target = target;

        target.mTitleTxt = Utils.findRequiredViewAsType(source, R.id.comp_question_card_title_txt, "field 'mTitleTxt'", TextView.class);
        // A single lookup serves both the mQuestionChangeLayout field and the click handler, so
        // the view is found once and then cast for the field.
        View view = Utils.findRequiredView(source, R.id.comp_question_card_change_layout, "field 'mQuestionChangeLayout' and method 'onQuestionChangeLayout'");
        target.mQuestionChangeLayout = Utils.castView(view, R.id.comp_question_card_change_layout, "field 'mQuestionChangeLayout'", LinearLayout.class);
        questionChangeView = view;
        // The debouncing listener ignores a tap that arrives before the previous one has been
        // processed, so a quick double tap calls onQuestionChangeLayout once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onQuestionChangeLayout();
            }
        });
        target.mQuestionRefreshImg = Utils.findRequiredViewAsType(source, R.id.comp_question_card_refresh_img, "field 'mQuestionRefreshImg'", ImageView.class);
        target.mQuestionChangeTxt = Utils.findRequiredViewAsType(source, R.id.comp_question_card_change_txt, "field 'mQuestionChangeTxt'", TextView.class);
        // more_question_tv backs no field, only the onMoreQuestionClick handler, so the view is
        // kept just for unbinding.
        view = Utils.findRequiredView(source, R.id.more_question_tv, "method 'onMoreQuestionClick'");
        moreQuestionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMoreQuestionClick();
            }
        });
        // Each lookup is required and throws when the view is absent, so all three containers land
        // in the list in order, which matches the index order bindQuestions relies on.
        target.mQuestionLayoutList = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.comp_question_layout_one, "field 'mQuestionLayoutList'", ConstraintLayout.class),
                Utils.findRequiredViewAsType(source, R.id.comp_question_layout_two, "field 'mQuestionLayoutList'", ConstraintLayout.class),
                Utils.findRequiredViewAsType(source, R.id.comp_question_layout_three, "field 'mQuestionLayoutList'", ConstraintLayout.class));
        target.mQuestionImgList = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.item_question_img_one, "field 'mQuestionImgList'", RoundedImageView.class),
                Utils.findRequiredViewAsType(source, R.id.item_question_img_two, "field 'mQuestionImgList'", RoundedImageView.class),
                Utils.findRequiredViewAsType(source, R.id.item_question_img_three, "field 'mQuestionImgList'", RoundedImageView.class));
        target.mQuestionTitleList = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.item_question_title_one, "field 'mQuestionTitleList'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.item_question_title_two, "field 'mQuestionTitleList'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.item_question_title_three, "field 'mQuestionTitleList'", TextView.class));
        target.mQuestionDescTxtList = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.item_question_desc_one, "field 'mQuestionDescTxtList'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.item_question_desc_two, "field 'mQuestionDescTxtList'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.item_question_desc_three, "field 'mQuestionDescTxtList'", TextView.class));
        target.mCustomCntTxtList = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.item_question_custom_cnt_one, "field 'mCustomCntTxtList'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.item_question_custom_cnt_two, "field 'mCustomCntTxtList'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.item_question_custom_cnt_three, "field 'mCustomCntTxtList'", TextView.class));
        target.mFavorRateTxtList = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.item_question_favor_rate_one, "field 'mFavorRateTxtList'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.item_question_favor_rate_two, "field 'mFavorRateTxtList'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.item_question_favor_rate_three, "field 'mFavorRateTxtList'", TextView.class));
    }

    @Override
    public void unbind() {
        // Reading target into a local lets the null check and the clearing below work on the same
        // value.
        CalendarQuestionCard target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes any later unbind throw.
        this.target = null;

        target.mTitleTxt = null;
        target.mQuestionChangeLayout = null;
        target.mQuestionRefreshImg = null;
        target.mQuestionChangeTxt = null;
        target.mQuestionLayoutList = null;
        target.mQuestionImgList = null;
        target.mQuestionTitleList = null;
        target.mQuestionDescTxtList = null;
        target.mCustomCntTxtList = null;
        target.mFavorRateTxtList = null;

        // Removing the listeners stops taps on still-attached views from reaching a card whose
        // fields are now null.
        questionChangeView.setOnClickListener(null);
        questionChangeView = null;
        moreQuestionView.setOnClickListener(null);
        moreQuestionView = null;
    }
}
