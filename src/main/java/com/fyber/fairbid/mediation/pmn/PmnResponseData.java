/*
 * Holds six fields read from an ad response and renders them in toString as a brace-enclosed list
 * of key=value pairs, using the reporting keys.
 */
package com.fyber.fairbid.mediation.pmn;

import com.fyber.inneractive.sdk.config.enums.UnitDisplayType;
import com.fyber.inneractive.sdk.response.ResponseData;

/**
 * The base params of a reporting event, as an ad response's headers give them.
 */
public final class PmnResponseData extends ResponseData {
    public final String sessionId;
    public final String adNetwork;
    public final String contentId;
    public final String sdkVersion;
    /**
     * Unlike the other fields, this one is not final, so it can be set after construction.
     */
    public UnitDisplayType unitDisplayType;
    public final int returnedAdType;

    /**
     * Only the session is known here: the three strings and the display type stay null, and
     * returnedAdType is 0.
     */
    public PmnResponseData(String sessionId) {
        this(sessionId, null, null, null, null, 0);
    }

    public PmnResponseData(String sessionId, String adNetwork, String contentId, String sdkVersion,
                           UnitDisplayType unitDisplayType, int returnedAdType) {
        this.sessionId = sessionId;
        this.adNetwork = adNetwork;
        this.contentId = contentId;
        this.sdkVersion = sdkVersion;
        this.unitDisplayType = unitDisplayType;
        this.returnedAdType = returnedAdType;
    }

    @Override
    public String toString() {
        // For new PmnResponseData("s") this yields {session_id=s, ad_network=null,
        // content_id=null, sdk_version=null, unit_display_type=null, returned_ad_type=0}.
        return "{session_id=" + sessionId + ", ad_network=" + adNetwork + ", content_id=" + contentId
                + ", sdk_version=" + sdkVersion + ", unit_display_type=" + unitDisplayType
                + ", returned_ad_type=" + returnedAdType + "}";
    }
}
