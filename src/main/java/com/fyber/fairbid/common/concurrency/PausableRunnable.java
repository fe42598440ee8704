/*
 * Registers itself on the signal when it is built. Each run reads isPaused and stores the answer
 * in waiting: unpaused, it runs the task inline; paused, the next resume posts it to the executor
 * once.
 */
package com.fyber.fairbid.common.concurrency;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Runs its task at once, or, while the signal is paused, on the executor once it resumes.
 */
public abstract class PausableRunnable implements Runnable, PauseSignal.Listener {
    private final PauseSignal pauseSignal;
    private final ScheduledExecutorService executor;
    private boolean waiting = false;

    public PausableRunnable(PauseSignal pauseSignal, ScheduledExecutorService executor) {
        this.pauseSignal = pauseSignal;
        this.executor = executor;
        pauseSignal.addListener(this);
    }

    public abstract void runTask();

    @Override
    public final void run() {
        boolean paused;
        synchronized (this) {
            // Storing the current state also clears an older wait, so a later unpaused run stops
            // resume from running the task a second time.
            waiting = paused = pauseSignal.isPaused();
        }
        if (!paused) {
            runTask();
        }
    }

    @Override
    public final void onPause(PauseSignal pauseSignal) {
    }

    @Override
    public final synchronized void onResume(PauseSignal pauseSignal) {
        // Several runs while paused still give only one deferred run, because the flag is reset
        // before posting.
        if (waiting) {
            waiting = false;
            // Posted instead of run inline, so the task does not run on the signal's callback
            // thread while this monitor is held.
            executor.execute(this::runTask);
        }
    }
}
