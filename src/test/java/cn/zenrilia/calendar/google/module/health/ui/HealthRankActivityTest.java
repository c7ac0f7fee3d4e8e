package cn.zenrilia.calendar.google.module.health.ui;

import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ScreenTexts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 热门排行. */
@RunWith(RobolectricTestRunner.class)
public class HealthRankActivityTest {

    @Test
    public void theUnselectedTabReadsOnTheWhitePage() throws Exception {
        AppState.reset();
        HealthRankActivity rank = Robolectric.buildActivity(HealthRankActivity.class).setup().visible().get();
        // The page opens on 热门; 最新 is the unselected tab.
        TextView latest = (TextView) ScreenTexts.find(rank.findViewById(R.id.health_rank_magic_indicator), "最新");
        assertTrue(Integer.toHexString(latest.getCurrentTextColor()),
                ColorUtils.calculateContrast(latest.getCurrentTextColor(), Color.WHITE) >= 4.5);
    }
}
