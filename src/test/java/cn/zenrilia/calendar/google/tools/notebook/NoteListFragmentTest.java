package cn.zenrilia.calendar.google.tools.notebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ScreenTexts;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.LabelBean;
import cn.zenrilia.calendar.google.common.ListChoiceDialog;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.tools.record.UGCDataListActivity;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NoteListFragmentTest {

    @Test
    public void theMonthHeaderOpensNothingAndTheNoteOpensItsDetails() throws Exception {
        AppState.reset();
        Intent add = new Intent(RuntimeEnvironment.getApplication(), UGCDataAddActivity.class).putExtra("selectType", 0);
        UGCDataAddActivity editor = Robolectric.buildActivity(UGCDataAddActivity.class, add).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) editor.findViewById(R.id.title_edit_text)).setText("Orchard");
        ((RichTextEditor) editor.findViewById(R.id.rich_text_editor)).setText("Prune the apple trees.");
        editor.findViewById(R.id.txt_add_ok).performClick();
        ShadowLooper.idleMainLooper();

        Intent list = new Intent(RuntimeEnvironment.getApplication(), UGCDataListActivity.class).putExtra("intent_pos", 2);
        UGCDataListActivity activity = Robolectric.buildActivity(UGCDataListActivity.class, list).setup().get();
        ListView listView = null;
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && (listView == null || listView.getAdapter() == null || listView.getAdapter().getCount() < 4); ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            listView = activity.findViewById(R.id.listview);
        }
        shadowOf(activity).clearNextStartedActivities();
        // Signed out, the bar under the list offers its 登录 button, its word held in the button.
        TextView login = activity.findViewById(R.id.delete_title);
        assertEquals(activity.getString(R.string.notebook_login), login.getText().toString());
        assertTrue(login.getTextSize() < 20 * activity.getResources().getDisplayMetrics().scaledDensity);
        int headers = listView.getHeaderViewsCount();
        EcalendarTableDataBean header = (EcalendarTableDataBean) listView.getItemAtPosition(headers);
        assertEquals(3, header.colorIndex);
        listView.performItemClick(null, headers, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        EcalendarTableDataBean note = (EcalendarTableDataBean) listView.getItemAtPosition(headers + 1);
        listView.performItemClick(null, headers + 1, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(note.eventId, details.getIntExtra("noteId", -1));

        // The details show the note: its title, and its text in the note's page, which fills the
        // note area.
        RecordsDetailsActivity page = Robolectric.buildActivity(RecordsDetailsActivity.class, details).setup().get();
        ShadowLooper.idleMainLooper();
        TextView title = page.findViewById(R.id.tv_content_detail);
        assertEquals("Orchard", title.getText().toString());
        assertTrue(title.getHeight() > 0);
        assertEquals(page.findViewById(R.id.ll_records_olddata).getHeight(), page.findViewById(R.id.image_bg).getHeight());
        assertTrue(shadowOf((WebView) page.findViewById(R.id.content_webView)).getLastLoadDataWithBaseURL().data
                .contains("Prune the apple trees."));
    }

    /** The notes list's group page (its + in the bar) counts the notes in 全部记事 and 默认分组. */
    @Test
    public void theGroupPageCountsTheNotes() throws Exception {
        AppState.reset();
        Intent add = new Intent(RuntimeEnvironment.getApplication(), UGCDataAddActivity.class).putExtra("selectType", 0);
        UGCDataAddActivity editor = Robolectric.buildActivity(UGCDataAddActivity.class, add).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) editor.findViewById(R.id.title_edit_text)).setText("Hedges");
        ((RichTextEditor) editor.findViewById(R.id.rich_text_editor)).setText("Trim the hedges.");
        editor.findViewById(R.id.txt_add_ok).performClick();
        ShadowLooper.idleMainLooper();

        Intent groups = new Intent(RuntimeEnvironment.getApplication(), NoteBookGroupActivity.class).putExtra("type", "NOTE");
        NoteBookGroupActivity page = Robolectric.buildActivity(NoteBookGroupActivity.class, groups).setup().get();
        ShadowLooper.idleMainLooper();
        String texts = ScreenTexts.texts(page.getWindow().getDecorView());
        assertTrue(texts, texts.startsWith("分组|全部记事|1条|默认分组|1条|"));
    }

    /** A new group's name is kept whole once its leading spaces are dropped. */
    @Test
    public void aNewGroupKeepsItsWholeTrimmedName() throws Exception {
        AppState.reset();
        NoteAddGroupActivity add = Robolectric.buildActivity(NoteAddGroupActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.edit_group)).setText("  Vegetables");
        add.findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper();
        Cursor cursor = CalendarDatabase.getInstance(add).getActiveGroups();
        String names = "|";
        while (cursor.moveToNext()) {
            names += cursor.getString(4) + "|";
        }
        cursor.close();
        assertTrue(names, names.contains("|Vegetables|"));
    }

    /** Back with a typed group name asks first and keeps the page open. */
    @Test
    public void backWithATypedGroupNameKeepsThePage() throws Exception {
        AppState.reset();
        NoteAddGroupActivity add = Robolectric.buildActivity(NoteAddGroupActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.edit_group)).setText("Herbs");
        add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertFalse(add.isFinishing());
    }

    /** 删除 on a group that still holds a note keeps it and says why. */
    @Test
    public void aGroupWithANoteStaysAndSaysWhy() throws Exception {
        AppState.reset();
        CalendarDatabase db = CalendarDatabase.getInstance(RuntimeEnvironment.getApplication());
        LabelBean group = new LabelBean();
        group.labelName = "Garden";
        int groupId = (int) db.insertNoteBookGroup(group);
        EcalendarTableDataBean note = new EcalendarTableDataBean();
        note.lineType = 1;
        note.title = "Seeds";
        note.categoryId = groupId;
        db.insertEvent(note);

        Intent groups = new Intent(RuntimeEnvironment.getApplication(), NoteBookGroupActivity.class).putExtra("type", "NOTE");
        NoteBookGroupActivity page = Robolectric.buildActivity(NoteBookGroupActivity.class, groups).setup().get();
        ListView list = page.findViewById(R.id.listView1);
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && list.getCount() < 2; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_more_action).performClick();
        ListChoiceDialog menu = (ListChoiceDialog) ShadowDialog.getLatestDialog();
        menu.listView.performItemClick(null, 1, 1);
        String texts = ScreenTexts.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(texts, texts.contains("|分组内还有记事，不能删除|"));
        assertEquals(1, db.countByType(groupId, false, ""));
    }
}
