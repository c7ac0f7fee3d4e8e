package cn.zenrilia.calendar.google.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.google.gson.JsonObject;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/** Notes written on the phone go up with the app's sync and are kept by the stand-in server (AppServer). */
@RunWith(RobolectricTestRunner.class)
public class NoteSyncServerTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        context = RuntimeEnvironment.getApplication();
        ServerSession.start();
    }

    /** A note as the note editor saves it: new, not yet synced. */
    public static int writeNote(Context context, String title) {
        EcalendarTableDataBean note = new EcalendarTableDataBean();
        note.flag = 5;
        note.lineType = 1;
        note.title = title;
        note.data = "";
        return (int) CalendarDatabase.getInstance(context).insertEvent(note);
    }

    @Test
    public void twoNewNotesSyncAndTheServerKeepsBoth() throws Exception {
        ServerSession.signUp(context, "secret12");
        String uid = SyncSettings.getInstance(context).getUid();
        int milk = writeNote(context, "Buy milk");
        writeNote(context, "Call mum");

        Intent done = ServerSession.sync();
        assertEquals(2, done.getIntExtra("upload", -1));

        List<String> kept = new ArrayList<>();
        for (JsonObject record : AppServer.shared().store.list("record", r -> uid.equals(r.get("uid").getAsString()))) {
            kept.add(record.get("content").getAsString());
        }
        assertEquals(2, kept.size());
        assertTrue(kept.get(0).contains("Buy milk") || kept.get(1).contains("Buy milk"));
        assertTrue(kept.get(0).contains("Call mum") || kept.get(1).contains("Call mum"));
        // The phone's note now carries the server's id and counts as synced.
        Cursor note = CalendarDatabase.getInstance(context).getEventById(milk);
        note.moveToFirst();
        assertTrue(AppServer.shared().store.get("record", note.getString(1)) != null);
        assertEquals(1, note.getInt(3));
        note.close();
    }
}
