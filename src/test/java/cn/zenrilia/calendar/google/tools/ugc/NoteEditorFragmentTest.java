package cn.zenrilia.calendar.google.tools.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarTableNoteBook;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.LabelBean;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.tools.notebook.NoteDataLoader;
import cn.zenrilia.calendar.google.tools.notebook.RichTextEditor;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NoteEditorFragmentTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void aWrittenNoteIsStoredAndReadBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UGCDataAddActivity.class).putExtra("selectType", 0);
        UGCDataAddActivity activity = Robolectric.buildActivity(UGCDataAddActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.title_edit_text)).setText("Garden");
        RichTextEditor editor = activity.findViewById(R.id.rich_text_editor);
        editor.setText("Plant the tulips before the frost.");
        activity.findViewById(R.id.txt_add_ok).performClick();
        ShadowLooper.idleMainLooper();

        // The notebook list (query 1, all categories) shows it.
        NoteDataLoader loader = new NoteDataLoader(activity, null);
        NoteDataLoader.LoadRequest request = new NoteDataLoader.LoadRequest();
        request.queryType = 1;
        request.accountId = -2;
        request.loadMode = 1;
        ArrayList<EcalendarTableDataBean> rows = new ArrayList<>();
        loader.setListener((beans, hasNext) -> rows.addAll(beans));
        loader.loadData(activity, request);
        rows.removeIf(row -> !"Garden".equals(row.note));
        assertEquals(1, rows.size());
        EcalendarTableDataBean note = rows.get(0);
        assertTrue(note.title, note.title.contains("Plant the tulips before the frost."));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureAddedToANoteIsKeptWithIt() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tulips.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UGCDataAddActivity.class).putExtra("selectType", 0);
        UGCDataAddActivity activity = Robolectric.buildActivity(UGCDataAddActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.title_edit_text)).setText("Tulips");
        activity.findViewById(R.id.btn_add_image).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<String> pictures = new ArrayList<>();
        pictures.add(picture.getPath());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("pictures", pictures));
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        activity.findViewById(R.id.txt_add_ok).performClick();
        ShadowLooper.idleMainLooper();

        NoteDataLoader loader = new NoteDataLoader(activity, null);
        NoteDataLoader.LoadRequest request = new NoteDataLoader.LoadRequest();
        request.queryType = 1;
        request.accountId = -2;
        request.loadMode = 1;
        ArrayList<EcalendarTableDataBean> rows = new ArrayList<>();
        loader.setListener((beans, hasNext) -> rows.addAll(beans));
        loader.loadData(activity, request);
        rows.removeIf(row -> !"Tulips".equals(row.note));
        assertEquals(1, rows.size());
        EcalendarTableNoteBook note = new EcalendarTableNoteBook();
        note.fromJson4(rows.get(0).data);
        assertEquals(1, note.imageMedias.size());
        assertTrue(note.imageMedias.get(0).path.startsWith(StoragePaths.iconDir));
        assertTrue(new File(note.imageMedias.get(0).path).length() > 0);
    }

    @Test
    public void thePickedGroupsNameShows() {
        LabelBean group = new LabelBean();
        group.labelName = "Travel";
        int groupId = (int) CalendarDatabase.getInstance(RuntimeEnvironment.getApplication()).insertNoteBookGroup(group);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UGCDataAddActivity.class).putExtra("selectType", 0);
        UGCDataAddActivity activity = Robolectric.buildActivity(UGCDataAddActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.notebook_layout).performClick();
        // The group list answers with the picked group's id.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("catid", groupId));
        assertEquals("Travel", ((TextView) activity.findViewById(R.id.category_text)).getText().toString());
    }

    @Test
    public void aTodoItemStillBeingTypedIsKeptOnceWhenBackIsPressed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UGCDataAddActivity.class).putExtra("selectType", 6);
        UGCDataAddActivity activity = Robolectric.buildActivity(UGCDataAddActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.todo_edit_title)).setText("Groceries");
        EditText item = activity.findViewById(R.id.todo_edit_item);
        item.setText("Milk");
        item.onEditorAction(6);
        item.setText("Eggs");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.txt_add_ok).performClick();
        ShadowLooper.idleMainLooper();

        Cursor row = CalendarDatabase.getInstance(activity).getDatabase()
                .rawQuery("SELECT data FROM ecalendarTableData WHERE title = ?", new String[]{"Groceries"});
        assertTrue(row.moveToFirst());
        assertEquals("[{\"text\":\"Milk\",\"done\":0},{\"text\":\"Eggs\",\"done\":0}]",
                row.getString(0).replaceAll(".*\"list\":(\\[.*\\]).*", "$1"));
        row.close();
    }

    /** Save and exit refused for a 100-character title still leaves the note as a draft when the app is left. */
    @Test
    public void aNoteRefusedForItsLongTitleIsKeptAsADraft() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UGCDataAddActivity.class).putExtra("selectType", 0);
        ActivityController<UGCDataAddActivity> page = Robolectric.buildActivity(UGCDataAddActivity.class, intent).setup();
        UGCDataAddActivity activity = page.get();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.title_edit_text)).setText("Garden ".repeat(15));
        ((RichTextEditor) activity.findViewById(R.id.rich_text_editor)).setText("Plant the tulips before the frost.");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        page.pause().stop();
        assertTrue(AppSettings.getInstance(activity).getNoteDraftData().contains("Plant the tulips before the frost."));
    }
}
