/*
 * Stand-in for the Mintegral ad SDK, which no registry here serves: only what the adapter calls.
 */
package com.mintegral.msdk.out;

import android.content.Context;

public final class MTGBidRewardVideoHandler extends VideoHandler<RewardVideoListener> {

    public MTGBidRewardVideoHandler(Context context, String unitId) {
        super(unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void loadFromBid(String markup) {
        loadAd(markup);
    }

    public boolean isBidReady() {
        return ready();
    }

    public void showFromBid(String rewardId) {
        showAd(true);
    }
}
