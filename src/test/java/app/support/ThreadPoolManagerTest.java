package app.support;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class ThreadPoolManagerTest {

    @Test
    public void backgroundWorkRunsOnASharedPoolThread() throws InterruptedException {
        ThreadPoolManager manager = ThreadPoolManager.getInstance();
        assertSame(manager, ThreadPoolManager.getInstance());

        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Thread> worker = new AtomicReference<>();
        manager.execute(null);
        manager.execute(() -> {
            worker.set(Thread.currentThread());
            done.countDown();
        });

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotEquals(Thread.currentThread(), worker.get());
        assertTrue(worker.get().getName().startsWith("wl-pool-"));
        assertSame(manager.getExecutor(), ThreadPoolManager.getInstance().getExecutor());
    }
}
