package cn.zenrilia.calendar.google.tools.life;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;

@RunWith(RobolectricTestRunner.class)
public class LifeFragmentTest {

    // A first page of the life feed: the server's layout code picks each card's row.
    private static final String PAGE = "{\"status\":1000,\"data\":{\"hasMore\":1,\"list\":["
            + "{\"item_id\":1,\"layout\":100,\"title\":\"一\"},"
            + "{\"item_id\":2,\"layout\":102,\"title\":\"二\"},"
            + "{\"item_id\":3,\"layout\":999,\"title\":\"unknown layout\"},"
            + "{\"item_id\":4,\"layout\":111,\"title\":\"三\"}]}}";

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void aFeedPageBecomesOneRowPerKnownCard() {
        // The host is created but not shown: the rows are not laid out here.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        LifeFragment fragment = LifeFragment.newInstance(5, 0);
        fragment.setPendingData(PAGE, true);
        fragment.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView.Adapter<?> adapter = ((RecyclerView) fragment.getView()
                .findViewById(R.id.calendar_list_recycler)).getAdapter();
        // Rows 25 and 26 are the adapter's header and loading rows.
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            int type = adapter.getItemViewType(i);
            if (type != 25 && type != 26) {
                rows.add(type);
            }
        }
        // Layouts 100, 102 and 111 take rows 11, 8 and 6, as the widget news cache maps them too;
        // an unknown layout is left out.
        assertEquals(Arrays.asList(11, 8, 6), rows);
    }
}
