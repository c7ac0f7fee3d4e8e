package cn.zenrilia.calendar.google.know.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.bean.gson.know.KnowArtsItemDetailsBean;
import cn.zenrilia.calendar.google.bean.gson.know.TransSectionsBean;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.data.holder.KnowArtsEntry;

/**
 * A know class's audio: the service plays the section that the class page opened, and "next"
 * loads the following section of the same kind from the article answer and plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class KnowMediaServiceTest {
    private static final String PREFIX = "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.KNOWMEDIA.";
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<Long, String> articles = new ConcurrentHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;
    private ServiceController<KnowMediaService> controller;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/wlhx/api/know/arts/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            synchronized (requests) {
                requests.add(path + "?" + exchange.getRequestURI().getQuery());
            }
            byte[] body = articles.get(Long.parseLong(path.substring(path.lastIndexOf('/') + 1))).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        ApiUrls.useServer("http://127.0.0.1:" + server.getAddress().getPort());
        for (long id = 31; id <= 33; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media(id)), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
        controller = Robolectric.buildService(KnowMediaService.class).create();
        // The class page's sections: two audio lessons, then one of another kind.
        KnowMediaService.setPlaylist(TransSectionsBean.fromJson("{\"current_position\":0,\"dataList\":["
                + "{\"id\":31,\"section_type\":1},{\"id\":32,\"section_type\":1},{\"id\":33,\"section_type\":2}]}"), -1, 9);
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop(0);
    }

    private static String media(long id) {
        return "http://127.0.0.1/know/" + id + ".mp3";
    }

    private void article(long id, int sectionType, int buyStatus, int canTry) {
        articles.put(id, "{\"status\":1000,\"data\":{\"section_type\":" + sectionType + ",\"can_try\":" + canTry
                + ",\"content\":{\"title\":\"Lesson " + id + "\",\"cover\":\"http://127.0.0.1/know/cover.png\",\"media_url\":\"" + media(id) + "\"},\"trade\":{\"buy_status\":" + buyStatus + "}}}");
    }

    /** The class page opens a section: it posts the loaded article, as KnowClassDetailActivity does. */
    private void open(long id) {
        KnowArtsEntry entry = new KnowArtsEntry();
        entry.details = new Gson().fromJson(articles.get(id), KnowArtsItemDetailsBean.class);
        EventBus.getDefault().post(entry);
    }

    private void send(String action) throws InterruptedException {
        app.sendBroadcast(new Intent(PREFIX + action));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(40);
        }
    }

    private int notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size();
    }

    @Test
    public void theOpenedSectionPlaysAndNextPlaysTheFollowingOne() throws Exception {
        article(31, 1, 1, 0);
        article(32, 1, 1, 0);
        open(31);
        send("PLAY");
        assertEquals(media(31), KnowMediaService.mediaPlayer.getSourceUrl());
        assertEquals(1, notifications());

        send("NEXT");
        assertEquals(1, KnowMediaService.getCurrentPosition());
        synchronized (requests) {
            assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("/wlhx/api/know/arts/32?") && r.contains("topic_id=9")));
        }
        assertEquals(media(32), KnowMediaService.mediaPlayer.getSourceUrl());
    }

    @Test
    public void aLessonPlayedToItsEndPlaysAgainFromThePlayButton() throws Exception {
        article(31, 1, 1, 0);
        open(31);
        send("PLAY");
        assertEquals(3, KnowMediaService.mediaPlayer.getState());
        // The 60 second lesson plays to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        send("PLAY");
        assertEquals(3, KnowMediaService.mediaPlayer.getState());
        KnowMediaService.mediaPlayer.reset();
    }

    @Test
    public void nextStaysWithinOneKindOfSectionAndOnlyBoughtOrTrialAudioIsNotified() throws Exception {
        // Not bought and no trial: it plays when asked, but gets no notification.
        article(31, 1, 0, 0);
        open(31);
        send("PLAY");
        assertEquals(media(31), KnowMediaService.mediaPlayer.getSourceUrl());
        assertEquals(0, notifications());

        // A trial section is notified.
        article(32, 1, 0, 1);
        send("NEXT");
        assertEquals(media(32), KnowMediaService.mediaPlayer.getSourceUrl());
        assertEquals(1, notifications());

        // The next section is of another kind: nothing more plays and the position stays.
        article(33, 2, 1, 0);
        send("NEXT");
        assertEquals(1, KnowMediaService.getCurrentPosition());
        assertEquals("-1", KnowMediaService.mediaPlayer.getSourceUrl());
    }

    @Test
    public void aLessonWithoutTradeInfoPlaysWhenItsPageIsTapped() throws Exception {
        articles.put(31L, "{\"status\":1000,\"data\":{\"id\":31,\"section_type\":1,\"can_try\":0,\"content\":{\"title\":\"Lesson 31\",\"media_url\":\"" + media(31) + "\"}}}");
        ActivityController<KnowClassDetailActivity> pageController = Robolectric.buildActivity(KnowClassDetailActivity.class,
                new Intent(app, KnowClassDetailActivity.class).putExtra("item_id", 31L)).setup();
        KnowClassDetailActivity page = pageController.get();
        TextView title = page.findViewById(R.id.id_7f091378);
        ServerSession.until(() -> "Lesson 31".contentEquals(title.getText()));
        page.findViewById(2131298346).performClick();
        ServerSession.until(() -> KnowMediaService.mediaPlayer.getState() == 3);
        assertEquals(media(31), KnowMediaService.mediaPlayer.getSourceUrl());
        pageController.destroy();
        KnowMediaService.mediaPlayer.reset();
    }
}
