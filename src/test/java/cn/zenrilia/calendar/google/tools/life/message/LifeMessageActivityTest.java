package cn.zenrilia.calendar.google.tools.life.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ServerSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message box (我的 → 消息) of a new user: its entries and its empty note show, the reply bar does not. */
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
}
