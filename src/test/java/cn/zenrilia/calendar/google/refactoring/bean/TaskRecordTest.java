package cn.zenrilia.calendar.google.refactoring.bean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.CalendarTableBuilder;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataTaskBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DateItem;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Saving a task with its data and reading it back for its day, as the day list does. */
@RunWith(RobolectricTestRunner.class)
public class TaskRecordTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void anAllDayTaskComesBackForItsDay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DataTaskBean data = new DataTaskBean();
        data.isAllDayTask = true;
        data.advances = new long[]{0, 3600};
        data.nDate = new DateItem();
        data.nDate.year = 2024;
        data.nDate.month = 3;
        data.nDate.date = 9;
        data.nDate.hour = 18;
        // The widgets, the notices and the month grid read the flag as a boolean.
        assertTrue(new JSONObject(data.getDataStr()).getBoolean("isAllDayTask"));

        EcalendarTableDataBean task = new EcalendarTableDataBean();
        task.title = "体检";
        task.lineType = 3;
        task.subCatId = 5000;
        task.calendarType = 1;
        task.startYear = task.notifyYear = 2024;
        task.startMonth = task.notifyMonth = 3;
        task.startDay = task.notifyDay = 8;
        task.data = data.getDataStr();
        CalendarDatabase.getInstance(context).insertEvent(task);

        ArrayList<EcalendarTableDataBean> day = new CalendarTableBuilder()
                .queryEventsForRange(context, 2024, 3, 8, false, false, true, false);
        assertEquals(1, day.size());
        EcalendarTableDataRecordBean read = (EcalendarTableDataRecordBean) day.get(0);
        assertEquals("体检", read.title);
        assertTrue(read.isAllDay);
        assertEquals(1, read.recordData.is_allday);
        assertArrayEquals(new long[]{0, 3600}, read.recordData.advances);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(read.recordData.end_date);
        assertEquals(9, end.get(Calendar.DATE));
        assertEquals(18, end.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, new CalendarTableBuilder().queryEventsForRange(context, 2024, 3, 9, false, false, true, false).size());
    }
}
