package cn.zenrilia.calendar.google.tools.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.life.ValueHolder;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;
import cn.zenrilia.calendar.google.tools.read.fetch.ReadDetailRequest;
import cn.zenrilia.calendar.google.tools.read.fetch.ReadListLoader;
import cn.zenrilia.calendar.google.tools.read.model.ReadPage;

/**
 * The reading centre: the favourites pages filled from the user list answers, removing a
 * favourite, and what the screen says when signed out or when the answer fails.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingCenterActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            synchronized (requests) {
                requests.add(exchange.getRequestMethod() + " " + path);
            }
            String last = path.substring(path.lastIndexOf('/') + 1);
            String answer = answers.getOrDefault(last, "{\"status\":1000}");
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

    private static String card(long id, int layout, String sdkType) {
        return "{\"item_id\":" + id + ",\"layout\":" + layout + ",\"title\":\"Card " + id + "\""
                + (sdkType == null ? "" : ",\"sdk_type\":" + sdkType) + "}";
    }

    private static String page(int hasMore, String... cards) {
        return "{\"status\":1000,\"data\":{\"hasMore\":" + hasMore + ",\"list\":[" + String.join(",", cards) + "]}}";
    }

    private void run() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(40);
        }
    }

    /** A listener that records the names of the calls it gets, in order. */
    private static <T> T recorder(Class<T> type, List<String> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            synchronized (calls) {
                calls.add(method.getName());
            }
            return null;
        }));
    }

    private static List<Long> ids(ReadPage page) {
        List<Long> ids = new ArrayList<>();
        for (ValueHolder holder : page.items) ids.add(((LifeCard) holder.payload).itemId);
        return ids;
    }

    @Test
    public void theFavouritesPagesFillFromTheAnswersAndAFavouriteCanBeRemoved() throws Exception {
        // The loader and the request that the reading centre's pages drive.
        ReadPage favourites = new ReadPage();
        ReadListLoader loader = new ReadListLoader();
        List<String> calls = new ArrayList<>();
        loader.setPageResult(favourites);
        loader.setListener(recorder(BaseCallbacks.ExtendedListener.class, calls));

        // Only article (101) and post (102) cards are listed; other layouts and gdt cards (the
        // first SDK named is the card's own, the next its type) are not.
        answers.put("novels", page(1, card(11, 101, null), card(12, 102, null), card(13, 5, null), card(14, 101, "[\"kuaima\",\"gdt\"]")));
        loader.loadMore(app, 1);
        run();
        assertEquals(List.of(11L, 12L), ids(favourites));
        assertEquals(1, favourites.hasMore);
        assertEquals(List.of("onStart", "onComplete"), calls);

        // A further page adds to the list; the last one says there is no more.
        answers.put("novels", page(0, card(15, 102, null)));
        loader.loadMore(app, 2);
        run();
        assertEquals(List.of(11L, 12L, 15L), ids(favourites));
        assertEquals(0, favourites.hasMore);
        assertEquals("onFinish", calls.get(2));

        // Pulling to refresh loads page 1 again, which replaces the list.
        answers.put("novels", page(0, card(12, 102, null)));
        loader.loadMore(app, 1);
        run();
        assertEquals(List.of(12L), ids(favourites));

        List<String> removed = new ArrayList<>();
        new ReadDetailRequest().fetchDetail(app, 12, recorder(BaseCallbacks.SimpleListener.class, removed));
        run();
        synchronized (requests) {
            assertTrue(requests.toString(), requests.contains("DELETE /peacock/api/zhwnl/v1/user//novels/12"));
            assertTrue(requests.toString(), requests.contains("GET /peacock/api/zhwnl/v1/user//novels"));
        }
        // The request's "done" call is onError, which the page takes as removed.
        assertTrue(removed.toString(), removed.contains("onError"));
    }

    @Test
    public void aSignedOutReaderIsAskedToSignInAndAFailedAnswerSaysSo() throws Exception {
        SyncSettings.getInstance(app).setUid("");
        ReadingCenterActivity signedOut = Robolectric.buildActivity(ReadingCenterActivity.class).setup().get();
        run();
        TextView emptyText = signedOut.findViewById(R.id.empty_text);
        assertEquals(app.getString(R.string.read_favor_empty), emptyText.getText().toString());
        assertTrue(requests.isEmpty());
        // The sign-in button under it is shown and opens the sign-in page.
        TextView login = signedOut.findViewById(R.id.showLogin);
        assertTrue(login.isShown());
        login.performClick();
        assertEquals(LoginTransActivity.class.getName(),
                shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

        SyncSettings.getInstance(app).setUid("1001");
        answers.put("novels", "{\"status\":5000}");
        answers.put("histories", "{\"status\":5000}");
        ReadingCenterActivity failed = Robolectric.buildActivity(ReadingCenterActivity.class).setup().get();
        run();
        emptyText = failed.findViewById(R.id.empty_text);
        assertEquals(app.getString(R.string.read_favor_error_has_not_network), emptyText.getText().toString());
    }
}
