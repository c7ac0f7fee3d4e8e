package cn.zenrilia.calendar.google.tools.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ScreenTexts;
import cn.zenrilia.calendar.google.bean.AirQuality;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.manager.HolidayManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The weather card's air quality label opens the air page with the city's readings. */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentStatusActivityTest {

    @Test
    public void theAirLabelOpensTheCitysReadings() throws Exception {
        AppState.reset();
        WeatherData2 weather = new WeatherData2();
        weather.city = "Beijing";
        WeatherForecast today = new WeatherForecast();
        today.date = new SimpleDateFormat("yyyyMMdd").format(new Date());
        weather.weathers.add(today);
        weather.environment = new AirQuality();
        weather.environment.aqi = "42";
        weather.environment.pm25 = "23";

        EnvironmentStatusActivity screen = openAirPage(weather);
        String texts = ScreenTexts.texts(screen.getWindow().getDecorView());
        assertTrue(texts, texts.contains("42|") && texts.contains("|Beijing|") && texts.contains("|23|"));
    }

    /** The days row marks a make-up working day (holiday status 1) in a blue that reads on the white page. */
    @Test
    public void theMakeUpWorkingDaysMarkNamesItAndReadsOnTheAirPage() throws Exception {
        AppState.reset();
        // The start loads the bundled holiday table; in it 14 February 2026 is a make-up working day.
        HolidayManager.initHolidayData(RuntimeEnvironment.getApplication());
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end
                && HolidayManager.getHolidayStatus(RuntimeEnvironment.getApplication(), 2026, 2, 14, "cn") == -1; ) {
            Thread.sleep(50);
        }
        WeatherData2 weather = new WeatherData2();
        weather.city = "Beijing";
        WeatherForecast workday = new WeatherForecast();
        workday.date = "20260214";
        workday.aqi = "42";
        weather.weathers.add(workday);
        weather.environment = new AirQuality();
        weather.environment.aqi = "42";

        EnvironmentStatusActivity screen = openAirPage(weather);
        // The user scrolls down to the days row.
        ListView list = screen.findViewById(R.id.home_scan_listview);
        RecyclerView days = screen.findViewById(R.id.days_recycler_view);
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && ScreenTexts.find(days, "02/14") == null; ) {
            list.scrollListBy(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        TextView mark = ((View) ScreenTexts.find(days, "02/14").getParent()).findViewById(R.id.item_rain_tv);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertEquals("班", mark.getText().toString());
        assertTrue(ColorUtils.calculateContrast(mark.getCurrentTextColor(), Color.WHITE) >= 4.5);
    }

    private static EnvironmentStatusActivity openAirPage(WeatherData2 weather) {
        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        WeatherCard2 card = new WeatherCard2(tab, false);
        card.bindWeather(weather, true);
        card.getView().findViewById(R.id.environment_status_text).performClick();
        Intent air = shadowOf(tab).getNextStartedActivity();
        assertEquals(EnvironmentStatusActivity.class.getName(), air.getComponent().getClassName());
        return Robolectric.buildActivity(EnvironmentStatusActivity.class, air).setup().get();
    }
}
