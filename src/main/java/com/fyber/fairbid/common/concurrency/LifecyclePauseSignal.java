/*
 * Keeps the set of activities that sit between resume and pause, through the Application's
 * lifecycle callbacks. paused flips only when that set goes from empty to non-empty or back, and
 * listeners hear about each flip on the callback's thread after the lock is released.
 * foregroundActivity follows the last resumed activity. With a null Application nothing is
 * registered, so the signal stays unpaused for good.
 */
package com.fyber.fairbid.common.concurrency;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Paused while the app has no resumed activity, as the Application's activity callbacks tell.
 */
public final class LifecyclePauseSignal implements PauseSignal, Application.ActivityLifecycleCallbacks {
    /**
     * Copy-on-write lets listeners be added while update iterates over them outside the lock.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Guarded by this object's monitor, like paused.
     */
    private final Set<Activity> resumedActivities = new HashSet<>();
    private boolean paused = false;
    /**
     * The activity resumed last, while it is still resumed.
     */
    public volatile Activity foregroundActivity;

    /**
     * A null app, as when FairBid.start had no Activity, registers no callbacks at all.
     */
    public LifecyclePauseSignal(Application app) {
        if (app != null) {
            app.registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public synchronized boolean isPaused() {
        return paused;
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        foregroundActivity = activity;
        update(activity, true);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared only if the pausing activity is the one recorded, so a late pause of an older
        // activity does not wipe out a newer resumed one.
        if (foregroundActivity == activity) {
            foregroundActivity = null;
        }
        update(activity, false);
    }

    private void update(Activity activity, boolean resumed) {
        synchronized (this) {
            if (resumed) {
                resumedActivities.add(activity);
            } else {
                resumedActivities.remove(activity);
            }
            // Worked case: set {A}, paused false; A pauses, the set is empty, false != true, so
            // paused flips to true. If B resumes while A is resumed, the set becomes {A, B} and
            // nothing fires.
            if (paused == resumedActivities.isEmpty()) {
                return;
            }
            paused = !paused;
        }
        // Direction follows resumed: a resume can only make the set non-empty, which turns paused
        // off, and a pause can only empty it. Listeners run without this monitor held.
        for (Listener listener : listeners) {
            if (resumed) {
                listener.onResume(this);
            } else {
                listener.onPause(this);
            }
        }
    }

    /**
     * Only resume and pause affect the state; the other callbacks are required by the interface
     * and left empty.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
