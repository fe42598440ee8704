package com.fyber.fairbid.mediation.request;

import com.fyber.fairbid.common.concurrency.SettableFuture;
import com.fyber.fairbid.internal.Constants;

import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * One request of a placement, with its own mediation session id.
 */
public final class MediationRequest {
    public final Constants.AdType adType;
    /**
     * Random for each request, so two requests of the same placement get different session ids.
     */
    public final String mediationSessionId = UUID.randomUUID().toString();
    public boolean isRefresh = false;
    public boolean isCanceled = false;
    public int refreshInterval = 0;
    private final SettableFuture<Boolean> impression = SettableFuture.create();

    public MediationRequest(Constants.AdType adType) {
        this.adType = adType;
    }

    /**
     * Runs the listener on the executor on the request's first impression.
     */
    public void addImpressionListener(Runnable listener, Executor executor) {
        impression.addListener(listener, executor);
    }

    public void onImpression() {
        // Sets the impression future to true. Listeners added through addImpressionListener wait
        // on that future.
        impression.set(true);
    }
}
