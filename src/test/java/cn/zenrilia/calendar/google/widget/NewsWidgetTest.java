package cn.zenrilia.calendar.google.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ScreenTexts;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.settings.config.ConfigureNewsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class NewsWidgetTest {

    @Test
    public void aPlacedNewsWidgetIsNotBlank() throws Exception {
        AppState.reset();
        Context context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int id = widgets.createWidget(WidgetNews4x2.class, R.layout.appwidget_08_news_4x2);
        // The launcher opens the widget's configuration; the user confirms the style.
        ConfigureNewsActivity configure = Robolectric.buildActivity(ConfigureNewsActivity.class,
                new Intent(context, ConfigureNewsActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        configure.findViewById(R.id.dialogRight).performClick();
        String shown = ScreenTexts.texts(widgets.getViewFor(id));
        assertTrue(shown, shown.contains("资讯"));
    }

    @Test
    public void eachHeadlineOpensItsOwnPostAndMoreTheNewsTab() throws Exception {
        AppState.reset();
        System.setProperty("calendar.server", AppServer.shared().url());
        ApiUrls.useServer(AppServer.shared().url());
        Application context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int id = widgets.createWidget(WidgetNews4x2.class, R.layout.appwidget_08_news_4x2);
        Robolectric.buildActivity(ConfigureNewsActivity.class, new Intent(context, ConfigureNewsActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get().findViewById(R.id.dialogRight).performClick();
        // The configuration puts up the news frame; the widget then redraws it with the server's headlines.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && widgets.getViewFor(id).findViewById(R.id.ll_news2) == null; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // The three parts of the widget (both headlines, then 更多), each tapped as the launcher does.
        List<String> opened = new ArrayList<>();
        for (int part : new int[]{R.id.ll_news1, R.id.ll_news2, R.id.btn_more_news}) {
            widgets.getViewFor(id).findViewById(part).performClick();
            Intent started = shadowOf(context).getNextStartedActivity();
            opened.add(started.getStringExtra("title") + "/" + started.getStringExtra("tab_id"));
        }
        View shown = widgets.getViewFor(id);
        assertEquals(Arrays.asList(((TextView) shown.findViewById(R.id.tv_news1_title)).getText() + "/null",
                ((TextView) shown.findViewById(R.id.tv_news2_title)).getText() + "/null", "null/1"), opened);
    }

    @After
    public void tearDown() {
        System.clearProperty("calendar.server");
    }
}
