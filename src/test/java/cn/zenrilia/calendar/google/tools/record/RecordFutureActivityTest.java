package cn.zenrilia.calendar.google.tools.record;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;

import java.time.LocalDate;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RecordFutureActivityTest {

    private static void store(String title, LocalDate date) {
        EcalendarTableDataRecordBean record = new EcalendarTableDataRecordBean();
        record.title = title;
        record.lineType = 8;
        record.subCatId = 8001;
        record.startYear = record.notifyYear = date.getYear();
        record.startMonth = record.notifyMonth = date.getMonthValue();
        record.startDay = record.notifyDay = date.getDayOfMonth();
        record.startHour = record.notifyHour = 10;
        record.startMinute = record.notifyMinute = 30;
        record.data = "{}";
        CalendarDatabase.getInstance(RuntimeEnvironment.getApplication()).insertEvent(record);
    }

    @Test
    public void theEarlierRecordsScreenListsTheRecordsBeforeToday() throws Exception {
        AppState.reset();
        // Ten earlier records fill a page, so the screen stops paging back at their month.
        for (int i = 0; i < 10; i++) {
            store("Dentist", LocalDate.now().minusDays(10));
        }
        store("Garden party", LocalDate.now().plusDays(3));
        // The records page's header opens this screen with its category.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordFutureActivity.class).putExtra("catid", -2);
        RecordFutureActivity activity = Robolectric.buildActivity(RecordFutureActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list);
        ArrayList<String> titles = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && titles.isEmpty(); ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            for (int position = 0; list.getAdapter() != null && position < list.getAdapter().getCount(); position++) {
                TextView title = list.getAdapter().getView(position, null, list).findViewById(R.id.item_content);
                if (title != null) {
                    titles.add(title.getText().toString());
                }
            }
        }
        assertEquals(10, titles.size());
        assertEquals(false, titles.contains("Garden party"));
    }
}
