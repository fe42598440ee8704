/*
 * Checks the auction and PMN reporters by reading the last line logged under the reporting event
 * tag, which holds the event type, its base params and its params in that order. A helper builds a
 * placement request result around a Mintegral network model, so the timing params of bidder and
 * non-bidder fills can be compared. Each test sends events through the shared reporter instance
 * and compares either the exact logged text or the returned map.
 */
package com.fyber.fairbid.mediation.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fyber.fairbid.http.response.HttpResponse;
import com.fyber.fairbid.internal.Constants.AdType;
import com.fyber.fairbid.mediation.NetworkResult;
import com.fyber.fairbid.mediation.display.NetworkModel;
import com.fyber.fairbid.mediation.pmn.PMNReporter;
import com.fyber.fairbid.mediation.request.MediationRequest;
import com.fyber.fairbid.sdk.ads.PMNAd;
import com.fyber.fairbid.sdk.mintegral.MintegralAdapter;
import com.fyber.fairbid.sdk.placements.Placement;
import com.fyber.fairbid.sdk.placements.PlacementRequestResult;
import com.fyber.inneractive.sdk.config.enums.UnitDisplayType;
import com.fyber.inneractive.sdk.reporting.ReportingEvent;
import com.mintegral.msdk.out.MTGConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AuctionReporterTest {
    private final AuctionReporter reporter = AuctionReporter.getInstance();

    /**
     * Only the newest entry for the tag is read, so each assertion must follow straight after the
     * call that sends its event; with no entries logged, the index becomes -1 and the call throws.
     */
    private static String lastEvent() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(ReportingEvent.TAG);
        return logs.get(logs.size() - 1).msg;
    }

    private static PlacementRequestResult result(AdType adType, boolean bidder) {
        MediationRequest request = new MediationRequest(adType);
        // The bidder flag decides the demand source name: a bidder fill gives "Mintegral_bidder",
        // a non-bidder fill gives plain "Mintegral".
        NetworkResult fill = new NetworkResult(adType, new NetworkModel("Mintegral", "unit", bidder), new MintegralAdapter(), null);
        // Placement id 3 comes back in the timing params as the string "3".
        return new PlacementRequestResult(new Placement(3, adType, List.of()), fill, request);
    }

    @Test
    public void timeoutReportsItsRequestWithTheResponseHeadersAsBaseParams() {
        MediationRequest request = new MediationRequest(AdType.INTERSTITIAL);
        // Both timeout events share this params text because they use the same request and
        // placement 7.
        String values = "{mediation_session_id=" + request.mediationSessionId + ", placement_id=7, placement_type=interstitial}";
        reporter.reportTimeout(new HttpResponse(Map.of("X-Session-Id", List.of("s1"), "X-Returned-Ad-Type", List.of("3"),
                "X-Ad-Unit-Display-Type", List.of("rewarded"))), 7, request);
        // Headers the response lacks show as defaults (ad_network UNKNOWN, content_id default,
        // empty sdk_version), and the display type header "rewarded" comes back as REWARDED.
        assertEquals("FAIRBID_AUCTION_TIMEOUT {session_id=s1, ad_network=UNKNOWN, content_id=default, sdk_version=, "
                + "unit_display_type=REWARDED, returned_ad_type=3} " + values, lastEvent());

        // With no headers the base params print as null, while the params part is unchanged.
        reporter.reportTimeout(new HttpResponse(null), 7, request);
        assertEquals("FAIRBID_AUCTION_TIMEOUT null " + values, lastEvent());
    }

    @Test
    public void parsingFailuresDiscardedFillsAndPmnEventsAreSent() {
        MediationRequest request = new MediationRequest(AdType.REWARDED);
        reporter.reportParsingFailure(null, "bad body", request);
        assertEquals("FAIRBID_AUCTION_RESPONSE_PARSING_FAILED null {mediation_session_id=" + request.mediationSessionId
                + ", message=bad body, placement_type=rewarded}", lastEvent());

        // A discarded fill has no response behind it, so its base params carry only the display
        // type taken from the ad type, with session UNKNOWN and returned_ad_type 0.
        AuctionReporter.reportDiscarded("Mintegral", AuctionReporter.fromAdType(AdType.BANNER));
        assertEquals("FAIRBID_AUCTION_FILL_DISCARDED {session_id=UNKNOWN, ad_network=null, content_id=null, sdk_version=null, "
                + "unit_display_type=BANNER, returned_ad_type=0} {discarded_network_name=Mintegral}", lastEvent());
        // Every ad type must map to the display type of the same name.
        for (AdType adType : AdType.values()) {
            assertEquals(UnitDisplayType.valueOf(adType.name()), AuctionReporter.fromAdType(adType).unitDisplayType);
        }

        PMNReporter.reportLoadFailure(new PMNAd("pmn", "markup"), "pmn", "no fill");
        assertEquals("FAIRBID_PMN_LOAD_FAILED null {instance_id=pmn, message=no fill}", lastEvent());
    }

    @Test
    public void timingParamsNameTheBidderAndLeaveLatencyOutForBanners() {
        PlacementRequestResult interstitial = result(AdType.INTERSTITIAL, true);
        // Age 2 and latency 120 come from the last two arguments, and the version is the Mintegral
        // SDK's own constant.
        assertEquals(Map.of("age", 2L, "latency", 120L, "placement_id", "3", "instance_id", "unit",
                "demand_source", "Mintegral_bidder", "demand_source_version", MTGConfiguration.SDK_VERSION,
                "mediation_session_id", interstitial.mediationRequest.mediationSessionId, "placement_type", "interstitial"),
                reporter.timingParams(interstitial, 120, 2));

        // For a banner the latency key must be absent, and without the bidder flag the demand
        // source is just the network name.
        Map<String, Object> banner = reporter.timingParams(result(AdType.BANNER, false), 120, 2);
        assertFalse(banner.containsKey("latency"));
        assertEquals("Mintegral", banner.get("demand_source"));
    }
}
