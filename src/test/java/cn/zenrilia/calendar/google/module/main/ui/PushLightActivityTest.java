package cn.zenrilia.calendar.google.module.main.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

import cn.zenrilia.calendar.google.R;
import server.AppServer;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.ServerSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertFalse;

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

    /** A lantern list that comes without music leaves the sky open, silent. */
    @Test
    public void theSkyOpensWithoutMusic() throws Exception {
        AppState.reset();
        ServerSession.start();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // As on a device, a player call its state does not allow throws.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        Context context = RuntimeEnvironment.getApplication();
        PushLightActivity sky = Robolectric.buildActivity(PushLightActivity.class,
                new Intent(context, PushLightActivity.class)).setup().get();
        sky.onMediaUrlsLoaded("", "");
        assertFalse(sky.isFinishing());
    }

    /** A lantern another user lit rises in the sky; tapping its light stars it on the server. */
    @Test
    public void aUsersLanternIsStarredFromTheSky() throws Exception {
        AppState.reset();
        ServerSession.start();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Context context = RuntimeEnvironment.getApplication();
        JsonObject lit = new JsonObject();
        lit.addProperty("uid", "7");
        lit.addProperty("wish", "愿家人平安");
        lit.addProperty("create_time", System.currentTimeMillis());
        AppServer server = AppServer.shared();
        String id = server.store.keep("lantern", lit).get("id").getAsString();
        ServerSession.signUp(context, "secret12");
        PushLightActivity sky = Robolectric.buildActivity(PushLightActivity.class,
                new Intent(context, PushLightActivity.class)).setup().get();
        // The lantern as it rises (the emulated clock can end its flight within one idle step).
        View[] lantern = new View[1];
        sky.mPushLightView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                lantern[0] = child;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        ServerSession.until(() -> lantern[0] != null);
        lantern[0].findViewById(R.id.view_light).performClick();
        ServerSession.until(() -> !server.store.list("star",
                s -> s.get("target").getAsString().equals("lantern:" + id)).isEmpty());
    }
}
