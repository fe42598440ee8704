/*
 * Records one network instance's fill: the ad type, the placement's network model that filled it,
 * the adapter that fetched it, and the cached ad to show. MediationManager creates one for each
 * successful fetch, and show uses its cached ad. ImpressionDataFactory reads its ad type and its
 * network's name and instance id.
 */
package com.fyber.fairbid.mediation;

import com.fyber.fairbid.internal.Constants;
import com.fyber.fairbid.mediation.abstr.CachedAd;
import com.fyber.fairbid.mediation.abstr.NetworkAdapter;
import com.fyber.fairbid.mediation.display.NetworkModel;

/**
 * A network instance's fill: the ad it fetched, with the adapter that fetched it.
 */
public final class NetworkResult {
    public final Constants.AdType adType;
    public final CachedAd cachedAd;
    private final NetworkModel network;
    private final NetworkAdapter networkAdapter;

    public NetworkResult(Constants.AdType adType, NetworkModel network, NetworkAdapter networkAdapter, CachedAd cachedAd) {
        this.adType = adType;
        this.network = network;
        this.networkAdapter = networkAdapter;
        this.cachedAd = cachedAd;
    }

    public NetworkAdapter getNetworkAdapter() {
        return networkAdapter;
    }

    public NetworkModel getNetwork() {
        return network;
    }
}
