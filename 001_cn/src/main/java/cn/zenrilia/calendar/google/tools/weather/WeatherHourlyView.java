/*
 * Builds the 24-hour forecast card. initViews inflates the layout, links the horizontal scroll
 * view to the hourly chart and its container, and sets up an ad slot. bind checks the forecast
 * list and finds the highest and lowest readings below 1000. It then shows them and hands the list
 * and bounds to the chart, or hides the whole card through showError. updateTopMargin shifts the
 * ad views by the status bar height plus 44dp.
 */
package cn.zenrilia.calendar.google.tools.weather;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.WeatherData;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.CustomHorizontalScrollView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import java.util.ArrayList;

public class WeatherHourlyView {
    private Context context;
    private View rootView;
    private LinearLayout scrollContainer;
    private TextView highTempText;
    private TextView lowTempText;
    private TextView tipText;
    private Today24HourView hourlyView;
    private ETADLayout adLayout;

    public WeatherHourlyView(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        rootView = View.inflate(context, R.layout.view_hourly_weather, null);
        scrollContainer = rootView.findViewById(R.id.ll_container);
        highTempText = (TextView) rootView.findViewById(R.id.tv_tmax);
        lowTempText = (TextView) rootView.findViewById(R.id.tv_tmin);
        tipText = (TextView) rootView.findViewById(R.id.tv_line);

        CustomHorizontalScrollView scrollView = rootView.findViewById(R.id.hour_horizontal_scroll_view);
        hourlyView = (Today24HourView) rootView.findViewById(R.id.hour_view);

        scrollView.setEventParams("cn.etouch.ecalendar.tools.weather.WeatherHourView", "hour");
        // This is done once in initViews, so the scroll view already holds the chart and its
        // container when data arrives.
        scrollView.bindWeatherViews(hourlyView, scrollContainer);

        adLayout = (ETADLayout) rootView.findViewById(R.id.et_hour_24_ad);
        adLayout.setAdInfoWithEvents(-1041L, 13, 0, "view", "");
    }

    /**
     * Used for a null or empty list and for a list with no reading under 1000. The card stays gone
     * until a later bind gets past the list check.
     */
    private void showError() {
        ViewUtils.logError("获取24时天气失败");
        rootView.setVisibility(View.GONE);
    }

    public View getView() {
        return rootView;
    }

    public void bind(WeatherData2 weather) {
        if (weather == null || weather.hourlyForecasts == null || weather.hourlyForecasts.size() == 0) {
            showError();
            return;
        }
        rootView.setVisibility(View.VISIBLE);

        ArrayList<WeatherData> hourWeatherList = weather.hourlyForecasts;
        // If every entry is 1000 or more the card is hidden, as for an empty list.
        // With 18, 25 and 1000 it shows 25° and 18°.
        int maxTemp = -100, minTemp = 100;

        for (int i = 0; i < hourWeatherList.size(); i++) {
            // Each weather field is parsed as an integer, so a non-numeric entry throws
            // NumberFormatException out of bind.
            int temp = Integer.valueOf(hourWeatherList.get(i).weather);
            if (temp < 1000 && temp > maxTemp) maxTemp = temp;
            if (temp < 1000 && temp < minTemp) minTemp = temp;
        }
        if (maxTemp < minTemp) {
            showError();
            return;
        }

        highTempText.setText(maxTemp + "°");
        lowTempText.setText(minTemp + "°");

        // The chart receives the full list, entries of 1000 or more included, together with the
        // filtered bounds.
        hourlyView.setData(hourWeatherList, weather, maxTemp, minTemp);
        // The tip line is hidden only after a successful bind.
        tipText.setVisibility(View.GONE);
    }

    public void updateTopMargin() {
        int extraTop = ViewUtils.getStatusBarHeight(context) + ViewUtils.dip2px(context, 44.0F);
        AdLayoutHelper.updateAllAdViews(adLayout, extraTop, StoragePaths.maxCount);
    }
}
