package cn.zenrilia.calendar.google.tools.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.tools.life.LifePublishActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Sharing a day's page to another app from the share sheet. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void otherAppsGetTheTitleAndLink() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialog dialog = new ShareDialog(activity);
        dialog.setShareContent("中华万年历——黄历", "2024年2月10日的时辰宜忌", "", "http://share.calendar.example/wnl/index.html?d=20240210");
        dialog.show();

        dialog.findViewById(R.id.share_other_layout).performClick();

        Intent sent = null;
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && sent == null; ) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            sent = Shadows.shadowOf(application).getNextStartedActivity();
        }
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("中华万年历——黄历 链接：http://share.calendar.example/wnl/index.html?d=20240210",
                sent.getStringExtra(Intent.EXTRA_TEXT));

        // 生活圈 starts a new post that holds the title and link.
        dialog.show();
        dialog.findViewById(R.id.share_life_circle_layout).performClick();
        sent = null;
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && sent == null; ) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            sent = Shadows.shadowOf(application).getNextStartedActivity();
        }
        LifePublishActivity post = Robolectric.buildActivity(LifePublishActivity.class, sent).setup().get();
        assertEquals("中华万年历——黄历 http://share.calendar.example/wnl/index.html?d=20240210",
                ((EditText) post.findViewById(R.id.notebook_life_publish_content)).getText().toString());
    }
}
