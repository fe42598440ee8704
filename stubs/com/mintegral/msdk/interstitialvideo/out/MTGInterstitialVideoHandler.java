/*
 * Stand-in for the Mintegral ad SDK, which no registry here serves: only what the adapter calls.
 */
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;

import com.mintegral.msdk.out.VideoHandler;

public final class MTGInterstitialVideoHandler extends VideoHandler<InterstitialVideoListener> {

    public MTGInterstitialVideoHandler(Context context, String unitId) {
        super(unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        loadAd(null);
    }

    public boolean isReady() {
        return ready();
    }

    public void show() {
        showAd(false);
    }
}
