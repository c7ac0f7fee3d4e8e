package cn.zenrilia.calendar.google.tools.dream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.LocalServer;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ScreenTexts;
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
            for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && shadowOf(app).peekNextStartedService() == null; ) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertEquals(DownloadMarketService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
            assertEquals(book, DownloadTaskManager.findTask(book).key);
        }
    }

    @Test
    public void theSkinColoursTheTitleBarAndTheHeadingsAndHitsStayOnWhite() throws Exception {
        AppState.reset();
        Application app = RuntimeEnvironment.getApplication();
        DreamActivity dream = Robolectric.buildActivity(DreamActivity.class, new Intent(app, DreamActivity.class)).setup().get();
        assertEquals(Color.WHITE, ((TextView) ScreenTexts.find(dream.getWindow().getDecorView(), "周公解梦")).getCurrentTextColor());
        assertEquals(Color.WHITE, background(dream.findViewById(R.id.dream_grid_ll)));
        DreamSearchActivity search = Robolectric.buildActivity(DreamSearchActivity.class,
                new Intent(app, DreamSearchActivity.class).putExtra("searchKey", "猫")).setup().get();
        assertEquals(Color.WHITE, background(search.findViewById(R.id.lv_result)));
    }

    /** The colour that the view is drawn on: its own background or the nearest parent's. */
    private static int background(View view) {
        while (!(view.getBackground() instanceof ColorDrawable)) {
            view = (View) view.getParent();
        }
        return ((ColorDrawable) view.getBackground()).getColor();
    }
}
