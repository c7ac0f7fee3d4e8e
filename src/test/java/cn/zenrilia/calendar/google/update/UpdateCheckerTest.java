package cn.zenrilia.calendar.google.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.LocalServer;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.api.ApiUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The update check the main screen runs once a day. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    private static final String NEWER = "<resp><status>1000</status><vc>812</vc><vn>8.1.2</vn><vd>Fixes</vd>"
            + "<url>http://apk.example/c.apk</url><lv>800</lv><title>New version</title></resp>";
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Dialog check(LocalServer server) throws InterruptedException {
        server.answer("/api/ckver", NEWER);
        ApiUrls.useServer(server.url());
        new UpdateChecker().checkUpdate(activity);
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewerVersionIsOfferedAndRemembered() throws Exception {
        try (LocalServer server = new LocalServer()) {
            Dialog dialog = check(server);
            assertTrue(dialog instanceof UpdateDialog);
            assertTrue(dialog.isShowing());
            assertEquals("New version", ((TextView) dialog.findViewById(R.id.update_dialog_title)).getText().toString());
            // This build is below the server's minimum level (800), so the update can't be put off.
            assertEquals(View.GONE, dialog.findViewById(R.id.close).getVisibility());

            InstallRecorder recorder = InstallRecorder.getInstance(activity);
            assertEquals("8.1.2", recorder.getNeedUpdateCode());
            assertTrue(recorder.isNeedCheckUpdate());
        }
    }

    @Test
    public void laterPutsOffAnUpdateThatCanWait() {
        UpdateResult info = new UpdateResult();
        info.versionCode = 812;
        info.versionName = "8.1.2";
        info.url = "http://apk.example/c.apk";
        UpdateDialog dialog = new UpdateDialog(activity, 1);
        dialog.bindInfo(info);
        dialog.show();
        dialog.findViewById(R.id.save_later).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theServerIsAskedAtMostOnceADay() throws Exception {
        InstallRecorder.getInstance(activity).setUpdateTime(System.currentTimeMillis() - 60 * 60 * 1000);
        try (LocalServer server = new LocalServer()) {
            assertEquals(null, check(server));
            assertTrue(server.requests.isEmpty());
        }
    }
}
