package cn.zenrilia.calendar.google.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.LocalServer;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.manager.ViewUtils;

/** Signing in: the password page posts usr/pwd to the password path, the SMS page its code. */
@RunWith(RobolectricTestRunner.class)
public class RegistAndLoginActivityTest {

    @Test
    public void eachPageSignsInWithItsOwnRequest() throws Exception {
        AppState.reset();
        try (LocalServer server = new LocalServer()) {
            ApiUrls.useServer(server.url());
            Intent intent = new Intent();
            ViewUtils.startLoginActivity(RuntimeEnvironment.getApplication(), intent);
            RegistAndLoginActivity activity = Robolectric.buildActivity(RegistAndLoginActivity.class, intent).setup().get();

            ((EditText) activity.findViewById(R.id.register_email_input)).setText("13800000000");
            ((EditText) activity.findViewById(R.id.register_password_input)).setText("secret");
            activity.findViewById(R.id.email_submit_button).performClick();
            assertEquals(activity.getString(R.string.agree_user_protocol_title), ShadowToast.getTextOfLatestToast());
            activity.findViewById(R.id.agree_content_row).performClick();
            activity.findViewById(R.id.email_submit_button).performClick();
            String request = next(server, 1);
            assertTrue(request, request.startsWith("/api/login?"));
            assertTrue(request, request.contains("usr=13800000000") && request.contains("pwd=secret"));

            activity.findViewById(R.id.existing_account_link).performClick();
            ((EditText) activity.findViewById(R.id.et_phone)).setText("13900000000");
            ((EditText) activity.findViewById(R.id.et_verification_code)).setText("2468");
            // The agreement ticked on the password page holds on this page too.
            activity.findViewById(R.id.btn_next).performClick();
            request = next(server, 2);
            assertTrue(request, request.startsWith("/api/verify_code/login"));
            assertTrue(request, request.contains("phone=13900000000") && request.contains("key=2468"));
        }
    }

    private static String next(LocalServer server, int count) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && server.requests.size() < count; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return server.requests.get(count - 1);
    }
}
