package com.fyber.fairbid.ads.impression;

import com.fyber.fairbid.ads.ImpressionData;
import com.fyber.fairbid.ads.PlacementType;

/**
 * Stands for the impression data that could not be built: no network is known.
 */
public final class PlaceholderImpressionData extends ImpressionData {

    /**
     * No network fill is known, so demand source and instance id stay null and bidding is false.
     */
    public PlaceholderImpressionData(PlacementType placementType, int impressionDepth) {
        super(placementType, impressionDepth, null, null, false);
    }
}
