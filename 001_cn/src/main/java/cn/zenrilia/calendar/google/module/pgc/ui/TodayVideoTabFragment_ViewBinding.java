/*
 * Connects TodayVideoTabFragment's annotated fields to views found by id in the inflated root. It
 * also routes clicks on the mine icon and the date row to onViewClicked. The constructor does
 * every lookup at once. unbind reverses this, nulling the fields and detaching both listeners.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class TodayVideoTabFragment_ViewBinding implements Unbinder {
    /**
     * Kept only so unbind can remove the click listeners from these two views.
     */
    private View mineImgView;
    private View dateLayoutView;

    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    private TodayVideoTabFragment target;

    public TodayVideoTabFragment_ViewBinding(TodayVideoTabFragment fragment, View view) {
        target = fragment;
        // A required lookup throws if the id is missing from the layout; the description string
        // names the field and method in that error.
        View mineView = Utils.findRequiredView(view, R.id.img_main_tab_mine, "field 'mVideoMineImg' and method 'onViewClicked'");
        fragment.mVideoMineImg = Utils.castView(mineView, R.id.img_main_tab_mine, "field 'mVideoMineImg'", ImageView.class);
        mineImgView = mineView;
        // The debouncing listener drops rapid repeat clicks, so a quick double tap does not start
        // the target activity twice.
        mineView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onViewClicked(clickedView);
            }
        });
        // findRequiredViewAsType also casts, throwing if the found view is not of the given class.
        fragment.mVideoTagImg = Utils.findRequiredViewAsType(view, R.id.img_today_video_tag, "field 'mVideoTagImg'", ImageView.class);
        View dateView = Utils.findRequiredView(view, R.id.ll_today_video_date, "field 'mVideoDateLayout' and method 'onViewClicked'");
        fragment.mVideoDateLayout = Utils.castView(dateView, R.id.ll_today_video_date, "field 'mVideoDateLayout'", ConstraintLayout.class);
        dateLayoutView = dateView;
        dateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onViewClicked(clickedView);
            }
        });
        fragment.mVideoContentLayout = Utils.findRequiredViewAsType(view, R.id.video_content_layout, "field 'mVideoContentLayout'", FrameLayout.class);
        fragment.mVideoDayTxt = Utils.findRequiredViewAsType(view, R.id.tv_today_video_date_day, "field 'mVideoDayTxt'", TextView.class);
        fragment.mVideoNlTxt = Utils.findRequiredViewAsType(view, R.id.tv_today_video_date_nl, "field 'mVideoNlTxt'", TextView.class);
        fragment.mVideoMonthWeekTxt = Utils.findRequiredViewAsType(view, R.id.tv_today_video_date_month_week, "field 'mVideoMonthWeekTxt'", TextView.class);
        fragment.mVideoNumDayTxt = Utils.findRequiredViewAsType(view, R.id.tv_today_video_date_num_day, "field 'mVideoNumDayTxt'", TextView.class);
        fragment.mVideoDayEnterImg = Utils.findRequiredViewAsType(view, R.id.img_today_video_date_enter, "field 'mVideoDayEnterImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        TodayVideoTabFragment fragment = target;
        // Fails loudly on a second call instead of silently clearing an already cleared fragment.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
        fragment.mVideoMineImg = null;
        fragment.mVideoTagImg = null;
        fragment.mVideoDateLayout = null;
        fragment.mVideoContentLayout = null;
        fragment.mVideoDayTxt = null;
        fragment.mVideoNlTxt = null;
        fragment.mVideoMonthWeekTxt = null;
        fragment.mVideoNumDayTxt = null;
        fragment.mVideoDayEnterImg = null;
        // Clearing the listeners drops the views' references to the fragment, so views that
        // outlive the binding no longer keep it reachable.
        mineImgView.setOnClickListener(null);
        mineImgView = null;
        dateLayoutView.setOnClickListener(null);
        dateLayoutView = null;
    }
}
