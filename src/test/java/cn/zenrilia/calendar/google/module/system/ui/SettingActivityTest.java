package cn.zenrilia.calendar.google.module.system.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ScreenTexts;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.settings.AccountAndDataActivity;
import cn.zenrilia.calendar.google.settings.UserInfoSettingsActivity;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.sync.NoteSyncServerTest;
import cn.zenrilia.calendar.google.sync.RegistAndLoginActivity;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.notebook.imagelvjing.DealImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Signing out from the account settings, as a signed-in user does. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void logoutAsksWithTheNicknameAndSignsOut() throws Exception {
        AppState.reset();
        Application app = RuntimeEnvironment.getApplication();
        ServerSession.start();
        String phone = ServerSession.signUp(app, "secret12");
        String nick = phone.substring(0, 3) + "****" + phone.substring(7);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
        activity.findViewById(R.id.text_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A logout the user asks for gives no reason (such as 账号已在其他设备登录); the name came
        // with the sign-in, before 个人资料 was ever opened.
        assertEquals(nick + "，确定退出登录吗？",
                ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());

        // 个人资料 checks the session with the server and shows the profile; the user stays signed in.
        // The kept name is cleared so that the name shown is the one that check brings back.
        AccountPrefs.getInstance(app).setUserNick("");
        UserInfoSettingsActivity profile = Robolectric.buildActivity(UserInfoSettingsActivity.class, new Intent(app, UserInfoSettingsActivity.class)).setup().get();
        ServerSession.until(() -> nick.contentEquals(((TextView) profile.findViewById(R.id.tv_name)).getText()));
        // and, before signing out closes the database, it has its server counts and redrawn its sync line from them.
        ServerSession.until(() -> !SyncSettings.getInstance(app).getLastSynYunNum(app).isEmpty());
        assertTrue(ViewUtils.isUserLoggedIn());
        // The avatar row opens the picture picker.
        profile.findViewById(R.id.ll_avatar).performClick();
        assertEquals(DealImageActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        dialog.findViewById(R.id.btn_first).performClick();
        ServerSession.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(RegistAndLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ViewUtils.isUserLoggedIn());
    }

    @Test
    public void theProfileShowsTheUserNameInItsRow() throws Exception {
        AppState.reset();
        Application app = RuntimeEnvironment.getApplication();
        ServerSession.start();
        String phone = ServerSession.signUp(app, "secret12");
        NoteSyncServerTest.writeNote(app, "Not yet synced");
        UserInfoSettingsActivity profile = Robolectric.buildActivity(UserInfoSettingsActivity.class, new Intent(app, UserInfoSettingsActivity.class)).setup().get();
        String shown = ScreenTexts.texts(profile.getWindow().getDecorView());
        assertTrue(shown, shown.contains("|用户名|" + phone + "|"));
        // The sync line counts the records still to upload.
        assertTrue(shown, shown.contains("本地有1条数据未同步"));
        assertFalse(shown, shown.contains("清除缓存"));
        // The bound phone number reads on the white row.
        assertTrue(ColorUtils.calculateContrast(((TextView) profile.findViewById(R.id.tv_phone)).getCurrentTextColor(), Color.WHITE) >= 4.5);
    }

    @Test
    public void accountAndDataOffersToCloseTheAccount() throws Exception {
        AppState.reset();
        Application app = RuntimeEnvironment.getApplication();
        ServerSession.start();
        ServerSession.signUp(app, "secret12");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
        settings.findViewById(R.id.button_address).performClick();
        AccountAndDataActivity page = Robolectric.buildActivity(AccountAndDataActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("返回|账号与数据|备份与恢复|删除重复提醒|记事本密码锁|注销账号|", ScreenTexts.texts(page.getWindow().getDecorView()));
        ScreenTexts.find(page.getWindow().getDecorView(), "注销账号").performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("webUrl").endsWith("/m/logoff.html"));
    }
}
