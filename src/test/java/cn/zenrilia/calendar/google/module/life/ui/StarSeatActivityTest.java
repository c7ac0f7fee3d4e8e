package cn.zenrilia.calendar.google.module.life.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ScreenTexts;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.data.FortuneApi;

import androidx.core.graphics.ColorUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StarSeatActivityTest {

    @Test
    public void theSignsFortuneShowsWithItsNameAndDatesFlipping() throws Exception {
        AppState.reset();
        ServerSession.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StarSeatActivity.startAtStarPosition(host, "life", 4);
        Activity page = Robolectric.buildActivity(StarSeatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TextView score = page.findViewById(R.id.text_score);
        ServerSession.until(() -> score.getText().length() > 0);
        // The flippers flip the sign's name and date pictures (an empty flipper divided by zero).
        assertNotNull(((ImageView) ((ViewFlipper) page.findViewById(R.id.flipper_astro)).getCurrentView()).getDrawable());
        assertNotNull(((ImageView) ((ViewFlipper) page.findViewById(R.id.flipper_date)).getCurrentView()).getDrawable());
    }

    @Test
    public void theMonthAndYearTabsShowTheirStrongAndWeakPointsAndLuckyMonth() throws Exception {
        AppState.reset();
        ServerSession.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StarSeatActivity.startAtStarPosition(host, "life", 4);
        Activity page = Robolectric.buildActivity(StarSeatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // 本月 shows its box of the strong point and lucky month; 今年 shows its box of the weak point.
        page.findViewById(R.id.tab_month).performClick();
        TextView strong = page.findViewById(R.id.month_label);
        TextView luckyMonth = page.findViewById(R.id.week_label);
        ServerSession.until(() -> strong.isShown() && strong.getText().length() > 0
                && luckyMonth.isShown() && luckyMonth.getText().toString().matches("\\d+月"));
        page.findViewById(R.id.tab_year).performClick();
        TextView weak = page.findViewById(R.id.year_label);
        ServerSession.until(() -> weak.isShown() && weak.getText().length() > 0);
    }

    @Test
    public void theYearTabShowsTheAnswersWealthWords() throws Exception {
        AppState.reset();
        ServerSession.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StarSeatActivity.startAtStarPosition(host, "life", 4);
        Activity page = Robolectric.buildActivity(StarSeatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        page.findViewById(R.id.tab_year).performClick();
        String wealth = new FortuneApi().loadDailyFortune(page, new SimpleDateFormat("yyyyMMdd").format(new Date()), "leo", "year").wealthFortune;
        TextView words = page.findViewById(R.id.text_detail_9);
        ServerSession.until(() -> words.getText().toString().equals(wealth));
        assertTrue("the 财运 words are seen: " + wealth, words.isShown());
        View ground = words;
        while (!(ground.getBackground() instanceof ColorDrawable)) ground = (View) ground.getParent();
        int behind = ((ColorDrawable) ground.getBackground()).getColor();
        assertTrue(ColorUtils.calculateContrast(words.getCurrentTextColor(), behind) >= 4.5);
    }

    @Test
    public void theShareButtonOpensTheShareCard() throws Exception {
        AppState.reset();
        ServerSession.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StarSeatActivity.startAtStarPosition(host, "life", 4);
        Activity page = Robolectric.buildActivity(StarSeatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TextView words = page.findViewById(R.id.text_detail_1);
        ServerSession.until(() -> words.getText().length() > 0);
        ImageView share = page.findViewById(R.id.id_7f091232);
        assertTrue("the share button is seen", share.isShown() && share.getDrawable() != null);
        share.performClick();
        assertTrue("the share dialog opens", ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ViewGroup card = page.findViewById(R.id.sender_content_layout);
        assertTrue("the share card is drawn", card.isShown() && card.getChildCount() > 0);
        // 狮子座's dates, not the first sign's (白羊座 3.21-4.19)
        assertTrue(ScreenTexts.texts(card.getChildAt(0)), ScreenTexts.texts(card.getChildAt(0)).contains("7.23-8.22"));
    }

    @Test
    public void theShareSheetsSaveImageWritesTheCardToTheGallery() throws Exception {
        AppState.reset();
        ServerSession.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // Opened as the life card's 星座 entry opens it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StarSeatActivity.startFromType(host, "星座日历");
        Activity page = Robolectric.buildActivity(StarSeatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TextView words = page.findViewById(R.id.text_detail_1);
        ServerSession.until(() -> words.getText().length() > 0);
        page.findViewById(R.id.id_7f091232).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The card is drawn into an image, then taken off the page.
        ServerSession.until(() -> !page.findViewById(R.id.sender_content_layout).isShown());
        View save = ScreenTexts.find(sheet.getWindow().getDecorView(), page.getString(R.string.share_save_image));
        assertNotNull(ScreenTexts.texts(sheet.getWindow().getDecorView()), save);
        save.performClick();
        ServerSession.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), page.getString(R.string.remind_image_save_success).equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertTrue(!sheet.isShowing() && saved != null && saved.length == 1 && saved[0].length() > 0);
    }

    @Test
    public void theShareCardsWordsReadOnItsWhite() throws Exception {
        AppState.reset();
        ServerSession.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StarSeatActivity.startAtStarPosition(host, "life", 4);
        Activity page = Robolectric.buildActivity(StarSeatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TextView words = page.findViewById(R.id.text_detail_1);
        ServerSession.until(() -> words.getText().length() > 0);
        page.findViewById(R.id.id_7f091232).performClick();
        // The sign's dates, the labels and the day's words, each on the card's ground.
        ViewGroup card = (ViewGroup) ((ViewGroup) page.findViewById(R.id.sender_content_layout)).getChildAt(0);
        for (int id : new int[]{R.id.tv_date, R.id.calendar_astro_date, R.id.calendar_astro_ys_title_txt, R.id.calendar_astro_match_title_txt,
                R.id.calendar_astro_color_title_txt, R.id.calendar_astro_num_title_txt, R.id.calendar_astro_love_hint_txt}) {
            TextView text = card.findViewById(id);
            View ground = text;
            while (!(ground.getBackground() instanceof ColorDrawable)) ground = (View) ground.getParent();
            double contrast = ColorUtils.calculateContrast(text.getCurrentTextColor(), ((ColorDrawable) ground.getBackground()).getColor());
            assertTrue(text.getText() + " " + contrast, text.isShown() && text.getText().length() > 0 && contrast >= 4.5);
        }
    }

    @Test
    public void theTabsAndTheRatingLabelsReadOnWhite() throws Exception {
        AppState.reset();
        ServerSession.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StarSeatActivity.startAtStarPosition(host, "life", 4);
        Activity page = Robolectric.buildActivity(StarSeatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TextView score = page.findViewById(R.id.text_score);
        ServerSession.until(() -> score.getText().length() > 0);
        // 今日 is picked (green), the other tabs not (purple); the labels over the four ratings are grey.
        View screen = page.getWindow().getDecorView();
        for (TextView words : new TextView[]{page.findViewById(R.id.tab_today), page.findViewById(R.id.tab_day),
                page.findViewById(R.id.tab_week), page.findViewById(R.id.tab_month), page.findViewById(R.id.tab_year),
                (TextView) ScreenTexts.find(screen, "综合"), (TextView) ScreenTexts.find(screen, "爱情"),
                (TextView) ScreenTexts.find(screen, "事业"), (TextView) ScreenTexts.find(screen, "财富")}) {
            View ground = words;
            while (!(ground.getBackground() instanceof ColorDrawable)) ground = (View) ground.getParent();
            double contrast = ColorUtils.calculateContrast(words.getCurrentTextColor(), ((ColorDrawable) ground.getBackground()).getColor());
            assertTrue(words.getText() + " " + contrast, contrast >= 4.5);
        }
    }
}
