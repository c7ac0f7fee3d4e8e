package cn.zenrilia.calendar.google.module.weather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.module.weather.component.widget.Weather40DayTrendView;
import cn.zenrilia.calendar.google.module.weather.component.widget.Weather40DayView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.AppServer;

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

    @Test
    public void eachDaysRainOrSnowMarkFollowsTheServersWeatherForThatDay() throws Exception {
        // Opened from the weather tab on the app's server: tapping each of the forty days shows its
        // weather words, and the day's mark says 有雨 or 有雪 only on a day of rain or snow.
        AppState.reset();
        ApiUrls.useServer(AppServer.shared().url());
        CalendarDatabase.getInstance(RuntimeEnvironment.getApplication()).saveWeatherForId("101020100", "上海", "", 0, 0, "");
        SettingsStore.getInstance(RuntimeEnvironment.getApplication()).setCurrentCity("上海", "101020100");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = find(main.getWindow().getDecorView(), main.getString(R.string.main_tab_weather));
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        View card = null;
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end
                && (card == null || !card.isShown() || ((TextView) card.findViewById(R.id.txt_rain_trend)).length() == 0); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            card = find(main.getWindow().getDecorView(), Weather40DayView.class);
        }
        card.findViewById(R.id.click).performClick();
        Intent open;
        do {
            open = shadowOf(main).getNextStartedActivity();
        } while (!open.getComponent().getClassName().equals(WeatherForecastActivity.class.getName()));
        WeatherForecastActivity page = Robolectric.buildActivity(WeatherForecastActivity.class, open).setup().get();
        ViewGroup pages = page.findViewById(R.id.view_pager);
        int wet = 0;
        for (int p = 0; p < pages.getChildCount(); p++) {
            RecyclerView days = (RecyclerView) pages.getChildAt(p);
            for (int i = 0; i < days.getChildCount(); i++) {
                days.getChildAt(i).performClick();
                String weather = ((TextView) page.findViewById(R.id.weather_desc_txt)).getText().toString();
                TextView mark = days.getChildAt(i).findViewById(R.id.txt_forecast_type);
                String day = weather.split("转")[0];
                String expected = day.endsWith("雪") ? "有雪" : day.endsWith("雨") ? "有雨" : "";
                wet += expected.isEmpty() ? 0 : 1;
                assertEquals(weather, expected, mark.isShown() ? mark.getText().toString() : "");
            }
        }
        assertTrue(wet > 0);
    }

    @Test
    public void aRainyDaysNumberAndMarkReadOnThePageTheCircleAndTheMark() throws Exception {
        WeatherForecastActivity page = page();
        RecyclerView days = (RecyclerView) ((ViewGroup) page.findViewById(R.id.view_pager)).getChildAt(0);
        Bitmap circleImage = ((BitmapDrawable) days.getChildAt(0).getBackground()).getBitmap();
        int circle = circleImage.getPixel(circleImage.getWidth() / 2, circleImage.getHeight() / 2);
        int words = ((TextView) days.getChildAt(0).findViewById(R.id.txt_forecast_day)).getCurrentTextColor();
        assertTrue(ColorUtils.calculateContrast(words, circle) >= 4.5);
        assertTrue(ColorUtils.calculateContrast(words, Color.WHITE) >= 4.5);
        TextView mark = days.getChildAt(1).findViewById(R.id.txt_forecast_type);
        Bitmap markImage = ((BitmapDrawable) mark.getBackground()).getBitmap();
        assertTrue(ColorUtils.calculateContrast(mark.getCurrentTextColor(), markImage.getPixel(markImage.getWidth() / 2, markImage.getHeight() / 2)) >= 4.5);
    }

    @Test
    public void theLastWeekOfAPageShowsItsMarksWhole() throws Exception {
        WeatherForecastActivity page = page();
        RecyclerView days = (RecyclerView) ((ViewGroup) page.findViewById(R.id.view_pager)).getChildAt(0);
        TextView mark = days.getChildAt(34).findViewById(R.id.txt_forecast_type);
        Rect shown = new Rect();
        assertTrue(mark.getGlobalVisibleRect(shown));
        assertEquals(mark.getHeight(), shown.height());
    }

    @Test
    public void thePickedDaysBubbleOnTheTrendReads() throws Exception {
        WeatherForecastActivity page = page();
        Weather40DayTrendView trend = page.findViewById(R.id.weather_40_trend_view);
        Bitmap chart = Bitmap.createBitmap(trend.getWidth(), trend.getHeight(), Bitmap.Config.ARGB_8888);
        trend.draw(new Canvas(chart));
        // The bubble spans 15dp to 39dp from the top; nothing else is drawn 17dp down.
        int y = (int) (17 * page.getResources().getDisplayMetrics().density);
        int from = 0;
        while (Color.alpha(chart.getPixel(from, y)) == 0) {
            from++;
        }
        int to = from;
        while (Color.alpha(chart.getPixel(to, y)) != 0) {
            to++;
        }
        int fill = chart.getPixel((from + to) / 2, y);
        assertTrue(ColorUtils.calculateContrast(page.getColor(R.color.color_7f0604b9), fill) >= 4.5);
    }

    @Test
    public void fortyDaysOfOneHighTemperatureOpenWithTheirTrend() throws Exception {
        AppState.reset();
        WeatherData2 weather = new WeatherData2();
        weather.city = "Beijing";
        for (int day = 0; day < 40; day++) {
            WeatherForecast forecast = new WeatherForecast();
            forecast.date = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + day * 86_400_000L));
            forecast.high = "20";
            forecast.low = "12";
            weather.weathers.add(forecast);
        }
        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        Weather40DayView card = new Weather40DayView(tab);
        card.set40DayTrendData(weather);
        card.findViewById(R.id.click).performClick();
        WeatherForecastActivity page = Robolectric.buildActivity(WeatherForecastActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        assertTrue(page.findViewById(R.id.weather_40_trend_view).isShown());
    }

    /** The 40-day page over forty rainy days from today, opened from the card, today picked. */
    private static WeatherForecastActivity page() throws Exception {
        AppState.reset();
        WeatherData2 weather = new WeatherData2();
        weather.city = "Beijing";
        for (int day = 0; day < 40; day++) {
            WeatherForecast forecast = new WeatherForecast();
            forecast.date = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + day * 86_400_000L));
            forecast.high = String.valueOf(10 + day % 7);
            forecast.low = "2";
            forecast.dayType = "小雨";
            forecast.nightType = "小雨";
            forecast.dayIcon = 8;
            forecast.precipProbability = 1;
            weather.weathers.add(forecast);
        }
        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        Weather40DayView card = new Weather40DayView(tab);
        card.set40DayTrendData(weather);
        card.findViewById(R.id.click).performClick();
        return Robolectric.buildActivity(WeatherForecastActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
    }

    private static View find(View view, Object what) {
        if (what instanceof Class ? ((Class<?>) what).isInstance(view)
                : view instanceof TextView && what.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), what);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
