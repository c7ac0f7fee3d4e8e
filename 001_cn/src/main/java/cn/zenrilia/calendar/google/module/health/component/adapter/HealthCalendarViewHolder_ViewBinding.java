/*
 * Connects the outer health calendar holder to its item view. The constructor assigns the
 * background image, top bar and RecyclerView found by id, throwing if one is missing or of the
 * wrong type. unbind nulls them, and a second unbind throws.
 */
package cn.zenrilia.calendar.google.module.health.component.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

@SuppressWarnings("all")
public class HealthCalendarViewHolder_ViewBinding implements Unbinder {
    private HealthCalendarViewHolder target;

    public HealthCalendarViewHolder_ViewBinding(HealthCalendarViewHolder target, View source) {
        this.target = target;

        target.mCalendarBgImg = Utils.findRequiredViewAsType(source, R.id.img_calendar_bg, "field 'mCalendarBgImg'", ImageView.class);
        target.mTopView = Utils.findRequiredView(source, R.id.view_top_bar, "field 'mTopView'");
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.smart_refresh_layout, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        HealthCalendarViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Cleared first so any later unbind hits the exception above.
        this.target = null;

        target.mCalendarBgImg = null;
        target.mTopView = null;
        target.mRecyclerView = null;
    }
}
