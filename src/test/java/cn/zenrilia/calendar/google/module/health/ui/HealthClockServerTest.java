package cn.zenrilia.calendar.google.module.health.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.bean.net.life.HealthActBean;

import app.support.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The health punch-in against the stand-in server (AppServer), once a day. */
@RunWith(RobolectricTestRunner.class)
public class HealthClockServerTest {

    @Test
    public void aPunchIsCountedOnceADayAndTheButtonSaysSo() throws Exception {
        AppState.reset();
        Application app = RuntimeEnvironment.getApplication();
        ServerSession.start();
        ServerSession.signUp(app, "secret12");
        // The punch-in page as the fortune page's activity card opens it.
        HealthClockActivity page = Robolectric.buildActivity(HealthClockActivity.class,
                new Intent(app, HealthClockActivity.class)).setup().get();
        ServerSession.until(() -> "立即打卡".contentEquals(page.mHealthActTxt.getText()));

        page.mHealthActLayout.performClick();
        ServerSession.until(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent card = shadowOf(page).getNextStartedActivity();
        assertEquals(HealthClockShareActivity.class.getName(), card.getComponent().getClassName());
        HealthActBean punch = (HealthActBean) JsonUtils.fromJsonTyped(card.getStringExtra("health_share"), HealthActBean.class);
        assertEquals("1", punch.total_days);
        assertEquals("1", punch.continuous_days);
        ServerSession.until(() -> "今日已打卡".contentEquals(page.mHealthActTxt.getText()));

        // A second tap shows the same card: today's punch is not counted again.
        page.mHealthActLayout.performClick();
        ServerSession.until(() -> shadowOf(page).peekNextStartedActivity() != null);
        HealthActBean again = (HealthActBean) JsonUtils.fromJsonTyped(
                shadowOf(page).getNextStartedActivity().getStringExtra("health_share"), HealthActBean.class);
        assertEquals("1", again.total_days);
    }
}
