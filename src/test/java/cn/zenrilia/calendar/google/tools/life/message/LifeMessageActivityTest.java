package cn.zenrilia.calendar.google.tools.life.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ScreenTexts;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.module.mine.ui.PerHomepageActivity;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.sync.account.AccountSyncHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message box (我的 → 消息): a new user's entries and empty note show, the reply bar does not; a follow shows in 评论回复. */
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

    @Test
    public void aFollowShowsInTheEntrysPage() throws Exception {
        AppState.reset();
        Context context = RuntimeEnvironment.getApplication();
        ServerSession.start();
        String phone = ServerSession.signUp(context, "secret12");
        String followed = SyncSettings.getInstance(context).getSetting1();
        // Another user follows them from their home page.
        ServerSession.signUp(context, "secret34");
        PerHomepageActivity homepage = Robolectric.buildActivity(PerHomepageActivity.class,
                new Intent(context, PerHomepageActivity.class).putExtra("userKey", followed)).setup().get();
        TextView status = homepage.findViewById(R.id.follow_status_txt);
        ServerSession.until(() -> status.getText().toString().equals("+ 关注"));
        homepage.findViewById(R.id.home_page_follow_status_layout).performClick();
        ServerSession.until(() -> status.getText().toString().equals("已关注"));

        assertEquals("1000", AccountSyncHelper.verifyAccount(phone, "secret12", context).status);
        LifeMessageActivity box = Robolectric.buildActivity(LifeMessageActivity.class,
                new Intent(context, LifeMessageActivity.class)).setup().get();
        // The box keeps what it fetched; its entries' pages show what it keeps.
        ServerSession.until(() -> CalendarDatabase.getInstance(context).getMessageCursor().getCount() > 0);
        box.findViewById(R.id.systemMsgLayout).performClick();
        LifeMessageSecondActivity page = Robolectric.buildActivity(LifeMessageSecondActivity.class,
                shadowOf(box).getNextStartedActivity()).setup().get();
        ListView list = page.findViewById(R.id.listview);
        ServerSession.until(() -> ScreenTexts.rows(list).contains("关注了你"));
        assertTrue(list.isShown());
        assertTrue(!page.findViewById(R.id.keyboard_board).isShown());
    }
}
