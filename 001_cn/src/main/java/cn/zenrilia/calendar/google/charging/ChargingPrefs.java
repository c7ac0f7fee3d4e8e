package cn.zenrilia.calendar.google.charging;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the charging page: whether it is shown while charging, when it was last shown, and
 * whether its settings hint is still to be shown.
 */
public class ChargingPrefs {

    private static ChargingPrefs instance;
    private SharedPreferences preferences;

    private ChargingPrefs(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("ChargingPreferences", Context.MODE_PRIVATE);
    }

    public static synchronized ChargingPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new ChargingPrefs(context);
        }
        return instance;
    }

    public boolean isChargingPageEnabled() {
        return preferences.getBoolean("charging_page_enabled", true);
    }

    public void setChargingPageEnabled(boolean enabled) {
        preferences.edit().putBoolean("charging_page_enabled", enabled).apply();
    }

    public long getChargingPageTime() {
        return preferences.getLong("charging_page_time", 0L);
    }

    public void setChargingPageTime(long time) {
        preferences.edit().putLong("charging_page_time", time).apply();
    }

    public boolean isShowChargingHint() {
        return preferences.getBoolean("show_charging_hint", true);
    }

    public void setShowChargingHint(boolean show) {
        preferences.edit().putBoolean("show_charging_hint", show).apply();
    }
}
