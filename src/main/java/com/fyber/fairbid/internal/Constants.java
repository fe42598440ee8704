package com.fyber.fairbid.internal;

import com.fyber.fairbid.ads.PlacementType;

public final class Constants {

    public enum AdType {
        INTERSTITIAL,
        REWARDED,
        BANNER;

        /**
         * The public placement type of the same name.
         */
        public PlacementType getPlacementType() {
            // valueOf throws IllegalArgumentException if the names differ, so keep both enums in
            // step.
            return PlacementType.valueOf(name());
        }
    }
}
