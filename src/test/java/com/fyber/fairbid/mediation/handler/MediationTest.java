/*
 * Runs interstitial mediation end to end against the Mintegral handlers: auto-requesting, showing,
 * clicking and closing, while a recorder notes each listener call. Some tests disable the network
 * in the shared network filter to force unfilled loads, then inspect the retry timers and pending
 * placements that the interstitial handler keeps per placement, and how these follow the
 * activity's pause and resume. The filter is a singleton, so the after-method clears its disabled
 * set to keep one test's state out of the next.
 */
package com.fyber.fairbid.mediation.handler;

import static com.fyber.TestSupport.await;
import static com.fyber.TestSupport.options;
import static com.fyber.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fyber.FairBid;
import com.fyber.TestSupport;
import com.fyber.fairbid.ads.PlacementType;
import com.fyber.fairbid.internal.Constants.AdType;
import com.fyber.fairbid.internal.RetryTimer;
import com.fyber.fairbid.mediation.MediationManager;
import com.fyber.fairbid.mediation.adapter.NetworkFilter;
import com.fyber.fairbid.mediation.display.NetworkModel;
import com.fyber.fairbid.sdk.placements.Placement;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.out.VideoHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class MediationTest {
    private final TestSupport.Recorder app = new TestSupport.Recorder();

    /**
     * The listener goes on the manager instance obtained after start, so it receives that
     * session's callbacks.
     */
    private MediationManager startWith(FairBid.Options options) {
        start(options);
        MediationManager mediation = MediationManager.getInstance();
        mediation.interstitialHandler.setListener(app);
        return mediation;
    }

    @After
    public void enableNetworks() {
        NetworkFilter.INSTANCE.disabledNetworks.clear();
    }

    @Test
    public void interstitialIsRequestedShownClickedAndHidden() throws Exception {
        MediationManager mediation = startWith(options());
        mediation.autoRequest(AdType.INTERSTITIAL, 1);
        await(() -> app.calls.contains("onAvailable 1"));
        mediation.show(AdType.INTERSTITIAL, 1);
        await(() -> app.calls.contains("onShow 1"));
        // Click and close are called directly on the listener the adapter registered for unit
        // "unit-i", as the ad network would call it; close goes through the interstitial listener
        // interface.
        VideoHandler.forUnit("unit-i").listener.onVideoAdClicked("unit-i");
        ((InterstitialVideoListener) VideoHandler.forUnit("unit-i").listener).onAdClose(true);
        await(() -> app.calls.contains("onHide 1"));

        // Comparing the whole ordered list checks that each callback came once and in this order.
        assertEquals(List.of("onRequestStart 1", "onAvailable 1", "onShow 1", "onClick 1", "onHide 1"), app.calls);
        assertEquals(PlacementType.INTERSTITIAL, app.impressionData.placementType);
        assertEquals(1, app.impressionData.impressionDepth);
        assertEquals("Mintegral", app.impressionData.demandSource);
        assertEquals("unit-i", app.impressionData.networkInstanceId);
        assertTrue(app.impressionData.bidding);
    }

    @Test
    public void failedLoadRetriesOncePausesWithTheAppAndStopsOnceLoaded() throws Exception {
        FairBid.Options options = options();
        // Placement 3 has one non-bidding Mintegral instance, so disabling Mintegral leaves it
        // unfilled as well.
        options.placements.add(new Placement(3, AdType.INTERSTITIAL, List.of(new NetworkModel("Mintegral", "unit-3", false))));
        ActivityController<Activity> activity = start(options);
        MediationManager mediation = MediationManager.getInstance();
        InterstitialHandler handler = mediation.interstitialHandler;
        handler.setListener(app);
        ScheduledThreadPoolExecutor scheduler = (ScheduledThreadPoolExecutor) handler.scheduler;

        // The disabled network is passed over, so nothing fills.
        NetworkFilter.INSTANCE.disabledNetworks.add("Mintegral");
        mediation.autoRequest(AdType.INTERSTITIAL, 1);
        mediation.autoRequest(AdType.INTERSTITIAL, 3);
        // Both placements must be pending after failing; the repeated request for placement 1 then
        // gives a second onUnavailable 1.
        await(() -> handler.pendingPlacements.size() == 2);
        mediation.autoRequest(AdType.INTERSTITIAL, 1);
        await(() -> app.calls.stream().filter("onUnavailable 1"::equals).count() == 2);
        // After the empty task has run, the test expects two scheduled tasks for the two pending
        // placements, so the repeat failure on placement 1 did not queue a third.
        scheduler.submit(() -> { }).get();
        assertEquals(2, scheduler.getQueue().size());

        NetworkFilter.INSTANCE.disabledNetworks.clear();
        // With the network enabled again, placement 3 fills, leaves the pending set and has its
        // timer cancelled.
        mediation.autoRequest(AdType.INTERSTITIAL, 3);
        await(() -> app.calls.contains("onAvailable 3"));
        await(() -> !handler.pendingPlacements.contains(3));
        RetryTimer pending = handler.retryTimers.get(1);
        RetryTimer loaded = handler.retryTimers.get(3);
        assertTrue(loaded.cancelled);

        // Pausing cancels the pending placement's timer; resuming restarts only that one, and the
        // loaded placement's timer stays cancelled.
        activity.pause();
        assertTrue(pending.cancelled);
        activity.resume();
        assertFalse(pending.cancelled);
        assertTrue(loaded.cancelled);
        assertEquals(Set.of(1), handler.pendingPlacements);
    }

    @Test
    public void noRetryWhenAutoRequestingIsOff() throws Exception {
        FairBid.Options options = options();
        options.autoRequestingEnabled = false;
        MediationManager mediation = startWith(options);
        NetworkFilter.INSTANCE.disabledNetworks.add("Mintegral");
        // Waiting on the returned future makes sure the request has finished before the listener
        // is checked.
        mediation.autoRequest(AdType.INTERSTITIAL, 1).get();
        await(() -> app.calls.contains("onUnavailable 1"));
        // The empty task acts as a barrier, so any retry timer would already be stored before the
        // map is checked.
        mediation.interstitialHandler.scheduler.submit(() -> { }).get();
        assertTrue(mediation.interstitialHandler.retryTimers.isEmpty());
    }

    @Test
    public void unknownPlacementIsUnavailableWithoutRetry() throws Exception {
        MediationManager mediation = startWith(options());
        // Placement 99 is not configured, so the request fails and nothing becomes pending.
        assertFalse(mediation.autoRequest(AdType.INTERSTITIAL, 99).get().isSuccess());
        await(() -> app.calls.contains("onUnavailable 99"));
        assertTrue(mediation.interstitialHandler.pendingPlacements.isEmpty());
    }

    @Test
    public void showWithoutAdFails() throws Exception {
        MediationManager mediation = startWith(options());
        assertNull(mediation.show(AdType.INTERSTITIAL, 1));
        await(() -> app.calls.contains("onShowFailure 1"));
        // A failed show leaves the impression data without a demand source.
        assertNull(app.impressionData.demandSource);
    }

    @Test
    public void networkFilterHoldsThePlacementsNetworks() {
        FairBid.Options options = options();
        options.placements.add(new Placement(4, AdType.BANNER, List.of(new NetworkModel("Other", "banner", false))));
        startWith(options);
        NetworkFilter filter = NetworkFilter.INSTANCE;
        assertTrue(filter.hasNetworks(AdType.BANNER));
        assertEquals(Set.of("Other"), filter.getNetworks(AdType.BANNER));
        // Several ad types give the union of their network names.
        assertEquals(Set.of("Mintegral", "Other"), filter.getNetworks(AdType.INTERSTITIAL, AdType.REWARDED, AdType.BANNER));
        // Starting again with default options rebuilds the filter, so the banner network is gone.
        startWith(options());
        assertFalse(filter.hasNetworks(AdType.BANNER));
    }
}
