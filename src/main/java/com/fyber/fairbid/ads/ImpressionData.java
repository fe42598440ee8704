package com.fyber.fairbid.ads;

/**
 * What the app learns of an impression: the placement type and impression depth, and for a
 * network fill its demand source and instance id.
 */
public class ImpressionData {
    public final PlacementType placementType;
    /**
     * The number of impressions of the same ad type counted so far, 0 before the first.
     */
    public final int impressionDepth;
    /**
     * Null in PlaceholderImpressionData, where no network is known.
     */
    public final String demandSource;
    public final String networkInstanceId;
    /**
     * Whether it was built for bidding.
     */
    public final boolean bidding;

    public ImpressionData(PlacementType placementType, int impressionDepth, String demandSource,
                          String networkInstanceId, boolean bidding) {
        this.placementType = placementType;
        this.impressionDepth = impressionDepth;
        this.demandSource = demandSource;
        this.networkInstanceId = networkInstanceId;
        this.bidding = bidding;
    }
}
