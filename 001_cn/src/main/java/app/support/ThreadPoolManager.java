/*
 * Holds one process-wide thread pool, created lazily by getInstance with double-checked locking on
 * a volatile field. Core and maximum size are both twice the processor count plus one. Tasks
 * beyond that wait in an unbounded queue. Threads come from NamedThreadFactory with normal
 * priority and non-daemon status.
 */
package app.support;

import app.core.log.Logger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolManager {
    private static volatile ThreadPoolManager instance;
    private ThreadPoolExecutor executor;
    private int corePoolSize;//核心池大小
    private int maxPoolSize; //最大线程数
    private long keepAliveTime = 1;
    private TimeUnit keepAliveUnit = TimeUnit.HOURS;

    private ThreadPoolManager() {

        // For example, 4 processors give 9 threads. With max equal to core and an unbounded queue,
        // the pool never grows past this, and the one-hour keep-alive has no extra threads to
        // expire.
        corePoolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;
        maxPoolSize = corePoolSize;

        createExecutor();
    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    private void createExecutor() {
        this.executor = new ThreadPoolExecutor(
                corePoolSize
                , maxPoolSize
                , keepAliveTime
                , keepAliveUnit
                , new LinkedBlockingQueue<Runnable>()
                , new NamedThreadFactory(Thread.NORM_PRIORITY, "wl-pool-")
                , new ThreadPoolExecutor.AbortPolicy()
        );
    }

    /**
     * Null tasks are ignored; an OutOfMemoryError raised while queuing the task or starting a
     * thread is logged and the task is dropped.
     */
    public void execute(Runnable r) {
        if (r == null) {
            return;
        }

        try {
            if (executor == null) {
                createExecutor();
            }
            executor.execute(r);
        } catch (OutOfMemoryError e) {
            Logger.e(e.getMessage());
        }
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        private final int priority;

        NamedThreadFactory(int priority, String poolName) {
            this.priority = priority;
            group = Thread.currentThread().getThreadGroup();
            // poolNumber is static, so each factory gets its own number; the first pool's threads
            // are named wl-pool-1-thread-1, wl-pool-1-thread-2 and so on.
            namePrefix = poolName + poolNumber.getAndIncrement() + "-thread-";
        }

        public Thread newThread(Runnable r) {
            // A stack size of 0 leaves the platform default; threads join the thread group of the
            // thread that built the factory.
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);

            if (t.isDaemon()) {
                t.setDaemon(false);
            }

            t.setPriority(priority);
            return t;
        }

    }
}
