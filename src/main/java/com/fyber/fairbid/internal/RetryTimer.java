package com.fyber.fairbid.internal;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Schedules a task once per start, each time after the next delay of its back-off.
 */
public final class RetryTimer {

    /**
     * Walks through the given delays; past the last one, the last delay repeats.
     */
    public static final class Backoff {
        private final long[] delays;
        private final TimeUnit unit;
        /**
         * Not synchronized here; RetryTimer reads and resets it under its own lock.
         */
        private int attempt = 0;

        public Backoff(long[] delays, TimeUnit unit) {
            this.delays = delays;
            this.unit = unit;
        }

        long nextDelayMillis() {
            // Example: delays {1, 5, 30} in seconds give 1000, 5000, 30000, then 30000 on every
            // later call. delays must not be empty.
            return unit.toMillis(delays[Math.min(attempt++, delays.length - 1)]);
        }
    }

    private final Runnable task;
    private final Backoff backoff;
    private final ScheduledExecutorService scheduler;
    private ScheduledFuture<?> scheduled;
    /**
     * Only a flag: start does not check it.
     */
    public volatile boolean cancelled = false;

    public RetryTimer(Runnable task, Backoff backoff, ScheduledExecutorService scheduler) {
        this.task = task;
        this.backoff = backoff;
        this.scheduler = scheduler;
    }

    /**
     * Schedules the task once, in place of a run still scheduled.
     */
    public synchronized void start() {
        if (scheduled != null) {
            // cancel(false) lets a run already under way finish.
            scheduled.cancel(false);
        }
        // Each start moves one step along the back-off, even when it replaced a scheduled run.
        scheduled = scheduler.schedule(task, backoff.nextDelayMillis(), TimeUnit.MILLISECONDS);
    }

    public synchronized void cancel() {
        cancelled = true;
        if (scheduled != null) {
            scheduled.cancel(false);
        }
    }

    public synchronized void reset() {
        // A scheduled run is not cancelled. The next start waits the first delay again.
        backoff.attempt = 0;
        cancelled = false;
    }
}
