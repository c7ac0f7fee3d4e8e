package cn.zenrilia.calendar.google.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.sync.account.AccountSyncHelper;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Accounts through the app's screens against the stand-in server (AppServer). */
@RunWith(RobolectricTestRunner.class)
public class AccountServerTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        context = RuntimeEnvironment.getApplication();
        ServerSession.start();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void aNewUserRegistersWithThePhoneAndTheCodeFromTheServersLog() throws Exception {
        String phone = ServerSession.newPhone();
        PhoneRegistActivity activity = open(PhoneRegistActivity.class, new Intent(context, PhoneRegistActivity.class));
        type(activity, R.id.et_reg_phone_num, phone);
        activity.findViewById(R.id.btn_reg_get_code).performClick();
        String code = ServerSession.code(phone);
        type(activity, R.id.et_reg_password, "secret12");
        ((CheckBox) activity.findViewById(R.id.cb_agree_protocol)).setChecked(true);

        type(activity, R.id.et_reg_verification_code, code.equals("111111") ? "222222" : "111111");
        activity.findViewById(R.id.btn_reg_next).performClick();
        ServerSession.until(() -> context.getString(R.string.invalid_verification_code).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SinaLoginChecker.isLoggedIn(context));

        type(activity, R.id.et_reg_verification_code, code);
        activity.findViewById(R.id.btn_reg_next).performClick();
        ServerSession.until(activity::isFinishing);
        assertTrue(SinaLoginChecker.isLoggedIn(context));
        assertEquals(phone, SyncSettings.getInstance(context).getUserName());
    }

    @Test
    public void aUserSignsOutAndInAgainWithThePasswordAndWithACode() throws Exception {
        String phone = ServerSession.signUp(context, "secret12");
        AccountSyncHelper.clearLocalData(context);
        assertFalse(SinaLoginChecker.isLoggedIn(context));

        // The password page.
        RegistAndLoginActivity activity = open(RegistAndLoginActivity.class, new Intent(context, RegistAndLoginActivity.class));
        ((CheckBox) activity.findViewById(R.id.agree_user_protocol_checkbox)).setChecked(true);
        type(activity, R.id.register_email_input, phone);
        type(activity, R.id.register_password_input, "wrong12");
        activity.findViewById(R.id.email_submit_button).performClick();
        ServerSession.until(() -> context.getString(R.string.username_or_password_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SinaLoginChecker.isLoggedIn(context));
        type(activity, R.id.register_password_input, "secret12");
        activity.findViewById(R.id.email_submit_button).performClick();
        RegistAndLoginActivity signedIn = activity;
        ServerSession.until(signedIn::isFinishing);
        assertTrue(SinaLoginChecker.isLoggedIn(context));

        AccountSyncHelper.clearLocalData(context);
        assertFalse(SinaLoginChecker.isLoggedIn(context));

        // The code page.
        activity = open(RegistAndLoginActivity.class, new Intent(context, RegistAndLoginActivity.class));
        activity.selectLoginTab();
        ((CheckBox) activity.findViewById(R.id.checkBox)).setChecked(true);
        type(activity, R.id.et_phone, phone);
        activity.findViewById(R.id.btn_send_sms_code).performClick();
        type(activity, R.id.et_verification_code, ServerSession.code(phone));
        activity.findViewById(R.id.btn_next).performClick();
        RegistAndLoginActivity byCode = activity;
        ServerSession.until(byCode::isFinishing);
        assertTrue(SinaLoginChecker.isLoggedIn(context));
        assertEquals(phone, SyncSettings.getInstance(context).getUserName());
    }

    @Test
    public void theUserChangesThePasswordAndSignsInWithTheNewOne() throws Exception {
        String phone = ServerSession.signUp(context, "secret12");
        ChangePwdActivity activity = open(ChangePwdActivity.class, new Intent(context, ChangePwdActivity.class));
        type(activity, R.id.old_password_et, "notmine1");
        type(activity, R.id.new_password_et, "better34");
        type(activity, R.id.password_again_et, "better34");
        activity.findViewById(R.id.startuse).performClick();
        ServerSession.until(() -> context.getString(R.string.account_password_different).equals(ShadowToast.getTextOfLatestToast()));

        type(activity, R.id.old_password_et, "secret12");
        activity.findViewById(R.id.startuse).performClick();
        ServerSession.until(activity::isFinishing);
        assertEquals(context.getString(R.string.account_pwd_update_success), ShadowToast.getTextOfLatestToast());
        assertEquals("1005", AccountSyncHelper.verifyAccount(phone, "secret12", context).status);
        assertEquals("1000", AccountSyncHelper.verifyAccount(phone, "better34", context).status);
    }

    @Test
    public void theUserBindsAnotherPhoneAndSignsInWithIt() throws Exception {
        ServerSession.signUp(context, "secret12");
        String phone = ServerSession.newPhone();
        BindPhoneActivity activity = open(BindPhoneActivity.class,
                new Intent(context, BindPhoneActivity.class).putExtra("fromBind", true));
        type(activity, R.id.et_phonenumber, phone);
        activity.findViewById(R.id.tv_getVerificationCode).performClick();
        type(activity, R.id.et_verification_code, ServerSession.code(phone));
        activity.findViewById(R.id.btn_TobindPhoneSecond).performClick();
        ServerSession.until(() -> context.getString(R.string.bind_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(phone, AccountPrefs.getInstance(context).getUserPhone());
        assertEquals("1000", AccountSyncHelper.verifyAccount(phone, "secret12", context).status);
    }

    @Test
    public void theSignInAgainTellsWhyTheOldPhoneIsRefusedAfterABind() throws Exception {
        ServerSession.signUp(context, "secret12");
        String phone = ServerSession.newPhone();
        BindPhoneActivity bind = open(BindPhoneActivity.class,
                new Intent(context, BindPhoneActivity.class).putExtra("fromBind", true));
        type(bind, R.id.et_phonenumber, phone);
        bind.findViewById(R.id.tv_getVerificationCode).performClick();
        type(bind, R.id.et_verification_code, ServerSession.code(phone));
        bind.findViewById(R.id.btn_TobindPhoneSecond).performClick();
        ServerSession.until(() -> context.getString(R.string.bind_success).equals(ShadowToast.getTextOfLatestToast()));
        // The page asks again under the phone signed in with, which the account no longer has.
        ReLoginActivity again = open(ReLoginActivity.class, new Intent(context, ReLoginActivity.class));
        type(again, R.id.et_password, "secret12");
        again.findViewById(R.id.button_login).performClick();
        ServerSession.until(() -> "该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeSentToThePhone() throws Exception {
        String phone = ServerSession.signUp(context, "secret12");
        AccountSyncHelper.clearLocalData(context);
        // 忘记密码？ with the phone typed on the sign-in page: 下一步 sends a code and opens the phone page.
        GetBackPswWithEmailActivity ask = open(GetBackPswWithEmailActivity.class,
                new Intent(context, GetBackPswWithEmailActivity.class).putExtra("uesrName", phone));
        ask.findViewById(R.id.bt_submit).performClick();
        ServerSession.until(() -> shadowOf(ask).peekNextStartedActivity() != null);
        GetBackPswWithPhoneActivity reset = open(GetBackPswWithPhoneActivity.class, shadowOf(ask).getNextStartedActivity());
        type(reset, R.id.edit_code, ServerSession.code(phone));
        type(reset, R.id.new_psw_edit, "better34");
        reset.findViewById(R.id.phone_submit_btn).performClick();
        ServerSession.until(reset::isFinishing);
        assertEquals("1000", AccountSyncHelper.verifyAccount(phone, "better34", context).status);
    }
}
