package cn.zenrilia.calendar.google.module.health.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.bean.net.life.HealthClockResultBean;

@RunWith(RobolectricTestRunner.class)
public class HealthClockActivityTest {

    // The check-in service's answer for a user who has already checked in today.
    private static final String ANSWER = "{\"status\":1000,\"data\":{\"punch_flag\":1,"
            + "\"heading\":\"已连续打卡5天\",\"button_text\":\"今日已打卡\",\"level_rank_name\":\"第12名\","
            + "\"carousels\":[{\"rank_mode\":\"daily\",\"rank_type\":\"daily\",\"desc\":\"今天已有8万人打卡\"}]}}";

    private String text(HealthClockActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void theCheckInScreenShowsTodayAndTheUsersCheckInState() {
        // The device is offline: the answer comes from the test, not from the check-in service.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HealthClockActivity activity = Robolectric.buildActivity(HealthClockActivity.class).setup().get();
        Calendar today = Calendar.getInstance();
        assertEquals(String.format("%02d/%02d", today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)),
                text(activity, 2131298073));

        HealthClockResultBean answer = new Gson().fromJson(ANSWER, HealthClockResultBean.class);
        activity.showClock(answer.data, false);
        assertEquals("已连续打卡5天", text(activity, 2131298108));
        assertEquals("今天已有8万人打卡", text(activity, 2131298106));
        assertEquals("今日已打卡", text(activity, 2131298059));
    }
}
