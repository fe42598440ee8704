/*
 * Writes debug messages to the Android log under the FairBid tag.
 */
package com.fyber.fairbid.internal;

import android.util.Log;

public final class Logger {

    public static final String TAG = "FairBid";

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
