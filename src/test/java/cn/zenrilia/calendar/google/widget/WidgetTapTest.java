package cn.zenrilia.calendar.google.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.SplashView;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.settings.skin.SDCardSkinActivity;
import cn.zenrilia.calendar.google.tools.find.ui.SearchActivity;
import cn.zenrilia.calendar.google.tools.record.UGCDataListActivity;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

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

    @Test
    public void eachCalendarWidgetKeepsItsOwnBackground() throws Exception {
        AppState.reset();
        int dark = widgets.createWidget(MyWidgetCalendar4x2.class, R.layout.widget_my_calendar_1_2_layout);
        // Style 2 at alpha 128, as the widget's settings screen saves it: the 55 percent background.
        AppSettings.getInstance(app).setStringByKey("widget" + dark, "2128");
        int plain = place(MyWidgetCalendar4x2.class, R.layout.widget_my_calendar_1_2_layout);
        assertEquals(R.drawable.widget_background_text_original_55_2, background(dark));
        assertEquals(R.drawable.widget_background, background(plain));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSkinFromTheCardDrawsItsTimeDigitsOnTheWeatherWidget() throws Exception {
        AppState.reset();
        WeatherData2 weather = new WeatherData2();
        weather.city = "Beijing";
        weather.updateTime = System.currentTimeMillis();
        CalendarDatabase.getInstance(app).saveWeatherForId("101010100", "Beijing", weather.toJson(), System.currentTimeMillis(), 0, "");
        SettingsStore.getInstance(app).setCurrentCity("Beijing", "101010100");
        // A skin on the card: its logo, its settings with the hour's tens digit, and red digits n0-n9.
        File skin = new File(StoragePaths.widgetSkinDir + "skin_red");
        skin.mkdirs();
        Files.write(new File(skin, "widgetSettings.xml").toPath(), ("<skin><information name=\"红字\" versionCode=\"1\"/>"
                + "<widget_setting resolution=\"480*800\"><picture key=\"eTime_h_t\" x=\"0\" y=\"0\" width=\"4\" height=\"4\"/>"
                + "</widget_setting></skin>").getBytes("UTF-8"));
        png(new File(skin, "logo.png"));
        for (int i = 0; i < 10; i++) {
            png(new File(skin, "n" + i + ".png"));
        }
        int id = place(myWidget_weather.class, R.layout.appwidget_4x2c);

        // In 本地主题, the skin's 使用, then the dialog's 使用.
        SDCardSkinActivity skins = Robolectric.buildActivity(SDCardSkinActivity.class).setup().get();
        ListView list = skins.findViewById(R.id.listView1);
        View row = null;
        for (long end = System.currentTimeMillis() + 10_000; row == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View item = list.getAdapter().getView(i, null, list);
                if (((TextView) item.findViewById(R.id.title_name)).getText().toString().equals("红字")) {
                    row = item;
                }
            }
        }
        row.findViewById(R.id.button_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();

        // The widget redraws with the skin; its hour digit is the skin's red digit.
        Drawable digit = null;
        for (long end = System.currentTimeMillis() + 30_000; !(digit instanceof BitmapDrawable) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            ImageView time = widgets.getViewFor(id).findViewById(R.id.img_time1);
            digit = time == null ? null : time.getDrawable();
        }
        deleteAll(skin);
        assertTrue(digit instanceof BitmapDrawable);
        assertEquals(Color.RED, ((BitmapDrawable) digit).getBitmap().getPixel(1, 1));
    }

    private static void png(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteAll(children[i]);
        }
        file.delete();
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

    private int background(int widget) {
        return shadowOf(widgets.getViewFor(widget).findViewById(R.id.widget_root_view).getBackground()).getCreatedFromResId();
    }

    private Intent tap(int widget, int viewId) {
        View view = widgets.getViewFor(widget).findViewById(viewId);
        view.performClick();
        return shadowOf(app).getNextStartedActivity();
    }
}
