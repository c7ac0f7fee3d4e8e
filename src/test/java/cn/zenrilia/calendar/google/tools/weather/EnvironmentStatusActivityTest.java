package cn.zenrilia.calendar.google.tools.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ScreenTexts;
import cn.zenrilia.calendar.google.bean.AirQuality;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        WeatherCard2 card = new WeatherCard2(tab, false);
        card.bindWeather(weather, true);
        card.getView().findViewById(R.id.environment_status_text).performClick();
        Intent air = shadowOf(tab).getNextStartedActivity();
        assertEquals(EnvironmentStatusActivity.class.getName(), air.getComponent().getClassName());

        EnvironmentStatusActivity screen = Robolectric.buildActivity(EnvironmentStatusActivity.class, air).setup().get();
        String texts = ScreenTexts.texts(screen.getWindow().getDecorView());
        assertTrue(texts, texts.contains("42|") && texts.contains("|Beijing|") && texts.contains("|23|"));
    }
}
