/*
 * Attaches a FortuneReportView to its question-count text and its list, and routes its two text
 * links to the view's onViewClicked. The link views are not stored on the target, so this class
 * keeps them for unbind to detach their listeners. unbind clears the two fields and both
 * listeners, and throws if the bindings were already cleared.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

public class FortuneReportView_ViewBinding implements Unbinder {
    private FortuneReportView target;

    private View listView;
    private View customView;

    public FortuneReportView_ViewBinding(final FortuneReportView target, View source) {
        this.target = target;

        target.mFortuneQuesNumView = Utils.findRequiredViewAsType(source, R.id.fortune_question_num_txt, "field 'mFortuneQuesNumView'", TextView.class);
        target.mFortuneReportRecyclerView = Utils.findRequiredViewAsType(source, R.id.fortune_report_recycler_view, "field 'mFortuneReportRecyclerView'", RecyclerView.class);
        // Looked up only for its click. The message names just the method because no field
        // receives this view.
        View listViewList = Utils.findRequiredView(source, R.id.fortune_more_txt, "method 'onViewClicked'");
        listView = listViewList;
        // Repeated taps in quick succession are debounced before they reach onViewClicked.
        listViewList.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        View customViewList = Utils.findRequiredView(source, R.id.fortune_report_custom_txt, "method 'onViewClicked'");
        customView = customViewList;
        customViewList.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        FortuneReportView target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFortuneQuesNumView = null;
        target.mFortuneReportRecyclerView = null;

        // listView and customView are the only references to the link views here, so their
        // listeners must be cleared before the references are nulled.
        listView.setOnClickListener(null);
        listView = null;
        customView.setOnClickListener(null);
        customView = null;
    }
}
