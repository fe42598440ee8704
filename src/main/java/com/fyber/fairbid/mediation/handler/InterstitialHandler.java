/*
 * Ties the shared handler logic to interstitials by fixing the ad type and mapping each notify
 * hook onto the matching InterstitialListener callback. Every hook reads the current listener when
 * it runs, converts the numeric placement id to a decimal string, and does nothing while no
 * listener is set. The base class calls most of these hooks on the callback executor.
 */
package com.fyber.fairbid.mediation.handler;

import androidx.annotation.NonNull;

import com.fyber.FairBid;
import com.fyber.fairbid.ads.ImpressionData;
import com.fyber.fairbid.ads.interstitial.InterstitialListener;
import com.fyber.fairbid.common.concurrency.LifecyclePauseSignal;
import com.fyber.fairbid.internal.Constants;
import com.fyber.fairbid.mediation.MediationState;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

public final class InterstitialHandler extends BaseAdHandler<InterstitialListener> {
    public InterstitialHandler(FairBid.Options options,
                               ScheduledExecutorService executorService,
                               LifecyclePauseSignal pauseSignal,
                               ExecutorService callbackExecutor,
                               MediationState mediation) {

        // Fixing the type to interstitial also makes the base class build bidding impression data
        // for onShow.
        super(Constants.AdType.INTERSTITIAL, options, executorService, pauseSignal, callbackExecutor, mediation);
    }

    @Override
    protected final void notifyAvailability(int placementId, boolean isAvailable) {
        InterstitialListener interstitialListener = listener.get();
        if (interstitialListener != null) {
            // true comes from a successful placement request; false comes from a failed event, a
            // null result or an unsuccessful result.
            if (isAvailable) {
                interstitialListener.onAvailable(Integer.toString(placementId));
            } else {
                interstitialListener.onUnavailable(Integer.toString(placementId));
            }
        }
    }

    @Override
    protected final void notifyShown(int placementId, @NonNull ImpressionData impressionData) {
        InterstitialListener interstitialListener = listener.get();
        if (interstitialListener != null) {
            interstitialListener.onShow(Integer.toString(placementId), impressionData);
        }
    }

    @Override
    protected final void notifyHidden(int placementId) {
        InterstitialListener interstitialListener = listener.get();
        if (interstitialListener != null) {
            interstitialListener.onHide(Integer.toString(placementId));
        }
    }

    @Override
    protected final void notifyClicked(int placementId) {
        InterstitialListener interstitialListener = listener.get();
        if (interstitialListener != null) {
            interstitialListener.onClick(Integer.toString(placementId));
        }
    }

    @Override
    protected final void notifyShowFailed(int placementId, @NonNull ImpressionData impressionData) {
        InterstitialListener interstitialListener = listener.get();
        if (interstitialListener != null) {
            // May run on the event thread rather than the callback executor, when the base class
            // reports an immediate display failure.
            interstitialListener.onShowFailure(Integer.toString(placementId), impressionData);
        }
    }

    @Override
    protected final void notifyRequestStarted(int placementId) {
        InterstitialListener interstitialListener = listener.get();
        if (interstitialListener != null) {
            interstitialListener.onRequestStart(Integer.toString(placementId));
        }
    }
}
