/*
 * Turns mediation events for banners into calls on the registered BannerListener, and every
 * callback is posted to the callback executor. A failed display event is reported as an error
 * straight away. A successful one attaches listeners to the ad's display stream, displayed future
 * and click stream, so that later load, show, error and click outcomes reach the listener.
 * Request-start events are forwarded directly. The listener is read from an AtomicReference only
 * when a callback runs, so it can be set after events were wired, and while it is null callbacks
 * are dropped.
 */
package com.fyber.fairbid.mediation.handler;

import com.fyber.fairbid.ads.banner.BannerError;
import com.fyber.fairbid.ads.banner.BannerListener;
import com.fyber.fairbid.common.concurrency.SettableFuture;
import com.fyber.fairbid.common.lifecycle.AdDisplay;
import com.fyber.fairbid.common.lifecycle.DisplayResult;
import com.fyber.fairbid.common.lifecycle.EventStream;
import com.fyber.fairbid.internal.Constants;
import com.fyber.fairbid.mediation.MediationState;
import com.fyber.fairbid.mediation.request.MediationRequest;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicReference;

public final class BannerHandler implements EventStream.EventListener {
    private final ScheduledExecutorService scheduler;
    final Executor executor;
    /**
     * Passed into impression data creation when a banner impression is reported.
     */
    MediationState mediation;

    public final AtomicReference<BannerListener> bannerListener = new AtomicReference<>();

    public BannerHandler(ScheduledExecutorService executorService,
                         Executor callbackExecutor,
                         MediationState mediationInstance) {
        this.scheduler = executorService;
        this.executor = callbackExecutor;
        this.mediation = mediationInstance;
    }

    @Override
    public final void onEvent(final Object eventValue) {
        final MediationEvents.Event event = (MediationEvents.Event) eventValue;
        // Events for any other ad type are ignored.
        if (event.adType == Constants.AdType.BANNER) {
            // Events of type 1 are cast to DisplayEvent, and type 2 below leads to a request-start
            // callback; other types fall through without effect.
            if (event.getType() == 1) {
                final MediationEvents.DisplayEvent displayEvent = (MediationEvents.DisplayEvent) event;
                // A display that failed outright is reported as an error carrying the display
                // result's message, and no further listeners are attached.
                if (displayEvent.failed) {
                    executor.execute(new Runnable() {
                        @Override
                        public final void run() {
                            BannerListener bannerListener = BannerHandler.this.bannerListener.get();
                            if (bannerListener != null) {
                                bannerListener.onError(Integer.toString(event.placementId), new BannerError() {
                                    @Override
                                    public String getErrorMessage() {
                                        return displayEvent.displayResult.errorMessage;
                                    }
                                });
                            }
                        }
                    });
                } else {
                    final MediationRequest mediationRequest = displayEvent.mediationRequest;
                    final int placementId = displayEvent.placementId;
                    final boolean isRefresh = mediationRequest.isRefresh;
                    final AdDisplay adDisplay = displayEvent.adDisplay;
                    // Only the initial request listens to the display stream. Refresh requests
                    // attach nothing here, so they produce no onLoad and no error from this
                    // stream.
                    if (!isRefresh) {
                        adDisplay.displayEventStream.addListener(new EventStream.EventListener() {
                            @Override
                            public final void onEvent(Object value) {
                                final DisplayResult displayResult = (DisplayResult) value;
                                // Cancellation is checked when the result arrives, not when the
                                // listener was added, so a request cancelled in between stays
                                // silent.
                                if (!mediationRequest.isCanceled) {
                                    if (displayResult.success) {
                                        BannerListener bannerListener = BannerHandler.this.bannerListener.get();
                                        if (bannerListener != null) {
                                            bannerListener.onLoad(Integer.toString(placementId));
                                        }
                                        return;
                                    }
                                    BannerListener errorListener = BannerHandler.this.bannerListener.get();
                                    if (errorListener != null) {
                                        errorListener.onError(Integer.toString(placementId), new BannerError() {
                                            @Override
                                            public String getErrorMessage() {
                                                return displayResult.errorMessage;
                                            }
                                        });
                                    }
                                }
                            }
                        }, executor);
                    }
                    // Attached for refreshes as well as the initial load, so each displayed banner
                    // can lead to its own onShow.
                    adDisplay.adDisplayedListener.addCompletionListener(new SettableFuture.CompletionListener() {
                        @Override
                        public final void onComplete(Object result, Throwable throwable) {
                            Boolean displayed = (Boolean) result;
                            if (!mediationRequest.isCanceled) {
                                // A null or false result counts as not displayed.
                                if (displayed != null && displayed) {
                                    // onShow waits for the request's impression rather than the
                                    // display result itself. Its impression data is built with
                                    // bidding off.
                                    mediationRequest.addImpressionListener(new Runnable() {
                                        @Override
                                        public final void run() {
                                            BannerListener bannerListener = BannerHandler.this.bannerListener.get();
                                            if (bannerListener != null) {
                                                bannerListener.onShow(Integer.toString(placementId),
                                                        BaseAdHandler.createImpressionData(displayEvent, BannerHandler.this.mediation, false));
                                            }
                                        }
                                    }, BannerHandler.this.executor);
                                } else if (!isRefresh) {
                                    // A failed display on a refresh is silent. On the first load
                                    // it becomes onError, using the throwable's message when there
                                    // is one and the placement-tagged fallback text otherwise.
                                    String message = "Unknown error while displaying banner - " + placementId;
                                    if (throwable != null) {
                                        message = throwable.getMessage();
                                    }
                                    final String errorMessage = message;
                                    BannerListener bannerListener = BannerHandler.this.bannerListener.get();
                                    if (bannerListener != null) {
                                        bannerListener.onError(Integer.toString(placementId), new BannerError() {
                                            @Override
                                            public String getErrorMessage() {
                                                return errorMessage;
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }, executor);
                    // Only the stream's first-event future is observed, so at most the first click
                    // on this ad is reported.
                    adDisplay.clickEventStream.getFirstEventFuture().addListener(new Runnable() {
                        @Override
                        public final void run() {
                            if (!mediationRequest.isCanceled) {
                                BannerListener bannerListener = BannerHandler.this.bannerListener.get();
                                if (bannerListener != null) {
                                    bannerListener.onClick(Integer.toString(placementId));
                                }
                            }
                        }
                    }, executor);
                }
            }
            // Request start is forwarded with no cancellation check.
            if (event.getType() == 2) {
                executor.execute(new Runnable() {
                    @Override
                    public final void run() {
                        BannerListener bannerListener = BannerHandler.this.bannerListener.get();
                        if (bannerListener != null) {
                            bannerListener.onRequestStart(Integer.toString(event.placementId));
                        }
                    }
                });
            }
        }
    }
}
