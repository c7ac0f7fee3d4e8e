package cn.zenrilia.calendar.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.zenrilia.calendar.google.common.CalendarMonthView2;
import cn.zenrilia.calendar.google.common.FestivalLoader;

/**
 * The week screen, turned the way its manifest entry asks, for 16-22 February 2026: each cell's
 * lunar text ends before its weekday, and the spring festival is listed once on the 17th.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class WeekActivityTest {

    @Test
    public void theWeekOfTheSpringFestival() throws Exception {
        AppState.reset();
        Application app = RuntimeEnvironment.getApplication();
        new FestivalLoader(app).loadFestivals();
        ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, WeekActivity.class), 0);
        if (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            RuntimeEnvironment.setQualifiers("w640dp-h360dp-land");
        }
        Intent intent = new Intent(app, WeekActivity.class).putExtra("nowView_year", 2026)
                .putExtra("nowView_month", 2).putExtra("nowView_date", 17);
        WeekActivity activity = Robolectric.buildActivity(WeekActivity.class, intent).setup().get();
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
        CalendarMonthView2 week = null;
        List<View> pages = new ArrayList<>();
        find(activity.getWindow().getDecorView(), pages);
        for (View page : pages) {
            int[] location = new int[2];
            page.getLocationOnScreen(location);
            if (location[0] == 0) {
                week = (CalendarMonthView2) page;
            }
        }
        assertEquals(16, week.getData().get(0).day);

        // Each text with where it starts and ends on the line.
        List<String> texts = new ArrayList<>();
        List<float[]> spans = new ArrayList<>();
        week.draw(new Canvas(Bitmap.createBitmap(week.getWidth(), week.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                spans.add(new float[]{x, x + paint.measureText(text), y});
            }
        });
        int lunar = texts.indexOf("腊月廿九");
        int weekday = texts.indexOf("2月周一");
        assertEquals(spans.get(lunar)[2], spans.get(weekday)[2], 0.5f);
        assertTrue("the first cell's lunar text ends before its weekday", spans.get(lunar)[1] < spans.get(weekday)[0]);
        assertEquals(texts.toString(), 1, Collections.frequency(texts, "春节"));
    }

    private static void find(View view, List<View> pages) {
        if (view instanceof CalendarMonthView2) {
            pages.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), pages);
            }
        }
    }
}
