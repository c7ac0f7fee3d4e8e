package cn.zenrilia.calendar.google.tools.record;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataTodoBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataTodoBean;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TodoRecordHolderTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private ArrayList<RecordSelection> openTodos() {
        ArrayList<RecordSelection> list = new ArrayList<>();
        new NoticeListBuilder(activity).loadTodos(list);
        return list;
    }

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void tickingATodoDoneMarksItAndItsStepsAndUntickingRestoresIt() {
        EcalendarTableDataTodoBean todo = new EcalendarTableDataTodoBean();
        todo.title = "Buy paint";
        todo.lineType = 4;
        todo.subCatId = 4001;
        todo.ringFlag = 1;
        todo.todoData = new DataTodoBean();
        for (String step : new String[]{"white", "blue"}) {
            DataTodoBean.DataSubToDoBean sub = new DataTodoBean.DataSubToDoBean();
            sub.text = step;
            todo.todoData.list.add(sub);
        }
        todo.todoData.list.get(0).done = 1;
        todo.data = todo.getTodoDataStr();
        CalendarDatabase.getInstance(activity).insertEvent(todo);

        // The list reads it back: a header row, then the todo with one of two steps done.
        ArrayList<RecordSelection> list = openTodos();
        assertEquals(2, list.size());
        EcalendarTableDataTodoBean loaded = (EcalendarTableDataTodoBean) list.get(1).payload;
        assertEquals("Buy paint", loaded.title);
        TodoRecordHolder holder = new TodoRecordHolder(activity);
        holder.bind(loaded, true, 1);
        assertEquals("1/2", ((TextView) holder.getView().findViewById(R.id.progress)).getText().toString());

        // Done: every step is done, the reminder is off, and the open list no longer shows it.
        holder.getView().findViewById(R.id.checkbox_done).performClick();
        assertEquals(0, openTodos().size());
        EcalendarTableDataTodoBean stored = new EcalendarTableDataTodoBean();
        stored.setTag(loaded.data);
        assertEquals(1, stored.todoData.isDone);
        assertEquals(1, stored.todoData.list.get(1).done);
        assertEquals(0, loaded.ringFlag);

        // Undone: back in the list with no step done.
        holder.getView().findViewById(R.id.checkbox_done).performClick();
        list = openTodos();
        assertEquals(2, list.size());
        holder.bind((EcalendarTableDataTodoBean) list.get(1).payload, true, 1);
        assertEquals("0/2", ((TextView) holder.getView().findViewById(R.id.progress)).getText().toString());
    }
}
