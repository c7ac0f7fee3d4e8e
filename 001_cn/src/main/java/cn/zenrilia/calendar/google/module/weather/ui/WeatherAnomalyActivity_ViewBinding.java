/*
 * Connects the anomaly activity's annotated fields and click handlers to views found in a source
 * view, and undoes that link on unbind. The constructor looks up each required view by id and
 * assigns it into the activity's package-private fields. It also attaches click listeners that
 * call onCheckMoreLayoutClicked and onToolbarBackImgClicked. The two clickable views are kept here
 * so unbind can detach their listeners.
 */
package cn.zenrilia.calendar.google.module.weather.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.module.weather.component.widget.WeatherBigAdLayout;

public class WeatherAnomalyActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null after the first unbind, and that null is how a second unbind call is detected.
     */
    private WeatherAnomalyActivity target;

    private View checkMoreLayoutView;

    private View toolbarBackImgView;

    public WeatherAnomalyActivity_ViewBinding(final WeatherAnomalyActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws, naming the field, when the id is missing or the view has another
        // type, so the layout must contain every one of these ids.
        target.mParentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'mParentLayout'", RelativeLayout.class);
        target.mWeatherTopLayout = Utils.findRequiredViewAsType(source, R.id.weather_toplayout, "field 'mWeatherTopLayout'", RelativeLayout.class);
        target.mBigIconImg = Utils.findRequiredViewAsType(source, R.id.big_icon_img, "field 'mBigIconImg'", ETNetworkImageView.class);
        target.mAnomalyDescTxt = Utils.findRequiredViewAsType(source, R.id.anomaly_desc_txt, "field 'mAnomalyDescTxt'", TextView.class);
        target.mAnomalyDetailTxt = Utils.findRequiredViewAsType(source, R.id.anomaly_detail_txt, "field 'mAnomalyDetailTxt'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mBigAdLayout = Utils.findRequiredViewAsType(source, R.id.big_ad_layout, "field 'mBigAdLayout'", WeatherBigAdLayout.class);
        target.mOtherAnomalyRv = Utils.findRequiredViewAsType(source, R.id.other_anomaly_rv, "field 'mOtherAnomalyRv'", RecyclerView.class);
        // The check-more view is both a field and a click target, so it is found once, cast for
        // the field, and kept for unbind.
        view = Utils.findRequiredView(source, R.id.check_more_layout, "field 'mCheckMoreLayout' and method 'onCheckMoreLayoutClicked'");
        target.mCheckMoreLayout = Utils.castView(view, R.id.check_more_layout, "field 'mCheckMoreLayout'", ConstraintLayout.class);
        checkMoreLayoutView = view;
        // The debouncing listener drops rapid repeat clicks, so a quick double tap calls the
        // handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCheckMoreLayoutClicked();
            }
        });
        // The back icon has a click handler but no field, so it is looked up as a plain View.
        view = Utils.findRequiredView(source, R.id.toolbar_back_img, "method 'onToolbarBackImgClicked'");
        toolbarBackImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onToolbarBackImgClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // A second call throws because the first call set target to null.
        WeatherAnomalyActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Once these fields are null, the activity's null checks on mBigAdLayout skip ad work.
        target.mParentLayout = null;
        target.mWeatherTopLayout = null;
        target.mBigIconImg = null;
        target.mAnomalyDescTxt = null;
        target.mAnomalyDetailTxt = null;
        target.mRecyclerView = null;
        target.mBigAdLayout = null;
        target.mOtherAnomalyRv = null;
        target.mCheckMoreLayout = null;

        // Removing the listeners means the views no longer hold the handlers that reference the
        // activity.
        checkMoreLayoutView.setOnClickListener(null);
        checkMoreLayoutView = null;
        toolbarBackImgView.setOnClickListener(null);
        toolbarBackImgView = null;
    }
}
