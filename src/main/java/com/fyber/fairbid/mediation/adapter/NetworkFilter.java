/*
 * Keeps one set of network names for each of rewarded, interstitial and banner ads, plus a set of
 * disabled names, all shared through the single INSTANCE. Queries map each requested ad type to
 * its set and either test for any entry or merge the sets.
 */
package com.fyber.fairbid.mediation.adapter;

import androidx.annotation.NonNull;

import com.fyber.fairbid.internal.Constants;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class NetworkFilter {
    public static final NetworkFilter INSTANCE = new NetworkFilter();

    public Set<String> rewardedNetworks = new HashSet<>();
    public Set<String> interstitialNetworks = new HashSet<>();
    public Set<String> bannerNetworks = new HashSet<>();
    public Set<String> disabledNetworks = new HashSet<>();

    public final boolean isDisabled(String networkName) {
        return this.disabledNetworks.contains(networkName);
    }

    @NonNull
    private Set<String> getNetworksFor(@NonNull Constants.AdType adType) {
        // Starts as the immutable empty set, so an ad type with no case below yields no networks
        // instead of null.
        Set<String> networks = Collections.emptySet();
        switch (adType) {
            case REWARDED:
                networks = this.rewardedNetworks;
                break;
            case INTERSTITIAL:
                networks = this.interstitialNetworks;
                break;
            case BANNER:
                networks = this.bannerNetworks;
                break;
        }
        return networks;
    }

    /**
     * Returns true as soon as one requested type has a network; called with no arguments it
     * returns false.
     */
    public final boolean hasNetworks(Constants.AdType... adTypes) {
        for (Constants.AdType adType : adTypes) {
            if (!getNetworksFor(adType).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public final Set<String> getNetworks(Constants.AdType... adTypes) {
        // Builds a fresh union, so a name listed under several types appears once and callers
        // never receive one of the stored sets.
        Set<String> list = new HashSet<>();
        for (Constants.AdType adType : adTypes) {
            list.addAll(getNetworksFor(adType));
        }
        return list;
    }
}
