/*
 * Gives tests a fixed SDK setup. options builds two placements on one network, with credentials
 * and one programmatic unit. start sets up a Robolectric activity and starts the SDK with it.
 * await pumps the main looper until a condition holds. Recorder implements the interstitial and
 * banner listeners and appends one line per callback to a thread-safe list, so tests can compare
 * callback order as strings.
 */
package com.fyber;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fyber.fairbid.ads.ImpressionData;
import com.fyber.fairbid.ads.banner.BannerError;
import com.fyber.fairbid.ads.banner.BannerListener;
import com.fyber.fairbid.ads.interstitial.InterstitialListener;
import com.fyber.fairbid.internal.Constants;
import com.fyber.fairbid.mediation.config.AdapterConfiguration;
import com.fyber.fairbid.mediation.display.NetworkModel;
import com.fyber.fairbid.sdk.placements.Placement;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Starts the SDK as an app would, and records the callbacks the app gets.
 */
public final class TestSupport {

    /**
     * Interstitial placement 1 and rewarded placement 2 (a programmatic unit) on Mintegral.
     */
    public static FairBid.Options options() {
        FairBid.Options options = new FairBid.Options();
        // Placement 1's instance is not a bidder, while placement 2's is.
        options.placements.add(new Placement(1, Constants.AdType.INTERSTITIAL, List.of(new NetworkModel("Mintegral", "unit-i", false))));
        options.placements.add(new Placement(2, Constants.AdType.REWARDED, List.of(new NetworkModel("Mintegral", "unit-r", true))));
        // Both app_id and app_key are present. Tests copy these options and replace this entry to
        // leave one out.
        options.networks.put("Mintegral", new AdapterConfiguration(Map.of("app_id", "app", "app_key", "key"), Set.of("unit-r")));
        return options;
    }

    public static ActivityController<Activity> start(FairBid.Options options) {
        // setup drives the activity through creation, start and resume, so FairBid.start receives
        // a visible activity.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        FairBid.start("app", controller.get(), options);
        return controller;
    }

    /**
     * Runs the main thread's tasks until the condition holds.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is five seconds of wall time. Each round checks the condition first, so a
        // condition that already holds returns without idling.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs the main looper's queued tasks, and the short sleep lets background
            // threads post more work before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    public static final class Recorder implements InterstitialListener, BannerListener {
        /**
         * A copy-on-write list, because callbacks may arrive on threads other than the test's.
         */
        public final List<String> calls = new CopyOnWriteArrayList<>();
        /**
         * Holds the data from the latest onShow or onShowFailure; volatile so the test thread sees
         * writes made on callback threads.
         */
        public volatile ImpressionData impressionData;

        @Override
        public void onShow(String placementId, ImpressionData impressionData) {
            this.impressionData = impressionData;
            calls.add("onShow " + placementId);
        }

        @Override
        public void onClick(String placementId) {
            calls.add("onClick " + placementId);
        }

        @Override
        public void onHide(String placementId) {
            calls.add("onHide " + placementId);
        }

        @Override
        public void onShowFailure(String placementId, ImpressionData impressionData) {
            this.impressionData = impressionData;
            calls.add("onShowFailure " + placementId);
        }

        @Override
        public void onAvailable(String placementId) {
            calls.add("onAvailable " + placementId);
        }

        @Override
        public void onUnavailable(String placementId) {
            calls.add("onUnavailable " + placementId);
        }

        @Override
        public void onRequestStart(String placementId) {
            calls.add("onRequestStart " + placementId);
        }

        @Override
        public void onError(String placementId, BannerError error) {
            calls.add("onError " + placementId + " " + error.getErrorMessage());
        }

        @Override
        public void onLoad(String placementId) {
            calls.add("onLoad " + placementId);
        }
    }
}
