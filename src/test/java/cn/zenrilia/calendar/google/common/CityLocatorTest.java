package cn.zenrilia.calendar.google.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.LocalServer;
import cn.zenrilia.calendar.google.bean.CityInfo;
import cn.zenrilia.calendar.google.common.api.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Searching a city by name when adding one to the weather city list. */
@RunWith(RobolectricTestRunner.class)
public class CityLocatorTest {
    private final List<CityInfo> found = new ArrayList<>();
    private int failures;

    private final CityLocator.SearchCallback callback = new CityLocator.SearchCallback() {
        @Override
        public void onSuccess(ArrayList<CityInfo> results) {
            found.addAll(results);
        }

        @Override
        public void onFailure() {
            failures++;
        }
    };

    private void search(LocalServer server, String answer) {
        server.answer("/Ecalender/api/sign/city", answer);
        ApiUrls.useServer(server.url());
        CityLocator.release();
        assertNull(CityLocator.getInstance(RuntimeEnvironment.getApplication())
                .searchCity(CityLocator.searchType, "Pudong", "", "", callback, null, false));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void aSearchAnswerListsTheCitiesFound() throws Exception {
        try (LocalServer server = new LocalServer()) {
            search(server, "{\"status\":1000,\"data\":[{\"name\":\"Pudong\",\"prov\":\"Shanghai\",\"cityid\":\"101020600\","
                    + "\"upper\":\"Shanghai\"},{\"name\":\"Pudong New Area\",\"cityid\":\"101020601\"}]}");
            assertTrue(server.requests.get(0).contains("keyword=Pudong"));
            assertEquals(2, found.size());
            assertEquals("101020600", found.get(0).cityId);
            assertEquals("Shanghai", found.get(0).province);
            assertEquals("", found.get(1).province);
            assertEquals(0, failures);
        }
    }

    @Test
    public void noCityOrARefusalIsReportedAsNoResult() throws Exception {
        try (LocalServer server = new LocalServer()) {
            search(server, "{\"status\":1000,\"data\":[]}");
            search(server, "{\"status\":1002}");
            search(server, "not json");
            assertEquals(3, failures);
            assertTrue(found.isEmpty());
        }
    }
}
