/*
 * Runs as a Robolectric test whose only checks are the await timeouts. Each step waits for a count
 * of heard callbacks, or for a future, before going on. The ad network's callbacks are fired by
 * hand through the listeners that VideoHandler holds for each unit.
 */
package com.fyber.example;

import static com.fyber.TestSupport.await;

import android.app.Activity;

import com.fyber.FairBid;
import com.fyber.fairbid.ads.ImpressionData;
import com.fyber.fairbid.ads.interstitial.InterstitialListener;
import com.fyber.fairbid.common.lifecycle.AdDisplay;
import com.fyber.fairbid.internal.Constants.AdType;
import com.fyber.fairbid.mediation.MediationManager;
import com.fyber.fairbid.mediation.config.AdapterConfiguration;
import com.fyber.fairbid.mediation.display.NetworkModel;
import com.fyber.fairbid.sdk.placements.Placement;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.out.RewardVideoListener;
import com.mintegral.msdk.out.VideoHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An app's use of the SDK, on the Mintegral stand-in: it starts the SDK with an interstitial and a
 * rewarded placement, requests and shows the interstitial, clicks and closes it as a person would,
 * then requests and shows the rewarded ad and prints its reward.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {
    /**
     * Every interstitial callback appends here, and the waits count its size.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    private void print(String callback) {
        // Prefixes the listener's interface name, so the console reads as a trace of callbacks.
        System.out.println("InterstitialListener." + callback);
        heard.add(callback);
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FairBid.Options options = new FairBid.Options();
        options.placements.add(new Placement(1, AdType.INTERSTITIAL, List.of(new NetworkModel("Mintegral", "interstitial-unit", false))));
        options.placements.add(new Placement(2, AdType.REWARDED, List.of(new NetworkModel("Mintegral", "rewarded-unit", false))));
        // The programmatic set is empty, so neither unit is served programmatically.
        options.networks.put("Mintegral", new AdapterConfiguration(Map.of("app_id", "example-app", "app_key", "example-key"), Set.of()));
        FairBid.start("example-app", activity, options);

        MediationManager mediation = MediationManager.getInstance();
        // Only the interstitial handler gets a listener. The rewarded steps therefore wait on the
        // AdDisplay futures instead of on callbacks.
        mediation.interstitialHandler.setListener(new InterstitialListener() {
            @Override
            public void onShow(String placementId, ImpressionData data) {
                print("onShow(" + placementId + ") from " + data.demandSource + " " + data.networkInstanceId
                        + ", impression " + data.impressionDepth);
            }

            @Override
            public void onClick(String placementId) {
                print("onClick(" + placementId + ")");
            }

            @Override
            public void onHide(String placementId) {
                print("onHide(" + placementId + ")");
            }

            @Override
            public void onShowFailure(String placementId, ImpressionData data) {
                print("onShowFailure(" + placementId + ")");
            }

            @Override
            public void onAvailable(String placementId) {
                print("onAvailable(" + placementId + ")");
            }

            @Override
            public void onUnavailable(String placementId) {
                print("onUnavailable(" + placementId + ")");
            }

            @Override
            public void onRequestStart(String placementId) {
                print("onRequestStart(" + placementId + ")");
            }
        });

        // The request must produce two callbacks before the ad is shown.
        mediation.autoRequest(AdType.INTERSTITIAL, 1);
        await(() -> heard.size() == 2);
        // The show is awaited as one further callback, the third.
        mediation.show(AdType.INTERSTITIAL, 1);
        await(() -> heard.size() == 3);
        // The listener the adapter registered for the unit is taken and called directly, acting as
        // the user's click and close. Those add two callbacks, five in all.
        InterstitialVideoListener interstitial = (InterstitialVideoListener) VideoHandler.forUnit("interstitial-unit").listener;
        interstitial.onVideoAdClicked("interstitial-unit");
        interstitial.onAdClose(true);
        await(() -> heard.size() == 5);

        // autoRequest returns a future; waiting until it is done means the rewarded ad is loaded
        // before show is called.
        await(mediation.autoRequest(AdType.REWARDED, 2)::isDone);
        AdDisplay rewarded = mediation.show(AdType.REWARDED, 2);
        // Waits until the display reports the ad as shown, because the close below must come after
        // it.
        await(rewarded.adDisplayedListener::isDone);
        ((RewardVideoListener) VideoHandler.forUnit("rewarded-unit").listener).onAdClose(true, "coins", 10);
        // Waits for the close to be handled before the reward is read and printed.
        await(rewarded.closeListener::isDone);
        System.out.println("Rewarded placement 2: reward " + rewarded.rewardListener.get());
    }
}
