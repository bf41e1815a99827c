package utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * One background worker for the app's database, file and chunk work, and a handler for the main
 * thread. Tasks run one at a time in the order they were queued. After shutdown() the next
 * execute starts a fresh worker once the old one has finished, so a screen that shuts it down on
 * dispose does not stop later work.
 */
public final class BackgroundExecutor {
    /**
     * Replaced, not restarted, after shutdown. The old one is kept only until it drains.
     */
    private static ExecutorService executor;
    private static Handler mainHandler;

    private BackgroundExecutor() {
    }

    public static synchronized void execute(Runnable task) {
        if (executor == null || executor.isShutdown()) {
            // The old executor is caught here so the new worker can wait on it.
            final ExecutorService previous = executor;
            executor = Executors.newSingleThreadExecutor();
            if (previous != null) {
                // Work queued before the shutdown still finishes first.
                executor.execute(() -> {
                    try {
                        // The new worker's first task blocks until the old queue is done, keeping
                        // one-at-a-time order across the swap.
                        previous.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        // Interrupting the wait lets later tasks run before the old queue is
                        // empty.
                        Thread.currentThread().interrupt();
                    }
                });
            }
        }
        executor.execute(task);
    }

    public static synchronized boolean isShutdown() {
        // false before anything has run, and false again once a new worker has started.
        return executor != null && executor.isShutdown();
    }

    public static synchronized void shutdown() {
        if (executor != null) {
            // Queued tasks still run. Only new submissions to this executor are refused.
            executor.shutdown();
        }
    }

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            // Created on first use, on the main looper whichever thread asks.
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
