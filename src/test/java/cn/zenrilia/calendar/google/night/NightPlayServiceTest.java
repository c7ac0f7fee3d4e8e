package cn.zenrilia.calendar.google.night;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.night.bean.RadioItemBean;

/**
 * Night talk: the programme list comes from the radio answer, and the player service plays the
 * tapped programme and then the next ones, as the timer and the list end allow.
 */
@RunWith(RobolectricTestRunner.class)
public class NightPlayServiceTest {
    private static final String PREFIX = "com.example.app_CN.EXAMPLE.APP.NIGHTTALK.";
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private ServiceController<NightPlayService> controller;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String answer = "{\"status\":1000,\"data\":{\"default_title\":\"Night\","
                + "\"herald_program\":[" + programme(4) + "],"
                + "\"past_period_program\":[" + programme(2) + "," + programme(1) + "],"
                + "\"current_program\":" + programme(3) + "}}";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/wlhx/api/radios", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        ApiUrls.useServer("http://127.0.0.1:" + server.getAddress().getPort());
        for (int id = 1; id <= 4; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio(id)), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
        loadRadioInfo();
        controller = Robolectric.buildService(NightPlayService.class).create();
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop(0);
    }

    private static String audio(int id) {
        return "http://127.0.0.1/radio/" + id + ".mp3";
    }

    private static String programme(int id) {
        return "{\"id\":" + id + ",\"audio\":\"" + audio(id) + "\",\"title\":\"Programme " + id
                + "\",\"ready_topic\":\"Topic " + id + "\",\"duration\":60,\"content_model\":{}}";
    }

    private void loadRadioInfo() throws InterruptedException {
        AtomicBoolean loaded = new AtomicBoolean();
        // The listener's onError is the one that the radio screen takes as "loaded".
        NightTalkApi.loadRadioInfo(app, null, new BaseCallbacks.SimpleListener() {
            public void onNext(Object response) { }
            public void onError(Object error) { loaded.set(true); }
            public void onComplete() { }
            public void onCancel(Object v) { }
        });
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && !loaded.get(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("the radio answer was read", loaded.get());
    }

    private void send(String action, Intent extras) {
        Intent intent = extras == null ? new Intent(PREFIX + action) : extras.setAction(PREFIX + action);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void playFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private boolean sent(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ((PREFIX + action).equals(intent.getAction())) return true;
        }
        return false;
    }

    @Test
    public void aTappedProgrammePlaysAndTheNextFollowsWhenItEnds() {
        // Tonight's programme leads the list, ahead of the past ones; the herald is the next one.
        assertEquals(4, NightTalkApi.pastPrograms.size() + NightTalkApi.heraldPrograms.size());
        RadioItemBean first = NightTalkApi.pastPrograms.get(0);
        assertEquals(3, first.radioId);
        assertEquals(audio(3), first.audioUrl);
        assertEquals("Programme 3", first.title);
        assertEquals(2, NightTalkApi.pastPrograms.get(1).radioId);
        assertEquals(1, NightTalkApi.pastPrograms.get(2).radioId);
        assertEquals(4, NightTalkApi.heraldPrograms.get(0).radioId);

        send("LISTCLICK", new Intent().putExtra(PREFIX + "LISTCLICK", 1));
        assertEquals(1, NightTalkApi.currentIndex);
        assertEquals(audio(2), NightPlayService.player.getSourceUrl());

        playFor(61);
        assertEquals(2, NightTalkApi.currentIndex);
        assertEquals(audio(1), NightPlayService.player.getSourceUrl());
    }

    @Test
    public void theTimerAndTheEndOfTheListDecideWhatPlaysNext() {
        // The last programme ends with no timer set: the list is done and playback is cancelled.
        send("LISTCLICK", new Intent().putExtra(PREFIX + "LISTCLICK", 2));
        playFor(61);
        assertTrue(sent("CANCLE"));
        assertEquals("-1", NightPlayService.player.getSourceUrl());

        // With a 30-minute timer the list starts again from its first programme.
        send("TIMER", new Intent().putExtra(PREFIX + "TIMER", 30));
        send("LISTCLICK", new Intent().putExtra(PREFIX + "LISTCLICK", 2));
        playFor(61);
        assertEquals(0, NightTalkApi.currentIndex);
        assertEquals(audio(3), NightPlayService.player.getSourceUrl());

        // Timer 0 means "stop after this programme": it ends, the timer is cleared, nothing follows.
        send("TIMER", new Intent().putExtra(PREFIX + "TIMER", 0));
        playFor(61);
        assertEquals(-1, NightTalkApi.getState());
        assertEquals("-1", NightPlayService.player.getSourceUrl());

        // A programme played on its own (the herald) is outside the list and plays alone.
        send("TIMER", new Intent().putExtra(PREFIX + "TIMER", -1));
        send("PLAY.SPECIAL", new Intent().putExtra(PREFIX + "PLAY.SPECIAL", NightTalkApi.heraldPrograms.get(0)));
        assertEquals(-1, NightTalkApi.currentIndex);
        assertEquals(audio(4), NightPlayService.player.getSourceUrl());
        playFor(61);
        assertNotNull(NightTalkApi.playingItem);
        assertEquals(4, NightTalkApi.playingItem.radioId);
        assertEquals(audio(4), NightPlayService.player.getSourceUrl());
    }

    @Test
    public void aTimerPickedAgainAfterItRanOutIsArmedAgain() {
        // As the timer dialog does it: the start time, the broadcast, then the minutes stored.
        NightTalkApi.setResetTime(System.currentTimeMillis() - 40 * 60_000L);
        app.sendBroadcast(new Intent(PREFIX + "TIMER").putExtra(PREFIX + "TIMER", 30));
        NightTalkApi.setState(30);
        shadowOf(Looper.getMainLooper()).idle();
        send("TIMER.FINISH", null);

        long restart = System.currentTimeMillis();
        NightTalkApi.setResetTime(restart);
        app.sendBroadcast(new Intent(PREFIX + "TIMER").putExtra(PREFIX + "TIMER", 30));
        NightTalkApi.setState(30);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(restart + 30 * 60_000L, alarms.getScheduledAlarms().get(0).getTriggerAtMs());
        send("TIMER", new Intent().putExtra(PREFIX + "TIMER", -1));
    }

    @Test
    public void nextWithATimerAndNoProgrammesCancelsThePlayback() {
        // A radio answer without programmes, a timer set, then "next".
        NightTalkApi.pastPrograms.clear();
        send("TIMER", new Intent().putExtra(PREFIX + "TIMER", 30));
        send("NEXT", null);
        assertTrue(sent("CANCLE"));
        send("TIMER", new Intent().putExtra(PREFIX + "TIMER", -1));
    }
}
