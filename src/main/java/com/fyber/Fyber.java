/*
 * Holds one process-wide Session. Its background executor is a single thread that is created the
 * first time start runs. start is synchronized and does nothing once the executor exists.
 * isInitialized reads the volatile field, so it turns true as soon as any thread has finished
 * start.
 */
package com.fyber;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class Fyber {
    private static final Session SESSION = new Session();

    public static Session getSession() {
        return SESSION;
    }

    /**
     * The SDK's session: initialized once FairBid.start ran, it runs tasks in the background.
     */
    public static final class Session {
        private volatile ExecutorService executor;

        synchronized void start() {
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
        }

        public boolean isInitialized() {
            return executor != null;
        }

        /**
         * Needs start to have run first, because the executor is null until then; tasks run one at
         * a time in submission order.
         */
        public <T> Future<T> submitTask(Callable<T> task) {
            return executor.submit(task);
        }
    }
}
