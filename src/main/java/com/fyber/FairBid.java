package com.fyber;

import android.app.Activity;

import com.fyber.fairbid.internal.Logger;
import com.fyber.fairbid.mediation.MediationManager;
import com.fyber.fairbid.mediation.config.AdapterConfiguration;
import com.fyber.fairbid.sdk.placements.Placement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Calling start again keeps the session's executor but builds a new mediation in place of the old
 * one.
 */
public final class FairBid {

    /**
     * What the app gives at start.
     */
    public static final class Options {
        /**
         * Utils.isAutoRequestingEnabled reads this one flag for every ad type.
         */
        public boolean autoRequestingEnabled = true;
        public final List<Placement> placements = new ArrayList<>();
        /**
         * Each network's configuration, by the network's canonical name.
         */
        public final Map<String, AdapterConfiguration> networks = new HashMap<>();
    }

    /**
     * Starts the SDK: its session and the mediation. Without an Activity, networks that need the
     * app's context are left out.
     */
    public static void start(String appId, Activity activity, Options options) {
        // The session goes first. Session.start keeps an executor it already has, so a repeated
        // start does not replace it.
        Fyber.getSession().start();
        MediationManager.start(activity, options);
        Logger.debug("FairBid started for app " + appId);
    }
}
