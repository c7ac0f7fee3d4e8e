package cn.zenrilia.calendar.google.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ScreenTexts;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.tools.life.LifePublishActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedBackListActivityTest {

    @Test
    public void aSentFeedbackShowsInTheFeedbackList() throws Exception {
        AppState.reset();
        Application app = RuntimeEnvironment.getApplication();
        ServerSession.start();
        ServerSession.signUp(app, "secret12");
        LifePublishActivity publish = Robolectric.buildActivity(LifePublishActivity.class,
                new Intent(app, LifePublishActivity.class).putExtra("flag", 1)).setup().get();
        RecyclerView types = publish.findViewById(R.id.notebook_type_rv);
        ServerSession.until(() -> types.getChildCount() > 0);
        types.getChildAt(0).performClick();
        ((EditText) publish.findViewById(R.id.notebook_life_publish_content)).setText("每天早上八点的提醒都不响了");
        publish.findViewById(R.id.notebook_life_publish_done).performClick();
        // Once sent, the feedback list opens and shows it (its rows crashed on their picture row).
        ServerSession.until(() -> shadowOf(publish).peekNextStartedActivity() != null);
        FeedBackListActivity list = Robolectric.buildActivity(FeedBackListActivity.class,
                shadowOf(publish).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.etlistview);
        ServerSession.until(() -> ScreenTexts.rows(rows).contains("每天早上八点的提醒都不响了"));
    }

    @Test
    public void aClosedFeedbackListHearsNoMoreEvents() throws Exception {
        AppState.reset();
        ServerSession.start();
        FeedBackListActivity list = Robolectric.buildActivity(FeedBackListActivity.class).setup().destroy().get();
        assertFalse(EventBus.getDefault().isRegistered(list));
    }
}
