/*
 * Stand-in for the Mintegral ad SDK, which no registry here serves: only what the adapter calls.
 * The SDK object: keeps its app id and key from init, and the consent status.
 */
package com.mintegral.msdk;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class MIntegralSDK {
    public static final String APP_ID = "appId";
    public static final String APP_KEY = "appKey";

    public String appId;
    public String appKey;
    public String buyerUid;
    public int consentStatus = -1;

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> configuration = new HashMap<>();
        configuration.put(APP_ID, appId);
        configuration.put(APP_KEY, appKey);
        return configuration;
    }

    public void init(Map<String, String> configuration, Application application) {
        appId = configuration.get(APP_ID);
        appKey = configuration.get(APP_KEY);
        buyerUid = UUID.randomUUID().toString();
    }

    public void setConsentStatus(Context context, int status) {
        consentStatus = status;
    }
}
