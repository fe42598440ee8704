/*
 * Stand-in for the Mintegral ad SDK, which no registry here serves: only what the adapter calls.
 */
package com.mintegral.msdk.out;

public final class MTGConfiguration {
    public static final String SDK_VERSION = "stand-in-1.0";
}
