package cn.zenrilia.calendar.google.tools.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.LocalServer;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.api.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The life feed's tab pages follow the tabs the server gives, none included. */
@RunWith(RobolectricTestRunner.class)
public class LifeTabFragmentTest {
    private static final String HEADLINE = "/peacock/api/zhwnl/v4/headline";

    @Test
    public void aRefreshWithNoTabsLeavesNoPages() throws Exception {
        AppState.reset();
        try (LocalServer server = new LocalServer()) {
            ApiUrls.useServer(server.url());
            server.answer(HEADLINE, "{\"status\":1000,\"data\":{\"tab_id\":1,\"tab\":[{\"id\":1,\"name\":\"头条\"},{\"id\":2,\"name\":\"养生\"}],\"list\":[]}}");
            assertEquals(2, open().getCount());

            // Opened again: the kept tabs show first, then the server's answer has none.
            server.answer(HEADLINE, "{\"status\":1000,\"data\":{\"tab\":[],\"list\":[]}}");
            assertEquals(0, open().getCount());
        }
    }

    @Test
    public void theSameTabsAnsweredAgainKeepTheirPages() throws Exception {
        AppState.reset();
        try (LocalServer server = new LocalServer()) {
            ApiUrls.useServer(server.url());
            server.answer(HEADLINE, "{\"status\":1000,\"data\":{\"tab_id\":1,\"tab\":[{\"id\":1,\"name\":\"头条\"},{\"id\":2,\"name\":\"养生\"}],\"list\":[]}}");
            open();

            // Opened again on screen: the kept tabs show first, then the server gives the same
            // tabs; the user then swipes to the second one.
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            LifeTabFragment tabs = new LifeTabFragment();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs).commitNow();
            for (int i = 0; i < 20; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            ViewPager pager = (ViewPager) tabs.getView().findViewById(R.id.tab_view_pager);
            pager.setCurrentItem(1, false);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(1).isAdded());
        }
    }

    /** The feed's tab page as LifeTabActivity's panel hosts it; its pager's adapter once loaded. */
    private static androidx.viewpager.widget.PagerAdapter open() throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        LifeTabFragment tabs = new LifeTabFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs).commitNow();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return ((ViewPager) tabs.getView().findViewById(R.id.tab_view_pager)).getAdapter();
    }
}
