/*
 * A CompletableFuture whose set calls complete and returns false once it is already done. Both
 * listener methods attach through whenCompleteAsync, so they run on the given executor after
 * normal or exceptional completion, and at once if it has already completed.
 */
package com.fyber.fairbid.common.concurrency;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

/**
 * A future that takes its value once: the first set value stays.
 */
public final class SettableFuture<V> extends CompletableFuture<V> implements ObservableFuture<V> {

    public interface CompletionListener {
        void onComplete(Object result, Throwable throwable);
    }

    public static <V> SettableFuture<V> create() {
        return new SettableFuture<>();
    }

    public boolean set(V value) {
        return complete(value);
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        // The plain Runnable form ignores both the result and the throwable.
        whenCompleteAsync((result, throwable) -> listener.run(), executor);
    }

    public void addCompletionListener(CompletionListener listener, Executor executor) {
        // On failure the listener gets a null result and the throwable.
        whenCompleteAsync(listener::onComplete, executor);
    }
}
