/*
 * Small helpers: the auto-request check and a map lookup with a fallback.
 */
package com.fyber.fairbid.internal;

import com.fyber.FairBid;

import java.util.Map;

public final class Utils {

    public static final class Settings {
    }

    public static boolean isAutoRequestingEnabled(FairBid.Options options, Constants.AdType adType) {
        // Gives the single global flag; the ad type does not change the answer.
        return options.autoRequestingEnabled;
    }

    public static String getOrDefault(Map<String, String> map, String key, String fallback) {
        // A key mapped to null also yields the fallback.
        String value = map.get(key);
        return value != null ? value : fallback;
    }
}
