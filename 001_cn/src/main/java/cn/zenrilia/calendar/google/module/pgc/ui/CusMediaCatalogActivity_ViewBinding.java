package cn.zenrilia.calendar.google.module.pgc.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.OooO0OO.OooO0O0_2;
import butterknife.OooO0OO.OooO0o_2;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

/**
 * Binds the three views and the back click. Unbinding clears them again.
 */
public class CusMediaCatalogActivity_ViewBinding implements Unbinder {
    private CusMediaCatalogActivity target;

    private View clickTarget;

    public CusMediaCatalogActivity_ViewBinding(final CusMediaCatalogActivity activity, View view) {
        this.target = activity;

        activity.mTitleTxt = OooO0o_2.OooO0o(view, R.id.tv_title, "field 'mTitleTxt'", TextView.class);
        activity.mDateRv = OooO0o_2.OooO0o(view, R.id.rv_date, "field 'mDateRv'", RecyclerView.class);
        activity.mCatalogRv = OooO0o_2.OooO0o(view, R.id.rv_catalog, "field 'mCatalogRv'", RecyclerView.class);
        // The back view is only bound for its click and is not stored on the activity.
        clickTarget = OooO0o_2.OooO0o0(view, R.id.iv_back, "method 'onViewClicked'");
        clickTarget.setOnClickListener(new OooO0O0_2() {
            @Override
            public void OooO00o(View p0) {
                activity.onViewClicked();
            }
        });
    }

    @Override
    public void OooO00o() {
        CusMediaCatalogActivity activity = this.target;
        // A second unbind throws IllegalStateException.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            activity.mTitleTxt = null;
            activity.mDateRv = null;
            activity.mCatalogRv = null;

            // Removing the listener drops the anonymous class's hold on the activity.
            this.clickTarget.setOnClickListener(null);
            this.clickTarget = null;

        }
    }
}
