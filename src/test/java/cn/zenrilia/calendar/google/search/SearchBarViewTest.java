package cn.zenrilia.calendar.google.search;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.SearchAllDataActivityNew;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataTodoBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataTodoBean;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SearchBarViewTest {

    @Test
    public void aFoundRecordShowsItsDateAndATodoShowsAsATodo() throws Exception {
        AppState.reset();
        CalendarDatabase database = CalendarDatabase.getInstance(RuntimeEnvironment.getApplication());
        EcalendarTableDataRecordBean record = new EcalendarTableDataRecordBean();
        record.title = "Garden party";
        record.lineType = 8;
        record.subCatId = 8001;
        record.startYear = 2025;
        record.startMonth = 6;
        record.startDay = 20;
        record.startHour = 10;
        record.startMinute = 30;
        record.data = "{}";
        database.insertEvent(record);
        EcalendarTableDataTodoBean todo = new EcalendarTableDataTodoBean();
        todo.title = "Garden tools";
        todo.lineType = 4;
        todo.subCatId = 4001;
        todo.todoData = new DataTodoBean();
        todo.data = todo.getTodoDataStr();
        database.insertEvent(todo);

        SearchAllDataActivityNew activity = Robolectric.buildActivity(SearchAllDataActivityNew.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_keyword)).setText("Garden");
        ListView results = activity.findViewById(R.id.lv_search);
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && (results.getAdapter() == null || results.getAdapter().getCount() < 2); ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        View recordRow = results.getAdapter().getView(0, null, results);
        assertEquals("Garden party", ((TextView) recordRow.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("6月20日 10:30", ((TextView) recordRow.findViewById(R.id.tv_content)).getText().toString());
        View todoRow = results.getAdapter().getView(1, null, results);
        assertEquals("Garden tools", ((TextView) todoRow.findViewById(R.id.tv_todo_title)).getText().toString());
    }
}
