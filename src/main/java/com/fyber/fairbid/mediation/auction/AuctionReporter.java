/*
 * Builds the data and key/value maps that go with auction reporting events, then sends them
 * through the reporting event builder. Static helpers build a PmnResponseData from a response's
 * headers, from an ad type alone, or from an already flattened header map. Instance helpers build
 * parameter maps from a mediation request or a placement result, and each map also takes the
 * session keys from sessionParams. The report methods pair such a map with the response data and
 * pass both to sendEvent. A single lazily created instance is reached through getInstance.
 */
package com.fyber.fairbid.mediation.auction;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fyber.fairbid.http.response.HttpResponse;
import com.fyber.fairbid.internal.Constants;
import com.fyber.fairbid.internal.Utils;
import com.fyber.fairbid.mediation.NetworkResult;
import com.fyber.fairbid.mediation.pmn.PmnResponseData;
import com.fyber.fairbid.mediation.request.MediationRequest;
import com.fyber.fairbid.sdk.placements.PlacementRequestResult;
import com.fyber.fairbid.util.HeaderUtils;
import com.fyber.inneractive.sdk.config.enums.UnitDisplayType;
import com.fyber.inneractive.sdk.reporting.ReportingEvent;
import com.fyber.inneractive.sdk.reporting.ReportingEventType;
import com.fyber.inneractive.sdk.reporting.ResponseHeader;
import com.fyber.inneractive.sdk.response.ResponseData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuctionReporter {

    static final class Tracker {
    }

    /**
     * Created on first use by getInstance and then reused for every later call.
     */
    private static AuctionReporter instance;

    private final Tracker tracker;
    private final Utils.Settings settings;

    private AuctionReporter(Tracker tracker, Utils.Settings settings) {
        this.tracker = tracker;
        this.settings = settings;
    }

    public static AuctionReporter getInstance() {
        // The first check skips the lock once the instance exists. The second check, made under
        // the class lock, stops two racing threads from each building one.
        if (instance == null) {
            synchronized (AuctionReporter.class) {
                if (instance == null) {
                    instance = new AuctionReporter(new Tracker(), new Utils.Settings());
                }
            }
        }

        return instance;
    }

    /**
     * Returns null when the response or its header map is null. Otherwise it flattens the
     * multi-valued headers into single strings and parses them with an empty SDK version.
     */
    @Nullable
    public static PmnResponseData fromAdResponse(@Nullable HttpResponse adResponse) {
        PmnResponseData params = null;

        Map<String, List<String>> headers = adResponse != null
                ? adResponse.headers
                : null;

        if (headers != null) {
            params = fromParams(HeaderUtils.flatten(headers), "");
        }

        return params;
    }

    @NonNull
    public static PmnResponseData fromAdType(@NonNull Constants.AdType adType) {
        // Only the display type is set here, and only for the three ad types handled below. Any
        // other type keeps whatever the one-argument constructor gives it.
        PmnResponseData params = new PmnResponseData("UNKNOWN");

        switch (adType) {
            case REWARDED:
                params.unitDisplayType = UnitDisplayType.REWARDED;
                break;

            case INTERSTITIAL:
                params.unitDisplayType = UnitDisplayType.INTERSTITIAL;
                break;

            case BANNER:
                params.unitDisplayType = UnitDisplayType.BANNER;
                break;

            default:
        }

        return params;
    }

    @NonNull
    public static PmnResponseData fromParams(@NonNull Map<String, String> params,
                                             String sdkVersion) {

        String returnedAdTypeValueStr =
                params.get(ResponseHeader.RETURNED_AD_TYPE.key);

        // A missing or empty returned-ad-type header becomes 0. A value of "3" becomes 3. A
        // non-numeric value makes Integer.parseInt throw NumberFormatException, and nothing here
        // catches it.
        int returnedAdTypeValue = TextUtils.isEmpty(returnedAdTypeValueStr)
                ? 0
                : Integer.parseInt(returnedAdTypeValueStr);

        // Each header lookup passes a fallback: "UNKNOWN" for the network, "99999999" for the
        // session, and "default" for the content id and the display type.
        String adNetwork = Utils.getOrDefault(params,
                ResponseHeader.AD_NETWORK.key,
                "UNKNOWN");

        String sessionId = Utils.getOrDefault(params,
                ResponseHeader.SESSION_ID.key,
                "99999999");

        String contentId = Utils.getOrDefault(params,
                ResponseHeader.CONTENT_ID.key,
                "default");

        // This string, including its "default" fallback, is turned into an enum by
        // UnitDisplayType.fromValue when the result is built.
        String adUnitDisplayType = Utils.getOrDefault(params,
                ResponseHeader.AD_UNIT_DISPLAY_TYPE.key,
                "default");

        return new PmnResponseData(sessionId,
                adNetwork,
                contentId,
                sdkVersion,
                UnitDisplayType.fromValue(adUnitDisplayType),
                returnedAdTypeValue);
    }

    /**
     * Reports the adapter's canonical name, with "_bidder" appended when the network is a bidder.
     * A bidder whose adapter is named N is reported as "N_bidder".
     */
    public static String getNetworkName(@NonNull NetworkResult networkResult) {
        String networkName = networkResult.getNetworkAdapter().getCanonicalName();

        if (networkResult.getNetwork().isBidder()) {
            networkName = networkName + "_bidder";
        }

        return networkName;
    }

    public static void sendEvent(ReportingEventType auctionEvent,
                                 Map<String, Object> values,
                                 ResponseData baseParams) {

        // baseParams can be null here, because reportTimeout and reportParsingFailure pass along
        // whatever fromAdResponse returned.
        ReportingEvent.Builder builder = new ReportingEvent.Builder(auctionEvent, null, baseParams);
        ReportingEvent.Params params = new ReportingEvent.Params();
        // Copies every entry into the event's own params container, so later changes to the
        // caller's map do not reach the sent event.
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        builder.withParams(params).send();
    }

    public static void reportDiscarded(String discardedNetworkName,
                                       PmnResponseData params) {

        // Double-brace initialization creates an anonymous HashMap subclass holding the one
        // discarded-network entry.
        Map<String, Object> values = new HashMap<String, Object>() {
            {
                put("discarded_network_name", discardedNetworkName);
            }
        };

        sendEvent(ReportingEventType.FAIRBID_AUCTION_FILL_DISCARDED,
                values,
                params);
    }

    @NonNull
    public final Map<String, Object> requestParams(final int placementId,
                                                   final MediationRequest mediationRequest) {

        // placement_id is stored as a decimal string, while refresh_interval keeps the request's
        // own value. The session keys are added last and would overwrite an entry with the same
        // key.
        return new HashMap<String, Object>() {{
            put("placement_id", Integer.toString(placementId));
            put("refresh_interval", mediationRequest.refreshInterval);
            putAll(sessionParams(mediationRequest));
        }};
    }

    @NonNull
    public final Map<String, Object> sessionParams(
            @NonNull final MediationRequest mediationRequest) {

        final String mediationSessionId = mediationRequest.mediationSessionId;
        // The placement type enum's name is lower-cased, so a constant named BANNER is sent as
        // "banner".
        final String placementType =
                mediationRequest.adType.getPlacementType().name().toLowerCase();

        return new HashMap<String, Object>() {{
            put("mediation_session_id", mediationSessionId);
            put("placement_type", placementType);
        }};
    }

    public final Map<String, Object> placementParams(@NonNull final PlacementRequestResult placement) {
        String placementId = Integer.toString(placement.placement.id);

        NetworkResult networkResult = placement.networkResult;

        // Requires the placement result to carry a network result, because its network and adapter
        // are read with no null check.
        String instanceId = networkResult.getNetwork().instanceId;

        String demandSource = getNetworkName(networkResult);

        String sdkVersion = networkResult.getNetworkAdapter().getMarketingVersion();

        MediationRequest mediationRequest = placement.mediationRequest;

        final Map<String, Object> params = new HashMap<>();

        params.put("placement_id", placementId);
        params.put("instance_id", instanceId);
        params.put("demand_source", demandSource);
        params.put("demand_source_version", sdkVersion);

        params.putAll(sessionParams(mediationRequest));

        return params;
    }

    @NonNull
    public final Map<String, Object> timingParams(@NonNull PlacementRequestResult placement,
                                                  long auctionDurationMillis,
                                                  long impressionDepth) {

        Map<String, Object> params = new HashMap<>();

        // "age" holds the impressionDepth argument, not a time value.
        params.put("age", impressionDepth);

        params.putAll(placementParams(placement));

        // Banners get no latency entry. Every other ad type records the auction duration in
        // milliseconds.
        if (placement.placement.adType != Constants.AdType.BANNER) {
            params.put("latency", auctionDurationMillis);
        }

        return params;
    }

    public final void reportTimeout(HttpResponse adResponse,
                                    int placementId,
                                    @NonNull MediationRequest mediationRequest) {

        // Null when the response or its headers are missing; the timeout event is still sent, just
        // without response data.
        PmnResponseData params = fromAdResponse(adResponse);

        Map<String, Object> values = new HashMap<String, Object>(){{
            put("placement_id", Integer.toString(placementId));
            putAll(sessionParams(mediationRequest));
        }};

        sendEvent(ReportingEventType.FAIRBID_AUCTION_TIMEOUT, values, params);
    }


    public final void reportParsingFailure(HttpResponse adResponse,
                                           final String message,
                                           @NonNull MediationRequest mediationRequest) {
        PmnResponseData params = fromAdResponse(adResponse);

        // Unlike the timeout report, no placement id is added, only the failure message and the
        // session keys.
        Map<String, Object> values = new HashMap<String, Object>(){{
            put("message", message);
            putAll(sessionParams(mediationRequest));
        }};

        sendEvent(ReportingEventType.FAIRBID_AUCTION_RESPONSE_PARSING_FAILED, values, params);
    }
}
