/*
 * The three placement kinds the app sees; Constants.AdType maps onto them by name.
 */
package com.fyber.fairbid.ads;

public enum PlacementType {
    INTERSTITIAL,
    REWARDED,
    BANNER
}
