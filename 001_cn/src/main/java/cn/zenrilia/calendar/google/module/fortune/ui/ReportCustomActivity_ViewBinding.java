/*
 * Assigns ReportCustomActivity's six view fields from views found by id in the given root, and
 * clears them again in unbind. No click listeners are bound here; the activity sets its own
 * listeners in code.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;

/**
 * Provides unbinding from Butter Knife.
 */
public class ReportCustomActivity_ViewBinding implements Unbinder {
    private ReportCustomActivity target;

    public ReportCustomActivity_ViewBinding(ReportCustomActivity target, View source) {
        this.target = target;

        // Each lookup fails at once if the id is absent or the view has another type, naming the
        // field in the error.
        target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'mNestedScrollView'", NestedScrollView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", LoadingView.class);
        target.mReportBannerImg = Utils.findRequiredViewAsType(source, R.id.report_banner_img, "field 'mReportBannerImg'", RoundedImageView.class);
        target.mReportUnlockNumTxt = Utils.findRequiredViewAsType(source, R.id.report_unlock_num_txt, "field 'mReportUnlockNumTxt'", TextView.class);
        target.mQuestionLayout = Utils.findRequiredViewAsType(source, R.id.report_question_layout, "field 'mQuestionLayout'", LinearLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.report_recyclerv_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // Clearing target before the fields makes a second unbind throw instead of running again.
        ReportCustomActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping these references lets the activity release its views after unbinding.
        target.mNestedScrollView = null;
        target.mLoadingView = null;
        target.mReportBannerImg = null;
        target.mReportUnlockNumTxt = null;
        target.mQuestionLayout = null;
        target.mRecyclerView = null;
    }
}
