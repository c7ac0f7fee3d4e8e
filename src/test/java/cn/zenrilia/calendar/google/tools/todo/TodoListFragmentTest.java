package cn.zenrilia.calendar.google.tools.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataTodoBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataTodoBean;
import cn.zenrilia.calendar.google.tools.record.UGCDataListActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TodoListFragmentTest {

    private static int storedTodos() {
        Cursor cursor = CalendarDatabase.getInstance(RuntimeEnvironment.getApplication()).getSubCatCursor(4001);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /** The bar's 全选 (tv_action_text) selects every todo and its red 删除 (tv_header_text) deletes them. */
    @Test
    public void selectAllThenDeleteEmptiesTheListAndHidesTheCount() throws Exception {
        AppState.reset();
        for (String title : new String[]{"Buy paint", "Call mum"}) {
            EcalendarTableDataTodoBean todo = new EcalendarTableDataTodoBean();
            todo.title = title;
            todo.lineType = 4;
            todo.subCatId = 4001;
            todo.todoData = new DataTodoBean();
            todo.data = todo.getTodoDataStr();
            CalendarDatabase.getInstance(RuntimeEnvironment.getApplication()).insertEvent(todo);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UGCDataListActivity.class).putExtra("intent_pos", 0);
        UGCDataListActivity activity = Robolectric.buildActivity(UGCDataListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && list.getCount() < 3; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // A long press selects the first todo: the count reads 已选择1项.
        int first = list.getHeaderViewsCount();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(first), first, 0);
        TextView count = activity.findViewById(R.id.tv_select_num);
        assertEquals("已选择1项", count.getText().toString());
        assertTrue(count.isShown());

        TextView selectAll = activity.findViewById(R.id.tv_action_text);
        selectAll.performClick();
        assertEquals("已选择2项", count.getText().toString());
        assertEquals(activity.getString(R.string.deselect_all), selectAll.getText().toString());
        activity.findViewById(R.id.tv_header_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && storedTodos() > 0; ) {
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, storedTodos());
        assertFalse(count.isShown());
        assertEquals(activity.getString(R.string.select_all), selectAll.getText().toString());
    }
}
