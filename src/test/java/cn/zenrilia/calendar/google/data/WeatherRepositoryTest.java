package cn.zenrilia.calendar.google.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.LocalServer;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherRepositoryTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        context = RuntimeEnvironment.getApplication();
        CalendarDatabase.getInstance(context).saveWeatherForId("101010100", "Beijing", "", 0, 0, "");
    }

    /** A forecast day as the weather server sends it, dated today plus offset days. */
    static String day(int offset, String high, String low, String type) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return "{\"date\":\"" + new SimpleDateFormat("yyyyMMdd").format(c.getTime()) + "\",\"high\":\"" + high
                + "\",\"low\":\"" + low + "\",\"day\":{\"wthr\":\"" + type + "\",\"type\":1},\"night\":{\"wthr\":\""
                + type + "\",\"type\":1}}";
    }

    static String answer(String city) {
        return "{\"meta\":{\"status\":1000,\"city\":\"" + city + "\"},"
                + "\"observe\":{\"temp\":\"5\",\"wthr\":\"Sunny\",\"type\":0},"
                + "\"forecast15\":[" + day(-1, "3", "-6", "Cloudy") + "," + day(0, "8", "-2", "Sunny") + ","
                + day(1, "10", "0", "Rain") + "],"
                + "\"evn\":{\"aqi\":\"42\",\"pm25\":\"20\"},"
                + "\"alarms\":[{\"type\":\"Gale\",\"degree\":\"Blue\",\"desc\":\"Strong wind\"}],"
                + "\"hourfc\":[{\"time\":\"1400\",\"wthr\":\"Sunny\",\"type\":0}]}";
    }

    @Test
    public void aWeatherAnswerBecomesTheCitysWeatherAndIsCached() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.answer("/Ecalender/api/sign/weather", answer("Beijing"));
            ApiUrls.useServer(server.url());

            WeatherData2 weather = WeatherRepository.requestWeather(context, "Beijing", "101010100");
            assertTrue(server.requests.get(0).contains("citykey=101010100"));
            check(weather);

            WeatherData2 cached = WeatherRepository.getCachedWeather(context, "101010100");
            check(cached);
            assertTrue(cached.cacheTime > 0);
        }
    }

    private static void check(WeatherData2 weather) {
        assertEquals("Beijing", weather.city);
        assertEquals("5", weather.temperature);
        assertEquals(3, weather.weathers.size());
        // Server order is kept, so yesterday comes first and today is the second entry.
        assertEquals(1, weather.indexOfTodayWeather());
        assertEquals("8", weather.weathers.get(1).high);
        assertEquals("Rain", weather.weathers.get(2).dayType);
        assertEquals("42", weather.environment.aqi);
        assertEquals("Gale", weather.alarms.get(0).alarmType);
        assertEquals(1, weather.hourlyForecasts.size());
    }

    @Test
    public void aRefusedAnswerIsFlaggedAndNotCached() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.answer("/Ecalender/api/sign/weather", "{\"meta\":{\"status\":1001}}");
            ApiUrls.useServer(server.url());

            WeatherData2 weather = WeatherRepository.requestWeather(context, "Beijing", "101010100");
            assertNotNull(weather);
            assertEquals(1, weather.flags);
            // The row saved for the city still holds no weather.
            WeatherData2 cached = WeatherRepository.getCachedWeather(context, "101010100");
            assertTrue(cached == null || cached.weathers.isEmpty());
        }
    }
}
