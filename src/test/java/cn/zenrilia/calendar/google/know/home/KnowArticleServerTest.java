package cn.zenrilia.calendar.google.know.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ServerSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A knowledge article against the stand-in server (AppServer). */
@RunWith(RobolectricTestRunner.class)
public class KnowArticleServerTest {

    @Test
    public void anOpenedArticleShowsItsTitleAndLoadsItsPage() throws Exception {
        AppState.reset();
        Application app = RuntimeEnvironment.getApplication();
        ServerSession.start();
        // An article row of a topic opens the article as the row builds the intent.
        Intent open = new Intent(app, KnowClassDetailActivity.class).putExtra("item_id", 101L)
                .putExtra("topic_id", -1L).putExtra("cat_id", 1L);
        KnowClassDetailActivity article = Robolectric.buildActivity(KnowClassDetailActivity.class, open).setup().get();
        TextView title = article.findViewById(R.id.id_7f091378);
        ServerSession.until(() -> "立春：顺时养肝".contentEquals(title.getText()));
        WebView page = article.findViewById(R.id.id_7f0916e2);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/wlhx/know/page/101"));
    }
}
