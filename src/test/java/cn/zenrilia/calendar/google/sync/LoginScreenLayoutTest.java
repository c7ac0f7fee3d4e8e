package cn.zenrilia.calendar.google.sync;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The sign-in screen, opened as the settings page opens it, shows its controls with their words
 * and hints inside the screen, and its pager of login forms has room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginScreenLayoutTest {

    @Test
    public void signInScreenShowsItsWordsAndFieldsOnScreen() throws Exception {
        AppState.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistAndLoginActivity.class);
        Activity activity = Robolectric.buildActivity(RegistAndLoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        List<String> words = new ArrayList<>();
        collect(root, root.getHeight(), words);
        for (String word : new String[]{"关闭", "注册", "登录", "[请输入手机号]", "[短信验证码]", "发送验证码", "用户协议"}) {
            assertTrue(word + " shows in " + words, words.contains(word));
        }
        assertTrue("the login forms have room", activity.findViewById(R.id.vp_content).getHeight() > 0);
    }

    /** Visible texts, and hints of empty fields in brackets, of views lying within the screen. */
    private static void collect(View view, int screenHeight, List<String> words) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        if (view instanceof TextView && view.getHeight() > 0 && at[1] + view.getHeight() <= screenHeight) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                words.add(text.getText().toString());
            } else if (text.getHint() != null) {
                words.add("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), screenHeight, words);
            }
        }
    }
}
