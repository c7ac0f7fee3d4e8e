package cn.zenrilia.calendar.google.tools.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.manager.HistoryCacheManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Managing the feed's channel tags: the followed and hidden channels of the last answer. */
@RunWith(RobolectricTestRunner.class)
public class ChannelManageTest {

    private static String name(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_tag_name)).getText().toString();
    }

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void channelsOfTheCachedAnswer() {
        // The last tabs answer, as the screen caches it.
        HistoryCacheManager.getInstance(RuntimeEnvironment.getApplication()).saveHistory("tab_channel",
                "{\"status\":1000,\"data\":{\"follow_tabs\":[{\"id\":5,\"name\":\"推荐\"},{\"id\":32,\"name\":\"工具\"},"
                        + "{\"id\":99,\"name\":\"内部\"},{\"id\":7,\"name\":\"视频\"}],"
                        + "\"un_follow_tabs\":[{\"id\":70,\"name\":\"扩展\"},{\"id\":9,\"name\":\"健康\"}]}}",
                System.currentTimeMillis());

        ChannelManageActivity activity = Robolectric.buildActivity(ChannelManageActivity.class).create().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        // The edit row, three followed channels (99 is never shown), the hidden header, and one
        // hidden channel (70 is offered only with its configuration).
        assertEquals(6, list.getAdapter().getItemCount());
        // The tools channel leads the followed ones.
        assertEquals("工具", name(list, 1));
        assertEquals("推荐", name(list, 2));
        assertEquals("视频", name(list, 3));
        assertEquals(2, list.getAdapter().getItemViewType(4));
        assertEquals("健康", name(list, 5));
    }

    @Test
    public void aTapWhileTheNewAnswerComesOpensTheTappedChannel() throws Exception {
        HistoryCacheManager.getInstance(RuntimeEnvironment.getApplication()).saveHistory("tab_channel",
                "{\"status\":1000,\"data\":{\"follow_tabs\":[{\"id\":5,\"name\":\"推荐\"},{\"id\":7,\"name\":\"视频\"}]}}", 0);
        // The server's answer (one channel left) waits until the grid is on the screen.
        CountDownLatch shown = new CountDownLatch(1);
        String answer = "{\"status\":1000,\"data\":{\"follow_tabs\":[{\"id\":5,\"name\":\"推荐\"}]}}";
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                shown.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        ApiUrls.useServer("http://127.0.0.1:" + server.getAddress().getPort());
        ChannelManageActivity activity = Robolectric.buildActivity(ChannelManageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TextView video = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_tag_name);
        shown.countDown();
        // The fetch keeps the answer once it has read it; the main thread has not run since.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && cached("tab_channel").contains("视频"); ) {
            Thread.sleep(20);
        }
        video.performClick();
        assertTrue(activity.isFinishing());
        server.stop(0);
    }

    @Test
    public void backAfterHidingEveryChannelLeavesThePage() throws Exception {
        hideAllAndGoBack(ChannelManageActivity.class, "tab_channel", R.id.recycler_view);
        hideAllAndGoBack(VideoChannelManageActivity.class, "video_tab_channel", R.id.grid);
    }

    private static void hideAllAndGoBack(Class<? extends Activity> page, String cacheKey, int grid) throws Exception {
        HistoryCacheManager.getInstance(RuntimeEnvironment.getApplication()).saveHistory(cacheKey,
                "{\"status\":1000,\"data\":{\"follow_tabs\":[{\"id\":5,\"name\":\"推荐\",\"drag_state\":1}]}}", 0);
        Activity activity = Robolectric.buildActivity(page).setup().get();
        RecyclerView list = activity.findViewById(grid);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_label).performClick();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_tag_name).performClick();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ServerSession.until(activity::isFinishing);
    }

    private static String cached(String key) {
        try (Cursor cursor = HistoryCacheManager.getInstance(RuntimeEnvironment.getApplication()).queryHistory(key)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(2) : "";
        }
    }
}
