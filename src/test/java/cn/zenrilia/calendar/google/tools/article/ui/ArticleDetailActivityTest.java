package cn.zenrilia.calendar.google.tools.article.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.ECalendarTableArticleBean;
import cn.zenrilia.calendar.google.bean.net.article.ArticleBean;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;

/**
 * An article kept in the notes database opens in the detail page with its title and its text
 * and picture blocks in order; an id that names no article closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static ArticleBean block(String type, String data) {
        ArticleBean block = new ArticleBean();
        block.type = type;
        block.data = data;
        return block;
    }

    private ArticleDetailActivity open(int articleId) throws InterruptedException {
        Intent intent = new Intent(app, ArticleDetailActivity.class).putExtra("articleId", articleId);
        ArticleDetailActivity activity = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return activity;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void aStoredArticleOpensWithItsTitleAndBlocks() throws Exception {
        ECalendarTableArticleBean article = new ECalendarTableArticleBean();
        article.title = "Spring walk";
        article.contents.add(block(ArticleBean.TYPE_TXT, "The plum trees are out."));
        article.contents.add(block(ArticleBean.TYPE_IMG, "http://127.0.0.1/plum.jpg"));
        article.data = article.toJson3();
        long id = CalendarDatabase.getInstance(app).insertEvent(article);

        ArticleDetailActivity activity = open((int) id);
        assertFalse(activity.isFinishing());
        // The page's list, laid out on a phone-sized screen: the header with the title, then the
        // blocks in their order.
        RecyclerView list = ((WeRefreshRecyclerView) activity.findViewById(R.id.mRefreshRecyclerView)).getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertTrue(shows(list, "Spring walk"));
        List<?> blocks = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        assertEquals(2, blocks.size());
        assertEquals("The plum trees are out.", ((ArticleBean) blocks.get(0)).data);
        assertEquals(ArticleBean.TYPE_IMG, ((ArticleBean) blocks.get(1)).type);
    }

    @Test
    public void anIdThatNamesNoArticleClosesThePage() throws Exception {
        assertTrue(open(-1).isFinishing());
    }
}

