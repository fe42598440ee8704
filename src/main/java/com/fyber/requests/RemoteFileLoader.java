/*
 * Downloads a URL's body as a string on the session's task executor. call delegates to fetch,
 * which logs any IOException and returns null instead.
 */
package com.fyber.requests;

import com.fyber.Fyber;
import com.fyber.utils.FyberLogger;
import com.fyber.utils.HttpRequest;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * This class fetches remote file contents in a background thread.
 * 
 */
public final class RemoteFileLoader implements Callable {

    private String url;

    private RemoteFileLoader(final String url) {
        this.url = url;
    }

    /**
     * Fetches url contents.
     * 
     * @return The string containing remote file contents.
     */
    private String fetch() {
        // Stays null when the request fails, so the Future yields null rather than throwing.
        String remote = null;

        try {
            HttpRequest request = HttpRequest.forUrl(url).execute();
            remote = request.getBody();
        } catch (IOException e) {
            FyberLogger.error("RemoteFileOperation", e.getMessage(), e);
        }
        return remote;
    }

    /**
     * Gives null rather than a Future when the session is uninitialized, so callers must check
     * before calling get.
     */
    public static Future<String> submit(final String url) {
        return Fyber.getSession().isInitialized() ? Fyber.getSession().submitTask(new RemoteFileLoader(url)) : null;
    }

    @Override
    public final Object call() {
        return fetch();
    }
}
