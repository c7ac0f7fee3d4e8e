package cn.zenrilia.calendar.google.tools.record;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ScreenTexts;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.HolidayManager;
import cn.zenrilia.calendar.google.tools.notebook.RichTextEditor;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;

/**
 * The lists that the mine page opens (UGCDataListActivity, "intent_pos" as MineUgcNumLayout sets
 * it) show their rows: a note written in the add screen, a birthday reminder, and the festivals.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordListsTest {

    @Before
    public void resetState() throws Exception {
        AppState.reset();
    }

    @Test
    public void theNotesListShowsAWrittenNote() {
        Intent add = new Intent(RuntimeEnvironment.getApplication(), UGCDataAddActivity.class).putExtra("selectType", 0);
        Activity editor = Robolectric.buildActivity(UGCDataAddActivity.class, add).setup().get();
        ((EditText) editor.findViewById(R.id.title_edit_text)).setText("Orchard");
        ((RichTextEditor) editor.findViewById(R.id.rich_text_editor)).setText("Plant the tulips before the frost.");
        editor.findViewById(R.id.txt_add_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue("the notes list shows the note's row", listShows(2, "Orchard"));
    }

    @Test
    public void theReminderAndFestivalListsShowTheirRows() throws Exception {
        LocalDate next = LocalDate.now().plusDays(5);
        EcalendarTableDataBean birthday = new EcalendarTableDataBean();
        birthday.title = "Auntie";
        birthday.lineType = 2;
        birthday.subCatId = 1003;
        birthday.calendarType = 1;
        birthday.startYear = 1960;
        birthday.startMonth = next.getMonthValue();
        birthday.startDay = next.getDayOfMonth();
        birthday.startHour = 9;
        birthday.cycle = 1;
        birthday.data = "{}";
        CalendarDatabase.getInstance(RuntimeEnvironment.getApplication()).insertEvent(birthday);

        Activity list = Robolectric.buildActivity(UGCDataListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UGCDataListActivity.class).putExtra("intent_pos", 5)).setup().get();
        View title = null;
        for (long end = System.currentTimeMillis() + 30_000; title == null && System.currentTimeMillis() < end; Thread.sleep(25)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            title = ScreenTexts.find(list.getWindow().getDecorView(), "Auntie");
        }
        assertTrue("the reminders list shows the birthday's row", title != null);
        // Its name and days-left count read on the list's white ground.
        TextView daysLeft = ((View) title.getParent().getParent().getParent()).findViewById(R.id.tv_item_diff);
        assertTrue(ColorUtils.calculateContrast(((TextView) title).getCurrentTextColor(), Color.WHITE) >= 4.5);
        assertTrue(ColorUtils.calculateContrast(daysLeft.getCurrentTextColor(), Color.WHITE) >= 4.5);
        assertTrue("the festival list shows the festivals", listShows(3, "清明"));
    }

    @Test
    public void theHolidayTabShowsTheStatutoryHolidaysThatTheServerSends() throws Exception {
        ServerSession.start();
        // As the main screen asks for the holiday data when it starts.
        HolidayManager.refreshHolidayIfNeeded(RuntimeEnvironment.getApplication(), true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UGCDataListActivity.class)
                .putExtra("intent_pos", 3).putExtra("intent_tab_index", "soholiday");
        assertTrue("the 假期 tab shows 春节's first day and length", listShows(intent, "02月15日 周日  9天"));
    }

    private static boolean listShows(int position, String text) {
        return listShows(new Intent(RuntimeEnvironment.getApplication(), UGCDataListActivity.class).putExtra("intent_pos", position), text);
    }

    private static boolean listShows(Intent intent, String text) {
        Activity list = Robolectric.buildActivity(UGCDataListActivity.class, intent).setup().get();
        for (int round = 0; round < 40; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (shows(list.getWindow().getDecorView(), text)) {
                return true;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
