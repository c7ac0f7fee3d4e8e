package cn.zenrilia.calendar.google.module.main.ui;

import android.content.Context;
import android.content.Intent;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.ServerSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The sky lanterns against the stand-in server (AppServer). */
@RunWith(RobolectricTestRunner.class)
public class PushLightActivityTest {
    /** Opened from the fortune tab's entry, the lantern sky plays its music and the disc turns. */
    @Test
    public void theLanternSkyPlaysItsMusic() throws Exception {
        AppState.reset();
        ServerSession.start();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Context context = RuntimeEnvironment.getApplication();
        PushLightActivity sky = Robolectric.buildActivity(PushLightActivity.class,
                new Intent(context, PushLightActivity.class)).setup().get();
        // The server's music is prepared and started: the disc turns only once it plays.
        ServerSession.until(() -> sky.mMusicPlayImg.getRotation() > 0);
    }
}
