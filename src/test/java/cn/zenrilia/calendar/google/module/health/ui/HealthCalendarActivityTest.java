package cn.zenrilia.calendar.google.module.health.ui;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.LocalServer;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ScreenTexts;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.common.api.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 健康日历: a pager of days, the earliest first. */
@RunWith(RobolectricTestRunner.class)
public class HealthCalendarActivityTest {

    @Test
    public void thePreviousDayButtonShowsTheDayBefore() throws Exception {
        AppState.reset();
        Application app = RuntimeEnvironment.getApplication();
        try (LocalServer server = new LocalServer()) {
            // The server lists the days newest first.
            server.answer("/lizhi/api/health_cal/flow", "{\"status\":1000,\"data\":{\"has_more\":0,\"last_offset\":0,\"list\":["
                    + "{\"date\":\"20261220\",\"title\":\"冬至进补\",\"post_id\":2},"
                    + "{\"date\":\"20261219\",\"title\":\"早睡早起\",\"post_id\":1}]}}");
            ApiUrls.useServer(server.url());
            HealthCalendarActivity page = Robolectric.buildActivity(HealthCalendarActivity.class,
                    new Intent(app, HealthCalendarActivity.class).putExtra("extra_post_id", "2")).setup().visible().get();
            ServerSession.until(() -> "冬至进补".equals(shownTitle(page)));

            ScreenTexts.find(shownPage(page), "前一天").performClick();
            ServerSession.until(() -> "早睡早起".equals(shownTitle(page)));
        }
    }

    private static View shownPage(HealthCalendarActivity page) {
        LinearLayoutManager pager = (LinearLayoutManager) page.mRecyclerView.getLayoutManager();
        int shown = pager.findFirstCompletelyVisibleItemPosition();
        return shown < 0 ? null : pager.findViewByPosition(shown);
    }

    private static String shownTitle(HealthCalendarActivity page) {
        View shown = shownPage(page);
        return shown == null ? null : ((TextView) shown.findViewById(R.id.txt_calendar_title)).getText().toString();
    }
}
