package cn.zenrilia.calendar.google.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.LocalServer;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** A sync as the app starts it: the service sends the local changes and merges the answer. */
@RunWith(RobolectricTestRunner.class)
public class SynServiceTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        context = RuntimeEnvironment.getApplication();
        SyncSettings.getInstance(context).setUid("u42");
        SyncSettings.getInstance(context).setAccessToken("token");
    }

    @Test
    public void aRequestedSyncRunsInTheForeground() {
        SynService.requestSync(context);
        ServiceController<SynService> service = Robolectric.buildService(SynService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        service.destroy();
    }

    @Test
    public void aNewNoteGoesUpAndANoteFromTheServerComesDown() throws Exception {
        CalendarDatabase database = CalendarDatabase.getInstance(context);
        EcalendarTableDataBean note = new EcalendarTableDataBean();
        note.flag = 5;
        note.lineType = 1;
        note.title = "Buy milk";
        note.data = "";
        int id = (int) database.insertEvent(note);
        String uuid = SettingsStore.getInstance(context).getOrCreateRandomKey() + id;

        try (LocalServer server = new LocalServer()) {
            server.answer("/api/v2/auth/sync/u42", "{\"status\":\"1000\",\"data\":{\"sync\":{\"left\":0,\"synced\":["
                    + "{\"id\":\"s100\",\"tx\":\"1700000000000\",\"act\":\"A\",\"type\":\"NOTE\",\"catid\":\"\",\"actTime\":\"\",\"uuid\":\"" + uuid + "\"},"
                    + "{\"id\":\"s200\",\"tx\":\"1700000000500\",\"act\":\"A\",\"type\":\"NOTE\",\"catid\":\"\",\"actTime\":\"\","
                    + "\"content\":\"{\\\"title\\\":\\\"From the web\\\",\\\"syear\\\":2024,\\\"smonth\\\":2,\\\"sdate\\\":10}\"}]}}}");
            ServiceController<SynService> service = Robolectric.buildService(SynService.class).create();
            ApiUrls.useServer(server.url());
            service.startCommand(0, 1);

            Intent done = null;
            for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && done == null; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
                for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                    if ("cn.etouch.ecalendar_SynService_Complete".equals(intent.getAction())) {
                        done = intent;
                    }
                }
            }
            assertTrue(done != null);
            assertEquals(1, done.getIntExtra("upload", -1));
            assertEquals(1, done.getIntExtra("download", -1));
            assertTrue(server.requests.get(0).contains(uuid));
        }

        Cursor uploaded = database.getEventById(id);
        uploaded.moveToFirst();
        assertEquals("s100", uploaded.getString(1));
        assertEquals(1, uploaded.getInt(3));
        uploaded.close();
        Cursor downloaded = database.getEventById(id + 1);
        downloaded.moveToFirst();
        assertEquals("From the web", downloaded.getString(6));
        downloaded.close();
        // The next sync asks only for what changed after the newest record seen.
        assertEquals(1700000000500L, SyncSettings.getInstance(context).getLastSynTx());
    }
}
