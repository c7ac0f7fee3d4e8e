package cn.zenrilia.calendar.google.module.pgc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.api.ApiUrls;

/**
 * An album page: the album answer gives its header (name, description, subscription); an album
 * with no videos says so.
 */
@RunWith(RobolectricTestRunner.class)
public class TodayAlbumActivityTest {
    /** The subscription button's text, bound by number in the activity (the id has no name). */
    private static final int SUBSCRIBE_STATUS = 2131300436;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> paths = new ArrayList<>();
    private volatile String answer;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            synchronized (paths) {
                paths.add(exchange.getRequestURI().getPath());
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        ApiUrls.useServer("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private TodayAlbumActivity open(String albumId) throws InterruptedException {
        Intent intent = new Intent(app, TodayAlbumActivity.class).putExtra("albumId", albumId);
        TodayAlbumActivity activity = Robolectric.buildActivity(TodayAlbumActivity.class, intent).setup().get();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(40);
        }
        return activity;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static String text(TodayAlbumActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anAlbumPageShowsTheAlbumFromItsAnswer() throws Exception {
        answer = "{\"status\":1000,\"data\":{\"incr_by\":0,"
                + "\"album\":{\"id\":77,\"album_name\":\"Tea\",\"album_desc\":\"All about tea\",\"has_collect\":1},\"list\":[]}}";
        TodayAlbumActivity activity = open("77");
        synchronized (paths) {
            assertTrue(paths.toString(), paths.contains("/lizhi/api/album/77/flow3"));
        }
        assertEquals("Tea", text(activity, R.id.album_title_txt));
        assertEquals("All about tea", text(activity, R.id.album_desc_txt));
        // A subscribed album offers to unsubscribe.
        assertEquals(app.getString(R.string.moo_album_status_unsubscribe), text(activity, SUBSCRIBE_STATUS));
        // It has no videos yet, and says so.
        assertTrue(shows(activity.getWindow().getDecorView(), app.getString(R.string.moo_empty_album_tip)));
    }
}
