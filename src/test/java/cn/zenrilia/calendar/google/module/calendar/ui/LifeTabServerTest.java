package cn.zenrilia.calendar.google.module.calendar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.ViewPager;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.tools.life.LifeDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/** The life feed against the stand-in server (AppServer): its tabs come with the headlines. */
@RunWith(RobolectricTestRunner.class)
public class LifeTabServerTest {

    @Test
    public void theLifeTabOpensWithTheServersTabsAndRows() throws Exception {
        AppState.reset();
        ServerSession.start();
        // Opened as the news widget's tap opens it, and laid out with its feed rows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LifeTabActivity.class)
                .putExtra("tab_id", "1").putExtra("widget_value", "news_widget_10");
        LifeTabActivity activity = Robolectric.buildActivity(LifeTabActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.tab_view_pager);
        ServerSession.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals("头条", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("养生", pager.getAdapter().getPageTitle(1).toString());
        assertEquals("文化", pager.getAdapter().getPageTitle(2).toString());
        ServerSession.until(() -> shown(activity.getWindow().getDecorView(), "今日宜出行：周末天气晴好"));
        // A headline is a post card: its tap opens the post, which the server's post detail knows.
        activity.findViewById(R.id.comment_content_layout).performClick();
        Intent post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LifeDetailsActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("今日宜出行：周末天气晴好", AppServer.shared().store.get("post", post.getStringExtra("tid")).get("title").getAsString());
        // Once read, its title still reads on the white feed.
        TextView read = activity.findViewById(R.id.comment_content_layout).findViewById(R.id.item_post_title);
        assertTrue(ColorUtils.calculateContrast(read.getCurrentTextColor(), Color.WHITE) >= 4.5);
    }

    private static boolean shown(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shown(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
