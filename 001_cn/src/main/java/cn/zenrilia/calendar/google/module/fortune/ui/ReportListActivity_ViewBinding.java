/*
 * Binds ReportListActivity's list and counsellor fields to views found by id in the source view; a
 * lookup fails with the field name if the view is missing or has the wrong type. unbind clears the
 * fields and target, and throws if called a second time.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.view.View;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.module.fortune.component.widget.FortuneCounsellorView;

public class ReportListActivity_ViewBinding implements Unbinder {
    private ReportListActivity target;
    public ReportListActivity_ViewBinding(ReportListActivity target, View source) {
        this.target = target;
        target.mRefreshRecyclerView = Utils.findRequiredViewAsType(source, R.id.wrrv_report_list, "field 'mRefreshRecyclerView'", WeRefreshRecyclerView.class);
        target.mFortuneCounsellorView = Utils.findRequiredViewAsType(source, R.id.fcv_report_list_counsellor, "field 'mFortuneCounsellorView'", FortuneCounsellorView.class);
    }
    @Override
    public void unbind() {
        ReportListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first is what lets a repeated unbind detect the earlier call.
        this.target = null;
        target.mRefreshRecyclerView = null;
        target.mFortuneCounsellorView = null;
    }
}
