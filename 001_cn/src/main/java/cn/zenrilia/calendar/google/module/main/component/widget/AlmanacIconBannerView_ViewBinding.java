/*
 * Connects AlmanacIconBannerView's two RecyclerView fields to the icon and banner list ids in its
 * inflated layout, and throws if either id is missing or is not a RecyclerView. unbind nulls both
 * fields once and throws IllegalStateException on any later call.
 */
package cn.zenrilia.calendar.google.module.main.component.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

public class AlmanacIconBannerView_ViewBinding implements Unbinder {
    private AlmanacIconBannerView target;

    public AlmanacIconBannerView_ViewBinding(AlmanacIconBannerView target, View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.icon_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mBannerRv = Utils.findRequiredViewAsType(source, R.id.banner_recycler_view, "field 'mBannerRv'", RecyclerView.class);

    }

    @Override
    public void unbind() {
        AlmanacIconBannerView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecyclerView = null;
        target.mBannerRv = null;
    }
}
