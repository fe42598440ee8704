/*
 * Fixes the order in which every network adapter runs. init stores the context, configuration and
 * executor and then calls the subclass's onInit; start calls onStart; fetch calls
 * performNetworkFetch. The public entry points are final, so subclasses supply only the
 * network-specific steps and describe their capabilities, credentials, activities and permissions
 * through the abstract getters. What init stores is read back through getContextReference and
 * getConfiguration, which return null until init has run.
 */
package com.fyber.fairbid.mediation.abstr;

import com.fyber.fairbid.common.concurrency.SettableFuture;
import com.fyber.fairbid.common.lifecycle.FetchOptions;
import com.fyber.fairbid.internal.Constants;
import com.fyber.fairbid.internal.ContextReference;
import com.fyber.fairbid.internal.MainThreadExecutorService;
import com.fyber.fairbid.mediation.Network;
import com.fyber.fairbid.mediation.config.AdapterConfiguration;

import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * The base of a network adapter, which the mediation inits, starts and fetches through.
 */
public abstract class NetworkAdapter {

    /**
     * Checked exception that onInit throws and init passes on to its caller unchanged; it carries
     * only a message.
     */
    public static final class ConfigurationError extends Exception {
        public ConfigurationError(String message) {
            super(message);
        }
    }

    /**
     * Each adapter creates its own main-thread executor, apart from the executor that init hands
     * in.
     */
    protected final ExecutorService uiThreadExecutorService = new MainThreadExecutorService();
    protected ExecutorService executorService;
    private ContextReference contextReference;
    private AdapterConfiguration configuration;

    public final ContextReference getContextReference() {
        return contextReference;
    }

    public final AdapterConfiguration getConfiguration() {
        return configuration;
    }

    public String getCanonicalName() {
        return getNetwork().getCanonicalName();
    }

    /**
     * Hands the adapter what it runs on; a ConfigurationError leaves it unusable.
     */
    public final void init(ContextReference contextReference, AdapterConfiguration configuration,
                           ExecutorService executorService) throws ConfigurationError {
        // The fields are assigned before onInit, so the subclass can read the context and
        // configuration through the getters while it initialises. They stay set even when onInit
        // throws.
        this.contextReference = contextReference;
        this.configuration = configuration;
        this.executorService = executorService;
        onInit();
    }

    public final void start() {
        onStart();
    }

    public final SettableFuture<DisplayableFetchResult> fetch(FetchOptions fetchOptions) {
        return performNetworkFetch(fetchOptions);
    }

    public abstract boolean areCredentialsAvailable();

    public abstract List<String> getActivities();

    public abstract EnumSet<Constants.AdType> getAllAdTypeCapabilities();

    public abstract EnumSet<Constants.AdType> getConfiguredAdTypeCapabilities();

    public abstract List<String> getCredentialsInfo();

    public abstract int getIconResource();

    public abstract String getMarketingVersion();

    public abstract Network getNetwork();

    public abstract List<String> getPermissions();

    public abstract boolean isOnBoard();

    public abstract boolean onBackPressed();

    public abstract void setGdprConsent(int status);

    protected abstract void onInit() throws ConfigurationError;

    protected abstract void onStart();

    protected abstract SettableFuture<DisplayableFetchResult> performNetworkFetch(FetchOptions fetchOptions);
}
