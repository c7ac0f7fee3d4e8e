package cn.zenrilia.calendar.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.tools.almanac.QueryYiJiActivity;
import cn.zenrilia.calendar.google.tools.astro.wishing.WishingGardenMainActivity;
import cn.zenrilia.calendar.google.tools.calculate.CalculateActivity;
import cn.zenrilia.calendar.google.tools.cycle.MCActivity;
import cn.zenrilia.calendar.google.tools.record.UGCDataListActivity;

/** The mine page's tools are app links; DealIntentActivity opens the screen each one names (a page, through the start screen). */
@RunWith(RobolectricTestRunner.class)
public class DealIntentActivityTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void theMinePagesToolsOpenTheirScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        click(main, main.getString(R.string.main_tab_mine));
        Object[][] tools = {{"日期计算", CalculateActivity.class}, {"吉日查询", QueryYiJiActivity.class},
                {"生理规律", MCActivity.class}, {"许愿花园", WishingGardenMainActivity.class},
                {"节日节气", UGCDataListActivity.class}};
        for (Object[] tool : tools) {
            click(main, (String) tool[0]);
            Intent link = shadowOf(main).getNextStartedActivity();
            assertEquals(tool[0] + "", DealIntentActivity.class.getName(), link.getComponent().getClassName());
            Activity deal = Robolectric.buildActivity(DealIntentActivity.class, link).setup().get();
            Intent screen = shadowOf(deal).getNextStartedActivity();
            assertEquals(tool[0] + "", ((Class<?>) tool[1]).getName(), screen.getComponent().getClassName());
        }
    }

    /** Links that name a page open it through the start screen: a calendar day, an almanac day, fortune, weather. */
    @Test
    public void linksOpenThePageTheyNameThroughTheStartScreen() throws Exception {
        assertTrue(shows(throughStart("calapp://calendar?date=20260217"), "2026年02月"));
        assertTrue(shows(throughStart("zhwnl://almanac?date=20261225&type=1"), "2026年12月25日"));
        assertTrue(shows(throughStart("calapp://fortune"), "点灯祈福"));
        assertTrue(throughStart("calapp://weather").getSupportFragmentManager().findFragmentByTag("weatherFragment").isVisible());
    }

    /** A share link without anything to share opens no dialog, so the link's screen closes. */
    @Test
    public void aShareLinkWithoutAQueryCloses() throws Exception {
        Activity deal = Robolectric.buildActivity(DealIntentActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("calapp://tools/share"))).setup().get();
        assertTrue(deal.isFinishing());
    }

    private static MainActivity throughStart(String url) throws Exception {
        Activity deal = Robolectric.buildActivity(DealIntentActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        Activity start = Robolectric.buildActivity(ECalendar.class, shadowOf(deal).getNextStartedActivity()).setup().get();
        for (int round = 0; round < 40; round++) {
            idle();
            Dialog terms = ShadowDialog.getLatestDialog();
            if (terms != null && terms.isShowing() && terms.findViewById(R.id.ok) != null) {
                terms.findViewById(R.id.ok).performClick();
            }
            Intent next = shadowOf(start).getNextStartedActivity();
            if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                String[] names = next.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                shadowOf(start.getApplication()).grantPermissions(names);
                shadowOf(start).receiveResult(next, Activity.RESULT_OK, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
            } else if (next != null) {
                assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
                MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
                idle();
                return main;
            }
        }
        throw new AssertionError("the start screen went nowhere: " + url);
    }

    private static boolean shows(Activity activity, String text) {
        List<View> found = new ArrayList<>();
        find(activity.getWindow().getDecorView(), text, found);
        return found.stream().anyMatch(View::isShown);
    }

    /** Taps the first view showing the text that sits in something tappable (a title may repeat it). */
    private static void click(Activity activity, String text) throws InterruptedException {
        List<View> found = new ArrayList<>();
        find(activity.getWindow().getDecorView(), text, found);
        for (View view : found) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    v.performClick();
                    idle();
                    return;
                }
            }
        }
        fail("nothing to tap shows " + text);
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(10);
        }
    }

    private static void find(View view, String text, List<View> found) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }
}
