package cn.zenrilia.calendar.google.module.main.ui;

import static cn.zenrilia.calendar.google.ScreenTexts.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;

/** The main screen's tab bar: a tap on a tab shows its page and hides the others. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void eachTabShowsItsPage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals("eCalendarFragment", activity.getCurrentTab());
        // The first-run 上滑查看详情 guide sits below the month's weekday header, not over it.
        View week = activity.findViewById(R.id.week_header_title_view);
        int[] weekAt = new int[2];
        int[] guideAt = new int[2];
        week.getLocationInWindow(weekAt);
        activity.findViewById(R.id.guide_view).getLocationInWindow(guideAt);
        assertTrue(guideAt[1] >= weekAt[1] + week.getHeight());
        // The unselected 我的 reads on the tab bar.
        TextView mine = (TextView) find(activity.getWindow().getDecorView(), activity.getString(R.string.main_tab_mine));
        assertTrue(ColorUtils.calculateContrast(mine.getCurrentTextColor(), ((ColorDrawable) activity.findViewById(R.id.tab_layout_bg).getBackground()).getColor()) >= 4.5);
        String[][] tabs = {{"huangLiFragment", activity.getString(R.string.main_tab_huangli)},
                {"weatherFragment", activity.getString(R.string.main_tab_weather)},
                {"todayFragment", activity.getString(R.string.string_7f1002d8)},
                {"findFragment", activity.getString(R.string.main_tab_mine)},
                {"eCalendarFragment", activity.getString(R.string.main_tab_calendar)}};
        for (String[] tab : tabs) {
            View label = find(activity.getWindow().getDecorView(), tab[1]);
            assertNotNull(tab[1], label);
            View tabView = label;
            while (!tabView.hasOnClickListeners()) {
                tabView = (View) tabView.getParent();
            }
            tabView.performClick();
            idle();
            assertEquals(tab[0], activity.getCurrentTab());
            Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(tab[0]);
            assertNotNull(tab[0], shown);
            assertTrue(tab[0], shown.isAdded() && !shown.isHidden());
            for (String[] other : tabs) {
                Fragment page = activity.getSupportFragmentManager().findFragmentByTag(other[0]);
                if (page != null && page != shown) {
                    assertFalse(other[0] + " hidden while " + tab[0] + " shows", page.isVisible());
                }
            }
        }
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(10);
        }
    }
}
