package cn.zenrilia.calendar.google.tools.find;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.Button;
import android.widget.ListView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ScreenTexts;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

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

    @Test
    public void deletingTheLastUsedToolShowsTheEmptyPage() throws Exception {
        AppState.reset();
        Context context = RuntimeEnvironment.getApplication();
        AdItemList served = AdItemList.parseAdList("[{\"id\":11,\"title\":\"星座\",\"actionType\":\"inner\",\"innerType\":\"astro\"}]",
                AppSettings.getInstance(context));
        ToolHelper.recordClick(served.items.get(0));
        assertEquals(1, waitForCount(context, 1));

        HistoryToolsRecordActivity activity = Robolectric.buildActivity(HistoryToolsRecordActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        // One header row, then the tool once the records are read.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && list.getAdapter().getCount() < 2; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.root_layout).performLongClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((Button) ScreenTexts.find(dialog, "确认")).performClick();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aToolCardShowsEachSectionsIconsAtTheirOwnSize() throws Exception {
        AppState.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FindToolCardView card = new FindToolCardView(activity);
        // Laid out once before it has any tools.
        layOut(card);
        ArrayList<SearchEntry> fortune = new ArrayList<>();
        fortune.add(new SearchEntry("测算", R.drawable.tool_icon_search_default, ""));
        card.setData(fortune, 0, 8, "user_fortune_calculation", 0);
        layOut(card);
        // The fortune section's icons are 35dp; the same card showing another section keeps the
        // layout's 40dp.
        ArrayList<SearchEntry> tools = new ArrayList<>();
        tools.add(new SearchEntry("星座", R.drawable.tool_icon_search_default, ""));
        card.setData(tools, 1, 8, "user_normal_tool", 0);
        layOut(card);
        RecyclerView grid = card.findViewById(R.id.findtool_grid_id);
        assertEquals(ViewUtils.dip2px(activity, 40), grid.getChildAt(0).findViewById(R.id.icon).getLayoutParams().width);
    }

    private static void layOut(View view) {
        view.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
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
