package cn.zenrilia.calendar.google.tools.locked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.settings.BackupAndRecoveryActivity;
import cn.zenrilia.calendar.google.settings.NoteBookLockedActivity;
import cn.zenrilia.calendar.google.settings.skin.DiySkinActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class LockPatternUtilsTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void aSavedPatternUnlocksAndNoOtherDoes() {
        LockPatternUtils lock = new LockPatternUtils(RuntimeEnvironment.getApplication());
        // An L drawn down the left column and along the bottom row.
        List<LockPatternView.Cell> pattern = Arrays.asList(LockPatternView.Cell.of(0, 0),
                LockPatternView.Cell.of(1, 0), LockPatternView.Cell.of(2, 0), LockPatternView.Cell.of(2, 1));
        List<LockPatternView.Cell> reversed = Arrays.asList(LockPatternView.Cell.of(2, 1),
                LockPatternView.Cell.of(2, 0), LockPatternView.Cell.of(1, 0), LockPatternView.Cell.of(0, 0));

        lock.savePattern(pattern);
        assertTrue(lock.isPatternSet());
        assertTrue(lock.checkPattern(pattern));
        assertFalse(lock.checkPattern(reversed));
        assertFalse(lock.checkPattern(pattern.subList(0, 3)));

        // Clearing the lock lets any pattern through.
        lock.clearPattern();
        assertFalse(lock.isPatternSet());
        assertTrue(lock.checkPattern(reversed));
    }

    @Test
    public void aPatternSurvivesItsSavedStateText() {
        // CreateGesturePasswordActivity keeps the chosen pattern across a restart as text.
        List<LockPatternView.Cell> pattern = Arrays.asList(LockPatternView.Cell.of(0, 2),
                LockPatternView.Cell.of(1, 1), LockPatternView.Cell.of(2, 0));
        List<LockPatternView.Cell> back = LockPatternUtils.stringToPattern(LockPatternUtils.patternToString(pattern));
        assertEquals(3, back.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(pattern.get(i).getRow(), back.get(i).getRow());
            assertEquals(pattern.get(i).getColumn(), back.get(i).getColumn());
        }
    }

    @Test
    public void theLockOverTheNotesSaysTheGestureWasVerified() {
        List<LockPatternView.Cell> pattern = Arrays.asList(LockPatternView.Cell.of(0, 0),
                LockPatternView.Cell.of(0, 1), LockPatternView.Cell.of(0, 2), LockPatternView.Cell.of(1, 2));
        ApplicationManager.getInstance().getLockScreenHelper().savePattern(pattern);
        GesturePasswordView lock = new GesturePasswordView(Robolectric.buildActivity(NoteBookLockedActivity.class).setup().get(), null);

        // The right gesture opens the notes; the toast tells it was checked, not that one was set.
        lock.patternListener.onPatternDetected(pattern);
        assertEquals("手势密码验证成功", ShadowToast.getTextOfLatestToast());
    }

    private static double contrast(TextView text, View ground) {
        int behind = ((ColorDrawable) ground.getBackground()).getColor();
        return ColorUtils.calculateContrast(ColorUtils.compositeColors(text.getCurrentTextColor(), behind), behind);
    }

    @Test
    public void theGesturePagesWordsReadOnTheSkinColouredPage() {
        NoteBookLockedActivity settings = Robolectric.buildActivity(NoteBookLockedActivity.class).setup().get();
        settings.findViewById(R.id.create_gesture_layout).performClick();
        CreateGesturePasswordActivity create = Robolectric.buildActivity(CreateGesturePasswordActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        TextView message = create.findViewById(R.id.headerText);
        assertEquals("绘制解锁图案", message.getText().toString());
        assertTrue(contrast(message, create.findViewById(R.id.rootLayout)) >= 3);

        // The lock over the notes (the unlock page's layout) asks for the gesture in words that read too.
        GesturePasswordView lock = new GesturePasswordView(settings, null);
        assertTrue(contrast(lock.hintText, lock.findViewById(R.id.layout_top)) >= 3);
    }

    @Test
    public void theMenuKeyLeavesTheHelpAsItOpenedIt() {
        CreateGesturePasswordActivity create = Robolectric.buildActivity(CreateGesturePasswordActivity.class).setup().get();
        TextView message = create.findViewById(R.id.headerText);
        create.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(create.getString(R.string.password_help_connect), message.getText().toString());

        // A second press goes back to drawing the pattern.
        create.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals("绘制解锁图案", message.getText().toString());
    }

    @Test
    public void theLockOverBackupReadsOnEachSkinAndSoDoesAWrongGesture() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ApplicationManager.getInstance().getLockScreenHelper().savePattern(Arrays.asList(LockPatternView.Cell.of(0, 0),
                LockPatternView.Cell.of(0, 1), LockPatternView.Cell.of(0, 2), LockPatternView.Cell.of(1, 2)));
        ServerSession.start();
        Activity skins = Robolectric.buildActivity(DiySkinActivity.class, new Intent(context, DiySkinActivity.class)).setup().get();
        ViewGroup builtIn = skins.findViewById(R.id.ll_theme);
        ServerSession.until(() -> builtIn.getChildCount() > 0);
        for (int skin : new int[] {R.id.skin_col_1, R.id.skin_col_2, R.id.skin_col_3, R.id.skin_col_4}) {
            builtIn.getChildAt(0).findViewById(skin).performClick();
            ViewGroup content = Robolectric.buildActivity(BackupAndRecoveryActivity.class).setup().get().findViewById(android.R.id.content);
            GesturePasswordView lock = (GesturePasswordView) content.getChildAt(content.getChildCount() - 1);
            View page = lock.findViewById(R.id.layout_top);
            assertEquals(SettingsStore.getInstance(context).getTextColor(), ((ColorDrawable) page.getBackground()).getColor());
            assertTrue(contrast(lock.findViewById(R.id.tv_title), page) >= 3);

            // A wrong gesture turns the message to its warning colour, apart from its white but as readable.
            int message = lock.hintText.getCurrentTextColor();
            lock.patternListener.onPatternDetected(Arrays.asList(LockPatternView.Cell.of(2, 0),
                    LockPatternView.Cell.of(2, 1), LockPatternView.Cell.of(2, 2), LockPatternView.Cell.of(1, 2)));
            assertEquals("手势密码错误，请重试", lock.hintText.getText().toString());
            assertNotEquals(message, lock.hintText.getCurrentTextColor());
            assertTrue(contrast(lock.hintText, page) >= 3);
        }
    }
}
