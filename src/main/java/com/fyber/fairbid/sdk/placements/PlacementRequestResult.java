/*
 * Bundles a placement, the mediation request made for it and the fill that request produced.
 */
package com.fyber.fairbid.sdk.placements;

import com.fyber.fairbid.mediation.NetworkResult;
import com.fyber.fairbid.mediation.request.MediationRequest;

public final class PlacementRequestResult {
    public final Placement placement;
    /**
     * The fill, or null when no network filled.
     */
    public final NetworkResult networkResult;
    public final MediationRequest mediationRequest;

    public PlacementRequestResult(Placement placement, NetworkResult networkResult, MediationRequest mediationRequest) {
        this.placement = placement;
        this.networkResult = networkResult;
        this.mediationRequest = mediationRequest;
    }

    /**
     * Success depends only on networkResult being non-null; the placement and request play no
     * part.
     */
    public boolean isSuccess() {
        return networkResult != null;
    }
}
