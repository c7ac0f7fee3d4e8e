package cn.zenrilia.calendar.google.tools.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.zenrilia.calendar.google.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Sharing a day's page to another app from the share sheet. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Test
    public void otherAppsGetTheTitleAndLink() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialog dialog = new ShareDialog(activity);
        dialog.setShareContent("中华万年历——黄历", "2024年2月10日的时辰宜忌", "", "http://share.calendar.example/wnl/index.html?d=20240210");
        dialog.show();

        dialog.findViewById(R.id.share_other_layout).performClick();

        Intent sent = null;
        for (int i = 0; i < 50 && sent == null; i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            sent = Shadows.shadowOf(application).getNextStartedActivity();
        }
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("中华万年历——黄历 链接：http://share.calendar.example/wnl/index.html?d=20240210",
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
