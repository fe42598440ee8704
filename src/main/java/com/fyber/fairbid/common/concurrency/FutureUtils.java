/*
 * Helpers that connect futures: one reads a finished future's outcome in a callback, the other
 * copies one SettableFuture's value into another on an executor.
 */
package com.fyber.fairbid.common.concurrency;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public final class FutureUtils {

    /**
     * Run once its future is done, it hands the future's value, or what it failed with, to
     * onResult.
     */
    public abstract static class ResultListener implements Runnable {
        private final Future<?> future;

        public ResultListener(Future<?> future) {
            this.future = future;
        }

        public abstract void onResult(Object result, Exception exception);

        @Override
        public final void run() {
            Object result = null;
            Exception exception = null;
            try {
                // get blocks until the future is done, so run should only be scheduled after
                // completion, for example as a completion listener.
                result = future.get();
            } catch (Exception e) {
                // Failures of the future arrive here as ExecutionException with the real cause
                // inside; an interrupt arrives as InterruptedException.
                exception = e;
            }
            onResult(result, exception);
        }
    }

    public static <V> void forward(SettableFuture<V> from, SettableFuture<V> to, Executor executor) {
        // On exceptional completion the callback's result is null, so to completes with null
        // rather than with the exception.
        from.whenCompleteAsync((result, throwable) -> to.set(result), executor);
    }
}
