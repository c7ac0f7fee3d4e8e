/*
 * Fills TodayAlbumProgress's centre-view field from the inflated layout, and unbind clears it
 * again.
 */
package cn.zenrilia.calendar.google.module.pgc.component.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class TodayAlbumProgress_ViewBinding implements Unbinder {
    private TodayAlbumProgress target;

    public TodayAlbumProgress_ViewBinding(TodayAlbumProgress target, View source) {
        this.target = target;

        // findRequiredView throws if the id is missing, naming the field in its message.
        target.mCenterView = Utils.findRequiredView(source, R.id.todayAlbumProgress_centerView, "field 'mCenterView'");
    }

    @Override
    public void unbind() {
        TodayAlbumProgress target = this.target;
        // A second unbind on the same instance throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCenterView = null;
    }
}
