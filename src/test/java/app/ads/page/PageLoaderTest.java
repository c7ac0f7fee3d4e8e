package app.ads.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ad.cache.AdDatabase;
import app.ad.cache.AppLogger;
import app.content.ContentItem;
import app.content.ContentPage;
import cn.torralor.exitpage.common.AdPreferences;
import cn.zenrilia.calendar.google.AppState;

/** The ad cache: a page saved from the ad server is served offline until its views are used up. */
@RunWith(RobolectricTestRunner.class)
public class PageLoaderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AdDatabase cache;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        // Offline, so the loader answers from the cache only.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AdPreferences preferences = AdPreferences.getInstance(app);
        preferences.setConstantAdParams("{\"appid\":\"1\",\"publisher\":\"p\"}");
        preferences.setAdDataUpdated(true);
        cache = AdDatabase.getInstance(app);
        // The manifest carries no UMENG_CHANNEL meta-data yet; a channel set here comes first.
        AppLogger.channel = "test";
    }

    private ContentItem ad(long id, String title, int limitView, long limitTime) {
        ContentItem item = new ContentItem();
        item.id = id;
        item.key = "list";
        item.keyName = "";
        item.title = title;
        item.page = 1;
        item.totalPage = 2;
        item.limitView = limitView;
        item.limitTime = limitTime;
        item.data = "{\"images\":\"a.png,b.png\"}";
        return item;
    }

    private String titles(ContentPage page) {
        StringBuilder titles = new StringBuilder();
        for (Object item : page.items) {
            titles.append(((ContentItem) item).title).append(';');
        }
        return titles.toString();
    }

    @Test
    public void aSavedPageIsServedOfflineAndASecondSaveReplacesTheAd() {
        cache.saveAd(ad(11, "Weather app", 0, 3600000L), "2");
        cache.saveAd(ad(12, "Note app", 0, 3600000L), "2");
        cache.saveAd(ad(11, "Weather app 2", 0, 3600000L), "2");

        ContentPage page = new PageLoader(app).getPage("2", null, "1");
        assertEquals("Note app;Weather app 2;", titles(page));
        assertEquals(2, page.totalPage);
        assertEquals("a.png,b.png", ((ContentItem) page.items.get(0)).images);
        // Nothing is cached for another slot.
        assertNull(new PageLoader(app).getPage("9", null, "1"));
    }

    @Test
    public void anAdLeavesTheCacheAfterItsViewsAndComesBackWhenItsWindowHasPassed() throws Exception {
        cache.saveAd(ad(21, "Short window", 2, 1L), "3");
        cache.saveAd(ad(22, "Long window", 1, 3600000L), "3");
        for (int id : new int[]{21, 21, 22}) {
            cache.incrementUgc(id, 0);
        }
        assertEquals("", titles(new PageLoader(app).getPage("3", null, "1")));

        Thread.sleep(5);
        cache.resetExpired();
        assertEquals("Short window;", titles(new PageLoader(app).getPage("3", null, "1")));
    }

    @Test
    public void aSavedPageIsServedWhenNoAdParamsAreStored() {
        AdPreferences.getInstance(app).setConstantAdParams("");
        cache.saveAd(ad(41, "Clock app", 0, 3600000L), "4");
        assertEquals("Clock app;", titles(new PageLoader(app).getPage("4", null, "1")));
    }
}
