package cn.zenrilia.calendar.google.tools.locked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.settings.NoteBookLockedActivity;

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
}
