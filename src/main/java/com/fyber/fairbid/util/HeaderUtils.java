package com.fyber.fairbid.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HeaderUtils {

    /**
     * Joins each header's values with commas, one string per header name.
     */
    public static Map<String, String> flatten(Map<String, List<String>> headers) {
        Map<String, String> flat = new HashMap<>();
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            // For example, values [gzip, br] become "gzip,br", and an empty list becomes "".
            flat.put(header.getKey(), String.join(",", header.getValue()));
        }
        return flat;
    }
}
