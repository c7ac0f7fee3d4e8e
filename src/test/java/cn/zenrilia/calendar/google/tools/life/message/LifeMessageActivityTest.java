package cn.zenrilia.calendar.google.tools.life.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.DealIntentActivity;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ScreenTexts;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.module.mine.ui.PerHomepageActivity;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.sync.account.AccountSyncHelper;
import cn.zenrilia.calendar.google.tools.life.LifeCache;
import cn.zenrilia.calendar.google.tools.life.LifeDetailsActivity;
import cn.zenrilia.calendar.google.tools.life.LifePublishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.AppServer;

/** The message box (我的 → 消息): a new user's entries and empty note show, the reply bar does not; a follow shows under 关注点赞 and a comment under 评论回复, each with a dot until its page is seen; a row's tap opens its post, or picks it in edit mode, where 标为已读 marks it read and takes its unread dot away; a private message lists its sender, whose row opens the chat with them; a batch delete takes the picked rows away. */
@RunWith(RobolectricTestRunner.class)
public class LifeMessageActivityTest {

    @Test
    public void aNewUserSeesTheEntriesAndNoMessages() throws Exception {
        AppState.reset();
        Context context = RuntimeEnvironment.getApplication();
        ServerSession.start();
        ServerSession.signUp(context, "secret12");
        LifeMessageActivity box = Robolectric.buildActivity(LifeMessageActivity.class,
                new Intent(context, LifeMessageActivity.class)).setup().get();
        ServerSession.until(() -> box.findViewById(R.id.emptyText).isShown());
        assertTrue(!box.findViewById(R.id.keyboardLayout).isShown());

        box.findViewById(R.id.systemMsgLayout).performClick();
        Intent opened = shadowOf(box).getNextStartedActivity();
        assertEquals(LifeMessageSecondActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(0, opened.getIntExtra("showType", -1));
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The box's entry's page: its rows as text. */
    private static String page(LifeMessageActivity box, int entry) throws Exception {
        box.findViewById(entry).performClick();
        LifeMessageSecondActivity page = open(LifeMessageSecondActivity.class, shadowOf(box).getNextStartedActivity());
        ListView list = page.findViewById(R.id.listview);
        ServerSession.until(() -> ScreenTexts.rows(list).contains("138"));
        assertTrue(list.isShown() && !page.findViewById(R.id.keyboard_board).isShown());
        return ScreenTexts.rows(list);
    }

    /** The box's entries whose dots show. */
    private static String dots(LifeMessageActivity box) {
        return (box.findViewById(R.id.system_red_dot).getVisibility() == View.VISIBLE ? "评论回复" : "")
                + (box.findViewById(R.id.reply_red_dot).getVisibility() == View.VISIBLE ? " 关注点赞" : "");
    }

    @Test
    public void aFollowShowsUnder关注点赞AndACommentUnder评论回复() throws Exception {
        AppState.reset();
        Context context = RuntimeEnvironment.getApplication();
        ServerSession.start();
        String phone = ServerSession.signUp(context, "secret12");
        String followed = SyncSettings.getInstance(context).getUid();
        LifePublishActivity post = open(LifePublishActivity.class, new Intent(context, LifePublishActivity.class));
        ((EditText) post.findViewById(R.id.notebook_life_publish_content)).setText("今天天气很好，出去走走看看风景吧");
        post.findViewById(R.id.notebook_life_publish_done).performClick();
        ServerSession.until(post::isFinishing);
        // Another user follows them from their home page and comments on the post from its link.
        ServerSession.signUp(context, "secret34");
        String follower = SyncSettings.getInstance(context).getUid();
        PerHomepageActivity homepage = open(PerHomepageActivity.class,
                new Intent(context, PerHomepageActivity.class).putExtra("userKey", followed));
        TextView status = homepage.findViewById(R.id.follow_status_txt);
        ServerSession.until(() -> status.getText().toString().equals("+ 关注"));
        homepage.findViewById(R.id.home_page_follow_status_layout).performClick();
        ServerSession.until(() -> status.getText().toString().equals("已关注"));
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(status.getCurrentTextColor(), ((android.graphics.drawable.GradientDrawable) homepage.findViewById(R.id.home_page_follow_status_layout).getBackground()).getColor().getDefaultColor()) >= 4.5);
        String postId = AppServer.shared().store.list("post", p -> p.get("uid").getAsString().equals(followed)).get(0).get("id").getAsString();
        Activity link = open(DealIntentActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("calapp://tools/post?id=" + postId)).setClass(context, DealIntentActivity.class));
        Intent opened;
        do {
            opened = shadowOf(link).getNextStartedActivity();
        } while (!opened.getComponent().getClassName().equals(LifeDetailsActivity.class.getName()));
        LifeDetailsActivity detail = open(LifeDetailsActivity.class, opened);
        ServerSession.until(() -> ScreenTexts.rows((ListView) detail.findViewById(R.id.lv_comments)).contains("今天天气"));
        detail.findViewById(R.id.title_author_text).performClick();
        LifePublishActivity comment = open(LifePublishActivity.class, shadowOf(detail).getNextStartedActivity());
        ((EditText) comment.findViewById(R.id.notebook_life_publish_content)).setText("拍得真好");
        comment.findViewById(R.id.notebook_life_publish_done).performClick();
        ServerSession.until(comment::isFinishing);

        assertEquals("1000", AccountSyncHelper.verifyAccount(phone, "secret12", context).status);
        open(LifeMessageActivity.class, new Intent(context, LifeMessageActivity.class));
        // The box keeps what it fetched; its entries' pages show what it keeps.
        ServerSession.until(() -> CalendarDatabase.getInstance(context).countMessages() == 2);
        // They write to the other user: the box lists the chat, and its entries' dots tell of unseen messages.
        LifePrivateMessageChatActivity chat = open(LifePrivateMessageChatActivity.class, new Intent(context,
                LifePrivateMessageChatActivity.class).putExtra("uid", follower).putExtra("userKey", follower));
        ((EditText) chat.findViewById(R.id.et_input)).setText("谢谢关注");
        chat.findViewById(R.id.tv_send).performClick();
        ServerSession.until(() -> CalendarDatabase.getInstance(context).countMessages() == 3);
        LifeMessageActivity box = open(LifeMessageActivity.class, new Intent(context, LifeMessageActivity.class));
        ServerSession.until(() -> dots(box).equals("评论回复 关注点赞"));
        String replies = page(box, R.id.systemMsgLayout);
        assertTrue(replies, replies.contains("回复了你") && !replies.contains("关注了你"));
        LifeMessageActivity again = open(LifeMessageActivity.class, new Intent(context, LifeMessageActivity.class));
        ServerSession.until(() -> dots(again).equals(" 关注点赞"));
        String follows = page(again, R.id.replyMsgLayout);
        assertTrue(follows, follows.contains("关注了你") && !follows.contains("回复了你") && follows.contains("回复|"));
    }

    /** A tap, as a finger gives it, on the middle of a shown view. */
    private static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The id of the user's post, which another user has commented on. */
    private String postId;

    /** 评论回复's page, after another user commented on the user's post and the box fetched the message. */
    private LifeMessageSecondActivity commentsPage(Context context) throws Exception {
        ServerSession.start();
        String phone = ServerSession.signUp(context, "secret12");
        LifePublishActivity post = open(LifePublishActivity.class, new Intent(context, LifePublishActivity.class));
        ((EditText) post.findViewById(R.id.notebook_life_publish_content)).setText("今天天气很好，出去走走看看风景吧");
        post.findViewById(R.id.notebook_life_publish_done).performClick();
        ServerSession.until(post::isFinishing);
        String poster = SyncSettings.getInstance(context).getUid();
        postId = AppServer.shared().store.list("post", p -> p.get("uid").getAsString().equals(poster)).get(0).get("id").getAsString();
        // Another user comments on the post.
        ServerSession.signUp(context, "secret34");
        LifeCache.getInstance().publishShortComment(context, "拍得真好", postId, "", "");
        assertEquals("1000", AccountSyncHelper.verifyAccount(phone, "secret12", context).status);
        LifeMessageActivity box = open(LifeMessageActivity.class, new Intent(context, LifeMessageActivity.class));
        ServerSession.until(() -> CalendarDatabase.getInstance(context).countMessages() == 1);
        box.findViewById(R.id.systemMsgLayout).performClick();
        LifeMessageSecondActivity page = open(LifeMessageSecondActivity.class, shadowOf(box).getNextStartedActivity());
        ServerSession.until(() -> ScreenTexts.find(page.findViewById(R.id.listview), "今天天气很好，出去走走看看风景吧") != null);
        return page;
    }

    @Test
    public void tappingACommentsRowOpensItsPostAndInEditModePicksIt() throws Exception {
        AppState.reset();
        Context context = RuntimeEnvironment.getApplication();
        LifeMessageSecondActivity page = commentsPage(context);

        tap(page, ScreenTexts.find(page.findViewById(R.id.listview), "今天天气很好，出去走走看看风景吧"));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(LifeDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(postId, opened.getStringExtra("tid"));

        Button edit = page.findViewById(R.id.edit_button);
        assertEquals("编辑", edit.getText().toString());
        edit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(page, ScreenTexts.find(page.findViewById(R.id.listview), "今天天气很好，出去走走看看风景吧"));
        assertEquals("已选择1项", ((TextView) page.findViewById(R.id.title)).getText().toString());
    }

    /** Stored messages whose status is 1 (unread). */
    private static int unread(CalendarDatabase db) {
        try (Cursor rows = db.getDatabase().rawQuery("SELECT id FROM MyMessage WHERE status = ?", new String[] {"1"})) {
            return rows.getCount();
        }
    }

    @Test
    public void 标为已读MarksTheNewCommentRead() throws Exception {
        AppState.reset();
        Context context = RuntimeEnvironment.getApplication();
        LifeMessageSecondActivity page = commentsPage(context);
        CalendarDatabase db = CalendarDatabase.getInstance(context);
        View unreadMark = page.findViewById(R.id.listview).findViewById(R.id.imgHistory);
        assertEquals(1, unread(db));
        assertTrue(unreadMark.isShown() && ((ImageView) unreadMark).getDrawable() != null);

        page.findViewById(R.id.edit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(page, ScreenTexts.find(page.findViewById(R.id.listview), "今天天气很好，出去走走看看风景吧"));
        page.findViewById(R.id.btn_left).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        ServerSession.until(() -> "已标为已读".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, unread(db));
        assertTrue(!page.findViewById(R.id.listview).findViewById(R.id.imgHistory).isShown());
    }

    @Test
    public void aPrivateMessageListsItsSenderWhoseRowOpensTheChat() throws Exception {
        AppState.reset();
        Context context = RuntimeEnvironment.getApplication();
        ServerSession.start();
        String phone = ServerSession.signUp(context, "secret12");
        String me = SyncSettings.getInstance(context).getUid();
        // Another user writes to them.
        String senderPhone = ServerSession.signUp(context, "secret34");
        String sender = SyncSettings.getInstance(context).getUid();
        String nick = senderPhone.substring(0, 3) + "****" + senderPhone.substring(7);
        assertEquals(1000, new PrivateMessageSender(context).sendMessageSync(Long.parseLong(me), 1, "周末一起去爬山吗", "", "", "1").status);
        assertEquals("1000", AccountSyncHelper.verifyAccount(phone, "secret12", context).status);
        LifeMessageActivity box = open(LifeMessageActivity.class, new Intent(context, LifeMessageActivity.class));
        ServerSession.until(() -> ScreenTexts.find(box.findViewById(R.id.listView), nick) != null);

        tap(box, ScreenTexts.find(box.findViewById(R.id.listView), nick));
        Intent opened = shadowOf(box).getNextStartedActivity();
        assertEquals(LifePrivateMessageChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(sender, opened.getStringExtra("uid"));
        assertEquals(nick, opened.getStringExtra("name"));
    }

    @Test
    public void aBatchDeleteTakesTheRowsAwayWhileTheListIsDrawn() throws Exception {
        AppState.reset();
        Context context = RuntimeEnvironment.getApplication();
        ServerSession.start();
        String phone = ServerSession.signUp(context, "secret12");
        String me = SyncSettings.getInstance(context).getUid();
        String senderPhone = ServerSession.signUp(context, "secret34");
        String nick = senderPhone.substring(0, 3) + "****" + senderPhone.substring(7);
        assertEquals(1000, new PrivateMessageSender(context).sendMessageSync(Long.parseLong(me), 1, "周末一起去爬山吗", "", "", "1").status);
        assertEquals("1000", AccountSyncHelper.verifyAccount(phone, "secret12", context).status);
        LifeMessageActivity box = open(LifeMessageActivity.class, new Intent(context, LifeMessageActivity.class));
        ListView list = box.findViewById(R.id.listView);
        ServerSession.until(() -> ScreenTexts.find(list, nick) != null);
        CalendarDatabase db = CalendarDatabase.getInstance(context);
        int stored = db.countMessages();

        box.findViewById(R.id.editButton).performClick();
        box.findViewById(R.id.selectAllButton).performClick();
        box.findViewById(R.id.deleteButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        // The list lays itself out again, as it does when the screen goes back to touch mode,
        // while the delete runs.
        for (int i = 0; i < 500 && db.countMessages() == stored; i++) Thread.sleep(10);
        Thread.sleep(200);
        list.onTouchModeChanged(true);
        ServerSession.until(() -> ScreenTexts.find(list, nick) == null);
        assertEquals(0, db.countMessages());
    }
}
