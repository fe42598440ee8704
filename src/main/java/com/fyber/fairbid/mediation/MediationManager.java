/*
 * Builds the mediation at start-up and serves requests and shows. The constructor subscribes both
 * handlers to the event stream on the one scheduler thread. It fills the shared NetworkFilter with
 * each placement's network names, grouped by ad type. If Mintegral is on board, it sets up that
 * adapter and registers it. Fetch callbacks, handler events and impression counting all run on
 * that scheduler, while fills are stored by placement id until show takes them.
 */
package com.fyber.fairbid.mediation;

import android.app.Activity;
import android.app.Application;

import com.fyber.FairBid;
import com.fyber.fairbid.common.concurrency.LifecyclePauseSignal;
import com.fyber.fairbid.common.concurrency.ObservableFuture;
import com.fyber.fairbid.common.concurrency.SettableFuture;
import com.fyber.fairbid.common.lifecycle.AdDisplay;
import com.fyber.fairbid.common.lifecycle.DisplayOptions;
import com.fyber.fairbid.common.lifecycle.DisplayResult;
import com.fyber.fairbid.common.lifecycle.EventStream;
import com.fyber.fairbid.common.lifecycle.FetchOptions;
import com.fyber.fairbid.internal.Constants;
import com.fyber.fairbid.internal.ContextReference;
import com.fyber.fairbid.internal.Logger;
import com.fyber.fairbid.internal.MainThreadExecutorService;
import com.fyber.fairbid.mediation.abstr.NetworkAdapter;
import com.fyber.fairbid.mediation.adapter.NetworkFilter;
import com.fyber.fairbid.mediation.config.AdapterConfiguration;
import com.fyber.fairbid.mediation.display.NetworkModel;
import com.fyber.fairbid.mediation.handler.BannerHandler;
import com.fyber.fairbid.mediation.handler.InterstitialHandler;
import com.fyber.fairbid.mediation.handler.MediationEvents;
import com.fyber.fairbid.mediation.request.MediationRequest;
import com.fyber.fairbid.sdk.mintegral.MintegralAdapter;
import com.fyber.fairbid.sdk.placements.Placement;
import com.fyber.fairbid.sdk.placements.PlacementRequestResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Joins the app, the handlers and the network adapters: requests fetch from a placement's network
 * instances in order, the first fill is kept for show, and each step is sent to the handlers as
 * a mediation event.
 */
public final class MediationManager {
    /**
     * Null until start runs; each start replaces it.
     */
    private static volatile MediationManager instance;

    public final InterstitialHandler interstitialHandler;
    public final BannerHandler bannerHandler;
    /**
     * Both handlers listen here on the scheduler; requests and shows publish RequestStart,
     * Availability and Display events.
     */
    public final EventStream<MediationEvents.Event> eventStream = EventStream.create();
    /**
     * Shared with both handlers; show increments it after a successful display.
     */
    final MediationState mediationState = new MediationState();
    /**
     * Adapters by canonical name, filled only in the constructor; a network name with no entry is
     * skipped during fetch.
     */
    final Map<String, NetworkAdapter> adapters = new HashMap<>();
    private final Map<Integer, Placement> placements = new HashMap<>();
    /**
     * Concurrent because fetch callbacks write on the scheduler thread while show removes entries
     * on the caller's thread. Each placement holds at most one fill, and a newer one replaces it.
     */
    private final Map<Integer, PlacementRequestResult> fills = new ConcurrentHashMap<>();
    /**
     * A single thread, so handler events, fetch continuations and impression counting never run in
     * parallel with each other.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    public static MediationManager getInstance() {
        return instance;
    }

    /**
     * Creates the mediation that getInstance gives, for the app of the activity (may be null).
     */
    public static void start(Activity activity, FairBid.Options options) {
        instance = new MediationManager(activity, options);
    }

    private MediationManager(Activity activity, FairBid.Options options) {
        // With no Activity there is no Application, so the pause signal registers nothing and the
        // adapter's context gets a null app.
        Application app = activity != null ? activity.getApplication() : null;
        LifecyclePauseSignal pauseSignal = new LifecyclePauseSignal(app);
        MainThreadExecutorService callbackExecutor = new MainThreadExecutorService();
        interstitialHandler = new InterstitialHandler(options, scheduler, pauseSignal, callbackExecutor, mediationState);
        bannerHandler = new BannerHandler(scheduler, callbackExecutor, mediationState);
        // Subscribed before any request, because the stream only delivers to listeners that are
        // already added.
        eventStream.addListener(interstitialHandler, scheduler);
        eventStream.addListener(bannerHandler, scheduler);

        // NetworkFilter is a shared singleton, so it is cleared first; a repeated start must not
        // keep the previous placements' names.
        NetworkFilter filter = NetworkFilter.INSTANCE;
        filter.interstitialNetworks.clear();
        filter.rewardedNetworks.clear();
        filter.bannerNetworks.clear();
        for (Placement placement : options.placements) {
            placements.put(placement.id, placement);
            // BANNER goes to the banner set, REWARDED to the rewarded set, and every other type to
            // the interstitial set; for example, a rewarded placement listing Mintegral adds
            // Mintegral to rewardedNetworks.
            Set<String> networks = placement.adType == Constants.AdType.BANNER ? filter.bannerNetworks
                    : placement.adType == Constants.AdType.REWARDED ? filter.rewardedNetworks : filter.interstitialNetworks;
            for (NetworkModel network : placement.networks) {
                networks.add(network.name);
            }
        }

        MintegralAdapter mintegral = new MintegralAdapter();
        if (mintegral.isOnBoard()) {
            try {
                // Without an entry for its canonical name, the adapter gets a configuration with
                // an empty map and an empty set.
                mintegral.init(new ContextReference(app, pauseSignal),
                        options.networks.getOrDefault(mintegral.getCanonicalName(),
                                new AdapterConfiguration(Collections.emptyMap(), Collections.emptySet())),
                        scheduler);
                mintegral.start();
                // Registered only after both init and start succeed; if either throws
                // ConfigurationError the adapter is not registered, so its networks are skipped on
                // every fetch.
                adapters.put(mintegral.getCanonicalName(), mintegral);
            } catch (NetworkAdapter.ConfigurationError e) {
                Logger.debug(mintegral.getCanonicalName() + " left out: " + e.getMessage());
            }
        }
    }

    /**
     * Requests an ad for the placement; the future completes with the request's result.
     */
    public ObservableFuture<PlacementRequestResult> autoRequest(Constants.AdType adType, int placementId) {
        // A fresh MediationRequest each call; it travels with the fill into show and is told about
        // the impression.
        MediationRequest request = new MediationRequest(adType);
        SettableFuture<PlacementRequestResult> result = SettableFuture.create();
        Placement placement = placements.get(placementId);
        // Unknown covers an id that is not configured and one configured under another type; for
        // example, placement 5 set up as BANNER but asked for as INTERSTITIAL.
        boolean unknown = placement == null || placement.adType != adType;
        // Both events go out before any fetch starts; the availability event gives the handlers
        // the result future and the unknown flag.
        eventStream.sendEvent(new MediationEvents.RequestStartEvent(adType, placementId));
        eventStream.sendEvent(new MediationEvents.AvailabilityEvent(adType, placementId, result, unknown));
        if (unknown) {
            Logger.debug("Unknown " + adType + " placement " + placementId);
            // Completes at once with a new Placement that has no networks and with no network
            // result, so nothing is stored for show.
            result.set(new PlacementRequestResult(new Placement(placementId, adType, Collections.emptyList()), null, request));
        } else {
            // One iterator is shared by every step, so each callback picks up after the instance
            // that was just tried.
            fetch(placement, placement.networks.iterator(), request, result);
        }
        return result;
    }

    /**
     * Tries one network instance at a time: it starts a single fetch and returns, and that fetch's
     * callback calls this method again with the same iterator. At most one fetch is in flight for
     * each request.
     */
    private void fetch(final Placement placement, final Iterator<NetworkModel> networks,
                       final MediationRequest request, final SettableFuture<PlacementRequestResult> result) {
        while (networks.hasNext()) {
            final NetworkModel network = networks.next();
            final NetworkAdapter adapter = adapters.get(network.name);
            // An instance is skipped if it has no registered adapter, if its name is disabled in
            // the filter, or if its adapter is not configured for this ad type.
            if (adapter == null || NetworkFilter.INSTANCE.isDisabled(network.name)
                    || !adapter.getConfiguredAdTypeCapabilities().contains(placement.adType)) {
                continue;
            }
            // The callback runs on the scheduler; the fetch options carry no programmatic ad.
            adapter.fetch(new FetchOptions(placement.adType, network.instanceId, null)).whenCompleteAsync((fetchResult, throwable) -> {
                // A fetch that fails exceptionally gives a null fetchResult here; it moves on to
                // the next instance just like a fetch with no cached ad.
                if (fetchResult != null && fetchResult.cachedAd != null) {
                    PlacementRequestResult fill = new PlacementRequestResult(placement,
                            new NetworkResult(placement.adType, network, adapter, fetchResult.cachedAd), request);
                    // Stored before the future completes, so code reacting to completion can
                    // already show it.
                    fills.put(placement.id, fill);
                    result.set(fill);
                } else {
                    fetch(placement, networks, request, result);
                }
            }, scheduler);
            // Leaves the loop after starting one fetch; the callback continues the walk.
            return;
        }
        // Reached once no eligible instance remains. Example: the networks are [X with no adapter,
        // Mintegral], and Mintegral returns no ad; the callback finds the iterator empty and
        // completes with no network result.
        result.set(new PlacementRequestResult(placement, null, request));
    }

    /**
     * Shows the ad kept for the placement, or, with none, sends a failed display event and gives
     * null.
     */
    public AdDisplay show(final Constants.AdType adType, int placementId) {
        // Removed, not read, so each fill is shown at most once and the next show needs a new
        // request.
        final PlacementRequestResult fill = fills.remove(placementId);
        if (fill == null) {
            // With no fill, handlers still get a failed display event, and the caller gets null.
            eventStream.sendEvent(new MediationEvents.DisplayEvent(adType, placementId,
                    new DisplayResult("No ad available for placement " + placementId)));
            return null;
        }
        AdDisplay adDisplay = fill.networkResult.cachedAd.show(fill.mediationRequest, new MediationResult(), new DisplayOptions());
        // Runs on the scheduler when the first display result arrives; because that future is set
        // only once, a display counts at most one impression.
        adDisplay.adDisplayedListener.addCompletionListener((displayed, throwable) -> {
            if (Boolean.TRUE.equals(displayed)) {
                // Only a successful display adds to the depth that ImpressionDataFactory reads.
                mediationState.countImpression(adType);
                fill.mediationRequest.onImpression();
            }
        }, scheduler);
        eventStream.sendEvent(new MediationEvents.DisplayEvent(adType, placementId, fill.mediationRequest, fill, adDisplay));
        return adDisplay;
    }
}
