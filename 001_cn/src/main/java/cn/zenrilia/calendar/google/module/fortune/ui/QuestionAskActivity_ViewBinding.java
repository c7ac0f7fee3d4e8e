/*
 * Looks up the four views that QuestionAskActivity needs, as required views of a given type, and
 * assigns them to its fields. It registers no click listeners, because the activity attaches its
 * own callbacks in initView. unbind nulls the fields and the target, and a second call throws.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.module.fortune.component.widget.FortuneTabView;
import cn.zenrilia.calendar.google.module.fortune.component.widget.QuestionPaymentButton;
import cn.zenrilia.calendar.google.R;

public class QuestionAskActivity_ViewBinding implements Unbinder {
    private QuestionAskActivity target;

    public QuestionAskActivity_ViewBinding(QuestionAskActivity activity, View view) {
        this.target = activity;
        // The tab view is found by a numeric id rather than an R constant; if the view is missing
        // or of another type, the lookup fails at bind time.
        activity.mFortuneTabView = Utils.findRequiredViewAsType(view, 2131297871, "field 'mFortuneTabView'", FortuneTabView.class);
        activity.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        activity.mMobileTxt = Utils.findRequiredViewAsType(view, R.id.mobile_txt, "field 'mMobileTxt'", EditText.class);
        activity.mPaymentButton = Utils.findRequiredViewAsType(view, R.id.payment_button, "field 'mPaymentButton'", QuestionPaymentButton.class);
    }

    @Override
    public void unbind() {
        QuestionAskActivity activity = this.target;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        activity.mFortuneTabView = null;
        activity.mRecyclerView = null;
        activity.mMobileTxt = null;
        activity.mPaymentButton = null;
    }
}
