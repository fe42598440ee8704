/*
 * Stand-in for the Mintegral ad SDK, which no registry here serves: only what the adapter calls.
 * The buyer uid exists once the SDK is initialised.
 */
package com.mintegral.msdk.mtgbid.out;

import android.content.Context;

import com.mintegral.msdk.out.MIntegralSDKFactory;

public final class BidManager {

    public static String getBuyerUid(Context context) {
        return MIntegralSDKFactory.getMIntegralSDK().buyerUid;
    }
}
