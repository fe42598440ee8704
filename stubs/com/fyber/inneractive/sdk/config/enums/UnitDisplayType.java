/*
 * Stand-in for the exchange SDK's reporting, outside code that no registry here serves: only what
 * the reporters call.
 */
package com.fyber.inneractive.sdk.config.enums;

public enum UnitDisplayType {
    INTERSTITIAL,
    REWARDED,
    BANNER;

    /**
     * The display type of that name, in any case, or null.
     */
    public static UnitDisplayType fromValue(String value) {
        for (UnitDisplayType type : values()) {
            if (type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }
}
