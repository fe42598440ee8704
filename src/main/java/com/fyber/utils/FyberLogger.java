/*
 * Passes debug and error messages straight to android.util.Log under the caller's tag.
 */
package com.fyber.utils;

import android.util.Log;

public final class FyberLogger {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
