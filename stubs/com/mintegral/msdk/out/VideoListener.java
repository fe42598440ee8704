/*
 * Stand-in for the Mintegral ad SDK, which no registry here serves: only what the adapter calls.
 * The callbacks that both video listeners share.
 */
package com.mintegral.msdk.out;

public interface VideoListener {
    void onLoadSuccess(String unitId);

    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String message);

    void onAdShow();

    void onShowFail(String message);

    void onVideoAdClicked(String unitId);

    void onVideoComplete(String unitId);

    void onEndcardShow(String unitId);
}
