package jallalor.mobi.market.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.LocalServer;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.update.UpdateChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The market download service's bookkeeping: queued tasks, retries, and the installs it launches. */
@RunWith(RobolectricTestRunner.class)
public class DownloadMarketServiceTest {

    private static final String URL = "https://example.com/apps/compass.apk?v=2";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        DownloadTaskManager.tasks.clear();
    }

    @Test
    public void aQueuedDownloadIsKeptOnceAndAFailedOneIsResetWhenQueuedAgain() {
        DownloadMarketService.queueVisibleDownload(app, "Compass", false, "", URL, "");
        assertEquals(DownloadMarketService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        DownloadMarketService.queueVisibleDownload(app, "Compass", false, "", URL, "");
        DownloadMarketService.queueVisibleDownload(app, "Notes", false, "", "https://example.com/notes.apk", "");

        assertEquals(2, DownloadTaskManager.tasks.size());
        DownloadTask compass = DownloadTaskManager.findTask(URL);
        assertEquals("Compass", compass.name);
        assertEquals(1, compass.state);
        // Each task gets the next notification id.
        assertEquals(compass.downloadId + 1, DownloadTaskManager.findTask("https://example.com/notes.apk").downloadId);
        // The file is named after the last path segment, without the query.
        assertEquals("compass.apk", DownloadTaskManager.buildDownloadPath(URL).replaceAll(".*/", ""));

        DownloadTaskManager.setDownloadedBytes(URL, 300);
        DownloadTaskManager.setStatus(URL, 404);
        DownloadMarketService.queueVisibleDownload(app, "Compass", false, "", URL, "");
        assertEquals(0, compass.status);
        assertEquals(0, compass.downloadedBytes);
        assertEquals(2, DownloadTaskManager.tasks.size());

        assertEquals(true, DownloadTaskManager.removeTask(URL));
        assertEquals(false, DownloadTaskManager.removeTask(URL));
        assertEquals("", DownloadTaskManager.findTask(URL).key);
    }

    @Test
    public void aDownloadedAppIsOpenedOnceWhenItIsFirstInstalled() throws Exception {
        String pkg = "com.example.compass";
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // What the service stores once the apk is downloaded.
        InstallTracker.getInstance(app).record(URL, pkg, 1024, pkg, System.currentTimeMillis(), 0L);

        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
        new DownLoadMarketReceiver().onReceive(app, added);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(pkg, opened.getComponent().getPackageName());

        // The record is dropped, so a later install of the same package opens nothing.
        new DownLoadMarketReceiver().onReceive(app, added);
        assertNull(shadowOf(app).getNextStartedActivity());
        // A package this service never downloaded is left alone.
        new DownLoadMarketReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other")));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theUpdateDownloadedFromTheUpdateDialogIsReadyToInstall() throws Exception {
        AppState.reset();
        try (LocalServer server = new LocalServer()) {
            server.answer("/api/ckver", "<resp><status>1000</status><vc>812</vc><vn>8.1.2</vn><vd>Fixes</vd><url>"
                    + server.url() + "/c.apk</url><lv>1</lv><title>New version</title></resp>");
            server.answer("/c.apk", "apk");
            ApiUrls.useServer(server.url());
            Activity main = Robolectric.buildActivity(Activity.class).setup().get();
            new UpdateChecker().checkUpdate(main);
            for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && ShadowDialog.getLatestDialog() == null; ) {
                idle();
            }
            ShadowDialog.getLatestDialog().findViewById(R.id.save_confirm).performClick();
            Robolectric.buildService(DownloadMarketService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && !ShadowToast.showedToast("下载完成，准备安装"); ) {
                idle();
            }
            assertTrue(ShadowToast.showedToast("下载完成，准备安装"));
        }
    }

    @Test
    public void dismissingOneDownloadsNotificationKeepsTheOtherDownload() throws Exception {
        AppState.reset();
        String notes = "https://example.com/notes.apk";
        DownloadMarketService.queueVisibleDownload(app, "Compass", false, "", URL, "");
        DownloadMarketService.queueVisibleDownload(app, "Notes", false, "", notes, "");
        for (DownloadTask task : DownloadTaskManager.tasks) {
            task.status = 1;
            task.contentLength = 100;
        }
        Robolectric.buildService(DownloadMarketService.class).create();
        // The service's tick puts up a progress notification for each running download.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        DownloadTaskManager.findTask(URL).notification.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", DownloadTaskManager.findTask(URL).key);
        assertEquals(notes, DownloadTaskManager.findTask(notes).key);
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
