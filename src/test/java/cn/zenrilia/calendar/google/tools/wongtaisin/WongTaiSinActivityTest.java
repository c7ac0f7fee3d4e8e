package cn.zenrilia.calendar.google.tools.wongtaisin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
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
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.FileUnzipper;
import cn.zenrilia.calendar.google.manager.AlmanacDatabase;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;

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
}
