/*
 * Counts impressions per ad type. MediationManager adds one after each successful display, and
 * ImpressionDataFactory reads the count as the depth; a type never shown reads 0.
 */
package com.fyber.fairbid.mediation;

import com.fyber.fairbid.internal.Constants;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counts the impressions shown so far, per ad type.
 */
public final class MediationState {
    private final Map<Constants.AdType, Integer> impressions = new ConcurrentHashMap<>();

    public int getImpressionDepth(Constants.AdType adType) {
        return impressions.getOrDefault(adType, 0);
    }

    void countImpression(Constants.AdType adType) {
        // An atomic merge: the first call stores 1 and each later call adds 1.
        impressions.merge(adType, 1, Integer::sum);
    }
}
