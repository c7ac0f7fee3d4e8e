/*
 * Connects CalendarTopicListActivity's annotated fields and its click handler to views in the
 * inflated layout, and undoes those links in unbind. The constructor fills weRefresh,
 * mLinearLayout and the three toolbar text views. It sets debouncing click listeners on
 * toolBarRightTxt and toolBarBackLy that both pass the clicked view to onViewClicked, which then
 * acts only on the back layout's id.
 */
package cn.zenrilia.calendar.google.module.calendar.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;

public class CalendarTopicListActivity_ViewBinding implements Unbinder {
    private CalendarTopicListActivity target;

    /**
     * Kept only so unbind can detach their listeners; the back layout has no field in the
     * activity, so this is the only reference to it.
     */
    private View viewToolBarBackLy;
    private View viewToolBarRightTxt;

    public CalendarTopicListActivity_ViewBinding(final CalendarTopicListActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type, so a layout mismatch shows up at bind time rather than as a later null.
        target.weRefresh = Utils.findRequiredViewAsType(source, R.id.weRefresh, "field 'weRefresh'", WeRefreshRecyclerView.class);
        target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.mLinearLayout, "field 'mLinearLayout'", LinearLayout.class);
        target.toolBarTitleTxt = Utils.findRequiredViewAsType(source, R.id.toolBarTitleTxt, "field 'toolBarTitleTxt'", TextView.class);
        target.toolBarMenuTxt = Utils.findRequiredViewAsType(source, R.id.toolBarMenuTxt, "field 'toolBarMenuTxt'", TextView.class);
        // toolBarRightTxt needs both a field and a listener, so the view is fetched once, cast for
        // the field, and reused for setOnClickListener.
        view = Utils.findRequiredView(source, R.id.toolBarRightTxt, "field 'toolBarRightTxt' and method 'onViewClicked'");
        target.toolBarRightTxt = Utils.castView(view, R.id.toolBarRightTxt, "field 'toolBarRightTxt'", TextView.class);
        viewToolBarRightTxt = view;
        // The debouncing listener drops clicks that follow each other too quickly, so a double tap
        // does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.toolBarBackLy, "method 'onViewClicked'");
        viewToolBarBackLy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        CalendarTopicListActivity target = this.target;
        // unbind may run only once; a second call throws rather than quietly clearing fields that
        // are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.weRefresh = null;
        target.mLinearLayout = null;
        target.toolBarTitleTxt = null;
        target.toolBarMenuTxt = null;
        target.toolBarRightTxt = null;

        // Removing the listeners drops the views' references to these anonymous listeners and,
        // through them, to the activity.
        viewToolBarRightTxt.setOnClickListener(null);
        viewToolBarRightTxt = null;
        viewToolBarBackLy.setOnClickListener(null);
        viewToolBarBackLy = null;
    }
}
