/*
 * Wraps private SharedPreferences access and caches the home time zone setting. TimezoneCache
 * answers at once from values stored in preferences, then, on its first use, queries the calendar
 * provider's cache table. When that query completes, it stores any changed values back into
 * preferences and runs the callbacks that were queued while it ran. All load state is static and
 * guarded by the pendingCallbacks monitor.
 */
package cn.zenrilia.calendar.google.tools.task.util;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract.CalendarCache;
import android.text.TextUtils;
import android.text.format.Time;

import java.util.Formatter;
import java.util.HashSet;
import java.util.Locale;

public class PrefsHelper {
    public static SharedPreferences getPreferences(Context context, String preferencesName) {
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    /**
     * apply writes in the background, so the new value is visible in memory at once but may reach
     * disk later.
     */
    public static void saveString(SharedPreferences editor, String key, String value) {
        SharedPreferences.Editor edit = editor.edit();
        edit.putString(key, value);
        edit.apply();
    }

    public static void saveBoolean(SharedPreferences editor, String key, boolean value) {
        SharedPreferences.Editor edit = editor.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    /**
     * Every field except prefsName is static, so all instances share one load, one handler and one
     * callback set.
     */
    public static class TimezoneCache {
        public static final String[] PROJECTION = new String[]{
                "key",
                "value"
        };

        private final String prefsName;
        private static StringBuilder formatBuffer = new StringBuilder(50);

        static {
            new Formatter(formatBuffer, Locale.getDefault());
        }

        /**
         * True means the values still have to be loaded; the first getHomeTimezone call clears it,
         * and only a failed query sets it back.
         */
        private static volatile boolean initialized = true;
        /**
         * True from the start of the query until its result is processed; callbacks are queued
         * only while it is set.
         */
        private static volatile boolean loading = false;

        private static volatile boolean homeTzEnabled = false;

        private static volatile String homeTimezone = Time.getCurrentTimezone();

        private static HashSet<Runnable> pendingCallbacks = new HashSet<>();

        private static TimezoneQueryHandler queryHandler;

        public TimezoneCache(String prefsName) {
            this.prefsName = prefsName;
        }

        /**
         * Returns at once and, while a query runs, queues the callback; a caller that comes after
         * completion gets the cached value and no callback.
         */
        public String getHomeTimezone(Context context, Runnable callback) {
            synchronized (pendingCallbacks) {
                if (initialized) {
                    loading = true;
                    initialized = false;
                    SharedPreferences prefs = getPreferences(context, prefsName);
                    homeTzEnabled = prefs.getBoolean("preferences_home_tz_enabled", false);
                    homeTimezone = prefs.getString("preferences_home_tz", Time.getCurrentTimezone());

                    // AsyncQueryHandler delivers results on the Looper of the thread that creates
                    // it, so a thread without one hands the query to the main thread.
                    if (Looper.myLooper() == null) {
                        final Context queryContext = context;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                startTimezoneQuery(queryContext);
                            }
                        });
                    } else {
                        startTimezoneQuery(context);
                    }
                }
                if (loading) {
                    pendingCallbacks.add(callback);
                }
            }

            return homeTzEnabled ? homeTimezone : Time.getCurrentTimezone();
        }

        /**
         * The handler is created once from the first context's resolver; the context goes as the
         * cookie so the result can reopen the preferences.
         */
        private void startTimezoneQuery(Context context) {
            synchronized (pendingCallbacks) {
                if (queryHandler == null) {
                    queryHandler = new TimezoneQueryHandler(context.getContentResolver());
                }

                queryHandler.startQuery(0, context, CalendarCache.URI, PROJECTION, null, null, null);
            }
        }

        private class TimezoneQueryHandler extends AsyncQueryHandler {
            public TimezoneQueryHandler(ContentResolver cr) {
                super(cr);
            }

            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                synchronized (pendingCallbacks) {
                    // A failed query resets both flags so the next call retries; callbacks already
                    // queued stay until a later query succeeds.
                    if (cursor == null) {
                        loading = false;
                        initialized = true;
                        return;
                    }

                    boolean changed = false;
                    final int keyColumn = cursor.getColumnIndexOrThrow("key");
                    final int valueColumn = cursor.getColumnIndexOrThrow("value");
                    while (cursor.moveToNext()) {
                        String key = cursor.getString(keyColumn);
                        String value = cursor.getString(valueColumn);

                        if (TextUtils.equals(key, CalendarCache.KEY_TIMEZONE_TYPE)) {
                            // Any type other than auto turns the home zone on, a missing value
                            // included: a null value gives true.
                            boolean tmp_enabled = !TextUtils.equals(value, CalendarCache.TIMEZONE_TYPE_AUTO);
                            if (tmp_enabled != homeTzEnabled) {
                                homeTzEnabled = tmp_enabled;
                                changed = true;
                            }
                        } else if (TextUtils.equals(key, CalendarCache.KEY_TIMEZONE_INSTANCES_PREVIOUS)) {
                            if (!TextUtils.isEmpty(value) && !TextUtils.equals(homeTimezone, value)) {
                                homeTimezone = value;
                                changed = true;
                            }
                        }
                    }
                    cursor.close();

                    // Preferences are written only when a value changed.
                    if (changed) {
                        SharedPreferences prefs = getPreferences((Context) cookie, prefsName);
                        saveBoolean(prefs, "preferences_home_tz_enabled", homeTzEnabled);
                        saveString(prefs, "preferences_home_tz", homeTimezone);
                    }

                    loading = false;

                    // Callbacks run while the lock is held; one that calls getHomeTimezone
                    // re-enters the lock and, with loading false, is not queued again.
                    for (Runnable callback : pendingCallbacks) {
                        if (callback != null) {
                            callback.run();
                        }
                    }

                    pendingCallbacks.clear();
                }
            }
        }
    }
}
