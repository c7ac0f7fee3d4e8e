package cn.zenrilia.calendar.google.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.LocalServer;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Other apps ask the calendar through its provider; the answer is a JSON text in getType. */
@RunWith(RobolectricTestRunner.class)
public class EcalendarProviderTest {
    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
    }

    private JSONObject ask(String path) throws Exception {
        return new JSONObject(resolver.getType(Uri.parse("content://cn.etouch.ecalendar.provider" + path)));
    }

    @Test
    public void aSolarDateIsAnsweredWithItsLunarDate() throws Exception {
        // 2024-02-10 is the lunar new year: first month, first day, a jia-chen year.
        JSONObject day = ask("/nongli/20240210");
        assertEquals("2024", day.getString("nong_year"));
        assertEquals("正月", day.getString("nong_month"));
        assertEquals("初一", day.getString("nong_date"));
        assertEquals("甲辰", day.getString("nong_year_gz"));
        // 2023-03-22 opens the leap second month.
        assertEquals("闰二月", ask("/nongli/20230322").getString("nong_month"));
        assertNull(resolver.getType(Uri.parse("content://cn.etouch.ecalendar.provider/unknown")));
    }

    @Test
    public void theWeatherAnswerNamesTheCurrentCity() throws Exception {
        // No city chosen and nothing from the weather server: no forecasts to answer with.
        try (LocalServer server = new LocalServer()) {
            ApiUrls.useServer(server.url());
            assertEquals("1002", ask("/weather/20240210").getString("resultCode"));
        }

        WeatherData2 weather = new WeatherData2();
        weather.city = "Beijing";
        weather.updateTime = System.currentTimeMillis();
        WeatherForecast forecast = new WeatherForecast();
        forecast.date = "20240210";
        forecast.dayType = "晴";
        forecast.nightType = "多云";
        weather.weathers.add(forecast);
        CalendarDatabase.getInstance(context).saveWeatherForId("101010100", "Beijing", weather.toJson(),
                System.currentTimeMillis(), 0, "");
        SettingsStore.getInstance(context).setCurrentCity("Beijing", "101010100");
        JSONObject answer = ask("/weather/20240211");
        assertEquals("1001", answer.getString("resultCode"));
        assertEquals("Beijing", answer.getString("city"));
        // The date asked for is found among the forecasts.
        answer = ask("/weather/20240210");
        assertEquals("1000", answer.getString("resultCode"));
        assertEquals("晴转多云", answer.getString("weather"));
        // Other apps reach the provider.
        assertTrue(context.getPackageManager().resolveContentProvider("cn.etouch.ecalendar.provider", 0).exported);
    }

    @Test
    public void onNewYearsEveTomorrowsBirthdayCountsTheNewYear() throws Exception {
        EcalendarTableDataBean birthday = new EcalendarTableDataBean();
        birthday.title = "Auntie";
        birthday.lineType = 2;
        birthday.subCatId = 1003;
        birthday.categoryId = 1003;
        birthday.calendarType = 1;
        birthday.startYear = 1960;
        birthday.startMonth = 1;
        birthday.startDay = 1;
        birthday.startHour = 9;
        birthday.cycle = 1;
        birthday.data = "{}";
        CalendarDatabase.getInstance(context).insertEvent(birthday);
        String reminders = ask("/tixing/20241231").getString("tixing");
        assertTrue(reminders, reminders.contains("明天:Auntie[65周岁]"));
    }
}
