/*
 * Holds an HTTP response's headers, each header name mapped to its values.
 */
package com.fyber.fairbid.http.response;

import java.util.List;
import java.util.Map;

public final class HttpResponse {
    public final Map<String, List<String>> headers;

    public HttpResponse(Map<String, List<String>> headers) {
        this.headers = headers;
    }
}
