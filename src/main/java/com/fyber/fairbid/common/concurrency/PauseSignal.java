/*
 * A pause state that can be polled with isPaused or watched through listeners.
 */
package com.fyber.fairbid.common.concurrency;

public interface PauseSignal {

    interface Listener {
        void onPause(PauseSignal pauseSignal);

        void onResume(PauseSignal pauseSignal);
    }

    boolean isPaused();

    void addListener(Listener listener);
}
