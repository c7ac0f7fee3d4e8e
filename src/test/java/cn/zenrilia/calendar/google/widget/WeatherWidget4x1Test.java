package cn.zenrilia.calendar.google.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WeatherWidget4x1Test {
    private Context context;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        context = RuntimeEnvironment.getApplication();
        WeatherData2 weather = new WeatherData2();
        weather.city = "Beijing";
        weather.updateTime = System.currentTimeMillis();
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < 3; i++) {
            WeatherForecast forecast = new WeatherForecast();
            forecast.date = new SimpleDateFormat("yyyyMMdd").format(day.getTime());
            forecast.high = (20 + i) + "℃";
            forecast.low = (12 + i) + "°C";
            forecast.dayType = "Sunny";
            forecast.nightType = "Sunny";
            weather.weathers.add(forecast);
            day.add(Calendar.DATE, 1);
        }
        CalendarDatabase.getInstance(context).saveWeatherForId("101010100", "Beijing", weather.toJson(),
                System.currentTimeMillis(), 0, "");
        SettingsStore.getInstance(context).setCurrentCity("Beijing", "101010100");
    }

    @Test
    public void aWeatherUpdateRedrawsThePlacedWidget() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int id = widgets.createWidget(myWidget_weather4x1.class, R.layout.widget4x1);

        // The broadcast the weather loader sends once a city's weather is in.
        context.sendBroadcast(new Intent("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE")
                .setPackage(context.getPackageName()));
        View view = null;
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && (view == null || text(view, R.id.tv_place_date).isEmpty()); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            view = widgets.getViewFor(id);
        }

        assertEquals("Beijing", text(view, R.id.tv_place_date));
        // Low/high with the unit signs stripped, today first, then the next days.
        assertEquals("12/20", text(view, R.id.tv_weather_temp));
        assertEquals("13/21", text(view, R.id.tv_day2_weather_temp));
        // The next days are named by their solar dates.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(tomorrow.get(Calendar.YEAR) + "年" + (tomorrow.get(Calendar.MONTH) + 1) + "月"
                + tomorrow.get(Calendar.DAY_OF_MONTH) + "日", text(view, R.id.tv_day2_date));
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_day3).getVisibility());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
