package cn.zenrilia.calendar.google.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.SettingsStore;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherCityManagerTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        context = RuntimeEnvironment.getApplication();
        CalendarDatabase database = CalendarDatabase.getInstance(context);
        database.saveWeatherForId("101010100", "Beijing", todaysWeather("Sunny"), 1L, 0, "");
        database.saveWeatherForId("101020100", "Shanghai", todaysWeather("Rain"), 1L, 1, "");
        database.saveWeatherForId("101280101", "Guangzhou", todaysWeather("Cloudy"), 1L, 2, "");
    }

    private static String todaysWeather(String type) {
        WeatherData2 weather = new WeatherData2();
        WeatherForecast today = new WeatherForecast();
        today.date = new SimpleDateFormat("yyyyMMdd").format(new Date());
        today.high = "20";
        today.low = "12";
        today.dayType = type;
        today.nightType = type + " night";
        // A sunrise after the sunset makes it night all day long.
        today.sunrise = "23:59";
        today.sunset = "00:00";
        weather.weathers.add(today);
        return weather.toJson();
    }

    @Test
    public void theCurrentCityIsFoundAtItsPlaceInTheSavedList() {
        SettingsStore.getInstance(context).setCurrentCity("Guangzhou", "101280101");
        WeatherCityManager manager = WeatherCityManager.getInstance(context);

        assertEquals(3, manager.getCities().size());
        assertEquals("Shanghai", manager.getCities().get(1).name);
        assertEquals("20", manager.getCities().get(1).zoneCode);
        // At night the list shows the night's weather.
        assertEquals("Rain night", manager.getCities().get(1).firstLetter);
        // Each city also carries the icon of its weather today.
        assertNotEquals(0, manager.getCities().get(1).iconRes);
        assertEquals(2, manager.getCurrentIndex());
    }

    @Test
    public void theCurrentCityDraggedToTheTopIsFoundThereBeforeTheOrderIsSaved() {
        SettingsStore.getInstance(context).setCurrentCity("Guangzhou", "101280101");
        WeatherCityManager.getInstance(context).moveCity(2, 0);

        assertEquals(0, WeatherCityManager.getInstance(context).getCurrentIndex());
    }

    @Test
    public void removingACityKeepsTheCurrentOneSelected() {
        SettingsStore store = SettingsStore.getInstance(context);
        store.setCurrentCity("Guangzhou", "101280101");
        WeatherCityManager manager = WeatherCityManager.getInstance(context);

        manager.removeCity(0);
        assertEquals(1, manager.getCurrentIndex());
        assertEquals("101280101", store.getCurrentCityCode());

        // Removing the current city selects the first one left.
        manager.removeCity(1);
        assertEquals("101020100", store.getCurrentCityCode());
        assertEquals("Shanghai", store.getCurrentCityName());
    }
}
