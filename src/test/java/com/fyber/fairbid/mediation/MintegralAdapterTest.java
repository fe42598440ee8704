/*
 * Tests the network adapter end to end through the SDK. Init must refuse to run without an
 * activity, app id, app key or usable placement, and must log the reason. Plain and programmatic
 * ads must show, click, close and reward. Load error messages must map to request failures. Failed
 * shows must be reported and must not be repeated. Programmatic info needs start and a
 * programmatic unit. GDPR consent passes on only 0 and 1. The helpers start the SDK with the
 * TestSupport options and drive the adapter through its public fetch and show.
 */
package com.fyber.fairbid.mediation;

import static com.fyber.TestSupport.await;
import static com.fyber.TestSupport.options;
import static com.fyber.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.fyber.FairBid;
import com.fyber.fairbid.ads.RequestFailure;
import com.fyber.fairbid.common.concurrency.LifecyclePauseSignal;
import com.fyber.fairbid.common.lifecycle.AdDisplay;
import com.fyber.fairbid.common.lifecycle.DisplayOptions;
import com.fyber.fairbid.common.lifecycle.DisplayResult;
import com.fyber.fairbid.common.lifecycle.FetchOptions;
import com.fyber.fairbid.internal.Constants.AdType;
import com.fyber.fairbid.internal.ContextReference;
import com.fyber.fairbid.internal.Logger;
import com.fyber.fairbid.mediation.abstr.CachedAd;
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult;
import com.fyber.fairbid.mediation.config.AdapterConfiguration;
import com.fyber.fairbid.mediation.display.NetworkModel;
import com.fyber.fairbid.mediation.pmn.PMNNetworkInfo;
import com.fyber.fairbid.mediation.request.MediationRequest;
import com.fyber.fairbid.sdk.ads.PMNAd;
import com.fyber.fairbid.sdk.mintegral.MintegralAdapter;
import com.fyber.fairbid.sdk.placements.Placement;
import com.fyber.inneractive.sdk.reporting.ReportingEvent;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.out.ChannelManager;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGConfiguration;
import com.mintegral.msdk.out.RewardVideoListener;
import com.mintegral.msdk.out.VideoHandler;
import com.mintegral.msdk.out.VideoListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Robolectric supplies the Android classes, main looper and log capture that these tests rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class MintegralAdapterTest {

    /**
     * Starts the SDK with the shared options and takes the adapter the manager keeps under the
     * network's name.
     */
    private static MintegralAdapter startedAdapter() {
        start(options());
        return (MintegralAdapter) MediationManager.getInstance().adapters.get("Mintegral");
    }

    /**
     * Returns only the message text of each log entry for the tag, in the order it was logged.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * Starts the SDK with or without an activity and checks that no adapter was kept. It then
     * returns the second-to-last message under the SDK's log tag, where the tests expect the
     * refusal reason.
     */
    private static String refusal(boolean withActivity, FairBid.Options options) {
        if (withActivity) {
            start(options);
        } else {
            FairBid.start("app", null, options);
        }
        assertTrue(MediationManager.getInstance().adapters.isEmpty());
        List<String> logs = logs(Logger.TAG);
        // The message before the last is taken, because one more message is logged after the
        // refusal.
        return logs.get(logs.size() - 2);
    }

    /**
     * Fetches through the adapter's public fetch and pumps the main looper until the future
     * completes, so that work posted to the main thread can finish it.
     */
    private static DisplayableFetchResult fetch(MintegralAdapter adapter, AdType adType, String unitId, PMNAd pmnAd) throws Exception {
        Future<DisplayableFetchResult> future = adapter.fetch(new FetchOptions(adType, unitId, pmnAd));
        await(future::isDone);
        return future.get();
    }

    /**
     * Each show gets a fresh request, an empty result and default display options.
     */
    private static AdDisplay show(CachedAd ad, AdType adType) {
        return ad.show(new MediationRequest(adType), new MediationResult(), new DisplayOptions());
    }

    @Test
    public void initRefusesWhatItCannotRunWith() {
        assertEquals("Mintegral left out: Context is null! Please pass an Activity to FairBid.start to enable Mintegral.",
                refusal(false, options()));
        // Each copy of the options breaks one requirement and must produce its own refusal: no app
        // id, no app key, or only a banner placement. The banner case is reported as having no
        // placements for the network.
        FairBid.Options noAppId = options();
        noAppId.networks.put("Mintegral", new AdapterConfiguration(Map.of("app_key", "key"), Set.of()));
        assertEquals("Mintegral left out: No App ID for Mintegral", refusal(true, noAppId));
        FairBid.Options noAppKey = options();
        noAppKey.networks.put("Mintegral", new AdapterConfiguration(Map.of("app_id", "app"), Set.of()));
        assertEquals("Mintegral left out: No App key for Mintegral", refusal(true, noAppKey));
        FairBid.Options bannerOnly = options();
        bannerOnly.placements.clear();
        bannerOnly.placements.add(new Placement(4, AdType.BANNER, List.of(new NetworkModel("Mintegral", "banner", false))));
        assertEquals("Mintegral left out: No placements for Mintegral", refusal(true, bannerOnly));

        // Removing index 1 drops the rewarded placement, so the configured capabilities shrink to
        // interstitial alone.
        FairBid.Options interstitialOnly = options();
        interstitialOnly.placements.remove(1);
        start(interstitialOnly);
        MintegralAdapter adapter = (MintegralAdapter) MediationManager.getInstance().adapters.get("Mintegral");
        assertEquals(EnumSet.of(AdType.INTERSTITIAL), adapter.getConfiguredAdTypeCapabilities());
        assertTrue(adapter.areCredentialsAvailable());
        assertEquals(MTGConfiguration.SDK_VERSION, adapter.getMarketingVersion());
        // The SDK singleton must have received the configured id and key, and a channel must have
        // been set.
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        assertEquals("app", sdk.appId);
        assertEquals("key", sdk.appKey);
        assertNotNull(ChannelManager.channel);
    }

    @Test
    public void plainAndProgrammaticAdsLoadShowAndReward() throws Exception {
        MintegralAdapter adapter = startedAdapter();
        // Covers four cases: interstitial and rewarded, each plain (null PMNAd) and programmatic.
        // The unit id combines the ad type with whether a PMNAd is given, so each case gets its
        // own handler.
        for (AdType adType : List.of(AdType.INTERSTITIAL, AdType.REWARDED)) {
            for (PMNAd pmnAd : new PMNAd[]{null, new PMNAd("pmn-" + adType, "markup")}) {
                String unitId = adType + "-" + (pmnAd != null);
                AdDisplay display = show(fetch(adapter, adType, unitId, pmnAd).cachedAd, adType);
                await(display.adDisplayedListener::isDone);
                assertTrue(display.adDisplayedListener.get());
                // The listener the adapter registered for the unit is called directly to act as
                // the network: first a click, then a close, which for rewarded ads carries a
                // reward.
                VideoListener listener = VideoHandler.forUnit(unitId).listener;
                listener.onVideoAdClicked(unitId);
                if (adType == AdType.REWARDED) {
                    ((RewardVideoListener) listener).onAdClose(true, "", 1);
                    // The close reported the reward as earned, so the reward future completes
                    // true.
                    assertTrue(display.rewardListener.get(1, TimeUnit.SECONDS));
                } else {
                    ((InterstitialVideoListener) listener).onAdClose(true);
                }
                // Click and close are each checked with a one-second bound, so a missing callback
                // fails the test instead of hanging it.
                assertTrue(display.clickEventStream.getFirstEventFuture().get(1, TimeUnit.SECONDS));
                assertTrue(display.closeListener.get(1, TimeUnit.SECONDS));
            }
        }
        // Only the first four reporting events are compared, and only the event name before the
        // first space. The first programmatic ad must report load requested, load success, show
        // requested and show success, in that order.
        assertEquals(List.of("FAIRBID_PMN_LOAD_REQUESTED", "FAIRBID_PMN_LOAD_SUCCESS", "FAIRBID_PMN_SHOW_REQUESTED", "FAIRBID_PMN_SHOW_SUCCESS"),
                logs(ReportingEvent.TAG).stream().limit(4).map(line -> line.split(" ")[0]).collect(Collectors.toList()));

        DisplayableFetchResult closedEarly = fetch(adapter, AdType.REWARDED, "early", null);
        ((RewardVideoListener) VideoHandler.forUnit("early").listener).onAdClose(false, "", 0);
        // The close without a reward, fired before show, must still leave the display's reward
        // future false.
        assertFalse(show(closedEarly.cachedAd, AdType.REWARDED).rewardListener.get(1, TimeUnit.SECONDS));
    }

    @Test
    public void loadFailuresMapToRequestFailures() throws Exception {
        MintegralAdapter adapter = startedAdapter();
        // An empty unit id must fail as a configuration error.
        assertEquals(RequestFailure.CONFIGURATION_ERROR, fetch(adapter, AdType.INTERSTITIAL, "", null).fetchFailure.requestFailure);
        // Each message is matched by its text. The known codes map to their failures, while a
        // message with two codes and the empty message both map to UNKNOWN.
        Map<String, RequestFailure> failures = Map.of(
                "load failed, errorMsg is EXCEPTION_RETURN_EMPTY", RequestFailure.NO_FILL,
                "errorMsg is EXCEPTION_UNIT_NOT_FOUND_IN_APP", RequestFailure.CONFIGURATION_ERROR,
                "errorMsg is EXCEPTION_TIMEOUT", RequestFailure.TIMEOUT,
                "errorMsg is EXCEPTION_TIMEOUT, errorMsg is SOMETHING_ELSE", RequestFailure.UNKNOWN,
                "", RequestFailure.UNKNOWN);
        for (AdType adType : List.of(AdType.INTERSTITIAL, AdType.REWARDED)) {
            for (Map.Entry<String, RequestFailure> failure : failures.entrySet()) {
                // Prefixing the ad type keeps unit ids distinct across the two loops, so each
                // fetch gets its own handler.
                String unitId = adType + failure.getKey();
                Future<DisplayableFetchResult> future = adapter.fetch(new FetchOptions(adType, unitId, null));
                // Runs main-thread tasks one at a time until the adapter has created the unit's
                // handler, so the failure can be fired at its listener.
                while (VideoHandler.forUnit(unitId) == null) {
                    shadowOf(Looper.getMainLooper()).runOneTask();
                }
                VideoHandler.forUnit(unitId).listener.onVideoLoadFail(failure.getKey());
                assertEquals(failure.getKey(), failure.getValue(), future.get(1, TimeUnit.SECONDS).fetchFailure.requestFailure);
            }
        }
    }

    @Test
    public void showFailsWhenNotReadyOrWhenTheNetworkFails() throws Exception {
        MintegralAdapter adapter = startedAdapter();
        for (AdType adType : List.of(AdType.INTERSTITIAL, AdType.REWARDED)) {
            CachedAd ad = fetch(adapter, adType, "once-" + adType, null).cachedAd;
            AdDisplay display = show(ad, adType);
            List<DisplayResult> results = new ArrayList<>();
            // The listener runs on the calling thread, so results holds the event as soon as it is
            // sent.
            display.displayEventStream.addListener(event -> results.add((DisplayResult) event), Runnable::run);
            // A show failure from the network must make the display report the ad as not shown and
            // pass on the network's message.
            VideoHandler.forUnit("once-" + adType).listener.onShowFail("broken video");
            assertFalse(display.adDisplayedListener.get(1, TimeUnit.SECONDS));
            assertEquals("broken video", results.get(0).errorMessage);

            // Showing the same ad a second time must also report it as not shown.
            assertFalse(show(ad, adType).adDisplayedListener.get());
        }
    }

    @Test
    public void programmaticInfoNeedsStartAndAProgrammaticUnit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fills the network registry that init reads; this adapter is inited here and started later.
        FairBid.start("app", null, options());
        // A separate adapter is built and inited directly with the shared network configuration
        // and its own single-thread executor.
        MintegralAdapter adapter = new MintegralAdapter();
        adapter.init(new ContextReference(app, new LifecyclePauseSignal(app)), options().networks.get("Mintegral"),
                Executors.newSingleThreadExecutor());
        // This instance is a bidder, and unit-r is in the configuration's programmatic set.
        NetworkModel programmatic = new NetworkModel("Mintegral", "unit-r", true);
        // Before start, the programmatic info is null even for the programmatic unit.
        assertNull(adapter.getPMNNetworkInfo(programmatic, AdType.REWARDED));

        adapter.start();
        // After start, the info carries the unit id, the configured app id and the SDK's non-null
        // buyer uid.
        PMNNetworkInfo info = adapter.getPMNNetworkInfo(programmatic, AdType.REWARDED);
        assertEquals("unit-r", info.unitId);
        assertEquals("app", info.appId);
        assertEquals(MIntegralSDKFactory.getMIntegralSDK().buyerUid, info.buyerUid);
        assertNotNull(info.buyerUid);
        // A non-bidder instance whose unit is not programmatic yields null.
        assertNull(adapter.getPMNNetworkInfo(new NetworkModel("Mintegral", "unit-i", false), AdType.INTERSTITIAL));
    }

    @Test
    public void gdprConsentForwardsZeroAndOneOnly() {
        MintegralAdapter adapter = startedAdapter();
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        // Statuses 1 and 0 reach the SDK as given. Status 2 is not passed on, so the earlier 0
        // remains.
        adapter.setGdprConsent(1);
        assertEquals(1, sdk.consentStatus);
        adapter.setGdprConsent(0);
        assertEquals(0, sdk.consentStatus);
        adapter.setGdprConsent(2);
        assertEquals(0, sdk.consentStatus);
    }
}
