package cn.zenrilia.calendar.google.tools.record;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataAlarmBean;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoticeListBuilderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void saveAlarm(String title, LocalDate start, int hour, int minute, int cycle, int cycleWeek) {
        EcalendarTableDataAlarmBean alarm = new EcalendarTableDataAlarmBean();
        alarm.title = title;
        alarm.subCatId = 5001;
        alarm.startYear = alarm.notifyYear = start.getYear();
        alarm.startMonth = alarm.notifyMonth = start.getMonthValue();
        alarm.startDay = alarm.notifyDay = start.getDayOfMonth();
        alarm.startHour = alarm.notifyHour = hour;
        alarm.startMinute = alarm.notifyMinute = minute;
        alarm.cycle = cycle;
        alarm.cycleWeek = cycleWeek;
        alarm.data = "{}";
        CalendarDatabase.getInstance(context).insertEvent(alarm);
    }

    private static long millis(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    public void eachAlarmGetsItsNextRingTime() {
        LocalDate today = LocalDate.now();
        // Once, three days from now at 07:15.
        saveAlarm("once", today.plusDays(3), 7, 15, 0, 0);
        // Weekly at 08:30, set up long ago: on Tuesday and Saturday (bits 0x20 and 0x02), and on
        // Sunday (bit 0x01).
        saveAlarm("tuesday saturday", today.minusYears(1), 8, 30, 3, 0x22);
        saveAlarm("sunday", today.minusYears(1), 8, 30, 3, 0x01);

        List<EcalendarTableDataAlarmBean> alarms = new NoticeListBuilder(context).loadAlarms();
        assertEquals(3, alarms.size());
        for (EcalendarTableDataAlarmBean alarm : alarms) {
            LocalDateTime expected;
            if ("once".equals(alarm.title)) {
                expected = today.plusDays(3).atTime(7, 15);
            } else {
                LocalDateTime now = LocalDateTime.now();
                expected = today.atTime(8, 30);
                List<DayOfWeek> days = "sunday".equals(alarm.title) ? Arrays.asList(DayOfWeek.SUNDAY)
                        : Arrays.asList(DayOfWeek.TUESDAY, DayOfWeek.SATURDAY);
                while (!expected.isAfter(now) || !days.contains(expected.getDayOfWeek())) {
                    expected = expected.plusDays(1);
                }
            }
            assertEquals(alarm.title, millis(expected), alarm.nextRemindTimeMillis);
            assertEquals(alarm.title, ChronoUnit.DAYS.between(today, expected.toLocalDate()), alarm.jiangeDays);
        }
    }
}
