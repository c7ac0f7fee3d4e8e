/*
 * Attaches a FortuneQuickView to the text and the three cards inside its layout, and releases them
 * again. The constructor looks up each view by id and casts it to its field's type. It gives every
 * card a debounced listener that calls the target's single onViewClicked with the tapped card.
 * unbind clears the fields and detaches the listeners, and throws if called a second time.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.component.widget.ETADCardView;

public class FortuneQuickView_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind; the null check in unbind relies on that.
     */
    private FortuneQuickView target;

    /**
     * Private copies of the three card views, so their listeners can still be removed after the
     * target's fields are cleared.
     */
    private View quesLayoutView;
    private View hotLayoutView;
    private View allLayoutView;

    public FortuneQuickView_ViewBinding(final FortuneQuickView target, View source) {
        this.target = target;

        target.mFortuneQuickTxt = Utils.findRequiredViewAsType(source, R.id.fortune_quick_txt, "field 'mFortuneQuickTxt'", TextView.class);
        // Fetched as a plain View first, so one instance is cast for the field and also kept as
        // the click source. A missing id or a wrong type throws with the quoted field and method
        // names.
        View mFortuneQuickQuestionLayoutView = Utils.findRequiredView(source, R.id.fortune_quick_question_layout, "field 'mFortuneQuickQuestionLayout' and method 'onViewClicked'");
        target.mFortuneQuickQuestionLayout = Utils.castView(mFortuneQuickQuestionLayoutView, R.id.fortune_quick_question_layout, "field 'mFortuneQuickQuestionLayout'", ETADCardView.class);
        quesLayoutView = mFortuneQuickQuestionLayoutView;
        // All three listeners call the same method; the target tells the cards apart with
        // view.getId().
        mFortuneQuickQuestionLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        View mFortuneQuickHotLayoutView = Utils.findRequiredView(source, R.id.fortune_quick_hot_layout, "field 'mFortuneQuickHotLayout' and method 'onViewClicked'");
        target.mFortuneQuickHotLayout = Utils.castView(mFortuneQuickHotLayoutView, R.id.fortune_quick_hot_layout, "field 'mFortuneQuickHotLayout'", ETADCardView.class);
        hotLayoutView = mFortuneQuickHotLayoutView;
        mFortuneQuickHotLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        View mFortuneQuickAllLayoutView = Utils.findRequiredView(source, R.id.fortune_quick_all_layout, "field 'mFortuneQuickAllLayout' and method 'onViewClicked'");
        target.mFortuneQuickAllLayout = Utils.castView(mFortuneQuickAllLayoutView, R.id.fortune_quick_all_layout, "field 'mFortuneQuickAllLayout'", ETADCardView.class);
        allLayoutView = mFortuneQuickAllLayoutView;
        mFortuneQuickAllLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        FortuneQuickView target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the target's card fields are null; its onViewClicked checks each card for
        // null before using it.
        target.mFortuneQuickTxt = null;
        target.mFortuneQuickQuestionLayout = null;
        target.mFortuneQuickHotLayout = null;
        target.mFortuneQuickAllLayout = null;

        // Each listener is detached before its reference is dropped, since the anonymous listener
        // holds the target.
        quesLayoutView.setOnClickListener(null);
        quesLayoutView = null;
        hotLayoutView.setOnClickListener(null);
        hotLayoutView = null;
        allLayoutView.setOnClickListener(null);
        allLayoutView = null;
    }
}
