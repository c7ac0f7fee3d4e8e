package cn.zenrilia.calendar.google.core.fortune;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.sync.SyncSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The membership check: nothing grants it but a paid state the server reported for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class VipStateTest {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private Context context;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aNewInstallIsNotAMemberAndALoggedOutStateIsIgnored() {
        FortuneManager manager = FortuneManager.getInstance();
        assertFalse(manager.isPromotionActiveSafe());

        manager.saveSyncState(1, System.currentTimeMillis() + DAY);
        assertFalse(manager.isPromotionActive());
        assertTrue(AccountPrefs.getInstance(context).getVipStatus() != 1);
    }

    @Test
    public void membershipHoldsOnlyUntilItsExpiry() {
        SyncSettings.getInstance(context).setUid("u42");
        FortuneManager manager = FortuneManager.getInstance();

        manager.saveSyncState(1, System.currentTimeMillis() - DAY);
        assertFalse(manager.isPromotionActive());

        manager.saveSyncState(1, System.currentTimeMillis() + DAY);
        assertTrue(manager.isPromotionActive());

        // An unknown status is not stored; a lapsed membership (0) ends it.
        manager.saveSyncState(5, System.currentTimeMillis() + DAY);
        assertTrue(manager.isPromotionActive());
        manager.saveSyncState(0, System.currentTimeMillis() + DAY);
        assertFalse(manager.isPromotionActive());
    }
}
