package cn.zenrilia.calendar.google.module.calendar.ui;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.tools.life.LifeTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The life feed against the stand-in server (AppServer): its tabs come with the headlines. */
@RunWith(RobolectricTestRunner.class)
public class LifeTabServerTest {

    @Test
    public void theLifeFeedShowsTheServersTabs() throws Exception {
        AppState.reset();
        ServerSession.start();
        // The feed's tab page as LifeTabActivity's panel hosts it. The host is created but not
        // laid out: a feed row's layout parameters don't fit its parent yet (layouts, issue 23).
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        LifeTabFragment tabs = new LifeTabFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs).commitNow();
        ViewPager pager = tabs.getView().findViewById(R.id.tab_view_pager);
        ServerSession.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals("头条", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("养生", pager.getAdapter().getPageTitle(1).toString());
        assertEquals("文化", pager.getAdapter().getPageTitle(2).toString());
    }
}
