package cn.zenrilia.calendar.google.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataAlarmBean;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.ExecutorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmsReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void aWeeklyAlarmDueTodayIsHandedToTheSystemAlarmClock() throws Exception {
        // Weekly on today's weekday (Monday is bit 0x40 ... Sunday 0x01), two minutes from now.
        LocalDateTime ring = LocalDateTime.now().plusMinutes(2).truncatedTo(ChronoUnit.MINUTES);
        int bit = 1 << ((7 - ring.getDayOfWeek().getValue()) % 7);
        EcalendarTableDataAlarmBean alarm = new EcalendarTableDataAlarmBean();
        alarm.title = "Stand up";
        alarm.lineType = 5;
        alarm.subCatId = 5001;
        alarm.ringFlag = 1;
        alarm.startYear = alarm.notifyYear = 2024;
        alarm.startMonth = alarm.notifyMonth = 1;
        alarm.startDay = alarm.notifyDay = 1;
        alarm.startHour = alarm.notifyHour = ring.getHour();
        alarm.startMinute = alarm.notifyMinute = ring.getMinute();
        alarm.cycle = 3;
        alarm.cycleWeek = bit;
        alarm.data = "{}";
        int id = (int) CalendarDatabase.getInstance(context).insertEvent(alarm);

        new AlarmsReceiver().onReceive(context, new Intent("cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_READNEXTALARM"));
        // The receiver reloads on its own worker thread; a task queued behind it marks the end.
        Field executor = AlarmsReceiver.class.getDeclaredField("sExecutor");
        executor.setAccessible(true);
        ((ExecutorService) executor.get(null)).submit(() -> { }).get();

        ShadowAlarmManager.ScheduledAlarm scheduled =
                shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        if (!ring.toLocalDate().equals(LocalDate.now())) {
            // Two minutes before midnight the ring is tomorrow's, which is read on the next day.
            assertNull(scheduled);
            return;
        }
        assertEquals(ring.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), scheduled.getTriggerAtMs());
        Intent fired = shadowOf(scheduled.operation).getSavedIntent();
        assertEquals("cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_GETNEEDREMINDID", fired.getAction());
        assertEquals(id, fired.getIntExtra("alarmId", -1));
    }
}
