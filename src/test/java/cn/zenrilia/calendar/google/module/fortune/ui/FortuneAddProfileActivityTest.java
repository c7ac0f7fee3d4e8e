package cn.zenrilia.calendar.google.module.fortune.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.LocalServer;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.fortune.FortuneManager;

/** Adding a fortune profile: the name is checked, the birthday and gender are picked, confirm sends them. */
@RunWith(RobolectricTestRunner.class)
public class FortuneAddProfileActivityTest {

    @Test
    public void confirmSendsTheProfile() throws Exception {
        AppState.reset();
        try (LocalServer server = new LocalServer()) {
            server.answer("/lizhi/api/fortune/user/add", "{\"status\":1000,\"data\":{\"id\":9,\"real_name\":\"张三\"}}");
            ApiUrls.useServer(server.url());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FortuneAddProfileActivity.class)
                    .putExtra("extra_page_go_to", FortuneMoreIndexActivity.class.getName());
            FortuneAddProfileActivity activity = Robolectric.buildActivity(FortuneAddProfileActivity.class, intent).setup().get();

            EditText name = activity.findViewById(R.id.profile_name_txt);
            name.setText("");
            activity.findViewById(R.id.confirm_btn).performClick();
            idle();
            assertEquals(activity.getString(R.string.name_empty_alert), ShadowToast.getTextOfLatestToast());

            name.setText("张三");
            idle();
            activity.findViewById(R.id.profile_birthday_txt).performClick();
            idle();
            Dialog picker = ShadowDialog.getLatestDialog();
            find(picker.getWindow().getDecorView(), activity.getString(R.string.confirm)).performClick();
            assertTrue(((TextView) activity.findViewById(R.id.profile_birthday_txt)).getText().toString().contains("1975"));
            // The gender shown is the one it starts with (female, 1); the user picks male (0).
            assertTrue(((RadioButton) activity.findViewById(R.id.profile_female)).isChecked());
            activity.findViewById(R.id.profile_male).performClick();
            idle();
            activity.findViewById(R.id.confirm_btn).performClick();
            for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && server.requests.isEmpty(); ) {
                idle();
            }
            String request = server.requests.get(0);
            assertTrue(request, request.startsWith("/lizhi/api/fortune/user/add?"));
            assertTrue(request, request.contains("\"real_name\":\"张三\""));
            assertTrue(request, request.contains("\"sex\":\"0\""));
        }
    }

    @Test
    public void aFailedSaveSaysSoAndKeepsTheScreen() throws Exception {
        AppState.reset();
        try (LocalServer server = new LocalServer()) {
            // The server doesn't answer the add (404).
            ApiUrls.useServer(server.url());
            FortuneAddProfileActivity activity = Robolectric.buildActivity(FortuneAddProfileActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), FortuneAddProfileActivity.class)).setup().get();
            ((EditText) activity.findViewById(R.id.profile_name_txt)).setText("张三");
            activity.findViewById(R.id.confirm_btn).performClick();
            for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && ShadowToast.getTextOfLatestToast() == null; ) {
                idle();
            }
            assertEquals("网络不给力，请稍后重试", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            assertNull(new FortuneManager().getCurrentUser());
        }
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
