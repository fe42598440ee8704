/*
 * Turns each stage of a programmatic ad's load and show into one reporting event. Each public
 * method picks the event type and at most one extra key, and send builds the value map and passes
 * it to AuctionReporter.sendEvent with a null third argument.
 */
package com.fyber.fairbid.mediation.pmn;

import com.fyber.fairbid.mediation.auction.AuctionReporter;
import com.fyber.fairbid.sdk.ads.PMNAd;
import com.fyber.inneractive.sdk.reporting.ReportingEventType;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the load and show of programmatic ads, one event each.
 */
public final class PMNReporter {

    public static void reportLoadRequested(PMNAd ad, String placementId) {
        send(ReportingEventType.FAIRBID_PMN_LOAD_REQUESTED, ad.instanceId, "placement_id", placementId);
    }

    public static void reportLoadSuccess(PMNAd ad) {
        send(ReportingEventType.FAIRBID_PMN_LOAD_SUCCESS, ad.instanceId, null, null);
    }

    public static void reportLoadFailure(PMNAd ad, String instanceId, String message) {
        send(ReportingEventType.FAIRBID_PMN_LOAD_FAILED, instanceId, "message", message);
    }

    public static void reportShowRequested(PMNAd ad) {
        send(ReportingEventType.FAIRBID_PMN_SHOW_REQUESTED, ad.instanceId, null, null);
    }

    public static void reportShowSuccess(PMNAd ad) {
        send(ReportingEventType.FAIRBID_PMN_SHOW_SUCCESS, ad.instanceId, null, null);
    }

    public static void reportShowFailure(PMNAd ad, String message) {
        send(ReportingEventType.FAIRBID_PMN_SHOW_FAILED, ad.instanceId, "message", message);
    }

    /**
     * The map always holds instance_id. The extra pair is added only when key is non-null, and its
     * value is put in even when it is null. For example, reportShowFailure(ad, "x") sends
     * {instance_id=ad.instanceId, message=x}.
     */
    private static void send(ReportingEventType type, String instanceId, String key, String value) {
        Map<String, Object> values = new HashMap<>();
        values.put("instance_id", instanceId);
        if (key != null) {
            values.put(key, value);
        }
        AuctionReporter.sendEvent(type, values, null);
    }
}
