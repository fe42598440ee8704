/*
 * Declares what a fetched ad offers the mediation once it is cached: showing it for a given
 * request and result, and registering a listener that hears of its expiry.
 */
package com.fyber.fairbid.mediation.abstr;

import com.fyber.fairbid.common.lifecycle.AdDisplay;
import com.fyber.fairbid.common.lifecycle.DisplayOptions;
import com.fyber.fairbid.mediation.MediationResult;
import com.fyber.fairbid.mediation.request.MediationRequest;

/**
 * A fetched ad, kept until it is shown.
 */
public interface CachedAd {

    interface ExpiryListener {
    }

    AdDisplay show(MediationRequest request, MediationResult result, DisplayOptions displayOptions);

    void setExpiryListener(ExpiryListener expiryListener);
}
