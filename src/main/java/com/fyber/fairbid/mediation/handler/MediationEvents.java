/*
 * Defines the event objects that carry placement outcomes to the handlers. Each event holds its ad
 * type and placement id, plus a numeric code from getType that receivers can switch on.
 * Availability events carry a future of the request result. Display events carry one of two
 * things: the shown ad's request, result and display, or, when the display failed, only the
 * display result.
 */
package com.fyber.fairbid.mediation.handler;

import com.fyber.fairbid.common.concurrency.ObservableFuture;
import com.fyber.fairbid.common.lifecycle.AdDisplay;
import com.fyber.fairbid.common.lifecycle.DisplayResult;
import com.fyber.fairbid.internal.Constants;
import com.fyber.fairbid.mediation.request.MediationRequest;
import com.fyber.fairbid.sdk.placements.PlacementRequestResult;

/**
 * The events the mediation sends to the handlers: availability (type 0), display (type 1) and
 * request start (type 2).
 */
public final class MediationEvents {

    /**
     * Base of every event. The package-private constructor keeps subclasses inside this package.
     */
    public abstract static class Event {
        public final Constants.AdType adType;
        public final int placementId;

        Event(Constants.AdType adType, int placementId) {
            this.adType = adType;
            this.placementId = placementId;
        }

        /**
         * The three subclasses return 0, 1 and 2.
         */
        public abstract int getType();
    }

    public static final class AvailabilityEvent extends Event {
        /**
         * The result arrives through this future, so the event can exist before the request has
         * finished.
         */
        public final ObservableFuture<PlacementRequestResult> requestResultFuture;
        /**
         * Set when the request could not be made at all.
         */
        public final boolean failed;

        public AvailabilityEvent(Constants.AdType adType, int placementId,
                                 ObservableFuture<PlacementRequestResult> requestResultFuture, boolean failed) {
            super(adType, placementId);
            this.requestResultFuture = requestResultFuture;
            this.failed = failed;
        }

        @Override
        public int getType() {
            return 0;
        }
    }

    public static final class DisplayEvent extends Event {
        public final MediationRequest mediationRequest;
        public final PlacementRequestResult requestResult;
        public final AdDisplay adDisplay;
        public final DisplayResult displayResult;
        public final boolean failed;

        /**
         * A successful display: displayResult stays null and failed is false.
         */
        public DisplayEvent(Constants.AdType adType, int placementId, MediationRequest mediationRequest,
                            PlacementRequestResult requestResult, AdDisplay adDisplay) {
            this(adType, placementId, mediationRequest, requestResult, adDisplay, null, false);
        }

        /**
         * A display that failed before any ad was shown.
         */
        public DisplayEvent(Constants.AdType adType, int placementId, DisplayResult displayResult) {
            this(adType, placementId, null, null, null, displayResult, true);
        }

        /**
         * Both public constructors funnel into this one, so each field is assigned exactly once.
         * The failure constructor leaves mediationRequest, requestResult and adDisplay null.
         */
        private DisplayEvent(Constants.AdType adType, int placementId, MediationRequest mediationRequest,
                             PlacementRequestResult requestResult, AdDisplay adDisplay,
                             DisplayResult displayResult, boolean failed) {
            super(adType, placementId);
            this.mediationRequest = mediationRequest;
            this.requestResult = requestResult;
            this.adDisplay = adDisplay;
            this.displayResult = displayResult;
            this.failed = failed;
        }

        @Override
        public int getType() {
            return 1;
        }
    }

    /**
     * Carries nothing beyond the ad type and placement id held by the base class.
     */
    public static final class RequestStartEvent extends Event {

        public RequestStartEvent(Constants.AdType adType, int placementId) {
            super(adType, placementId);
        }

        @Override
        public int getType() {
            return 2;
        }
    }
}
