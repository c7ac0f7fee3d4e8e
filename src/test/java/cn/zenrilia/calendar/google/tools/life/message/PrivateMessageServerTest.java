package cn.zenrilia.calendar.google.tools.life.message;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ScreenTexts;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.sync.account.AccountSyncHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** Private messages through the chat screen against the stand-in server (AppServer). */
@RunWith(RobolectricTestRunner.class)
public class PrivateMessageServerTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        context = RuntimeEnvironment.getApplication();
        ServerSession.start();
        // Frames only as the clock moves: the chat's smooth scroll to its last row re-posts itself each frame
        // until the list has moved, which an idle that never moves the clock would run without end.
        ShadowChoreographer.setPaused(true);
    }

    /** The chat with a user, as the user's home page opens it. */
    private LifePrivateMessageChatActivity chat(String uid) {
        Intent intent = new Intent(context, LifePrivateMessageChatActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("name", "");
        intent.putExtra("avatar", "");
        intent.putExtra("userKey", uid);
        return Robolectric.buildActivity(LifePrivateMessageChatActivity.class, intent).setup().get();
    }

    private static void send(LifePrivateMessageChatActivity chat, String text) throws Exception {
        ((EditText) chat.findViewById(R.id.et_input)).setText(text);
        chat.findViewById(R.id.tv_send).performClick();
        ServerSession.until(() -> ((EditText) chat.findViewById(R.id.et_input)).getText().length() == 0);
    }

    @Test
    public void twoMessagesShowInTheDialogOfTheSenderAndOfTheOtherUser() throws Exception {
        String friendPhone = ServerSession.signUp(context, "secret12");
        String friend = SyncSettings.getInstance(context).getUid();
        ServerSession.signUp(context, "secret34");
        String me = SyncSettings.getInstance(context).getUid();

        LifePrivateMessageChatActivity chat = chat(friend);
        send(chat, "你好呀");
        send(chat, "周末一起去爬山吗");

        // Opened again, the dialog comes from the server.
        ListView mine = chat(friend).findViewById(R.id.lv);
        ServerSession.until(() -> ScreenTexts.rows(mine).contains("你好呀|") && ScreenTexts.rows(mine).contains("周末一起去爬山吗|"));

        // The friend signs in on this phone and finds both in the dialog with the sender.
        assertEquals("1000", AccountSyncHelper.verifyAccount(friendPhone, "secret12", context).status);
        ListView theirs = chat(me).findViewById(R.id.lv);
        ServerSession.until(() -> ScreenTexts.rows(theirs).contains("你好呀|") && ScreenTexts.rows(theirs).contains("周末一起去爬山吗|"));
    }
}
