package cn.zenrilia.calendar.google.manager;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataAlarmBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoticeManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void anEditedAlarmKeepsItsRowAndDropsItsOldSnooze() throws Exception {
        CalendarDatabase database = CalendarDatabase.getInstance(context);
        EcalendarTableDataAlarmBean alarm = new EcalendarTableDataAlarmBean();
        alarm.title = "Medicine";
        alarm.lineType = 5;
        alarm.subCatId = 5001;
        alarm.ringFlag = 2;
        alarm.data = "{}";
        // Snoozed earlier (AlarmRemindActivity stores the snooze time in otherData).
        alarm.otherData = "{\"snoozeAtTime\":" + (System.currentTimeMillis() + 600000L) + "}";
        int id = (int) database.insertEvent(alarm);

        // What the alarm editor and the alarm list's on/off switch call after writing the row.
        alarm.eventId = id;
        alarm.flag = 6;
        alarm.ringFlag = 0;
        database.updateEvent(alarm);
        NoticeManager.getInstance(context).updateNotice(id, 6, 5, 5001);

        Cursor cursor = database.getEventCursorById(id);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        EcalendarTableDataAlarmBean stored = new EcalendarTableDataAlarmBean();
        stored.otherData = cursor.getString(cursor.getColumnIndex("otherData"));
        cursor.close();
        stored.parseSnoozeAtTime();
        assertEquals("0", stored.snoozeAtTime);
    }
}
