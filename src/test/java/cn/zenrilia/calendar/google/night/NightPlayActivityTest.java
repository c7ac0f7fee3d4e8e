package cn.zenrilia.calendar.google.night;

import android.content.Intent;
import android.view.View;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.ScreenTexts;
import cn.zenrilia.calendar.google.ServerSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A night talk programme opened on its own player, against the stand-in server (AppServer). */
@RunWith(RobolectricTestRunner.class)
public class NightPlayActivityTest {

    @Test
    public void tonightsProgrammeOpensOnItsPlayerWithItsTitle() throws Exception {
        AppState.reset();
        ServerSession.start();
        // A message about a programme opens the player with the programme's id (LifeMessageSecondActivity).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NightPlayActivity.class).putExtra("night_radio_id", 32L);
        ActivityController<NightPlayActivity> page = Robolectric.buildActivity(NightPlayActivity.class, intent).setup();
        try {
            View screen = page.get().getWindow().getDecorView();
            ServerSession.until(() -> ScreenTexts.texts(screen).contains("晚安，城市"));
        } finally {
            // The player keeps the programme in NightTalkApi; closing the page puts back what was there.
            page.destroy();
        }
    }
}
