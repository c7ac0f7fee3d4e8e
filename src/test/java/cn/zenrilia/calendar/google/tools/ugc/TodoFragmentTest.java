package cn.zenrilia.calendar.google.tools.ugc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataTodoBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataTodoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TodoFragmentTest {

    /** A ticked-off to-do item keeps words that read on the white list. */
    @Test
    public void aDoneItemStaysReadable() throws Exception {
        AppState.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UGCDataAddActivity.class).putExtra("selectType", 6);
        UGCDataAddActivity activity = Robolectric.buildActivity(UGCDataAddActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        EditText newItem = activity.findViewById(R.id.todo_edit_item);
        newItem.setText("Buy seeds");
        newItem.onEditorAction(6);
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(R.id.todo_list);
        list.getAdapter().getView(1, null, list).findViewById(R.id.todo_item_img).performClick();
        ShadowLooper.idleMainLooper();
        TextView done = list.getAdapter().getView(1, null, list).findViewById(R.id.todo_item_name);
        assertTrue(ColorUtils.calculateContrast(done.getCurrentTextColor(), Color.WHITE) >= 4.5);
    }

    /** A tap on the title row opens nothing; an item ticked in its dialog keeps back from leaving unsaved. */
    @Test
    public void anItemTickedInItsDialogIsNotLostOnBack() throws Exception {
        AppState.reset();
        EcalendarTableDataTodoBean todo = new EcalendarTableDataTodoBean();
        todo.title = "Groceries";
        todo.lineType = 4;
        todo.subCatId = 4001;
        todo.todoData = new DataTodoBean();
        DataTodoBean.DataSubToDoBean milk = new DataTodoBean.DataSubToDoBean();
        milk.text = "Milk";
        todo.todoData.list.add(milk);
        todo.data = todo.getTodoDataStr();
        int id = (int) CalendarDatabase.getInstance(RuntimeEnvironment.getApplication()).insertEvent(todo);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UGCDataAddActivity.class)
                .putExtra("selectType", 6).putExtra("data_id", id);
        UGCDataAddActivity activity = Robolectric.buildActivity(UGCDataAddActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(R.id.todo_list);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_done).performClick();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
    }
}
