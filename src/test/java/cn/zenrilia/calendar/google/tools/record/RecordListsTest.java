package cn.zenrilia.calendar.google.tools.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowDialog;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ScreenTexts;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.HolidayManager;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataTodoBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataTodoBean;
import cn.zenrilia.calendar.google.settings.skin.DiySkinActivity;
import cn.zenrilia.calendar.google.sync.NoteSyncServerTest;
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

    @Test
    public void theSolarTermsDatesReadOnTheList() throws Exception {
        // 节日 → 节气: each term's date (2026年02月04日) under its name, the next term's in orange;
        // the user scrolls down through the year's 24 terms.
        View list = ScreenTexts.find(open(3), "立春");
        while (!(list instanceof ListView)) {
            list = (View) list.getParent();
        }
        java.util.Set<String> dates = new java.util.HashSet<>();
        for (int row = 0; row < ((ListView) list).getCount(); row++) {
            ((ListView) list).setSelection(row);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (View date : all(list)) {
                int id = date.getId();
                if ((id == R.id.notice_list_item_detail_tv1 || id == R.id.notice_list_item_detail_tv2 || id == R.id.notice_list_item_detail_tv3) && date.isShown()) {
                    dates.add(((TextView) date).getText() + "");
                    assertTrue(((TextView) date).getText() + "", ColorUtils.calculateContrast(((TextView) date).getCurrentTextColor(), ground(date)) >= 4.5);
                }
            }
        }
        assertTrue(dates + "", dates.size() == 24);
    }

    @Test
    public void theReminderTabsReadOnTheirBar() throws Exception {
        View bar = open(5).findViewById(R.id.fragment_record_tabs_tabIndicator2);
        int tabs = 0;
        for (View tab : all(bar)) {
            if (tab instanceof TextView && tab.isShown()) {
                tabs++;
                assertTrue(((TextView) tab).getText() + "", ColorUtils.calculateContrast(((TextView) tab).getCurrentTextColor(), ground(tab)) >= 4.5);
            }
        }
        assertTrue(tabs >= 3);
    }

    @Test
    public void theLoginButtonsReadOnEachSkinsFill() throws Exception {
        ServerSession.start();
        CalendarDatabase database = CalendarDatabase.getInstance(RuntimeEnvironment.getApplication());
        EcalendarTableDataTodoBean todo = new EcalendarTableDataTodoBean();
        todo.title = "Garden tools";
        todo.lineType = 4;
        todo.subCatId = 4001;
        todo.todoData = new DataTodoBean();
        todo.data = todo.getTodoDataStr();
        database.insertEvent(todo);
        EcalendarTableDataBean alarm = new EcalendarTableDataBean();
        alarm.title = "Medicine";
        alarm.lineType = 5;
        alarm.subCatId = 5001;
        alarm.data = "{}";
        database.insertEvent(alarm);
        // A 日程 saved through the add screen's 日程 form.
        Activity form = Robolectric.buildActivity(UGCDataAddActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UGCDataAddActivity.class).putExtra("selectType", 1)).setup().get();
        ((EditText) form.findViewById(R.id.et_title)).setText("Dentist");
        form.findViewById(R.id.txt_add_ok).performClick();
        Activity skins = Robolectric.buildActivity(DiySkinActivity.class, new Intent(RuntimeEnvironment.getApplication(), DiySkinActivity.class)).setup().get();
        ViewGroup builtIn = skins.findViewById(R.id.ll_theme);
        ServerSession.until(() -> builtIn.getChildCount() > 0);
        for (int skin : new int[] {R.id.skin_col_1, R.id.skin_col_2, R.id.skin_col_3, R.id.skin_col_4}) {
            builtIn.getChildAt(0).findViewById(skin).performClick();
            // 待办, 日程 and 闹钟 ask a user who hasn't signed in to 登录, on a button of the skin's colour.
            int[][] pages = {{0, R.id.loginTextView}, {1, R.id.tv_login_info}, {4, R.id.btnSyncNow}};
            for (int[] page : pages) {
                TextView login = open(page[0]).findViewById(page[1]);
                int fill = ((GradientDrawable) login.getBackground().getCurrent()).getColor().getDefaultColor();
                assertTrue(page[0] + " " + Integer.toHexString(fill), login.isShown() && ColorUtils.calculateContrast(login.getCurrentTextColor(), fill) >= 3);
            }
        }
    }

    @Test
    public void theTodoPagesSignInBarTakesThePickedSkinsColour() throws Exception {
        ServerSession.start();
        Activity skins = Robolectric.buildActivity(DiySkinActivity.class, new Intent(RuntimeEnvironment.getApplication(), DiySkinActivity.class)).setup().get();
        ViewGroup builtIn = skins.findViewById(R.id.ll_theme);
        ServerSession.until(() -> builtIn.getChildCount() > 0);
        // The green skin; then a 待办 written on the 待办 page brings up its 登录 bar.
        builtIn.getChildAt(0).findViewById(R.id.skin_col_3).performClick();
        View page = open(0);
        EditText input = page.findViewById(R.id.editText);
        input.setText("Seed potatoes");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        View bar = page.findViewById(R.id.btn_background);
        ServerSession.until(bar::isShown);
        int skin = StoragePaths.secondaryColor;
        assertEquals(Integer.toHexString(ColorUtils.setAlphaComponent(skin, 0x1A)), Integer.toHexString(((ColorDrawable) bar.getBackground()).getColor()));
        assertEquals(Integer.toHexString(ColorUtils.setAlphaComponent(skin, 0x80)), Integer.toHexString(((ColorDrawable) page.findViewById(R.id.maskView).getBackground()).getColor()));
    }

    @Test
    public void aToDoIsDeletedFromTheTodoPagesSelectBarWhoseWordsReadOnTheRedSkin() throws Exception {
        ServerSession.start();
        Activity skins = Robolectric.buildActivity(DiySkinActivity.class, new Intent(RuntimeEnvironment.getApplication(), DiySkinActivity.class)).setup().get();
        ViewGroup builtIn = skins.findViewById(R.id.ll_theme);
        ServerSession.until(() -> builtIn.getChildCount() > 0);
        builtIn.getChildAt(0).findViewById(R.id.skin_col_2).performClick();
        // A 待办 written on the 待办 page; a long press on its row brings up the select bar.
        View page = open(0);
        EditText input = page.findViewById(R.id.editText);
        input.setText("Seed potatoes");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ServerSession.until(() -> input.length() == 0 && ScreenTexts.find(page, "Seed potatoes") != null);
        View row = ScreenTexts.find(page, "Seed potatoes");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        TextView delete = page.findViewById(R.id.tv_header_text);
        for (int id : new int[] {R.id.tv_select_num, R.id.tv_header_text, R.id.tv_action_text}) {
            TextView word = page.findViewById(id);
            double contrast = ColorUtils.calculateContrast(word.getCurrentTextColor(), ground(word));
            assertTrue(word.getText() + " " + contrast, word.isShown() && contrast >= 4.5);
        }
        // 删除, then 是, and the to-do is gone.
        delete.performClick();
        ScreenTexts.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是").performClick();
        ServerSession.until(() -> ScreenTexts.find(page, "Seed potatoes") == null);
    }

    @Test
    public void theNotesAndRemindersSelectBarsWordsReadOnTheBar() throws Exception {
        NoteSyncServerTest.writeNote(RuntimeEnvironment.getApplication(), "Orchard");
        for (String name : new String[] {"Auntie", "Uncle"}) {
            EcalendarTableDataBean birthday = new EcalendarTableDataBean();
            birthday.title = name;
            birthday.lineType = 2;
            birthday.subCatId = 1003;
            birthday.calendarType = 1;
            birthday.startYear = 1960;
            birthday.startMonth = 6;
            birthday.startDay = 1;
            birthday.data = "{}";
            CalendarDatabase.getInstance(RuntimeEnvironment.getApplication()).insertEvent(birthday);
        }
        // 记事 and 提醒: a long press on a row, then 删除 in its menu, brings up the select bar; on 提醒
        // a tap on a second row selects it too.
        View notes = open(2);
        pickToDelete(notes, "Orchard");
        selectBarReads(notes);
        View reminders = open(5);
        pickToDelete(reminders, "Auntie");
        selectBarReads(reminders);
        ListView list = (ListView) row(reminders, "Uncle").getParent();
        list.performItemClick(row(reminders, "Uncle"), list.indexOfChild(row(reminders, "Uncle")) + list.getFirstVisiblePosition(), 0);
        selectBarReads(reminders);
    }

    private static View row(View page, String text) {
        View row = ScreenTexts.find(page, text);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static void pickToDelete(View page, String text) {
        row(page, text).performLongClick();
        ScreenTexts.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every word shown on the select bar (取消, 已选择N项, 全选, 删除) reads on the bar's ground. */
    private static void selectBarReads(View page) {
        View bar = page.findViewById(R.id.confirm_layout);
        assertTrue(bar.isShown());
        for (View word : all(bar)) {
            if (word instanceof TextView && word.isShown()) {
                double contrast = ColorUtils.calculateContrast(((TextView) word).getCurrentTextColor(), ground(word));
                assertTrue(((TextView) word).getText() + " " + contrast, contrast >= 4.5);
            }
        }
    }

    private static View open(int position) throws InterruptedException {
        View page = Robolectric.buildActivity(UGCDataListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UGCDataListActivity.class).putExtra("intent_pos", position)).setup().get().getWindow().getDecorView();
        for (long end = System.currentTimeMillis() + 2_000; System.currentTimeMillis() < end; Thread.sleep(25)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return page;
    }

    private static java.util.List<View> all(View view) {
        java.util.List<View> views = new java.util.ArrayList<>();
        views.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views.addAll(all(((ViewGroup) view).getChildAt(i)));
        }
        return views;
    }

    /** The colour of the nearest ground under the view that is filled with one opaque colour. */
    private static int ground(View view) {
        while (!(view.getBackground() instanceof ColorDrawable) || Color.alpha(((ColorDrawable) view.getBackground()).getColor()) < 255) {
            view = (View) view.getParent();
        }
        return ((ColorDrawable) view.getBackground()).getColor();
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
