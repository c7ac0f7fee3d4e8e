package cn.zenrilia.calendar.google.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataAlarmBean;
import cn.zenrilia.calendar.google.remind.AlarmRemindActivity;

import java.time.LocalDateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        alarm.data = "{}";
        int id = (int) CalendarDatabase.getInstance(context).insertEvent(alarm);

        // What AlarmsReceiver scheduled comes back at the ring time.
        new NoticesReceiver().onReceive(context, new Intent("cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_GETNEEDREMINDID").putExtra("alarmId", id));
        Intent shown = nextStarted();
        assertNotNull(shown);
        assertEquals(AlarmRemindActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(id, shown.getIntExtra("festvial_id", -1));
    }
}
