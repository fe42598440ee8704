package com.fyber.fairbid.mediation.pmn;

import android.app.Activity;

import com.fyber.fairbid.internal.Constants;
import com.fyber.fairbid.internal.Logger;
import com.fyber.fairbid.mediation.abstr.NetworkAdapter;
import com.fyber.fairbid.mediation.display.NetworkModel;
import com.fyber.fairbid.sdk.ads.PMNAd;

/**
 * A network adapter that also serves programmatic ads.
 */
public abstract class PMNNetworkAdapter extends NetworkAdapter {

    /**
     * The programmatic info of a network instance, or null when it serves none.
     */
    public abstract PMNNetworkInfo getPMNNetworkInfo(NetworkModel networkModel, Constants.AdType adType);

    /**
     * Logs when none of the network's activities is the activity in front.
     */
    protected void checkForActivityInstance(PMNAd pmnAd) {
        // Needs init first, because the context reference is null until then.
        Activity activity = getContextReference().getForegroundActivity();
        // A null foreground activity counts as a mismatch. Activities are compared by fully
        // qualified class name.
        if (activity == null || !getActivities().contains(activity.getClass().getName())) {
            // Only logs. Nothing is thrown or returned, so the caller goes on either way.
            Logger.debug(getCanonicalName() + " - no activity of the network in front for programmatic ad " + pmnAd.instanceId);
        }
    }
}
