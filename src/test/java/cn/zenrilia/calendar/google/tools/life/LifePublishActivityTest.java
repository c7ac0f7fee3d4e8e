package cn.zenrilia.calendar.google.tools.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.LocalServer;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.common.api.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Commenting on a post, as the post page's write-a-comment bar opens it. */
@RunWith(RobolectricTestRunner.class)
public class LifePublishActivityTest {

    @Test
    public void anEmptyCommentIsRefusedAndAWrittenOneIsSent() throws Exception {
        AppState.reset();
        Application app = RuntimeEnvironment.getApplication();
        ServerSession.start();
        ServerSession.signUp(app, "secret12");
        try (LocalServer server = new LocalServer()) {
            ApiUrls.useServer(server.url());
            Intent intent = new Intent(app, LifePublishActivity.class).putExtra("Show_Fishpool", false)
                    .putExtra("flag", 3).putExtra("extra_life_from", 0).putExtra("post_id", "77");
            LifePublishActivity publish = Robolectric.buildActivity(LifePublishActivity.class, intent).setup().get();

            publish.findViewById(R.id.notebook_life_publish_done).performClick();
            ServerSession.until(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("不能为空", ShadowToast.getTextOfLatestToast());

            ((EditText) publish.findViewById(R.id.notebook_life_publish_content)).setText("写得真好");
            publish.findViewById(R.id.notebook_life_publish_done).performClick();
            ServerSession.until(() -> server.requests.stream().anyMatch(r -> r.startsWith("/lizhi/api/comments/reply?")));
            String sent = server.requests.stream().filter(r -> r.startsWith("/lizhi/api/comments/reply?")).findFirst().get();
            assertTrue(sent, sent.contains("post_id=77") && sent.contains("content=%E5%86%99%E5%BE%97%E7%9C%9F%E5%A5%BD"));
            assertEquals(1, server.requests.stream().filter(r -> r.startsWith("/lizhi/api/comments/reply?")).count());
        }
    }
}
