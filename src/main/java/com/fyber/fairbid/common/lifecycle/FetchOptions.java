/*
 * The parameters of one adapter fetch, fixed at construction: the ad type, the network's instance
 * id and an optional programmatic ad. MediationManager builds one for each network instance it
 * tries, with the id from the placement's network model and no programmatic ad.
 */
package com.fyber.fairbid.common.lifecycle;

import com.fyber.fairbid.internal.Constants;
import com.fyber.fairbid.sdk.ads.PMNAd;

public final class FetchOptions {
    private final Constants.AdType adType;
    private final String customPlacementId;
    private final PMNAd pmnAd;

    /**
     * @param customPlacementId the network's instance id
     * @param pmnAd             the programmatic ad to load, or null
     */
    public FetchOptions(Constants.AdType adType, String customPlacementId, PMNAd pmnAd) {
        this.adType = adType;
        this.customPlacementId = customPlacementId;
        this.pmnAd = pmnAd;
    }

    public Constants.AdType getAdType() {
        return adType;
    }

    public String getCustomPlacementId() {
        return customPlacementId;
    }

    public PMNAd getPMNAd() {
        return pmnAd;
    }
}
