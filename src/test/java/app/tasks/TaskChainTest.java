package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskChainTest {

    @Test
    public void continuationsOnACompletedTaskGiveItsResult() {
        TaskCompletionSource<Integer> source = new TaskCompletionSource<>();
        source.setResult(20);
        Task<String> chained = source.getTask()
                .continueWith(task -> task.getResult() + 1)
                .continueWith(task -> "value " + task.getResult() * 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chained.isSuccessful());
        assertEquals("value 42", chained.getResult());
    }

    @Test
    public void aFailedTaskReachesItsFailureListener() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        AtomicReference<Exception> seen = new AtomicReference<>();
        source.getTask().addOnFailureListener(TaskExecutors.MAIN_THREAD_EXECUTOR, seen::set);
        IllegalArgumentException failure = new IllegalArgumentException("no network");
        source.setException(failure);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(failure, seen.get());
    }

    @Test(expected = IllegalStateException.class)
    public void aTaskCompletesOnlyOnce() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        source.setResult("first");
        source.setResult("second");
    }
}
