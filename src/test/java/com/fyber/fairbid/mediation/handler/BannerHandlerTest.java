/*
 * Drives the banner handler with mediation display events and checks which callbacks reach a
 * recording listener. Before each test the SDK starts with default options and the recorder
 * becomes the banner listener. The display helper posts a display event and waits until it is
 * taken, and the test then fires display results, impressions and clicks on the returned display.
 * The cases cover one load, show and click sequence, error reporting, and refreshes and cancelled
 * requests that must produce no callbacks.
 */
package com.fyber.fairbid.mediation.handler;

import static com.fyber.TestSupport.await;
import static com.fyber.TestSupport.options;
import static com.fyber.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.fyber.TestSupport;
import com.fyber.fairbid.ads.PlacementType;
import com.fyber.fairbid.common.lifecycle.AdDisplay;
import com.fyber.fairbid.common.lifecycle.DisplayResult;
import com.fyber.fairbid.internal.Constants.AdType;
import com.fyber.fairbid.mediation.MediationManager;
import com.fyber.fairbid.mediation.request.MediationRequest;
import com.fyber.fairbid.sdk.placements.Placement;
import com.fyber.fairbid.sdk.placements.PlacementRequestResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BannerHandlerTest {
    private final TestSupport.Recorder app = new TestSupport.Recorder();
    private MediationManager mediation;

    @Before
    public void startSdk() {
        start(options());
        mediation = MediationManager.getInstance();
        // The listener is set on the manager instance obtained after start, the one the tests send
        // events through.
        mediation.bannerHandler.bannerListener.set(app);
    }

    /**
     * Sends a display event for the request and waits until the handler has taken it.
     */
    private AdDisplay display(int placementId, MediationRequest request) throws Exception {
        AdDisplay display = AdDisplay.newBuilder().build();
        PlacementRequestResult result = new PlacementRequestResult(new Placement(placementId, AdType.BANNER, List.of()), null, request);
        mediation.eventStream.sendEvent(new MediationEvents.DisplayEvent(AdType.BANNER, placementId, request, result, display));
        // Waiting on an empty task sent to the interstitial handler's scheduler lets work queued
        // there before it run first, so the display event has been handled before the display is
        // returned.
        mediation.interstitialHandler.scheduler.submit(() -> { }).get();
        return display;
    }

    @Test
    public void bannerLoadsShowsOnFirstImpressionAndReportsOneClick() throws Exception {
        MediationRequest request = new MediationRequest(AdType.BANNER);
        AdDisplay display = display(5, request);
        // One success, one impression and two clicks must yield exactly three calls, so the second
        // click reports nothing more.
        display.displayEventStream.sendEvent(DisplayResult.SUCCESS);
        request.onImpression();
        display.clickEventStream.sendEvent(true);
        display.clickEventStream.sendEvent(true);
        await(() -> app.calls.size() == 3);
        // A set is compared because the order of the three calls is not asserted.
        assertEquals(Set.of("onLoad 5", "onShow 5", "onClick 5"), new HashSet<>(app.calls));
        assertEquals(PlacementType.BANNER, app.impressionData.placementType);
        // The result was built with no fill, so the impression is reported as not bidding.
        assertFalse(app.impressionData.bidding);
    }

    @Test
    public void failedDisplaysReportTheirError() throws Exception {
        // Showing with nothing loaded returns null and reports an error that names the placement.
        assertNull(mediation.show(AdType.BANNER, 4));
        await(() -> app.calls.contains("onError 4 No ad available for placement 4"));
        // Failing the displayed future passes the exception's message on as the error text.
        display(6, new MediationRequest(AdType.BANNER)).adDisplayedListener.completeExceptionally(new IllegalStateException("view gone"));
        await(() -> app.calls.contains("onError 6 view gone"));
    }

    @Test
    public void refreshesAndCancelledRequestsStaySilent() throws Exception {
        MediationRequest refresh = new MediationRequest(AdType.BANNER);
        refresh.isRefresh = true;
        // A failed display on a refresh request must not reach the listener.
        display(7, refresh).displayEventStream.sendEvent(new DisplayResult("no refill"));
        MediationRequest cancelled = new MediationRequest(AdType.BANNER);
        cancelled.isCanceled = true;
        AdDisplay display = display(8, cancelled);
        display.displayEventStream.sendEvent(DisplayResult.SUCCESS);
        cancelled.onImpression();
        display.clickEventStream.sendEvent(true);

        // The request-start event is the only call expected, so the full-list check after it
        // arrives shows the refresh and cancelled events added no calls.
        mediation.eventStream.sendEvent(new MediationEvents.RequestStartEvent(AdType.BANNER, 9));
        await(() -> !app.calls.isEmpty());
        assertEquals(List.of("onRequestStart 9"), app.calls);
    }
}
