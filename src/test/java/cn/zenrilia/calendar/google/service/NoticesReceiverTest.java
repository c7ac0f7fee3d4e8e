package cn.zenrilia.calendar.google.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataAlarmBean;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;
import cn.zenrilia.calendar.google.remind.AlarmRemindActivity;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NoticesReceiverTest {

    private final Application context = RuntimeEnvironment.getApplication();

    private Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent started = shadowOf(context).getNextStartedActivity();
            if (started != null) return started;
            Thread.sleep(50);
        }
        return null;
    }

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void aFiringAlarmOpensTheReminderScreen() throws Exception {
        LocalDateTime now = LocalDateTime.now();
        EcalendarTableDataAlarmBean alarm = new EcalendarTableDataAlarmBean();
        alarm.title = "Take the cake out";
        alarm.lineType = 5;
        alarm.subCatId = 5001;
        alarm.ringFlag = 1;
        alarm.startYear = alarm.notifyYear = now.getYear();
        alarm.startMonth = alarm.notifyMonth = now.getMonthValue();
        alarm.startDay = alarm.notifyDay = now.getDayOfMonth();
        alarm.startHour = alarm.notifyHour = now.getHour();
        alarm.startMinute = alarm.notifyMinute = now.getMinute();
        alarm.data = "{\"interval\":300}";
        int id = (int) CalendarDatabase.getInstance(context).insertEvent(alarm);

        // What AlarmsReceiver scheduled comes back at the ring time.
        new NoticesReceiver().onReceive(context, new Intent("cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_GETNEEDREMINDID").putExtra("alarmId", id));
        Intent shown = nextStarted();
        assertNotNull(shown);
        assertEquals(AlarmRemindActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(id, shown.getIntExtra("festvial_id", -1));
        // The ring screen reads the alarm's own snooze interval (5 minutes).
        AlarmRemindActivity screen = Robolectric.buildActivity(AlarmRemindActivity.class, shown).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("5分钟后提醒", ((TextView) screen.findViewById(R.id.alarmremind_snooze)).getText().toString());

        // Snoozed, it comes back five minutes later and rings with its title again.
        screen.findViewById(R.id.alarmremind_snooze).performClick();
        Intent delayed = null;
        for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (shadowOf(scheduled.operation).getSavedIntent().getBooleanExtra("isDelay", false)) {
                delayed = shadowOf(scheduled.operation).getSavedIntent();
            }
        }
        new NoticesReceiver().onReceive(context, delayed);
        AlarmRemindActivity again = Robolectric.buildActivity(AlarmRemindActivity.class, nextStarted()).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Take the cake out", ((TextView) again.findViewById(R.id.alarmremind_title)).getText().toString());
    }

    private int storeDailyRecord(String title, LocalDateTime time, String data) {
        EcalendarTableDataRecordBean record = new EcalendarTableDataRecordBean();
        record.title = title;
        record.lineType = 8;
        record.subCatId = 8001;
        record.ringFlag = 1;
        LocalDate start = time.toLocalDate().minusDays(7);
        record.startYear = record.notifyYear = start.getYear();
        record.startMonth = record.notifyMonth = start.getMonthValue();
        record.startDay = record.notifyDay = start.getDayOfMonth();
        record.startHour = record.notifyHour = time.getHour();
        record.startMinute = record.notifyMinute = time.getMinute();
        record.cycle = 5;
        record.cycleWeek = 1;
        record.data = data;
        return (int) CalendarDatabase.getInstance(context).insertEvent(record);
    }

    @Test
    public void afterARepeatingRecordRingsTheNextAlarmIsSet() throws Exception {
        LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);
        LocalDateTime next = now.plusMinutes(2);
        if (!next.toLocalDate().equals(now.toLocalDate())) {
            return; // the next one is tomorrow's, set when the day changes
        }
        int ringing = storeDailyRecord("Water the plants", now, "{}");
        int later = storeDailyRecord("Feed the cat", next, "{}");

        new NoticesReceiver().onReceive(context, new Intent("cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_ShowNotice").putExtra("id", ringing));
        assertEquals(ringing, nextStarted().getIntExtra("festvial_id", -1));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm scheduled = null;
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && scheduled == null; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                if (later == shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", -1)) {
                    scheduled = alarm;
                }
            }
        }
        assertNotNull(scheduled);
        assertEquals(next.atZone(ZoneId.systemDefault()).toEpochSecond(), scheduled.getTriggerAtMs() / 1000);
    }

    private ShadowAlarmManager.ScheduledAlarm alarmOf(int id) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (id == shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", -1)) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void aRecordKeepsItsOnTimeReminderAfterTheEarlyOneRings() throws Exception {
        LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);
        LocalDateTime onTime = now.plusMinutes(5);
        if (!onTime.toLocalDate().equals(now.toLocalDate())) {
            return; // the on-time one is tomorrow's, set when the day changes
        }
        // Reminders 准时 and 提前5分钟: the early one rings now.
        int id = storeDailyRecord("Call the bank", onTime, "{\"advances\":[0,300]}");
        new NoticesReceiver().onReceive(context, new Intent("cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_ShowNotice").putExtra("id", id));
        Intent shown = nextStarted();
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && alarmOf(id) == null; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        assertNotNull(alarmOf(id));

        // The early reminder's screen opens and shows the record.
        AlarmRemindActivity screen = Robolectric.buildActivity(AlarmRemindActivity.class, shown).setup().get();
        TextView title = screen.findViewById(R.id.alarmremind_title);
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && !"Call the bank".contentEquals(title.getText()); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        assertEquals("Call the bank", title.getText().toString());
        assertNotNull(alarmOf(id));
        assertEquals(onTime.atZone(ZoneId.systemDefault()).toEpochSecond(), alarmOf(id).getTriggerAtMs() / 1000);
    }
}
