/*
 * The error given to BannerListener.onError, exposing only a message.
 */
package com.fyber.fairbid.ads.banner;

public interface BannerError {
    String getErrorMessage();
}
