/*
 * Shared executors: a public one that posts to the main thread and a package-private one that runs
 * work inline.
 */
package app.tasks;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    public static final Executor MAIN_THREAD_EXECUTOR = new MainThreadExecutor();
    static final Executor DIRECT_EXECUTOR = new DirectExecutor();
}
