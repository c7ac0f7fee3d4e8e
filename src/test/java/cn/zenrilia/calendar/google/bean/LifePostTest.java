package cn.zenrilia.calendar.google.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LifePostTest {

    // The detail screen reads a post twice: its content from the cache server (0), then its live
    // state, counts and author from the dynamic service (1).
    private static final String CONTENT = "{\"id\":12,\"type\":\"RTEXT\",\"summary\":\"摘要\",\"content\":\"正文\","
            + "\"title\":\"标题\",\"user\":{\"nick\":\"旧名\"},\"stats\":{\"like\":3,\"comments\":4,\"view\":9}}";
    private static final String DYNAMIC = "{\"id\":12,\"is_like\":1,\"is_my_post\":1,"
            + "\"user\":{\"nick\":\"新名\",\"vip_status\":1,\"status\":2},"
            + "\"stats\":{\"like\":5,\"unlike\":1,\"comments\":6,\"view\":10,\"share\":2}}";

    @Test
    public void theDetailKeepsTheContentAndTakesTheLiveStateAndAuthor() {
        LifePost post = new LifePost();
        post.parseFeedItem(0, CONTENT);
        post.parseFeedItem(1, DYNAMIC);

        assertEquals(12, post.postId);
        assertEquals("RTEXT", post.type);
        // A rich-text post shows its summary.
        assertEquals("摘要", post.displayText);
        assertEquals("标题", post.title);
        assertEquals(1, post.isLike);
        assertEquals(1, post.isMyPost);
        // The live counts replace those of the cached content.
        assertEquals(5, post.likeCount);
        assertEquals(6, post.commentCount);
        assertEquals(10, post.viewCount);

        // A later read of the content must not bring the older author back.
        post.parseFeedItem(0, CONTENT);
        assertEquals("新名", post.nick);
        assertTrue(post.isVip);
        assertEquals(2, post.userStatus);
    }
}
