/*
 * Connects the activity's title text, month list and catalog grid fields to views in the layout,
 * and sends taps on the back button to onViewClicked. DebouncingOnClickListener drops repeated
 * taps that arrive too quickly. unbind clears the fields and the click listener so the views are
 * no longer held, and a second call throws because target is already null.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

public class CusMediaCatalogActivity_ViewBinding implements Unbinder {
    private CusMediaCatalogActivity target;

    private View clickTarget;

    public CusMediaCatalogActivity_ViewBinding(final CusMediaCatalogActivity activity, View view) {
        this.target = activity;

        activity.mTitleTxt = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'mTitleTxt'", TextView.class);
        activity.mDateRv = Utils.findRequiredViewAsType(view, R.id.rv_date, "field 'mDateRv'", RecyclerView.class);
        activity.mCatalogRv = Utils.findRequiredViewAsType(view, R.id.rv_catalog, "field 'mCatalogRv'", RecyclerView.class);
        // The "method 'onViewClicked'" text is only used in the error if the view is missing.
        clickTarget = Utils.findRequiredView(view, R.id.iv_back, "method 'onViewClicked'");
        clickTarget.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        CusMediaCatalogActivity activity = this.target;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            activity.mTitleTxt = null;
            activity.mDateRv = null;
            activity.mCatalogRv = null;

            this.clickTarget.setOnClickListener(null);
            this.clickTarget = null;

        }
    }
}
