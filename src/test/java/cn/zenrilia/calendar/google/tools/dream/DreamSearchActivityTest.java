package cn.zenrilia.calendar.google.tools.dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.IdNamePair;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.DreamDatabase;

@RunWith(RobolectricTestRunner.class)
public class DreamSearchActivityTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    private DreamSearchActivity searchFor(String key) throws Exception {
        DreamDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
        // The dream book as the app keeps it: etouch_dream.db under the dream folder.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dream/");
        dir.mkdirs();
        StoragePaths.dreamDir = dir.getPath() + "/";
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "etouch_dream.db"), null);
        db.execSQL("CREATE TABLE dream(id INTEGER, name TEXT, parentId INTEGER, desc TEXT)");
        db.execSQL("INSERT INTO dream VALUES (1, '猫类', 0, ''), (2, '梦见猫', 1, 'a'), "
                + "(3, '梦见狗', 1, 'b'), (4, '猫头鹰', 1, 'c')");
        db.close();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DreamSearchActivity.class);
        intent.putExtra("searchKey", key);
        DreamSearchActivity activity = Robolectric.buildActivity(DreamSearchActivity.class, intent)
                .setup().get();
        ListView list = activity.findViewById(R.id.lv_result);
        // The search runs on the screen's worker thread and reports back through its handler.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && list.getAdapter() == null; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(list.getAdapter());
        return activity;
    }

    @Test
    public void searchListsTheEntriesWhoseNameHoldsTheKeyAndOpensTheHit() throws Exception {
        DreamSearchActivity activity = searchFor("猫");
        ListView list = activity.findViewById(R.id.lv_result);
        ListAdapter adapter = list.getAdapter();
        // A root heading (parentId 0) is never a hit, and a name without the key is not either.
        assertEquals(2, adapter.getCount());
        assertEquals("梦见猫", ((IdNamePair) adapter.getItem(0)).label);
        assertEquals("猫头鹰", ((IdNamePair) adapter.getItem(1)).label);

        list.performItemClick(null, 1 + list.getHeaderViewsCount(), 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DreamResultActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(4, opened.getIntExtra("secondId", -1));
        assertEquals("猫头鹰", opened.getStringExtra("secondName"));
    }

    @Test
    public void aSecondSearchLeavesTheShownHitsAsTheyAreUntilItsOwnArrive() throws Exception {
        DreamSearchActivity activity = searchFor("猫");
        ListView list = activity.findViewById(R.id.lv_result);
        ((EditText) activity.findViewById(R.id.et_search)).setText("狗");
        activity.findViewById(R.id.searchbtnimg).performClick();
        // The second search has finished and its result waits on the main thread.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end
                && shadowOf(Looper.getMainLooper()).isIdle(); ) {
            Thread.sleep(20);
        }
        // The first hit still shown is the one a tap opens.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("secondId", -1));
    }
}
