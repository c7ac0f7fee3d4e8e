/*
 * Binds the annotated view fields of QuestionDetailActivity and later clears them. The constructor
 * looks up each view by id in the given root view and casts it to the field's type; in
 * ButterKnife, findRequiredViewAsType throws when the view is missing or of another type. unbind
 * sets the target's fields to null so the activity no longer holds those views. The instance may
 * be unbound only once.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.module.fortune.component.widget.FortuneCounsellorView;
import cn.zenrilia.calendar.google.tools.astro.ObservableScrollView;

public class QuestionDetailActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; it becomes null once unbind has run, which is how a second call is
     * detected.
     */
    private QuestionDetailActivity target;

    /**
     * All nine fields are set here in one pass, so the activity must not read them until this
     * constructor has returned.
     */
    public QuestionDetailActivity_ViewBinding(QuestionDetailActivity target, View source) {
        this.target = target;

        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ObservableScrollView.class);
        target.mMainPageLayout = Utils.findRequiredViewAsType(source, R.id.main_page_layout, "field 'mMainPageLayout'", FrameLayout.class);
        target.mRefreshRecyclerView = Utils.findRequiredViewAsType(source, R.id.refresh_recycler_view, "field 'mRefreshRecyclerView'", WeRefreshRecyclerView.class);
        target.mQuestionContentLayout = Utils.findRequiredViewAsType(source, R.id.question_content_layout, "field 'mQuestionContentLayout'", ConstraintLayout.class);
        target.mQuestionContentTxt = Utils.findRequiredViewAsType(source, R.id.question_content_text, "field 'mQuestionContentTxt'", TextView.class);
        target.mAnswerCountTxt = Utils.findRequiredViewAsType(source, R.id.tv_answer_count, "field 'mAnswerCountTxt'", TextView.class);
        target.mNickNameTxt = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'mNickNameTxt'", TextView.class);
        target.mAnswerTimeTxt = Utils.findRequiredViewAsType(source, R.id.tv_answer_time, "field 'mAnswerTimeTxt'", TextView.class);
        target.mFortuneCounsellorView = Utils.findRequiredViewAsType(source, R.id.fortune_counsellor_view, "field 'mFortuneCounsellorView'", FortuneCounsellorView.class);
    }

    @Override
    public void unbind() {
        QuestionDetailActivity target = this.target;
        // A second unbind fails here instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before its fields are cleared, so even a partly finished unbind
        // counts as done.
        this.target = null;

        target.mScrollView = null;
        target.mMainPageLayout = null;
        target.mRefreshRecyclerView = null;
        target.mQuestionContentLayout = null;
        target.mQuestionContentTxt = null;
        target.mAnswerCountTxt = null;
        target.mNickNameTxt = null;
        target.mAnswerTimeTxt = null;
        target.mFortuneCounsellorView = null;
    }
}
