package cn.zenrilia.calendar.google.widget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ScreenTexts;
import cn.zenrilia.calendar.google.settings.config.ConfigureNewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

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
}
