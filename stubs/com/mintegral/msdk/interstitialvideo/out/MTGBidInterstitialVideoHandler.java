/*
 * Stand-in for the Mintegral ad SDK, which no registry here serves: only what the adapter calls.
 */
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;

import com.mintegral.msdk.out.VideoHandler;

public final class MTGBidInterstitialVideoHandler extends VideoHandler<InterstitialVideoListener> {

    public MTGBidInterstitialVideoHandler(Context context, String unitId) {
        super(unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void loadFromBid(String markup) {
        loadAd(markup);
    }

    public boolean isBidReady() {
        return ready();
    }

    public void showFromBid() {
        showAd(false);
    }
}
