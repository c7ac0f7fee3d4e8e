/*
 * Connects three views, looked up in the source view by numeric id, to click listeners that all
 * call the target's onWeeklyWeatherClick, so any of the three buttons opens the same action. The
 * constructor does the lookups and wiring, and it keeps each view in a field so that unbind can
 * detach the listeners later. Unbind may run only once per binding.
 */
package cn.zenrilia.calendar.google.module.weather.component.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WeatherSeniorFuncView_ViewBinding implements Unbinder {
    private WeatherSeniorFuncView target;

    private View weeklyWeatherButton;
    private View weeklyWeatherButton2;
    private View weeklyWeatherButton3;

    public WeatherSeniorFuncView_ViewBinding(final WeatherSeniorFuncView target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the source, and the quoted text names
        // the binding in that error message.
        weeklyWeatherButton = view = Utils.findRequiredView(source, 2131302144, "method 'onWeeklyWeatherClick'");
        // The debouncing listener drops a repeat click that arrives before the earlier one has
        // been handled, so one tap gives one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onWeeklyWeatherClick();
            }
        });
        weeklyWeatherButton2 = view = Utils.findRequiredView(source, 2131302143, "method 'onWeeklyWeatherClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onWeeklyWeatherClick();
            }
        });
        weeklyWeatherButton3 = view = Utils.findRequiredView(source, 2131302142, "method 'onWeeklyWeatherClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onWeeklyWeatherClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind fails here, because target was already set to null by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target = null;

        // Each anonymous listener holds a reference to target, so it is removed from its view
        // before the view field itself is cleared.
        weeklyWeatherButton.setOnClickListener(null);
        weeklyWeatherButton = null;
        weeklyWeatherButton2.setOnClickListener(null);
        weeklyWeatherButton2 = null;
        weeklyWeatherButton3.setOnClickListener(null);
        weeklyWeatherButton3 = null;
    }
}
