/*
 * Posts each task to a Handler on the main looper, so tasks run in posting order. submit and the
 * other AbstractExecutorService methods wrap the task and go through execute.
 */
package com.fyber.fairbid.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs every task on the main (UI) thread. It has no own thread, so it never shuts down.
 */
public final class MainThreadExecutorService extends AbstractExecutorService {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }

    /**
     * A no-op: tasks can still be executed after shutdown.
     */
    @Override
    public void shutdown() {
    }

    @Override
    public List<Runnable> shutdownNow() {
        return Collections.emptyList();
    }

    @Override
    public boolean isShutdown() {
        return false;
    }

    @Override
    public boolean isTerminated() {
        return false;
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) {
        // Returns false at once, without waiting, since this executor never terminates.
        return false;
    }
}
