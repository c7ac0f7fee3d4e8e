package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.provider.Settings;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.push.PushHelper;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The app's settings store: skin and colours, city, notification styles, switches and cached
 * values, kept in one SharedPreferences file. Colours are stored as hex text ("#RRGGBB" or
 * "RRGGBB") and read back as colour ints.
 */
public class SettingsStore {
    private static final String PREFERENCES_NAME = "settings_store";
    private static final int DEFAULT_TEXT_COLOR = 0xFF333333;
    private static final int DEFAULT_THEME_COLOR = 0xFFE04B3C;
    private static SettingsStore instance;
    /** The secondary text colour last read by getTextColor. */
    public static int secondaryColor = DEFAULT_TEXT_COLOR;

    private final Context context;
    private final SharedPreferences preferences;

    private SettingsStore(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsStore(context);
        }
        return instance;
    }

    /** Reads the colours into the static fields that views use. */
    public void loadSettings() {
        secondaryColor = getTextColor();
    }

    private static int parseColor(String value, int fallback) {
        if (TextUtils.isEmpty(value)) {
            return fallback;
        }
        try {
            return Color.parseColor(value.startsWith("#") ? value : "#" + value);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    private static String rgbOf(String value) {
        if (value == null) {
            return "";
        }
        String rgb = value.startsWith("#") ? value.substring(1) : value;
        return rgb.length() > 6 ? rgb.substring(rgb.length() - 6) : rgb;
    }

    public int getTextColor() {
        return parseColor(preferences.getString("text_color", ""), DEFAULT_TEXT_COLOR);
    }

    public int getWarningColor() {
        return parseColor(preferences.getString("warning_color", ""), DEFAULT_THEME_COLOR);
    }

    public int getHighlightColor() {
        return parseColor(preferences.getString("highlight_color", ""), Color.WHITE);
    }

    public int getAccentColor() {
        return parseColor(preferences.getString("accent_color", ""), DEFAULT_THEME_COLOR);
    }

    /** The theme colour with the given two-digit hex alpha, e.g. "11". */
    public int getThemeColor(String alpha) {
        String rgb = rgbOf(preferences.getString("theme_color", ""));
        if (rgb.length() != 6) {
            rgb = String.format("%06X", DEFAULT_THEME_COLOR & 0xFFFFFF);
        }
        return parseColor("#" + alpha + rgb, DEFAULT_THEME_COLOR);
    }

    public void setWarningAndTextColors(String warningColor, String textColor) {
        preferences.edit().putString("warning_color", warningColor).putString("text_color", textColor).apply();
    }

    public void setAccentColors(String highlightColor, String accentColor) {
        preferences.edit().putString("highlight_color", highlightColor).putString("accent_color", accentColor).apply();
    }

    public void setThemeColors(String themeColor, String accentColor) {
        preferences.edit().putString("theme_color", themeColor).putString("accent_color", accentColor).apply();
    }

    public boolean isFlagEnabled(int flag) {
        return preferences.getBoolean("flag_" + flag, false);
    }

    public void setFlagEnabled(int flag, boolean enabled) {
        preferences.edit().putBoolean("flag_" + flag, enabled).apply();
    }

    public String getRawValue(int key) {
        return preferences.getString("raw_" + key, "");
    }

    public void setRawValue(int key, String value) {
        preferences.edit().putString("raw_" + key, value).apply();
    }

    public void setCurrentCity(String cityName, String cityKey) {
        preferences.edit().putString("city_name", cityName).putString("city_key", cityKey).apply();
    }


    public void setRegionInfo(String regionName, String regionCode, String regionDetail) {
        preferences.edit().putString("region_name", regionName).putString("region_code", regionCode)
                .putString("region_detail", regionDetail).apply();
    }

    public String getAndroidId() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }


    public void setSkinName(String value) {
        preferences.edit().putString("bg_skin_name", value).apply();
    }


    public String getSkinName() {
        return preferences.getString("bg_skin_name", "");
    }

    public String getCurrentCityCode() {
        return preferences.getString("city_key", "");
    }


    public String getCurrentCityName() {
        return preferences.getString("city_name", "");
    }

    public String getCityName() {
        return preferences.getString("star_sign_index", "");
    }

    public void setCityName(String value) {
        preferences.edit().putString("star_sign_index", value).apply();
    }

    public String getImei() {
        return preferences.getString("imei", "");
    }

    public String getMac() {
        return preferences.getString("mac", "");
    }

    public String getImsi() {
        return preferences.getString("imsi", "");
    }

    public String getDeviceId() {
        return preferences.getString("device_id", "");
    }

    public String getSerialNumber() {
        return preferences.getString("serial_number", "");
    }


    public String getPrimaryDeviceId() {
        return preferences.getString("imei", "");
    }

    public String getSecondaryDeviceId() {
        return preferences.getString("imsi", "");
    }

    public String getTertiaryDeviceId() {
        return preferences.getString("mac", "");
    }

    public int getVersionCode() {
        return preferences.getInt("version_code", 0);
    }

    public void setVersionCode(int value) {
        preferences.edit().putInt("version_code", value).apply();
    }

    public int getLastVersionCode() {
        return getAlmanacNotificationStyle();
    }

    /** The first day of the week; the calendar settings save it as the region index. */
    public int getWeekStart() {
        return getRegionIndex();
    }


    public int getRegionIndex() {
        return preferences.getInt("region_index", 0);
    }

    public void setRegionIndex(int value) {
        preferences.edit().putInt("region_index", value).apply();
    }

    public long getCacheDuration() {
        return preferences.getLong("cache_duration", 3600000L);
    }

    public void setCacheDuration(long value) {
        preferences.edit().putLong("cache_duration", value).apply();
    }

    public JSONObject getLocationDetail() {
        try {
            return new JSONObject(preferences.getString("location_detail", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public String getSubtitleText() {
        return preferences.getString("subtitle_text", "");
    }

    public String getShareText() {
        return preferences.getString("share_text", "");
    }

    public void setShareText(String value) {
        preferences.edit().putString("share_text", value).apply();
    }

    public boolean isWeatherAlertOn() {
        return preferences.getBoolean("weather_alert", true);
    }

    /** The last sign-in date packed as yyyyMMdd, 0 when none. */
    public int getLastSignDate() {
        return preferences.getInt("last_sign_date", 0);
    }

    public void setLastSignDate(int year, int month, int day) {
        preferences.edit().putInt("last_sign_date", year * 10000 + month * 100 + day).apply();
    }

    public long getLastLocateTime() {
        return preferences.getLong("last_locate_time", 0L);
    }

    public void setLastLocateTime(long value) {
        preferences.edit().putLong("last_locate_time", value).apply();
    }

    public boolean isDaytimeFlag() {
        return preferences.getBoolean("launch_from_push", false);
    }

    public void setDaytimeFlag(boolean value) {
        preferences.edit().putBoolean("launch_from_push", value).apply();
    }

    public String getThemeName() {
        return preferences.getString("theme_name", "");
    }

    public void setThemeName(String value) {
        preferences.edit().putString("theme_name", value).apply();
    }

    public int getRetryCount() {
        return preferences.getInt("retry_count", 0);
    }

    public void setRetryCount(int value) {
        preferences.edit().putInt("retry_count", value).apply();
    }

    /** Full screen (1) or half screen (0); the background settings save it as the version code. */
    public int getCalendarStyle() {
        return getVersionCode();
    }

    public String getRegionName() {
        return preferences.getString("region_name", "");
    }

    public String getRegionCode() {
        return preferences.getString("region_code", "");
    }

    public int getAlmanacNotificationStyle() {
        return preferences.getInt("almanac_notification_style", 0);
    }

    public void setAlmanacNotificationStyle(int value) {
        preferences.edit().putInt("almanac_notification_style", value).apply();
    }

    public int getWeeklyNotificationStyle() {
        return preferences.getInt("weekly_notification_style", 0);
    }

    public void setWeeklyNotificationStyle(int value) {
        preferences.edit().putInt("weekly_notification_style", value).apply();
    }

    public int getNotificationStyle() {
        return preferences.getInt("notification_style", 0);
    }

    public void setNotificationStyle(int value) {
        preferences.edit().putInt("notification_style", value).apply();
    }

    public void setApiKey(String value) {
        preferences.edit().putString("api_key", value).apply();
    }

    public void setServerUrl(String value) {
        preferences.edit().putString("server_url", value).apply();
    }

    public String getServerUrl() {
        return preferences.getString("server_url", "");
    }

    public void setServerPath(String value) {
        preferences.edit().putString("server_path", value).apply();
    }

    public boolean isSoundEnabled() {
        return preferences.getBoolean("sound_enabled", true);
    }

    public void setSoundEnabled(boolean value) {
        preferences.edit().putBoolean("sound_enabled", value).apply();
    }

    public void setVibrateEnabled(boolean value) {
        preferences.edit().putBoolean("vibrate_enabled", value).apply();
    }

    public boolean isDailyReminder() {
        return preferences.getBoolean("daily_reminder", true);
    }

    public void setDailyReminder(boolean value) {
        preferences.edit().putBoolean("daily_reminder", value).apply();
    }

    public boolean isCityAutoDetect() {
        return preferences.getBoolean("city_auto_detect", true);
    }

    public void setCityAutoDetect(boolean value) {
        preferences.edit().putBoolean("city_auto_detect", value).apply();
    }

    public boolean isHomeCardShown() {
        return preferences.getBoolean("home_card_shown", true);
    }

    public void setHomeCardShown(boolean value) {
        preferences.edit().putBoolean("home_card_shown", value).apply();
    }

    public boolean isNotificationEnabled() {
        return preferences.getBoolean("notification_enabled", true);
    }

    public void setNotificationEnabled(boolean value) {
        preferences.edit().putBoolean("notification_enabled", value).apply();
    }

    public boolean isNotificationBadgeOn() {
        return preferences.getBoolean("notification_badge", true);
    }

    public void setNotificationBadgeOn(boolean value) {
        preferences.edit().putBoolean("notification_badge", value).apply();
    }

    public boolean isFeatureAvailable() {
        return preferences.getBoolean("feature_available", true);
    }

    public int getLastNotifyId() {
        return getNotificationStyle();
    }

    public int getSortOrder() {
        return getWeeklyNotificationStyle();
    }

    public String getDistrictName() {
        return preferences.getString("district_name", "");
    }

    public void setDistrictName(String value) {
        preferences.edit().putString("district_name", value).apply();
    }

    public String getAppVersionName() {
        return preferences.getString("app_version_name", "");
    }

    public void setAppVersionName(String value) {
        preferences.edit().putString("app_version_name", value).apply();
    }

    public String getPrivacyUrl() {
        return preferences.getString("privacy_url", "");
    }

    public void setPrivacyUrl(String value) {
        preferences.edit().putString("privacy_url", value).apply();
    }

    public String getWeatherSource() {
        return preferences.getString("weather_source", "");
    }

    public void setWeatherSource(String value) {
        preferences.edit().putString("weather_source", value).apply();
    }

    public boolean isShowPast() {
        return preferences.getBoolean("show_past", true);
    }

    public boolean isShowMemo() {
        return preferences.getBoolean("show_memo", true);
    }

    /**
     * The login state is kept by the sync settings: a stored login id means logged in.
     */
    public boolean isLoggedIn() {
        return SinaLoginChecker.isLoggedIn(context);
    }

    public int getWidgetCount() {
        return preferences.getInt("widget_count", 0);
    }

    public boolean isLegacyMode() {
        return preferences.getBoolean("legacy_mode", false);
    }

    public void setLegacyMode(boolean value) {
        preferences.edit().putBoolean("legacy_mode", value).apply();
    }

    public String getCustomTag() {
        return preferences.getString("custom_tag", "");
    }

    public void setCustomTag(String value) {
        preferences.edit().putString("custom_tag", value).apply();
    }

    public int getWidgetMonth() {
        return preferences.getInt("display_days", 0);
    }

    public void setWidgetMonth(int value) {
        preferences.edit().putInt("display_days", value).apply();
    }

    public int getWidgetYear() {
        return preferences.getInt("notify_hour", 0);
    }

    public void setWidgetYear(int value) {
        preferences.edit().putInt("notify_hour", value).apply();
    }

    public String getRestrictionReason() {
        return preferences.getString("restriction_reason", "");
    }

    public String getOrCreateRandomKey() {
        String key = preferences.getString("random_key", "");
        if (TextUtils.isEmpty(key)) {
            key = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("random_key", key).apply();
        }
        return key;
    }

    public void setSelectedCity(String value) {
        preferences.edit().putString("selected_city", value).apply();
    }

    public void setUpdateTimestamp(long value) {
        preferences.edit().putLong("update_timestamp", value).apply();
    }

    public String getTextColorHex() {
        return preferences.getString("text_color", "");
    }

    public String getWarningColorHex() {
        return preferences.getString("warning_color", "");
    }

    public String getAccentColorHex() {
        return preferences.getString("accent_color", "");
    }

    public String getServerPath() {
        return preferences.getString("server_path", "");
    }

    public String getApiKey() {
        return preferences.getString("api_key", "");
    }

    public String getSelectedCity() {
        return preferences.getString("selected_city", "");
    }

    public boolean isVibrateEnabled() {
        return preferences.getBoolean("vibrate_enabled", false);
    }

    public void setWeatherAlertOn(boolean value) {
        preferences.edit().putBoolean("weather_alert", value).apply();
    }

    public String getOaid() {
        return preferences.getString("oaid", "");
    }

    public void setOaid(String value) {
        preferences.edit().putString("oaid", value).apply();
    }

    public String getBackgroundImagePath() {
        return preferences.getString("brand_name", "");
    }

    public void setBackgroundImagePath(String value) {
        preferences.edit().putString("brand_name", value).apply();
    }

    public void setLastSyncTime(long value) {
        preferences.edit().putLong("last_sync_time", value).apply();
    }

    public String getPushTopic() {
        return preferences.getString("push_topic", "");
    }

    public void setPushTopic(String value) {
        preferences.edit().putString("push_topic", value).apply();
    }

    public void setWidgetCount(int value) {
        preferences.edit().putInt("widget_count", value).apply();
    }

    public boolean isAlmanacBarEnabled() {
        return preferences.getBoolean("almanac_bar_enabled", true);
    }

    public void setAlmanacBarEnabled(boolean value) {
        preferences.edit().putBoolean("almanac_bar_enabled", value).apply();
    }

    public boolean isCalendarBarEnabled() {
        return preferences.getBoolean("calendar_bar_enabled", true);
    }

    public void setCalendarBarEnabled(boolean value) {
        preferences.edit().putBoolean("calendar_bar_enabled", value).apply();
    }

    public int getCalendarBarTextColor() {
        return getWeeklyNotificationStyle();
    }

    public boolean isWeatherNoticeEnabled() {
        return preferences.getBoolean("weather_notice_enabled", true);
    }

    public void setWeatherNoticeEnabled(boolean value) {
        preferences.edit().putBoolean("weather_notice_enabled", value).apply();
    }

    public boolean isForecastBarEnabled() {
        return preferences.getBoolean("forecast_bar_enabled", true);
    }

    public void setForecastBarEnabled(boolean value) {
        preferences.edit().putBoolean("forecast_bar_enabled", value).apply();
    }

    public String getWidgetPackageName() {
        return preferences.getString("widget_package_name", "");
    }

    public boolean getWidgetUse24Hours() {
        return preferences.getBoolean("widget_use_24_hours", true);
    }

    public String getDistrictLabel() {
        return preferences.getString("district_name", "");
    }

    public void setCompactLayout(boolean value) {
        preferences.edit().putBoolean("compact_layout", value).apply();
    }

    public String getCustomAppActivity() {
        return preferences.getString("region_detail", "");
    }

    /** Stores the last located position; getLocationDetail reads it back. */
    public void saveLocation(String latitude, String address, String longitude, String adCode,
                             String cityKey, String cityName, String province) {
        JSONObject location = new JSONObject();
        try {
            location.put("lat", latitude);
            location.put("address", address);
            location.put("lon", longitude);
            location.put("adcode", adCode);
            location.put("cityKey1", cityKey);
            location.put("city", cityName);
            location.put("province", province);
        } catch (JSONException e) {
            return;
        }
        preferences.edit().putString("location_detail", location.toString()).apply();
    }

    /** Sends the stored push tags (a JSON array, see setServerPath) to the push service. */
    public void registerPushTags() {
        String pushTags = getServerPath();
        if (TextUtils.isEmpty(pushTags)) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(pushTags);
            ArrayList<String> tags = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                tags.add(jsonArray.optString(i));
            }
            PushHelper.setPushTags(context, tags);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The interval, in seconds, between refreshes of the charging screen's data. */
    public void setRefreshInterval(long value) {
        preferences.edit().putLong("refresh_interval", value).apply();
    }

    /** Whether a published post is also shared to the bound account; the publish screen's toggle. */
    public boolean isSyncBindEnabled() {
        return preferences.getBoolean("sync_bind_enabled", false);
    }

    public void setSyncBindEnabled(boolean value) {
        preferences.edit().putBoolean("sync_bind_enabled", value).apply();
    }

    /** Whether the nickname prompt is still to be shown; it is shown once. */
    public boolean shouldPromptNickname() {
        return preferences.getBoolean("prompt_nickname", true);
    }

    public void setPromptNickname(boolean value) {
        preferences.edit().putBoolean("prompt_nickname", value).apply();
    }
}
