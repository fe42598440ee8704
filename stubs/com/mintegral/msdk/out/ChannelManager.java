/*
 * Stand-in for the Mintegral ad SDK, which no registry here serves: only what the adapter calls.
 * Keeps the channel as given.
 */
package com.mintegral.msdk.out;

public final class ChannelManager {
    public static String channel;

    public static void setChannel(String value) {
        channel = value;
    }
}
