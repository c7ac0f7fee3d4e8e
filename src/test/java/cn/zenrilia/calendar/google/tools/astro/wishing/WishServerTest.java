package cn.zenrilia.calendar.google.tools.astro.wishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ServerSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wishing garden against the stand-in server (AppServer). */
@RunWith(RobolectricTestRunner.class)
public class WishServerTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        context = RuntimeEnvironment.getApplication();
        ServerSession.start();
        ServerSession.signUp(context, "secret12");
    }

    private WishingGardenMainActivity garden() {
        return Robolectric.buildActivity(WishingGardenMainActivity.class, new Intent(context, WishingGardenMainActivity.class))
                .setup().get();
    }

    @Test
    public void aWishMadeInTheGardenGrowsThere() throws Exception {
        WishingGardenMainActivity garden = garden();
        garden.findViewById(R.id.wish_publish_layout).performClick();
        WishingPublishActivity publish = Robolectric.buildActivity(WishingPublishActivity.class,
                shadowOf(garden).getNextStartedActivity()).setup().get();
        ((EditText) publish.findViewById(R.id.content_edit_text)).setText("希望家人身体健康");
        publish.findViewById(R.id.send).performClick();
        ServerSession.until(publish::isFinishing);

        // Opened again, the garden shows the wish from the server.
        TextView wish = garden().findViewById(R.id.wish_name_text);
        ServerSession.until(() -> "希望家人身体健康".contentEquals(wish.getText()));
        // The card below the title bar shows it: the pager is not held to the title bar's height.
        assertTrue(wish.getGlobalVisibleRect(new Rect()));
        assertEquals(context.getString(R.string.only_publish_once), clickPublishAgain());
    }

    /** A second wish the same day is refused by the app itself. */
    private String clickPublishAgain() {
        WishingGardenMainActivity garden = garden();
        garden.findViewById(R.id.wish_publish_layout).performClick();
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }
}
