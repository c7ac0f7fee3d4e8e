package cn.zenrilia.calendar.google.module.weather.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.module.weather.component.widget.Weather40DayView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** 40天天气, opened from the weather tab's 40-day card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherForecastActivityTest {

    @Test
    public void daysWithoutAnIconReadOnTheWhitePageAndOnTheSelectedCircle() throws Exception {
        AppState.reset();
        WeatherData2 weather = new WeatherData2();
        weather.city = "Beijing";
        for (int day = 0; day < 7; day++) {
            WeatherForecast forecast = new WeatherForecast();
            forecast.date = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + day * 86_400_000L));
            forecast.high = String.valueOf(20 + day);
            forecast.low = "12";
            weather.weathers.add(forecast);
        }
        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        Weather40DayView card = new Weather40DayView(tab);
        card.set40DayTrendData(weather);
        card.findViewById(R.id.click).performClick();
        Intent open = shadowOf(tab).getNextStartedActivity();
        WeatherForecastActivity page = Robolectric.buildActivity(WeatherForecastActivity.class, open).setup().get();

        RecyclerView days = (RecyclerView) ((ViewGroup) page.findViewById(R.id.view_pager)).getChildAt(0);
        View today = days.getChildAt(0);
        Bitmap circleImage = ((BitmapDrawable) today.getBackground()).getBitmap();
        int circle = circleImage.getPixel(circleImage.getWidth() / 2, circleImage.getHeight() / 2);
        int words = ((TextView) today.findViewById(R.id.txt_forecast_day)).getCurrentTextColor();
        assertTrue(ColorUtils.calculateContrast(words, circle) >= 4.5);
        words = ((TextView) days.getChildAt(1).findViewById(R.id.txt_forecast_day)).getCurrentTextColor();
        assertTrue(ColorUtils.calculateContrast(words, Color.WHITE) >= 4.5);
    }
}
