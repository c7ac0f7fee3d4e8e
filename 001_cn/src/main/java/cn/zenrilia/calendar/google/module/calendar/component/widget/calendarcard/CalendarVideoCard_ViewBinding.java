/*
 * Connects CalendarVideoCard to its layout: it finds each required view by id, assigns it to the
 * card's field, and routes debounced clicks on the "more" view and the reset view to onViewClicked
 * with the clicked view. unbind reverses this once, clearing the fields and listeners.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.LoadingView;

public class CalendarVideoCard_ViewBinding implements Unbinder {
    private CalendarVideoCard target;
    /**
     * The clicked views are kept so unbind can remove their listeners.
     */
    private View moreView;
    private View refreshView;

    public CalendarVideoCard_ViewBinding(CalendarVideoCard target, View source) {
        this.target = target;
        target.mTitleTxt = Utils.findRequiredViewAsType(source, R.id.calendar_module_title, "field 'mTitleTxt'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        // This view serves as both a field and a click source, so it is looked up once and then
        // cast for the field.
        View view = Utils.findRequiredView(source, R.id.calendar_module_more, "field 'mMoreTxt' and method 'onViewClicked'");
        target.mMoreTxt = Utils.castView(view, R.id.calendar_module_more, "field 'mMoreTxt'", TextView.class);
        this.moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_Clicked) {
                target.onViewClicked(p_Clicked);
            }
        });
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", LoadingView.class);
        target.mRefreshImg = Utils.findRequiredViewAsType(source, R.id.refresh_img, "field 'mRefreshImg'", ImageView.class);
        // The reset view only carries a click handler and has no field on the card.
        view = Utils.findRequiredView(source, R.id.loading_reset, "method 'onViewClicked'");
        this.refreshView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_Clicked) {
                target.onViewClicked(p_Clicked);
            }
        });
    }

    @Override
    public void unbind() {
        CalendarVideoCard target = this.target;
        if (target == null) {
            // A second unbind fails here because the target was already cleared.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mTitleTxt = null;
            target.mRecyclerView = null;
            target.mMoreTxt = null;
            target.mLoadingView = null;
            target.mRefreshImg = null;
            this.moreView.setOnClickListener(null);
            this.moreView = null;
            this.refreshView.setOnClickListener(null);
            this.refreshView = null;
        }
    }
}
