package cn.zenrilia.calendar.google.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ScreenTexts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The about page: its rows say what they open; the network check shows only after the hidden info dialog. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void theMarketRowOpensTheAppsMarketPageAndTheNetworkCheckWaitsForTheInfoDialog() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View rows = (View) about.findViewById(R.id.market_layout).getParent();
        String texts = ScreenTexts.texts(rows);
        assertTrue(texts, texts.contains("|给我们评分|") && !texts.contains("立即登录") && !texts.contains("网络检测"));
        about.findViewById(R.id.market_layout).performClick();
        assertEquals("market://details?id=" + about.getPackageName(), shadowOf(about).getNextStartedActivity().getDataString());
        for (int i = 0; i < 5; i++) {
            about.findViewById(R.id.ic_launcher).performClick();
        }
        assertEquals(View.VISIBLE, about.findViewById(R.id.ll_net_check).getVisibility());
    }
}
