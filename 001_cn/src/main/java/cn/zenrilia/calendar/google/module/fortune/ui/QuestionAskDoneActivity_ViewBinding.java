/*
 * Binds QuestionAskDoneActivity's three text fields and its two click handlers. The list text is
 * both a field and a click target, so it is found once, cast with castView, and given a debounced
 * listener that calls onMyQuestionClick. A view with a numeric id gets a listener that calls
 * onBackMainClick. Both clickable views are kept for unbind, which clears the listeners and fields
 * and throws if called twice.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.zenrilia.calendar.google.R;

public class QuestionAskDoneActivity_ViewBinding implements Unbinder {
    private QuestionAskDoneActivity target;
    private View doneListView;
    private View backMainView;

    public QuestionAskDoneActivity_ViewBinding(final QuestionAskDoneActivity activity, View view) {
        this.target = activity;
        activity.mDoneTitleTxt = Utils.findRequiredViewAsType(view, R.id.done_title_txt, "field 'mDoneTitleTxt'", TextView.class);
        activity.mDoneSubtitleTxt = Utils.findRequiredViewAsType(view, R.id.done_subtitle_txt, "field 'mDoneSubtitleTxt'", TextView.class);
        View findRequiredView = Utils.findRequiredView(view, R.id.my_question_txt, "field 'mDoneListTxt' and method 'onMyQuestionClick'");
        // castView checks that the view already found is a TextView and names the quoted field if
        // it is not, which avoids a second lookup.
        activity.mDoneListTxt = Utils.castView(findRequiredView, R.id.my_question_txt, "field 'mDoneListTxt'", TextView.class);
        this.doneListView = findRequiredView;
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onMyQuestionClick();
            }
        });
        // This view is used only as a click target and never stored on the activity; debouncing
        // keeps a double tap from opening the main screen twice.
        View backMain = Utils.findRequiredView(view, 2131296777, "method 'onBackMainClick'");
        this.backMainView = backMain;
        backMain.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onBackMainClick();
            }
        });
    }

    @Override
    public void unbind() {
        QuestionAskDoneActivity activity = this.target;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        activity.mDoneTitleTxt = null;
        activity.mDoneSubtitleTxt = null;
        activity.mDoneListTxt = null;
        this.doneListView.setOnClickListener((View.OnClickListener) null);
        this.doneListView = null;
        // Detaching both listeners drops the anonymous classes' hold on the activity.
        this.backMainView.setOnClickListener((View.OnClickListener) null);
        this.backMainView = null;
    }
}
