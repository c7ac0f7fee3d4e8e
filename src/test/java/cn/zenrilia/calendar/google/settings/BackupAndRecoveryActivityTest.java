package cn.zenrilia.calendar.google.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ScreenTexts;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Backup and recovery on a phone with its storage mounted: a record backed up comes back. */
@RunWith(RobolectricTestRunner.class)
public class BackupAndRecoveryActivityTest {

    @Test
    public void aBackedUpRecordIsRestoredFromTheBackup() throws Exception {
        AppState.reset();
        Application app = RuntimeEnvironment.getApplication();
        EcalendarTableDataBean note = new EcalendarTableDataBean();
        note.title = note.note = "买牛奶";
        note.lineType = 1;
        note.subCatId = 8002;
        note.startYear = 2026;
        note.startMonth = 12;
        note.startDay = 3;
        note.startHour = 9;
        note.startMinute = 30;
        int id = (int) CalendarDatabase.getInstance(app).insertEvent(note);

        // The backup row of the account and data screen.
        AccountAndDataActivity account = Robolectric.buildActivity(AccountAndDataActivity.class).setup().get();
        account.findViewById(R.id.account_settings_backup).performClick();
        BackupAndRecoveryActivity backup = Robolectric.buildActivity(BackupAndRecoveryActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        assertNull(ShadowToast.getTextOfLatestToast());
        TextView status = backup.findViewById(R.id.value_backup_status);
        assertEquals("未备份", status.getText().toString());

        backup.findViewById(R.id.backup_buttons).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_first).performClick();
        until(() -> "备份完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已备份", status.getText().toString());

        CalendarDatabase.getInstance(app).deleteById(id);
        // The row under the backup row restores, and says so.
        assertEquals("返回|备份与恢复|备份数据|已备份|从备份中恢复数据|", ScreenTexts.texts(backup.getWindow().getDecorView()));
        backup.findViewById(R.id.value_recover_status).performClick();
        BackUpDetailsActivity details = Robolectric.buildActivity(BackUpDetailsActivity.class,
                shadowOf(backup).getNextStartedActivity()).setup().get();
        // The details list the note with its date and time.
        ListView list = details.findViewById(R.id.details_list);
        TextView date = list.getAdapter().getView(0, null, list).findViewById(R.id.date);
        assertEquals("2026.12.3  09:30", date.getText().toString());
        details.findViewById(R.id.restore_button).performClick();
        until(() -> "恢复1条数据".equals(ShadowToast.getTextOfLatestToast()));
        Cursor rows = CalendarDatabase.getInstance(app).searchEvents("牛奶", -1, -1);
        assertEquals(1, rows.getCount());
        rows.close();
    }

    private static void until(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(true, condition.getAsBoolean());
    }
}
