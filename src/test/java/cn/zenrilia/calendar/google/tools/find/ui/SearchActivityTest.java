package cn.zenrilia.calendar.google.tools.find.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.time.Duration;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.LocalServer;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Searching the user's records from the mine page's search. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void aQueryWithNoHitClearsThePreviousHits() throws Exception {
        AppState.reset();
        Application app = RuntimeEnvironment.getApplication();
        for (String text : new String[]{"买牛奶", "看电影"}) {
            EcalendarTableDataBean note = new EcalendarTableDataBean();
            note.title = note.note = text;
            note.lineType = 1;
            note.subCatId = 8002;
            CalendarDatabase.getInstance(app).insertEvent(note);
        }
        try (LocalServer server = new LocalServer()) {
            server.answer("/api/keyword/search", "{\"status\":1000,\"data\":{\"url\":\"https://s.example/q\"}}");
            server.answer("/api/keyword/search/hot", "{\"status\":1000,\"data\":[{\"id\":7,\"keyword\":\"腊八节\"}]}");
            ApiUrls.useServer(server.url());
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class)).setup().get();
            BaseQuickAdapter<?, ?> results = (BaseQuickAdapter<?, ?>) search.mSearchResultRecyclerView.getAdapter();

            // The search box sits below the status-bar padding that the toolbar gets, not clipped by it.
            assertTrue(search.mSearchInputEdit.getTop() >= search.mToolBarLayout.getPaddingTop());
            search.mSearchInputEdit.setText("牛奶");
            search.mSearchInputEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            idle();
            assertEquals(1, results.getData().size());

            search.mSearchInputEdit.setText("火星");
            search.mSearchInputEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            idle();
            assertEquals(0, results.getData().size());
            // With no record found, the keyword's web search opens at once.
            Intent web = shadowOf(search).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals("https://s.example/q", web.getStringExtra("webUrl"));

            // A tapped hot word asks for its page (location hot) and opens it.
            search.mSearchHotBoxView.getChildAt(0).performClick();
            idle();
            assertEquals("https://s.example/q", shadowOf(search).getNextStartedActivity().getStringExtra("webUrl"));
            assertTrue(server.requests.get(server.requests.size() - 1).contains("\"location\":\"hot\""));
        }
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
