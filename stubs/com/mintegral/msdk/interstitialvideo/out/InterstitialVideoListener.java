/*
 * Stand-in for the Mintegral ad SDK, which no registry here serves: only what the adapter calls.
 */
package com.mintegral.msdk.interstitialvideo.out;

import com.mintegral.msdk.out.VideoListener;

public interface InterstitialVideoListener extends VideoListener {
    void onAdClose(boolean isCompleteView);
}
