package com.fyber.utils;

/**
 * Builds a request's url; handed in by the request's caller.
 */
public interface UrlProvider {
    /**
     * Returns the whole url. The interface fixes no format.
     */
    String buildUrl();
}
