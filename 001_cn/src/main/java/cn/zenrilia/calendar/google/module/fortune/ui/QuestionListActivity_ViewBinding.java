/*
 * Binds the two annotated views of QuestionListActivity by id and clears them in unbind. As with
 * the other binder, findRequiredViewAsType throws on a missing view or a wrong type, and a second
 * unbind throws.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.view.View;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.module.fortune.component.widget.FortuneCounsellorView;

public class QuestionListActivity_ViewBinding implements Unbinder {
    private QuestionListActivity target;

    /**
     * Both fields are set here, before the activity's initView can read them.
     */
    public QuestionListActivity_ViewBinding(QuestionListActivity target, View source) {
        this.target = target;

        target.mRefreshRecyclerView = Utils.findRequiredViewAsType(source, R.id.all_question_refresh_view, "field 'mRefreshRecyclerView'", WeRefreshRecyclerView.class);
        target.mFortuneCounsellorView = Utils.findRequiredViewAsType(source, R.id.fortune_counsellor_view, "field 'mFortuneCounsellorView'", FortuneCounsellorView.class);
    }

    @Override
    public void unbind() {
        QuestionListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped first, so a later unbind call fails at the check above.
        this.target = null;

        target.mRefreshRecyclerView = null;
        target.mFortuneCounsellorView = null;
    }
}
