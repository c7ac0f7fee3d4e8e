package cn.zenrilia.calendar.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.module.ugc.ui.BirthDayActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** 查看未同步数据: a row not yet uploaded opens the same page as it does from the other lists. */
@RunWith(RobolectricTestRunner.class)
public class ShowNotSyncDataActivityTest {

    @Test
    public void aBirthdayNotYetSyncedOpensItsBirthdayPage() throws Exception {
        AppState.reset();
        EcalendarTableDataBean birthday = new EcalendarTableDataBean();
        birthday.lineType = 2;
        birthday.subCatId = 1003;
        birthday.title = "妈妈";
        birthday.calendarType = 1;
        birthday.startYear = 1965;
        birthday.startMonth = 5;
        birthday.startDay = 20;
        birthday.cycle = 1;
        birthday.data = "";
        int id = (int) CalendarDatabase.getInstance(RuntimeEnvironment.getApplication()).insertEvent(birthday);

        ShowNotSyncDataActivity page = Robolectric.buildActivity(ShowNotSyncDataActivity.class).setup().get();
        ListView list = page.findViewById(R.id.listview);
        // The rows are read on a worker thread, then handed to the main thread.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && list.getAdapter().getCount() < 1; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(BirthDayActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(id, opened.getIntExtra("dataId", -1));
    }

    @Test
    public void tappingTheLoadingRowUnderAFullPageOpensNothing() throws Exception {
        AppState.reset();
        // 20 rows fill the first page, so more may follow and the loading row is shown under them.
        for (int i = 0; i < 20; i++) {
            EcalendarTableDataBean birthday = new EcalendarTableDataBean();
            birthday.lineType = 2;
            birthday.subCatId = 1003;
            birthday.title = "朋友" + i;
            birthday.calendarType = 1;
            birthday.startYear = 1990;
            birthday.startMonth = 3;
            birthday.startDay = 1 + i;
            birthday.cycle = 1;
            birthday.data = "";
            CalendarDatabase.getInstance(RuntimeEnvironment.getApplication()).insertEvent(birthday);
        }

        ShowNotSyncDataActivity page = Robolectric.buildActivity(ShowNotSyncDataActivity.class).setup().get();
        ListView list = page.findViewById(R.id.listview);
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && list.getFooterViewsCount() < 1; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(1, list.getFooterViewsCount());
        list.performItemClick(null, 20, 0);

        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
