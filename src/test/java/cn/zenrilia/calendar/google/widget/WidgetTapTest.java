package cn.zenrilia.calendar.google.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.SplashView;
import cn.zenrilia.calendar.google.tools.find.ui.SearchActivity;
import cn.zenrilia.calendar.google.tools.record.UGCDataListActivity;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Widgets placed side by side: each tap opens its own screen with its own extras. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTapTest.HomeScreen.class)
public class WidgetTapTest {
    /** The home screen also takes a provider's update for all its placed widgets at once. */
    @Implements(AppWidgetManager.class)
    public static class HomeScreen extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    @Test
    public void eachTapOpensItsOwnScreen() throws Exception {
        AppState.reset();
        int month = place(NewWidget_Month.class, R.layout.view_widget_month);
        int weather = place(myWidget_weather.class, R.layout.appwidget_4x2c);
        int calendar = place(MyWidgetCalendar4x2.class, R.layout.widget_my_calendar_1_2_layout);

        // The month widget's add button opens the add screen for a schedule.
        Intent add = tap(month, R.id.btn_start_adduserevent);
        assertEquals(UGCDataAddActivity.class, add.getSerializableExtra(SplashView.pageGoToExtra));
        assertEquals(1, add.getIntExtra("selectType", -1));
        // The weather widget's fifth button (搜索) opens the search, not the month widget's page.
        Intent fifth = tap(weather, R.id.img_weather5);
        assertEquals(SearchActivity.class, fifth.getSerializableExtra(SplashView.pageGoToExtra));
        assertEquals(7, fifth.getIntExtra(SplashView.startActivityWhenFinishExtra, 0));
        // The 4x2 calendar widget opens the festival list.
        Intent list = tap(calendar, R.id.widget_1_2_layout);
        assertEquals(UGCDataListActivity.class, list.getSerializableExtra(SplashView.pageGoToExtra));
    }

    private int place(Class<? extends AppWidgetProvider> provider, int layout) throws Exception {
        int id = widgets.createWidget(provider, layout);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(new ComponentName(app, provider))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return id;
    }

    private Intent tap(int widget, int viewId) {
        View view = widgets.getViewFor(widget).findViewById(viewId);
        view.performClick();
        return shadowOf(app).getNextStartedActivity();
    }
}
