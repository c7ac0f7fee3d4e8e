package cn.zenrilia.calendar.google.settings;

import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.settings.config.ConfigureNewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigureBaseActivityTest {

    /** A widget's configure screen: the picked style's name reads on the white page. */
    @Test
    public void thePickedStyleReads() throws Exception {
        AppState.reset();
        ConfigureNewsActivity configure = Robolectric.buildActivity(ConfigureNewsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConfigureNewsActivity.class)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1)).setup().get();
        configure.findViewById(R.id.rl_tip_two).performClick();
        TextView picked = configure.findViewById(R.id.tv_style_two);
        assertTrue(ColorUtils.calculateContrast(picked.getCurrentTextColor(), Color.WHITE) >= 4.5);
    }
}
