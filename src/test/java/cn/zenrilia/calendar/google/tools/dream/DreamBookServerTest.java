package cn.zenrilia.calendar.google.tools.dream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.bean.IdNamePair;
import cn.zenrilia.calendar.google.manager.DreamDatabase;
import jallalor.mobi.market.download.DownloadMarketService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The dream book against the stand-in server (AppServer): downloaded on first open, then searched. */
@RunWith(RobolectricTestRunner.class)
public class DreamBookServerTest {

    @Test
    public void theFirstOpenDownloadsTheBookAndASearchFindsAWordInIt() throws Exception {
        AppState.reset();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DreamDatabase.getInstance(app).close();
        ServerSession.start();

        // The dream tool as its card opens it; on Wi-Fi the book downloads at once.
        DreamActivity dream = Robolectric.buildActivity(DreamActivity.class, new Intent(app, DreamActivity.class)).setup().get();
        ServerSession.until(() -> shadowOf(app).peekNextStartedService() != null);
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadMarketService.class.getName(), download.getComponent().getClassName());
        ServiceController<DownloadMarketService> downloads = Robolectric.buildService(DownloadMarketService.class, download)
                .create().startCommand(0, 1);
        LinearLayout categories = dream.findViewById(R.id.dream_grid_ll);
        ServerSession.until(() -> categories.getChildCount() > 0);
        // The book's four headings, three to a row.
        assertEquals(2, categories.getChildCount());

        ((EditText) dream.findViewById(R.id.search_edt)).setText("猫");
        dream.findViewById(R.id.dream_page_recent_search).performClick();
        Intent search = shadowOf(dream).getNextStartedActivity();
        DreamSearchActivity result = Robolectric.buildActivity(DreamSearchActivity.class, search).setup().get();
        ListView list = result.findViewById(R.id.lv_result);
        ServerSession.until(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("梦见猫", ((IdNamePair) list.getAdapter().getItem(0)).label);
        downloads.destroy();
    }
}
