/*
 * Binds a weather-week screen's views from an inflated layout to fields of a WeatherWeekActivity
 * and later releases them. The constructor looks up each required view by id in source, casts it
 * and stores it on the activity. It also groups three-slot widget sets into lists and wires the
 * back button's click to the activity's onViewClicked. unbind reverses this and may run only once
 * per instance; the click listener is detached last through the separately kept view reference.
 */
package cn.zenrilia.calendar.google.module.weather.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;

/**
 * Lets the activity hold a single handle and drop every reference set here with one unbind call.
 */
public class WeatherWeekActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity so unbind can clear its fields; unbind sets it to null, which is how a
     * second unbind is detected.
     */
    private WeatherWeekActivity target;

    /**
     * Kept apart from the activity's own field because unbind clears that field before it still
     * needs this view to remove the listener.
     */
    private View toolBarBackImgView;

    public WeatherWeekActivity_ViewBinding(final WeatherWeekActivity target, View source) {
        this.target = target;

        View view;
        // The description string only appears in the exception thrown when source has no view with
        // this id, naming both the field and the click method tied to it.
        view = Utils.findRequiredView(source, R.id.toolbar_back_img, "field 'mToolBarBackImg' and method 'onViewClicked'");
        // Reuses the view already found rather than searching again; castView fails with the field
        // description if the view is not an ETIconButtonTextView.
        target.mToolBarBackImg = Utils.castView(view, R.id.toolbar_back_img, "field 'mToolBarBackImg'", ETIconButtonTextView.class);
        toolBarBackImgView = view;
        // The debouncing listener drops a click that arrives before the previous one has been
        // handled, so a fast double tap on back reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Passes the clicked view on, so onViewClicked can tell which view fired.
                target.onViewClicked(v);
            }
        });
        target.mToolBarTitleTxt = Utils.findRequiredViewAsType(source, R.id.toolbar_title_txt, "field 'mToolBarTitleTxt'", TextView.class);
        // Stored as a plain View with no cast, so any widget type with this id is accepted;
        // mViewLine below works the same way.
        target.mToolBarLayout = Utils.findRequiredView(source, R.id.toolbar_layout, "field 'mToolBarLayout'");
        target.mStartTimeTxt = Utils.findRequiredViewAsType(source, R.id.start_time_txt, "field 'mStartTimeTxt'", TextView.class);
        target.mEndTimeTxt = Utils.findRequiredViewAsType(source, R.id.end_time_txt, "field 'mEndTimeTxt'", TextView.class);
        target.mTitleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'mTitleTxt'", TextView.class);
        target.mTempTrendTxt = Utils.findRequiredViewAsType(source, R.id.temp_trend_txt, "field 'mTempTrendTxt'", TextView.class);
        target.mTempTimeTxt = Utils.findRequiredViewAsType(source, R.id.temp_time_txt, "field 'mTempTimeTxt'", TextView.class);
        target.mRainTrendTxt = Utils.findRequiredViewAsType(source, R.id.rain_trend_txt, "field 'mRainTrendTxt'", TextView.class);
        target.mRainTimeTxt = Utils.findRequiredViewAsType(source, R.id.rain_time_txt, "field 'mRainTimeTxt'", TextView.class);
        target.mWeatherTempLayout = Utils.findRequiredViewAsType(source, R.id.weather_temp_layout, "field 'mWeatherTempLayout'", ConstraintLayout.class);
        target.mExceptionTitleTxt = Utils.findRequiredViewAsType(source, R.id.exception_title_txt, "field 'mExceptionTitleTxt'", TextView.class);
        target.mExceptionRecycleView = Utils.findRequiredViewAsType(source, R.id.exception_recycle_view, "field 'mExceptionRecycleView'", RecyclerView.class);
        target.mExceptionWeatherLayout = Utils.findRequiredViewAsType(source, R.id.exception_weather_layout, "field 'mExceptionWeatherLayout'", ViewGroup.class);
        target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.nest_scroll_view, "field 'mNestedScrollView'", NestedScrollView.class);
        target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", ConstraintLayout.class);
        target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyLayout'", FrameLayout.class);
        target.mViewLine = Utils.findRequiredView(source, R.id.view_line, "field 'mViewLine'");
        // Each lookup is required and throws rather than return null, so every list here holds
        // exactly three views, in slot order 1, 2, 3. The same index across the four lists refers
        // to the same slot.
        target.mExceptionImgs = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.exception_1_img, "field 'mExceptionImgs'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.exception_2_img, "field 'mExceptionImgs'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.exception_3_img, "field 'mExceptionImgs'", ImageView.class));
        target.mExceptionTimesTxts = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.exception_1_times_txt, "field 'mExceptionTimesTxts'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.exception_2_times_txt, "field 'mExceptionTimesTxts'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.exception_3_times_txt, "field 'mExceptionTimesTxts'", TextView.class));
        target.mExceptionDescTxts = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.exception_1_desc_txt, "field 'mExceptionDescTxts'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.exception_2_desc_txt, "field 'mExceptionDescTxts'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.exception_3_desc_txt, "field 'mExceptionDescTxts'", TextView.class));
        target.mExceptionLayouts = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.exception_1_layout, "field 'mExceptionLayouts'", ViewGroup.class),
                Utils.findRequiredViewAsType(source, R.id.exception_2_layout, "field 'mExceptionLayouts'", ViewGroup.class),
                Utils.findRequiredViewAsType(source, R.id.exception_3_layout, "field 'mExceptionLayouts'", ViewGroup.class));
    }

    @Override
    public void unbind() {
        WeatherWeekActivity target = this.target;
        // A second unbind fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields below, so the instance already counts as unbound even if a
        // later step throws.
        this.target = null;

        target.mToolBarBackImg = null;
        target.mToolBarTitleTxt = null;
        target.mToolBarLayout = null;
        target.mStartTimeTxt = null;
        target.mEndTimeTxt = null;
        target.mTitleTxt = null;
        target.mTempTrendTxt = null;
        target.mTempTimeTxt = null;
        target.mRainTrendTxt = null;
        target.mRainTimeTxt = null;
        target.mWeatherTempLayout = null;
        target.mExceptionTitleTxt = null;
        target.mExceptionRecycleView = null;
        target.mExceptionWeatherLayout = null;
        target.mNestedScrollView = null;
        target.mRootLayout = null;
        target.mEmptyLayout = null;
        target.mViewLine = null;
        target.mExceptionImgs = null;
        target.mExceptionTimesTxts = null;
        target.mExceptionDescTxts = null;
        target.mExceptionLayouts = null;

        // The anonymous listener captures target, so leaving it attached would keep the activity
        // reachable from the view after unbind.
        toolBarBackImgView.setOnClickListener(null);
        toolBarBackImgView = null;
    }
}
