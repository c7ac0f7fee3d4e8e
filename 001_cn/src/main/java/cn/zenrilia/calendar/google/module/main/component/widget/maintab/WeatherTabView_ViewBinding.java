/*
 * Fills WeatherTabView's annotated view fields from the inflated tree; the constructor looks up
 * each id and checks its type, and unbind clears the fields exactly once.
 */
package cn.zenrilia.calendar.google.module.main.component.widget.maintab;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;

public class WeatherTabView_ViewBinding implements Unbinder {

    private WeatherTabView target;

    public WeatherTabView_ViewBinding(WeatherTabView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has the wrong type, and
        // the quoted field name goes into that error message.
        target.mWeatherTxt = Utils.findRequiredViewAsType(source, R.id.main_tab_4_txt, "field 'mWeatherTxt'", TextView.class);

        target.mWeatherNetImg = Utils.findRequiredViewAsType(source, R.id.main_tab_weather_net_img, "field 'mWeatherNetImg'", ETNetworkImageView.class);

        target.mWeatherNetLayout = Utils.findRequiredViewAsType(source, R.id.main_tab_weather_net_layout, "field 'mWeatherNetLayout'", RelativeLayout.class);

        target.mWeatherLocalImg = Utils.findRequiredViewAsType(source, R.id.main_tab_weather_local_img, "field 'mWeatherLocalImg'", ImageView.class);

        // The field is declared as a plain View, so no type check is needed.
        target.mWeatherLocalView = Utils.findRequiredView(source, R.id.main_tab_weather_local_view, "field 'mWeatherLocalView'");

        target.mWeatherLocalLayout = Utils.findRequiredViewAsType(source, R.id.main_tab_weather_local_layout, "field 'mWeatherLocalLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        WeatherTabView target = this.target;
        // A second unbind call finds target already cleared and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Target is cleared before the fields so that any later unbind is rejected.
        this.target = null;

        target.mWeatherTxt = null;
        target.mWeatherNetImg = null;
        target.mWeatherNetLayout = null;
        target.mWeatherLocalImg = null;
        target.mWeatherLocalView = null;
        target.mWeatherLocalLayout = null;
    }
}
