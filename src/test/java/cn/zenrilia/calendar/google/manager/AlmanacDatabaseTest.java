package cn.zenrilia.calendar.google.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.FileUnzipper;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.tools.almanac.AlmanacHelper;

/** The almanac day: the bundled database, unpacked as MainActivity does, gives each day its yi/ji. */
@RunWith(RobolectricTestRunner.class)
public class AlmanacDatabaseTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void eachDayGetsTheYiJiOfItsOfficerAndThePoDayItsMonthBreaker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(FileUnzipper.hasDatabase());
        FileUnzipper.unzip(app.getAssets().open("etouch_ecalendar.zip"), StoragePaths.rootDir);
        assertTrue("the unpacked database is the one MainActivity checks for", FileUnzipper.hasDatabase());
        AlmanacDatabase database = AlmanacDatabase.getInstance(app);
        assertEquals(app.getString(R.string.ini_data_version), "" + database.getVersionCode());

        CnNongLiManager lunar = new CnNongLiManager();
        Map<String, String> yiJiByOfficer = new HashMap<>();
        Set<String> distinct = new HashSet<>();
        for (int day = 1; day <= 60; day++) {
            long[] date = lunar.calGongliToNongli(2026, 11 + (day - 1) / 30, 1 + (day - 1) % 30);
            int month = (int) date[4];
            int dayIndex = (int) date[5];
            String officer = AlmanacHelper.getInstance().getJianChu(month, dayIndex);
            String[] yiJi = database.getYiJi(month, dayIndex);
            assertFalse(yiJi[0].isEmpty() || yiJi[1].isEmpty());
            String pair = yiJi[0] + "|" + yiJi[1];
            String earlier = yiJiByOfficer.put(officer, pair);
            assertTrue("a " + officer + " day keeps its officer's yi/ji", earlier == null || earlier.equals(pair));
            distinct.add(pair);
            boolean breaker = database.getJiXiong(month, dayIndex)[1].contains("月破");
            assertEquals("月破 falls on the 破 day only", "破".equals(officer), breaker);
        }
        assertEquals("the twelve officers each have their own yi/ji", 12, distinct.size());
        database.close();
    }
}
