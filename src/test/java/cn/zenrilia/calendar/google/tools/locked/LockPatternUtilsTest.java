package cn.zenrilia.calendar.google.tools.locked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockPatternUtilsTest {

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
}
