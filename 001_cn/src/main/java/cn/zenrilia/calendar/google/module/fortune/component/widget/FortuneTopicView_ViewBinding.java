/*
 * Connects FortuneTopicView's annotated list field and its click handler to the views of the
 * inflated layout, and undoes that once in unbind. The constructor looks up the list and the two
 * text views by id and attaches listeners. unbind clears the field and detaches those listeners.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class FortuneTopicView_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, which is how a second unbind call is detected.
     */
    private FortuneTopicView target;

    /**
     * Kept only so unbind can remove the click listeners attached here.
     */
    private View mFirstClickView;
    private View mSecondClickView;

    public FortuneTopicView_ViewBinding(final FortuneTopicView target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted text names the member in that error.
        target.mFortuneTopicListView = Utils.findRequiredViewAsType(source, R.id.fortune_topic_list_view, "field 'mFortuneTopicListView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.fortune_topic_divination_txt, "method 'onViewClicked'");
        mFirstClickView = view;
        // DebouncingOnClickListener drops a click that comes too soon after another debounced
        // click. It passes the view to onViewClicked, which switches on the view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.fortune_topic_astrology_txt, "method 'onViewClicked'");
        mSecondClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        final FortuneTopicView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Clearing target first makes any later unbind throw the exception above.
        this.target = null;
        target.mFortuneTopicListView = null;

        mFirstClickView.setOnClickListener(null);
        mFirstClickView = null;

        mSecondClickView.setOnClickListener(null);
        mSecondClickView = null;
    }
}
