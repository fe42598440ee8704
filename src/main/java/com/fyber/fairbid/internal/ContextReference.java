package com.fyber.fairbid.internal;

import android.app.Activity;
import android.content.Context;

import com.fyber.fairbid.common.concurrency.LifecyclePauseSignal;

/**
 * The app's context, and the activity in front as the lifecycle tells it.
 */
public final class ContextReference {
    private final Context app;
    private final LifecyclePauseSignal lifecycle;

    public ContextReference(Context app, LifecyclePauseSignal lifecycle) {
        this.app = app;
        this.lifecycle = lifecycle;
    }

    /**
     * The Application, or null when FairBid.start was given no Activity.
     */
    public Context getApp() {
        return app;
    }

    /**
     * Read anew on each call. Null while no activity is resumed, and always when no Application
     * was registered.
     */
    public Activity getForegroundActivity() {
        return lifecycle.foregroundActivity;
    }
}
