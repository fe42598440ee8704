/*
 * Stand-in for the Mintegral ad SDK, which no registry here serves: only what the adapter calls.
 */
package com.mintegral.msdk.out;

import android.content.Context;

public final class MTGRewardVideoHandler extends VideoHandler<RewardVideoListener> {

    public MTGRewardVideoHandler(Context context, String unitId) {
        super(unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        loadAd(null);
    }

    public boolean isReady() {
        return ready();
    }

    public void show(String rewardId) {
        showAd(true);
    }
}
