/*
 * Binds TodayFeedHolder's RecyclerView field by id when ButterKnife.bind runs in the holder's
 * constructor, before the holder sets its layout manager and adapter. unbind clears the field and
 * throws if called twice.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class TodayFeedHolder_ViewBinding implements Unbinder {

    private TodayFeedHolder target;

    public TodayFeedHolder_ViewBinding(TodayFeedHolder target, View source) {
        this.target = target;

        target.mFeedRecyclerView = Utils.findRequiredViewAsType(source, R.id.mFeedRecyclerView, "field 'mFeedRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        TodayFeedHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mFeedRecyclerView = null;
    }
}
