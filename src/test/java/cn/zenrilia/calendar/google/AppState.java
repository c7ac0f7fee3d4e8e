package cn.zenrilia.calendar.google;

import cn.zenrilia.calendar.google.manager.CalendarDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric gives each test a new application, but static fields live on between tests. This
 * drops the app's cached singletons (stores, database, managers) so each test starts from the
 * new application's empty preferences and database.
 */
public final class AppState {
    private static final String[] HOLDERS = {
            "cn.zenrilia.calendar.google.common.SettingsStore",
            "cn.zenrilia.calendar.google.common.AppSettings",
            "cn.zenrilia.calendar.google.manager.CalendarDatabase",
            "cn.zenrilia.calendar.google.common.HolidayDatabase",
            "cn.zenrilia.calendar.google.manager.PreSettingsManager",
            "cn.zenrilia.calendar.google.manager.WeatherCityManager",
            "cn.zenrilia.calendar.google.sync.AccountPrefs",
            "cn.zenrilia.calendar.google.sync.SyncSettings",
            "cn.zenrilia.calendar.google.sync.SyncUploader",
            "cn.zenrilia.calendar.google.update.InstallRecorder",
            "cn.zenrilia.calendar.google.manager.AppStatus",
            "cn.zenrilia.calendar.google.core.fortune.FortuneManager",
            "cn.zenrilia.calendar.google.charging.ChargingPrefs",
            "cn.zenrilia.calendar.google.charging.ChargingReceiver",
            "cn.zenrilia.calendar.google.tools.find.FindToolManager",
            "cn.zenrilia.calendar.google.tools.share.ShareManager",
            // Screens of earlier tests stay registered on the default bus.
            "org.greenrobot.eventbus.EventBus",
    };

    private AppState() {
    }

    public static void reset() throws Exception {
        // A debounced tap (ButterKnife's) lets the next one through once the main looper has run;
        // a test that ends before that would leave every tap of the next test ignored.
        Field debounce = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
        // A start screen after the first stored version sets AppStatus.counter, which hides the
        // main screen's first-run guide; a kept AppStatus.flag would offer the rating dialog.
        Class<?> status = Class.forName("cn.zenrilia.calendar.google.manager.AppStatus");
        status.getField("counter").setInt(null, 0);
        status.getField("flag").setBoolean(null, false);
        for (String name : HOLDERS) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                boolean cached = field.getType() == type || field.getType().getName().startsWith("android.database")
                        || field.getName().equals("dbHelper");
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && cached) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Opened at once on this test's app: a thread left by an earlier test that opened it first,
        // on its own app, would bring that test's database (and its rows) here.
        CalendarDatabase.getInstance(RuntimeEnvironment.getApplication());
    }
}
