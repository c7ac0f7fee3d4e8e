package cn.zenrilia.calendar.google.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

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
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.service.CheckWeatherNoticeReceiver;
import cn.zenrilia.calendar.google.service.RingService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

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
    public void aLaterEventOfTodayReadsOnTheFirstScreenAndTheLifePanel() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // A zone where it is about eight in the morning, so an evening event is still ahead at any hour of the run.
            int offset = Math.floorMod(8 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY), 24);
            TimeZone.setDefault(TimeZone.getTimeZone(offset > 14 ? "GMT-" + (24 - offset) : "GMT+" + offset));
            Calendar today = Calendar.getInstance();
            EcalendarTableDataRecordBean event = new EcalendarTableDataRecordBean();
            event.title = "Evening class";
            event.lineType = 8;
            event.subCatId = 8001;
            event.startYear = today.get(Calendar.YEAR);
            event.startMonth = today.get(Calendar.MONTH) + 1;
            event.startDay = today.get(Calendar.DAY_OF_MONTH);
            event.startHour = 20;
            event.data = "{}";
            CalendarDatabase.getInstance(RuntimeEnvironment.getApplication()).insertEvent(event);
            DailyRemindActivity activity = openDailyReminder();
            ViewGroup rows = activity.findViewById(R.id.ll_today_event_titles);
            ServerSession.until(() -> rows.getChildCount() > 0);
            TextView row = (TextView) rows.getChildAt(0);
            assertTrue(row.getText().toString(), row.getText().toString().contains("20:00"));
            assertTrue(ColorUtils.calculateContrast(row.getCurrentTextColor(), Color.WHITE) >= 4.5);
            // The first screen's list under 每日提醒 draws it with the page's adapter, on the page's navy. (The list
            // itself is filled only when the page reads the day after the month's events are in, a race left as is.)
            DailyRemindActivity.ReminderAdapter reminders = new DailyRemindActivity.ReminderAdapter(activity);
            reminders.setReminders(java.util.Collections.singletonList(event));
            TextView first = (TextView) reminders.getView(0, null, activity.findViewById(R.id.list_drop));
            assertTrue(first.getText().toString(), first.getText().toString().contains("20:00"));
            int navy = ((ColorDrawable) activity.findViewById(R.id.layout_unlock).getBackground()).getColor();
            assertTrue(ColorUtils.calculateContrast(first.getCurrentTextColor(), navy) >= 4.5);
        } finally {
            TimeZone.setDefault(zone);
        }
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

    @Test
    public void onASilentPhoneTheDailyReminderVibratesOnceAndItsRingServiceEnds() {
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        DailyRemindActivity activity = openDailyReminder();
        Intent ring = shadowOf(activity).getNextStartedService();
        RingService service = Robolectric.buildService(RingService.class, ring).create().startCommand(0, 1).get();
        // The one vibration lasts about two seconds; the service must not stay on after it.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
