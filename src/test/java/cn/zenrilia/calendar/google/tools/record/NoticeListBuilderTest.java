package cn.zenrilia.calendar.google.tools.record;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.icu.util.ChineseCalendar;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.bean.EcalendarNoticeLightBean;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataAlarmBean;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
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
        alarm.lineType = 5;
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

    @Before
    public void setUp() throws Exception {
        AppState.reset();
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
        List<String> titles = Arrays.asList("once", "tuesday saturday", "sunday");
        alarms.removeIf(alarm -> !titles.contains(alarm.title));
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

    @Test
    public void birthdaysListTheirNextDateAndDaysLeft() {
        LocalDate today = LocalDate.now();
        // A solar birthday ten days ahead, and a lunar one whose next date is some weeks ahead
        // (an ordinary month, day 1 to 28).
        LocalDate solarNext = today.plusDays(10);
        if (solarNext.getMonthValue() == 2 && solarNext.getDayOfMonth() == 29) solarNext = solarNext.plusDays(1);
        ChineseCalendar lunar = new ChineseCalendar();
        LocalDate lunarNext = today.plusDays(29);
        do {
            lunarNext = lunarNext.plusDays(1);
            lunar.setTimeInMillis(millis(lunarNext.atTime(12, 0)));
        } while (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 || lunar.get(ChineseCalendar.DAY_OF_MONTH) > 28);
        saveBirthday("Mum", 1, 1960, solarNext.getMonthValue(), solarNext.getDayOfMonth());
        saveBirthday("Grandad", 0, 1935, lunar.get(ChineseCalendar.MONTH) + 1, lunar.get(ChineseCalendar.DAY_OF_MONTH));

        ArrayList<RecordSelection> list = new ArrayList<>();
        new NoticeListBuilder(context).loadNoticeItems(list);
        list.removeIf(row -> !Arrays.asList("Mum", "Grandad").contains(((EcalendarNoticeLightBean) row.payload).title));
        assertEquals(2, list.size());
        // Nearest first.
        EcalendarNoticeLightBean mum = (EcalendarNoticeLightBean) list.get(0).payload;
        EcalendarNoticeLightBean grandad = (EcalendarNoticeLightBean) list.get(1).payload;
        assertEquals("Mum", mum.title);
        assertEquals(ChronoUnit.DAYS.between(today, solarNext), mum.daysUntilNext);
        assertEquals(solarNext, LocalDate.of(mum.solarYear, mum.solarMonth, mum.solarDay));
        assertEquals("Grandad", grandad.title);
        assertEquals(ChronoUnit.DAYS.between(today, lunarNext), grandad.daysUntilNext);
        assertEquals(lunarNext, LocalDate.of(grandad.solarYear, grandad.solarMonth, grandad.solarDay));
    }

    private void saveBirthday(String name, int calendarType, int year, int month, int day) {
        EcalendarTableDataBean birthday = new EcalendarTableDataBean();
        birthday.title = name;
        birthday.lineType = 2;
        birthday.subCatId = 1003;
        birthday.calendarType = calendarType;
        birthday.startYear = year;
        birthday.startMonth = month;
        birthday.startDay = day;
        birthday.startHour = 9;
        birthday.cycle = 1;
        birthday.data = "{}";
        CalendarDatabase.getInstance(context).insertEvent(birthday);
    }
}
