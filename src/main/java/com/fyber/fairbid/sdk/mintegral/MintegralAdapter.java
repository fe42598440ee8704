/*
 * Connects the mediation framework to the Mintegral SDK for interstitial and rewarded video ads,
 * through either a plain load or a programmatic load from a PMNAd's bid markup. onInit reads the
 * app ID and key from configuration and records which ad types have placements. onStart
 * initialises the SDK with them and then reads the buyer UID that programmatic info depends on.
 * performNetworkFetch builds an SDK handler on the UI thread and attaches a listener that fills an
 * AdState's futures and event streams; when a load succeeds, the listener wraps that same state in
 * a cached ad whose show() hands those streams to the caller before playback starts.
 */
package com.fyber.fairbid.sdk.mintegral;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fyber.fairbid.ads.RequestFailure;
import com.fyber.fairbid.common.concurrency.FutureUtils;
import com.fyber.fairbid.common.concurrency.SettableFuture;
import com.fyber.fairbid.common.lifecycle.AdDisplay;
import com.fyber.fairbid.common.lifecycle.DisplayOptions;
import com.fyber.fairbid.common.lifecycle.DisplayResult;
import com.fyber.fairbid.common.lifecycle.EventStream;
import com.fyber.fairbid.common.lifecycle.FetchFailure;
import com.fyber.fairbid.common.lifecycle.FetchOptions;
import com.fyber.fairbid.internal.Constants;
import com.fyber.fairbid.internal.Logger;
import com.fyber.fairbid.internal.ReflectionUtils;
import com.fyber.fairbid.mediation.MediationResult;
import com.fyber.fairbid.mediation.Network;
import com.fyber.fairbid.mediation.abstr.CachedAd;
import com.fyber.fairbid.mediation.abstr.DisplayableFetchResult;
import com.fyber.fairbid.mediation.abstr.NetworkAdapter;
import com.fyber.fairbid.mediation.adapter.NetworkFilter;
import com.fyber.fairbid.mediation.display.NetworkModel;
import com.fyber.fairbid.mediation.pmn.PMNNetworkAdapter;
import com.fyber.fairbid.mediation.pmn.PMNNetworkInfo;
import com.fyber.fairbid.mediation.pmn.PMNReporter;
import com.fyber.fairbid.mediation.request.MediationRequest;
import com.fyber.fairbid.sdk.R;
import com.fyber.fairbid.sdk.ads.PMNAd;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGBidInterstitialVideoHandler;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.mtgbid.out.BidManager;
import com.mintegral.msdk.out.ChannelManager;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGBidRewardVideoHandler;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public class MintegralAdapter extends PMNNetworkAdapter {

    /**
     * Every type this adapter can serve, whatever the configuration says; configuredAdTypes is the
     * subset that onInit finds placements for.
     */
    private static final EnumSet<Constants.AdType> allAdTypes = EnumSet.of(Constants.AdType.INTERSTITIAL, Constants.AdType.REWARDED);
    @Nullable
    private String appId = null;
    @Nullable
    private String appKey = null;
    @Nullable
    private String buyerUid = null;
    /**
     * Starts empty and is filled only by onInit, so before init getConfiguredAdTypeCapabilities
     * reports no types.
     */
    private final EnumSet<Constants.AdType> configuredAdTypes = EnumSet.noneOf(Constants.AdType.class);

    @Override
    public boolean areCredentialsAvailable() {
        // Both values are assigned in onInit, so this is false until init has read a non-empty ID
        // and key.
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }

    @Override
    public List<String> getActivities() {
        return Arrays.asList(
                "com.mintegral.msdk.activity.MTGCommonActivity",
                "com.mintegral.msdk.reward.player.MTGRewardVideoActivity"
        );
    }

    @Override
    public EnumSet<Constants.AdType> getAllAdTypeCapabilities() {
        return allAdTypes;
    }

    @Override
    public EnumSet<Constants.AdType> getConfiguredAdTypeCapabilities() {
        return configuredAdTypes;
    }

    @Override
    @NonNull
    public List<String> getCredentialsInfo() {
        // Before onInit the fields are null, and string concatenation prints them as "null".
        return Arrays.asList(
                "App ID: " + appId,
                "App Key: " + appKey
        );
    }

    @Override
    public int getIconResource() {
        return R.drawable.fb_ic_network_mintegral;
    }

    @Override
    public String getMarketingVersion() {
        // Reads the SDK version constant through reflection by class name, passing "0" as the
        // default value.
        return ReflectionUtils.getStaticStringField("com.mintegral.msdk.out.MTGConfiguration", "SDK_VERSION", "0");
    }

    @Override
    public Network getNetwork() {
        return Network.MINTEGRAL;
    }

    @Override
    public PMNNetworkInfo getPMNNetworkInfo(NetworkModel networkModel, Constants.AdType adType) {
        // An instance takes part programmatically only if it has a unit ID, the buyer UID is known
        // and the configuration marks the unit as programmatic. buyerUid is set at the end of
        // onStart, so any call before that returns null.
        String unitId = networkModel.instanceId;
        if (!TextUtils.isEmpty(unitId) && !TextUtils.isEmpty(buyerUid) && getConfiguration().isProgrammatic(unitId)) {
            return new PMNNetworkInfo(getCanonicalName(), adType, appId, unitId, buyerUid);
        }
        return null;
    }

    @Override
    public List<String> getPermissions() {
        return Arrays.asList(
                "android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE"
        );
    }

    @Override
    public boolean isOnBoard() {
        // Whether the SDK is on board is judged by whether one of its activity classes can be
        // found at runtime.
        return ReflectionUtils.classExists("com.mintegral.msdk.activity.MTGCommonActivity");
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    protected void onInit() throws NetworkAdapter.ConfigurationError {
        // onStart casts this same object to Application, so init stops here when it is missing.
        if (getContextReference().getApp() == null) {
            throw new NetworkAdapter.ConfigurationError("Context is null! Please pass an Activity to FairBid.start to enable Mintegral.");
        }

        // Each credential is checked as soon as it is read, so a failure leaves later fields unset
        // and configuredAdTypes empty.
        appId = getConfiguration().getValue("app_id");
        if (TextUtils.isEmpty(appId)) {
            throw new NetworkAdapter.ConfigurationError("No App ID for Mintegral");
        }

        appKey = getConfiguration().getValue("app_key");
        if (TextUtils.isEmpty(appKey)) {
            throw new NetworkAdapter.ConfigurationError("No App key for Mintegral");
        }

        NetworkFilter networkFilter = getConfiguration().networkFilter;

        // This combined check rejects a configuration with no placements for either type. The two
        // checks below then add each type on its own, so the configured set holds only types that
        // have placements.
        if (!networkFilter.hasNetworks(Constants.AdType.REWARDED, Constants.AdType.INTERSTITIAL)) {
            throw new NetworkAdapter.ConfigurationError("No placements for Mintegral");
        }

        if (networkFilter.hasNetworks(Constants.AdType.INTERSTITIAL)) {
            configuredAdTypes.add(Constants.AdType.INTERSTITIAL);
        }
        if (networkFilter.hasNetworks(Constants.AdType.REWARDED)) {
            configuredAdTypes.add(Constants.AdType.REWARDED);
        }
    }

    @Override
    protected void onStart() {
        MIntegralSDK mtgSDK = MIntegralSDKFactory.getMIntegralSDK();
        // Uses the appId and appKey stored by onInit, so onStart relies on onInit having completed
        // without error.
        Map<String, String> mintegralMap = mtgSDK.getMTGConfigurationMap(appId, appKey);

        // The channel is set before init is called.
        ChannelManager.setChannel("Y+H6DFttYrPQYcI2+F2F+F5/Hv==");
        mtgSDK.init(mintegralMap, (Application) getContextReference().getApp());

        // Read only after init, from the application context; getPMNNetworkInfo depends on this
        // value.
        buyerUid = BidManager.getBuyerUid(getContextReference().getApp());
    }

    @Override
    protected SettableFuture<DisplayableFetchResult> performNetworkFetch(final FetchOptions fetchOptions) {

        // The future goes back to the caller at once. It is completed later, either directly below
        // for a missing placement or through the forward from the handler's fetch result.
        final SettableFuture<DisplayableFetchResult> future = SettableFuture.create();
        Constants.AdType networkAdType = fetchOptions.getAdType();
        final String placementId = fetchOptions.getCustomPlacementId();

        // Without a placement, no SDK handler is created and the fetch fails at once as a
        // configuration error.
        if (TextUtils.isEmpty(placementId)) {
            future.set(new DisplayableFetchResult(new FetchFailure(RequestFailure.CONFIGURATION_ERROR, "No placement found.")));
            return future;
        }

        switch (networkAdType) {
            case INTERSTITIAL:
                // Handler creation and loading run as a task on the UI-thread executor; the outer
                // method does not wait for them.
                uiThreadExecutorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        InterstitialHandlers interstitialHandlers;
                        PMNAd pmnAd = fetchOptions.getPMNAd();

                        // A non-null PMNAd selects the bid handler, loaded from its markup after a
                        // load-requested report; otherwise the plain handler loads by placement.
                        // Only the chosen handler is stored in InterstitialHandlers, and isReady
                        // and playAd pick the handler by the same PMNAd test.
                        if (pmnAd != null) {
                            PMNReporter.reportLoadRequested(pmnAd, placementId);
                            MTGBidInterstitialVideoHandler bidInterstitialVideoHandler =
                                    new MTGBidInterstitialVideoHandler(getContextReference().getApp(), placementId);
                            interstitialHandlers = new InterstitialHandlers(null, bidInterstitialVideoHandler);
                            // The listener is attached before the load call, so the load callbacks
                            // fill this handlers object.
                            bidInterstitialVideoHandler.setInterstitialVideoListener(new MintegralInterstitialListener(interstitialHandlers, pmnAd));
                            bidInterstitialVideoHandler.loadFromBid(pmnAd.markup);
                        } else {
                            MTGInterstitialVideoHandler interstitialVideoHandler =
                                    new MTGInterstitialVideoHandler(getContextReference().getApp(), placementId);
                            interstitialHandlers = new InterstitialHandlers(interstitialVideoHandler, null);
                            interstitialVideoHandler.setInterstitialVideoListener(new MintegralInterstitialListener(interstitialHandlers, pmnAd));
                            interstitialVideoHandler.load();
                        }

                        // Whatever the listener sets on the state's fetch result is passed on to
                        // the future the caller holds, with executorService given to the forward.
                        FutureUtils.forward(interstitialHandlers.fetchResult, future, executorService);
                    }
                });
                break;
            case REWARDED:
                uiThreadExecutorService.submit(new Runnable() {
                    @Override
                    public void run() {

                        RewardedHandlers rewardedHandlers;
                        PMNAd pmnAd = fetchOptions.getPMNAd();

                        // The rewarded path mirrors the interstitial one: bid handler and markup
                        // for a PMNAd, plain handler otherwise, with only one handler stored.
                        if (pmnAd != null) {
                            PMNReporter.reportLoadRequested(pmnAd, placementId);
                            MTGBidRewardVideoHandler bidRewardVideoHandler =
                                    new MTGBidRewardVideoHandler(getContextReference().getApp(), placementId);
                            rewardedHandlers = new RewardedHandlers(null, bidRewardVideoHandler);
                            bidRewardVideoHandler.setRewardVideoListener(new MintegralRewardedListener(rewardedHandlers, pmnAd));
                            bidRewardVideoHandler.loadFromBid(pmnAd.markup);
                        } else {
                            MTGRewardVideoHandler rewardVideoHandler =
                                    new MTGRewardVideoHandler(getContextReference().getApp(), placementId);
                            rewardedHandlers = new RewardedHandlers(rewardVideoHandler, null);
                            rewardVideoHandler.setRewardVideoListener(new MintegralRewardedListener(rewardedHandlers, pmnAd));
                            rewardVideoHandler.load();
                        }
                        // Links the rewarded state's fetch result to the returned future in the
                        // same way.
                        FutureUtils.forward(rewardedHandlers.fetchResult, future, executorService);
                    }
                });
                break;
        }
        return future;
    }

    @Override
    public void setGdprConsent(int status) {
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();

        // Only statuses 0 and 1 reach the SDK; any other value leaves its consent setting
        // untouched.
        switch (status) {
            case 0:
                sdk.setConsentStatus(this.getContextReference().getApp(), 0);
                break;
            case 1:
                sdk.setConsentStatus(this.getContextReference().getApp(), 1);
                break;
            default:
                break;
        }

    }

    /**
     * The displayable interstitial built by the listener on load success; it shares the listener's
     * InterstitialHandlers, so playback callbacks reach the streams that show() hands out.
     */
    public final class CachedInterstitialAd extends BaseCachedAd {

        private final InterstitialHandlers handlers;

        CachedInterstitialAd(InterstitialHandlers interstitialHandlers,
                             PMNAd pmnAd) {
            super(interstitialHandlers, pmnAd);
            handlers = interstitialHandlers;
        }

        @Override
        protected boolean isReady() {
            // A programmatic ad is ready only if its bid handler reports a ready bid. A plain ad
            // uses the plain handler's own ready check, and a missing handler counts as not ready.
            if (pmnAd != null) {
                return (handlers.bidInterstitialHandler != null && handlers.bidInterstitialHandler.isBidReady());
            } else {
                return (handlers.interstitialHandler != null && handlers.interstitialHandler.isReady());
            }
        }

        @Override
        protected void playAd() {
            Logger.debug("MintegralCachedInterstitialVideoAd - show()");
            if (pmnAd != null) {
                // Programmatic ads play through showFromBid and then call
                // checkForActivityInstance; plain ads call show.
                handlers.bidInterstitialHandler.showFromBid();
                checkForActivityInstance(pmnAd);
            } else {
                handlers.interstitialHandler.show();
            }
        }
    }

    /**
     * The rewarded counterpart of CachedInterstitialAd, sharing RewardedHandlers with its
     * listener.
     */
    public final class CachedRewardedAd extends BaseCachedAd {

        private final RewardedHandlers handlers;

        CachedRewardedAd(RewardedHandlers rewardedHandlers,
                         PMNAd pmnAd) {
            super(rewardedHandlers, pmnAd);
            handlers = rewardedHandlers;
        }

        @Override
        protected boolean isReady() {
            if (pmnAd != null) {
                return (handlers.bidRewardedHandler != null && handlers.bidRewardedHandler.isBidReady());
            } else {
                return (handlers.rewardedHandler != null && handlers.rewardedHandler.isReady());
            }
        }

        @Override
        protected void playAd() {
            Logger.debug("MintegralCachedRewardedVideoAd - show");
            if (pmnAd != null) {
                // For rewarded ads, checkForActivityInstance is called before showFromBid, and
                // both show calls are passed an empty string.
                checkForActivityInstance(pmnAd);
                handlers.bidRewardedHandler.showFromBid("");
            } else {
                handlers.rewardedHandler.show("");
            }
        }
    }

    /**
     * Base for both cached ad types. It keeps the AdState filled by the listener and the PMNAd,
     * which is null on the plain path, and subclasses supply the ready check and the playback
     * call.
     */
    public abstract class BaseCachedAd implements CachedAd {

        final AdState state;
        final PMNAd pmnAd;
        protected ExpiryListener expiryListener;

        BaseCachedAd(AdState state, PMNAd pmnAd) {
            this.state = state;
            this.pmnAd = pmnAd;
        }

        protected abstract boolean isReady();

        protected abstract void playAd();

        @Override
        public void setExpiryListener(ExpiryListener expiryListener) {
            this.expiryListener = expiryListener;
        }

        @Override
        public AdDisplay show(MediationRequest request, MediationResult result, DisplayOptions displayOptions) {
            // The show request is reported before the readiness check, so a programmatic ad
            // records the request whether it then plays or fails.
            if (pmnAd != null) {
                PMNReporter.reportShowRequested(pmnAd);
            }

            // A not-ready ad gets a new AdDisplay that is not tied to the shared state; its
            // display stream carries NOT_READY, playAd is skipped, and later listener events never
            // reach this display.
            if (!isReady()) {
                AdDisplay adDisplay = AdDisplay.newBuilder().build();
                adDisplay.displayEventStream.sendEvent(DisplayResult.NOT_READY);

                if (pmnAd != null) {
                    PMNReporter.reportShowFailure(pmnAd, "Ad is not ready");
                }

                return adDisplay;
            }

            // The display is built from the state's streams before playAd runs, so events the
            // listener sends during playback go to the AdDisplay returned to the caller.
            AdDisplay.Builder builder = AdDisplay.newBuilder();
            builder.displayEventStream = state.displayEvents;
            builder.clickEventStream = state.clickEvents;
            builder.closeListener = state.closeResult;
            builder.rewardListener = state.completeResult;
            AdDisplay adDisplay = builder.build();

            playAd();

            return adDisplay;
        }

    }

    /**
     * Container class for all relevant ad states.
     * To be implemented according to each ad type.
     */
    private class AdState {
        /**
         * Completed once by the listener: with a cached ad on video load success, or with a
         * FetchFailure on load failure.
         */
        final SettableFuture<DisplayableFetchResult> fetchResult = SettableFuture.create();
        final EventStream<DisplayResult> displayEvents = EventStream.create();
        /**
         * Set to true by either listener's onAdClose.
         */
        final SettableFuture<Boolean> closeResult = SettableFuture.create();
        /**
         * Receives an event on every click callback, so one display can see several clicks.
         */
        final EventStream<Boolean> clickEvents = EventStream.create();
        /**
         * Set only by the rewarded listener: true on video complete, false when the ad closes
         * without a complete view. The interstitial listener never sets it.
         */
        final SettableFuture<Boolean> completeResult = SettableFuture.create();

    }

    /**
     * Adds the two interstitial handler kinds to AdState; performNetworkFetch fills exactly one
     * and passes null for the other.
     */
    private final class InterstitialHandlers extends AdState {

        final MTGInterstitialVideoHandler interstitialHandler;
        final MTGBidInterstitialVideoHandler bidInterstitialHandler;

        private InterstitialHandlers(MTGInterstitialVideoHandler interstitialHandler, MTGBidInterstitialVideoHandler bidInterstitialHandler) {
            this.interstitialHandler = interstitialHandler;
            this.bidInterstitialHandler = bidInterstitialHandler;
        }
    }

    /**
     * Same layout for rewarded: one plain or one bid handler, with the other left null.
     */
    private final class RewardedHandlers extends AdState {

        final MTGRewardVideoHandler rewardedHandler;
        final MTGBidRewardVideoHandler bidRewardedHandler;

        private RewardedHandlers(MTGRewardVideoHandler rewardedHandler, MTGBidRewardVideoHandler bidRewardedHandler) {
            this.rewardedHandler = rewardedHandler;
            this.bidRewardedHandler = bidRewardedHandler;
        }
    }

    /**
     * Turns the SDK's interstitial callbacks into updates on one InterstitialHandlers and, when a
     * PMNAd is present, into PMN reports.
     */
    private final class MintegralInterstitialListener implements InterstitialVideoListener {

        private final InterstitialHandlers interstitialHandlers;
        private final PMNAd pmnAd;
        boolean videoLoaded = false;

        MintegralInterstitialListener(InterstitialHandlers interstitialHandlers, PMNAd pmnAd) {
            this.interstitialHandlers = interstitialHandlers;
            this.pmnAd = pmnAd;
        }

        /**
         * Load success alone completes nothing; the fetch result waits for onVideoLoadSuccess.
         */
        @Override
        public void onLoadSuccess(String placementId) {
        }

        @Override
        public void onVideoLoadSuccess(String placementId) {
            Logger.debug("MintegralAdapter: onVideoLoadSuccess called. PMN = " + pmnAd);
            // Success wraps the same handlers object in a cached ad, so the display later uses the
            // streams this listener writes to.
            interstitialHandlers.fetchResult.set(new DisplayableFetchResult(new CachedInterstitialAd(interstitialHandlers, pmnAd)));
            if (pmnAd != null) {
                PMNReporter.reportLoadSuccess(pmnAd);
            }
            videoLoaded = true;
        }

        @Override
        public void onVideoLoadFail(String message) {
            Logger.debug("MintegralAdapter: onVideoLoadFail called. PMN = " + pmnAd + ", err = " + message);
            RequestFailure requestFailure = RequestFailure.UNKNOWN;

            if (!TextUtils.isEmpty(message)) {
                // Takes the text after the last "errorMsg is " as the error code. "load failed,
                // errorMsg is EXCEPTION_TIMEOUT" gives "EXCEPTION_TIMEOUT" and so TIMEOUT. Because
                // split drops trailing empty strings, "x errorMsg is " gives "x ", which matches
                // no case. Unmatched text and empty messages stay UNKNOWN.
                String lastMessageError = message.split("errorMsg is ")[message.split("errorMsg is ").length - 1];
                switch (lastMessageError) {
                    case "EXCEPTION_RETURN_EMPTY":
                        requestFailure = RequestFailure.NO_FILL;
                        break;
                    case "EXCEPTION_UNIT_NOT_FOUND":
                    case "EXCEPTION_UNIT_ID_EMPTY":
                    case "EXCEPTION_UNIT_NOT_FOUND_IN_APP":
                    case "EXCEPTION_UNIT_ADTYPE_ERROR":
                    case "EXCEPTION_APP_ID_EMPTY":
                    case "EXCEPTION_APP_NOT_FOUND":
                        requestFailure = RequestFailure.CONFIGURATION_ERROR;
                        break;
                    case "EXCEPTION_TIMEOUT":
                        requestFailure = RequestFailure.TIMEOUT;
                        break;
                }
            }

            // The failure keeps the mapped category and the full original message, not just the
            // extracted code.
            interstitialHandlers.fetchResult.set(new DisplayableFetchResult(new FetchFailure(requestFailure, message)));

            if (pmnAd != null) {
                // The PMN failure report uses the ad's own instanceId together with the full
                // message.
                PMNReporter.reportLoadFailure(pmnAd, pmnAd.instanceId, message);
            }
        }

        @Override
        public void onAdShow() {
            Logger.debug("MintegralAdapter: onAdShow called. PMN = " + pmnAd);
            // The SDK's show callback is what marks the display a success, not the show call in
            // playAd.
            interstitialHandlers.displayEvents.sendEvent(DisplayResult.SUCCESS);
            if (pmnAd != null) {
                PMNReporter.reportShowSuccess(pmnAd);
            }

        }

        @Override
        public void onShowFail(String message) {
            Logger.debug("MintegralAdapter: onShowFail called. PMN = " + pmnAd + ", err = " + message);
            // A show failure goes to the display stream as a failed result with the message.
            interstitialHandlers.displayEvents.sendEvent(new DisplayResult(message));
            if (pmnAd != null) {
                PMNReporter.reportShowFailure(pmnAd, message);
            }
        }

        @Override
        public void onAdClose(boolean isCompleteView) {
            Logger.debug("MintegralAdapter: onAdClose called. PMN = " + pmnAd);
            // For interstitials, close is always reported as true; whether the view completed is
            // not recorded.
            interstitialHandlers.closeResult.set(true);
        }

        @Override
        public void onVideoComplete(String placementId) {
        }

        @Override
        public void onEndcardShow(String placementId) {
        }

        @Override
        public void onVideoAdClicked(String placementId) {
            Logger.debug("MintegralAdapter: onVideoAdClicked called. PMN = " + pmnAd);
            interstitialHandlers.clickEvents.sendEvent(true);
        }
    }

    /**
     * The rewarded counterpart of the interstitial listener; it also resolves the reward outcome
     * through completeResult.
     */
    private final class MintegralRewardedListener implements RewardVideoListener {

        private final RewardedHandlers rewardedHandlers;
        private final PMNAd pmnAd;

        MintegralRewardedListener(RewardedHandlers rewardedHandlers, PMNAd pmnAd) {
            this.rewardedHandlers = rewardedHandlers;
            this.pmnAd = pmnAd;
        }

        @Override
        public void onLoadSuccess(String placementId) {
        }

        @Override
        public void onVideoLoadSuccess(String placementId) {
            Logger.debug("MintegralAdapter: onVideoLoadSuccess called. PMN = " + pmnAd);
            // On success, builds a CachedRewardedAd over this listener's RewardedHandlers and
            // completes the fetch with it.
            rewardedHandlers.fetchResult.set(new DisplayableFetchResult(new CachedRewardedAd(rewardedHandlers, pmnAd)));
            if (pmnAd != null) {
                PMNReporter.reportLoadSuccess(pmnAd);
            }
        }

        @Override
        public void onVideoLoadFail(String message) {
            Logger.debug("MintegralAdapter: onVideoLoadFail called. PMN = " + pmnAd + ", err = " + message);

            RequestFailure requestFailure = RequestFailure.UNKNOWN;

            if (!TextUtils.isEmpty(message)) {
                // Maps error codes exactly as the interstitial listener does; for example
                // "errorMsg is EXCEPTION_RETURN_EMPTY" becomes NO_FILL.
                String lastMessageError = message.split("errorMsg is ")[message.split("errorMsg is ").length - 1];
                switch (lastMessageError) {
                    case "EXCEPTION_RETURN_EMPTY":
                        requestFailure = RequestFailure.NO_FILL;
                        break;
                    case "EXCEPTION_UNIT_NOT_FOUND":
                    case "EXCEPTION_UNIT_ID_EMPTY":
                    case "EXCEPTION_UNIT_NOT_FOUND_IN_APP":
                    case "EXCEPTION_UNIT_ADTYPE_ERROR":
                    case "EXCEPTION_APP_ID_EMPTY":
                    case "EXCEPTION_APP_NOT_FOUND":
                        requestFailure = RequestFailure.CONFIGURATION_ERROR;
                        break;
                    case "EXCEPTION_TIMEOUT":
                        requestFailure = RequestFailure.TIMEOUT;
                        break;
                }
            }

            // Like the interstitial path, the failure carries the full message alongside the
            // mapped category.
            rewardedHandlers.fetchResult.set(new DisplayableFetchResult(new FetchFailure(requestFailure, message)));

            if (pmnAd != null) {
                PMNReporter.reportLoadFailure(pmnAd, pmnAd.instanceId, message);
            }
        }

        @Override
        public void onAdShow() {
            Logger.debug("MintegralAdapter: onAdShow called. PMN = " + pmnAd);
            // Display success for rewarded ads likewise comes from the SDK's show callback.
            rewardedHandlers.displayEvents.sendEvent(DisplayResult.SUCCESS);
            if (pmnAd != null) {
                PMNReporter.reportShowSuccess(pmnAd);
            }
        }

        @Override
        public void onShowFail(String message) {
            Logger.debug("MintegralAdapter: onShowFail called. PMN = " + pmnAd + ", err = " + message);
            // As with interstitials, a show failure goes to the display stream.
            rewardedHandlers.displayEvents.sendEvent(new DisplayResult(message));
            if (pmnAd != null) {
                PMNReporter.reportShowFailure(pmnAd, message);
            }
        }

        @Override
        public void onVideoAdClicked(String placementId) {
            Logger.debug("MintegralAdapter: onVideoAdClicked called.");
            // Clicks here are logged without the PMN ad but still go to the shared click stream.
            rewardedHandlers.clickEvents.sendEvent(true);
        }

        @Override
        public void onVideoComplete(String placementId) {
            // A finished video resolves the reward outcome as true, which reaches the caller
            // through the display's reward listener.
            rewardedHandlers.completeResult.set(true);
        }

        @Override
        public void onEndcardShow(String placementId) {
        }

        @Override
        public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
            Logger.debug("MintegralAdapter: onAdClose called. isCompleteView = " + isCompleteView);
            // The reward outcome becomes false only when the close reports an incomplete view. It
            // is set before closeResult, so the reward result is already settled when the close is
            // signalled.
            if (!isCompleteView) {
                rewardedHandlers.completeResult.set(false);
            }

            rewardedHandlers.closeResult.set(true);
        }
    }
}
