/*
 * Stand-in for the Mintegral ad SDK, which no registry here serves: only what the adapter calls.
 * What the video handlers share: a load reports success, or, from an empty bid markup, no fill;
 * the ad is ready until shown; a show reports the ad shown, and a rewarded one completed. Both
 * report later, on the main thread, as a network would. The
 * handler made last for a unit id is found by forUnit, so that a person's acts (click, close) and
 * other failures reach its listener.
 */
package com.mintegral.msdk.out;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class VideoHandler<L extends VideoListener> {
    private static final Map<String, VideoHandler<?>> HANDLERS = new ConcurrentHashMap<>();

    public final String unitId;
    public L listener;
    private boolean ready = false;

    protected VideoHandler(String unitId) {
        this.unitId = unitId;
        HANDLERS.put(unitId, this);
    }

    public static VideoHandler<?> forUnit(String unitId) {
        return HANDLERS.get(unitId);
    }

    /**
     * Loads in the background: the outcome reaches the listener on the main thread.
     *
     * @param markup the bid markup, or null for a plain load
     */
    protected void loadAd(final String markup) {
        post(() -> {
            if (markup != null && markup.isEmpty()) {
                listener.onVideoLoadFail("load failed, errorMsg is EXCEPTION_RETURN_EMPTY");
                return;
            }
            ready = true;
            listener.onVideoLoadSuccess(unitId);
        });
    }

    protected boolean ready() {
        return ready;
    }

    protected void showAd(final boolean rewarded) {
        ready = false;
        post(() -> {
            listener.onAdShow();
            if (rewarded) {
                listener.onVideoComplete(unitId);
            }
        });
    }

    private static void post(Runnable outcome) {
        new Handler(Looper.getMainLooper()).post(outcome);
    }
}
