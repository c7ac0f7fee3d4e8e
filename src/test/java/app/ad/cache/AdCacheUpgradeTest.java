package app.ad.cache;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrilia.calendar.google.AppState;

/** The ad cache database of an older version opens, upgraded to the current one. */
@RunWith(RobolectricTestRunner.class)
public class AdCacheUpgradeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void aDatabaseOfVersion15IsRebuiltAndOpens() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("jallalor_ad.db"), null);
        old.setVersion(15);
        old.close();

        SQLiteDatabase db = new AdCacheDbHelper(app).getWritableDatabase();
        assertEquals(27, db.getVersion());
        db.close();
    }
}
