package com.fyber.fairbid.sdk.placements;

import com.fyber.fairbid.internal.Constants;
import com.fyber.fairbid.mediation.display.NetworkModel;

import java.util.List;

/**
 * A placement of the app, with the network instances that serve it, in order.
 */
public final class Placement {
    public final int id;
    public final Constants.AdType adType;
    /**
     * Kept as given, in serving order. The tests pass List.of, which cannot be modified.
     */
    public final List<NetworkModel> networks;

    public Placement(int id, Constants.AdType adType, List<NetworkModel> networks) {
        this.id = id;
        this.adType = adType;
        this.networks = networks;
    }
}
