package cn.zenrilia.calendar.google.tools.life.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;

/** Interaction ads are capped by the show times kept in the calendar database. */
@RunWith(RobolectricTestRunner.class)
public class InteractionAdSelectorTest {

    private static final long HOUR = 3600 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();

    private AdDexBean ad(long id, int priority) {
        AdDexBean ad = new AdDexBean();
        ad.id = id;
        ad.priority = priority;
        return ad;
    }

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void theHighestPriorityAdNotShownTodayIsPicked() {
        CalendarDatabase db = CalendarDatabase.getInstance(app);
        db.clearSplashTimes();
        long now = System.currentTimeMillis();
        // By default an ad shows once a day: the top ad was shown a second ago.
        db.insertSplashTime(101, now - 1000);
        AdDexBean picked = InteractionAdSelector.selectAd(app,
                new ArrayList<>(Arrays.asList(ad(102, 1), ad(101, 5), ad(103, 3))));
        assertEquals(103, picked.id);
        assertEquals(now - 1000, db.getLastSplashTime());
        assertEquals(Arrays.asList(now - 1000), db.getSplashTimes(101));
        assertNull(InteractionAdSelector.selectAd(app, new ArrayList<>()));
    }

    @Test
    public void showsCountWithinTheWindowAndOlderOnesAreCleared() {
        CalendarDatabase db = CalendarDatabase.getInstance(app);
        db.clearSplashTimes();
        long now = System.currentTimeMillis();
        AdDexBean twice = ad(201, 0);
        twice.limitView = 2;
        twice.limitTime = 2 * HOUR;
        db.insertSplashTime(201, now - 2000);
        assertTrue(InteractionAdSelector.shouldShow(app, twice));
        db.insertSplashTime(201, now - 1000);
        assertFalse(InteractionAdSelector.shouldShow(app, twice));

        AdDexBean perMinute = ad(202, 0);
        perMinute.limitView = 1;
        perMinute.limitTime = 60000;
        db.insertSplashTime(202, now - 2 * 60000);
        assertTrue(InteractionAdSelector.shouldShow(app, perMinute));
        assertEquals(0, db.getSplashTimes(202).size());
        // Records from before today are dropped whatever the window.
        AdDexBean daily = ad(203, 0);
        daily.limitTime = 7 * 24 * HOUR;
        db.insertSplashTime(203, now - 24 * HOUR - 1000);
        assertTrue(InteractionAdSelector.shouldShow(app, daily));
        assertEquals(0, db.getSplashTimes(203).size());
    }
}
