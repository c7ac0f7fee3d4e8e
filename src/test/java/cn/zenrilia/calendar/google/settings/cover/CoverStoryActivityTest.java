package cn.zenrilia.calendar.google.settings.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ScreenTexts;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.module.system.ui.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 设置 → 封面故事: the server's stories show one a card, with their words, month and picture. */
@RunWith(RobolectricTestRunner.class)
public class CoverStoryActivityTest {

    @Test
    public void theStoriesShowAndTurn() throws Exception {
        AppState.reset();
        Context context = RuntimeEnvironment.getApplication();
        ServerSession.start();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(context, SettingActivity.class)).setup().get();
        settings.findViewById(R.id.button_sign).performClick();
        CoverStoryActivity stories = Robolectric.buildActivity(CoverStoryActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ViewPager pager = stories.findViewById(R.id.pager);
        ServerSession.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        assertEquals("大雪 初雪落在老城墙上|2026.12|", ScreenTexts.texts(stories.findViewById(R.id.title_textview))
                + ScreenTexts.texts(stories.findViewById(R.id.date_textview)));
        assertTrue(!stories.findViewById(R.id.empty_view).isShown());
        // The card holds the story's picture, drawn by the server in its colour, upright as the card.
        ImageView picture = pager.getChildAt(0).findViewById(R.id.item_image);
        ServerSession.until(() -> picture.getDrawable() instanceof BitmapDrawable);
        assertEquals(Color.parseColor("#5B7A99"), ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0));
        assertTrue(picture.getHeight() > picture.getWidth());

        pager.setCurrentItem(1);
        assertEquals("小雪 湖面结了第一层薄冰|", ScreenTexts.texts(stories.findViewById(R.id.title_textview)));
    }
}
