package cn.zenrilia.calendar.google.module.pgc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import java.time.Duration;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.LocalServer;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ScreenTexts;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A video post's detail page. */
@RunWith(RobolectricTestRunner.class)
public class TodayMainDetailActivityTest {

    @Test
    public void aPostWithoutStatsIsShown() throws Exception {
        AppState.reset();
        try (LocalServer server = new LocalServer()) {
            server.answer("/lizhi/api/album/post/8001", "{\"status\":1000,\"data\":{\"post_id\":8001,\"type\":\"video\","
                    + "\"title\":\"一分钟看懂今日黄历\",\"play_url\":\"" + server.url() + "/8001.mp4\"}}");
            ApiUrls.useServer(server.url());
            Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
            TodayMainDetailActivity.start(feed, "8001", "", "16:9", "feed");
            ActivityController<TodayMainDetailActivity> opened = Robolectric.buildActivity(TodayMainDetailActivity.class,
                    shadowOf(feed).getNextStartedActivity()).create().start().postCreate(null).resume();
            TodayMainDetailActivity detail = opened.get();
            for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && server.requests.stream().noneMatch(r -> r.startsWith("/lizhi/api/album/post/8001?")); ) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            for (int i = 0; i < 10; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            // The post came before the page was first laid out (which makes the details' header).
            opened.visible();
            assertEquals("一分钟看懂今日黄历", ((TextView) detail.findViewById(R.id.layout_video_detail_header_titlt_txt)).getText().toString());
            assertEquals(View.VISIBLE, detail.mVideoMainLayout.getVisibility());
            assertEquals(View.GONE, detail.mVideoEmptyLayout.getVisibility());
        }
    }

    @Test
    public void praisingAPostWithoutStatsKeepsItsPage() throws Exception {
        AppState.reset();
        try (LocalServer server = new LocalServer()) {
            server.answer("/lizhi/api/album/post/8001", "{\"status\":1000,\"data\":{\"post_id\":8001,\"type\":\"video\","
                    + "\"title\":\"一分钟看懂今日黄历\",\"play_url\":\"" + server.url() + "/8001.mp4\"}}");
            ApiUrls.useServer(server.url());
            Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
            TodayMainDetailActivity.start(feed, "8001", "", "16:9", "feed");
            ActivityController<TodayMainDetailActivity> opened = Robolectric.buildActivity(TodayMainDetailActivity.class,
                    shadowOf(feed).getNextStartedActivity()).create().start().postCreate(null).resume();
            TodayMainDetailActivity detail = opened.get();
            for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && server.requests.stream().noneMatch(r -> r.startsWith("/lizhi/api/album/post/8001?")); ) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            for (int i = 0; i < 10; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            opened.visible();
            detail.findViewById(R.id.layout_video_detail_header_zan_action_layout).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("一分钟看懂今日黄历", ((TextView) detail.findViewById(R.id.layout_video_detail_header_titlt_txt)).getText().toString());
        }
    }

    @Test
    public void thePostsCommentsShowUnderItsCommentTab() throws Exception {
        AppState.reset();
        try (LocalServer server = new LocalServer()) {
            server.answer("/lizhi/api/album/post/8001", "{\"status\":1000,\"data\":{\"post_id\":8001,\"type\":\"video\",\"title\":\"一分钟看懂今日黄历\"}}");
            server.answer("/lizhi/api/comments/listv4", "{\"status\":1000,\"total\":1,\"data\":[{\"id\":31,\"content\":\"讲得真清楚\",\"user\":{\"nick\":\"小满\"}}]}");
            ApiUrls.useServer(server.url());
            Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
            TodayMainDetailActivity.start(feed, "8001", "", "16:9", "feed");
            TodayMainDetailActivity detail = Robolectric.buildActivity(TodayMainDetailActivity.class,
                    shadowOf(feed).getNextStartedActivity()).setup().get();
            ScreenTexts.find(detail.getWindow().getDecorView(), "评论").performClick();
            View comments = detail.findViewById(R.id.main_content);
            ServerSession.until(() -> server.requests.stream().anyMatch(r -> r.startsWith("/lizhi/api/comments/listv4?")));
            for (long end = System.currentTimeMillis() + 5_000; System.currentTimeMillis() < end && !ScreenTexts.texts(comments).contains("讲得真清楚"); ) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertTrue(ScreenTexts.texts(comments), ScreenTexts.texts(comments).contains("讲得真清楚"));
        }
    }

    @Test
    public void theCommentTabCountsTheCommentsOfAPostWithoutStats() throws Exception {
        AppState.reset();
        try (LocalServer server = new LocalServer()) {
            server.answer("/lizhi/api/album/post/8001", "{\"status\":1000,\"data\":{\"post_id\":8001,\"type\":\"video\",\"title\":\"一分钟看懂今日黄历\"}}");
            server.answer("/lizhi/api/comments/listv4", "{\"status\":1000,\"total\":1,\"total_count\":1,\"data\":[{\"id\":31,\"content\":\"讲得真清楚\",\"user\":{\"nick\":\"小满\"}}]}");
            ApiUrls.useServer(server.url());
            Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
            TodayMainDetailActivity.start(feed, "8001", "", "16:9", "feed");
            TodayMainDetailActivity detail = Robolectric.buildActivity(TodayMainDetailActivity.class,
                    shadowOf(feed).getNextStartedActivity()).setup().get();
            ScreenTexts.find(detail.getWindow().getDecorView(), "评论").performClick();
            View comments = detail.findViewById(R.id.main_content);
            for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end && !ScreenTexts.texts(comments).contains("讲得真清楚"); ) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertTrue(detail.mCommentCountTxt.isShown());
            assertEquals("1", detail.mCommentCountTxt.getText().toString());
        }
    }

    @Test
    public void aPostThatDidNotComeSaysSoAndItsButtonLoadsItAgain() throws Exception {
        AppState.reset();
        try (LocalServer server = new LocalServer()) {
            ApiUrls.useServer(server.url());
            Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
            TodayMainDetailActivity.start(feed, "8001", "", "16:9", "feed");
            TodayMainDetailActivity detail = Robolectric.buildActivity(TodayMainDetailActivity.class,
                    shadowOf(feed).getNextStartedActivity()).setup().get();
            View page = detail.getWindow().getDecorView();
            ServerSession.until(() -> detail.mVideoEmptyLayout.isShown());
            assertTrue(ScreenTexts.texts(page), ScreenTexts.find(page, detail.getString(R.string.string_7f1007d7)) != null);

            server.answer("/lizhi/api/album/post/8001", "{\"status\":1000,\"data\":{\"post_id\":8001,\"type\":\"video\",\"title\":\"一分钟看懂今日黄历\"}}");
            ScreenTexts.find(page, detail.getString(R.string.string_7f1007e0)).performClick();
            ServerSession.until(() -> ScreenTexts.texts(page).contains("一分钟看懂今日黄历"));
            // The page that came shows no empty-state button.
            assertEquals(null, ScreenTexts.find(page, detail.getString(R.string.string_7f1007e0)));
        }
    }

    @Test
    public void sharingThePostOpensTheShareSheet() throws Exception {
        AppState.reset();
        ServerSession.start();
        Activity almanac = Robolectric.buildActivity(Activity.class).setup().get();
        // As the almanac's video header opens the post.
        Intent intent = new Intent(almanac, TodayMainDetailActivity.class).putExtra("postId", "8001");
        TodayMainDetailActivity detail = Robolectric.buildActivity(TodayMainDetailActivity.class, intent).setup().get();
        View page = detail.getWindow().getDecorView();
        ServerSession.until(() -> ScreenTexts.texts(page).contains("黄历小课堂"));
        ScreenTexts.find(page, "分享").performClick();
        ServerSession.until(() -> ShadowDialog.getLatestDialog() instanceof TodayShareDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theVideoPagesWordsReadOnTheirGround() throws Exception {
        AppState.reset();
        ServerSession.start();
        Activity almanac = Robolectric.buildActivity(Activity.class).setup().get();
        for (String post : new String[]{"8001", "9999"}) {
            // As the almanac's video header opens a post; 9999 is no post (the empty state).
            Intent intent = new Intent(almanac, TodayMainDetailActivity.class).putExtra("postId", post);
            TodayMainDetailActivity detail = Robolectric.buildActivity(TodayMainDetailActivity.class, intent).setup().get();
            ServerSession.until(() -> ScreenTexts.texts(detail.getWindow().getDecorView()).contains(post.equals("8001") ? "黄历小课堂" : "今日内容"));
            int[] words = post.equals("8001")
                    ? new int[]{R.id.curr_time_txt, R.id.id_7f09126b, R.id.layout_video_detail_header_time_txt, R.id.layout_video_detail_header_author_degree_txt,
                            R.id.im_status_tip_comment_content, R.id.tv_input_content_view}
                    : new int[]{R.id.id_7f0911d6, R.id.id_7f091055, R.id.id_7f0911dd};
            for (int id : words) {
                TextView word = detail.findViewById(id);
                View ground = word;
                while (!(ground.getBackground() instanceof ColorDrawable) || ((ColorDrawable) ground.getBackground()).getAlpha() < 255) {
                    ground = (View) ground.getParent();
                }
                double contrast = ColorUtils.calculateContrast(word.getCurrentTextColor(), ((ColorDrawable) ground.getBackground()).getColor());
                assertTrue(word.getText() + " " + contrast, word.isShown() && contrast >= 4.5);
            }
        }
    }

    @Test
    public void aCommentWrittenOnThePostIsListedInItsCommentTabAndReads() throws Exception {
        AppState.reset();
        ServerSession.start();
        Activity album = Robolectric.buildActivity(Activity.class).setup().get();
        ServerSession.signUp(album, "secret12");
        // As the album opens its second post (8001's comments stay empty for the other tests).
        Intent intent = new Intent(album, TodayMainDetailActivity.class).putExtra("postId", "8002");
        TodayMainDetailActivity detail = Robolectric.buildActivity(TodayMainDetailActivity.class, intent).setup().get();
        ServerSession.until(() -> ScreenTexts.texts(detail.getWindow().getDecorView()).contains("节气里的老规矩"));
        ScreenTexts.find(detail.getWindow().getDecorView(), "评论").performClick();
        ScreenTexts.find(detail.getWindow().getDecorView(), "写评论…").performClick();
        View input = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) ScreenTexts.find(input, "")).setText("老规矩讲得真清楚");
        ScreenTexts.find(input, "评论").performClick();
        ServerSession.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // Opened again, the page lists the comment as the server keeps it.
        TodayMainDetailActivity again = Robolectric.buildActivity(TodayMainDetailActivity.class, intent).setup().get();
        ServerSession.until(() -> ScreenTexts.find(again.getWindow().getDecorView(), "评论") != null);
        ScreenTexts.find(again.getWindow().getDecorView(), "评论").performClick();
        ServerSession.until(() -> ScreenTexts.find(again.getWindow().getDecorView(), "老规矩讲得真清楚") != null);
        TextView words = (TextView) ScreenTexts.find(again.getWindow().getDecorView(), "老规矩讲得真清楚");
        View ground = words;
        while (!(ground.getBackground() instanceof ColorDrawable) || ((ColorDrawable) ground.getBackground()).getAlpha() < 255) {
            ground = (View) ground.getParent();
        }
        double contrast = ColorUtils.calculateContrast(words.getCurrentTextColor(), ((ColorDrawable) ground.getBackground()).getColor());
        assertTrue("" + contrast, words.isShown() && contrast >= 4.5);
    }

    @Test
    public void theAlbumPillOfALongAlbumNameOpensTheAlbumUnderItsWholeName() throws Exception {
        AppState.reset();
        try (LocalServer server = new LocalServer()) {
            server.answer("/lizhi/api/album/post/8001", "{\"status\":1000,\"data\":{\"post_id\":8001,\"type\":\"video\",\"title\":\"一分钟看懂今日黄历\","
                    + "\"album\":[{\"id\":901,\"album_name\":\"黄历小课堂·二十四节气\"}]}}");
            ApiUrls.useServer(server.url());
            Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
            TodayMainDetailActivity.start(feed, "8001", "", "16:9", "feed");
            TodayMainDetailActivity detail = Robolectric.buildActivity(TodayMainDetailActivity.class,
                    shadowOf(feed).getNextStartedActivity()).setup().get();
            View page = detail.getWindow().getDecorView();
            // The pill shows the name's first eight characters.
            ServerSession.until(() -> ScreenTexts.find(page, "黄历小课堂·二十") != null);
            ScreenTexts.find(page, "黄历小课堂·二十").performClick();
            TodayAlbumActivity album = Robolectric.buildActivity(TodayAlbumActivity.class,
                    shadowOf(detail).getNextStartedActivity()).setup().get();
            assertEquals("黄历小课堂·二十四节气", ((TextView) album.findViewById(R.id.album_title_txt)).getText().toString());
        }
    }
    @Test
    public void followingTheAuthorInFullScreenAsksTheServer() throws Exception {
        AppState.reset();
        try (LocalServer server = new LocalServer()) {
            server.answer("/lizhi/api/album/post/8001", "{\"status\":1000,\"data\":{\"post_id\":8001,\"type\":\"video\",\"title\":\"一分钟看懂今日黄历\","
                    + "\"play_url\":\"" + server.url() + "/8001.mp4\",\"user\":{\"user_key\":\"u7\",\"nick\":\"黄历君\"}}}");
            ApiUrls.useServer(server.url());
            Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
            TodayMainDetailActivity.start(feed, "8001", "", "16:9", "feed");
            TodayMainDetailActivity detail = Robolectric.buildActivity(TodayMainDetailActivity.class,
                    shadowOf(feed).getNextStartedActivity()).setup().get();
            View page = detail.getWindow().getDecorView();
            ServerSession.until(() -> ScreenTexts.texts(page).contains("一分钟看懂今日黄历"));
            // The player's full-screen button shows the post in the full-screen feed.
            page.findViewById(R.id.id_7f090674).performClick();
            ServerSession.until(() -> page.findViewById(R.id.item_attention_btn) != null && page.findViewById(R.id.item_attention_btn).isShown());
            page.findViewById(R.id.item_attention_btn).performClick();
            ServerSession.until(() -> server.requests.stream().anyMatch(r -> r.startsWith("/lizhi/api/attention/userV2?") && r.contains("user_keys=u7")));
        }
    }
}
