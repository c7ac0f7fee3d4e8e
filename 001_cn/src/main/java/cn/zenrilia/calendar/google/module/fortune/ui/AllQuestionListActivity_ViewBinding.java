/*
 * Looks up the activity's tab view and RecyclerView by id, checking that each exists and has the
 * expected type, and stores them in its fields. unbind nulls those fields once and throws
 * IllegalStateException if it is called again.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.module.fortune.component.widget.FortuneTabView;

public class AllQuestionListActivity_ViewBinding implements Unbinder {
    private AllQuestionListActivity target;

    public AllQuestionListActivity_ViewBinding(AllQuestionListActivity allQuestionListActivity, View view) {
        this.target = allQuestionListActivity;
        allQuestionListActivity.mQuestionTabView = Utils.findRequiredViewAsType(view, R.id.questionTabView, "field 'mQuestionTabView'", FortuneTabView.class);
        allQuestionListActivity.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AllQuestionListActivity allQuestionListActivity = this.target;
        if (allQuestionListActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropping the target first is what makes a repeated unbind fail at the null check.
        this.target = null;
        allQuestionListActivity.mQuestionTabView = null;
        allQuestionListActivity.mRecyclerView = null;
    }
}
