/*
 * Stand-in for the exchange SDK's reporting, outside code that no registry here serves: only what
 * the reporters call.
 */
package com.fyber.inneractive.sdk.reporting;

public enum ReportingEventType {
    FAIRBID_AUCTION_TIMEOUT,
    FAIRBID_AUCTION_RESPONSE_PARSING_FAILED,
    FAIRBID_AUCTION_FILL_DISCARDED,
    FAIRBID_PMN_LOAD_REQUESTED,
    FAIRBID_PMN_LOAD_SUCCESS,
    FAIRBID_PMN_LOAD_FAILED,
    FAIRBID_PMN_SHOW_REQUESTED,
    FAIRBID_PMN_SHOW_SUCCESS,
    FAIRBID_PMN_SHOW_FAILED
}
