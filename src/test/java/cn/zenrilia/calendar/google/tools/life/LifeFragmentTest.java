package cn.zenrilia.calendar.google.tools.life;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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
import cn.zenrilia.calendar.google.bean.LifePost;
import cn.zenrilia.calendar.google.data.holder.SectionStats;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;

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

    @Test
    public void aCardRecycledForAPostWithoutPicturesShowsNoPicture() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LifeCardHolder holder = new LifeCardHolder(host);
        LifeCard withPicture = new LifeCard();
        withPicture.userPost = new LifePost();
        withPicture.userPost.images = new String[]{"http://127.0.0.1:9/garden.jpg"};
        holder.bind(withPicture, 12);
        LifeCard textOnly = new LifeCard();
        textOnly.userPost = new LifePost();
        holder.bind(textOnly, 12);

        assertEquals(View.GONE, holder.getView().findViewById(R.id.iv_pic).getVisibility());
    }

    @Test
    public void anAdCardWithATagButNoTagColourStillShowsItsTag() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LifeAdItemView item = new LifeAdItemView(host);
        LifeCard card = new LifeCard();
        card.title = "秋季新品";
        card.rcmdTagText = "推广";
        item.bindCard(card, 0, 0);

        assertEquals("推广", ((TextView) item.getRootView().findViewById(R.id.tv_tag)).getText().toString());
    }

    @Test
    public void aConstellationCardOpensTheMainScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LifeCard card = new LifeCard();
        card.actionType = "inner";
        card.clickUrl = "ETConstellation";
        new ETADLayout(host).openItem(card);

        assertEquals(MainActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newCountsReachTheCardOnATabWithAHeaderRow() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        // Tab 99 puts a header row above the cards.
        LifeFragment fragment = LifeFragment.newInstance(99, 0);
        fragment.setPendingData("{\"status\":1000,\"data\":{\"hasMore\":0,\"list\":["
                + "{\"item_id\":1,\"post_id\":7,\"layout\":100,\"title\":\"一\"}]}}", true);
        fragment.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // The post's screen reports its counts: 42 reads, 5 comments.
        SectionStats stats = new SectionStats();
        stats.doneCount = 7;
        stats.totalCount = 1;
        stats.skipCount = 42;
        stats.pendingCount = 5;
        fragment.onEventMainThread(stats);

        LifeCard card = (LifeCard) fragment.items.get(fragment.items.size() - 1).payload;
        assertEquals(7, card.postId);
        assertEquals(42, card.readCount);
        assertEquals(5, card.commentCount);
    }
}
