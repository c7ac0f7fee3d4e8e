package cn.zenrilia.calendar.google.module.pgc.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.time.Duration;
import java.util.Collections;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.LocalServer;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoBean;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.mvp.ui.TodayDataCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** An author's page. */
@RunWith(RobolectricTestRunner.class)
public class TodayVideoAuthorActivityTest {

    @Test
    public void aClosedAuthorPageGetsNoMoreVideos() throws Exception {
        AppState.reset();
        TodayDataCache.instance = null;
        try (LocalServer server = new LocalServer()) {
            ApiUrls.useServer(server.url());
            Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
            TodayVideoAuthorActivity.start(feed, "u42", "Tea Master", null);
            ActivityController<TodayVideoAuthorActivity> opened = Robolectric.buildActivity(TodayVideoAuthorActivity.class,
                    shadowOf(feed).getNextStartedActivity()).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            WeRefreshRecyclerView list = opened.get().findViewById(R.id.refresh_recycler_view);
            BaseQuickAdapter<?, ?> videos = (BaseQuickAdapter<?, ?>) list.getRecyclerView().getAdapter();
            int shown = videos.getData().size();
            // The user leaves the page; a later author video load must not reach it.
            opened.pause().stop().destroy();
            TodayDataCache.getInstance().notifyVideosLoaded("category_author", Collections.singletonList(new TodayVideoBean()), 5);
            assertEquals(shown, videos.getData().size());
        }
    }
}
