/*
 * Stand-in for the exchange SDK's reporting, outside code that no registry here serves: only what
 * the reporters call.
 * The response headers that carry reporting params.
 */
package com.fyber.inneractive.sdk.reporting;

public enum ResponseHeader {
    RETURNED_AD_TYPE("X-Returned-Ad-Type"),
    AD_NETWORK("X-Ad-Network"),
    SESSION_ID("X-Session-Id"),
    CONTENT_ID("X-Content-Id"),
    AD_UNIT_DISPLAY_TYPE("X-Ad-Unit-Display-Type");

    public final String key;

    ResponseHeader(String key) {
        this.key = key;
    }
}
