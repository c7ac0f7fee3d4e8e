package cn.torralor.exitpage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ad.cache.AdDatabase;
import app.content.ContentItem;
import cn.torralor.exitpage.common.AdPreferences;
import cn.zenrilia.calendar.google.AppState;

/** The exit page shows the cached "next" apps in a grid; a tap hands on the app's link. */
@RunWith(RobolectricTestRunner.class)
public class ExitPageTest {

    private void cacheNextApp(Activity activity, long id, String title, String url) {
        ContentItem item = new ContentItem();
        item.id = id;
        item.key = "next";
        item.keyName = "";
        item.title = title;
        item.iconUrl = "";
        item.actionUrl = url;
        item.page = 0;
        AdDatabase.getInstance(activity).saveAd(item, "1");
    }

    private GridView loadedGrid(ExitPage page) throws InterruptedException {
        GridView grid = (GridView) page.getChildAt(0);
        // The apps are read on a background thread, then handed to the main thread.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && grid.getAdapter() == null; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return grid;
    }

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void theCachedNextAppsAreListedAndATapHandsOnTheirLink() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        cacheNextApp(activity, 31, "Compass", "https://example.com/compass");
        cacheNextApp(activity, 32, "Notes", "https://example.com/notes");

        ExitPage page = new ExitPage(activity);
        final List<Object> tapped = new ArrayList<>();
        page.setClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { tapped.add(v.getTag()); }
        });
        GridView grid = loadedGrid(page);
        assertEquals(2, grid.getAdapter().getCount());
        View second = grid.getAdapter().getView(1, null, grid);
        assertEquals("Notes", ((TextView) ((android.view.ViewGroup) second).getChildAt(1)).getText().toString());

        grid.performItemClick(second, 1, 1);
        assertEquals(List.of("https://example.com/notes"), tapped);

        // Without a listener the link itself is opened.
        page.setClickListener(null);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/compass", opened.getDataString());
    }

    @Test
    public void theDetailDialogOfAnApkOpensWithoutItsImageFiles() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContentItem item = new ContentItem();
        item.title = "Compass";
        item.iconUrl = "";
        item.actionUrl = "https://example.com/compass.apk";
        AppDetailDialog dialog = new AppDetailDialog(activity, item, "home", new ImageLoader(activity, true));
        dialog.show();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aListHiddenAndClosedBeforeItsTimerStartedAddsNoStayTime() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ExitPageView list = new ExitPageView(activity, "home");
        content.addView(list);
        list.setVisibility(View.GONE);
        content.removeView(list);
        assertEquals(0, AdPreferences.getInstance(activity).getStayTime());
    }
}
