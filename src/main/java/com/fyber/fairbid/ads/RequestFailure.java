/*
 * The reasons a request can fail, paired with a message in FetchFailure.
 */
package com.fyber.fairbid.ads;

public enum RequestFailure {
    UNKNOWN,
    NO_FILL,
    CONFIGURATION_ERROR,
    TIMEOUT
}
