/*
 * Runs app tasks either on a shared pool of low-priority threads or on the main thread through
 * AppContext.handler. The background variants hand work to the executor only when called on the
 * main looper and otherwise run it inline. The main-thread variants run inline on the main thread
 * and otherwise post it. The Safely variants catch the failure of a task run inline and pass it to
 * AppLog.logError, while runWithRetry re-runs a failing task after growing pauses. An
 * OutOfMemoryError or InternalError during submission is swallowed, and the task is dropped.
 */
package app.runtime;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class JobRunner<JobResult> {
    public static final ExecutorService executor;

    /**
     * attempt indexes retryDelays and is normally 0 on the first call. With timeout 100, failures
     * pass 100, 100, 200, 300, 500, 800 and 1300 to sleep before each retry. The task therefore
     * runs at most 8 times, and the last failure is dropped without logging.
     */
    public static void runWithRetry(BackgroundTask r, int timeout, int attempt) {
        try {
            r.execute();
        } catch (Throwable err) {
            if (attempt < retryDelays.length) {
                int timeOutStep = timeout * retryDelays[attempt];
                ReceiverUtils.sleep(timeOutStep, new Stopwatch());
                // Each failure adds one level of recursion, bounded by the 7 entries of
                // retryDelays.
                runWithRetry(r, timeout, attempt + 1);
            }
        }
    }

    // Multipliers applied to the base timeout for each retry attempt
    public static final int[] retryDelays = {1, 1, 2, 3, 5, 8, 13};

    public static void runAsync(BackgroundTask r) {
        try {
            // Only these two errors are caught; other exceptions from execute reach the caller.
            executor.execute(() -> r.execute());
        } catch (OutOfMemoryError | InternalError err) {

        }
    }

    public static void postAsync(BackgroundTask r) {
        try {
            // Unlike runAsync, this wraps the task in RunnableTask before submission.
            executor.execute(new RunnableTask(r));
        } catch (OutOfMemoryError | InternalError err) {

        }
    }

    public static void runDelayed(BackgroundTask r, int delay) {
        // The task and its delay are wrapped in DelayedTask and submitted through runAsync.
        runAsync(new DelayedTask(r, delay));
    }

    public static void runInBackground(BackgroundTask r) {
        // Off the main looper, the task runs inline on the calling thread, and its exceptions
        // propagate to the caller.
        if (Looper.myLooper() == Looper.getMainLooper())
            runAsync(r);
        else
            r.execute();
    }

    public static void runInBackgroundSafely(BackgroundTask r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            postAsync(r);
        } else {
            try {
                r.execute();
            } catch (Throwable err) {
                AppLog.logError(err);
            }
        }
    }

    public static void runOnMainThread(MainTask r) {
        // Off the main thread, the task is queued on AppContext.handler and runs later, and its
        // exceptions are not caught here.
        if (ReceiverUtils.isMainThread())
            r.execute();
        else
            AppContext.handler.post(() -> r.execute());
    }

    public static void runOnMainThreadSafely(MainTask r) {
        if (ReceiverUtils.isMainThread()) {
            try {
                r.execute();
            } catch (Throwable err) {
                AppLog.logError(err);
            }
        } else {
            // Posted tasks are wrapped in UiTaskRunnable rather than a plain lambda.
            AppContext.handler.post(new UiTaskRunnable(r));
        }
    }

    static {
        // Cached pool: NamedThreadFactory creates threads as needed, and idle ones are reused.
        executor = Executors.newCachedThreadPool(new NamedThreadFactory());
    }

    public static class NamedThreadFactory implements ThreadFactory {
        /**
         * Static, so each factory gets the next pool number: ASyncJob-1-thread-1 and
         * ASyncJob-1-thread-2, then ASyncJob-2-thread-1 for a second factory.
         */
        public static final AtomicInteger poolCount = new AtomicInteger(1);
        public final AtomicInteger threadCount;
        public final ThreadGroup group;
        public final String namePrefix;

        public NamedThreadFactory() {
            threadCount = new AtomicInteger(1);

            // The group comes from the security manager when one is installed, otherwise from the
            // thread that creates the factory.
            SecurityManager securityManager = System.getSecurityManager();
            this.group = (securityManager != null) ? securityManager.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            this.namePrefix = "ASyncJob-" + poolCount.getAndIncrement() +
                    "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r,
                    namePrefix + threadCount.getAndIncrement(),
                    0);
            // New threads inherit daemon status and priority from their creator, so both are
            // forced here: non-daemon and lowest priority.
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.MIN_PRIORITY)
                t.setPriority(Thread.MIN_PRIORITY);
            return t;
        }
    }

    public interface MainTask {
        void execute();
    }

    /**
     * A Runnable that can go wherever a BackgroundTask goes.
     */
    public interface Task extends Runnable, BackgroundTask {
        @Override
        default void execute() {
            run();
        }
    }

    /**
     * Always posts to AppContext.handler, also when called on the main thread.
     */
    public static void postOnMainThread(Runnable r) {
        AppContext.handler.post(r);
    }

    public interface BackgroundTask {
        void execute();
    }
}
