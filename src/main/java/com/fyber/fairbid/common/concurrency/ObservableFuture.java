package com.fyber.fairbid.common.concurrency;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * SettableFuture implements it with CompletableFuture's completion stages.
 */
public interface ObservableFuture<V> extends Future<V> {

    /**
     * Runs the listener on the executor once this future is done, at once if it is.
     */
    void addListener(Runnable listener, Executor executor);
}
