/*
 * ButterKnife binder that fills Weather40DayView's view fields from the inflated layout and sends
 * clicks on two views to its onClick. The constructor finds each required view by id and casts it.
 * It keeps the ad layout and the click view so unbind can detach their listeners. unbind nulls
 * every bound field and the target, and a second call throws.
 */
package cn.zenrilia.calendar.google.module.weather.component.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class Weather40DayView_ViewBinding implements Unbinder {
    private Weather40DayView target;

    private View etadView;
    private View clickView;

    public Weather40DayView_ViewBinding(final Weather40DayView target, View source) {
        this.target = target;
        // Fails with this description if the layout lacks the id.
        View view = Utils.findRequiredView(source, R.id.etad_layout, "field 'mETADLayout' and method 'onClick'");
        target.mETADLayout = Utils.castView(view, R.id.etad_layout, "field 'mETADLayout'", ETADLayout.class);
        etadView = view;
        // Debouncing drops quick repeat clicks; this view and the click view both call onClick, so
        // either one opens the forecast.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        target.mTempTrendTxt = Utils.findRequiredViewAsType(source, R.id.txt_temp_trend, "field 'mTempTrendTxt'", TextView.class);
        target.mRainTrendTxt = Utils.findRequiredViewAsType(source, R.id.txt_rain_trend, "field 'mRainTrendTxt'", TextView.class);
        target.weatherTemImg = Utils.findRequiredViewAsType(source, R.id.Weather_tem_img, "field 'weatherTemImg'", ImageView.class);
        target.weatherTemUmb = Utils.findRequiredViewAsType(source, R.id.Weather_tem_umb, "field 'weatherTemUmb'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.click, "method 'onClick'");
        clickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        Weather40DayView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so a repeated unbind hits the check above and throws.
        this.target = null;

        target.mETADLayout = null;
        target.mTempTrendTxt = null;
        target.mRainTrendTxt = null;
        target.weatherTemImg = null;
        target.weatherTemUmb = null;
        // Removing the listeners stops the views from holding the target through the anonymous
        // classes.
        etadView.setOnClickListener(null);
        etadView = null;
        clickView.setOnClickListener(null);
        clickView = null;
    }
}
