package cn.zenrilia.calendar.google.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.LocalServer;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.EventBundle;
import cn.zenrilia.calendar.google.bean.SyncNoteBean;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The branches of one sync page as SynService runs it: the server's answer merged into the records. */
@RunWith(RobolectricTestRunner.class)
public class SyncClientTest {
    private Context context;
    private CalendarDatabase database;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        context = RuntimeEnvironment.getApplication();
        database = CalendarDatabase.getInstance(context);
        SyncSettings.getInstance(context).setUid("u42");
        SyncSettings.getInstance(context).setAccessToken("token");
    }

    private int addNote(String title, String serverId, int flag) {
        EcalendarTableDataBean note = new EcalendarTableDataBean();
        note.serverId = serverId;
        note.flag = flag;
        note.lineType = 1;
        note.title = title;
        note.note = "";
        note.data = "";
        note.otherData = "";
        return (int) database.insertEvent(note);
    }

    private EventBundle syncPage(LocalServer server, ArrayList<JSONObject> items) throws Exception {
        ApiUrls.useServer(server.url());
        Hashtable<String, String> params = new Hashtable<>();
        params.put("uid", "u42");
        params.put("data", new JSONArray(items).toString());
        EventBundle bundle = new SyncClient(context).requestSync(params);
        for (SyncNoteBean entry : bundle.entries) {
            database.applySyncItem(entry);
        }
        return bundle;
    }

    @Test
    public void aDeleteFromTheServerRemovesTheNoteAndARefusalStopsTheSync() throws Exception {
        int id = addNote("Old", "s300", 6);
        try (LocalServer server = new LocalServer()) {
            server.answer("/api/v2/auth/sync/u42", "{\"status\":\"1000\",\"data\":{\"sync\":{\"synced\":["
                    + "{\"id\":\"s300\",\"tx\":\"1700000000900\",\"act\":\"D\",\"type\":\"NOTE\",\"catid\":\"\",\"actTime\":\"\"}]}}}");
            syncPage(server, new ArrayList<>());
            Cursor cursor = database.getEventById(id);
            assertEquals(0, cursor.getCount());
            cursor.close();

            server.answer("/api/v2/auth/sync/u42", "{\"status\":\"1005\"}");
            EventBundle refused = syncPage(server, new ArrayList<>());
            assertEquals("1005", refused.title);
            assertTrue(refused.entries.isEmpty());
        }
    }
}
