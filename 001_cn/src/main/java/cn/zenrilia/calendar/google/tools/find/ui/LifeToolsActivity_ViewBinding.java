/*
 * Binds LifeToolsActivity's views by id. The constructor fills the list and parent layout fields,
 * throwing if either id is missing or has the wrong type, and sends back-button clicks to
 * onBackClick. unbind clears those fields and the listener and may run only once, since a second
 * call finds target null and throws IllegalStateException.
 */
package cn.zenrilia.calendar.google.tools.find.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.ETBaseListView;

public class LifeToolsActivity_ViewBinding implements Unbinder {

    private LifeToolsActivity target;
    private View backClickView;

    public LifeToolsActivity_ViewBinding(final LifeToolsActivity activity, View source) {
        target = activity;

        activity.mContentListView = Utils.findRequiredViewAsType(source, R.id.album_content_list, "field 'mContentListView'", ETBaseListView.class);
        activity.mParentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'mParentLayout'", LinearLayout.class);

        backClickView = Utils.findRequiredView(source, R.id.btn_btb, "method 'onBackClick'");
        // DebouncingOnClickListener ignores a click that arrives while an earlier one is still
        // pending, so a quick double tap calls onBackClick once.
        backClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onBackClick();
            }
        });
    }

    @Override
    public void unbind() {
        LifeToolsActivity target = this.target;
        if (target == null){
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mContentListView = null;
        target.mParentLayout = null;

        backClickView.setOnClickListener(null);
        backClickView = null;
    }
}
