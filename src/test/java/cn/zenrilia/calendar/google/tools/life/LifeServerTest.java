package cn.zenrilia.calendar.google.tools.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.DealIntentActivity;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ScreenTexts;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.common.CommentPopup;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.module.calendar.ui.LifeTabActivity;
import cn.zenrilia.calendar.google.module.life.ui.PostsDetailActivity;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.module.mine.ui.PerHomepageActivity;
import cn.zenrilia.calendar.google.module.mine.ui.PraiseListActivity;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.notebook.imagelvjing.DealImageActivity;
import cn.zenrilia.calendar.google.tools.read.ui.MineCollectActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import server.Store;

/** Community posts through the app's screens against the stand-in server (AppServer). */
@RunWith(RobolectricTestRunner.class)
public class LifeServerTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        context = RuntimeEnvironment.getApplication();
        ServerSession.start();
        ServerSession.signUp(context, "secret12");
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private String uid() {
        return SyncSettings.getInstance(context).getUid();
    }

    /** The posts the signed-in user has on the server, oldest first. */
    private List<JsonObject> myPosts() throws Exception {
        return AppServer.shared().store.list("post", p -> p.get("uid").getAsString().equals(uid()));
    }

    /** Publishes through the publishing screen; with a picture, as the picture picker hands it back. */
    private void publish(String text, File picture) throws Exception {
        LifePublishActivity screen = open(LifePublishActivity.class, new Intent(context, LifePublishActivity.class));
        if (picture != null) {
            ArrayList<String> pictures = new ArrayList<>();
            pictures.add(picture.getPath());
            Intent picked = new Intent().putStringArrayListExtra("pictures", pictures);
            // The grid's empty slot opens the picture picker.
            // The picture grid shows in post mode.
            ServerSession.until(() -> screen.findViewById(R.id.notebook_life_publish_editor).isShown());
            screen.findViewById(R.id.notebook_life_publish_editor).findViewById(R.id.common_image_view_id).performClick();
            Intent picker = shadowOf(screen).getNextStartedActivity();
            assertEquals(DealImageActivity.class.getName(), picker.getComponent().getClassName());
            shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, picked);
            // The picture is taken in once the send button comes on with no text yet.
            ServerSession.until(() -> screen.findViewById(R.id.notebook_life_publish_done).isEnabled());
        }
        ((EditText) screen.findViewById(R.id.notebook_life_publish_content)).setText(text);
        screen.findViewById(R.id.notebook_life_publish_done).performClick();
        ServerSession.until(screen::isFinishing);
    }

    @Test
    public void aSignedInUserPublishesTwoPostsOneWithAPicture() throws Exception {
        // A one-pixel GIF, which the screen uploads as it is.
        File picture = new File(context.getCacheDir(), "garden.gif");
        Files.write(picture.toPath(), Base64.getDecoder().decode("R0lGODlhAQABAIAAAAD/AP///yH5BAEAAAAALAAAAAABAAEAAAICRAEAOw=="));
        publish("今天天气很好，出去走走看看风景吧", null);
        publish("院子里的花开了", picture);

        List<JsonObject> posts = myPosts();
        assertEquals(2, posts.size());
        assertEquals("今天天气很好，出去走走看看风景吧", posts.get(0).get("content").getAsString());
        assertEquals("院子里的花开了", posts.get(1).get("content").getAsString());
        String url = JsonParser.parseString(posts.get(1).get("attachment_address").getAsString()).getAsJsonObject()
                .getAsJsonArray("img").get(0).getAsString();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            assertTrue(connection.getContentType().startsWith("image/"));
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    /** The post's detail screen as its link (calapp://tools/post?id=) opens it. */
    private LifeDetailsActivity openPost(String id) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("calapp://tools/post?id=" + id)).setClass(context, DealIntentActivity.class);
        Activity deal = open(DealIntentActivity.class, link);
        Intent intent;
        do {
            intent = shadowOf(deal).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(LifeDetailsActivity.class.getName()));
        return open(LifeDetailsActivity.class, intent);
    }

    @Test
    public void theUserOpensAPostCommentsOnItPraisesItAndSeesItInThePraiseList() throws Exception {
        publish("今天天气很好，出去走走看看风景吧", null);
        publish("院子里的花开了，一片一片的很好看", null);
        String id = myPosts().get(0).get("id").getAsString();
        LifeDetailsActivity detail = openPost(id);
        ListView list = detail.findViewById(R.id.lv_comments);
        ServerSession.until(() -> ScreenTexts.rows(list).contains("今天天气很好，出去走走看看风景吧"));

        detail.findViewById(R.id.title_author_text).performClick();
        Intent comment = shadowOf(detail).getNextStartedActivity();
        LifePublishActivity publish = open(LifePublishActivity.class, comment);
        ((EditText) publish.findViewById(R.id.notebook_life_publish_content)).setText("拍得真好");
        publish.findViewById(R.id.notebook_life_publish_done).performClick();
        ServerSession.until(publish::isFinishing);
        shadowOf(detail).receiveResult(comment, Activity.RESULT_OK, null);

        Store store = AppServer.shared().store;
        detail.findViewById(R.id.iv_like_num).performClick();
        ServerSession.until(() -> !store.list("praise", p -> p.get("target").getAsString().equals("post:" + id)).isEmpty());

        // Opened again, the post shows the comment and the praise, and the praise list shows the user.
        LifeDetailsActivity again = openPost(id);
        ListView comments = again.findViewById(R.id.lv_comments);
        ServerSession.until(() -> ScreenTexts.rows(comments).contains("拍得真好") && ScreenTexts.rows(comments).contains("1赞"));
        // The comment's praise count, which the user hasn't praised, reads on the white page.
        TextView praiseCount = null;
        for (int i = 0; praiseCount == null; i++) {
            praiseCount = comments.getAdapter().getView(i, null, comments).findViewById(R.id.comment_praise_num);
        }
        assertTrue(ColorUtils.calculateContrast(praiseCount.getCurrentTextColor(), Color.WHITE) >= 4.5);
        View header = comments.getAdapter().getView(0, null, comments);
        ViewGroup praisers = header.findViewById(R.id.ll_share_friend);
        praisers.getChildAt(praisers.getChildCount() - 1).performClick();
        PraiseListActivity praiseList = open(PraiseListActivity.class, shadowOf(again).getNextStartedActivity());
        RecyclerView praisersList = ((WeRefreshRecyclerView) praiseList.findViewById(R.id.we_refresh)).getRecyclerView();
        ServerSession.until(() -> ScreenTexts.rows(praisersList).contains(SyncSettings.getInstance(context).getUserName().substring(0, 3) + "****"));
        // The row tells when the praise was given, as a date and time.
        assertTrue(ScreenTexts.rows(praisersList).contains(new SimpleDateFormat("yyyy-MM-dd ").format(new Date())));

        // The bottom bar's 收藏 keeps the post, and 我的收藏's 文章 tab lists it.
        again.findViewById(R.id.iv_collect).performClick();
        ServerSession.until(() -> !store.list("fav", f -> f.get("value").getAsString().equals(id)).isEmpty());
        MineCollectActivity favourites = open(MineCollectActivity.class, new Intent(context, MineCollectActivity.class));
        ViewPager pages = favourites.findViewById(R.id.view_pager);
        pages.setCurrentItem(Arrays.asList(ScreenTexts.texts(favourites.findViewById(R.id.magic_tab)).split("\\|")).indexOf("文章"));
        View page = ((FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()).getView();
        ServerSession.until(() -> ScreenTexts.texts(page).contains("今天天气很好，出去走走看看风景吧"));

        // The page gives its list the screen (the reply row lies over its bottom), and another user
        // reports the post from its 更多 sheet.
        assertTrue(again.findViewById(R.id.lv_comments).getHeight() > again.getWindow().getDecorView().getHeight() / 2);
        ServerSession.signUp(context, "secret34");
        LifeDetailsActivity other = openPost(id);
        ListView otherList = other.findViewById(R.id.lv_comments);
        ServerSession.until(() -> ScreenTexts.rows(otherList).contains("拍得真好"));
        other.findViewById(R.id.iv_more).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(ScreenTexts.texts(sheet), ScreenTexts.texts(sheet).endsWith("举报|保存到记事|"));
        ((ViewGroup) sheet.findViewById(R.id.share_item_layout)).getChildAt(0).findViewById(R.id.ll_item_layout).performClick();
        ServerSession.until(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aHealthHeadlineOpensWithItsAuthor() throws Exception {
        // The life feed's 养生 tab: its headline's tap opens the post.
        LifeTabActivity feed = open(LifeTabActivity.class, new Intent(context, LifeTabActivity.class).putExtra("tab_id", "2"));
        ServerSession.until(() -> ScreenTexts.find(feed.getWindow().getDecorView(), "冬季养生三件事") != null);
        View row = ScreenTexts.find(feed.getWindow().getDecorView(), "冬季养生三件事");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        LifeDetailsActivity detail = open(LifeDetailsActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ListView list = detail.findViewById(R.id.lv_comments);
        ServerSession.until(() -> ScreenTexts.rows(list).contains("冬季养生讲究藏"));
        TextView author = list.getAdapter().getView(0, null, list).findViewById(R.id.user_name);
        assertTrue(author.isShown());
        assertEquals("养生堂", author.getText().toString());
    }

    @Test
    public void anEditorsArticleOpensOnThePostPageWithItsComments() throws Exception {
        // From the start: the almanac tab lists the 养生 headlines, one of them an editor's article.
        MainActivity main = open(MainActivity.class, new Intent(context, MainActivity.class));
        ServerSession.start();
        View tab = ScreenTexts.find(main.getWindow().getDecorView(), main.getString(R.string.main_tab_huangli));
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        ServerSession.until(() -> ScreenTexts.find(main.findViewById(R.id.video_layout), "冬至吃饺子") != null);
        View row = ScreenTexts.find(main.findViewById(R.id.video_layout), "冬至吃饺子");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        LifeDetailsActivity detail = open(LifeDetailsActivity.class, shadowOf(main).getNextStartedActivity());
        // The article's post hands it on to the article page, which shows its title on its ground.
        ServerSession.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        PostsDetailActivity page = open(PostsDetailActivity.class, shadowOf(detail).getNextStartedActivity());
        TextView title = page.findViewById(R.id.card_post_title_txt);
        assertEquals("冬至吃饺子", title.getText().toString());
        // Once its page has loaded (the page's own client hears it, as on a device), the article's words show.
        WebView body = (WebView) ((ViewGroup) page.findViewById(R.id.web_view_container)).getChildAt(0);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("冬至这天"));
        shadowOf(body).getWebViewClient().onPageFinished(body, null);
        assertTrue(body.isShown());
        // 写评论… opens the comment form; the comment sent is listed, its words read on their ground.
        page.findViewById(R.id.parallax_view).performClick();
        Intent form = shadowOf(page).getNextStartedActivity();
        assertEquals(LifePublishActivity.class.getName(), form.getComponent().getClassName());
        LifePublishActivity publish = open(LifePublishActivity.class, form);
        ((EditText) publish.findViewById(R.id.notebook_life_publish_content)).setText("今年也要吃饺子");
        publish.findViewById(R.id.notebook_life_publish_done).performClick();
        ServerSession.until(publish::isFinishing);
        shadowOf(page).receiveResult(form, Activity.RESULT_OK, null);
        RecyclerView list = ((WeRefreshRecyclerView) page.findViewById(R.id.refresh_recycle_view)).getRecyclerView();
        ServerSession.until(() -> ScreenTexts.rows(list).contains("今年也要吃饺子"));
        View comment = row(list, "今年也要吃饺子");
        View[] words = {title, comment, row(list, "全部评论"), ((View) comment.getParent()).findViewById(R.id.comment_nick),
                ((View) comment.getParent()).findViewById(R.id.comment_reply_to_btn), ScreenTexts.find(page.getWindow().getDecorView(), "评论")};
        for (View word : words) {
            // The ground is the first filled view behind the words: a row's own, else the list's, up to the page's.
            View ground = word;
            while (ground.getBackground() == null) {
                ground = ground.getParent() instanceof View ? (View) ground.getParent() : list;
            }
            double contrast = ColorUtils.calculateContrast(((TextView) word).getCurrentTextColor(), ((ColorDrawable) ground.getBackground()).getColor());
            assertTrue(((TextView) word).getText() + " " + contrast, contrast >= 4.5);
        }
    }

    @Test
    public void thePostPagesMoreButtonWaitsForAPostThatDidNotLoad() throws Exception {
        // A post the server no longer has: the page opens without its post, and 更多 must not crash it.
        Activity host = open(Activity.class, new Intent(context, Activity.class));
        PostsDetailActivity.launch(host, null, 987654321L, "life");
        PostsDetailActivity page = open(PostsDetailActivity.class, shadowOf(host).getNextStartedActivity());
        page.findViewById(R.id.more_img).performClick();
        assertTrue(!page.isFinishing());
    }

    /** The view showing the text in the list's row that holds it, as the list's adapter builds the row. */
    private static View row(RecyclerView list, String text) {
        RecyclerView.Adapter adapter = list.getAdapter();
        View found = null;
        for (int i = 0; found == null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            found = ScreenTexts.find(holder.itemView, text);
        }
        return found;
    }

    @Test
    public void theNotInterestedChoicesReadOnTheWhiteDialog() throws Exception {
        publish("今天天气很好，出去走走看看风景吧", null);
        LifeDetailsActivity detail = openPost(myPosts().get(0).get("id").getAsString());
        ListView list = detail.findViewById(R.id.lv_comments);
        ServerSession.until(() -> ScreenTexts.rows(list).contains("今天天气很好，出去走走看看风景吧"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_report).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.option_list);
        // No choice is picked yet.
        TextView first = choices.getAdapter().getView(0, null, choices).findViewById(R.id.title_text);
        assertTrue(ColorUtils.calculateContrast(first.getCurrentTextColor(), Color.WHITE) >= 4.5);
    }

    @Test
    public void aSharedLinkWithoutASummaryShowsItsTitleReadablyOnThePost() throws Exception {
        Intent share = new Intent(context, LifePublishActivity.class).putExtra("innerShareType", 1)
                .putExtra("shareJson", "{\"title\":\"冬日一杯茶：红茶暖身\",\"link\":\"https://example.com/tea\"}");
        LifePublishActivity screen = open(LifePublishActivity.class, share);
        ((EditText) screen.findViewById(R.id.notebook_life_publish_content)).setText("推荐一篇冬天喝茶的好文章给大家");
        screen.findViewById(R.id.notebook_life_publish_done).performClick();
        ServerSession.until(screen::isFinishing);
        LifeDetailsActivity detail = openPost(myPosts().get(0).get("id").getAsString());
        ServerSession.until(() -> detail.findViewById(R.id.ll_edit_constant).isShown());
        TextView title = detail.findViewById(R.id.tv_name);
        assertEquals("冬日一杯茶：红茶暖身", title.getText().toString());
        int ground = ((ColorDrawable) detail.findViewById(R.id.ll_edit_constant).getBackground()).getColor();
        assertTrue(ColorUtils.calculateContrast(title.getCurrentTextColor(), ground) >= 4.5);
    }

    @Test
    public void aKeptWebPageReadsInTheFavouritesArticleList() throws Exception {
        // A web page the user kept (on another device) comes back from the server as a webview card.
        JsonObject fav = new JsonObject();
        fav.addProperty("uid", uid());
        fav.addProperty("type", "webview");
        fav.addProperty("value", "https://example.com/tea");
        fav.addProperty("title", "冬日一杯茶：红茶暖身");
        fav.addProperty("time", System.currentTimeMillis());
        AppServer.shared().store.keep("fav", fav);
        MineCollectActivity favourites = open(MineCollectActivity.class, new Intent(context, MineCollectActivity.class));
        ViewPager pages = favourites.findViewById(R.id.view_pager);
        pages.setCurrentItem(Arrays.asList(ScreenTexts.texts(favourites.findViewById(R.id.magic_tab)).split("\\|")).indexOf("文章"));
        View page = ((FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()).getView();
        ServerSession.until(() -> ScreenTexts.texts(page).contains("冬日一杯茶：红茶暖身"));
        TextView title = page.findViewById(R.id.tv_title);
        assertTrue(ColorUtils.calculateContrast(title.getCurrentTextColor(), Color.WHITE) >= 4.5);
    }

    @Test
    public void theUserFollowsAnotherUserFromTheirHomepage() throws Exception {
        String other = uid();
        ServerSession.signUp(context, "secret12");
        Intent intent = new Intent(context, PerHomepageActivity.class).putExtra("userKey", other);
        PerHomepageActivity homepage = open(PerHomepageActivity.class, intent);
        TextView status = homepage.findViewById(R.id.follow_status_txt);
        ServerSession.until(() -> status.getText().toString().equals("+ 关注"));
        homepage.findViewById(R.id.home_page_follow_status_layout).performClick();
        ServerSession.until(() -> status.getText().toString().equals("已关注"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReplyWithAPictureShowsItsPictureUnderTheComment() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommentBean reply = new CommentBean();
        reply.content = "看这张";
        reply.picList.add(new File(context.getCacheDir(), "garden.gif").getPath());
        CommentBean comment = new CommentBean();
        comment.content = "好看";
        comment.subList.add(reply);
        CommentItemView item = new CommentItemView(host);
        item.bind(comment, 0, null);

        View pictures = item.getRootView().findViewById(R.id.sub_comment_pictures_layout);
        assertEquals(View.VISIBLE, pictures.getVisibility());
    }

    @Test
    public void deleteOnTheUsersOwnCommentIsPassedOnAsTheDeleteAction() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommentBean mine = new CommentBean();
        mine.is_my_commont = 1;
        List<Integer> picked = new ArrayList<>();
        CommentPopup popup = new CommentPopup(host);
        popup.bindComment(mine);
        popup.setSelectionListener(picked::add);
        popup.showAt(host.getWindow().getDecorView());
        TextView delete = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.deleteText);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        // CommentItemView.onSubCommentAction deletes the comment on action 2.
        assertEquals(Arrays.asList(2), picked);
    }
}
