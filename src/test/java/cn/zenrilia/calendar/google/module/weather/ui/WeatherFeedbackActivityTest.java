package cn.zenrilia.calendar.google.module.weather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.LocalServer;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.api.ApiUrls;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherFeedbackActivityTest {

    @Test
    public void theChosenWeatherIsSentWithoutALocation() throws Exception {
        AppState.reset();
        // The weather tab has loaded the current city's weather; no location was ever stored.
        WeatherData2 weather = new WeatherData2();
        weather.observeIcon = 1;
        weather.observeType = "晴";
        ApplicationManager.getInstance().updateWeather(weather, false);
        try (LocalServer server = new LocalServer()) {
            server.answer("/api/feedback/weather_feedback", "{\"status\":1000,\"desc\":\"ok\"}");
            ApiUrls.useServer(server.url());
            WeatherFeedbackActivity activity = Robolectric.buildActivity(WeatherFeedbackActivity.class).setup().get();
            idle();
            RecyclerView types = activity.findViewById(R.id.recycler_view);
            types.getChildAt(1).performClick();
            activity.findViewById(R.id.submit_btn).performClick();
            idle();

            String posted = server.requests.get(server.requests.size() - 1);
            assertTrue(posted, posted.startsWith("/api/feedback/weather_feedback")
                    && posted.contains("\"feedback_code_desc\":\"多云\"") && posted.contains("\"weather_code_desc\":\"晴\""));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.feedback_result_layout).getVisibility());
            assertEquals(activity.getString(R.string.str_weather_feedback_submitted_title),
                    ((TextView) activity.findViewById(R.id.feedback_title_txt)).getText().toString());
            assertEquals("多云", ((TextView) activity.findViewById(R.id.feedback_type_txt)).getText().toString());
        }
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
