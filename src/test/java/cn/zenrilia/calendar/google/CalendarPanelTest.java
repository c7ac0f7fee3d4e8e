package cn.zenrilia.calendar.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.zenrilia.calendar.google.api.AlmanacApi;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.CalendarMonthView;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.HolidayManager;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.tools.notebook.RecordsDetailsActivity;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;
import server.AppServer;

/**
 * The calendar tab's month grid, opened on a month as the calendar app link does: a tapped day
 * gets the circle and the card under the grid (its weather too), and each cell shows its festival
 * and holiday mark.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class CalendarPanelTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    private CalendarMonthView open(int year, int month) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("bootInterfaceFromWidget", 0).putExtra("yearFromWidget", year)
                .putExtra("monthFromWidget", month).putExtra("dateFromWidget", 1);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        List<CalendarMonthView> pages = new ArrayList<>();
        find(activity.getWindow().getDecorView(), pages);
        for (CalendarMonthView page : pages) {
            int[] location = new int[2];
            page.getLocationOnScreen(location);
            if (location[0] == 0 && page.getData().size() > 7) {
                return page;
            }
        }
        return null;
    }

    private static int cellOf(CalendarMonthView page, int month, int day) {
        for (int i = 0; i < page.getData().size(); i++) {
            if (page.getData().get(i).month == month && page.getData().get(i).day == day) {
                return i;
            }
        }
        return -1;
    }

    /** What the page draws, as "text@cell" and "circle@cell" entries. */
    private static List<String> drawn(CalendarMonthView page) {
        float cellWidth = page.getWidth() / 7f;
        float cellHeight = page.getHeight() / (float) ((page.getData().size() + 6) / 7);
        List<String> drawn = new ArrayList<>();
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text + "@" + ((int) (y / cellHeight) * 7 + (int) (x / cellWidth)));
            }

            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                if (paint.getColor() == StoragePaths.primaryColor) {
                    drawn.add("circle@" + ((int) (y / cellHeight) * 7 + (int) (x / cellWidth)));
                }
            }
        });
        return drawn;
    }

    @Test
    public void tappingChristmasMovesTheCircleAndTheCard() throws Exception {
        CalendarMonthView page = open(2026, 12);
        assertNotNull(page);
        int christmas = cellOf(page, 12, 25);
        assertTrue(drawn(page).contains("circle@" + cellOf(page, 12, 1)));

        tap(page, christmas);

        List<String> drawn = drawn(page);
        assertTrue(drawn.contains("circle@" + christmas));
        assertTrue(drawn.contains("圣诞节@" + christmas));
        List<String> texts = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), texts);
        assertEquals(texts.toString(), 1, Collections.frequency(texts, "圣诞节"));
        boolean friday = false;
        for (String text : texts) {
            friday |= text.contains("第52周 星期五");
        }
        assertTrue(texts.toString(), friday);
    }

    @Test
    public void aDayAheadShowsItsOwnForecastAndADayPastTheForecastThePlaceholder() throws Exception {
        // The panel under the month shows the weather (calendar mode 2) of a city the server forecasts.
        System.setProperty("calendar.server", AppServer.shared().url());
        ApiUrls.useServer(AppServer.shared().url());
        AlmanacApi.setCalendarMode(2);
        SettingsStore.getInstance(RuntimeEnvironment.getApplication()).setCurrentCity("Beijing", "101010100");
        try {
            LocalDate ahead = LocalDate.now().plusDays(2);
            pick(ahead);
            WeatherData2 weather = ApplicationManager.getInstance().getCurrentWeather();
            WeatherForecast forecast = weather.weathersAll.get(weather.indexOfWeatherDate(ahead.getYear(), ahead.getMonthValue(), ahead.getDayOfMonth()));
            assertEquals(activity.getString(R.string.weather_today, forecast.high, forecast.low),
                    ((TextView) activity.findViewById(R.id.id_life_weather_future_temp)).getText().toString());
            pick(LocalDate.now().plusDays(45));
            assertEquals(activity.getString(R.string.weather_to_get),
                    ((TextView) activity.findViewById(R.id.id_life_weather_type)).getText().toString());
        } finally {
            System.clearProperty("calendar.server");
        }
    }

    @Test
    public void theGridShowsFestivalsAndTheHolidayTable() throws Exception {
        // The start loads the bundled holiday table in the background; here it is in before the month.
        HolidayManager.initHolidayData(RuntimeEnvironment.getApplication());
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && HolidayManager.getHolidayStatus(RuntimeEnvironment.getApplication(), 2026, 2, 17, "cn") == -1; ) {
            Thread.sleep(50);
        }
        CalendarMonthView page = open(2026, 2);
        assertNotNull(page);
        List<String> drawn = drawn(page);
        String rest = activity.getString(R.string.mian_festival_rest);
        String work = activity.getString(R.string.mian_festival_working);
        // The spring festival (lunar 1/1) falls on 17 February 2026: a day off, as the days around
        // it; 14 and 28 February are make-up working days. 2 February is a plain lunar day.
        assertTrue(drawn.toString(), drawn.contains("春节@" + cellOf(page, 2, 17)));
        assertTrue(drawn.contains(rest + "@" + cellOf(page, 2, 17)));
        assertTrue(drawn.contains(rest + "@" + cellOf(page, 2, 23)));
        assertTrue(drawn.contains(work + "@" + cellOf(page, 2, 14)));
        assertTrue(drawn.contains(work + "@" + cellOf(page, 2, 28)));
        assertTrue(drawn.contains("情人节@" + cellOf(page, 2, 14)));
        assertTrue(drawn.contains("十五@" + cellOf(page, 2, 2)));
        assertTrue(!drawn.contains(rest + "@" + cellOf(page, 2, 2)) && !drawn.contains(work + "@" + cellOf(page, 2, 2)));
    }

    @Test
    public void aScheduleInTheDaysListOpensWhenItsTitleIsTapped() throws Exception {
        // A 日程 saved for today through the add screen's 日程 form. The form starts an hour and a
        // quarter at most after now, so after 22:45 it is opened on yesterday to start today.
        Calendar on = Calendar.getInstance();
        if (on.get(Calendar.HOUR_OF_DAY) * 60 + on.get(Calendar.MINUTE) > 22 * 60 + 45) {
            on.add(Calendar.DAY_OF_MONTH, -1);
        }
        UGCDataAddActivity form = Robolectric.buildActivity(UGCDataAddActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UGCDataAddActivity.class).putExtra("selectType", 1)
                        .putExtra("year", on.get(Calendar.YEAR)).putExtra("month", on.get(Calendar.MONTH) + 1)
                        .putExtra("date", on.get(Calendar.DAY_OF_MONTH))).setup().get();
        idle();
        ((EditText) form.findViewById(R.id.et_title)).setText("Dentist");
        form.findViewById(R.id.txt_add_ok).performClick();
        // The calendar opens on today; the day's list under the month lists it. A tap on its title
        // opens the record's detail page.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View title = null;
        for (long end = System.currentTimeMillis() + 30_000; title == null && System.currentTimeMillis() < end; ) {
            idle();
            title = ScreenTexts.find(activity.getWindow().getDecorView(), "Dentist");
        }
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // Pages the start itself opened are not the tap's.
        }
        // The tap reaches the day's row (a row of the list under the month) at its title.
        View row = title;
        while (((View) row.getParent()).getId() != R.id.layout_event_list) {
            row = (View) row.getParent();
        }
        int[] at = new int[2];
        int[] rowAt = new int[2];
        int[] time = new int[2];
        title.getLocationInWindow(at);
        row.getLocationInWindow(rowAt);
        row.findViewById(R.id.text_agendas_time).getLocationInWindow(time);
        // Nothing stands above the row's time, or below its title, but the row's padding.
        assertTrue("time " + (time[1] - rowAt[1]) + "px under the row's top", time[1] - rowAt[1] <= row.getPaddingTop());
        int below = rowAt[1] + row.getHeight() - row.getPaddingBottom() - at[1] - title.getHeight();
        assertTrue(below + "px under the title", below <= 0);
        float x = at[0] - rowAt[0] + title.getWidth() / 2f;
        float y = at[1] - rowAt[1] + title.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordsDetailsActivity.class.getName(), opened == null ? null : opened.getComponent().getClassName());
    }

    /** Opens the day's month and taps the day once the weather is in. */
    private void pick(LocalDate day) throws Exception {
        CalendarMonthView page = open(day.getYear(), day.getMonthValue());
        for (int i = 0; i < 20 && ApplicationManager.getInstance().getCurrentWeather() == null; i++) {
            idle();
        }
        tap(page, cellOf(page, day.getMonthValue(), day.getDayOfMonth()));
    }

    private static void tap(CalendarMonthView page, int cell) throws InterruptedException {
        float x = (cell % 7 + 0.5f) * page.getWidth() / 7f;
        float y = (cell / 7 + 0.5f) * page.getHeight() / (float) ((page.getData().size() + 6) / 7);
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
    }

    private static void find(View view, List<CalendarMonthView> pages) {
        if (view instanceof CalendarMonthView) {
            pages.add((CalendarMonthView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), pages);
            }
        }
    }

    private static void texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
