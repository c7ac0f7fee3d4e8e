package cn.zenrilia.calendar.google.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ScreenTexts;
import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.service.CheckWeatherNoticeReceiver;
import cn.zenrilia.calendar.google.service.RingService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DailyRemindActivityTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void theDailyReminderOpensFromItsBroadcastAndLaysOutItsLifePanel() {
        Application app = RuntimeEnvironment.getApplication();
        new CheckWeatherNoticeReceiver().onReceive(app,
                new Intent("cn.etouch.ecalendar_ACTION_CHECK_WEATHER_NOTICE").putExtra("KEY_SAVED_DATE", "20240501"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DailyRemindActivity.class.getName(), started.getComponent().getClassName());

        // The life panel's header background is sized by its code as a LinearLayout child.
        DailyRemindActivity activity = Robolectric.buildActivity(DailyRemindActivity.class, started).setup().get();
        View header = activity.findViewById(R.id.iv_background);
        assertTrue(header.getHeight() > 0);
    }

    private DailyRemindActivity openDailyReminder() {
        Application app = RuntimeEnvironment.getApplication();
        new CheckWeatherNoticeReceiver().onReceive(app,
                new Intent("cn.etouch.ecalendar_ACTION_CHECK_WEATHER_NOTICE").putExtra("KEY_SAVED_DATE", "20240501"));
        return Robolectric.buildActivity(DailyRemindActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theDateLineNamesTodaysYearAndMonthPillars() {
        DailyRemindActivity activity = openDailyReminder();
        // On 2026-12-17 it reads 丙午年 庚子月.
        Calendar today = Calendar.getInstance();
        CnNongLiManager lunar = new CnNongLiManager();
        long[] date = lunar.calGongliToNongli(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        String pillars = " " + lunar.cyclicalm((int) date[3]) + "年 " + lunar.cyclicalm((int) date[4]) + "月";
        String shown = ScreenTexts.texts(activity.findViewById(R.id.today_fortune_date_txt));
        assertTrue(shown, shown.contains(pillars));
    }

    @Test
    public void theDailyReminderRingsItsBundledSound() throws Exception {
        List<DataSource> sounds = new ArrayList<>();
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // A sound handed over as a descriptor is told by where in the file the player starts.
        DataSource.setFileDescriptorTransform((fd, offset) -> "from byte " + offset);
        // The phone is not on silent.
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        DailyRemindActivity activity = openDailyReminder();
        Intent ring = shadowOf(activity).getNextStartedService();
        assertEquals(RingService.class.getName(), ring.getComponent().getClassName());

        Robolectric.buildService(RingService.class, ring).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, sounds.size());
        // The ring starts at its own offset in the package, not at the package's first byte.
        long ringStart = activity.getAssets().openFd("alarm_ring.mp3").getStartOffset();
        assertEquals(DataSource.toDataSource("from byte " + ringStart), sounds.get(0));
        assertTrue(players.get(0).isPlaying());
    }
}
