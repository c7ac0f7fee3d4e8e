package cn.zenrilia.calendar.google.tools.find;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The find page's tools: the served list sorted into groups, and the recently used tools. */
@RunWith(RobolectricTestRunner.class)
public class FindToolsTest {

    @Test
    public void servedToolsAreGroupedAndClicksCounted() throws Exception {
        AppState.reset();
        Context context = RuntimeEnvironment.getApplication();
        AdItemList served = AdItemList.parseAdList("[{\"id\":11,\"key\":\"user_normal_tool\",\"keyName\":\"常用工具\","
                + "\"title\":\"星座\",\"spanCount\":15,\"actionType\":\"inner\",\"innerType\":\"astro\"},"
                + "{\"id\":12,\"key\":\"normal_welfare\",\"keyName\":\"福利\",\"title\":\"签到\"},"
                + "{\"id\":13,\"key\":\"ads_big_pic\",\"title\":\"大图\"},"
                + "{\"id\":14,\"key\":\"life_circle\",\"title\":\"圈子\"},"
                + "{\"id\":15,\"key\":\"user_game\",\"title\":\"游戏\",\"spanCount\":0}]", AppSettings.getInstance(context));
        FindToolManager manager = FindToolManager.getInstance(context);
        manager.rebuild(served);

        // Welfare first, then the big pictures, then the tool groups in arrival order.
        assertEquals(4, manager.allGroups.size());
        assertEquals("normal_welfare", manager.allGroups.get(0).key);
        assertEquals("ads_big_pic", manager.allGroups.get(1).key);
        ToolGroup tools = manager.allGroups.get(2);
        assertEquals("user_normal_tool", tools.key);
        assertEquals("常用工具", tools.title);
        assertEquals(12, tools.spanCount);
        assertEquals("星座", tools.items.get(0).bean.title);
        assertEquals(3, manager.allGroups.get(3).spanCount);
        assertEquals(4, manager.toolBeans.size());

        // Nothing served: the built-in tools, eight to a row.
        manager.rebuild(null);
        assertEquals(1, manager.allGroups.size());
        assertEquals(8, manager.allGroups.get(0).spanCount);
        assertEquals(6, manager.allGroups.get(0).items.size());

        // A tool clicked twice is one entry of the history, counted twice.
        ToolHelper.recordClick(served.items.get(0));
        assertEquals(1, waitForCount(context, 1));
        ToolHelper.recordClick(served.items.get(0));
        assertEquals(2, waitForCount(context, 2));
        Cursor cursor = CalendarDatabase.getInstance(context).getToolsHistory();
        assertEquals(1, cursor.getCount());
        cursor.close();
    }

    /** recordClick writes on a thread of its own: the first entry's count once it is there. */
    private static int waitForCount(Context context, int expected) throws InterruptedException {
        int count = 0;
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && count < expected; ) {
            Thread.sleep(100);
            Cursor cursor = CalendarDatabase.getInstance(context).getToolsHistory();
            count = cursor.moveToFirst() ? cursor.getInt(14) : 0;
            cursor.close();
        }
        return count;
    }
}
