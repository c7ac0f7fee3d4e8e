package cn.zenrilia.calendar.google.tools.wongtaisin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ScreenTexts;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.FileUnzipper;
import cn.zenrilia.calendar.google.manager.AlmanacDatabase;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.settings.skin.DiySkinActivity;

@RunWith(RobolectricTestRunner.class)
public class WongTaiSinActivityTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void aDrawPicksASlipShowsItsVerdictAndKeepsTheRecord() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device is offline: the screen's own requests are not made.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AlmanacDatabase.getInstance(app).close();
        // The hundred slips are in the bundled almanac database, unpacked as MainActivity does.
        FileUnzipper.unzip(app.getAssets().open("etouch_ecalendar.zip"), StoragePaths.rootDir);

        // The sounds the draw plays (the shaking of the slips, from the app's assets).
        List<DataSource> sounds = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        WongTaiSinActivity activity = Robolectric.buildActivity(WongTaiSinActivity.class).setup().get();
        AppSettings prefs = AppSettings.getInstance(app);
        View page = activity.getWindow().getDecorView();
        // 返回 reads on the page's dark bar: white, as its title.
        assertEquals(Color.WHITE, ((TextView) ScreenTexts.find(page, "返回")).getCurrentTextColor());
        TextView verdict = activity.findViewById(R.id.tv_result_text);
        // 开始求签 opens the picker, whose 求签 draws.
        ScreenTexts.find(page, "开始求签").performClick();
        View draw = ScreenTexts.find(page, "求签");
        assertTrue(draw.isShown());
        draw.performClick();
        // The slip is drawn on a worker; the verdict is held back a moment so that the drawing
        // animation shows.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && verdict.getText().length() == 0; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertEquals(1, sounds.size());

        int drawn = prefs.getUserHuangDaXianQianId();
        assertTrue("slip " + drawn, drawn >= 1 && drawn <= 100);
        Cursor slip = AlmanacDatabase.getInstance(app).queryFortuneSlip("" + drawn);
        assertTrue(slip.moveToFirst());
        String number = slip.getString(2);
        String grade = slip.getString(3);
        String reading = slip.getString(6);
        slip.close();
        assertEquals(grade + "签", verdict.getText().toString());
        assertTrue(verdict.isShown() && !draw.isShown());
        // The record screen reads the draw back from the calendar database.
        FortuneResult record = CalendarDatabase.getInstance(app).getWongTaiSinRecord(drawn);
        assertEquals(drawn, record.qianId);
        assertEquals(number, record.title);
        assertEquals(grade, record.poem);

        // 解签 opens the reading: its 签解, its aspects under their own words, and a button for
        // another draw beside the one that asks a question.
        ScreenTexts.find(page, "解签").performClick();
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView text = result.findViewById(R.id.id_7f09130d);
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && text.getText().length() == 0; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(reading, reading.length() > 0 && text.getText().toString().contains("签解：\n" + reading));
        assertTrue(text.getText().toString().contains("命运：\n命运"));
        View buttons = (View) result.findViewById(R.id.tv_one_more).getParent();
        assertEquals("再求一签|向老师提问|", ScreenTexts.texts(buttons));
        AlmanacDatabase.getInstance(app).close();
    }

    @Test
    public void theRecordListsADrawInWordsThatReadOnTheirRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AlmanacDatabase.getInstance(app).close();
        FileUnzipper.unzip(app.getAssets().open("etouch_ecalendar.zip"), StoragePaths.rootDir);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        WongTaiSinActivity activity = Robolectric.buildActivity(WongTaiSinActivity.class).setup().get();
        View page = activity.getWindow().getDecorView();
        ScreenTexts.find(page, "开始求签").performClick();
        ScreenTexts.find(page, "求签").performClick();
        TextView verdict = activity.findViewById(R.id.tv_result_text);
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && verdict.getText().length() == 0; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // 求签记录 lists the draw: its number, time and grade, each on the row's own ground.
        activity.findViewById(R.id.tv_record).performClick();
        WongTaiSinRecordActivity record = Robolectric.buildActivity(WongTaiSinRecordActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = record.findViewById(R.id.lv_record);
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && list.findViewById(R.id.tv_number) == null; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View row = list;
        assertEquals(verdict.getText().toString(), ((TextView) row.findViewById(R.id.id_7f09139d)).getText().toString());
        for (int id : new int[]{R.id.tv_number, R.id.tv_time, R.id.id_7f09139d}) {
            TextView words = row.findViewById(id);
            View ground = words;
            while (!(ground.getBackground() instanceof ColorDrawable)) ground = (View) ground.getParent();
            double contrast = ColorUtils.calculateContrast(words.getCurrentTextColor(), ((ColorDrawable) ground.getBackground()).getColor());
            assertTrue(words.getText() + " " + contrast, contrast >= 4.5);
        }
    }

    @Test
    public void theDrawsGoldButtonsReadOnTheirGold() throws Exception {
        WongTaiSinActivity activity = open();
        View page = activity.getWindow().getDecorView();
        assertTrue(readable((TextView) ScreenTexts.find(page, "开始求签")));
        draw(activity);
        assertTrue(readable((TextView) ScreenTexts.find(page, "解签")));
    }

    @Test
    public void theReadingsBarAndQuestionButtonReadOnEachSkin() throws Exception {
        WongTaiSinActivity activity = open();
        draw(activity);
        // The default skin, then the four built-in ones: the bar takes the skin's colour.
        for (int skin = -1; skin < 4; skin++) {
            pickSkin(skin);
            ScreenTexts.find(activity.getWindow().getDecorView(), "解签").performClick();
            ResultActivity result = Robolectric.buildActivity(ResultActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            View page = result.getWindow().getDecorView();
            ServerSession.until(() -> ScreenTexts.find(page, "向老师提问") != null);
            for (String label : new String[]{"返回", "分享", "向老师提问"}) {
                assertTrue(label + " on skin " + skin, readable((TextView) ScreenTexts.find(page, label)));
            }
        }
    }

    @Test
    public void theRecordsBackLabelReadsOnEachSkin() throws Exception {
        WongTaiSinActivity activity = open();
        draw(activity);
        for (int skin = -1; skin < 4; skin++) {
            pickSkin(skin);
            activity.findViewById(R.id.tv_record).performClick();
            Activity record = Robolectric.buildActivity(WongTaiSinRecordActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            assertTrue("skin " + skin, readable((TextView) ScreenTexts.find(record.getWindow().getDecorView(), "返回")));
        }
    }

    private static WongTaiSinActivity open() throws Exception {
        ServerSession.start();
        Application app = RuntimeEnvironment.getApplication();
        AlmanacDatabase.getInstance(app).close();
        FileUnzipper.unzip(app.getAssets().open("etouch_ecalendar.zip"), StoragePaths.rootDir);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        return Robolectric.buildActivity(WongTaiSinActivity.class).setup().get();
    }

    private static void draw(WongTaiSinActivity activity) throws Exception {
        ScreenTexts.find(activity.getWindow().getDecorView(), "开始求签").performClick();
        ScreenTexts.find(activity.getWindow().getDecorView(), "求签").performClick();
        TextView verdict = activity.findViewById(R.id.tv_result_text);
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && verdict.getText().length() == 0; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Picks a built-in skin (0 to 3) on the 主题皮肤 page; -1 keeps the default one. */
    private static void pickSkin(int skin) throws Exception {
        if (skin < 0) {
            return;
        }
        Activity skins = Robolectric.buildActivity(DiySkinActivity.class).setup().get();
        ViewGroup builtIn = skins.findViewById(R.id.ll_theme);
        ServerSession.until(() -> builtIn.getChildCount() > 0);
        builtIn.getChildAt(0).findViewById(new int[]{R.id.skin_col_1, R.id.skin_col_2, R.id.skin_col_3, R.id.skin_col_4}[skin]).performClick();
    }

    /** The words (their alpha composited) on their nearest coloured ground: 4.5:1, or 3:1 when large (18sp, or 14sp bold). */
    private static boolean readable(TextView words) {
        View ground = words;
        while (!(ground.getBackground() instanceof ColorDrawable)) ground = (View) ground.getParent();
        int behind = ((ColorDrawable) ground.getBackground()).getColor();
        int colour = words.getCurrentTextColor();
        colour = ColorUtils.compositeColors(ColorUtils.setAlphaComponent(colour, Math.round(Color.alpha(colour) * words.getAlpha())), behind);
        float sp = words.getTextSize() / words.getResources().getDisplayMetrics().scaledDensity;
        boolean large = sp >= 18 || sp >= 14 && words.getTypeface() != null && words.getTypeface().getStyle() == Typeface.BOLD;
        return ColorUtils.calculateContrast(colour, behind) >= (large ? 3 : 4.5);
    }
}
