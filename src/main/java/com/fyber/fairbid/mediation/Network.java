/*
 * The networks the SDK knows, each with a fixed canonical name.
 */
package com.fyber.fairbid.mediation;

public enum Network {
    MINTEGRAL("Mintegral");

    private final String canonicalName;

    Network(String canonicalName) {
        this.canonicalName = canonicalName;
    }

    public String getCanonicalName() {
        return canonicalName;
    }
}
