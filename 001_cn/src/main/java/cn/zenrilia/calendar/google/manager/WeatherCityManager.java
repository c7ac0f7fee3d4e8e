/*
 * Holds the user's weather cities and their cached forecasts as two lists filled together, one
 * entry each per row of the CalendarDatabase weather cursor, and tracks which city is current.
 * removeCity drops the same position from both lists, while moveCity reorders only the city list.
 * The current city's code and name live in SettingsStore. getInstance and selectCity align
 * currentIndex with them, and removeCity and selectCity write the chosen city back. Sort positions
 * reach the database through saveOrder, or through removeCity for the cities after the removed
 * one.
 */
package cn.zenrilia.calendar.google.manager;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.CalendarFragment;
import cn.zenrilia.calendar.google.bean.AirQuality;
import cn.zenrilia.calendar.google.bean.CityInfo;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.WeatherResourceUtils;
import cn.zenrilia.calendar.google.data.holder.FlagHolder;

import java.util.ArrayList;

import org.json.JSONObject;

public class WeatherCityManager {
    private static WeatherCityManager instance;
    private Context context;
    private SettingsStore prefs;
    /**
     * -1 means no city is current. It is also what indexOfCity gives when the list is empty.
     */
    private int currentIndex = -1;
    private ArrayList<CityInfo> cityList = new ArrayList<>();
    private ArrayList<WeatherData2> weatherList = new ArrayList<>();
    public boolean isLocated = false;

    private WeatherCityManager(Context context) {
        this.context = context;
        this.prefs = SettingsStore.getInstance(context);
        loadCities();
    }

    public static WeatherCityManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton does not hold an activity.
            instance = new WeatherCityManager(context.getApplicationContext());
        }
        // Recomputed on every call from the stored city code. Note that indexOfCity returns the
        // city's list position, 0 when the code is not found, and -1 when there are no cities.
        instance.currentIndex = instance.indexOfCity(instance.prefs.getCurrentCityCode());
        return instance;
    }


    /**
     * Writes each city's list position as its rank, both in memory and through updateWeatherSort.
     * For example, after moveCity(0, 2) the moved city gets sort 2 and the two cities before it
     * get 0 and 1.
     */
    private void updateSortIndexes() {
        if (cityList == null || cityList.size() <= 0) {
            return;
        }

        CalendarDatabase db = CalendarDatabase.getInstance(context);
        for (int i = 0; i < cityList.size(); i++) {
            CityInfo cityInfo = cityList.get(i);
            cityInfo.rank = i;
            db.updateWeatherSort(cityInfo.cityId, i);
        }
    }

    public void saveOrder() {
        updateSortIndexes();
    }

    public void removeCity(int index) {
        // With no current city, the removed position is treated as current, so the check below
        // resets currentIndex to 0.
        if (currentIndex==-1){
            currentIndex=index;
        }
        cityList.remove(index);
        CalendarDatabase mHelper = CalendarDatabase.getInstance(context);
        // Only the cities after the removed one shift down, so only their ranks are rewritten. For
        // example, removing index 1 of 4 renumbers the former 2 and 3 to 1 and 2.
        for (int i = index; i < cityList.size(); i++) {
            cityList.get(i).rank = i;
            mHelper.updateWeatherSort(cityList.get(i).cityId, i);
        }

        weatherList.remove(index);

        // Removing the current city makes the first city current. Removing one before it lowers
        // currentIndex by one, so it still names the same city.
        if (index == currentIndex) {
            currentIndex = 0;
        } else if (currentIndex > index) {
            currentIndex--;
        }

        CityInfo city = cityList.get(currentIndex);
        prefs.setCurrentCity(city.name, city.cityId);
        // Any exception here is only logged, and the city name and code saved above stay in place.
        try {
            prefs.setSelectedCity(weatherList.get(currentIndex).wCity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        FlagHolder sender = new FlagHolder();
        sender.flag = true;
        org.greenrobot.eventbus.EventBus.getDefault().post(sender);
        AppSettings.getInstance(context.getApplicationContext()).setChooseCityId(city.weatherType);

        // Announces the removed position, with type 0.
        sendCityChangedBroadcast(index, 0);
    }

    public void moveCity(int from, int to) {
        // An out-of-range from is ignored, but to is not checked. The weather list keeps its old
        // order, and saveOrder persists the new city order.
        if (cityList == null || cityList.isEmpty() || from < 0 || from >= cityList.size()) {
            return;
        }

        CityInfo city = cityList.get(from);
        cityList.remove(from);
        cityList.add(to, city);
    }

    /**
     * Rebuilds both lists from scratch. Fixed cursor columns are 0 weather type, 1 city code, 2
     * name, 3 forecast JSON and 4 update time, while sort and location are looked up by name and
     * may be absent, leaving defaults.
     */
    public void loadCities() {
        if (weatherList.size() > 0) {
            weatherList.clear();
        }

        if (cityList.size() > 0) {
            cityList.clear();
        }

        CalendarDatabase mHelper = CalendarDatabase.getInstance(context);
        Cursor c = mHelper.getWeatherCursor();

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    CityInfo city = new CityInfo();

                    city.name = c.getString(2);
                    city.cityId = c.getString(1);
                    city.weatherType = c.getInt(0);
                    city.lastUpdate = c.getLong(4);

                    int sortIdx = c.getColumnIndex("sort");
                    if (sortIdx != -1) {
                        city.rank = c.getInt(sortIdx);
                    }

                    int tmpidx = c.getColumnIndex("location");
                    if (tmpidx != -1) {
                        city.selected = c.getInt(tmpidx) == 1;
                    }

                    // For the located city, the province is copied from the stored location detail
                    // only when its city2 equals this city's name.
                    if (city.selected) {
                        isLocated = true;
                        JSONObject data = SettingsStore.getInstance(context).getLocationDetail();
                        if (data != null) {
                            String nameLocation = data.optString("city2");
                            if (!TextUtils.isEmpty(nameLocation) && nameLocation.equals(city.name)) {
                                city.province = data.optString("city1");
                            }
                        }
                    }

                    WeatherData2 weaData = new WeatherData2();
                    weaData.parseJson(c.getString(3));

                    weaData.city = city.name;
                    weaData.cityKey = city.cityId;
                    weaData.updateTime = city.lastUpdate;
                    city.searchKey = weaData.thirdCityKey;

                    // When the index for today is not below the forecast list size, the fields
                    // derived from today's forecast are left unset.
                    int today = weaData.indexOfTodayWeather();

                    if (today < weaData.weathers.size()) {
                        WeatherForecast w = weaData.weathers.get(today);
                        city.zoneCode = w.high;
                        city.timeZone = w.low;

                        boolean night = ViewUtils.isNight(w);
                        // Observed conditions, when present, take precedence over the forecast.
                        // Otherwise the night flag picks the night or day type and icon.
                        if (!TextUtils.isEmpty(weaData.observeType)) {
                            city.firstLetter = weaData.observeType;
                            city.iconRes = WeatherResourceUtils.weatherIconIdsC[WeatherResourceUtils.getWeatherIconId(weaData.observeIcon, weaData.observeType, night)];
                        } else {
                            String type = night ? w.nightType : w.dayType;
                            city.firstLetter = type;

                            city.iconRes = WeatherResourceUtils.weatherIconIdsC[WeatherResourceUtils.getWeatherIconId(night ? w.nightIcon : w.dayIcon, type, night)];
                        }

                        // The environment block's aqi is preferred. The day's forecast aqi is used
                        // when that block is missing or its aqi is empty.
                        AirQuality env = weaData.environment;
                        if (env != null) {
                            if (!TextUtils.isEmpty(env.aqi)) {
                                city.lookupKey = weaData.environment.aqi;
                            } else {
                                city.lookupKey = w.aqi;
                            }
                        } else {
                            city.lookupKey = w.aqi;
                        }
                    }

                    weatherList.add(weaData);
                    cityList.add(city);
                } while (c.moveToNext());
            }
        }

        if (c != null) {
            c.close();
        }
    }

    /**
     * Returns the live list rather than a copy, so reordering by callers is what saveOrder writes.
     */
    public ArrayList<CityInfo> getCities() {
        return cityList;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Linear search in which the first city whose cityId equals code wins.
     */
    public int indexOfCity(String code) {
        if (cityList == null || cityList.size() == 0) {
            return -1;
        }

        int index = 0;

        for (int i = 0, size = cityList.size(); i < size; ++i) {
            if (cityList.get(i).cityId.equals(code)) {
                index = i;
                break;
            }
        }

        return index;
    }

    public ArrayList<WeatherData2> getWeatherList() {
        return weatherList;
    }

    public void sendCityChangedBroadcast(int id, int cmd) {
        Intent intent = new Intent("cn.etouch.ecalendar_ACTION_WEATHERACT_CITYNUMCHANGED");
        intent.putExtra("type", cmd);
        intent.putExtra("position", id);
        IntentUtils.sendIntent(context, intent);
    }

    /**
     * 切换当前城市并保存为默认进入城市，clickMode 为 true 时发送天气更新通知
     */
    public void selectCity(int index, boolean clickMode) {
        // currentIndex is set even for an out-of-range index. The stored city changes only for a
        // valid index whose code differs from the stored one.
        currentIndex = index;
        if (index >= 0 && index < cityList.size()) {
            CityInfo city = cityList.get(index);

            if (!prefs.getCurrentCityCode().equals(city.cityId)) {
                if (clickMode) {
                    // In clickMode, the fragment's pending flag is set and the weather update
                    // action is sent before the new city is saved.
                    CalendarFragment.pendingWeatherLoad = true;
                    IntentUtils.sendAction(context, "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE");
                }

                prefs.setCurrentCity(city.name, city.cityId);

                try {
                    prefs.setSelectedCity(weatherList.get(index).wCity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
