package com.fyber.fairbid.ads.banner;

import com.fyber.fairbid.ads.ImpressionData;

/**
 * The app's callbacks for banner placements, each with the placement id.
 */
public interface BannerListener {
    /**
     * The error gives a message only, with no RequestFailure category.
     */
    void onError(String placementId, BannerError error);

    void onLoad(String placementId);

    void onShow(String placementId, ImpressionData impressionData);

    void onClick(String placementId);

    void onRequestStart(String placementId);
}
