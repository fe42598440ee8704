/*
 * Holds, in final fields set once by the constructor, what identifies a network instance's
 * programmatic supply: the network, ad type, app id, unit id and buyer uid.
 */
package com.fyber.fairbid.mediation.pmn;

import com.fyber.fairbid.internal.Constants;

public final class PMNNetworkInfo {
    public final String network;
    public final Constants.AdType adType;
    public final String appId;
    public final String unitId;
    public final String buyerUid;

    public PMNNetworkInfo(String network, Constants.AdType adType, String appId, String unitId, String buyerUid) {
        this.network = network;
        this.adType = adType;
        this.appId = appId;
        this.unitId = unitId;
        this.buyerUid = buyerUid;
    }
}
