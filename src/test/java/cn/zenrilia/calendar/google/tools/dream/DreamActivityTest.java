package cn.zenrilia.calendar.google.tools.dream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.LocalServer;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.manager.DreamDatabase;
import jallalor.mobi.market.download.DownloadMarketService;
import jallalor.mobi.market.download.DownloadTaskManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The dream tool's first open on a mobile network: it asks before downloading the dream book. */
@RunWith(RobolectricTestRunner.class)
public class DreamActivityTest {

    @Test
    public void theFirstOpenOnMobileDataAsksThenDownloadsTheBook() throws Exception {
        AppState.reset();
        Application app = RuntimeEnvironment.getApplication();
        DreamDatabase.getInstance(app).close();
        try (LocalServer server = new LocalServer()) {
            String book = server.url() + "/lizhi/files/dream/etouch_dream.zip";
            server.answer("/lizhi/api/dream/down", "{\"status\":1000,\"data\":{\"url\":\"" + book + "\",\"version_id\":1}}");
            ApiUrls.useServer(server.url());
            Robolectric.buildActivity(DreamActivity.class, new Intent(app, DreamActivity.class)).setup();
            Dialog ask = ShadowDialog.getLatestDialog();
            TextView confirm = ask.findViewById(R.id.btn_first);
            assertEquals("下载", confirm.getText().toString());

            confirm.performClick();
            for (int i = 0; i < 100 && shadowOf(app).peekNextStartedService() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertEquals(DownloadMarketService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
            assertEquals(book, DownloadTaskManager.findTask(book).key);
        }
    }
}
