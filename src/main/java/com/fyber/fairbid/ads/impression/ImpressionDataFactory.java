/*
 * Builds the ImpressionData for a network fill. The placement type comes from the result's ad
 * type, and the depth is the impressions MediationState has counted for that ad type when the data
 * is created. The demand source and instance id come from the fill's network model; the two public
 * methods differ only in the bidding flag.
 */
package com.fyber.fairbid.ads.impression;

import com.fyber.fairbid.ads.ImpressionData;
import com.fyber.fairbid.mediation.MediationState;
import com.fyber.fairbid.mediation.NetworkResult;

public final class ImpressionDataFactory {

    public static ImpressionData forBidding(NetworkResult result, MediationState mediation) {
        return create(result, mediation, true);
    }

    public static ImpressionData forNonBidding(NetworkResult result, MediationState mediation) {
        return create(result, mediation, false);
    }

    private static ImpressionData create(NetworkResult result, MediationState mediation, boolean bidding) {
        return new ImpressionData(result.adType.getPlacementType(), mediation.getImpressionDepth(result.adType),
                result.getNetwork().name, result.getNetwork().instanceId, bidding);
    }
}
