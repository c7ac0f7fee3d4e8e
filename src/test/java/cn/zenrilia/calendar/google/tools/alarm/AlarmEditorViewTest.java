package cn.zenrilia.calendar.google.tools.alarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.widget.EditText;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.tools.wheel.WheelView;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The alarm editor stores the ring date and time that the scheduler (CalendarAlarmManager) reads. */
@RunWith(RobolectricTestRunner.class)
public class AlarmEditorViewTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private AlarmEditorView save(AlarmEditorView editor, String title) {
        ((EditText) editor.getView().findViewById(2131297470)).setText(title);
        assertTrue(editor.validateAndSave());
        return editor;
    }

    /** The stored ring date and time (nyear .. nminute) of the alarm with this title. */
    private int[] storedRing(String title) {
        Cursor cursor = CalendarDatabase.getInstance(activity).getAlarmCursor();
        try {
            while (cursor.moveToNext()) {
                if (title.equals(cursor.getString(6))) {
                    return new int[]{cursor.getInt(17), cursor.getInt(18), cursor.getInt(19), cursor.getInt(20), cursor.getInt(21)};
                }
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /** The next time of day after now: today if still ahead, else tomorrow. */
    private static int[] next(LocalDateTime now, LocalDateTime time) {
        LocalDateTime ring = now.toLocalDate().atTime(time.toLocalTime());
        if (!ring.isAfter(now)) ring = ring.plusDays(1);
        return new int[]{ring.getYear(), ring.getMonthValue(), ring.getDayOfMonth(), ring.getHour(), ring.getMinute()};
    }

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void aNewAlarmRingsAtItsNextEightOClock() {
        // A new alarm starts at 08:00, once.
        LocalDateTime now = LocalDateTime.now();
        save(new AlarmEditorView(activity, -1), "Wake up");
        assertArrayEquals(next(now, now.withHour(8).withMinute(0)), storedRing("Wake up"));
    }

    @Test
    public void aTimeAlreadyPassedTodayRingsTomorrowOnTheTwelveHourWheel() {
        AlarmEditorView editor = new AlarmEditorView(activity, -1);
        // One minute ago, set on the AM/PM wheel (this host's clock format is 12-hour).
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime time = now.minusMinutes(1).truncatedTo(ChronoUnit.MINUTES);
        WheelView hour = editor.getView().findViewById(2131302179);
        WheelView minute = editor.getView().findViewById(2131302180);
        hour.setLeftLabel(activity.getString(time.getHour() >= 12 ? 2131756467 : 2131755147));
        hour.setCurrentItem((time.getHour() + 11) % 12);
        minute.setCurrentItem(time.getMinute());
        save(editor, "Too late");
        assertArrayEquals(next(now, time), storedRing("Too late"));
    }
}
