/*
 * Shared base for ad handlers that turn mediation events for one ad type into callbacks on a
 * listener of type V; subclasses supply the notify methods. Availability events wait on the
 * placement request future. Success cancels any automatic retry and reports available. Failure
 * reports unavailable and, when auto-requesting is on, schedules an automatic request through a
 * per-placement RetryTimer. Display events hook the ad's displayed future, close listener and
 * click stream. The handler registers with the lifecycle pause signal, so retry timers are
 * cancelled on pause and the pending ones restarted on resume; pendingPlacements and retryTimers
 * are the state these paths share.
 */
package com.fyber.fairbid.mediation.handler;

import androidx.annotation.NonNull;

import com.fyber.FairBid;
import com.fyber.fairbid.ads.ImpressionData;
import com.fyber.fairbid.ads.impression.ImpressionDataFactory;
import com.fyber.fairbid.ads.impression.PlaceholderImpressionData;
import com.fyber.fairbid.common.concurrency.FutureUtils;
import com.fyber.fairbid.common.concurrency.LifecyclePauseSignal;
import com.fyber.fairbid.common.concurrency.ObservableFuture;
import com.fyber.fairbid.common.concurrency.PausableRunnable;
import com.fyber.fairbid.common.concurrency.PauseSignal;
import com.fyber.fairbid.common.concurrency.SettableFuture;
import com.fyber.fairbid.common.lifecycle.AdDisplay;
import com.fyber.fairbid.common.lifecycle.EventStream;
import com.fyber.fairbid.internal.Constants;
import com.fyber.fairbid.internal.Logger;
import com.fyber.fairbid.internal.RetryTimer;
import com.fyber.fairbid.internal.Utils;
import com.fyber.fairbid.mediation.MediationManager;
import com.fyber.fairbid.mediation.MediationState;
import com.fyber.fairbid.mediation.NetworkResult;
import com.fyber.fairbid.sdk.placements.PlacementRequestResult;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public abstract class BaseAdHandler<V> implements PauseSignal.Listener, EventStream.EventListener {
    /**
     * onEvent ignores events for any other ad type.
     */
    final Constants.AdType adType;
    final FairBid.Options options;

    protected final ScheduledExecutorService scheduler;

    final LifecyclePauseSignal pauseSignal;
    MediationState mediation;
    /**
     * Placements that have an automatic request waiting. The boolean result of add is what stops a
     * second schedule. Entries leave when the request runs or when cancelAutomaticRequest is
     * called.
     */
    final Set<Integer> pendingPlacements = Collections.synchronizedSet(new HashSet<>());
    /**
     * One timer per placement, created on its first failure and kept for reuse. Nothing in this
     * class removes entries.
     */
    final Map<Integer, RetryTimer> retryTimers = new ConcurrentHashMap<>();
    protected final Executor executor;

    protected final AtomicReference<V> listener = new AtomicReference<>();

    protected BaseAdHandler(Constants.AdType adType,
                            FairBid.Options options,
                            ScheduledExecutorService scheduledExecutorService,
                            LifecyclePauseSignal pauseSignal,
                            Executor callbackExecutor,
                            MediationState mediationInstance) {

        this.adType = adType;
        this.options = options;
        this.scheduler = scheduledExecutorService;
        this.pauseSignal = pauseSignal;
        this.mediation = mediationInstance;

        // Registered before executor is assigned. The pause callbacks use only retryTimers,
        // pendingPlacements and adType, and those are already initialized by this point.
        pauseSignal.addListener(this);

        this.executor = callbackExecutor;
    }

    @Override
    public final void onPause(PauseSignal pauseSignal) {
        for (Map.Entry<Integer, RetryTimer> entry : retryTimers.entrySet()) {
            Logger.debug(String.format(Locale.ENGLISH, "Resetting retry interval for placement %d adtype %s", entry.getKey(), adType));
            // Timers are only cancelled, not removed. onResume restarts those still pending.
            entry.getValue().cancel();
        }
    }

    /**
     * Posts to the callback executor, so the subclass listener runs there and not on the calling
     * thread.
     */
    final void notifyUnavailable(final int placementId) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                BaseAdHandler.this.notifyAvailability(placementId, false);
            }
        });
    }

    /**
     * Builds bidding or non-bidding impression data from the request's network result. When there
     * is no network result, or a NullPointerException is thrown along the way, it returns
     * placeholder data made from the ad type's placement type and its current impression depth.
     */
    @NonNull
    static ImpressionData createImpressionData(@NonNull final MediationEvents.DisplayEvent displayEvent,
                                               @NonNull MediationState mediation,
                                               boolean isBiddingEnabled) {

        try {
            NetworkResult result = displayEvent.requestResult.networkResult;
            if (result != null) {
                if (isBiddingEnabled) {
                    return ImpressionDataFactory.forBidding(result, mediation);
                } else {
                    return ImpressionDataFactory.forNonBidding(result, mediation);
                }
            }
        } catch (NullPointerException e) {
            // The exception is only printed; control goes on to the placeholder so the callback
            // still receives impression data.
            e.printStackTrace();
        }

        Logger.debug("Impression Data was unretrievable due to an internal error");
        Constants.AdType adType = displayEvent.adType;
        return new PlaceholderImpressionData(adType.getPlacementType(), mediation.getImpressionDepth(adType));
    }

    /**
     * Wires the three later outcomes of a shown ad, and each listener runs on the callback
     * executor; there is no cancellation check here.
     */
    protected void observeDisplay(final MediationEvents.DisplayEvent displayEvent) {
        final int placementId = displayEvent.placementId;
        AdDisplay display = displayEvent.adDisplay;

        //Show failure
        display.adDisplayedListener.addCompletionListener(new SettableFuture.CompletionListener() {
            @Override
            public final void onComplete(Object result, Throwable throwable) {
                // A null or false result is treated as a failed show and reported with non-bidding
                // impression data.
                Boolean displayed = (Boolean) result;
                if (displayed != null && displayed) {
                    //Listen for the first impression
                    displayEvent.mediationRequest.addImpressionListener(new Runnable() {
                        @Override
                        public final void run() {
                            // Bidding impression data is used only when this handler's type is
                            // interstitial; other types get non-bidding data.
                            BaseAdHandler.this.notifyShown(placementId, BaseAdHandler.createImpressionData(displayEvent, BaseAdHandler.this.mediation, BaseAdHandler.this.adType == Constants.AdType.INTERSTITIAL));
                        }
                    }, BaseAdHandler.this.executor);
                } else {
                    BaseAdHandler.this.notifyShowFailed(placementId, BaseAdHandler.createImpressionData(displayEvent, BaseAdHandler.this.mediation, false));
                }
            }
        }, executor);

        //Ad hidden
        display.closeListener.addListener(new Runnable() {
            @Override
            public final void run() {
                BaseAdHandler.this.notifyHidden(placementId);
            }
        }, executor);

        //Clicks
        display.clickEventStream.getFirstEventFuture().addListener(new Runnable() {
            @Override
            public final void run() {
                // Only the first click is forwarded, because just the stream's first-event future
                // is observed.
                BaseAdHandler.this.notifyClicked(placementId);
            }
        }, executor);
    }

    @Override
    public final void onEvent(Object eventValue) {
        final MediationEvents.Event event = (MediationEvents.Event) eventValue;

        if (event.adType == adType) {

            // Events of type 0 are cast to AvailabilityEvent.
            if (event.getType() == 0) {
                //Gotta make sure the ad is loaded before firing the callback
                ObservableFuture<PlacementRequestResult> requestResultFuture = ((MediationEvents.AvailabilityEvent) event).requestResultFuture;

                // A failed availability event is reported as unavailable without looking at the
                // future and without scheduling an automatic request.
                if (((MediationEvents.AvailabilityEvent) event).failed) {
                    notifyUnavailable(event.placementId);
                } else {
                    final int placementId = event.placementId;
                    // The result listener runs on the scheduler, but the callbacks to the app are
                    // still posted to the executor.
                    requestResultFuture.addListener(new FutureUtils.ResultListener(requestResultFuture) {
                        @Override
                        public final void onResult(Object result, Exception exception) {
                            PlacementRequestResult placement = (PlacementRequestResult) result;
                            // Both a null result and an unsuccessful one lead to the failure path;
                            // the exception argument is not inspected.
                            if (placement != null && placement.isSuccess()) {
                                // Cancelled before notifying, so a pending automatic request does
                                // not fire for a placement that now has an ad.
                                BaseAdHandler.this.cancelAutomaticRequest(placementId);
                                BaseAdHandler.this.executor.execute(new Runnable() {
                                    @Override
                                    public final void run() {
                                        BaseAdHandler.this.notifyAvailability(placementId, true);
                                    }
                                });
                                return;
                            }
                            BaseAdHandler.this.notifyUnavailable(placementId);
                            if (Utils.isAutoRequestingEnabled(options, adType)) {
                                // Avoid firing multiple automatic requests for the same placement
                                if (pendingPlacements.add(placementId)) {
                                    RetryTimer retryTimer = retryTimers.get(placementId);
                                    if (retryTimer != null) {
                                        // A timer cancelled by a pause or an earlier success is
                                        // reset before starting again; a timer that was not
                                        // cancelled is started as it is.
                                        if (retryTimer.cancelled) {
                                            retryTimer.reset();
                                        }
                                    } else {
                                        // The Backoff receives delays doubling from 10 to 320
                                        // seconds; RetryTimer decides how it steps through them.
                                        retryTimer = new RetryTimer(
                                                new PausableRunnable(pauseSignal, scheduler) {
                                                    @Override
                                                    public final void runTask() {
                                                        Logger.debug("Running automatic request for " + adType + " - "
                                                                + placementId);
                                                        MediationManager.getInstance().autoRequest(adType, placementId);
                                                        // The placement is removed only after autoRequest
                                                        // returns, so a failure reported before then cannot
                                                        // add it twice.
                                                        pendingPlacements.remove(placementId);
                                                    }
                                                },
                                                new RetryTimer.Backoff(new long[]{10, 20, 40, 80, 160, 320}, TimeUnit.SECONDS),
                                                scheduler
                                        );
                                        // Kept for reuse on later failures and for the pause and
                                        // resume callbacks.
                                        retryTimers.put(placementId, retryTimer);
                                    }
                                    retryTimer.start();
                                }
                            }
                        }
                    }, scheduler);
                }
            }

            if (event.getType() == 1) {
                //When an ad is displayed
                MediationEvents.DisplayEvent displayEvent = (MediationEvents.DisplayEvent) event;
                // An immediate display failure is reported at once, on the event's thread, with
                // non-bidding impression data, and no display listeners are attached.
                if (displayEvent.failed) {
                    notifyShowFailed(event.placementId, createImpressionData(displayEvent, mediation, false));
                } else {
                    observeDisplay(displayEvent);
                }
            }
            if (event.getType() == 2) {
                final int placementId = event.placementId;
                executor.execute(new Runnable() {
                    @Override
                    public final void run() {
                        BaseAdHandler.this.notifyRequestStarted(placementId);
                    }
                });
            }
        }
    }

    protected abstract void notifyAvailability(int placementId, boolean isAvailable);

    protected abstract void notifyShown(int placementId, @NonNull ImpressionData impressionData);

    protected abstract void notifyHidden(int placementId);

    protected abstract void notifyClicked(int placementId);

    protected abstract void notifyShowFailed(int placementId, @NonNull ImpressionData impressionData);

    protected abstract void notifyRequestStarted(int placementId);

    @Override
    public final void onResume(PauseSignal pauseSignal) {
        for (Map.Entry<Integer, RetryTimer> entry : retryTimers.entrySet()) {
            // Resume resets and restarts only the timers of placements still waiting for an
            // automatic request; placements that loaded stay cancelled.
            if (pendingPlacements.contains(entry.getKey())) {
                entry.getValue().reset();
                entry.getValue().start();
            }
        }
    }

    /**
     * Callbacks read the reference when they run, so events already queued are delivered to the
     * new listener.
     */
    public final void setListener(V v) {
        listener.set(v);
    }

    /**
     * With no timer for the placement it only clears the pending entry. A timer that exists is
     * cancelled but stays in the map for reuse.
     */
    public final void cancelAutomaticRequest(int placementId) {
        if (retryTimers.get(placementId) != null) {
            Logger.debug("Cancelling automatic request for " + adType + " - " + placementId);
            retryTimers.get(placementId).cancel();
        }
        pendingPlacements.remove(placementId);
    }
}
