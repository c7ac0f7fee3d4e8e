package cn.zenrilia.calendar.google.tools.weather;

import static cn.zenrilia.calendar.google.ScreenTexts.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AirQuality;
import cn.zenrilia.calendar.google.bean.InfoItem;
import cn.zenrilia.calendar.google.bean.WeatherData;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.module.weather.component.widget.Weather40DayView;
import cn.zenrilia.calendar.google.module.weather.ui.WeatherForecastActivity;
import cn.zenrilia.calendar.google.speech.SpeechManager;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import server.AppServer;

/** The weather tab with two cities stored as the app stores them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherTabTest {

    @Test
    public void pickingTheSecondCityOnTheListSwitchesTheTab() throws Exception {
        MainActivity main = openTheWeatherTab();
        TextView cityName = main.findViewById(R.id.tv_weather_city_name);
        assertEquals("Beijing", cityName.getText().toString());

        main.findViewById(R.id.weather_add_txt).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        AddCityActivity list = Robolectric.buildActivity(AddCityActivity.class, open).setup().get();
        idle();
        ListView rows = list.findViewById(R.id.city_listview);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        idle();

        assertEquals("Shanghai", cityName.getText().toString());
        assertEquals("101020100", SettingsStore.getInstance(main).getCurrentCityCode());
    }

    @Test
    public void sharingTheWeatherWritesTheLongScreenshot() throws Exception {
        MainActivity main = openTheWeatherTab();
        File shot = new File(StoragePaths.tempDir + "shot.jpg");
        shot.delete();

        main.findViewById(R.id.weather_share_txt).performClick();
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && !shot.exists(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(shot.exists());
    }

    @Test
    public void theSoundIconSpeaksTheObservedWeather() throws Exception {
        // Cloudy now on a sunny day: the page's sound icon reads out the weather observed now.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
        WeatherData2 weather = weatherData("Beijing");
        weather.observeType = "Cloudy";
        try {
            MainActivity main = openTheWeatherTab(weather.toJson());
            TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
            shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            List<View> slots = new ArrayList<>();
            views(main.getWindow().getDecorView(), ETADLayout.class, slots);
            slots.stream().filter(slot -> slot.getId() == R.id.weather_ad_layout).findFirst().get().performClick();
            String spoken = shadowOf(engine).getLastSpokenText();
            assertTrue(spoken, spoken.contains("当前天气Cloudy"));
        } finally {
            SpeechManager.getInstance().release();
        }
    }

    @Test
    public void theAirQualityBadgesRead() throws Exception {
        // 良 (86) on the page's dark words, 优 (30) under the day dialog's white ones.
        MainActivity main = openTheWeatherTab();
        assertTrue(contrast(main.findViewById(R.id.environment_status_text)) >= 3);
        // The day list's words read on the page's white.
        TextView date = ((ViewGroup) main.findViewById(R.id.linear_containter)).getChildAt(0).findViewById(R.id.tv_date);
        assertTrue(ColorUtils.calculateContrast(date.getCurrentTextColor(), Color.WHITE) >= 4.5);
        ((ViewGroup) main.findViewById(R.id.linear_containter)).getChildAt(0).performClick();
        idle();
        // The day's dialog itself: the start's UpdateDialog may come after the tap.
        assertTrue(contrast(ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof WeatherDialog).findFirst().get().findViewById(R.id.tv_tip_text)) >= 3);
    }

    @Test
    public void theDayListsAirBadgesRead() throws Exception {
        // One day of each air level; each column's badge word on its badge.
        WeatherData2 weather = weatherData("Beijing");
        String[] levels = {"30", "86", "120", "180", "250", "350"};
        for (int day = 1; day < levels.length; day++) {
            WeatherForecast forecast = new WeatherForecast();
            forecast.date = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + day * 86_400_000L));
            forecast.aqi = levels[day];
            weather.weathers.add(forecast);
        }
        MainActivity main = openTheWeatherTab(weather.toJson());
        ViewGroup days = main.findViewById(R.id.linear_containter);
        for (int day = 0; day < levels.length; day++) {
            TextView badge = days.getChildAt(day).findViewById(R.id.tv_alert);
            int ground = ((BitmapDrawable) badge.getBackground()).getBitmap().getPixel(1, 1);
            assertTrue(ColorUtils.calculateContrast(badge.getCurrentTextColor(), ground) >= 4.5);
        }
    }

    @Test
    public void theDayListsCurveShowsFrostyLowsBelowZero() throws Exception {
        // Today 2°/-3°, then 1°/-6° and 3°/-5°: the curve under the day list writes each low with its minus, under its high.
        WeatherData2 weather = weatherData("Beijing");
        String[][] days = {{"2", "-3"}, {"1", "-6"}, {"3", "-5"}};
        for (int day = 0; day < days.length; day++) {
            WeatherForecast forecast = day == 0 ? weather.weathers.get(0) : new WeatherForecast();
            forecast.date = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + day * 86_400_000L));
            forecast.high = days[day][0];
            forecast.low = days[day][1];
            if (day > 0) {
                weather.weathers.add(forecast);
            }
        }
        MainActivity main = openTheWeatherTab(weather.toJson());
        View curve = main.findViewById(R.id.temperature_view);
        List<String> words = new ArrayList<>();
        List<Float> heights = new ArrayList<>();
        curve.draw(new Canvas(Bitmap.createBitmap(curve.getWidth(), curve.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                words.add(text);
                heights.add(y);
            }
        });
        assertTrue(words.toString(), words.contains("-3°") && words.contains("-6°"));
        assertTrue(heights.get(words.indexOf("2°")) < heights.get(words.indexOf("-3°")));
    }

    @Test
    public void aTwoDayForecastDrawsTheDayListsCurve() throws Exception {
        // Only today 20°/12° and tomorrow 22°/14°: the curve under the day list joins the two days.
        WeatherData2 weather = weatherData("Beijing");
        WeatherForecast tomorrow = new WeatherForecast();
        tomorrow.date = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + 86_400_000L));
        tomorrow.high = "22";
        tomorrow.low = "14";
        weather.weathers.add(tomorrow);
        MainActivity main = openTheWeatherTab(weather.toJson());
        View curve = main.findViewById(R.id.temperature_view);
        List<String> words = new ArrayList<>();
        curve.draw(new Canvas(Bitmap.createBitmap(curve.getWidth(), curve.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                words.add(text);
            }
        });
        assertTrue(words.toString(), words.contains("20°") && words.contains("22°"));
    }

    @Test
    public void yesterdayAndTheHourlyChartRead() throws Exception {
        // Yesterday's column on the page's white; the hour chart's words on its white card, the wind pill
        // and the selected hour's box, each read at the pixel just left of the word.
        WeatherData2 weather = weatherData("Beijing");
        WeatherForecast yesterday = new WeatherForecast();
        yesterday.date = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 86_400_000L));
        weather.weathers.add(0, yesterday);
        weather.weathers.get(1).sunrise = "06:10";
        weather.weathers.get(1).sunset = "18:40";
        for (int hour = 0; hour < 24; hour++) {
            WeatherData data = new WeatherData();
            data.time = weather.weathers.get(1).date + String.format("%02d00", hour);
            data.weather = String.valueOf(12 + hour % 8);
            data.windDirection = hour < 12 ? "北风" : "南风";
            weather.hourlyForecasts.add(data);
        }
        MainActivity main = openTheWeatherTab(weather.toJson());
        TextView yesterdayWeek = ((ViewGroup) main.findViewById(R.id.linear_containter)).getChildAt(0).findViewById(R.id.tv_week);
        assertTrue(ColorUtils.calculateContrast(yesterdayWeek.getCurrentTextColor(), Color.WHITE) >= 4.5);

        View chart = main.findViewById(R.id.hour_view);
        Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        List<float[]> words = new ArrayList<>();
        chart.draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                super.drawText(text, x, y, paint);
                if (!text.isEmpty() && x >= 2) {
                    words.add(new float[] {x - 2, y - paint.getTextSize() / 3, paint.getColor()});
                }
            }
        });
        assertTrue(words.size() > 12);
        for (float[] word : words) {
            int ground = bitmap.getPixel((int) word[0], (int) word[1]);
            assertTrue(ColorUtils.calculateContrast((int) word[2], ground) >= 4.5);
        }
    }

    @Test
    public void theFortyDayCardShowsTheServersTrendAndOpensTheFortyDays() throws Exception {
        // The city's weather from the app's server: once its days are on the tab, the 40-day card shows
        // its temperature and rain lines, and a tap opens the page with forty days.
        AppState.reset();
        ApiUrls.useServer(AppServer.shared().url());
        CalendarDatabase.getInstance(RuntimeEnvironment.getApplication()).saveWeatherForId("101010100", "北京", "", 0, 0, "");
        SettingsStore.getInstance(RuntimeEnvironment.getApplication()).setCurrentCity("北京", "101010100");
        MainActivity main = weatherTab();
        ViewGroup days = main.findViewById(R.id.linear_containter);
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && days.getChildCount() < 7; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(days.getChildCount() >= 7);
        List<View> cards = new ArrayList<>();
        views(main.getWindow().getDecorView(), Weather40DayView.class, cards);
        View card = cards.get(0);
        assertTrue(card.isShown());
        String temperature = ((TextView) card.findViewById(R.id.txt_temp_trend)).getText().toString();
        String rain = ((TextView) card.findViewById(R.id.txt_rain_trend)).getText().toString();
        assertTrue(temperature, temperature.matches("\\d+天升温(/\\d+天降温)?|\\d+天降温|气温平稳"));
        assertTrue(rain, rain.matches("\\d+天有雨(/\\d+天有雪)?|\\d+天有雪|无降水"));

        card.findViewById(R.id.click).performClick();
        Intent open;
        do {
            open = shadowOf(main).getNextStartedActivity();
        } while (!open.getComponent().getClassName().equals(WeatherForecastActivity.class.getName()));
        WeatherForecastActivity page = Robolectric.buildActivity(WeatherForecastActivity.class, open).setup().get();
        idle();
        ViewGroup pages = page.findViewById(R.id.view_pager);
        int shown = 0;
        for (int i = 0; i < pages.getChildCount(); i++) {
            shown += ((RecyclerView) pages.getChildAt(i)).getAdapter().getItemCount();
        }
        assertEquals(40, shown);
    }

    private static void views(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    @Test
    public void theSelectedHoursAirWordReadsOnTheChartsFill() throws Exception {
        // 良 over the selected hour's bar sits on the chart's purple-red fill, read at the pixel just left of it.
        WeatherData2 weather = weatherData("Beijing");
        weather.weathers.get(0).sunrise = "06:10";
        weather.weathers.get(0).sunset = "18:40";
        for (int hour = 0; hour < 24; hour++) {
            WeatherData data = new WeatherData();
            data.time = weather.weathers.get(0).date + String.format("%02d00", hour);
            data.weather = String.valueOf(12 + hour % 8);
            data.aqi = 86;
            data.aqiLevelName = "良";
            weather.hourlyForecasts.add(data);
        }
        MainActivity main = openTheWeatherTab(weather.toJson());
        View chart = main.findViewById(R.id.hour_view);
        Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        List<float[]> words = new ArrayList<>();
        chart.draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                super.drawText(text, x, y, paint);
                if (text.equals("良")) {
                    words.add(new float[] {x - 2, y - paint.getTextSize() / 3, paint.getColor()});
                }
            }
        });
        assertEquals(1, words.size());
        int ground = bitmap.getPixel((int) words.get(0)[0], (int) words.get(0)[1]);
        assertTrue(ground != Color.WHITE);
        assertTrue(ColorUtils.calculateContrast((int) words.get(0)[2], ground) >= 3);
    }

    @Test
    public void aLifeIndexNoteTakesEachTouchOnce() throws Exception {
        WeatherData2 weather = weatherData("Beijing");
        InfoItem dress = new InfoItem();
        dress.name = "穿衣";
        dress.detail = "建议穿薄外套";
        weather.lifeIndices.add(dress);
        MainActivity main = openTheWeatherTab(weather.toJson());
        ((RecyclerView) main.findViewById(R.id.grid_weather_index)).getChildAt(0).performClick();
        idle();
        Dialog note = ShadowDialog.getLatestDialog();
        TextView detail = note.findViewById(R.id.notice);
        assertEquals("建议穿薄外套", detail.getText().toString());

        int[] touches = {0};
        detail.setOnTouchListener((v, e) -> {
            touches[0]++;
            return false;
        });
        int[] at = new int[2];
        detail.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        note.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        assertEquals(1, touches[0]);
        assertTrue(note.isShowing());
    }

    private static double contrast(TextView text) {
        int ground = ((BitmapDrawable) text.getBackground()).getBitmap().getPixel(1, 1);
        double a = luminance(text.getCurrentTextColor());
        double b = luminance(ground);
        return (Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05);
    }

    private static double luminance(int color) {
        double[] c = {Color.red(color) / 255.0, Color.green(color) / 255.0, Color.blue(color) / 255.0};
        for (int i = 0; i < 3; i++) {
            c[i] = c[i] <= 0.03928 ? c[i] / 12.92 : Math.pow((c[i] + 0.055) / 1.055, 2.4);
        }
        return 0.2126 * c[0] + 0.7152 * c[1] + 0.0722 * c[2];
    }

    private static MainActivity openTheWeatherTab() throws Exception {
        return openTheWeatherTab(weather("Beijing"));
    }

    private static MainActivity openTheWeatherTab(String beijing) throws Exception {
        AppState.reset();
        CalendarDatabase database = CalendarDatabase.getInstance(RuntimeEnvironment.getApplication());
        database.saveWeatherForId("101010100", "Beijing", beijing, System.currentTimeMillis(), 0, "");
        database.saveWeatherForId("101020100", "Shanghai", weather("Shanghai"), System.currentTimeMillis(), 1, "");
        SettingsStore.getInstance(RuntimeEnvironment.getApplication()).setCurrentCity("Beijing", "101010100");
        return weatherTab();
    }

    private static MainActivity weatherTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        View tab = find(main.getWindow().getDecorView(), main.getString(R.string.main_tab_weather));
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        idle();
        return main;
    }

    private static String weather(String city) {
        return weatherData(city).toJson();
    }

    private static WeatherData2 weatherData(String city) {
        WeatherData2 weather = new WeatherData2();
        weather.city = city;
        weather.updateTime = System.currentTimeMillis();
        WeatherForecast today = new WeatherForecast();
        today.date = new SimpleDateFormat("yyyyMMdd").format(new Date());
        today.high = "20";
        today.low = "12";
        today.dayType = "Sunny";
        today.nightType = "Sunny";
        today.aqi = "30";
        weather.weathers.add(today);
        weather.environment = new AirQuality();
        weather.environment.aqi = "86";
        return weather;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(10);
        }
    }
}
