package cn.zenrilia.calendar.google.sync.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.LocalServer;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.LoginResult;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.sync.SyncSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void anAcceptedSignUpLogsTheUserIn() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.answer("/api/verify_code/register",
                    "{\"status\":\"1000\",\"data\":{\"uid\":\"u42\",\"acctk\":\"token-1\",\"openId\":\"o-9\"}}");
            ApiUrls.useServer(server.url());
            assertFalse(SinaLoginChecker.isLoggedIn(context));

            LoginResult result = AccountSyncHelper.loginRequest("13800000000", "secret", "2468", context);
            assertEquals("1000", result.status);
            assertTrue(server.requests.get(0).contains("phone=13800000000"));

            assertTrue(SinaLoginChecker.isLoggedIn(context));
            SyncSettings settings = SyncSettings.getInstance(context);
            assertEquals("u42", settings.getUid());
            assertEquals("token-1", settings.getAccessToken());
            assertEquals("13800000000", settings.getUserName());
            // Phone sign-up is login type 1.
            assertEquals("1", settings.getLoginType());
        }
    }

    @Test
    public void aRefusedOrUnansweredSignUpLeavesTheUserLoggedOut() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.answer("/api/verify_code/register", "{\"status\":\"1009\",\"desc\":\"wrong code\"}");
            ApiUrls.useServer(server.url());
            LoginResult refused = AccountSyncHelper.loginRequest("13800000000", "secret", "0000", context);
            assertEquals("wrong code", refused.desc);
            assertFalse(SinaLoginChecker.isLoggedIn(context));

            ApiUrls.useServer(server.url() + "/nothing");
            assertEquals("", AccountSyncHelper.loginRequest("13800000000", "secret", "2468", context).status);
            assertFalse(SinaLoginChecker.isLoggedIn(context));
        }
    }

    @Test
    public void signingOutForgetsTheAccountItsRecordsAndItsMembership() throws Exception {
        SyncSettings settings = SyncSettings.getInstance(context);
        settings.setUid("u42");
        settings.setAccessToken("token-1");
        settings.setLastSynTx(1700000000500L);
        AccountPrefs.getInstance(context).setVipStatus(1);
        EcalendarTableDataBean note = new EcalendarTableDataBean();
        note.serverId = "s100";
        note.lineType = 1;
        note.title = "Synced note";
        int id = (int) CalendarDatabase.getInstance(context).insertEvent(note);

        try (LocalServer server = new LocalServer()) {
            server.answer("/api/auth/logout", "{\"status\":\"1000\"}");
            ApiUrls.useServer(server.url());
            AccountSyncHelper.clearLocalData(context);
            assertTrue(server.requests.get(0).contains("uid=u42"));
        }

        assertFalse(SinaLoginChecker.isLoggedIn(context));
        assertEquals("", settings.getAccessToken());
        // The next account starts its sync from the beginning, with none of this one's records.
        assertEquals(0L, settings.getLastSynTx());
        // Signing out closes the database and a worker thread of its own opens it again.
        ServerSession.until(() -> CalendarDatabase.getInstance(context).getDatabase().isOpen());
        Cursor notes = CalendarDatabase.getInstance(context).getEventById(id);
        assertEquals(0, notes.getCount());
        notes.close();
        assertEquals(0, AccountPrefs.getInstance(context).getVipStatus());
    }
}
