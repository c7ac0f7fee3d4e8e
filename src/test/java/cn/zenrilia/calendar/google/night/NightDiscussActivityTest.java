package cn.zenrilia.calendar.google.night;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.LocalServer;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.night.bean.RadioItemBean;

/** The night talk's comment rows show their comments; a row's praise part praises that comment, its comment icon opens the reply menu. */
@RunWith(RobolectricTestRunner.class)
public class NightDiscussActivityTest {

    @Test
    public void aRowsPraiseAndMenuActOnItsComment() throws Exception {
        AppState.reset();
        try (LocalServer server = new LocalServer()) {
            server.answer("/lizhi/api/comments/listv4", "{\"status\":1000,\"total\":1,\"page\":1,\"data\":["
                    + "{\"id\":11,\"content\":\"Good night all\",\"user\":{\"nick\":\"Ann\"},\"own\":1},"
                    + "{\"id\":12,\"content\":\"Lovely song\",\"user\":{\"nick\":\"Bo\"}}]}")
                    .answer("/lizhi/api/comments/praise", "{\"status\":1000}");
            ApiUrls.useServer(server.url());
            RadioItemBean programme = new RadioItemBean();
            programme.postId = 5;
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NightDiscussActivity.class)
                    .putExtra("night_radio_data", programme);
            NightDiscussActivity activity = Robolectric.buildActivity(NightDiscussActivity.class, intent).setup().get();
            ListView list = activity.findViewById(R.id.comment_list);
            View row = null;
            for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && row == null; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
                for (int j = 0; j < list.getChildCount(); j++) {
                    View child = list.getChildAt(j).findViewById(R.id.comment_content);
                    if (child != null && "Lovely song".contentEquals(((android.widget.TextView) child).getText())) {
                        row = list.getChildAt(j);
                    }
                }
            }
            assertNotNull("the comment row shows its words", row);

            row.findViewById(R.id.comment_praise_ll).performClick();
            for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && server.requests.stream().noneMatch(r -> r.startsWith("/lizhi/api/comments/praise")); ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
            String praise = server.requests.stream().filter(r -> r.startsWith("/lizhi/api/comments/praise")).findFirst().orElse("");
            assertTrue(praise, praise.contains("comments_id=12"));

            row.findViewById(R.id.comment_icon_img).performClick();
            assertNotNull("the reply menu opens", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        }
    }
}
