/*
 * Binds TodayDateHolder's single text view by id and clears it on unbind; because target is nulled
 * on the first unbind, a second call throws.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class TodayDateHolder_ViewBinding implements Unbinder {
    private TodayDateHolder target;

    public TodayDateHolder_ViewBinding(TodayDateHolder target, View source) {
        this.target = target;

        // The lookup fails if the layout has no view with this id or if that view is not a
        // TextView.
        target.mDateTxt = Utils.findRequiredViewAsType(source, R.id.mDateTxt, "field 'mDateTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        TodayDateHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mDateTxt = null;
    }
}
