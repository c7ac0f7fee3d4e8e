package cn.zenrilia.calendar.google.tools.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.LocalServer;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.sync.SyncSettings;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After a payment the app asks the server for the membership; only the server's answer grants it. */
@RunWith(RobolectricTestRunner.class)
public class VipStatusLoaderTest {
    private Context context;
    private String outcome;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        context = RuntimeEnvironment.getApplication();
        SyncSettings.getInstance(context).setUid("u42");
    }

    private void load(LocalServer server, String answer) throws InterruptedException {
        server.answer("/lizhi/api/membership/center", answer);
        ApiUrls.useServer(server.url());
        outcome = null;
        new VipStatusLoader().loadStatus(context, new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object data) {
                outcome = "stored";
            }

            @Override
            public void onCancel(Object data) {
                outcome = "failed";
            }
        });
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && outcome == null; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    @Test
    public void theServersMembershipIsStoredAndChecked() throws Exception {
        long nextYear = System.currentTimeMillis() + 365L * 24 * 60 * 60 * 1000;
        try (LocalServer server = new LocalServer()) {
            load(server, "{\"status\":1000,\"data\":{\"user\":{\"vip_status\":0,\"vip_expire_date\":0}}}");
            assertEquals("stored", outcome);
            assertFalse(FortuneManager.getInstance().isPromotionActive());

            load(server, "{\"status\":1000,\"data\":{\"user\":{\"vip_status\":1,\"vip_expire_date\":" + nextYear + "}}}");
            assertEquals("stored", outcome);
            assertTrue(FortuneManager.getInstance().isPromotionActive());
        }
    }

    @Test
    public void anUnansweredRequestGrantsNothing() throws Exception {
        try (LocalServer server = new LocalServer()) {
            load(server, "");
            assertEquals("failed", outcome);
            assertFalse(FortuneManager.getInstance().isPromotionActive());
        }
    }
}
