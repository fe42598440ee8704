/*
 * A request is built with forUrl and an optional withParameters call; execute then sends it and
 * stores the response text for getBody. getBody returns null until an execute has succeeded.
 */
package com.fyber.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A GET of a url, with the parameters as its query.
 */
public final class HttpRequest {
    private final String url;
    private Map<String, String> parameters;
    private String body;

    private HttpRequest(String url) {
        this.url = url;
    }

    public static HttpRequest forUrl(String url) {
        return new HttpRequest(url);
    }

    /**
     * @param parameters sent encoded as the url's query; null means none
     */
    public HttpRequest withParameters(Map<String, String> parameters) {
        this.parameters = parameters;
        return this;
    }

    public HttpRequest execute() throws IOException {
        StringBuilder target = new StringBuilder(url);
        if (parameters != null) {
            char separator = '?';
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                target.append(separator).append(URLEncoder.encode(parameter.getKey(), StandardCharsets.UTF_8))
                        .append('=').append(URLEncoder.encode(parameter.getValue(), StandardCharsets.UTF_8));
                separator = '&';
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(target.toString()).openConnection();
        // getInputStream throws IOException for an error status, which leaves body unchanged; the
        // finally block disconnects in either case.
        try (InputStream in = connection.getInputStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
        return this;
    }

    public String getBody() {
        return body;
    }
}
