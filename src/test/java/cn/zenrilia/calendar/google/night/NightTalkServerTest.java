package cn.zenrilia.calendar.google.night;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ServerSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** Night talk against the stand-in server (AppServer): tonight's programme and the ones before. */
@RunWith(RobolectricTestRunner.class)
public class NightTalkServerTest {
    private ActivityController<NightTalkMainActivity> page;
    private ServiceController<NightPlayService> player;

    @After
    public void tearDown() {
        // The page and the player keep the programmes in NightTalkApi's static fields: they go
        // with them.
        page.destroy();
        player.destroy();
        NightTalkApi.currentIndex = -1;
        NightTalkApi.playingItem = null;
        NightTalkApi.currentProgram = null;
        NightTalkApi.pendingItem = null;
    }

    @Test
    public void theNightTalkPageShowsTonightsProgrammeWithItsAudio() throws Exception {
        AppState.reset();
        Application app = RuntimeEnvironment.getApplication();
        ServerSession.start();
        // The player service that the page binds, as Android would bind it.
        player = Robolectric.buildService(NightPlayService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NightPlayService.class),
                player.get().onBind(new Intent(app, NightPlayService.class)));
        // The night talk picture of the main background opens the page.
        page = Robolectric.buildActivity(NightTalkMainActivity.class, new Intent(app, NightTalkMainActivity.class)).setup();
        TextView title = page.get().findViewById(R.id.tv_play_title);
        ServerSession.until(() -> "晚安，城市".contentEquals(title.getText()));
        // Tonight's programme leads the list, the earlier one follows; tomorrow's is announced.
        assertEquals(2, NightTalkApi.pastPrograms.size());
        assertEquals("给自己一点时间", NightTalkApi.pastPrograms.get(1).title);
        assertEquals("写给明天的信", NightTalkApi.heraldPrograms.get(0).title);
        // The programme's audio is a file the player can fetch.
        HttpURLConnection audio = (HttpURLConnection) new URL(NightTalkApi.currentProgram.audioUrl).openConnection();
        try (InputStream in = audio.getInputStream()) {
            assertEquals("audio/wav", audio.getContentType());
            assertTrue(new String(in.readNBytes(4), "US-ASCII").equals("RIFF"));
        }
    }
}
