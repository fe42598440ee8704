package com.fyber.fairbid.sdk.ads;

/**
 * A programmatic ad: the network instance and the markup it loads.
 */
public final class PMNAd {
    public final String instanceId;
    /**
     * Passed on as given; nothing here parses it.
     */
    public final String markup;

    public PMNAd(String instanceId, String markup) {
        this.instanceId = instanceId;
        this.markup = markup;
    }
}
