/*
 * Holds a fetch outcome in two final fields; each constructor sets one of them and leaves the
 * other null, so callers test which field is set.
 */
package com.fyber.fairbid.mediation.abstr;

import com.fyber.fairbid.common.lifecycle.FetchFailure;

/**
 * A fetch's outcome: the ad, or why there is none.
 */
public final class DisplayableFetchResult {
    public final CachedAd cachedAd;
    public final FetchFailure fetchFailure;

    public DisplayableFetchResult(CachedAd cachedAd) {
        this.cachedAd = cachedAd;
        this.fetchFailure = null;
    }

    public DisplayableFetchResult(FetchFailure fetchFailure) {
        this.cachedAd = null;
        this.fetchFailure = fetchFailure;
    }
}
