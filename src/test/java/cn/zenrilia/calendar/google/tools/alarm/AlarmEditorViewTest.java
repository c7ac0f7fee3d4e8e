package cn.zenrilia.calendar.google.tools.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import cn.zenrilia.calendar.google.manager.CalendarAlarmManager;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataAlarmBean;

import java.time.LocalDateTime;
import java.time.ZoneId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmEditorViewTest {

    @Test
    public void aNewAlarmIsSavedToRingAtItsNextTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A new alarm starts at 08:00, once.
        AlarmEditorView editor = new AlarmEditorView(activity, -1);
        ((EditText) editor.getView().findViewById(2131297470)).setText("Wake up");
        assertTrue(editor.validateAndSave());

        CalendarAlarmManager alarms = CalendarAlarmManager.getInstance(activity);
        alarms.reloadAlarms(false);
        EcalendarTableDataAlarmBean saved = null;
        for (EcalendarTableDataAlarmBean alarm : alarms.activeAlarms) {
            if ("Wake up".equals(alarm.title)) saved = alarm;
        }
        // 08:00 today while it is still ahead, else 08:00 tomorrow.
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime ring = now.toLocalDate().atTime(8, 0);
        if (now.getHour() >= 8) ring = ring.plusDays(1);
        assertEquals(ring.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), saved.nextRemindTimeMillis);
    }
}
